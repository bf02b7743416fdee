// Stand-in for HTC's common-controls HtcAutoCompleteTextView: a plain AutoCompleteTextView.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

public class HtcAutoCompleteTextView extends AutoCompleteTextView {
    public HtcAutoCompleteTextView(Context context) {
        super(context);
    }

    public HtcAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Enabled, the drop-down spans the window's width; disabled, it takes the field's own width. */
    public void enableDropDownMinWidth(boolean enabled) {
        setDropDownWidth(enabled ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
