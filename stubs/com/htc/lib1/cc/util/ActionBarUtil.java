// Stand-in for HTC's common-controls ActionBarUtil: gives the window's action mode bar a background.
package com.htc.lib1.cc.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ActionMode;
import android.view.View;

public class ActionBarUtil {
    public static void setActionModeBackground(Activity activity, ActionMode mode, Drawable background) {
        int id = activity.getResources().getIdentifier("action_mode_bar", "id", "android");
        View bar = id != 0 ? activity.getWindow().getDecorView().findViewById(id) : null;
        if (bar != null) {
            bar.setBackground(background);
        }
    }
}
