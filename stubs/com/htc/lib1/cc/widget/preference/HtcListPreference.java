/*
 * Stands in for HTC's styled list preference (com.htc.lib1.cc.widget.preference.HtcListPreference):
 * a plain android.preference.ListPreference, so subclasses get its dialog hooks and
 * Preference.BaseSavedState.
 */
package com.htc.lib1.cc.widget.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class HtcListPreference extends ListPreference {
    public HtcListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
