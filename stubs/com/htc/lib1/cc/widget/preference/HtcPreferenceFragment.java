/*
 * Stands in for HTC's styled preference screen
 * (com.htc.lib1.cc.widget.preference.HtcPreferenceFragment): a plain
 * android.preference.PreferenceFragment.
 */
package com.htc.lib1.cc.widget.preference;

import android.preference.PreferenceFragment;

public class HtcPreferenceFragment extends PreferenceFragment {
}
