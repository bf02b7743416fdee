/*
 * Lists saved places, each with a count of its open tasks due before the tomorrow instant, and
 * lets the user add, view, edit and delete them. The POI text of the last tapped or long-pressed
 * row is held in locationPOI. Delete, Edit and the location picker's result all look up a Place by
 * that text, and Add resets it to empty. Add and Edit start the location picker for a result.
 * receiveLocationDate then shows a POI input dialog, whose callback saves the Place and reloads
 * the list. onResume reruns the list query each time the screen comes back.
 */
package com.htc.task;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.ActionBarText;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.shared.orm.Query;
import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.adapter.LocationsAdapter;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.Place;
import com.htc.task.map.LocationPickerConst;
import com.htc.task.map.PlacePoiInputCheck;
import com.htc.task.util.GoToTopUtil;
import com.htc.task.util.QueryHelper;
import com.htc.task.widget.HtcStyleActivity;

import java.lang.reflect.Field;
import java.util.Calendar;

public class TaskLocationsActivity extends HtcStyleActivity {

    private static final String TAG = "TodoTask";
    private static final boolean _DEBUG = Constants._DEBUG;
    /**
     * Context menu item ids, which also serve as each item's order in the menu.
     */
    private static final int ACTION_DELETE = 10;
    private static final int ACTION_EDIT = 20;
    /**
     * Sent as initial_zoomlevel when a place is opened in the map view.
     */
    private static final int ZOOMRATIO = 17;
        
    LocationsAdapter mAdapter;
    HtcListView mListView;
    ActionBarExt mHeaderBar;
    View mHeaderView;
    EditText editText = null;
    String locationPOI = "";

