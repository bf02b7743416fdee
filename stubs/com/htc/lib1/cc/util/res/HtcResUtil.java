// Stand-in for HTC's common-controls HtcResUtil: says whether the current locale writes in a script
// with capital letters, where HTC's UI shows some labels in all caps.
package com.htc.lib1.cc.util.res;

import android.content.Context;

import java.util.Locale;

public class HtcResUtil {
    public static boolean isInAllCapsLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String name = locale.getDisplayLanguage(locale);
        return !name.toUpperCase(locale).equals(name.toLowerCase(locale));
    }
}
