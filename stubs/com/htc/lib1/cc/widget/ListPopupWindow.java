// Stand-in for HTC's common-controls ListPopupWindow: a plain android.widget.ListPopupWindow.
package com.htc.lib1.cc.widget;

import android.content.Context;

public class ListPopupWindow extends android.widget.ListPopupWindow {
    public ListPopupWindow(Context context) {
        super(context);
    }
}
