/*
 * Gives activities a themed window whose status-bar strip and action bar change background with
 * orientation, recreates the activity when the theme or font scale changes, and runs work queued
 * behind runtime permission requests. The activity forwards its lifecycle callbacks to an
 * HtcUIStyler, which owns the drawables, the theme-change flag and the permission bookkeeping.
 * HtcUIStyler.onCreate must run first: it builds the layered window background that
 * switchStatusBarBkg and getActionBarBackgroundDrawable later read. For permissions,
 * handleRequestPermission queues a task under a request code and marks that code as requesting.
 * onRequestPermissionsResult then removes the oldest task for that code, runs it only if every
 * permission was granted, and clears the mark.
 */
package com.htc.task.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.htc.lib1.cc.util.ActionBarUtil;
import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib2.configuration.HtcWrapConfiguration;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.permission.RequestPermissionUtil;
import com.htc.task.permission.RequestPermissionUtil.PendingPermissionTask;
import com.htc.task.permission.RequestPermissionUtil.RuntimePermissionHelper;
import com.htc.task.permission.RequestPermissionsActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedList;

public abstract class HtcStyleActivity extends Activity implements RuntimePermissionHelper {

    private static final String TAG = "HtcStyleActivity";
    private HtcUIStyler mHtcStyler = new HtcUIStyler();
    /**
     * Read only in onCreate, where it is passed unchanged to startPermissionActivity, so it has an
     * effect only if it is set before super.onCreate runs.
     */
    protected boolean mIsLanding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that theme init, the translucent status flag and the
        // window background are set before the base Activity finishes creating.
        mHtcStyler.onCreate(this);
        super.onCreate(savedInstanceState);

