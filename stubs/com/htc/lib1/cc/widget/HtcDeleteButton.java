// Stand-in for HTC's common-controls HtcDeleteButton: the check mark that marks a list item for
// deletion, an HtcCompoundButton in the platform's checkbox style.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HtcDeleteButton extends HtcCompoundButton {
    public HtcDeleteButton(Context context) {
        this(context, null);
    }

    public HtcDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.checkboxStyle);
    }
}
