// Stand-in for HTC's common-controls HtcCommonUtil: theme colours and textures read from the
// context's theme, and theme-change observers that notifyChange() calls.
package com.htc.lib1.cc.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import java.util.ArrayList;

public class HtcCommonUtil {

    public interface ThemeChangeObserver {
        void onThemeChange(int type);
    }

    private static final SparseArray<ArrayList<ThemeChangeObserver>> sObservers = new SparseArray<ArrayList<ThemeChangeObserver>>();

    /** Theme textures: 0 window background, 1 panel background, 2 header background. */
    private static final int[] COMMON_TEXTURE = {
            android.R.attr.windowBackground, android.R.attr.panelBackground, android.R.attr.headerBackground };

    public static synchronized void registerThemeChangeObserver(Context context, int type, ThemeChangeObserver observer) {
        ArrayList<ThemeChangeObserver> observers = sObservers.get(type);
        if (observers == null) {
            observers = new ArrayList<ThemeChangeObserver>();
            sObservers.put(type, observers);
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static synchronized void unregisterThemeChangeObserver(int type, ThemeChangeObserver observer) {
        ArrayList<ThemeChangeObserver> observers = sObservers.get(type);
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /** Tells the observers of the given change type that it happened. */
    public static void notifyChange(Context context, int type) {
        ArrayList<ThemeChangeObserver> observers;
        synchronized (HtcCommonUtil.class) {
            ArrayList<ThemeChangeObserver> registered = sObservers.get(type);
            observers = registered != null ? new ArrayList<ThemeChangeObserver>(registered) : null;
        }
        if (observers != null) {
            for (ThemeChangeObserver observer : observers) {
                observer.onThemeChange(type);
            }
        }
    }

    /** Loads HTC's user-chosen theme on the real library; here the context's own theme is the only one. */
    public static void initTheme(Context context, int category) {
    }

    /** The theme colour at the given index of the library's ThemeColor attributes; 0 when the theme has none. */
    public static int getCommonThemeColor(Context context, int index) {
        TypedArray a = context.obtainStyledAttributes(com.htc.lib1.cc.R.styleable.ThemeColor);
        int color = a.getColor(index, 0);
        a.recycle();
        return color;
    }

    public static Drawable getCommonThemeTexture(Context context, int index) {
        TypedArray a = context.obtainStyledAttributes(COMMON_TEXTURE);
        Drawable texture = a.getDrawable(index);
        a.recycle();
        return texture;
    }
}
