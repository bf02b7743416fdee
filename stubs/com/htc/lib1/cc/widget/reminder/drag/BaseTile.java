/*
 * Stands in for HTC's reminder tile (com.htc.lib1.cc.widget.reminder.drag.BaseTile): a FrameLayout
 * that holds a reminder's content and is dragged onto one of its Buttons. Its accessibility text is
 * built from the strings added to it; its Buttons are titled, iconed TextViews.
 */
package com.htc.lib1.cc.widget.reminder.drag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BaseTile extends FrameLayout {
    private final ArrayList<Button> mButtons = new ArrayList<Button>();
    private final ArrayList<String> mAccessibilityStrings = new ArrayList<String>();
    private boolean mButtonAccessibilityEnabled = false;

    public BaseTile(Context context) {
        super(context);
    }

    /**
     * Whether accessibility services see the tile's buttons.
     */
    public void setButtonAccessibilityEnabled(boolean enabled) {
        mButtonAccessibilityEnabled = enabled;
        for (Button button : mButtons)
            button.applyAccessibility();
    }

    public void resetStringForAccessibility() {
        mAccessibilityStrings.clear();
        setContentDescription(null);
    }

    /**
     * Appends a string to the tile's content description; null or empty strings are skipped.
     */
    public void addStringForAccessibility(String string) {
        if (TextUtils.isEmpty(string))
            return;
        mAccessibilityStrings.add(string);
        setContentDescription(TextUtils.join(", ", mAccessibilityStrings));
    }

    /**
     * A drop target of the tile, shown as a TextView with its icon above its title.
     */
    public static class Button {
        private final BaseTile mTile;
        private final TextView mView;

        public Button(BaseTile tile) {
            mTile = tile;
            mView = new TextView(tile.getContext());
            mView.setGravity(Gravity.CENTER);
            tile.mButtons.add(this);
            applyAccessibility();
        }

        public void setTitle(String title) {
            mView.setText(title);
            mView.setContentDescription(title);
        }

        public void setIcon(Drawable icon) {
            mView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }

        public View getView() {
            return mView;
        }

        private void applyAccessibility() {
            mView.setImportantForAccessibility(mTile.mButtonAccessibilityEnabled
                    ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }
}
