// Stand-in for HTC's common-controls ActionBarItemView: an ImageButton for an action bar action;
// its title is shown as the button's tooltip and written across its icon.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ActionBarItemView extends ImageButton {
    private String mTitle;

    public ActionBarItemView(Context context) {
        this(context, null);
    }

    public ActionBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.actionButtonStyle);
    }

    public void setIcon(int resId) {
        setImageResource(resId);
    }

    public void setTitle(String title) {
        setTooltipText(title);
        mTitle = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        HtcImageButton.drawWord(this, canvas, mTitle);
    }
}
