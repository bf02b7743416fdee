// Stand-in for HTC's common-controls ActionBarItemView: an ImageButton for an action bar action;
// its title is shown as the button's tooltip.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ActionBarItemView extends ImageButton {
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
    }
}
