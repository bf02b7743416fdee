/*
 * Builds and caches map marker drawables for tasks: a small pin tinted by the task's priority or
 * account, and a larger circle that uses the neutral look. Callers use getMarkerDrawable or
 * getMarkerDrawableOut. Each turns the task into a cache key by the current indicator type. On a
 * miss, createMarkerDrawable picks a color, and createMarkerDrawableByColor stacks two resource
 * images into one bitmap through mergeDrawables, wrapped in a StateListDrawable with preset
 * bounds. Both caches and every color lookup depend on an Activity held weakly, so once it is gone
 * or release has run, lookups give null or color 0.
 */
package com.htc.task.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.TaskMapViewActivity.TempTask;
import com.htc.task.util.AccountColorUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TaskMapMarkerFactory
{

    private static final String TAG = "TaskMapMarkerFactory";

    /**
     * The indicator type decides where a small marker's color and cache key come from;
     * setIndicatorType accepts only the first two, and NEUTRAL is used internally for the large
     * marker's color.
     */
    public static final int INDICATOR_BY_ACCOUNT = 0;
    public static final int INDICATOR_BY_PRIORITY = 1;
    public static final int INDICATOR_NEUTRAL = 2;

    /**
     * Small markers keyed by the value from getTaskDataByIndicatorType, such as a priority Integer
     * or an account id; null after release.
     */
    public HashMap<Object, Drawable> mTasktoDrawable = null;
    /**
     * Large markers under the same kind of key; the constructor seeds it with one shared drawable.
     */
    public HashMap<Object, Drawable> mTasktoDrawableOut = null;

    private int mCurrentIndicatorType = INDICATOR_BY_PRIORITY;

    /**
     * Held weakly so the factory does not keep the Activity alive; drawable creation gives null
     * and color lookups give 0 once it has been cleared.
     */
    private WeakReference<Activity> mActivity = null;

    public TaskMapMarkerFactory(Activity activity)
    {

        mActivity = new WeakReference<Activity>(activity);
        mTasktoDrawable = new HashMap<Object, Drawable>();
        mTasktoDrawableOut = new HashMap<Object, Drawable>();
        // The neutral color is found by resource name and is 0 if that fails; for a large marker
        // the color is not applied anyway.
        int outerMarkerColor = getMarkerColor(INDICATOR_NEUTRAL, null);
        Drawable drawable = createMarkerDrawableByColor(outerMarkerColor, false);
        // One drawable is stored under the three indicator constants as boxed Integer keys, so a
        // later lookup whose key is an Integer 0, 1 or 2 reuses it instead of building another.
        mTasktoDrawableOut.put(INDICATOR_NEUTRAL, drawable);
        mTasktoDrawableOut.put(INDICATOR_BY_PRIORITY, drawable);
        mTasktoDrawableOut.put(INDICATOR_BY_ACCOUNT, drawable);

    }

    /**
     * After this, getMarkerDrawable and getMarkerDrawableOut return null, and setIndicatorType
     * still switches the type but has no caches to empty.
     */
    public void release()
    {

        if (mTasktoDrawable != null)
        {
            mTasktoDrawable.clear();
            mTasktoDrawable = null;
        }

        if (mTasktoDrawableOut != null)
        {
            mTasktoDrawableOut.clear();
            mTasktoDrawableOut = null;
        }

        mActivity = null;

    }

    /**
     * Returns true only when the type really changes to by-account or by-priority; any other
     * value, including INDICATOR_NEUTRAL, leaves the state as it is and returns false. Both caches
     * are emptied on a change, including the seeded neutral entries, because a priority key and an
     * account key mean different things.
     */
    public boolean setIndicatorType(int newType)
    {
        boolean returnValue = false;
        if (mCurrentIndicatorType != newType)
        {
            switch (newType)
            {
            case INDICATOR_BY_ACCOUNT:
            case INDICATOR_BY_PRIORITY:
                mCurrentIndicatorType = newType;
                if (mTasktoDrawable != null)
                {
                    if (mTasktoDrawable.size() > 0)
                        mTasktoDrawable.clear();

                }

                if (mTasktoDrawableOut != null)
                {
                    if (mTasktoDrawableOut.size() > 0)
                        mTasktoDrawableOut.clear();

                }
                returnValue = true;
                break;
            }
        }

        return returnValue;
    }

    /**
     * Tasks with the same key share one Drawable instance, so changing its bounds or state affects
     * every marker built from it.
     */
    public Drawable getMarkerDrawable(TempTask info)
    {

        Drawable drawable = null;
        if (mTasktoDrawable == null)
            return null;

        Object data = getTaskDataByIndicatorType(mCurrentIndicatorType, info);
        if (mTasktoDrawable.containsKey(data))
        {
            drawable = mTasktoDrawable.get(data);
        }
        else
        {
            drawable = createMarkerDrawable(info, true);
            mTasktoDrawable.put(data, drawable);
        }

        return drawable;
    }

    /**
     * The large marker's image never depends on the task's color, so the key only decides how many
     * identical drawables get cached.
     */
    public Drawable getMarkerDrawableOut(TempTask info)
    {

        Drawable drawable = null;
        if (mTasktoDrawableOut == null)
            return null;

        Object data = getTaskDataByIndicatorType(mCurrentIndicatorType, info);
        if (mTasktoDrawableOut.containsKey(data))
        {
            drawable = mTasktoDrawableOut.get(data);
        }
        else
        {
            drawable = createMarkerDrawable(info, false);
            mTasktoDrawableOut.put(data, drawable);
        }

        return drawable;
    }

    private Object getTaskDataByIndicatorType(int type, TempTask info)
    {
        // With a null task the result is this fresh Object, which equals no stored key, so each
        // such call builds and stores one more drawable.
        Object returnValue = new Object();

        switch (type)
        {
        case INDICATOR_BY_ACCOUNT:
            if (info != null)
            {
                returnValue = info.mAccountId;
            }
            break;
        case INDICATOR_BY_PRIORITY:
            if (info != null)
            {
                returnValue = info.mPriority;
            }
            break;
        // Not reached through the getters, since the current type is only ever by-account or
        // by-priority; a HashMap accepts the resulting null key.
        default:
            returnValue = null;
            break;
        }

        return returnValue;
    }

    /**
     * Returns 0 for a null task, a missing Activity or a color name that is not found.
     */
    private int getMarkerColor(int type, TempTask info)
    {
        int returnValue = 0;
        switch (type)
        {
        case INDICATOR_BY_ACCOUNT:
            if (info != null)
            {
                returnValue = getMarkerColorByAccountId(info.mAccountId);
            }
            break;
        case INDICATOR_BY_PRIORITY:
            if (info != null)
            {
                returnValue = getMarkerColorByPriority(info.mPriority);
            }
            break;
        case INDICATOR_NEUTRAL:

            Activity activity = null;
            if (mActivity != null)
            {
                activity = mActivity.get();
            }

            if (activity == null)
                returnValue = 0;
            else
            {
                // getIdentifier returns 0 when no such color exists in the com.htc.task package,
                // which leaves the result at 0.
                int resIdx = activity.getResources().getIdentifier("color_marker_neutral", "color",
                        "com.htc.task");
                if (resIdx != 0)
                    returnValue = activity.getResources().getColor(resIdx);
            }
            break;
        }

        return returnValue;
    }

    /**
     * Small markers take the current indicator's color; large ones ask for the neutral color; with
     * a null task the color stays 0.
     */
    private Drawable createMarkerDrawable(TempTask info, boolean isSmallOne)
    {
        int markerColor = 0;
        if (info != null)
        {
            if (isSmallOne == false)
            {
                markerColor = getMarkerColor(INDICATOR_NEUTRAL, info);
            }
            else
            {
                markerColor = getMarkerColor(mCurrentIndicatorType, info);
            }
        }

        return createMarkerDrawableByColor(markerColor, isSmallOne);
    }

    /**
     * Reads the weak reference like the other methods do, and also logs a warning in debug builds
     * when the Activity is gone.
     */
    private Activity getActivity()
    {
        Activity activity = null;
        if (mActivity != null)
        {
            activity = mActivity.get();
        }

        if (activity == null && Constants._DEBUG)
        {
            Log.w(TAG, "getActivity return null !");
        }

        return activity;
    }

    private Drawable createMarkerDrawableByColor(int color, boolean isSmallOne)
    {
        Activity activity = getActivity();
        if (activity == null)
            return null;

        StateListDrawable testDraw = new StateListDrawable();

        int statePressed = android.R.attr.state_pressed;
        int innerResource = R.drawable.gallery_b_circle_s_rest;
        Drawable outerCycle = activity.getResources().getDrawable(R.drawable.gallery_b_circle_s_outer);

        // Only the small marker keeps its color for tinting; the large one clears it to null
        // below, so its inner image keeps its own colors.
        Integer colorInt = new Integer(color);

        if (isSmallOne == false)
        {
            innerResource = R.drawable.task_b_circle_rest;
            outerCycle = activity.getResources().getDrawable(R.drawable.task_b_circle_outer);
            colorInt = null;
        }

        int drawableWidth = outerCycle.getIntrinsicWidth();
        int drawableHeight = outerCycle.getIntrinsicHeight();

        Drawable restDraw = activity.getResources().getDrawable(innerResource);
        // A scale of 1.0 and a down color of 0 mean the outer image fills the whole bitmap
        // untinted.
        Drawable mergedDrawable = mergeDrawables(outerCycle, restDraw, 0, colorInt, 1.0f, isSmallOne);

        // The negated attribute matches any state that lacks pressed, so this is the only image
        // registered.
        testDraw.addState(new int[] { -statePressed }, mergedDrawable);

        if (isSmallOne == false)
        {
            // Centered on the anchor point; for example 40x60 gives (-20, -30, 20, 30).
            testDraw.setBounds(-drawableWidth / 2, -drawableHeight / 2, drawableWidth / 2, drawableHeight / 2);
        }
        else
        {
            testDraw.setBounds(getSmallIconBounds(drawableWidth, drawableHeight));
        }

        return testDraw;
    }

    /**
     * Centered horizontally with the bottom edge at 0, so the pin's tip sits on the anchor point;
     * 40x60 gives (-20, -60, 20, 0), and an odd width of 41 also gives -20..20 because of integer
     * division.
     */
    public static Rect getSmallIconBounds(int drawableWidth, int drawableHeight)
    {
        Rect rect = new Rect();
        rect.left = -drawableWidth / 2;
        rect.top = -drawableHeight;
        rect.right = drawableWidth / 2;
        rect.bottom = 0;

        return rect;
    }

    private Drawable mergeDrawables(Drawable baseDrawable, Drawable upperDrawable, int downColor, Integer upperColor,
            float resizeScale, boolean isSmallOne)
    {
        Activity activity = getActivity();

        if (activity == null)
            return null;

        // ARGB_8888 keeps transparency unless the upper image reports itself opaque; the bitmap
        // takes the base image's intrinsic size, and createBitmap throws IllegalArgumentException
        // if either size is 0 or less.
        Config c = upperDrawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
        Bitmap bitmapbase = Bitmap.createBitmap(baseDrawable.getIntrinsicWidth(), baseDrawable.getIntrinsicHeight(),
                c);
        Canvas canvas = new Canvas(bitmapbase);

        int markerWidth = baseDrawable.getIntrinsicWidth();
        int markerHeight = baseDrawable.getIntrinsicHeight();

        // For example, width 40 at scale 0.5 gives a resized width of 20 and a gap of 20, cut to 6
        // when a color is given, so the base spans 6..26; at scale 1.0 the gap is 0.
        int resizeWidth = (int) (markerWidth * resizeScale);
        int resizeHeight = (int) (markerHeight * resizeScale);

        int resizeWidthGap = markerWidth - resizeWidth;
        int resizeHeightGap = markerHeight - resizeHeight;

        if (resizeScale < 1.0f && upperColor != null)
        {
            resizeWidthGap /= 3;
            resizeHeightGap /= 3;
        }

        baseDrawable.setBounds(resizeWidthGap, resizeHeightGap, resizeWidthGap + resizeWidth, resizeHeightGap
                + resizeHeight);

        if (downColor != 0)
        {
            baseDrawable.setColorFilter(new PorterDuffColorFilter(downColor, PorterDuff.Mode.SRC_IN));
        }
        else
        {
            // Clearing the filter also removes any tint left on this drawable by an earlier merge.
            baseDrawable.setColorFilter(null);
        }

        baseDrawable.draw(canvas);

        if (isSmallOne == false)
        {
            upperDrawable.setBounds(resizeWidthGap, resizeHeightGap, resizeWidthGap + resizeWidth, resizeHeightGap
                    + resizeHeight);
        }
        else
        {
            // The small marker's inner image keeps its own scaled intrinsic size from the same
            // top-left corner instead of being stretched over the base.
            upperDrawable.setBounds(resizeWidthGap, resizeHeightGap,
                    (int) (resizeWidthGap + upperDrawable.getIntrinsicWidth() * resizeScale),
                    (int) (resizeHeightGap + upperDrawable.getIntrinsicHeight() * resizeScale));
        }

        if (upperColor != null)
            upperDrawable.setColorFilter(new PorterDuffColorFilter(upperColor, PorterDuff.Mode.MULTIPLY));

        upperDrawable.draw(canvas);

        return new BitmapDrawable(activity.getResources(), bitmapbase);
    }

    /**
     * Returns 0 when the Activity is gone; otherwise the color comes from AccountColorUtil.
     */
    private int getMarkerColorByAccountId(Long accountId)
    {
        Activity activity = null;
        if (mActivity != null)
        {
            activity = mActivity.get();
        }

        int returnValue = 0;
        if (activity != null)
        {
            returnValue = AccountColorUtil.getColorLabelResMainColor(activity, accountId);
        }

        return returnValue;
    }

    /**
     * The switch unboxes priority, so a null priority throws NullPointerException; values other
     * than 0, 1 and 2 give color 0.
     */
    private int getMarkerColorByPriority(Integer priority)
    {
        int colors = 0;
        int resIdx = 0;
        Activity activity = null;
        if (mActivity != null)
        {
            activity = mActivity.get();
        }

        if (activity == null)
            return 0;

        // 0 = low, 1 = medium, 2 = high
        switch (priority)
        {
        case 0:
            resIdx = activity.getResources().getIdentifier("color_priority_low", "color", "com.htc.task");
            if (resIdx != 0)
                colors = activity.getResources().getColor(resIdx);
            break;

        case 1:
            resIdx = activity.getResources().getIdentifier("color_priority_medium", "color", "com.htc.task");
            if (resIdx != 0)
                colors = activity.getResources().getColor(resIdx);
            break;

        case 2:
            resIdx = activity.getResources().getIdentifier("color_priority_high", "color", "com.htc.task");
            if (resIdx != 0)
                colors = activity.getResources().getColor(resIdx);
            break;
        }

        return colors;
    }

    /**
     * Static and independent of factory state; the text size from the dimension resource is
     * truncated to whole pixels.
     */
    public static Paint getMarkerFontPaint(Context context)
    {
        Paint paint = new Paint();
        Typeface tf = Typeface.create("Roboto", Typeface.NORMAL);
        paint.setTypeface(tf);
        paint.setTextSize((int) context.getResources().getDimension(R.dimen.mapview_bubble_font_size));
        int color;
        color = context.getResources().getColor(R.color.light_primaryfont_color);
        paint.setColor(color);
        paint.setAntiAlias(true);
        return paint;
    }
}
