/*
 * Stands in for HTC's styled preference (com.htc.lib1.cc.widget.preference.HtcPreference): a plain
 * android.preference.Preference, inflated from preference XML.
 */
package com.htc.lib1.cc.widget.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class HtcPreference extends Preference {
    public HtcPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
