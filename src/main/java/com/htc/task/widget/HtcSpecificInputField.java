/*
 * Builds a horizontal bar with a text editor that takes all spare width, followed by a row of
 * image buttons that start hidden. Each button setter takes an index and forwards to the button at
 * that index. There is one slot, so only index 0 is valid, and any other index throws
 * ArrayIndexOutOfBoundsException.
 */
package com.htc.task.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.htc.lib1.cc.widget.HtcEditText;
import com.htc.lib1.cc.widget.HtcImageButton;

/**
 * An input field bar: an HtcEditText (child 0) followed by an image button, laid out in a row.
 */
public class HtcSpecificInputField extends LinearLayout {
    private final HtcEditText mEditor;
    /**
     * The array's length sets how many buttons the constructor creates and which indexes the
     * setters accept.
     */
    private final HtcImageButton[] mButtons = new HtcImageButton[1];

    public HtcSpecificInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mEditor = new HtcEditText(context);
        // The editor's padding comes from the helper's context-dependent values rather than from
        // the editor's defaults.
        Rect padding = HtcSpecificInputFieldUtil.getEditorPadding(context);
        mEditor.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        // Zero width with weight 1 lets the editor fill whatever width the fixed-width buttons
        // leave.
        addView(mEditor, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        for (int i = 0; i < mButtons.length; i++) {
            mButtons[i] = new HtcImageButton(context);
            HtcSpecificInputFieldUtil.setImageButtonAppearance(mButtons[i]);
            // A button stays GONE, taking no room in the row, until setButtonVisibility shows it.
            mButtons[i].setVisibility(GONE);
            addView(mButtons[i], new LayoutParams(HtcSpecificInputFieldUtil.getImageButtonWidth(context),
                    LayoutParams.WRAP_CONTENT));
        }
    }

    public void setEditorMaxHeight(int maxHeight) {
        mEditor.setMaxHeight(maxHeight);
    }

    public void setButtonVisibility(int index, int visibility) {
        mButtons[index].setVisibility(visibility);
    }

    public void setButtonIconResource(int index, int resId) {
        mButtons[index].setIconResource(resId);
    }

    public void setButtonEnable(int index, boolean enabled) {
        mButtons[index].setEnabled(enabled);
    }

    public void setButtonOnClickListener(int index, View.OnClickListener listener) {
        mButtons[index].setOnClickListener(listener);
    }

    public void setButtonContentDescription(int index, CharSequence description) {
        mButtons[index].setContentDescription(description);
    }
}
