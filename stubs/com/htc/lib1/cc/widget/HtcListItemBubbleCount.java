// Stand-in for HTC's common-controls HtcListItemBubbleCount: a list item component, a TextView that
// shows a count, hidden when the count is zero or less.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class HtcListItemBubbleCount extends TextView {
    public HtcListItemBubbleCount(Context context) {
        this(context, null);
    }

    public HtcListItemBubbleCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setBubbleCount(int count) {
        setText(String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
