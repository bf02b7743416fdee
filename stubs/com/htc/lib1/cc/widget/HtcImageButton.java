// Stand-in for HTC's common-controls HtcImageButton: an ImageButton whose icon is tinted with the
// overlay colour at rest and the category colour while pressed, when those are set; its content
// description, where one is set, is written across the placeholder icon.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class HtcImageButton extends ImageButton {
    private Integer mOverlayColor;
    private Integer mCategoryColor;

    public HtcImageButton(Context context) {
        super(context);
    }

    public HtcImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(int resId) {
        setImageResource(resId);
    }

    public void setCustomOverlayColor(int color) {
        mOverlayColor = color;
        updateTint();
    }

    public void setCustomCategoryColor(int color) {
        mCategoryColor = color;
        updateTint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWord(this, canvas, getContentDescription());
    }

    /** Writes the word centred on the view, a word a line where it is too wide, dark with a light rim. */
    static void drawWord(View view, Canvas canvas, CharSequence word) {
        if (word == null || word.length() == 0)
            return;
        float density = view.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
        float room = view.getWidth() - 2 * density;
        String text = word.toString();
        String[] lines = paint.measureText(text) > room ? text.split(" ") : new String[] { text };
        float widest = 0;
        for (String line : lines)
            widest = Math.max(widest, paint.measureText(line));
        if (widest > room)
            paint.setTextSize(paint.getTextSize() * room / widest);
        paint.setStrokeWidth(paint.getTextSize() / 5);
        float step = paint.getFontSpacing();
        float x = view.getWidth() / 2f;
        float y = (view.getHeight() - paint.ascent() - paint.descent() - (lines.length - 1) * step) / 2f;
        for (String line : lines) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawText(line, x, y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            canvas.drawText(line, x, y, paint);
            y += step;
        }
    }

    private void updateTint() {
        int rest = mOverlayColor != null ? mOverlayColor : mCategoryColor;
        int pressed = mCategoryColor != null ? mCategoryColor : rest;
        setImageTintList(new ColorStateList(
                new int[][] { { android.R.attr.state_pressed }, {} },
                new int[] { pressed, rest }));
    }
}