        // A true result is only logged and onCreate still returns normally, so any subclass code
        // that follows super.onCreate still runs.
        if(RequestPermissionsActivity.startPermissionActivity(this, getRequiredPermissions(), getDesiredPermissions(), mIsLanding)){
            Log.d(TAG, "Permission not allow, then return");
        }
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart, so the subclass picks the action bar background each time the
        // activity becomes visible.
        setupActionBarBackground();
        super.onStart();
    }

    /**
     * An implementation that passes its action bar to setupActionBarForTheme lets the styler keep
     * that bar and swap its background on later orientation changes.
     */
    protected abstract void setupActionBarBackground();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the two theme observers that were registered in HtcUIStyler.onCreate.
        mHtcStyler.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Does not call super; the styler inflates the layout and places it into
        // android.R.id.content itself.
        mHtcStyler.setupTranslucentContentView(this, layoutResID);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the styler re-lay out its frame, reapply the font scale and swap the backgrounds
        // for the new orientation.
        mHtcStyler.onConfigurationChanged(newConfig, this);
    }

    protected void onResume() {
        super.onResume();
        // May post a recreate of this activity if the theme or font scale changed while it was not
        // resumed.
        mHtcStyler.onResume(this);
    }

    protected void setupActionBarForTheme(ActionBarExt actionbar, int orientation) {
        mHtcStyler.setupActionBar(actionbar, orientation);
    }

    @Override
    public void onActionModeStarted(final ActionMode mode) {
        if (HtcUIStyler.IS_NEED_TRANSLUCENT_STATUS_BAR) {
            // Gives the action mode bar the same drawable the action bar uses in the current
            // orientation.
            ActionBarUtil.setActionModeBackground(this, mode,
                    mHtcStyler.getActionBarBackgroundDrawable(getResources().getConfiguration().orientation));
        }
    }

    public HtcUIStyler getHtcUIStyler() {
        return mHtcStyler;
    }

    public static class HtcUIStyler {
        public static final boolean IS_NEED_TRANSLUCENT_STATUS_BAR = true;
        /**
         * Caches the reflected window flag: null means it has not been looked up yet, and 0 means
         * the lookup failed, so it is not retried.
         */
        private static Integer sFLAG_TRANSLUCENT_STATUS = null;
        // window background has 2 layers:
        //    STATUS_BAR_BACKGROUND_INDEX - status bar background
        //    APP_BACKGROUND_INDEX - app background
        private static final int STATUS_BAR_BKG_ID = 1;
        private static final int STATUS_BAR_BACKGROUND_INDEX = 0;
        private static final int APP_BACKGROUND_INDEX = 1;

        /**
         * Set only when the inflated content root is a MyFrameLayout, and null otherwise, in which
         * case onConfigurationChanged has nothing to adjust.
         */
        private MyFrameLayout mMyFrameLayout = null;
        /**
         * Font scale captured at the end of onCreate; onResume compares against it to detect a
         * change.
         */
        private float mHtcFontscale = 0f;

        private ColorDrawable mColorDrawable = null;
        private ColorDrawable mActionBarColorDrawable = null;
        private LayerDrawable mWindowBkg = null;
        private Drawable mTextureDrawable = null;
        private Drawable mActionBarTextureDrawable = null;

        private int mStatusBarHeight;

        /**
         * Set by the observer and cleared in onResume once a recreate has been posted.
         */
        private boolean mIsThemeChanged = false;

        private HtcCommonUtil.ThemeChangeObserver mThemeChangeObserver = new HtcCommonUtil.ThemeChangeObserver() {

            /**
             * Marks the theme as changed so the activity is recreated on the next resume.
             */
            @Override
            public void onThemeChange(int type) {
                // These are the only two types registered in onCreate, and both mark the theme as
                // changed.
                if (type == 1 || type == 0) {
                    mIsThemeChanged = true;
                }
            }
        };
        /**
         * Remembered by setupActionBar so that switchStatusBarBkg can also update the bar's
         * background on rotation.
         */
        private ActionBarExt mActionbar;

        /**
         * Requesting state per permission request code.
         */
        private boolean[] mIsRequestingPermission = new boolean[2];

        /**
         * One FIFO queue of tasks per request code; onRequestPermissionsResult removes and runs at
         * most one task per result.
         */
        private ArrayMap<Integer, LinkedList<PendingPermissionTask>> mPendingPermissionMap = new ArrayMap<>();

        public void onCreate(final Activity activity) {
            HtcCommonUtil.registerThemeChangeObserver(activity, 0, mThemeChangeObserver);
            HtcCommonUtil.registerThemeChangeObserver(activity, 1, mThemeChangeObserver);

            // Theme init comes before getThemeMultiplyColor so that the color is read from the
            // initialised theme.
            HtcCommonUtil.initTheme(activity, 3);
            if (IS_NEED_TRANSLUCENT_STATUS_BAR) {
                setupActivityWithTranslusionStatus(activity);
            }

            int themeColor = getThemeMultiplyColor(activity);
            mColorDrawable = new ColorDrawable(themeColor);
            // This is a separate instance with the same color because a Drawable keeps a single
            // set of bounds, and one instance is drawn in the window layer while the other is
            // drawn on the action bar.
            mActionBarColorDrawable = new ColorDrawable(themeColor);

            Drawable[] layers = new Drawable[2];
            layers[0] = mColorDrawable;
            layers[1] = activity.getResources().getDrawable(R.drawable.common_app_bkg);
            mWindowBkg = new LayerDrawable(layers);

            mStatusBarHeight = getStatusBarHeight(activity);
            if (IS_NEED_TRANSLUCENT_STATUS_BAR) {
                // Insets the app background by the status bar height, so layer 0 shows through
                // only in the status bar strip. For example, with a 72 px status bar the app
                // background starts at y = 72.
                mWindowBkg.setLayerInset(APP_BACKGROUND_INDEX, 0, mStatusBarHeight, 0, 0);
            }

            activity.getWindow().setBackgroundDrawable(mWindowBkg);

            mTextureDrawable = HtcCommonUtil.getCommonThemeTexture(activity, 0);
            if (mTextureDrawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) mTextureDrawable;
                // With a gravity set, the bitmap is drawn at its own size pinned to the top
                // instead of being stretched over the whole layer.
                bitmapDrawable.setGravity(Gravity.TOP);
            }
            mActionBarTextureDrawable = HtcCommonUtil.getCommonThemeTexture(activity, 2);

            // The id must be assigned before switchStatusBarBkg, which replaces layer 0 by looking
            // it up through this id.
            mWindowBkg.setId(STATUS_BAR_BACKGROUND_INDEX, STATUS_BAR_BKG_ID);

            switchStatusBarBkg(activity.getResources().getConfiguration().orientation, activity);

            HtcWrapConfiguration.applyHtcFontscale(activity);
            // The scale is read after applyHtcFontscale, so the stored value is the one actually
            // applied.
            mHtcFontscale = activity.getResources().getConfiguration().fontScale;
        }

        /**
         * Looks up the platform's status_bar_height dimen by name and returns 0 if that resource
         * is not found, which leaves the app background layer un-inset.
         */
        public int getStatusBarHeight(Context context) {
            int result = 0;
            int resourceId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
            return result;
        }

        /**
         * Does nothing when no theme texture exists, so the status bar keeps the color layer.
         * Landscape uses the plain color for both the window strip and the action bar; any other
         * orientation uses the textures.
         */
        private void switchStatusBarBkg(int orientation, Context context) {
            if (mTextureDrawable != null) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mWindowBkg.setDrawableByLayerId(STATUS_BAR_BKG_ID,
                            mColorDrawable);
                    if (mActionbar != null) {
                        mActionbar.setBackgroundDrawable(mActionBarColorDrawable);
                        if (mActionbar.getSearchContainer() != null)
                            mActionbar.getSearchContainer().setBackground(mActionBarColorDrawable);
                    }
                } else {
                    mWindowBkg.setDrawableByLayerId(STATUS_BAR_BKG_ID,
                            mTextureDrawable);
                    if (mActionbar != null) {
                        mActionbar.setBackgroundDrawable(mActionBarTextureDrawable);
                        if (mActionbar.getSearchContainer() != null)
                            mActionbar.getSearchContainer().setBackground(mActionBarTextureDrawable);
                    }
                }
            }
        }

        public void setupActionBar(ActionBarExt actionbar, int orientation) {
            if (actionbar == null) {
                Log.e(TAG, "Inputed actionbar is null , can't do setupActionBar!");
                return;
            }

            if (IS_NEED_TRANSLUCENT_STATUS_BAR) {
                // Stores the bar only when translucent status is on, so later orientation switches
                // restyle it.
                actionbar.setBackgroundDrawable(getActionBarBackgroundDrawable(orientation));
                actionbar.getSearchContainer().setBackground(
                        getActionBarBackgroundDrawable(orientation));
                mActionbar = actionbar;
            }
        }

        /**
         * Returns the action bar color drawable in landscape or when there is no texture;
         * otherwise it returns the action bar texture.
         */
        public Drawable getActionBarBackgroundDrawable(int orientation) {
            Drawable ret = null;
            if (mTextureDrawable != null) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ret = mActionBarColorDrawable;
                } else {
                    ret = mActionBarTextureDrawable;
                }
            } else
                ret = mActionBarColorDrawable;

            return ret;
        }

        public void onDestroy() {
            // Unregisters the same two types that onCreate registered, so the observer is not kept
            // after the activity is destroyed.
            HtcCommonUtil.unregisterThemeChangeObserver(0, mThemeChangeObserver);
            HtcCommonUtil.unregisterThemeChangeObserver(1, mThemeChangeObserver);
        }

        public void onConfigurationChanged(Configuration newConfig, Activity activity) {
            if (IS_NEED_TRANSLUCENT_STATUS_BAR) {
                if (mMyFrameLayout != null) {
                    mMyFrameLayout.adjustLayout();
                }

                // A failure while applying the font scale is only printed, so the background
                // switch below still runs.
                try {
                    HtcWrapConfiguration.applyHtcFontscale(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switchStatusBarBkg(newConfig.orientation, activity);
            }
        }

        public void setupTranslucentContentView(Activity activity, int layoutResID) {
            if (IS_NEED_TRANSLUCENT_STATUS_BAR) {
                ViewGroup content = (ViewGroup) activity.getWindow().getDecorView()
                        .findViewById(android.R.id.content);
                // Inflating with a null parent drops the root's XML layout params, so addView
                // gives the root the container's default params.
                View res = activity.getLayoutInflater().inflate(layoutResID, null);
                MyFrameLayout rootView = null;
                if (res instanceof MyFrameLayout) {
                    rootView = ((MyFrameLayout) res);
                } else {
                    // Notes: no need to wrap another FrameLayout, just set fitsSystemWindows true
                    res.setFitsSystemWindows(true);
                }
                // Clears any earlier content so that repeated setContentView calls replace the
                // content rather than stacking views.
                content.removeAllViews();
                content.addView(res);
                mMyFrameLayout = rootView;
            }
        }

        public void onResume(final Activity activity) {
            // Both change flags are copied into finals so the posted runnable sees the values from
            // this resume.
            final boolean isFontScaleChanged = HtcWrapConfiguration.checkHtcFontscaleChanged(activity, mHtcFontscale);

            final boolean fIsThemeChanged = mIsThemeChanged;
            if (isFontScaleChanged || fIsThemeChanged) {
                Log.d(TAG, "Recreate activity , isFontScaleChanged = " + isFontScaleChanged + " , mIsThemeChanged = " + mIsThemeChanged);
                // The recreate is deferred to the next animation frame instead of happening inside
                // onResume.
                activity.getWindow().getDecorView().postOnAnimation(new Runnable() {
                    @Override
                    public void run() {
                        if (fIsThemeChanged) {
                            HtcCommonUtil.notifyChange(activity, 4);
                        }
                        if (isFontScaleChanged) {
                            HtcCommonUtil.notifyChange(activity, 1);
                        }
                        activity.recreate();
                    }
                });
                // Cleared right after posting, so a second resume before the recreate does not
                // post again for the theme.
                mIsThemeChanged = false;
            }
        }

        public static int getThemeOverlayColor(Context context) {
            return HtcCommonUtil.getCommonThemeColor(context, 10);
        }

        public static int getThemeMultiplyColor(Context context) {
            return HtcCommonUtil.getCommonThemeColor(context, 8);
        }

        public static int getThemeCategoryColor(Context context) {
            return HtcCommonUtil.getCommonThemeColor(context, 6);
        }

        public static int getTranslucentFlag(Context context) {
            int translucentFlag = 0;
            // Reflection runs at most once per process; later calls return the cached value,
            // including a 0 cached after a failed lookup.
            if (sFLAG_TRANSLUCENT_STATUS == null) {
                try {
                    Class<WindowManager.LayoutParams> c = WindowManager.LayoutParams.class;
                    Field f = c.getField("FLAG_TRANSLUCENT_STATUS");
                    translucentFlag = f.getInt(null);
                    sFLAG_TRANSLUCENT_STATUS = translucentFlag;
                } catch (Exception e) {
                    sFLAG_TRANSLUCENT_STATUS = 0;
                    e.printStackTrace();
                }
            } else {
                translucentFlag = sFLAG_TRANSLUCENT_STATUS;
            }
            return translucentFlag;
        }

        public static void setupActivityWithTranslusionStatus(Activity activity) {
            int flag = getTranslucentFlag(activity);
            // A flag of 0, from a failed lookup, adds nothing to the window.
            if (flag > 0) {
                activity.getWindow().addFlags(flag);
            }
        }

        public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
            if (Constants._DEBUG) {
                Log.d(TAG, "onRequestPermissionsResult, requestCode: " + requestCode + ", permissions: " + Arrays.toString(permissions) + ", grantResults: " + Arrays.toString(grantResults));
            }
            // Results whose code has no queued task only log, but the requesting mark is still
            // cleared below.
            LinkedList<PendingPermissionTask> pendingTasks = mPendingPermissionMap.get(requestCode);
            if (pendingTasks != null && !pendingTasks.isEmpty()) {
                PendingPermissionTask pendingTask = pendingTasks.removeFirst();
                // Denial, or a null task, consumes the queued entry without running it and shows
                // the missing-permission toast.
                if (isAllGranted(permissions, grantResults) && pendingTask != null) {
                    pendingTask.run();
                } else {
                    Toast.makeText(context, R.string.missing_required_permission, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (Constants._DEBUG) Log.d(TAG, "There's no pending task of requestCode: " + requestCode);
            }
            setIsRequestingPermission(requestCode, false);
        }

        private boolean isAllGranted(String[] permissions, int[] grantResult) {
            // Starts false for an empty array, so a request that returns no permissions counts as
            // not granted; otherwise any non-granted entry makes the result false.
            boolean allGranted = permissions.length > 0;

            for (int i = 0; i < permissions.length; i++) {
                int grant = grantResult[i];
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            return allGranted;
        }

        public void addPendingPermissionTask(int requestCode, PendingPermissionTask pendingTask) {
            // Creates the queue lazily; adding the same task twice queues it twice.
            LinkedList<PendingPermissionTask> pendingTasks = mPendingPermissionMap.get(requestCode);
            if (pendingTasks == null) {
                pendingTasks = new LinkedList<>();
                mPendingPermissionMap.put(requestCode, pendingTasks);
            }
            pendingTasks.add(pendingTask);
        }

        public boolean isRequestingPermission(int requestCode) {
            // A code outside the flag array, whose length is 2 so only codes 0 and 1 are valid,
            // reads as not requesting.
            return checkBoundary(requestCode) ? mIsRequestingPermission[requestCode] : false;
        }

        public void setIsRequestingPermission(int requestCode, boolean requesting) {
            // Codes outside the flag array are ignored, apart from a debug log.
            if (checkBoundary(requestCode)) mIsRequestingPermission[requestCode] = requesting;
        }

        private boolean checkBoundary(int requestCode) {
            boolean pass = false;
            if (requestCode >= 0 && requestCode < mIsRequestingPermission.length) {
                pass = true;
            } else {
                if (Constants._DEBUG) Log.e(TAG, "checkBoundary failed, index: " + requestCode);
            }
            return pass;
        }

        /**
         * Handle Runtime permission request.
         */
        public boolean handleRequestPermission(WeakReference<Activity> target, String desiredPermission, PendingPermissionTask pendingTask) {
            // Returns true only when the permission is already held. Below API 23 it returns true
            // without running pendingTask, while on API 23 and later a held permission runs the
            // task synchronously before returning. A gone, finishing or destroyed activity gives
            // false, and nothing is queued.
            boolean hasPermission = false;
            Activity activity = target.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                if (Constants._DEBUG) Log.d(TAG, "target is null");
                return false;
            }
            // The request code comes from the permission name, so tasks for the same permission
            // share one queue and one requesting flag.
            int requestCode = RequestPermissionUtil.getPermissionRequestCode(desiredPermission);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                hasPermission = true;
            } else {
                int checkResult = activity.checkSelfPermission(desiredPermission);
                if (checkResult != PackageManager.PERMISSION_GRANTED) {
                    if (activity instanceof RuntimePermissionHelper) {
                        // While a request for this code is still pending, the new task is dropped
                        // rather than queued.
                        if (((RuntimePermissionHelper) activity).isRequestingPermission(requestCode)) {
                            hasPermission = false;
                            if (Constants._DEBUG) Log.d(TAG, "Already request permission:" + desiredPermission);
                        } else {
                            // Request permission.
                            // Add pending permission task.
                            ((RuntimePermissionHelper) activity).addPendingPermissionTask(requestCode, pendingTask);
                            // Invoke global activity method to request permission.
                            RequestPermissionUtil.requestPermissions(activity, new String[]{desiredPermission}, requestCode, false);
                            // Acknowledge requesting permission.
                            ((RuntimePermissionHelper) activity).setIsRequestingPermission(requestCode, true);
                            hasPermission = false;
                        }
                    } else {
                        hasPermission = false;
                        if (Constants._DEBUG){
                            Log.e(TAG, "Need implements RuntimePermissionHelper to " +
                                    "handle runtime permission: " + desiredPermission);
                        }
                    }
                } else {
                    // has permission, run the pending task right away
                    Log.d(TAG, "handleRequestPermission() - has permission!");
                    hasPermission = true;
                    pendingTask.run();
                }
            }

            return hasPermission;
        }
    }

    /*Start of PermissionRequest*/
    /**
     * Returns the required permissions; subclasses override this, and the activity
     * checks them on creation and starts the permission request activity if needed.
     */
    protected String[] getRequiredPermissions() {
        // Null by default, meaning nothing is required.
        return null;
    }

    /**
     * Returns the desired but not required permissions, which are also passed
     * to the permission request activity.
     */
    protected String[] getDesiredPermissions() {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the styler run or reject the oldest pending task for this request code.
        mHtcStyler.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    
    @Override
    public void addPendingPermissionTask(int requestCode, PendingPermissionTask pendingTask) {
        mHtcStyler.addPendingPermissionTask(requestCode, pendingTask);
    }

    @Override
    public boolean isRequestingPermission(int requestCode) {
        return mHtcStyler.isRequestingPermission(requestCode);
    }

    @Override
    public void setIsRequestingPermission(int requestCode, boolean value) {
        mHtcStyler.setIsRequestingPermission(requestCode, value);
    }

    public boolean handleRequestPermission(WeakReference<Activity> target, String desiredPermission, PendingPermissionTask pendingTask) {
        // Delegates so that callers holding only the activity can reach the styler's permission
        // flow.
        return mHtcStyler.handleRequestPermission(target, desiredPermission, pendingTask);
    }

/*End of PermissionRequest*/
}
