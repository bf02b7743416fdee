// Stand-in for HTC's common-controls HtcCheckBox: a check box (an HtcCompoundButton in the
// platform's checkbox style, as android.widget.CheckBox is).
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HtcCheckBox extends HtcCompoundButton {
    public HtcCheckBox(Context context) {
        this(context, null);
    }

    public HtcCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.checkboxStyle);
    }
}
