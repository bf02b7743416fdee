// Stand-in for HTC's common-controls ActionBarSearch: a search field for the action bar, an
// HtcAutoCompleteTextView with a clear icon that empties it.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ActionBarSearch extends LinearLayout {
    private final HtcAutoCompleteTextView mTextView;
    private final ImageView mClearIcon;

    public ActionBarSearch(Context context) {
        this(context, null);
    }

    public ActionBarSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTextView = new HtcAutoCompleteTextView(context);
        mTextView.setSingleLine();
        addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mClearIcon = new ImageView(context);
        mClearIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mClearIcon.setVisibility(GONE);
        mClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextView.setText(null);
            }
        });
        addView(mClearIcon);
    }

    public HtcAutoCompleteTextView getAutoCompleteTextView() {
        return mTextView;
    }

    public void setClearIconVisibility(int visibility) {
        mClearIcon.setVisibility(visibility);
    }
}
