// Stand-in for HTC's common-controls HtcFooterButton: a borderless Button for an HtcFooter.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HtcFooterButton extends Button {
    public HtcFooterButton(Context context) {
        this(context, null);
    }

    public HtcFooterButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.buttonBarButtonStyle);
    }
}
