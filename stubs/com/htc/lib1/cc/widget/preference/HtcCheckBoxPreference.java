/*
 * Stands in for HTC's styled check-box preference
 * (com.htc.lib1.cc.widget.preference.HtcCheckBoxPreference): a plain
 * android.preference.CheckBoxPreference, inflated from preference XML.
 */
package com.htc.lib1.cc.widget.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

public class HtcCheckBoxPreference extends CheckBoxPreference {
    public HtcCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
