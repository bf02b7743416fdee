// Stand-in for Google Maps v1 MapActivity (com.google.android.maps, not served by any registry):
// the Activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    /** Whether the activity shows route information; required of every map activity. */
    protected abstract boolean isRouteDisplayed();
}
