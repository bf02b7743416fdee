// Stand-in for HTC's common-controls HtcListItemQuickContactBadge: a list item component, a
// FrameLayout holding a real QuickContactBadge.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.QuickContactBadge;

public class HtcListItemQuickContactBadge extends FrameLayout {
    private final QuickContactBadge mBadge;

    public HtcListItemQuickContactBadge(Context context) {
        this(context, null);
    }

    public HtcListItemQuickContactBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBadge = new QuickContactBadge(context);
        addView(mBadge);
    }

    public QuickContactBadge getBadge() {
        return mBadge;
    }
}