    private GoToTopUtil mGoToTopUtil;
    private final int REQUEST_CODE_LOCATION_PICKER = 902;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tasklocationview);
        // Reads launchFrom from the intent that created the activity; onNewIntent itself runs only
        // for intents delivered to an already existing instance.
        onNewIntent(getIntent());
        initUI();
        setActionBar();
        // Created after initUI because it wraps mListView, which initListView assigns.
        mGoToTopUtil = new GoToTopUtil(mListView);
    }
    
    @Override
    protected void onPause() {
        mGoToTopUtil.disableGoToTop(this);
        super.onPause();
    }

    @Override
    public void onResume(){
        mGoToTopUtil.enableGoToTop(this);
        super.onResume();
        // Requeries on every resume, so places and counts changed while the screen was hidden are
        // shown.
        refreshListView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mLaunchFrom = intent.getIntExtra("launchFrom", 0);
    }

    protected void setActionBar() {

        mHeaderBar = new ActionBarExt(this, getActionBar());
        mHeaderBar.getCustomContainer().setBackUpEnabled(true);
        mHeaderBar.getCustomContainer().setBackUpOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Launch origins 1 and 2 go back to the previous screen. Any other value,
                // including 0 when the extra was absent, opens the task list with launchFrom 7.
                switch (mLaunchFrom) {
                    case 1:
                        TaskLocationsActivity.this.onBackPressed();
                        break;
                    case 2:
                        TaskLocationsActivity.this.onBackPressed();
                        break;
                    default:
                        startListView();
                        break;
                }
            }
        });

        ActionBarText headerText = new ActionBarText(this);
        headerText.setPrimaryText(getResources().getString(R.string.tasklistview_menu_manage_locations));
        headerText.setPrimaryVisibility(View.VISIBLE);
        
        mHeaderBar.getCustomContainer().addCenterView(headerText);
        
        ActionBarItemView btn = new ActionBarItemView(this);
        mHeaderBar.getCustomContainer().addRightView(btn);
        btn.setIcon(R.drawable.icon_btn_add_dark);
        btn.setContentDescription(getString(R.string.add_new_location));
        btn.setTitle(getString(R.string.add_new_location));
        btn.setOnClickListener(mAddBtnClickListener);
    }

    View.OnClickListener mAddBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (_DEBUG)
                Log.d(TAG, "Press Add button");
            // Cleared so the picker result is matched against an empty POI; an original place is
            // found then only if one has an empty POI.
            locationPOI = "";
            // Null coordinates ask the picker for a fresh location rather than an existing one.
            Intent intent = LocationPickerConst.getLocationPickerIntent(null, null);
            try {
                startActivityForResult(intent, REQUEST_CODE_LOCATION_PICKER);
            } catch (Exception e) {
                e.printStackTrace();
                Constants.hasLocationPicker(TaskLocationsActivity.this, true);
                Log.e(TAG, "Can't start LocationPicker!");
                TaskLocationsActivity.this.finish();
            }
        }
    };

    private void startListView() {
       Intent intent= TaskListViewActivity.getStartListViewIntent();
       intent.putExtra("launchFrom", 7);
       startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so its window does not outlive the activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        super.onDestroy();
        // Releases the adapter and drops the listeners and views this activity holds.
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
        mAddBtnClickListener = null;
        mListView.setOnItemClickListener(null);
        mOnItemClickListener = null;
        mHeaderView = null;
        mListView = null;
        if (mGoToTopUtil != null) {
            mGoToTopUtil.release(this);
            mGoToTopUtil = null;
        }
    }

    private void initUI() {
        initListView();
    }

    private void initListView() {
        mListView = (HtcListView) findViewById(R.id.listView);

        ViewGroup emptyView = (ViewGroup) findViewById(R.id.emptyView);
        mListView.setEmptyView(emptyView);
        // Starts with a null cursor; refreshListView supplies the real one from onResume.
        mAdapter = new LocationsAdapter(this, null, true);
        mListView.setAdapter(mAdapter);
        getResources();
        registerForContextMenu(mListView);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnCreateContextMenuListener(mOnCreateContextMenuListener);
    }

    private void refreshListView() {
        Calendar cal = TimezoneUtil.getTomorrowCalendarInUTC();
        //For rawQuery sql statement
        long dueDate = (cal.getTimeInMillis()/1000);    
        // A correlated subquery counts, for each place, tasks that are not complete, not deleted
        // and have a non-null DueDate earlier than dueDate. The result is exposed as the Count
        // column. dueDate is inserted into the SQL text as a plain number.
        String sql   = "SELECT *,(SELECT COUNT(*) FROM TodoTask"+
                " WHERE TodoTask.PlaceId = Place._id and Complete=0 and IsDeleted=0 and "
                +"DueDate IS NOT NULL and DueDate < "+dueDate+
                ") as Count FROM Place"; 
        
        Cursor cursor = DatabaseHelper.getInstance(getApplicationContext()).getReadableDatabase().rawQuery(sql, null);
        // changeCursor swaps in the new cursor and closes the previous one.
        mAdapter.changeCursor(cursor);
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (_DEBUG) {
                Log.d(TAG, "location management: tap on item " + id);
            }
            // The place is selected by the row's displayed POI text, not by the id argument.
            HtcListItem2LineText textView = (HtcListItem2LineText) view.findViewById(R.id.place_address);
            locationPOI = textView.getPrimaryCharSequence().toString();
            Query q = Place.all(getApplicationContext());
            q.filter("POI", "=", locationPOI);
            Place place = QueryHelper.fetchOne(getApplicationContext(), q, Place.class);
            // The map view opens only if a place with that POI exists; otherwise the tap does
            // nothing.
            if (place != null) {
                // Open Map view and show the place on the map
                Intent intent = new Intent("com.htc.task.ACTION_VIEW_TASK_MAPVIEW");
                intent.putExtra("initial_latitude", place.getLatitudeInDouble());
                intent.putExtra("initial_longitude", place.getLongitudeInDouble());
                intent.putExtra("initial_zoomlevel", ZOOMRATIO);
                intent.putExtra("initial_place_id", place.mId);
                startActivity(intent);
            }
           
       }
    };
    
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_LOCATION_PICKER) {
            // resultCode is not checked; receiveLocationDate returns early when the intent or its
            // extras are null.
            receiveLocationDate(intent);
        }
    }
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        try {
            switch (item.getItemId()) {
                case ACTION_DELETE: {
                    HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(this);
                    // The place is looked up again when OK is tapped, using locationPOI as it
                    // stands at that moment.
                    builder.setPositiveButton(R.string.va_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Query q = Place.all(TaskLocationsActivity.this);
                            q.filter("POI", "=", locationPOI);
                            Place oriPlace = QueryHelper.fetchOne(TaskLocationsActivity.this, q, Place.class,
                                    DatabaseHelper.getReadableDB(TaskLocationsActivity.this));
                            if (oriPlace != null) {
                                oriPlace.delete();
                                refreshListView();
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.va_cancel, null);
                    builder.setTitle(R.string.delete_location_dialog_title);
                    builder.setMessage(getResources().getString(R.string.delete_location_dialog_body, locationPOI));
                    // Kept in mDialog so onDestroy can dismiss it; the dismiss listener clears the
                    // field again.
                    mDialog = builder.create();
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mDialog = null;
                        }
                    });
                    mDialog.show();
                    break;
                }
                case ACTION_EDIT: {
                    Query q = Place.all(getApplicationContext());
                    q.filter("POI", "=", locationPOI);
                    Place place = QueryHelper.fetchOne(getApplicationContext(), q, Place.class);

                    if (place != null) {
                        Intent intent = LocationPickerConst.getLocationPickerIntent(place.getLatitudeInDouble(),
                                place.getLongitudeInDouble());

                        try {
                            startActivityForResult(intent, REQUEST_CODE_LOCATION_PICKER);
                        } catch (Exception e) {
                            // Same fallback as the Add button: mark the picker as missing and
                            // close the screen.
                            Constants.hasLocationPicker(this, true);
                            e.printStackTrace();
                            Log.e(TAG, "Can't start LocationPicker!");
                            TaskLocationsActivity.this.finish();
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "" + ex.getMessage());
        }
        // Returns false for every item, including the two it handles.
        return false;
    }
    private HtcAlertDialog mDialog = null;


    private int mLaunchFrom = 0;

    View.OnCreateContextMenuListener mOnCreateContextMenuListener = new View.OnCreateContextMenuListener() {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {

            // Only list rows produce a menu. The long-pressed row's POI becomes the target of a
            // later Delete or Edit.
            if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {

                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                HtcListItem2LineText textView = (HtcListItem2LineText) info.targetView.findViewById(R.id.place_address);
                // store poi into the locationPOI field
                locationPOI = textView.getPrimaryCharSequence().toString();
                menu.setHeaderTitle(locationPOI);
                menu.add(0, ACTION_DELETE, ACTION_DELETE, R.string.local_va_delete);
                menu.add(0, ACTION_EDIT, ACTION_EDIT, R.string.local_va_edit);
            }
        }
    };

    public void receiveLocationDate(Intent returnIntent){
        String newAddress = null;
        double newLatitude ;
        double newLongitude ;
        final Double fNewLatitude ;
        final Double fNewLongitude ;
        final String fNewAddress ;

        if (returnIntent == null) {
            if (_DEBUG)
                Log.d(TAG, "No intent from LocationPicker!");
            return;
        }
        Bundle bundle = returnIntent.getExtras();
        if (bundle == null) {
            if (_DEBUG)
                Log.d(TAG, "No extra data from LocationPicker!");
            return;
        }
        if (bundle.containsKey("RETURN_ADDRESS")) {
            newAddress = bundle.getString("RETURN_ADDRESS");
        }
        // getDouble returns 0.0 for a missing key, so an absent coordinate is stored as 0.
        newLongitude = bundle.getDouble("RETURN_LONGITUDE");
        newLatitude = bundle.getDouble("RETURN_LATITUDE");

        fNewLatitude = Double.valueOf(newLatitude);
        fNewLongitude = Double.valueOf(newLongitude);
        fNewAddress = newAddress;
        Query q = Place.all(this);
        q.filter("POI", "=", locationPOI);
        // The original place is fetched before the dialog opens, so the callback keeps this lookup
        // even if locationPOI changes later.
        final Place oriPlace = QueryHelper.fetchOne(TaskLocationsActivity.this, q, Place.class,
                DatabaseHelper.getReadableDB(TaskLocationsActivity.this));

        // check POI format
        final PlacePoiInputCheck poiInput = new PlacePoiInputCheck();
        poiInput.setOnPoiReceiver(new PlacePoiInputCheck.OnPoiReceiver() {

            @Override
            public void OnPoiReceive(String poi) {
                Place place = new Place(TaskLocationsActivity.this);
                try {
                    // When a place matched, its mId is copied to the new Place before put;
                    // otherwise the Place keeps the id it was constructed with.
                    if(oriPlace != null)  place.mId = oriPlace.mId;
                    // A null or empty address is stored as an empty string.
                    if(!TextUtils.isEmpty(fNewAddress)) {
                        place.mAddress = fNewAddress;                 
                    } else {
                        place.mAddress = "";
                    }
                    place.mPOI = poi;
                    place.setLatitudeInDouble(fNewLatitude);
                    place.setLongitudeInDouble(fNewLongitude);
                    place.put();
                } catch (Exception e) {
                    // A failed save leaves place null, which reopens the POI dialog with the
                    // entered text and a true flag.
                    place = null;
                }
                if (place != null) {
                    refreshListView();
                } else {
                    poiInput.showCreateListDialog(TaskLocationsActivity.this, poi, true);
                }
            }
        });
        // The dialog starts from the current locationPOI, which is empty after Add, with a false
        // flag; OnPoiReceive then gets the POI the user enters.
        poiInput.showCreateListDialog(TaskLocationsActivity.this, locationPOI, false);
    }
    
    /**
     * Works only while Constants._SECURITY_DEBUG is set. It reads the named field, declared on
     * this class, from target; any reflection failure or a cleared flag returns null.
     */
    public static Object getInstanceField(Object target, String fieldName) {
        if (Constants._SECURITY_DEBUG) {
            try {
                Field field;
                field = TaskLocationsActivity.class.getDeclaredField(fieldName);
                return field.get(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    @Override
    protected void setupActionBarBackground(){
        // Reapplies the action bar theme for the current orientation.
        setupActionBarForTheme(mHeaderBar, getResources().getConfiguration().orientation);
    }
    /**
     * Both lists hold only fine location, so the required and desired permissions are the same.
     */
    private static String[] RequiredPermission = new String[] {
        Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static String[] DesiredPermission = new String[] {
        Manifest.permission.ACCESS_FINE_LOCATION
    };
    @Override
    protected String[] getRequiredPermissions() {
        return RequiredPermission;
    }
    @Override
    protected String[] getDesiredPermissions() {
        return DesiredPermission;
    }
}
