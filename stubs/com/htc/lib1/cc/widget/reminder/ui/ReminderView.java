/*
 * Stands in for HTC's reminder view (com.htc.lib1.cc.widget.reminder.ui.ReminderView), the screen
 * of a reminder shown over the lock screen: a vertical LinearLayout of an optional masthead on top,
 * the reminder tiles (each inflated from a layout) and a bar with the buttons that subclasses give
 * through getButtonCount()/getButton(). Dragging a tile onto a button, or tapping the button, drops
 * the tile there (onButtonDrop, then onButtonDropEnd); dragging a tile up by more than half its
 * height drops it into its own place (onTileDrop, then onTileDropEnd).
 */
package com.htc.lib1.cc.widget.reminder.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.reminder.drag.BaseTile;

public class ReminderView extends LinearLayout {

    /**
     * A tile of a ReminderView, holding the layout given to setReminderTile.
     */
    public static class ReminderTile extends BaseTile {
        public ReminderTile(Context context) {
            super(context);
        }
    }

    private final SparseArray<ReminderTile> mTiles = new SparseArray<ReminderTile>();
    private final LinearLayout mButtonBar;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mMasthead = null;
    private boolean mCleanedUp = false;

    public ReminderView(Context context) {
        this(context, null);
    }

    public ReminderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReminderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        mButtonBar = new LinearLayout(context);
        mButtonBar.setOrientation(HORIZONTAL);
        addView(mButtonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Inflates layoutResId into a new tile that takes the place of the tile at index.
     */
    public ReminderTile setReminderTile(int layoutResId, int index) {
        ReminderTile old = mTiles.get(index);
        if (old != null)
            removeView(old);
        final ReminderTile tile = new ReminderTile(getContext());
        LayoutInflater.from(getContext()).inflate(layoutResId, tile, true);
        tile.setOnTouchListener(new TileDragListener(tile));
        addView(tile, indexOfChild(mButtonBar), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTiles.put(index, tile);
        return tile;
    }

    public ReminderTile getTile(int index) {
        return mTiles.get(index);
    }

    public void setMastheadOnTop(View masthead) {
        if (mMasthead != null)
            removeView(mMasthead);
        mMasthead = masthead;
        if (masthead != null)
            addView(masthead, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(TextView textView, String title) {
        textView.setText(title);
    }

    /**
     * Lays out the buttons the subclass gives, in order, in the button bar.
     */
    public void updateUI() {
        mButtonBar.removeAllViews();
        for (int i = 0; i < getButtonCount(); i++) {
            final BaseTile.Button button = getButton(i);
            if (button == null)
                continue;
            View view = button.getView();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dropOnButton(button);
                }
            });
            mButtonBar.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Stops taking drags and drops.
     */
    public void cleanUp() {
        mCleanedUp = true;
        for (int i = 0; i < mTiles.size(); i++)
            mTiles.valueAt(i).setOnTouchListener(null);
        for (int i = 0; i < mButtonBar.getChildCount(); i++)
            mButtonBar.getChildAt(i).setOnClickListener(null);
    }

    public int getButtonCount() {
        return 0;
    }

    public BaseTile.Button getButton(int index) {
        return null;
    }

    public void onTileDrop(ReminderTile dropInto) {
    }

    public void onTileDropEnd(ReminderTile dropInto) {
    }

    public void onButtonDrop(BaseTile.Button dropInto) {
    }

    public void onButtonDropEnd(BaseTile.Button dropInto) {
    }

    private void dropOnButton(final BaseTile.Button button) {
        if (mCleanedUp)
            return;
        onButtonDrop(button);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCleanedUp)
                    onButtonDropEnd(button);
            }
        });
    }

    private void dropOnTile(final ReminderTile tile) {
        if (mCleanedUp)
            return;
        onTileDrop(tile);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCleanedUp)
                    onTileDropEnd(tile);
            }
        });
    }

    private BaseTile.Button buttonAt(float rawX, float rawY) {
        int[] location = new int[2];
        for (int i = 0; i < getButtonCount(); i++) {
            BaseTile.Button button = getButton(i);
            if (button == null)
                continue;
            View view = button.getView();
            view.getLocationOnScreen(location);
            if (rawX >= location[0] && rawX < location[0] + view.getWidth()
                    && rawY >= location[1] && rawY < location[1] + view.getHeight())
                return button;
        }
        return null;
    }

    private class TileDragListener implements View.OnTouchListener {
        private final ReminderTile mTile;
        private float mDownX;
        private float mDownY;

        TileDragListener(ReminderTile tile) {
            mTile = tile;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    v.setTranslationX(event.getRawX() - mDownX);
                    v.setTranslationY(event.getRawY() - mDownY);
                    return true;
                case MotionEvent.ACTION_UP:
                    v.setTranslationX(0);
                    v.setTranslationY(0);
                    BaseTile.Button target = buttonAt(event.getRawX(), event.getRawY());
                    if (target != null)
                        dropOnButton(target);
                    else if (mDownY - event.getRawY() > v.getHeight() / 2f)
                        dropOnTile(mTile);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    v.setTranslationX(0);
                    v.setTranslationY(0);
                    return true;
            }
            return false;
        }
    }
}
