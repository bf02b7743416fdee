/*
 * Supplies pixel sizes, paddings, drawables and colours for an input field made of an editor, an
 * optional text or image button, a divider and a character counter. Most values are read from
 * dimension resources or the theme on first request and cached in static fields, with -1 or null
 * meaning not yet computed, so the first Context passed decides them for the whole process. Button
 * widths come from the shorter screen side, and the editor's right padding adds button width,
 * margin and divider width. setEditorTopDividerHeight must run before getAuxilaryPadding is first
 * called, because that padding caches whatever divider height is stored at that moment.
 */
package com.htc.task.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.task.R;

final class HtcSpecificInputFieldUtil
{

    private static final float TEXT_BUTTON_WIDTH_PERCENTAGE = .19f;
    private static final float IMAGE_BUTTON_WIDTH_PERCENTAGE = .147f;
    private static int sImageButtonWidth = -1;
    private static int sTextButtonWidth = -1;
    private static int sPortraitScreenWidth = -1;
    
    private static int sM1 = -1, sM2 = -1, sM3 = -1, sM4 = -1, sM6 = -1;
    private static Rect sEditorPadding = null;
    private static Rect sAuxilaryPadding = null;
    private static Rect sBackgroundDrawablePadding = null;
    private static int sEditorTopDividerHeight = -1;
    private static int sMinEditorHeightNoButton = -1;
    private static int sSipShowThreshold = -1;
    private static int sOverlayColor = -1;
    
    private static Drawable sDividerDrawable = null;
    private static int sImageButtonHeight = -1;
    
    /**
     * Button height is the one-button editor minimum height minus margin M2 above and below; for
     * example 64 px with M2 of 8 px gives 48 px.
     */
    static int getImageButtonHeight(Context context){
        if(sImageButtonHeight == UNDEFINED){
            int one = context.getResources().getDimensionPixelOffset(R.dimen.min_editor_height_one_button);
            sImageButtonHeight = one - getM2(context)*2;
        }
        return sImageButtonHeight;
    }
    
    /**
     * The drawable is loaded once, and every caller receives this same cached instance; mutate()
     * detaches it from state shared with other drawables of that resource.
     */
    static Drawable getButtonDividerDrawable(Context context){
        if(sDividerDrawable == null ){
            sDividerDrawable = context.getResources().getDrawable(R.drawable.common_list_divider);
        }
        return sDividerDrawable.mutate();
    }
    
    /**
     * Taking the smaller of width and height gives the portrait width whichever way the device is
     * rotated when this first runs.
     */
    private static int getPortraitScreenWidth(Context context){
        if(sPortraitScreenWidth == -1){
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            sPortraitScreenWidth = Math.min(size.x,size.y);
        }
        return sPortraitScreenWidth;
    }
    
    static int getSIPShowThreshold(Context context){
        if(sSipShowThreshold == -1){
            sSipShowThreshold = context.getResources().getDimensionPixelOffset(R.dimen.sip_show_threshold);
        }
        return sSipShowThreshold;
    }
    
    /**
     * Example: a 1080 px portrait width gives round(1080 × 0.147) = round(158.76) = 159 px.
     */
    static int getImageButtonWidth(Context context){
        if(sImageButtonWidth == -1){
            sImageButtonWidth = Math.round(getPortraitScreenWidth(context)*IMAGE_BUTTON_WIDTH_PERCENTAGE);
        }
        return sImageButtonWidth;
    }
    
    /**
     * Adds margins M1 and M2 to the percentage width; with 1080 px, M1 of 16 and M2 of 8 this is
     * round(205.2) + 8 + 16 = 229 px.
     */
    static int getTextButtonWidth(Context context){
        if(sTextButtonWidth == -1){
            sTextButtonWidth = Math.round(getPortraitScreenWidth(context)*TEXT_BUTTON_WIDTH_PERCENTAGE)+getM2(context)+getM1(context);
        }
        return sTextButtonWidth;
    }
    
    static int getEditorMinHeightNoButton(Context context) {
        if (sMinEditorHeightNoButton == UNDEFINED) {
            sMinEditorHeightNoButton = context.getResources().getDimensionPixelOffset(R.dimen.min_editor_height_no_button);
        }
        return sMinEditorHeightNoButton;
    }

