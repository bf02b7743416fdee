/*
 * Stands in for HTC's recipient block (com.htc.lib1.cc.widget.recipientblock.RecipientBlock): a
 * vertical LinearLayout of a header and a ComposeRecipientArea. The header is a vertical
 * LinearLayout of a title TextView and a bar holding the input field (HtcAutoCompleteTextView) and
 * the picker button (HtcImageButton).
 */
package com.htc.lib1.cc.widget.recipientblock;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcAutoCompleteTextView;
import com.htc.lib1.cc.widget.HtcImageButton;

public class RecipientBlock extends LinearLayout {
    private final TextView mTitle;
    private final HtcAutoCompleteTextView mInput;
    private final HtcImageButton mPicker;
    private final ComposeRecipientArea mArea;

    public RecipientBlock(Context context) {
        super(context);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        mTitle = new TextView(context);
        header.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        mInput = new HtcAutoCompleteTextView(context);
        bar.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mPicker = new HtcImageButton(context);
        bar.addView(mPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mArea = new ComposeRecipientArea(context);
        addView(mArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the title and whether the input field and the picker button are shown.
     */
    public void setup(Activity activity, String title, boolean showInput, boolean showPicker) {
        mTitle.setText(title);
        mInput.setVisibility(showInput ? View.VISIBLE : View.GONE);
        mPicker.setVisibility(showPicker ? View.VISIBLE : View.GONE);
    }

    public ComposeRecipientArea getComposeRecipientArea() {
        return mArea;
    }

    public HtcAutoCompleteTextView getInputTextView() {
        return mInput;
    }

    public HtcImageButton getPickerButton() {
        return mPicker;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requestLayout();
    }

    /**
     * Also brings the recipients' buttons up to date with their names.
     */
    @Override
    public void invalidate() {
        if (mArea != null)
            mArea.refreshNames();
        super.invalidate();
    }
}
