/*
 * Shows the tasks that have a place as grouped markers on a map. Tapping a group of several tasks
 * opens the list view for their places, and tapping a single task opens its detail view. The map
 * center, the zoom level and the chosen account and list are kept in shared preferences. onCreate
 * calls onNewIntent, which reads preferences and extras and builds the view model, and only then
 * lays out the action bar and the map view with its overlays and group listeners. View model
 * changes reach mOB, which merges them into one delayed refresh. The refresh queries tasks and
 * places on a worker thread and posts the resulting points back to the UI thread. Broadcast
 * receivers refresh at once while the activity is in the foreground; otherwise they set dirty
 * flags that onResume consumes.
 */
package com.htc.task;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.htc.gmapview.HtcGMapController;
import com.htc.gmapview.HtcGMapGeoPoint;
import com.htc.gmapview.HtcGMapGroup;
import com.htc.gmapview.HtcGMapView;
import com.htc.gmapview.HtcGMapViewActivity;
import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.shared.orm.Query;
import com.htc.task.asynctask.OnSyncChangedListener;
import com.htc.task.detailview.DetailDispatcher;
import com.htc.task.dm.Account;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.Place;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TodoTask;
import com.htc.task.map.MyMapView;
import com.htc.task.map.NewTaskOverlay;
import com.htc.task.map.TaskMapMarkerFactory;
import com.htc.task.map.TaskMapOuterMarkerOverlay;
import com.htc.task.notification.NotificationSingleton;
import com.htc.task.util.MyLog;
import com.htc.task.util.QueryHelper;
import com.htc.task.vm.TaskListViewModel;
import com.htc.task.widget.AccountSelectionActionBar;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class TaskMapViewActivity extends HtcGMapViewActivity
{
    /**
     * Account id that createTask puts into every create-task intent, whichever account is selected
     * in the action bar.
     */
    final long LOCAL_ACCOUNT_ID = 1;
	/**
	 * Extra key under which startListView passes the distinct place ids of a tapped group, as a
	 * primitive long array.
	 */
	public static final String EXTRAS_PLACE_ID_SET = "Return_MapView_Place_ID";
    /**
     * Extras read by onNewIntent. Latitude and longitude are used only when both are present. They
     * are written to preferences rather than applied directly, so the next
     * loadCurrentStatusFromPref centers the map on them.
     */
    public static final String EXTRA_INITIAL_LATITUDE = "initial_latitude";
    public static final String EXTRA_INITIAL_LONGITUDE = "initial_longitude";
    public static final String EXTRA_INITIAL_ZOOMLEVEL = "initial_zoomlevel";
    /**
     * Id of a place to show a long-press bubble for once the first markers are set, unless a task
     * already sits at that place.
     */
    public static final String EXTRA_INITIAL_PLACE_ID = "initial_place_id";
    /**
     * When true, stops the first onResume from moving the map to the device's current location.
     */
    public static final String EXTRA_BACK_FROM_LIST_VIEW = "back_from_list_view";

	private static final String TAG = "TaskMapViewActivity";
	
    private static final boolean _DEBUG = Constants._DEBUG;

    /**
     * Returned by getRequiredPermissions and getDesiredPermissions; both arrays hold the single
     * fine-location permission.
     */
    private static String[] RequiredPermission = new String[] {"android.permission.ACCESS_FINE_LOCATION"};
    private static String[] DesiredPermission = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

    /**
     * Taken from the "launchFrom" extra, defaulting to 0. A value of 1 makes Back open the list
     * view and finish this activity.
     */
    private int mLaunchFrom = 0;
    
    //Control
    private HtcGMapView mMapView = null;

    /**
     * Holds the account and list drop-down and the create-task button; initTitlebar creates it and
     * release nulls it.
     */
    private AccountSelectionActionBar mActionBar = null;

    /**
     * Restored from preferences in onNewIntent. The list is dropped when the account is missing or
     * does not own it.
     */
    private Account mCurAccount = null;
    private TaskList mCurTaskList = null;
    
    //Marker
    private TaskMapOuterMarkerOverlay mOuterMarkerOverlay = null;
    /**
     * Overlay that can show a long-press bubble for a place; setTasksAndPlaces uses it for the
     * start place.
     */
    private NewTaskOverlay mNewTaskOverlay = null;
    /**
     * Pin size in pixels, set by setLocationMarker during the idle post-init and zero until then.
     */
    private int mMarkerWidth = 0;
    private int mMarkerHeight = 0;
    /**
     * Scales the pin size into the grouping box: a 40 by 40 pin groups points within 48 by 48
     * pixels.
     */
    private static final float TOUCH_MARKER_EX_RANGE = 1.2f; 
    /**
     * Static so the static Listener_OnPostDrawGroup can read them; quickInit sets them from
     * dimension resources on each creation.
     */
    public static int INDICATOR_TEXT_YOFFSET; 
    public static int mBubbleFontSize;
    public static int INDICATOR_INNER_TEXT_XOFFSET; 
    public static int INDICATOR_INNER_TEXT_YOFFSET; 
    /**
     * Nothing in this class changes it, so initializeMapView creates both above-marker overlays.
     */
    private boolean mShowOuterMarker = true;
    private TaskMapMarkerFactory mMarkerFactory = null;
    /**
     * Overlays handed to the map helper to be drawn above or below the marker groups; release
     * clears and nulls both lists.
     */
    List<MyMapView.MyOverlay> mAboveMarkerOverlays = new ArrayList<MyMapView.MyOverlay>();
    List<MyMapView.MyOverlay> mUnderMarkerOverlays = new ArrayList<MyMapView.MyOverlay>();

    // Move to the new task location
    private HtcGMapGeoPoint mNewTaskPoint = null;

    // Receiver
    private HeaderUpdateReceiver mHeaderUpdateReceiver;
    /**
     * Both receivers are created and registered once in initVM and unregistered in release.
     */
    private TaskUpdateReceiver mTaskUpdateReceiver;

    /**
     * True until the idle post-init has run or been queued. onResume queues post-init only while
     * it is still true.
     */
    private boolean mIsDuringPostInit = true;
    /**
     * Lets only one delayed refresh be pending, however many view model changes arrive within the
     * delay.
     */
    private boolean mQueuedRefresh = false;
    private boolean mSyncing = false;
    /**
     * Set first in release, so a delayed refresh or sync callback that arrives after destruction
     * does nothing.
     */
    private boolean mReleased = false;

    private TaskListViewModel mVM = null;
    /**
     * Set after a task with a place is created. While set, a refresh animates to mNewTaskPoint
     * instead of the location filter. It is cleared once the view model has no task filter.
     */
    private boolean mForceDisplayNewTask = false;
    /**
     * While true, Listener_OnGroupTap ignores taps. AnimateRunnable.run clears it when an
     * animation ends.
     */
    private boolean mTapOnOuterMarker = false;

    /**
     * Consumed in setTasksAndPlaces: the bubble is shown at most once and the field is then
     * nulled.
     */
    private Place mStartPlace = null;

    /**
     * mIsInForeGround decides whether receivers refresh now or set mIsNeedRequery or
     * mIsAccountAndListDirty for onResume. mGoToCurrentLocationWhenOnResume is set false after the
     * first restore, so the move to the current location happens at most once per instance.
     */
    private boolean mIsInForeGround = false;
    private boolean mIsNeedRequery = false;
    private boolean mIsAccountAndListDirty = false;
    private boolean mGoToCurrentLocationWhenOnResume = true;

    /**
     * Registered on the view model in initializeMapView. Each change notification goes through
     * here before the map is refreshed.
     */
    DataSetObserver mOB = new DataSetObserver()
    {
        public void onChanged()
        {
            if (_DEBUG)
                Log.d(TAG, "VM fire dataset change. Queue it!");

            // Only one refresh is queued at a time
            if (mQueuedRefresh == false)
            {
                if (_DEBUG)
                    Log.d(TAG, "VM dataset change. queued!");
                mQueuedRefresh = true;
                // The no-argument Handler posts to the looper of the thread that fired the change.
                // The 100 ms delay lets a burst of changes collapse into the single queued
                // refresh.
                Handler hander = new Handler();
                hander.postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        if (_DEBUG)
                            Log.d(TAG, "VM dataset change. processing!");
                        // Clearing the flag even when dropping the refresh lets a later change
                        // queue again.
                        if (isFinishing() || isDestroyed()) {
                            Log.d(TAG, "Activity  is finishing. Drop.");
                            mQueuedRefresh = false;
                            return;
                        }
                        if (!mReleased) {
                            // Cleared before refreshing, so a change fired during this refresh
                            // queues another one instead of being lost.
                            mQueuedRefresh = false;

                            // If start with place, use this flag to determine if needToGo to mNewTaskPoint
                            boolean hasStartPlace = (mStartPlace != null);
                            
                            updateMapView();
    
                            // A pending new-task point is animated to once and then consumed.
                            // Without a forced point or a start place, the map follows the view
                            // model's location filter instead.
                            if (mForceDisplayNewTask || hasStartPlace) {
                                if (mNewTaskPoint != null) {
                                    mMapView.getHtcGMapController().animateTo(mNewTaskPoint, new AnimateRunnable(TaskMapViewActivity.this));
                                    mNewTaskPoint = null;
                                }
                            } else {
                                checkVMLocationFilterAndMove();
                            }
                            
                            if (_DEBUG)
                                Log.d(TAG, "VM dataset change. processed!");
                        }
                    }
                }, 100);
            }
        }
    };
    
    /**
     * Completion callback for animateTo. Construction marks the outer marker overlay as moving,
     * and run clears that mark, redraws the map and re-enables group taps. The weak reference
     * keeps a pending animation from holding a destroyed activity. mOuterMarkerOverlay must be
     * non-null when one is built.
     */
    public static class AnimateRunnable implements Runnable {
        WeakReference<TaskMapViewActivity> mActivity = null;

        public AnimateRunnable(TaskMapViewActivity activity) {
            mActivity = new WeakReference<TaskMapViewActivity>(activity);
            activity.mOuterMarkerOverlay.mMoving = true;
        }
        
        @Override
        public void run() {
            if (mActivity != null) {
                TaskMapViewActivity activity = mActivity.get();
                if (activity != null) {
                    activity.mOuterMarkerOverlay.mMoving = false;
                    activity.mMapView.postInvalidate();
                    activity.mTapOnOuterMarker = false;
                }
            }
        }
        
    }

    /**
     * Result codes of enableMyLocation, checked by moveToMyLocation.
     */
    private static final int MYLOCATION_ENABLED = 0;
    private static final int MYLOCATION_JUST_ENABLED = 1;
    private static final int MYLOCATION_NO_SOURCE = 2;
    private static final int MYLOCATION_NOT_AVALIABLE = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onNewIntent must run before quickInit and initializeMapView, because initTitlebar reads
        // mVM and initializeMapView registers mOB on it.
        super.onCreate(savedInstanceState);

        onNewIntent(getIntent());

        quickInit();
        initializeMapView();
    }

    @Override
    public void onResume() {
        mIsInForeGround = true;
        // Location updates are turned on for the foreground and turned off again in onPause.
        enableMyLocation();
        // Restores center and zoom. On the first resume it may also start the move to the current
        // location.
        loadCurrentStatusFromPref();
        
        // Reset drop new task flag
        if (mForceDisplayNewTask && mVM.getFilterTaskId() == null)
            mForceDisplayNewTask = false;

        // Post-init is queued only when no new-task point is pending. A pending point is animated
        // to and consumed instead.
        if (mNewTaskPoint == null) {
            if (mIsDuringPostInit) {
                // Detect if postInit has not been executed.
                postInit();
                // Set at once, not when the idle handler runs, so a quick pause and resume cannot
                // queue a second post-init.
                mIsDuringPostInit = false;
            }
        } else {
            mMapView.getHtcGMapController().animateTo(mNewTaskPoint, new AnimateRunnable(this));
            mNewTaskPoint = null;
        }
        
        // Refresh Account/Tasklist changes when on pause.
        boolean isActionBarUpdated = false;
        // Account or list changes received while paused are applied here; requeryAccountAndList
        // also refreshes the action bar.
        if (mIsAccountAndListDirty) {
            requeryAccountAndList();
            isActionBarUpdated = true;
        }
        
        //refresh task list data when in background, and the data has change(like receive task change intent).
        if (mIsNeedRequery) {
            // mIsNeedRequery comes from TaskUpdateReceiver while paused or from onActivityResult.
            // The action bar is refreshed only if the block above has not already done it.
            updateMapView();
            if (!isActionBarUpdated) {
                refreshActionBar();
            }
        }
        
        // Resets the map view to fill its parent frame on every resume.
        resizeMap();

        super.onResume();
    }

    @Override
    public void onPause() {
        mIsInForeGround = false;
        disableMyLocation();
        // Saving the center and zoom here lets the next onResume restore the same view.
        saveCurrentStatusToPref();
        super.onPause();
    }

    /**
     * Writes nothing when the controller has no center yet, so the previously saved values are
     * kept.
     */
    private void saveCurrentStatusToPref() {
        if (mMapView != null) {
            HtcGMapGeoPoint cCenter = mMapView.getHtcGMapController().getMapCenter();
            if (cCenter != null) {
                saveLatiAndLongiToPref(cCenter.getLatitude(), cCenter.getLongitude());
                saveZoomLevelToPref(mMapView.getHtcGMapController().getZoomLevel());
            }
        }
    }
    
    /**
     * Coordinates are stored as int microdegrees: a latitude of 25.0339641 times 1E6 is cast to
     * 25033964, truncating past the sixth decimal.
     */
    private void saveLatiAndLongiToPref(double latitude, double longitude) {
        SharedPreferences sp = getSharedPreferences("com.htc.task_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        String keyLatestLatitude = getResources().getString(R.string.key_last_mapview_latitude);
        spEditor.putInt(keyLatestLatitude, (int) (latitude * 1E6));
        String keyLatestLongitude = getResources().getString(R.string.key_last_mapview_longitude);
        spEditor.putInt(keyLatestLongitude, (int) (longitude * 1E6));
        spEditor.apply();
    }
    
    private void saveZoomLevelToPref(int zoomLevel) {
        SharedPreferences sp = getSharedPreferences("com.htc.task_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        String keyLatestZoom = getResources().getString(R.string.key_last_mapview_zoomlevel);
        spEditor.putInt(keyLatestZoom, zoomLevel);
        spEditor.apply();
    }
    
    public TaskMapOuterMarkerOverlay getOuterMarkerOverlay(){
        return mOuterMarkerOverlay;
    }
    
    public HtcGMapView getMapView(){
        return mMapView;
    }

    /**
     * Rewrites the caller's event to ACTION_CANCEL in place and feeds it to each overlay, so any
     * pressed state is dropped. The outer marker overlay's group tapping is reset afterwards.
     */
    public void cancelPressingStatus(MotionEvent e)
    {
        ArrayList<MyMapView.MyOverlay> overlays = mMapView.getMyOverlays();
        e.setAction(MotionEvent.ACTION_CANCEL);
        if (overlays != null && overlays.size() > 0) {
            for(MyMapView.MyOverlay overlay : overlays) {
                if (overlay != null) {
                    overlay.onTouchEvent(e, mMapView);
                }
            }
        }
        mOuterMarkerOverlay.resetGroupTapping();
    }

    /**
     * Applies the stored zoom, falling back to 17, and moves the center only when both coordinates
     * were saved. A stored 25033964 becomes 25.033964 degrees.
     */
    private void loadCurrentStatusFromPref() {
        if (mMapView != null) {
            SharedPreferences sp = getSharedPreferences("com.htc.task_preferences", Context.MODE_PRIVATE);

            Integer latitude = null;
            Integer longitude = null;

            String keyLatestLatitude = getResources().getString(R.string.key_last_mapview_latitude);
            String keyLatestLongitude = getResources().getString(R.string.key_last_mapview_longitude);
            String keyLatestZoom = getResources().getString(R.string.key_last_mapview_zoomlevel);

            if (sp.contains(keyLatestLatitude)) {
                latitude = sp.getInt(keyLatestLatitude, 0);
            }
            if (sp.contains(keyLatestLongitude)) {
                longitude = sp.getInt(keyLatestLongitude, 0);
            }
            // Falls back to the default zoom level if no zoom level was saved
            Integer zoomLevel = sp.getInt(keyLatestZoom, DEFAULT_ZOOM_LEVEL);

            HtcGMapController mapControl = mMapView.getHtcGMapController();

            if (zoomLevel != null) {
                mapControl.setZoom(zoomLevel);
            }

            if (latitude != null && longitude != null) {
                HtcGMapGeoPoint p = new HtcGMapGeoPoint((double)latitude / 1E6, (double)longitude / 1E6);
                mapControl.setCenter(p);
            }
            
            // On the first resume, and only when no new-task point is pending, the map moves to
            // the current location without showing warning dialogs.
            if (mGoToCurrentLocationWhenOnResume) {
                // Find current location
                if (mNewTaskPoint == null) {
                    moveToMyLocation(false);
                }
            }
            mGoToCurrentLocationWhenOnResume = false;
        }
    }

    /**
     * Zoom used when no zoom level has been saved yet.
     */
    public static final int DEFAULT_ZOOM_LEVEL = 17;
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // Called from onCreate as well as for new intents. setIntent stores the intent, because
        // initVM reads it back through getIntent.
        super.onNewIntent(intent);

        setIntent(intent);

        //initialize data
        mLaunchFrom = intent.getIntExtra("launchFrom", 0);
        SharedPreferences sp = getSharedPreferences("com.htc.task_preferences", Context.MODE_PRIVATE);
        String keyLatestAccountId = getResources().getString(R.string.key_last_account_id);

        // Restores the last account and list. A stored -1 means none. The list is discarded unless
        // its account id matches the restored account.
        if (sp.contains(keyLatestAccountId)) {
            long accId = sp.getLong(keyLatestAccountId, -1);
            if (accId != -1) {
                mCurAccount = QueryHelper.fromId(getApplicationContext(), Account.class, accId);
                String keyLatestListId = getResources().getString(R.string.key_last_list_id);
                if (sp.contains(keyLatestListId)) {
                    long taskListId = sp.getLong(keyLatestListId, -1);
                    if (taskListId != -1) {
                        mCurTaskList = QueryHelper.fromId(getApplicationContext(), TaskList.class, taskListId);
                        if (mCurTaskList != null &&
                                (mCurAccount == null ||
                                mCurAccount.mId != mCurTaskList.mAccountId)) {
                            mCurTaskList = null;
                        }
                    }
                }
            }
        }
        
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // Both coordinates are saved so the next onResume centers on them, and the move to the
            // current location is skipped.
            if (extras.containsKey(EXTRA_INITIAL_LATITUDE) &&
                    extras.containsKey(EXTRA_INITIAL_LONGITUDE)) {
                Double latitude = extras.getDouble(EXTRA_INITIAL_LATITUDE);
                Double longitude = extras.getDouble(EXTRA_INITIAL_LONGITUDE);
                if (latitude != null && longitude != null) {
                    mGoToCurrentLocationWhenOnResume = false;
                    saveLatiAndLongiToPref(latitude, longitude);
                }
            }
            // The zoom from the extra goes through preferences as well, so
            // loadCurrentStatusFromPref applies it on resume.
            if (extras.containsKey(EXTRA_INITIAL_ZOOMLEVEL)) {
                Integer zoomLevel = extras.getInt(EXTRA_INITIAL_ZOOMLEVEL);
                if (zoomLevel != null) {
                    saveZoomLevelToPref(zoomLevel);
                }
            }
            // Record the start up place, for show bubble and create task with the place.
            if (extras.containsKey(EXTRA_INITIAL_PLACE_ID)) {
                Long placeId = extras.getLong(EXTRA_INITIAL_PLACE_ID);
                if (placeId != null) {
                    mStartPlace = QueryHelper.fromId(this, Place.class, placeId);
                }
            }
            // Returning from the list view keeps the current map position instead of jumping to
            // the device location.
            if (extras.containsKey(EXTRA_BACK_FROM_LIST_VIEW)) {
                boolean isBackFromListView = extras.getBoolean(EXTRA_BACK_FROM_LIST_VIEW, false);
                if (isBackFromListView) {
                    mGoToCurrentLocationWhenOnResume = false;
                }
            }
        }

        //Initialize VM
        initVM();
    }
    
    /**
     * Set up the tasks and places info into mapView
     * @param newTasks
     * @param noNeedToShowStartPlace: True if there is a task for the start place. Don't show bubble for it.
     */
    private void setTasksAndPlaces (final ArrayList<TaskMapGeoPoints> newTasks, final boolean noNeedToShowStartPlace) {
        // Posted to the UI thread because reQueryTasksAndPlaces runs on a worker thread; the
        // activity may be gone by the time it runs.
        runOnUiThread(new Runnable() {
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                // All points are replaced on each call, so a null or empty list clears the map.
                mMapView.getHtcGMapController().removeAllGeoPoints();

                if (mVM.getFilterTaskId() == null) {
                    if (mForceDisplayNewTask)
                        mForceDisplayNewTask = false;
                }

                if (newTasks != null && newTasks.size() > 0) {
                    for (TaskMapGeoPoints point : newTasks) {
                        mMapView.getHtcGMapController().addGeoPoint(point);
                    }
                }
                
                mMapView.getHtcGMapController().populate();

                // The start place gets a bubble only when no task is already at that place. Either
                // way it is consumed, so the bubble appears once.
                if (mStartPlace != null) {
                    if (!noNeedToShowStartPlace) {
                        mNewTaskOverlay.showLongPressBubbleByPlace(mStartPlace);
                    }
                    mStartPlace = null;
                }
            }
        });
    }

    /**
     * Runs on the worker thread started by refreshTasksAndPlaces. Each task row's PlaceId is
     * looked up in the id-to-place map, and rows whose place is not found are skipped. For rows at
     * places 5, 5 and 9 with places 5 and 9 stored, three points are added. If startPlace is 9,
     * its bubble is suppressed.
     */
    private void reQueryTasksAndPlaces(Place startPlace) {
        Cursor cursor = mVM.getTasksWithPlaceId();
        try {
            ArrayList<TaskMapGeoPoints> newTasks = null;
            boolean noNeedToShowStartPlace = false;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                HashMap<Long, Place> placesInDB = getPlacesFromDB();
                // With tasks but no readable places there is nothing to pin, so the map is
                // cleared.
                if (placesInDB == null || placesInDB.size() == 0) {
                    if (Constants._DEBUG) {
                        Log.d(TAG, "No places in DB, no need to reQueryTasksAndPlaces");
                    }
                    setTasksAndPlaces(null, noNeedToShowStartPlace);
                    return;
                }

                int nColPlaceId = cursor.getColumnIndex("PlaceId");

                newTasks = new ArrayList<TaskMapGeoPoints>(cursor.getCount());
                do {
                    Place placeOfCurrentTask = null;
                    Long placeId = cursor.getLong(nColPlaceId);
                    if (placeId != null) {
                        placeOfCurrentTask = placesInDB.get(placeId);
                    }
                    if (placeOfCurrentTask != null) {
                        TempTask task = new TempTask(cursor);
                        // The point carries both the task, for marker priority and taps, and the
                        // place, for the place ids sent to the list view.
                        newTasks.add(new TaskMapGeoPoints(placeOfCurrentTask.getLatitudeInDouble(), placeOfCurrentTask.getLongitudeInDouble(), task, placeOfCurrentTask));

                        if (startPlace != null && startPlace.mId.equals(placeOfCurrentTask.mId)) {
                            noNeedToShowStartPlace = true;
                        }
                    }
                } while (cursor.moveToNext());
            }
            // newTasks stays null when the cursor is null or empty, which clears the map.
            setTasksAndPlaces(newTasks, noNeedToShowStartPlace);

        } finally {
            // The finally block closes the cursor also on the early return above.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
	
    /**
     * Re-queries the tasks and places on a background thread.
     */
    private void refreshTasksAndPlaces()
    {
        // Starts a new thread per refresh. Overlapping refreshes each post their own result, and
        // the last one to run on the UI thread determines what the map shows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mStartPlace is read when the thread runs, not when the refresh is requested.
                reQueryTasksAndPlaces(mStartPlace);
            }
        }).start();
    }

    /**
     * Centers the pin on its point: a 40 by 40 drawable gets bounds (-20, -20, 20, 20). It also
     * enables grouping, with a box 1.2 times the pin size.
     */
    private void setLocationMarker()
    {
        Drawable drawPin = getResources().getDrawable(R.drawable.gallery_b_circle_s_outer);

        mMarkerWidth = drawPin.getIntrinsicWidth();
        mMarkerHeight = drawPin.getIntrinsicHeight();
        drawPin.setBounds(-mMarkerWidth / 2, -mMarkerHeight / 2, mMarkerWidth / 2, mMarkerHeight / 2);

        mMapView.getHtcGMapController().setDefaultDrawable(drawPin);
        mMapView.getHtcGMapController().setGroupingEnabled(
                true, 
                (int)(drawPin.getIntrinsicWidth() * TOUCH_MARKER_EX_RANGE), 
                (int)(drawPin.getIntrinsicHeight() * TOUCH_MARKER_EX_RANGE));
    }

    /**
     * Picks RGB_565 for opaque drawables and ARGB_8888 otherwise, so alpha is kept only when
     * needed. It overwrites the drawable's bounds with its intrinsic size.
     */
    Bitmap drawableToBitmap (Drawable drawable) {
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    
    /**
     * Must run after initVM, because initTitlebar passes the view model's account and list to the
     * action bar.
     */
    private void quickInit() {
        setContentView(R.layout.main_taskmapview);
        initTitlebar();
        mBubbleFontSize = (int) getResources().getDimension(R.dimen.mapview_bubble_font_size);
        INDICATOR_TEXT_YOFFSET = (int) getResources().getDimension(R.dimen.mapview_bubble_font_offset);
        INDICATOR_INNER_TEXT_XOFFSET = (int) getResources().getDimension(R.dimen.mapview_samll_bubble_font_x_offset);
        INDICATOR_INNER_TEXT_YOFFSET = (int) getResources().getDimension(R.dimen.mapview_samll_bubble_font_y_offset);
    }

    /**
     * Builds the account and list drop-down and the create button. A null or 0 account id clears
     * both account and list. A null or 0 list id with a valid account clears only the list. Each
     * selection is saved through the view model.
     */
    private void initTitlebar()
    {
        mActionBar = new AccountSelectionActionBar(this, getActionBar());
        mActionBar.initActionDropDown();
        mActionBar.setAccountSelectionListener(new AccountSelectionActionBar.AccountSelectionListener() {
            @Override
            public void onAccountSelected(Long accountId, Long listId) {
                if (accountId == null || accountId == 0) {
                    mVM.setAccount(null);
                    mVM.setCurTaskList(null);
                }
                else {
                    mVM.setAccountId(accountId);
                    if (listId == null || listId == 0) {
                        mVM.setCurTaskList(null);
                    }
                    else {
                        mVM.setCurTaskList(listId.longValue());
                    }
                }
                mVM.saveAccountListSetting();
            }
        });
        addHeaderImageButton(mActionBar.getCustomContainer(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTask(null);
            }
        }, 0, R.drawable.icon_btn_add_dark, R.string.talkback_create_task);

        mActionBar.refresh(mVM.getAccount(), mVM.getCurTaskList());
    }

    /**
     * Adds an icon button to the right side of the container. The contentid string serves as both
     * its accessibility description and its title.
     */
    private ActionBarItemView addHeaderImageButton(ActionBarContainer headerBar, View.OnClickListener onClickListener,
                    int textId, int imgId, int contentid)
    {
        ActionBarItemView btn = new ActionBarItemView(this);
        headerBar.addRightView(btn);
        btn.setIcon(imgId);
        btn.setOnClickListener(onClickListener);
        btn.setContentDescription(getString(contentid));
        btn.setTitle(getString(contentid));
        return btn;
    }

    public void onDestroy() {
        // Releases receivers and map resources before the superclass tears down.
        release();

        super.onDestroy();
    }

    /**
     * mReleased is set first so pending refreshes and sync callbacks stop touching fields that are
     * nulled below.
     */
    private void release() {
        mReleased = true;
        if (mActionBar != null) {
            mActionBar.release();
            mActionBar = null;
        }

        mMapView.getHtcGMapController().removeAllGeoPoints();
        mMapView.setMyLocationOverlay(null);
        mMapView = null;

        mCurAccount = null;
        mCurTaskList = null;
        
        mMarkerFactory.release();
        mMarkerFactory = null;
        
        if(mOuterMarkerOverlay != null){
            mOuterMarkerOverlay.release();
            mOuterMarkerOverlay = null;
        }

        if(mHeaderUpdateReceiver != null) {
            unregisterReceiver(mHeaderUpdateReceiver);
            mHeaderUpdateReceiver = null;
        }

        if (mTaskUpdateReceiver != null) {
            unregisterReceiver(mTaskUpdateReceiver);
            mTaskUpdateReceiver = null;
        }
        if (mAboveMarkerOverlays != null) {
            if(mAboveMarkerOverlays.size() > 0){
                mAboveMarkerOverlays.clear();
            }
            mAboveMarkerOverlays = null;
        }
        
        if (mUnderMarkerOverlays != null) {
            if(mUnderMarkerOverlays.size() > 0){
                mUnderMarkerOverlays.clear();
            }
            mUnderMarkerOverlays = null;
        }
    }

    /**
     * Sets the flag that makes Listener_OnGroupTap ignore taps; AnimateRunnable.run clears it.
     */
    public void releaseMarkerPressedStatus()
    {
        mTapOnOuterMarker = true;
    }

    /**
     * Enables the location overlay if needed. It reports whether the overlay is missing, was
     * already on, has just been turned on, or could not be turned on for lack of a source.
     */
    private int enableMyLocation() {
        MyMapView.MyMyLocationOverlay myLocation = mMapView.getMyLocationOverlay();

        if (myLocation == null) {
            return MYLOCATION_NOT_AVALIABLE;
        }
        else if (!myLocation.isMyLocationEnabled()) {
            if (myLocation.enableMyLocation()) {
                return MYLOCATION_JUST_ENABLED;
            }
            else {
                return MYLOCATION_NO_SOURCE;
            }
        }
        else {
            return MYLOCATION_ENABLED;
        }
    }
   
    /**
     * Offers to open the system location source settings; the neutral button only closes the
     * dialog.
     */
    private void showLocationSourceWarningDialog() {
        final HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(this);
        db.setNeutralButton(R.string.va_cancel, null);
        db.setPositiveButton(R.string.local_nn_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

                dialog.dismiss();
            }
        });
        db.setTitle(R.string.locateme_disabled_dialog_title);
        db.setMessage(R.string.locateme_disabled_dialog_body);
        db.show();
    }
   
    /**
     * Dialogs are shown only when showWarningDialogs is true, which is the case only from the
     * locate-me menu item. The map animates after the first fix, and only when a network
     * connection is present.
     */
    private void moveToMyLocation(boolean showWarningDialogs) {
        // Find current location
        int enableResult = enableMyLocation();
        if (enableResult == MYLOCATION_NO_SOURCE) {
            if (Constants._DEBUG) Log.d(TAG, "Location sources disabled");
            // Show warning dialog here for: show dialog only when activity is in foreground.
            if (showWarningDialogs) {
                showLocationSourceWarningDialog();
            }
        } else if (enableResult == MYLOCATION_NOT_AVALIABLE) {
            if (Constants._DEBUG) Log.d(TAG, "MyLocationOverlay is not yet initialized");
        } else if (mMapView.getMyLocationOverlay() != null) {
            if (TaskListViewModel.isConnectToNetwork(this)) {
                mMapView.getMyLocationOverlay().runOnFirstFix(new Runnable() {
                    public void run() {
                        // The overlay's location is in integer microdegrees and is divided back
                        // into degrees for the map controller.
                        MyMapView.MyGeoPoint gp = new MyMapView.MyGeoPoint(
                                mMapView.getMyLocationOverlay().getMyLocation());
                        if (gp != null) {
                            HtcGMapGeoPoint hgp = new HtcGMapGeoPoint(gp.getLatitudeE6() / 1E6, gp.getLongitudeE6() / 1E6);
                            mMapView.getHtcGMapController().animateTo(hgp, new AnimateRunnable(TaskMapViewActivity.this));
                        }
                    };
                });
            } else {
                // Show warning dialog here for: show dialog only when activity is in foreground.
                if (showWarningDialogs) {
                    TaskListViewModel.showNetworkWarningDialog(this);
                }
            }
        }
    }

    /**
     * Turns location updates off only when the overlay exists and is currently enabled.
     */
    private void disableMyLocation() {
        MyMapView.MyMyLocationOverlay overlay =  mMapView.getMyLocationOverlay();

        if (overlay != null && overlay.isMyLocationEnabled()) {
            overlay.disableMyLocation();
        }
    }
    
    /**
     * Builds an id-to-place map of all stored places. It returns null when the query yields no
     * rows or any read fails, so callers treat null and empty the same.
     */
    private HashMap<Long, Place> getPlacesFromDB() {

        HashMap<Long, Place> mhmapPlace = null;

        Query q = Place.all(getBaseContext());
        Cursor cursor = q.fetch();

        if (cursor == null) {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            return mhmapPlace;
        }

        try {
            if(cursor.getCount() <= 0){
                return mhmapPlace;
            }

            mhmapPlace = new HashMap<Long, Place>(cursor.getCount());

            int nColumnI = cursor.getColumnIndexOrThrow("_id");
            int nColumnPOI = cursor.getColumnIndexOrThrow("POI");
            int nColumnAddress = cursor.getColumnIndexOrThrow("Address");
            int nColumnLatitude = cursor.getColumnIndexOrThrow("Latitude");
            int nColumnLongitude = cursor.getColumnIndexOrThrow("Longitude");

            cursor.moveToFirst();
            do {
                Place place = new Place (getApplicationContext());
                place.mPOI = cursor.getString(nColumnPOI);
                place.mAddress = cursor.getString(nColumnAddress);
                place.mLatitude = cursor.getLong(nColumnLatitude);
                place.mLongitude = cursor.getLong(nColumnLongitude);
                place.mId = cursor.getLong(nColumnI);

                mhmapPlace.put(place.mId, place);
            } while (cursor.moveToNext());
        } catch (Exception e) {

            if(_DEBUG){
                e.printStackTrace();
            }

            // A partly built map is discarded, so a failed read never yields an incomplete set of
            // places.
            mhmapPlace = null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        
        return mhmapPlace;
    }

    /**
     * Map point that carries the task and place it was built from. getTasksByGroup and
     * getPlaceIdByGroup cast every group point to this type, which holds because setTasksAndPlaces
     * adds only these.
     */
    private static class TaskMapGeoPoints extends HtcGMapGeoPoint {
        TempTask mTask = null;
        Place mPlace = null;
        public TaskMapGeoPoints(double fLatitude, double fLongitude, TempTask task, Place place) {
            super(fLatitude, fLongitude);
            mTask = task;
            mPlace = place;
        }
    }

    /**
     * Returns the task whose marker represents the group. With several tasks it keeps the first
     * with the highest priority and stops early at 2. Priorities [0, 1, 2, 1] pick index 2, and a
     * tie keeps the earlier task because the test is strict. Single-task groups use the pin
     * point's task.
     */
    public static TempTask getHighestPriorityOfGroup(HtcGMapGroup group) {
        TempTask cTask = null;
        TempTask[] tasks = getTasksByGroup(group);
        if (tasks != null && tasks.length > 1) {
            cTask = tasks[0];
            // Priority 2 is the highest, stop searching once found
            if (cTask.mPriority != 2) {
                for (int i = 1; i < tasks.length; i++) {
                    if (tasks[i].mPriority > cTask.mPriority) {
                        cTask = tasks[i];
                        if (cTask.mPriority == 2) {
                            break;
                        }
                    }
                }
            }
        }
        else {
            // Single point group: use the task of its pin point
            cTask = ((TaskMapGeoPoints) group.getPinPoint()).mTask;
        }

        return cTask;
    }

    /**
     * Light copy of the task fields that markers and taps need. When a cursor read fails, the
     * fields not yet read stay null.
     */
    public static class TempTask {
        public Long mId = null;
        public Long mAccountId = null;
        public Integer mPriority = null;

        TempTask(Cursor cursor) {
            try {
                mId = cursor.getLong(cursor.getColumnIndex("_id"));
                mAccountId = cursor.getLong(cursor.getColumnIndex("AccountId"));
                mPriority = cursor.getInt(cursor.getColumnIndex("Priority"));
            } catch (Exception e) {
                if (_DEBUG)
                    e.printStackTrace();
            }
        }

        TempTask(TodoTask task){
            mId = task.mId;
            mAccountId = task.mAccountId;
            mPriority = task.mPriority;
        }
    }

    /**
     * Sets the marker drawable only for groups entering the view, based on the group's
     * highest-priority task. Persisting and leaving groups are left as they are.
     */
    class Listener_OnPrepareGroup implements HtcGMapView.OnPrepareGroupsListener {
        @Override
        public void onPrepareGroups(ArrayList<? extends HtcGMapGroup> listComingGroups,
                                    ArrayList<? extends HtcGMapGroup> listPersistGroups,
                                    ArrayList<? extends HtcGMapGroup> listLeavingGroups) {
            TempTask cTask = null;
            if (listComingGroups != null) {
                for (HtcGMapGroup cGroup : listComingGroups) {
                    cTask = getHighestPriorityOfGroup(cGroup);
                    if (cTask != null) {
                        Drawable icPin = mMarkerFactory.getMarkerDrawable(cTask);
                        if (icPin != null) {
                            cGroup.setDrawable(icPin);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the queue of the calling thread's looper, so idle handlers added through it run on
     * that thread.
     */
    public MessageQueue getMessageQueue() {
        return Looper.myQueue();
    }

    public int getMarkerWidth() { return mMarkerWidth; }
    public int getMarkerHeight() { return mMarkerHeight; }
    public TaskMapMarkerFactory getMarkerFactory() { return mMarkerFactory; }

    /**
     * Needs the inflated layout and mVM, because the view model observer is registered last. The
     * outer marker overlay is added before the new-task overlay in the above-groups list.
     */
    private void initializeMapView() {
        mMapView = (HtcGMapView)findViewById(R.id.mapview);
        MyMapView.MyMyLocationOverlay myLocation = new MyMapView.MyMyLocationOverlay(this, mMapView);
        mMarkerFactory = new TaskMapMarkerFactory(this);
        mMapView.setMyLocationOverlay(myLocation);

        //Add outer browser marker overlay
        if (mShowOuterMarker) {
            mOuterMarkerOverlay = new TaskMapOuterMarkerOverlay(this);
            mAboveMarkerOverlays.add(mOuterMarkerOverlay);
            mNewTaskOverlay = new NewTaskOverlay(this);
            mAboveMarkerOverlays.add(mNewTaskOverlay);
        }
        
        if (mAboveMarkerOverlays.size() > 0) {
            mMapView.getGoogleMapsHelper().setOverlaysAboveGroups(mAboveMarkerOverlays);
         }
         
        if (mUnderMarkerOverlays.size() > 0) {
            mMapView.getGoogleMapsHelper().setOverlaysUnderGroups(mUnderMarkerOverlays);
        }

        //Add listeners.
        mMapView.getHtcGMapController().setNeedGroupDetails(true);
        mMapView.getHtcGMapController().setOnPrepareGroups(new Listener_OnPrepareGroup());
        mMapView.getHtcGMapController().setOnPostDrawGroupListener(new Listener_OnPostDrawGroup(getApplicationContext()));
        mMapView.getHtcGMapController().setOnGroupTapListener(new Listener_OnGroupTap());

        //Add zoomOut and zoomIn button
        mMapView.getHtcGMapController().setBuiltInZoomControls(true);
        //Listen the VM changes
        mVM.registerObserver(mOB);
    }

    /**
     * Copies the group's points into an array; a null group gives null.
     */
    private static HtcGMapGeoPoint[] fromGrouptoGeoPoint(HtcGMapGroup group) {
        if (group == null) {
            return null;
        }

        Collection<HtcGMapGeoPoint> geoPoints = group.getAllPoints();
        HtcGMapGeoPoint[] points = new HtcGMapGeoPoint[geoPoints.size()];

        return geoPoints.toArray(points);
    }

    private static TempTask[] getTasksByGroup(HtcGMapGroup group) {
        HtcGMapGeoPoint[] arrayGeoPoints = fromGrouptoGeoPoint(group);
        TempTask[] tasks = null;
        if (arrayGeoPoints != null && arrayGeoPoints.length > 0) {
            tasks = new TempTask[arrayGeoPoints.length];
            for (int i = 0; i < arrayGeoPoints.length; i++) {
                tasks[i] = ((TaskMapGeoPoints) arrayGeoPoints[i]).mTask;
            }
        }
        return tasks;
    }

    /**
     * Collects the distinct place ids of a group. Tasks at places 5, 5 and 9 give {5, 9}, in hash
     * map order. It returns null for a null or empty group.
     */
    private Long[] getPlaceIdByGroup(HtcGMapGroup group) {
        HtcGMapGeoPoint[] arrayGeoPoints = fromGrouptoGeoPoint(group);
        Long[] placeId = null;
        Collection<Long> cPlaceIds = null;
        if (arrayGeoPoints != null && arrayGeoPoints.length > 0) {
            HashMap <Long, Long> uniquePlaceId = new HashMap<Long, Long>();
            for (int i = 0; i < arrayGeoPoints.length; i++) {
                Long taskplaceID = ((TaskMapGeoPoints) arrayGeoPoints[i]).mPlace.mId;
                if (!uniquePlaceId.containsKey(taskplaceID)) {
                    uniquePlaceId.put(taskplaceID, taskplaceID);
                }
            }
            cPlaceIds = uniquePlaceId.values();
            if (cPlaceIds != null && cPlaceIds.size() > 0) {
                placeId = cPlaceIds.toArray(new Long[cPlaceIds.size()]);
            }
        }
        return placeId;
    }

    /**
     * Opens the list view with launchFrom 2. Place ids are added only for a tapped group, so menu
     * and Back launches show the unfiltered list.
     */
    private void startListView(HtcGMapGroup group) {
        Intent intent = TaskListViewActivity.getStartListViewIntent();
        intent.putExtra("launchFrom", 2);
        //the group info send to the list view.
        if (group != null) {
           Long[] placeIds = getPlaceIdByGroup(group);
           if(placeIds != null && placeIds.length>0){
               intent.putExtra(EXTRAS_PLACE_ID_SET, setLongtolong(placeIds));
           }
        }
        startActivity(intent);
     }

    /**
     * Ignores taps while an outer-marker animation is pending. A group of more than one task opens
     * the list view; a single task opens its detail view by content URI.
     */
    private class Listener_OnGroupTap implements HtcGMapView.OnGroupTapListener {
        @Override
        public void onTap(HtcGMapGroup group) {

            // Protect
            if (mTapOnOuterMarker) {
                return;
            }

            if (group.size() > 1) {
                startListView(group);
            }
            else {//group.size() == 1
                TaskMapGeoPoints geoPoint = (TaskMapGeoPoints) group.getPinPoint();
                if (geoPoint != null && geoPoint.mTask != null) {
                    Uri uri = ContentUris.withAppendedId(TodoTask.CONTENT_URI, geoPoint.mTask.mId);
                    openTask(uri);
                }
            }
        }
    }
    
    /**
     * Reads a declared field of this class by name, only when the security debug flag is on. It
     * returns null otherwise or when the lookup fails.
     */
    public static Object getInstanceField(Object instance, String fieldName) {
        if (Constants._SECURITY_DEBUG) {
            try {
                Field field = TaskMapViewActivity.class.getDeclaredField(fieldName);
                Object fieldObject = field.get(instance);
                return fieldObject;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }

    /**
     * Unboxes a Long array into a long array for intent extras; a null or empty input gives null.
     */
    public static long[] setLongtolong(Long[] input) {
        if (input == null || input.length == 0) {
          return null;
        }

        final long[] output = new long[input.length];
        for (int i = 0; i < input.length; i++) {
          output[i] = input[i];
        }
        return output;
    }
    /**
     * Boxes a long array into a Long array; a null or empty input gives null.
     */
    public static Long[] setlongtoLong(long[] input) {
        if (input == null || input.length == 0) {
            return null;
        }
        final Long[] output = new Long[input.length];
        for (int i = 0; i < input.length; i++) {
        output[i] = input[i];
        
    }
    return output;

}


    /**
     * Draws the task count on a group marker. The builder and char buffer are reused on each draw,
     * and the count is capped at "99+", so four chars are enough.
     */
    private static class Listener_OnPostDrawGroup implements HtcGMapView.OnPostDrawGroupListener {

        StringBuilder m_strBuilder = new StringBuilder(5);       //We won't display count more than "99+"
        char[] m_cBuffer = new char[4];     //"99+" has only 3 chars. 4 is safe.
        Paint m_paintText;
        public Listener_OnPostDrawGroup(Context context) {
            m_paintText = TaskMapMarkerFactory.getMarkerFontPaint(context);
        }

        @Override
        public void draw(Canvas canvas, HtcGMapGroup group, Drawable marker, int x, int y) {
            int nStrLen;
            // Counts above 99 are written as "99+"; 120 tasks shows "99+", and 7 shows "7".
            if (group.size() > 99) {
                m_cBuffer[1] = m_cBuffer[0] = '9';
                m_cBuffer[2] = '+';
                nStrLen = 3;

            }else{
                m_strBuilder.setLength(0);
                m_strBuilder.append(group.size());
                nStrLen = m_strBuilder.length();
                m_strBuilder.getChars(0, nStrLen, m_cBuffer, 0);
            }

            // The text is centered on x before the offset is added: a width of 20 at x = 100
            // starts at 90 plus INDICATOR_INNER_TEXT_XOFFSET.
            float textWidth =  m_paintText.measureText(m_cBuffer, 0, nStrLen);

            canvas.drawText(m_cBuffer, 0, nStrLen,
                    INDICATOR_INNER_TEXT_XOFFSET + (x - textWidth/2), INDICATOR_INNER_TEXT_YOFFSET + y, m_paintText);
        }
    }

    /**
     * Starts the detail view with request code 2. onActivityResult acts only on code 1, so this
     * result causes no map update.
     */
    public void openTask(Uri uri) throws ActivityNotFoundException
    {
        Intent intent = DetailDispatcher.getStartDetailViewIntent(null, getApplicationContext());
        intent.setData(uri);
        intent.putExtra("launchFrom", 2);
        startActivityForResult(intent, 2);
    }

    /**
     * One-shot idle handler: returning false removes it after its first run. It sizes the pin and
     * enables grouping, then notifies the view model so mOB performs the first marker refresh. It
     * also fills the action bar adapter.
     */
    private static class PostInit implements MessageQueue.IdleHandler {
        WeakReference<TaskMapViewActivity> mActivity = null;
        public PostInit(TaskMapViewActivity activity) {
            mActivity = new WeakReference<TaskMapViewActivity>(activity);
        }
        @Override
        public boolean queueIdle() {
            TaskMapViewActivity activity = mActivity.get();
            if (activity != null) {
                activity.setLocationMarker();
                
                if (_DEBUG) {
                    if (Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "onIdle");
                }

                activity.mVM.notifyChanged();
                activity.mIsDuringPostInit = false;
                activity.mActionBar.initAdapter(true, true);
            }
            return false;
        }
    }

    /**
     * Queues the post-init on the calling thread's queue, so it runs once that thread has no
     * pending messages.
     */
    protected void postInit() {

        getMessageQueue().addIdleHandler(new PostInit(this));

    }
    
    @Override
    public void onBackPressed() {
        // When launched with launchFrom 1, Back returns to an unfiltered list view and closes the
        // map instead of the default back behavior.
        if (1 == mLaunchFrom) {
            startListView(null);
            finish();
        } else {
            super.onBackPressed();
        }
    }
    public void resizeMap()
    {
        FrameLayout.LayoutParams paras = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        mMapView.setLayoutParams(paras);

    }

    /**
     * Clears the requery flag before starting the background refresh, so a change that arrives
     * meanwhile sets it again.
     */
    private void updateMapView() {
        mIsNeedRequery = false;
        refreshTasksAndPlaces();
    }

    /**
     * Animates to the filter place only when the view model filters by location with a mask other
     * than -1, and the place has both coordinates.
     */
    private void checkVMLocationFilterAndMove() {
        int filterGroup = mVM.getFilterGroup();
        int filterMask = mVM.getFilterMask();

        if (filterGroup == R.string.local_nn_location &&
                filterMask != -1) {
            // Found filter place
            Place place = QueryHelper.fromId(this, Place.class, mVM.getLocationFilterPlaceId());
            if (place != null && place.mLatitude != null && place.mLongitude != null) {
                HtcGMapGeoPoint gp = new HtcGMapGeoPoint(place.getLatitudeInDouble(), place.getLongitudeInDouble());
                mMapView.getHtcGMapController().animateTo(gp, new AnimateRunnable(this));
            }
        }
    }

    /**
     * RUNNING puts the action bar container into its updating state and FINISHED returns it to
     * state 0; other statuses are ignored. Calls after release are dropped.
     */
    public void OnSyncChanged(AsyncTask.Status statusCode) {
        if (mReleased)
            return;

        if (statusCode == AsyncTask.Status.RUNNING) {
            mSyncing = true;
            mActionBar.getCustomContainer().setUpdatingState(4);
        }

        else if (statusCode == AsyncTask.Status.FINISHED) {
            mActionBar.getCustomContainer().setUpdatingState(0);
            mSyncing = false;
        }
    }

    /**
     * Creates the view model and both receivers once. Then it applies the current intent, in order
     * of precedence: the due filter for the speak-upcoming flag, a notification reset, an explicit
     * account and optional list, and otherwise the saved preference state.
     */
    void initVM() {
        if (mVM == null) {
            // Init view model
            mVM = new TaskListViewModel(this);

            mVM.setOnSyncChangedListener(new OnSyncChangedListener() {
                @Override
                public void OnStatusChanged(AsyncTask.Status statusCode) {
                    OnSyncChanged(statusCode);
                }
            });

            mVM.setShowCompleted(false);

            //Register for task change event.
            mHeaderUpdateReceiver = new HeaderUpdateReceiver(this);
            // Registered with a broadcast permission, so only senders holding that permission
            // reach these receivers.
            registerReceiver(mHeaderUpdateReceiver, mHeaderUpdateReceiver.getFilter(),
                    "com.htc.permission.APP_DEFAULT", null);

            mTaskUpdateReceiver = new TaskUpdateReceiver(this);
            registerReceiver(
                    mTaskUpdateReceiver, TaskUpdateReceiver.getFilter(),
                    "com.htc.permission.APP_DEFAULT", null);
        }

        final Intent intent = this.getIntent();
        final Bundle extras = intent.getExtras();

        if (extras != null) {
            if (intent.getBooleanExtra("com.htc.task.HTC_SPEAK_UPCOMING", false)) {
                //Update filter due.
                mVM.getFilterOptions(R.string.filter_due);
                mVM.setFilter(2);
            }
            else if (extras.containsKey("com.htc.task.invoked_by_notification")) {
                //Reset notification.
                NotificationSingleton.getInstance().setHasNotification(false);
            }
            else if (extras.containsKey("com.htc.task.TASK_ACCOUNT_ID")) {
                // This intent contains the default account Id
                long accountId = extras.getLong("com.htc.task.TASK_ACCOUNT_ID");
                mVM.setAccountId(accountId);
                if (extras.containsKey("com.htc.task.TASK_TASKLIST_ID")) {
                    // If there is default taskList id...
                    long taskListId = extras.getLong("com.htc.task.TASK_TASKLIST_ID");
                    mVM.setCurTaskList(taskListId);
                }
            }
            else {
                mVM.initVMFromPreference(this);
            }
        }
        else {
            mVM.initVMFromPreference(this);
        }
    }
    
    public TaskListViewModel getVM() {
        return mVM;
    }
    
    /**
     * Reacts to deleted accounts and to deleted or updated lists. In the foreground it requeries
     * on the next idle moment; otherwise it sets mIsAccountAndListDirty for onResume.
     */
    private static class HeaderUpdateReceiver extends BroadcastReceiver implements MessageQueue.IdleHandler {
        private static final String INTENT_ACCOUNT_CHANGE = "com.htc.task.dm.Account.change";
        private static final String INTENT_LIST_CHANGE = "com.htc.task.dm.TaskList.change";
        
        WeakReference<TaskMapViewActivity> mActivity = null;

        public HeaderUpdateReceiver(TaskMapViewActivity activity) {
            mActivity = new WeakReference<TaskMapViewActivity>(activity);
        }
        
        public IntentFilter getFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(INTENT_ACCOUNT_CHANGE);
            filter.addAction(INTENT_LIST_CHANGE);
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (_DEBUG) Log.i(TAG, "AccDel intent");
            if (intent == null) { return; }
            TaskMapViewActivity activity = mActivity.get();
            if (activity != null) {
                String action = intent.getAction();
                // Intents without an action or without the SQL extra are ignored; the extra names
                // the database operation.
                if (TextUtils.isEmpty(action) || !intent.hasExtra("SQL")) {
                    return;
                }
                String sql = intent.getStringExtra("SQL");
                if (INTENT_ACCOUNT_CHANGE.equals(action)) {
                    if ("DELETE".equals(sql)) {
                        triggerUpdate(activity);
                    }
                } else if (INTENT_LIST_CHANGE.equals(action)) {
                    if ("DELETE".equals(sql) ||
                        "UPDATE".equals(sql)) {
                        triggerUpdate(activity);
                    }
                }
            }
        }
        
        public void triggerUpdate(TaskMapViewActivity activity) {
            if(activity.mIsInForeGround){
                activity.getMessageQueue().addIdleHandler(this);
            } else {
                activity.mIsAccountAndListDirty = true;
            }
        }

        /**
         * Runs once per queued call, because returning false removes the handler.
         */
        @Override
        public boolean queueIdle() {
            if (_DEBUG) Log.i(TAG, "AccDel queueIdle");
            TaskMapViewActivity activity = mActivity.get();
            if (activity != null) {
                activity.requeryAccountAndList();
            }
            return false;
        }
    }
    
    /**
     * Clears the dirty flag, reloads the account and list in the view model, and shows them in the
     * action bar.
     */
    protected void requeryAccountAndList() {
        mIsAccountAndListDirty = false;

        mVM.requeryAccountAndList();
        refreshActionBar();
    }
    
    /**
     * Reloads the action bar's cursor before showing the view model's current account and list.
     */
    protected void refreshActionBar() {
        if (_DEBUG) Log.i(TAG, "refreshTitleBar");
        mActionBar.updateCursor();
        Account curAccount = mVM.getAccount();
        TaskList curList = mVM.getCurTaskList();
        mActionBar.refresh(curAccount, curList);
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.taskmapview_menu, menu);
        return true;
    }
    /**
     * Returns false until the view model exists, so no menu is shown then. The complete and
     * incomplete items are shown opposite to the current show-completed mode.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = false;
        if (mVM == null) {
            if (Constants._DEBUG) {
                Log.d(TAG, "VM has not been initialized!");
            }
        }
        else {
            menu.findItem(R.id.menu_newtask).setVisible(false);
            menu.findItem(R.id.menu_locateme).setVisible(true);
            menu.findItem(R.id.menu_locations).setVisible(true);
            if (mVM.isShowCompletedMode()) {
                menu.findItem(R.id.menu_complete).setVisible(false); // existing show completed mode
                menu.findItem(R.id.menu_incomplete).setVisible(true);
            } else {
                menu.findItem(R.id.menu_complete).setVisible(true); // existing show incomplete mode
                menu.findItem(R.id.menu_incomplete).setVisible(false);
            }
            result = super.onPrepareOptionsMenu(menu);
        }
        return result;
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case R.id.menu_list:
            startListView(null);//from option menu not buble
            break;
        // The mode is saved to preferences before the view model is switched, so the choice
        // outlives this activity.
        case R.id.menu_complete: {
            SharedPreferences pref = getApplicationContext().getSharedPreferences("com.htc.task_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            String key = getApplicationContext().getResources().getString(R.string.key_show_complete_mode);
            editor.putBoolean(key, true);
            editor.apply();
            mVM.setShowCompleted(true);
            break;
        }
        case R.id.menu_incomplete: {
            SharedPreferences sp = getApplicationContext().getSharedPreferences("com.htc.task_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            String key = getApplicationContext().getResources().getString(R.string.key_show_complete_mode);
            editor.putBoolean(key, false);
            editor.apply();
            mVM.setShowCompleted(false);
            break;
        }
        case R.id.menu_locations:
            // Launch location list view
            Intent intentLocations = new Intent("com.htc.task.ACTION_VIEW_LOCATIONS");
            intentLocations.putExtra("launchFrom", 2);
            startActivity(intentLocations);
            break;
        case R.id.menu_newtask:
            createTask(null);
            break;
        case R.id.menu_locateme:
            moveToMyLocation(true);
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    /**
     * Starts task creation with request code 1, which onActivityResult handles. The place id is
     * added only when a place is given. A missing activity is logged instead of thrown.
     */
    public void createTask(Place inputPlace) {
        try {
            Intent intent = mVM.getCreateTaskIntent(2);
            if (inputPlace != null) {
                intent.putExtra("extra_task_place_id", inputPlace.mId);
            }

            // Always pass local account id
            intent.putExtra("com.htc.task.TASK_ACCOUNT_ID", LOCAL_ACCOUNT_ID);

            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            MyLog.logException(e);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful create (code 1) is handled. If the new task has a place with both
        // coordinates, the view model is filtered to that task and the point is stored. onResume
        // then animates to the point and, because of mIsNeedRequery, refreshes the markers.
        if(resultCode == RESULT_OK)
        {
            switch(requestCode) {
            case 1:
                //Get the task Id for animate to the location
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null && extras.containsKey("com.htc.task.TASK_TASK_ID")) {
                        long taskId = extras.getLong("com.htc.task.TASK_TASK_ID");
                        Query q = TodoTask.all(this.getApplicationContext());
                        q.filter("_id", "=", taskId);
                        TodoTask task = QueryHelper.fetchOne(
                                getApplicationContext(), q, TodoTask.class,
                                DatabaseHelper.getReadableDB(getApplicationContext()));
                        if (task != null && task.mPlaceId != null) {
                            Place place = QueryHelper.fromId(
                                    TaskMapViewActivity.this, Place.class, task.mPlaceId);
                            if (place != null && place.mLatitude != null && place.mLongitude != null) {
                                mVM.setFilterTaskId(taskId);
                                mForceDisplayNewTask = true;
                                mNewTaskPoint = new HtcGMapGeoPoint(place.getLatitudeInDouble(), place.getLongitudeInDouble());
                                mIsNeedRequery = true;
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * On task changes, refreshes markers and action bar at once in the foreground; otherwise it
     * sets mIsNeedRequery so onResume refreshes them.
     */
    private static class TaskUpdateReceiver extends BroadcastReceiver {
        private static final String INTENT_TASK_CHANGE = "com.htc.task.dm.TodoTask.change";

        WeakReference<TaskMapViewActivity> mActivity = null;

        public TaskUpdateReceiver(TaskMapViewActivity activity) {
            mActivity = new WeakReference<TaskMapViewActivity>(activity);
        }

        public static IntentFilter getFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(INTENT_TASK_CHANGE);
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (_DEBUG) Log.i(TAG, "TaskUpdateReceiver get task changed intent");

            if (intent == null) {
                return;
            }

            TaskMapViewActivity activity = mActivity.get();
            if (activity != null) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action))
                    return;
                if (!activity.mIsInForeGround) {

                    if (_DEBUG)
                        Log.d(TAG, "TaskUpdateReceiver get task changed intent . Queue it!");
                        
                    activity.mIsNeedRequery = true;

                }
                else {

                    if (_DEBUG)
                        Log.d(TAG, "TaskUpdateReceiver get task changed intent . Processing it!");
                        
                    activity.updateMapView();
                    activity.refreshActionBar();
                }
            }
        }
    }
    
    @Override
    protected void setupActionBarBackground() {
        // Styles the action bar for the current screen orientation.
        setupActionBarForTheme(mActionBar, getResources().getConfiguration().orientation);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return RequiredPermission;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return DesiredPermission;
    }
}
