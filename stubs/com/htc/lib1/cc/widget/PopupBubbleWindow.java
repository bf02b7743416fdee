// Stand-in for HTC's common-controls PopupBubbleWindow: a plain PopupWindow (callers use its
// OnDismissListener, PopupWindow's own).
package com.htc.lib1.cc.widget;

import android.widget.PopupWindow;

public class PopupBubbleWindow extends PopupWindow {
}