    static int getM1(Context context) {
        if (sM1 == UNDEFINED) {
            sM1 = context.getResources().getDimensionPixelOffset(R.dimen.margin_l);
        }
        return sM1;
    }

    static int getM2(Context context) {
        if (sM2 == UNDEFINED) {
            sM2 = context.getResources().getDimensionPixelOffset(R.dimen.margin_m);
        }
        return sM2;
    }

    static int getM3(Context context) {
        if (sM3 == UNDEFINED) {
            sM3 = context.getResources().getDimensionPixelOffset(R.dimen.margin_s);
        }
        return sM3;
    }

    static int getM4(Context context) {
        if (sM4 == UNDEFINED) {
            sM4 = context.getResources().getDimensionPixelOffset(R.dimen.margin_xs);
        }
        return sM4;
    }
    
    static int getM6(Context context) {
        if (sM6 == UNDEFINED) {
            sM6 = context.getResources().getDimensionPixelOffset(R.dimen.leading);
        }
        return sM6;
    }
    
    /**
     * Reads the theme's category_color, the sole entry of buttonAttr, falling back to 0; text
     * buttons use it as their default text and icon tint.
     */
    static int getTextButtonOverlayColor(Context context){
        if(sOverlayColor == -1){
            TypedArray buttonTa = context.obtainStyledAttributes(buttonAttr);
            sOverlayColor = buttonTa.getColor(0, 0);
            buttonTa.recycle();
        }
        return sOverlayColor;
    }

    /**
     * Left M1, top M4, right M2, bottom M2; the same Rect is returned on every call, so all
     * callers share it.
     */
    static Rect getEditorPadding(Context context) {
        if (sEditorPadding == null) {
            sEditorPadding = new Rect (
                    getM1(context),
                    getM4(context),
                    getM2(context),
                    getM2(context));
        }
        return sEditorPadding;
    }

    /**
     * Left padding clears margin M2 plus the divider; top is the editor top divider height as
     * stored at the first call.
     */
    static Rect getAuxilaryPadding(Context context) {
        if (sAuxilaryPadding == null) {
            sAuxilaryPadding = new Rect(
                    getM2(context) + getButtonDividerDrawable(context).getIntrinsicWidth(),
                    getEditorTopDividerHeight(context),
                    0, 
                    0);
        }
        return sAuxilaryPadding;
    }

    /**
     * Takes the background drawable's top padding as the divider height, reusing one scratch Rect;
     * a negative top leaves the previous value in place.
     */
    static void setEditorTopDividerHeight(Drawable d) {
        if (sBackgroundDrawablePadding == null) sBackgroundDrawablePadding = new Rect();
        d.getPadding(sBackgroundDrawablePadding);
        if (sBackgroundDrawablePadding.top >= 0)	sEditorTopDividerHeight = sBackgroundDrawablePadding.top;
    }

    /**
     * Returns -1 until setEditorTopDividerHeight has stored a value; the Context is not used.
     */
    static int getEditorTopDividerHeight(Context context) {
        return sEditorTopDividerHeight;
    }

    static int getButtonTopMargin(Context context) {
        return getM2(context);
    }

    static int getButtonBottomMargin(Context context) {
        return getM2(context);
    }

    static int getCounterTopMargin(Context context) {
        return getM2(context);
    }

    /**
     * Image-button mode uses M3 (margin_s) below the counter, text mode M4 (margin_xs).
     */
    static int getCounterBottomMargin(Context context, boolean isImageButtonMode) {
        return isImageButtonMode ? getM3(context) : getM4(context);
    }

    /**
     * Acts only in image mode, where the button must be an HtcImageButton and color must hold at
     * least three entries: index 1 becomes the overlay colour, index 2 the category colour.
     */
    static void updateColor(int[] color, View button, boolean isInImageMode, boolean isLightOn) {
        if (isInImageMode) {
            HtcImageButton im_button = (HtcImageButton) button;    
            im_button.setCustomOverlayColor(color[1]);
            im_button.setCustomCategoryColor(color[2]);
        }
    }

