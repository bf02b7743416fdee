/*
 * Stands in for HTC's configuration wrapper (com.htc.lib2.configuration.HtcWrapConfiguration): the
 * font scale the user chose in the system settings (Settings.System.FONT_SCALE), applied to an
 * activity's resources and checked for changes.
 */
package com.htc.lib2.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;

public class HtcWrapConfiguration {

    /**
     * Gives the activity's resources the system font scale.
     */
    public static void applyHtcFontscale(Activity activity) {
        Resources res = activity.getResources();
        float fontScale = getFontScale(activity);
        if (res.getConfiguration().fontScale != fontScale) {
            Configuration config = new Configuration(res.getConfiguration());
            config.fontScale = fontScale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * Whether the system font scale differs from fontScale.
     */
    public static boolean checkHtcFontscaleChanged(Activity activity, float fontScale) {
        return getFontScale(activity) != fontScale;
    }

    private static float getFontScale(Context context) {
        return Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE,
                context.getResources().getConfiguration().fontScale);
    }
}
