// Stand-in for HTC's common-controls HtcCompoundButton: an android CompoundButton whose
// OnCheckedChangeListener is handed the HtcCompoundButton.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class HtcCompoundButton extends CompoundButton {

    public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {
        void onCheckedChanged(HtcCompoundButton buttonView, boolean isChecked);

        @Override
        default void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            onCheckedChanged((HtcCompoundButton) buttonView, isChecked);
        }
    }

    public HtcCompoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
