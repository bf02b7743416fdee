/*
 * Binds the location field of a task editor. It inflates the row and wires up three controls: an
 * autocomplete box backed by a cursor of stored places, a picker button and a delete button. It
 * keeps the task's PlaceId and PlacePOI in step with the selected place. newView must run before
 * bindView because it sets the context, adapter and address area, and setCurrentTask must come
 * before bindView because initUI reads mTask. When the selected place has no address, a worker
 * thread resolves one and posts it to a handler that saves it and refreshes the row; coordinates
 * returned by the map picker are held until a POI callback supplies a tag and then saved.
 */
package com.htc.task.field.viewbinder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcAutoCompleteTextView;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.shared.orm.Query;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.TaskEditActivity;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.Place;
import com.htc.task.dm.TodoTask;
import com.htc.task.field.adapter.TaskFieldsAdapter;
import com.htc.task.map.LocationPickerConst;
import com.htc.task.map.LocationSelectionAdapter;
import com.htc.task.map.PlacePoiInputCheck;
import com.htc.task.util.ListViewUtil;
import com.htc.task.util.QueryHelper;
import com.htc.task.util.TaskColumnLocMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LocationViewBinder implements TaskFieldsAdapter.ViewBinder {
    private static final String TAG = "LocationViewBinder";
    private static final boolean _DEBUG = Constants._DEBUG;

    public static final String EXTRA_ADDRESS = "extra_address";
    private Place mCurrentPlace = null;
    private View mView = null;
    private LinearLayout mAddressLayout;
    private Context mContext;
    /**
     * Address and coordinates taken from the picker result by receiveLocationDate, held until a
     * tag arrives; inputNewLocationToDB copies them into the new Place, and the address may be
     * null when the result carried none.
     */
    private String mNewAddress ="";
    private Double mNewLongitude = null;
    private Double mNewLatitude =null ;
    private HtcAutoCompleteTextView mTextView;
    private TodoTask mTask= null;
    /**
     * Non-null while an address lookup is running; the runnable posts its result only while this
     * is still set, so clearing it discards a pending answer.
     */
    private Thread mAddressQueryThread = null;
    private Handler mMessageHandler =null;
    private PlacePoiInputCheck mPoiCheck = null;
    /**
     * Turns changeUIByNewData into a no-op once release has dropped the views and context.
     */
    private boolean mIsReleased = false;
    private HtcAlertDialog mHtcAlertDialogForBuilder = null;
    /**
     * Counts lookup threads started; once it reaches 3, an empty address shows the no-address text
     * instead of starting another thread, and a successful insert resets it to 0.
     */
    private int mAddressQueryTimes = 0;
    private PlaceAdapter mPlaceAdapter = null;
    /**
     * Written by PlaceAdapter.convertToString when a suggestion becomes text, then read by the
     * item click listener to find that place by POI.
     */
    private String mClickItemPoi = null;
    /**
     * Set when the text box is filled by code or from a suggestion, so the filter pass that this
     * text change triggers skips its query; that pass or clearing the place resets it.
     */
    private boolean mSelectedItemFromIME = false;

    /**
     * Resolves an address off the main thread; the weak reference keeps a pending thread from
     * holding the binder alive.
     */
    private static class AddressQueryRunnable implements Runnable {

        WeakReference<LocationViewBinder> mParent;

        AddressQueryRunnable(LocationViewBinder parent) {
            mParent = new WeakReference<LocationViewBinder>(parent);
        }
        @Override
        public void run() {
            LocationViewBinder parent = mParent.get();
            if (null != parent) {
                Place place = parent.getCurrentPlace();
                // Check the currentPlace is not null
                if (null != place) {
                    if (null==place.mAddress) {
                        place.mAddress = "";
                    }
                    // The coordinates are stored as longs and are divided by Place.RATIO_1E6 to
                    // get the double form the address lookup takes.
                    Long latitude = place.mLatitude, longitude = place.mLongitude;
                    String address=LocationPickerConst.getAddressByPlace(
                            latitude / Place.RATIO_1E6,
                            longitude / Place.RATIO_1E6,parent.mContext);
                    // The id and raw long coordinates go along with the address so the handler can
                    // check that the answer still matches the place that was queried.
                    Bundle bundle = new Bundle();
                    bundle.putString("Address",address);
                    bundle.putLong("_id", place.mId);
                    bundle.putLong("Latitude",latitude);
                    bundle.putLong("Longitude",longitude);
                    Message message = new Message();
                    // 0 equals GET_ADDRESS, the only case the handler processes.
                    message.what = 0;
                    message.setData(bundle);
                    Handler handler = parent.mMessageHandler;
                    // After release, or after the place is removed, the thread reference or
                    // handler is null and the result is dropped here.
                    if (null != parent.mAddressQueryThread && null != handler) {
                        handler.sendMessage(message);
                    }
                }
            }
        }
    }
    private WeakReference<Activity> mActivity;
    /**
     * The activity is held weakly so the binder does not keep it alive; the POI check is created
     * immediately so its callback is ready before any picker result arrives.
     */
    private LocationViewBinder(Activity activity) {
        mActivity= new WeakReference<Activity>(activity);
        initializePoiCheck();
    }

    /**
     * Each call builds a fresh binder; nothing is cached or shared between rows.
     */
    public static LocationViewBinder getInstance(Activity activity) {
        return new LocationViewBinder(activity);
    }

    /**
     * Creates the POI check only once and routes every tag it reports to
     * checkAllowanceLocationTag; it returns true in every case, and receiveLocationDate calls it
     * again because release nulls mPoiCheck.
     */
    private boolean initializePoiCheck() {
        if (null==mPoiCheck) {
            mPoiCheck = new PlacePoiInputCheck();
            mPoiCheck.setOnPoiReceiver(new PlacePoiInputCheck.OnPoiReceiver() {
                @Override
                public void OnPoiReceive(String poi) {
                    checkAllowanceLocationTag(poi);
                }
            });
        }
        return true;
    }

    @Override
    public void bindView(TaskFieldsAdapter adapter, int position, View view) {
        String columnName = adapter.getColumnName(position);
        mView = view;
        TaskColumnLocMap.setColumnName(view, columnName);
        initUI();
    }

    @Override
    public View newView(ViewGroup parent) {
        // init has to come first so mContext and the suggestion adapter exist before the widgets
        // are wired.
        init(parent.getContext());
        View view = TaskFieldsAdapter
                .inflateWithBaseListItem(parent,
                        R.layout.common_taskfield_input_with_button,
                        new int[] { R.layout.specific_taskfield_location }, true);
        mAddressLayout = (LinearLayout) view.findViewById(R.id.address_area);
        ((HtcImageButton)mAddressLayout.findViewById(R.id.delete_location)).setIconResource(R.drawable.icon_btn_cancel_light);
        ((HtcImageButton)mAddressLayout.findViewById(R.id.delete_location)).setContentDescription(view.getContext().getString(R.string.local_va_delete));
        return view;
    }

    @Override
    public void release() {
        mIsReleased = true;
        mContext = null;
        mCurrentPlace = null;
        mView =null;
        mTask = null;
        mAddressQueryThread = null;
        mMessageHandler = null;
        mPoiCheck = null;
        mAddressLayout = null;
        if(mPlaceAdapter != null){
            mPlaceAdapter.release();
            mPlaceAdapter = null;
        }
        closeDialog();
    }

    /**
     * The finally block clears the field even if dismiss throws, so later calls do not touch the
     * old dialog again.
     */
    public void closeDialog() {
        if (mHtcAlertDialogForBuilder != null) {
            if (_DEBUG) {
                Log.d(TAG, "close mHtcAlertDialogBuilder");
            }
            try {
                if (mHtcAlertDialogForBuilder.isShowing()) {
                    mHtcAlertDialogForBuilder.dismiss();
                }
            } finally {
                mHtcAlertDialogForBuilder = null;
            }
        }
    }

    public void setAddressLayout(LinearLayout address){
        mAddressLayout = address;
    }

    public Place getCurrentPlace(){
        return mCurrentPlace;
    }

    public static final int GET_ADDRESS = 0 ;
    private void init(Context context){
        mContext =context;
        mPlaceAdapter = new PlaceAdapter(mContext, null);
    }

    public static final String LOG_TAG = "LocationViewBinder";
    /**
     * Builds a place from the tag and the picker data and first lets replaceLocationData merge it
     * into the current place; a new row is written only when no merge happened. If that write
     * throws, the create dialog is shown again with the tag and the row stays as it was. On
     * success, the lookup counter restarts and the row shows the new place.
     */
    private void inputNewLocationToDB(String newTag) {
        // Empty Place
        Place place = new Place(mContext);
        place.mPOI = newTag;
        place.mAddress = mNewAddress;
        place.setLongitudeInDouble(mNewLongitude);
        place.setLatitudeInDouble(mNewLatitude);
        // Check the coordinate and tag is the same with current place
        if (replaceLocationData(place)==false) {
            boolean getException = false;
            try {
                place.put();
            } catch (Exception e) {
                mPoiCheck.showCreateListDialog(mContext, newTag, true);
                getException = true;
                e.printStackTrace();
            }
            if (!getException) {
                mAddressQueryTimes = 0;
                changeUIByNewData(place,true);
            }
        }
    }

    /**
     * Returns true when no new row is needed. If both tag and coordinates match, nothing changes.
     * If exactly one of them matches, the current place takes all four new values and is saved.
     * Example: current "Home" at (1,2) and new "Home" at (3,4) give a matching tag, so the stored
     * row moves to (3,4). It returns false with no current place, when neither matches, or when
     * the save throws.
     */
    private boolean replaceLocationData(Place newPlace){
        boolean result = false ;
        // Check the coordinate and tag is the same with current place
        if (mCurrentPlace != null) {
            boolean sameLongiAndLati = false;
            if (newPlace.mLatitude.equals(mCurrentPlace.mLatitude)
                    && newPlace.mLongitude.equals(mCurrentPlace.mLongitude)) {
                sameLongiAndLati = true;
            }
            boolean sameTag = newPlace.mPOI.equals(mCurrentPlace.mPOI);
            if (sameTag && sameLongiAndLati) {
                result = true;
            }else if (sameTag || sameLongiAndLati){
                mCurrentPlace.mAddress = newPlace.mAddress;
                mCurrentPlace.mLongitude = newPlace.mLongitude;
                mCurrentPlace.mLatitude = newPlace.mLatitude;
                mCurrentPlace.mPOI = newPlace.mPOI;
                try {
                    mCurrentPlace.put();
                    changeUIByNewData(mCurrentPlace,true);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result ;
    }
    /**
     * The area is shown only when a place is selected; with show true and no place, it is hidden
     * instead.
     */
    public void setAddressVisibility(boolean show){
        if(mAddressLayout == null){
            if (Constants._DEBUG){
                Log.w(LOG_TAG,"mAddressLayout is null , can't setAddressVisibility");
            }
            return;
        }

        if (show) {
            if (mCurrentPlace != null) {
                mAddressLayout.setVisibility(View.VISIBLE);
            }else {
                if (mAddressLayout.getVisibility()!=View.GONE) {
                    mAddressLayout.setVisibility(View.GONE);
                }
            }
        }else {
            mAddressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Central update: it makes the place current, fills the address line, optionally rewrites the
     * text box, then syncs the task fields and may start an address lookup. A null place clears
     * all of these.
     */
    public void changeUIByNewData(Place place,Boolean modifyTextView){
        if(mIsReleased) {
            if(Constants._DEBUG)
                Log.d(LOG_TAG,"Can't apply changeUIByNewData due to LocationViewBinder is released");
            return;
        }
        mCurrentPlace = place;
        TextView addressText = (TextView)mAddressLayout.findViewById(R.id.location_address);
        HtcImageButton deleteButton = (HtcImageButton)mAddressLayout.findViewById(R.id.delete_location);
        LinearLayout addressArea = mAddressLayout;
        if (addressText != null) {
            if (place !=null) {
                if (!TextUtils.isEmpty(place.mAddress)) {
                    addressText.setText(place.mAddress);
                } else {
                    // An empty address shows the loading text while a lookup runs; the lookup
                    // branch below replaces it with no-address text when no thread can start.
                    addressText.setText(mContext.getText(R.string.bubble_loading));
                }
                addressArea.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);

            }else {
                addressText.setText("");
                addressArea.setVisibility(View.GONE);
            }
        }
        if (modifyTextView && mTextView != null) {
            // The flag is raised before setText so the filter pass caused by this text change
            // returns no suggestions.
            mSelectedItemFromIME = true;
            if (place != null) {
                mTextView.setText(place.mPOI);
            } else {
                mTextView.setText("");
            }
        }

        // When the task is null, the view is already updated, but the task fields and the address
        // lookup are skipped.
        if (null == mTask) {
            Log.e(LOG_TAG,"Current Task is null ! Can't finish changeUIByNewData !");
            return;
        }

        // PlaceId and PlacePOI are written only when the id differs, so rebinding the same place
        // leaves the task unchanged.
        Long currentTaskPlaceID =(Long) mTask.get("PlaceId");
        if (mCurrentPlace != null) {
            if (currentTaskPlaceID == null) {
                if (mCurrentPlace !=null ) {
                    mTask.set("PlaceId", mCurrentPlace.mId);
                    mTask.set("PlacePOI", mCurrentPlace.mPOI);
                }
            } else if(!currentTaskPlaceID.equals(mCurrentPlace.mId)){
                mTask.set("PlaceId", mCurrentPlace.mId);
                mTask.set("PlacePOI", mCurrentPlace.mPOI);
            }
            // if There isn't address , the new thread will query it
            if (TextUtils.isEmpty(mCurrentPlace.mAddress)) {
                // If the mAddressQueryThread==null , create a query thread and query address
                if (mAddressQueryThread == null && mAddressQueryTimes < 3) {
                    // Example: a fourth call with an empty address finds the counter at 3, so the
                    // else branch shows the bracketed no-address text.
                    initMassageHendler();
                    mAddressQueryThread = new Thread(new AddressQueryRunnable(LocationViewBinder.this));
                    mAddressQueryThread.start();
                    mAddressQueryTimes++;
                } else {
                    if (addressText != null) {
                        addressText.setText(R.string.no_address_with_brackets);
                    }
                }
            }
        } else{
            // Dropping the reference makes a running lookup skip its post at the check in the
            // runnable.
            if (null != mAddressQueryThread) {
                mAddressQueryThread = null;
            }
            if (currentTaskPlaceID != null) {
                mTask.set("PlaceId", null);
                mTask.set("PlacePOI", null);
            }
            // Reset so the next typed text filters normally.
            mSelectedItemFromIME=false;
        }
    }

    /**
     * Created lazily on the calling thread; the no-argument Handler uses that thread's looper, so
     * results from the worker are handled where changeUIByNewData runs.
     */
    private void initMassageHendler(){
        if (null ==mMessageHandler) {
            mMessageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle;
                    switch (msg.what){
                        case GET_ADDRESS:
                            bundle = msg.getData();
                            if (bundle!= null) {
                                // Rebuilds the queried place from the bundle; keys that are absent
                                // leave the new Place's defaults in place.
                                Place newPlace = new Place(mContext);
                                if (bundle.containsKey("Address")) {
                                    newPlace.mAddress = bundle.getString("Address");
                                }
                                if (bundle.containsKey("_id")) {
                                    newPlace.mId= bundle.getLong("_id");
                                }
                                if (bundle.containsKey("Latitude")) {
                                    newPlace.mLatitude = bundle.getLong("Latitude");
                                }
                                if (bundle.containsKey("Longitude")) {
                                    newPlace.mLongitude = bundle.getLong("Longitude");
                                }

                                // The stored row gets the address only if its id and coordinates
                                // still match, so a row moved in the meantime is not given the
                                // address of its old coordinates.
                                Place oldPlace =
                                        QueryHelper.fromId(mContext, Place.class, newPlace.mId);
                                if (oldPlace != null) {
                                    // check and set the new address to old place in DB
                                    // Check the old place is the same with the new place
                                    if (isSimilarPlace(newPlace, oldPlace)) {
                                        oldPlace.mAddress = newPlace.mAddress;
                                        try {
                                            oldPlace.put();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else{
                                    Log.w(TAG,"Old place is gone , can't add address in it !");
                                }

                                // Clearing the slot lets a later place with an empty address start
                                // a new lookup.
                                mAddressQueryThread = null;
                                // check and push the address to current place
                                Place place = mCurrentPlace;
                                // The in-memory place is updated only if it is still the queried
                                // one; passing false leaves the text box alone.
                                if (place != null && isSimilarPlace(place, newPlace)) {
                                    place.mAddress = newPlace.mAddress;
                                    changeUIByNewData(place, false);
                                }
                            }
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
    }
    /**
     * True exactly when id, latitude and longitude are all equal; POI and address are ignored.
     */
    public boolean isSimilarPlace(Place oldPlace, Place newPlace) {
        return !(!oldPlace.mId.equals(newPlace.mId)
                || !oldPlace.mLatitude.equals(newPlace.mLatitude)
                || !oldPlace.mLongitude.equals(newPlace.mLongitude));
    }
    /**
     * An empty tag reopens the create dialog (flag false) instead of saving; any other tag goes on
     * to be stored.
     */
    private void checkAllowanceLocationTag(String newTag) {
        if (newTag.equals("")){
            mPoiCheck.showCreateListDialog(mContext, newTag, false);
        }else{
            inputNewLocationToDB(newTag);
        }
    }

    public static final String EXTRA_RETURN_LOCATION = "RETURN_LOCATION";
    public static final String EXTRA_RETURN_ADDRESS = "RETURN_ADDRESS";
    public static final String EXTRA_RETURN_LONGITUDE = "RETURN_LONGITUDE";
    public static final String EXTRA_RETURN_LONGITUDE_TEXT = "RETURN_LONGITUDE_TEXT";
    public static final String EXTRA_RETURN_LATITUDE = "RETURN_LATITUDE";
    public static final String EXTRA_RETURN_LATITUDE_TEXT = "RETURN_LATITUDE_TEXT";
    public static final String EXTRA_RETURN_RESULT = "RETURN_STATUS";
    public static final String EXTRA_RETURN_URL = "RETURN_URL";
    public static final String EXTRA_RETURN_ZOOM = "RETURN_ZOOM";
    public static final String EXTRA_RETURN_EXTRA_DATA = "RETURN_EXTRA_DATA";

    public static final String EXTRA_RETURN_OK = "OK";
    public static final String EXTRA_RETURN_FAIL = "FAIL";

    /**
     * Reads the picker result. A missing address becomes null, and missing coordinates read as 0.0
     * because of the getDouble default. It then opens the POI dialog prefilled with the current
     * text; its callback saves the place later. It returns false only when the intent has no
     * extras.
     */
    public boolean receiveLocationDate(Intent returnIntent){
        boolean result = false;
        Bundle extras = returnIntent.getExtras();
        if (extras != null) {
            if (extras.containsKey(EXTRA_RETURN_ADDRESS)) {
                mNewAddress = extras.getString(EXTRA_RETURN_ADDRESS);
            } else{
                mNewAddress = null;
            }

            mNewLongitude = extras.getDouble(EXTRA_RETURN_LONGITUDE);
            mNewLatitude = extras.getDouble(EXTRA_RETURN_LATITUDE);
            initializePoiCheck();
            Activity activity=mActivity.get();
            if(null!=mPoiCheck)
                mPoiCheck.showCreateListDialog(activity.getApplicationContext(), getEditTextString(),false);
            result = true;
        }
        return result ;
    }

    /**
     * Looks the text view up lazily if bindView has not done so yet; it returns an empty string,
     * never null, when there is no view or no text.
     */
    public String getEditTextString(){
        if (mTextView == null && mView !=null) {
            mTextView = (HtcAutoCompleteTextView) mView.findViewById(R.id.autocompletetextview);
        }
        String text = "";
        if (mTextView == null) {
            text = "";
        }else {
            Editable editable = mTextView.getText();
            if (editable != null) {
                text = editable.toString();
            }else {
                text = "";
            }
        }
        return text;
    }

    /**
     * Shows the stored-location choices. Row 0 calls initLocationPicker with false. Row 1 calls it
     * with true, but only when a place is selected. Any other row, and row 1 when no place is
     * selected, is taken as a POI name and looked up by an exact match.
     */
    private void startLocationSelection() {
        final TaskEditActivity activity = (TaskEditActivity) mActivity.get();
        if (activity != null) {
            HtcAlertDialog.Builder  builder = new HtcAlertDialog.Builder(mContext);
            builder.setTitle(R.string.location_selection);
            final LocationSelectionAdapter adapter =
                    LocationSelectionAdapter.getSelectionOptions(mContext, mCurrentPlace, true);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        activity.initLocationPicker(false);
                    } else if (which == 1 && mCurrentPlace != null) {
                        activity.initLocationPicker(true);
                   } else {
                        String selectedPOI = (String)adapter.getItem(which);
                        Place newPlace;
                        Query q = Place.all(mContext);
                        q.filter("POI", "=", selectedPOI);
                        newPlace = QueryHelper.fetchOne(mContext, q, Place.class);
                        if (newPlace != null) {
                            changeUIByNewData(newPlace, true);
                        }
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.va_cancel, null);
            // Kept so closeDialog and release can dismiss it later.
            mHtcAlertDialogForBuilder = builder.create();
            mHtcAlertDialogForBuilder.show();
        }
    }

    private void initUI(){
        // map picker button
        HtcImageButton pickerButton = (HtcImageButton)mView.findViewById(R.id.imagebutton);
        pickerButton.setIconResource(R.drawable.icon_btn_check_in_light);
        pickerButton.setContentDescription(pickerButton.getContext().getString(R.string.talkback_add_location));
        getReceiverTextView();

        // The icon width is cut to an int and used to widen the picker button's touch area next to
        // the text box.
        float iconWidth = (int) mView.getContext().getResources().getDimension(R.dimen.list_item_icon_width);
        ListViewUtil.setBtnTouchDelegateWithElementHeight(mView, pickerButton, mTextView,(int)iconWidth);
        // reload the current place when the task points to a different one
        if (mTask.mPlaceId != null && (mCurrentPlace == null || !mTask.mPlaceId.equals(mCurrentPlace.mId))) {
            Query q = Place.all(mContext);
            q.filter("_id", "=", mTask.mPlaceId);
            mCurrentPlace = QueryHelper.fetchOne(mContext, q, Place.class, DatabaseHelper.getReadableDB(mContext));
        }

        if (null != mCurrentPlace) {
            changeUIByNewData(mCurrentPlace,true);
        }
        pickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored place at all, the picker opens directly; otherwise the selection
                // dialog lists the choices.
                Query q = Place.all(mContext);
                Place place= QueryHelper.fetchOne(mContext, q, Place.class);
                if (place == null) {
                    final TaskEditActivity activity = (TaskEditActivity) mActivity.get();
                    if (activity != null) {
                        activity.initLocationPicker(false);
                    }
                } else {
                    startLocationSelection();
                }
            }
        });

        HtcImageButton deleteButton = (HtcImageButton)mAddressLayout.findViewById(R.id.delete_location);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null clears the current place, empties the text box and removes PlaceId
                // and PlacePOI from the task.
                if (mCurrentPlace != null) {
                    changeUIByNewData(null, true);
                }
            }
        });

    }

    /**
     * Must run before bindView; when the task has no PlaceId, the previously current place is left
     * unchanged.
     */
    public void setCurrentTask(TodoTask cTask, Context context) {
        mTask = cTask;
        if (mTask.mPlaceId != null) {
            Query q = Place.all(context);
            q.filter("_id", "=", mTask.mPlaceId);
            mCurrentPlace = QueryHelper.fetchOne(context, q, Place.class, DatabaseHelper.getReadableDB(context));
        }
    }

    public boolean isCurrentPlaceSetted() {
        return null != mCurrentPlace;
    }

    /**
     * Null when no place is selected; the same holds for the longitude getter.
     */
    public Double getCurrentLatitude() {
        return (mCurrentPlace == null ? null : mCurrentPlace.getLatitudeInDouble());
    }

    public Double getCurrentLongitude() {
        return (mCurrentPlace == null ? null : mCurrentPlace.getLongitudeInDouble());
    }
    private HtcAutoCompleteTextView getReceiverTextView() {
        mTextView = (HtcAutoCompleteTextView)mView.findViewById(R.id.autocompletetextview);
        mTextView.setOnItemClickListener(editToItemClickListner);
        mTextView.setAdapter(mPlaceAdapter);
        mTextView.setInputType(android.text.InputType.TYPE_CLASS_TEXT|android.text.InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        // A threshold of 1 starts filtering after the first typed character.
        mTextView.setThreshold(1);
        mTextView.setHint(R.string.hint_task_location);
        mTextView.enableDropDownMinWidth(false);
        return mTextView;
    }

    private AdapterView.OnItemClickListener editToItemClickListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A row whose id is -1 opens the location picker instead of selecting a stored place.
            if (id == -1) {
                final TaskEditActivity activity = (TaskEditActivity) mActivity.get();
                if (activity != null) {
                    activity.initLocationPicker(false);
                }
            }else{
                // mClickItemPoi was set by convertToString when the clicked row was turned into
                // text, just before this callback.
                Query q = Place.all(mContext);
                q.filter("POI", "=", mClickItemPoi);
                Place place = QueryHelper.fetchOne(mContext, q, Place.class,DatabaseHelper.getReadableDB(mContext));
                // Raised so the filter pass that follows the completion text does not show the
                // list again.
                mSelectedItemFromIME = true;
                if (null !=place) {
                    changeUIByNewData(place,false);
                }
            }
        }

    };

    /**
     * Suggestion list of stored places whose POI resembles the typed text; the autocomplete filter
     * runs runQueryOnBackgroundThread and hands the result to changeCursor.
     */
    private class PlaceAdapter extends CursorAdapter implements Filterable {

        /**
         * Separate from the outer flag; it is set only by this adapter's release.
         */
        private boolean mIsReleased = false;
        public PlaceAdapter(Context context, Cursor c) {
            super(context, c, false);
        }
        @Override
        public void changeCursor(Cursor cursor) {
            if((mIsReleased == true)
                && (cursor != null) && cursor.isClosed() == false) {
                cursor.close();
                cursor = null;
            }
            if (cursor != getCursor()) {
                super.changeCursor(cursor);
            }
        }
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            HtcListItem view = (HtcListItem) LayoutInflater.from(mContext)
                    .inflate(R.layout.common_listitem_with_2linetext, parent, false);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow("POI"));
            // A row with a null POI is shown with the no-location string.
            if (name == null) {
                name = mContext.getText(R.string.no_location).toString();
            }

            HtcListItem2LineText text1 = (HtcListItem2LineText) view.findViewById(R.id.text);
            text1.setPrimaryText(name);
            text1.setSecondaryText(null);
        }

        @Override
        public String convertToString(Cursor cursor) {
            long editToId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            if (editToId != -1) {
                mClickItemPoi = cursor.getString(cursor.getColumnIndexOrThrow("POI"));
            } else {
                mClickItemPoi = getEditTextString();
            }

            return mClickItemPoi;
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            Cursor c = null;
            if (constraint != null && constraint.toString().length() != 0) {
                if (mSelectedItemFromIME) {
                    mSelectedItemFromIME = false;
                } else{
                    c = Place.getPlacesCursorBySimilarPoi(constraint.toString(),true, mContext);
                }
            }
            return c;
        }

        public Cursor reQueryOnBackgroundThread(ArrayList<String> constraint) {
            return null;
        }

        /**
         * The flag is set first so changeCursor closes any cursor that comes in later;
         * CursorAdapter.changeCursor(null) closes the current one.
         */
        public void release() {
            mIsReleased = true;
            changeCursor(null);
        }
    }
}
