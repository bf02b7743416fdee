// Stand-in for HTC's common-controls HtcRadioButton: a plain RadioButton.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class HtcRadioButton extends RadioButton {
    public HtcRadioButton(Context context) {
        super(context);
    }

    public HtcRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