    /**
     * Both branches apply the same text style and differ only in tinting: without light the left
     * compound drawable's colour filter is cleared, with light the text and that drawable take
     * textColor.
     */
    static void setTextButtonAppearance(Button button, boolean isLightOn, int textColor) {
        final Context context = button.getContext();
        final int buttonStyle;        
        button.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setSingleLine();

        if (isLightOn == false) {
            buttonStyle = R.style.fixed_button_primary_s;
            button.setTextAppearance(context, buttonStyle);
            final Drawable[] drawable = button.getCompoundDrawables();
            if(drawable[0] != null ){
                drawable[0].clearColorFilter();
            }
        }
        else{
            button.setTextAppearance(context, R.style.fixed_button_primary_s);
            // Color.TRANSPARENT is treated as a request for the theme's category colour.
            if(textColor == Color.TRANSPARENT){
                textColor = getTextButtonOverlayColor(context);
            }
            button.setTextColor(textColor);
            final Drawable[] drawable = button.getCompoundDrawables();
            if(drawable[0] != null ){
                // mutate() keeps the tint from spreading to other drawables loaded from the same
                // resource.
                drawable[0].mutate().setColorFilter(textColor,PorterDuff.Mode.SRC_ATOP);
            }
        }
        
        button.setCompoundDrawablePadding(getM4(context));
    }

    static void setImageButtonAppearance(ImageButton button) {
        
    }

    static void setTextCounterAppearance(TextView counter, boolean isInImage) {
        final Context context = counter.getContext();
        counter.setGravity(Gravity.RIGHT);
        counter.setTextAppearance(context, R.style.fixed_separator_primary_s);
    }

    // Background for the EditText
    private static final int DEFAULT_BACKGROUND_ARRAY_ID = R.array.autocompletetextview_backgrounds;
    private static final int DEFAULT_BACKGROUND_PRESS_INDEX = 4;
    private static final int DEFAULT_BACKGROUND_REST_INDEX = 5;
    private static final int DEFAULT_BACKGROUND_PRESS_ID = 0;
    private static final int DEFAULT_BACKGROUND_REST_ID = 0;
    private static final int UNDEFINED = -1;
    private static final int[] backgroundAttr = new int[] {
        android.R.attr.entries,
        R.attr.overlay_color,    
    };
    
    private static final int[] buttonAttr = new int[]{ R.attr.category_color };
    /**
     * Fills drawable[0] with the pressed background and drawable[1] with the rest background, so
     * the array needs two slots, and returns the overlay colour. Both come from
     * htcEditTextStyleDefault: attribute 0 names a resource array whose indices 4 and 5 hold the
     * drawables, and attribute 1 gives the colour, Color.TRANSPARENT if absent.
     */
    static int getEditBackgroundAssets(Context context, Drawable[] drawable){
        final Resources res = context.getResources();
        TypedArray a = context.obtainStyledAttributes(null, backgroundAttr, 0, R.style.htcEditTextStyleDefault);
        TypedArray ba = res.obtainTypedArray(a.getResourceId(0, DEFAULT_BACKGROUND_ARRAY_ID));
        drawable[0] = res.getDrawable(ba.getResourceId(DEFAULT_BACKGROUND_PRESS_INDEX, DEFAULT_BACKGROUND_PRESS_ID));
        drawable[1] = res.getDrawable(ba.getResourceId(DEFAULT_BACKGROUND_REST_INDEX, DEFAULT_BACKGROUND_REST_ID));
        // The inner array is recycled once both drawables are read; the outer one stays open until
        // the colour has been taken.
        ba.recycle();
        final int color = a.getColor(1, Color.TRANSPARENT);
        a.recycle();
        return color;
    }

    /**
     * Reserves the button, margin M2 and the divider; for example an image button of 159 px, M2 of
     * 8 and a 1 px divider give 168 px.
     */
    static int getEditorPaddingRightForButton(boolean isImageButton, Context context) {
        return isImageButton ? getImageButtonWidth(context)+getM2(context) + getButtonDividerDrawable(context).getIntrinsicWidth()
                : getTextButtonWidth(context) + getM2(context) + getButtonDividerDrawable(context).getIntrinsicWidth();
    }
}
