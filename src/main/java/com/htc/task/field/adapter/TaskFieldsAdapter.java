package com.htc.task.field.adapter;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcEditText;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.orm.ORMException;
import com.htc.shared.orm.Query;
import com.htc.shared.task.util.DueDateStringConverter;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.detailview.DetailViewWrapper;
import com.htc.task.dm.Attendee;
import com.htc.task.dm.Place;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TodoTask;
import com.htc.task.field.viewbinder.AccountViewBinder;
import com.htc.task.field.viewbinder.AttachedFieldViewBinder;
import com.htc.task.field.viewbinder.AttendeeViewBinder;
import com.htc.task.field.viewbinder.ContactsViewBinder;
import com.htc.task.field.viewbinder.DetailTitleViewBinder;
import com.htc.task.field.viewbinder.DueDateViewBinder;
import com.htc.task.field.viewbinder.EditTextViewBinder;
import com.htc.task.field.viewbinder.LocationViewBinder;
import com.htc.task.field.viewbinder.PlaceViewBinder;
import com.htc.task.field.viewbinder.ReminderDateViewBinder;
import com.htc.task.field.viewbinder.SpinnerViewBinder;
import com.htc.task.field.viewbinder.TaskFieldViewBinderFactory;
import com.htc.task.field.viewbinder.TextViewBinder;
import com.htc.task.field.viewbinder.TitleViewBinder;
import com.htc.task.field.viewbinder.WebViewViewBinder;
import com.htc.task.map.LocationSelectionAdapter;
import com.htc.task.map.MyMapView;
import com.htc.task.util.MyLog;
import com.htc.task.util.QueryHelper;
import com.htc.task.util.RRuleHelper;
import com.htc.task.util.TaskColumnLocMap;
import com.htc.task.widget.HtcStyleActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

/**
 * The adapter is also its own item click listener, so the position it receives in onItemClick is
 * an index into the same column list that drives getView.
 */
public class TaskFieldsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Contract for one row kind. getView calls newView only when there is no view to recycle, but
	 * calls bindView every time. bindView gets the adapter so it can read values by position.
	 * release is called from the adapter's release() once per row.
	 */
	public static interface ViewBinder {
		public View newView(ViewGroup parent);
		public void bindView(TaskFieldsAdapter adapter, int position, View view);
		public void release();
	}
	
	/**
	 * Same as the four-argument form with isNoActionIcon passed as false.
	 */
	public static View inflateWithBaseListItem(ViewGroup parent, int layoutId, int[] addLayoutIds){
		return inflateWithBaseListItem(parent, layoutId, addLayoutIds, false);
	}
	
	/**
	 * Builds a row from the shared base layout. The main body layout goes into layout_body first,
	 * then each extra layout in array order, so the extras stack below the body. The returned view
	 * is the base, not the body. A null or empty extras array adds nothing beyond the body.
	 */
	public static View inflateWithBaseListItem(ViewGroup parent, int bodyLayoutId, int[] addBodyLayoutIds, boolean isNoActionIcon){
		View baseView = View.inflate(parent.getContext(), R.layout.specific_taskfield_base, null);
		
		LinearLayout bodyContainer = (LinearLayout)baseView.findViewById(R.id.layout_body);
		bodyContainer.addView(View.inflate(parent.getContext(), bodyLayoutId, null));
		if (addBodyLayoutIds != null && addBodyLayoutIds.length > 0) {
			for(int i = 0; i < addBodyLayoutIds.length; ++i)
				bodyContainer.addView(View.inflate(parent.getContext(), addBodyLayoutIds[i], null));
		}
		
		return baseView;
	}
	
	/**
	 * Maps priority values to their string resources.
	 */
	public static final Map<Integer, Integer> sPriorityToResMap = new HashMap<Integer, Integer>();
	static {
		// Only priority values 0, 1 and 2 have entries. getAsString shows the medium text for any
		// other integer. editTaskRadio logs the missing entry and leaves that choice's label null.
		sPriorityToResMap.put(0, R.string.local_st_low);
		sPriorityToResMap.put(1, R.string.priority_medium);
		sPriorityToResMap.put(2, R.string.local_st_high);
	}

	/**
	 * Only delegates to BaseAdapter. addField relies on it to make the list re-read
	 * mUsedColumnMap.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

    /**
     * Used for strings, the content resolver and dialog builders. onItemClick casts it to Activity
     * when an attached-field row is clicked, so it must be an Activity in that case.
     */
    Context mContext = null;
    /**
     * Every field value read or written here lives in this task, except the two keys kept in
     * mTaskSourceData.
     */
    TodoTask mTodoTask = null;

    /**
     * Read by getAsString for the PlaceId row and by the location dialog. Setting it does not
     * redraw anything by itself.
     */
    private Place mPlace = null;

    private static final String TAG_SUB = "FieldsAdapter.";
    private static final String TAG = "TodoTask";
    private static final boolean _DEBUG = Constants._DEBUG;

    /**
     * When null, every row falls back to the TextViewBinder singleton (see getViewBinder).
     */
    TaskFieldViewBinderFactory mFactory = null;
    /**
     * Only one of these two containers is used for single-row updates. refreshView and
     * setViewVisibility check mMainLayout first.
     */
    private LinearLayout mMainLayout = null;
    private HtcListView mMainListView = null;
    /**
     * Row position of the first attendee row. It is recorded as the row count when the first
     * attendee is added, and lowered by one when the Description row is removed in front of it.
     */
    private int mFirstAttendeePos = 0;
    /**
     * Its enabled state follows whether the title is empty (see set).
     */
    HtcFooterButton mBtnSave = null;
    /**
     * Held weakly so the adapter does not keep the detail wrapper alive. Every use checks get()
     * for null.
     */
    WeakReference<DetailViewWrapper> mDetailViewWrapper = null;

    /**
     * Only stored here. Other code reads it through isFling().
     */
    private boolean mIsFling = false;
    /**
     * One map view shared by every map row. It is created by getView or inflateMapView and reused
     * instead of recycled views.
     */
    private View mMapView = null;

    /**
     * Account id treated as the local account. refreshWhenAccountChange shows the Contacts and
     * PlaceId rows only for it.
     */
    final long LOCAL_ACCOUNT_ID = 1L;
    /**
     * Columns that have no value yet. addField removes a column once it is set, and
     * getUnsetColumns reports what is left.
     */
    HashSet<String> mAvailableTaskColumnSet;
    /**
     * Holds only "SupportedColumns" and "IsTimePrecision2Sec". set and getRawValue route those two
     * keys here so they never reach the task or its dirty check.
     */
    HashMap<String, Object> mTaskSourceData;
    /**
     * Ordered column names, one per row. Row position equals the index in this vector, so
     * inserting or removing shifts every later row.
     */
    Vector<String> mUsedColumnMap;

    /**
     * No factory or container is set here, and the row list starts empty, so getCount is 0 until
     * columns are added.
     */
    public TaskFieldsAdapter(Context context, TodoTask taskObj) {
        mContext = context;
        mTodoTask = taskObj;
        mAvailableTaskColumnSet = new HashSet<String>();
        mTaskSourceData = new HashMap<String, Object>();

        mUsedColumnMap = new Vector<String>();
    }

    /**
     * Swaps in a new task and starts a fresh row list and unset-column set. mTaskSourceData,
     * mPlace, the attendee list and the cached list name are kept. The caller must add the columns
     * again and notify.
     */
    public void refresh(TodoTask taskObj) {
        mTodoTask = taskObj;
        mAvailableTaskColumnSet = new HashSet<String>();
        mUsedColumnMap = new Vector<String>();
    }

    public void setSaveButton(HtcFooterButton btn) {
        mBtnSave = btn;
    }
    
    /**
     * Release the resources of this object.
     */
    public void release() {
    	// The count is read once before the loop. A binder shared by several columns gets release
    	// called once per row using it. The view references are dropped afterwards so the adapter
    	// no longer holds the layout.
    	final int nCount = getCount();
    	for(int i = 0 ; i < nCount ; ++i) {
    		ViewBinder binder = getViewBinder(i);
    		binder.release();
    	}
    	mBtnSave = null;
        mMainLayout = null;
        mMainListView = null;
        mMapView = null;
    }

    public int getFirstAttendeePos(){
    	return mFirstAttendeePos;
    }

    public boolean isFling(){
    	return mIsFling;
    }
    
    public void flingStatusChange(boolean isFling){
    	mIsFling = isFling;
    }
    
    /**
     * Copies the unset-column set into an array of exactly its size; the order follows HashSet
     * iteration.
     */
    public String[] getUnsetColumns() {
        String[] unsetCols = new String[mAvailableTaskColumnSet.size()];
        mAvailableTaskColumnSet.toArray(unsetCols);
        return unsetCols;
    }

    /**
     * Null or empty names are ignored. The value goes straight into the task without set()'s
     * change check. A column already present keeps its row, so calling addField("Priority", 2)
     * twice changes the value but not the row count. Ends with notifyDataSetChanged so the list
     * picks up the new row.
     */
    public void addField(String colName, Object value) {
        if (!TextUtils.isEmpty(colName)) {
            mTodoTask.set(colName, value);

            if (mAvailableTaskColumnSet.contains(colName)) {
                mAvailableTaskColumnSet.remove(colName);
            }

            if (mUsedColumnMap.contains(colName) == false) {
                mUsedColumnMap.add(colName);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Does not redraw. Callers refresh the PlaceId row themselves if needed.
     */
    public void setPlace(Place place){
    	mPlace = place;
    }

    public Place getPlace(){
    	return mPlace;
    }

    /**
     * Created on first addAttendeeList and reused after clearAttendeeList.
     */
    private ArrayList<Attendee> mAttendee;

    /**
     * Empties the list but keeps the object, so the next add takes the first-attendee branch
     * again. mFirstAttendeePos is not touched here.
     */
    public void clearAttendeeList(){
    	if (mAttendee != null) {
    		mAttendee.clear();		//enable to reuse
    	}
    }

    /**
     * When the list is empty, the current row count becomes the first attendee position, which
     * assumes attendee rows are appended after the existing rows. Example: with 5 rows, the first
     * attendee is expected at position 5.
     */
    public void addAttendeeList(Attendee accountEmail){
        if (mAttendee == null) {
            mAttendee = new ArrayList<Attendee>();
        }

        if (mAttendee.size() == 0) {
            mFirstAttendeePos = mUsedColumnMap.size();
        }

        mAttendee.add(accountEmail);
    }

    /**
     * The index counts within the attendee list, not within the rows.
     */
    public Attendee getAttendee(int position){
        return mAttendee.get(position);
    }

    /**
     * Returns -1 when the column has no row. refreshView, setViewVisibility and
     * requestFocusOnTitle treat a negative result as "do nothing".
     */
    public int getColumnPos(String colName) {
        return mUsedColumnMap.indexOf(colName);
    }

    public String getColumnName(int pos) {
        return mUsedColumnMap.get(pos);
    }

    /**
     * Later rows shift down by one. None of these row-list edits call notifyDataSetChanged, so the
     * caller must.
     */
    public void insertColumnInListView(String colName, final int pos) {
        mUsedColumnMap.insertElementAt(colName, pos);
    }

    public void addColumnInListView(String colName) {
        mUsedColumnMap.add(colName);
    }

    public void removeColumnInListView(String colName) {
        mUsedColumnMap.remove(colName);
    }

    public void removeAllColumnInListView() {
        mUsedColumnMap.clear();
    }

    /**
     * For "Title" the save button changes only when emptiness flips between the stored and new
     * title. Example: stored "Buy" and new "" gives XOR true, so the button is disabled. Stored
     * "Buy" and new "Milk" leaves it as is. The stored title is read before any write below, so
     * the comparison uses the old value.
     */
    public void set(String key, Object value) {
        if (key.equals("Title") && mBtnSave != null) {
            String newTitle = (String) value;
            if (TextUtils.isEmpty(mTodoTask.mTitle) ^ TextUtils.isEmpty(newTitle)) {
                mBtnSave.setEnabled(!TextUtils.isEmpty(newTitle));
            }
        }
        
        // to record if dirty
        if (!key.equals("SupportedColumns") && !key.equals("IsTimePrecision2Sec")) {	// these are not tracked for doing check
            // Completion is always written, with no comparison.
            if ("Complete".equals(key)) {
                mTodoTask.set(key, value);
            } else {
                // Every other key is written only when it differs from the task's current value.
                Object prev_value = mTodoTask.get(key);
                boolean valueChanged = false;
                if (prev_value != null) {
                    // Due dates use the task's own comparison; value is cast to Calendar, so it
                    // must be a Calendar or null.
                    if (key.equals("DueDate")) {
                        valueChanged = mTodoTask.checkIfDueTimeChanged((Calendar)value);    
                    } else if (prev_value instanceof Calendar){
                        if (!TodoTask.isSameCalendar((Calendar)value, (Calendar)prev_value)) {
                            valueChanged = true;
                        } else {
                            valueChanged = false;
                        }
                    } else { //other object, String, Int..., etc
                        // Plain values use equals. A null new value over a non-null old one counts
                        // as a change, so the field is cleared.
                        if (!prev_value.equals(value)) {
                            valueChanged = true;
                        }
                    }

                } else {	//prev_value == null
                    // Null over null is not a change, so nothing is written.
                    if (value != null) {
                        valueChanged = true;
                    }
                }
                // Only real changes reach the task. saveCurrentEditingTask later persists only
                // when the task reports itself dirty.
                if (valueChanged) {
                    mTodoTask.set(key, value);
                }
            }
        } else {	// kept in memory only
            // These two keys stay in memory only and are read back through getRawValue.
            mTaskSourceData.put(key, value);
        }
    }
    
    /**
     * Get the raw value of a field.
     * @param key field name.
     * @return the field value.
     */
    public Object getRawValue(String key) {
        // Uses the same key routing as set, so values stored by set come back from the same place.
        Object value;
        if(key.equals("SupportedColumns") || key.equals("IsTimePrecision2Sec")) {
            value = mTaskSourceData.get(key);
        } else {
        	value =  mTodoTask.get(key);
        }
        return value;
    }
    
    public boolean isTaskCompleted(){
    	return mTodoTask.isCompleted();
    }

    /**
     * -1 means no list name is cached. It is reset to -1 on lookup failure so the next call
     * queries again.
     */
    long mCachedTaskListId = -1;
    String mTaskListName;

    /**
     * Get field value in String representative form.
     * Please don't overwrite value with the return value.
     */
    public String getAsString(String key) {
        // Builds display text per column. Several branches read the task's fields or mPlace
        // directly instead of the generic value.
        String strValue;
        Object value = mTodoTask.get(key);
        // Example: priority 2 shows the high string, 5 falls back to medium, and null shows an
        // empty string.
        if ("Priority".equals(key)) {
            if (value == null) {
                strValue = "";
            } else {
                // try to find the raw value
                Integer strPriorityId = sPriorityToResMap.get((Integer) value);
                if (strPriorityId == null) {
                    strValue = mContext.getString(R.string.priority_medium);
                } else {
                    strValue = mContext.getString(strPriorityId);
                }
            }
        } else if ("DueDate".equals(key)) {
            // A null due date shows the never-due text. Otherwise the time comes from mDueDate and
            // is formatted with or without a time depending on mIsDueTimeSet.
            if (value == null) {
                strValue = mContext.getString(R.string.due_neverdue);
            } else {
                long dueTime = mTodoTask.mDueDate.getTimeInMillis();
                boolean isTimeSet = mTodoTask.mIsDueTimeSet;
                strValue = DueDateStringConverter.convertTimeToString(dueTime, isTimeSet, mContext);
            }
        } else if ("ReminderTime".equals(key)) {
            // The reminder time is always formatted with the flag set to true.
            if (value == null) {
                strValue = mContext.getString(R.string.no_reminder);
            } else {
                long reminderTime = mTodoTask.mReminderTime.getTimeInMillis();
                strValue = DueDateStringConverter.convertReminderTimeToString(reminderTime,
                        true, mContext);
            }
        } else if ("TaskListId".equals(key)) {
            // Queries only when the task's list id differs from the cached one. Example: two calls
            // for list 3 query once, and a switch to list 4 queries again.
            if (mCachedTaskListId != mTodoTask.mTaskListId) {
                Cursor taskListCursor = null;
                ContentProviderClient client = null;
                mCachedTaskListId = mTodoTask.mTaskListId;
                try {
                    // The provider client and cursor are both released in the finally block,
                    // whether the query succeeds or throws.
                    client = mContext.getContentResolver().acquireUnstableContentProviderClient(TaskList.CONTENT_URI);
                    taskListCursor = client.query(TaskList.CONTENT_URI,
                            new String[] {"ListName"}, "_id=" + mCachedTaskListId, null,
                            null);
                    // The first row's single ListName column is the name. With no row, "not found"
                    // is shown and the cache is reset so the next call retries.
                    if (taskListCursor != null && taskListCursor.moveToFirst()) {
                        mTaskListName = taskListCursor.getString(0);
                    } else {
                        mTaskListName = "not found";
                        mCachedTaskListId = -1;
                        Log.w(TAG, "Unexpected");
                    }
                } catch (RemoteException e) {
                    mCachedTaskListId = -1;
                    String message = e.getMessage();
                    if (!TextUtils.isEmpty(message))
                        Log.d(TAG, e.getMessage());
                    e.printStackTrace();
                } finally {
                	if (taskListCursor != null && !taskListCursor.isClosed()) {
                		taskListCursor.close();
                	}
                	if(client != null) {	//client may be null if the provider could not be acquired
                		client.release();
                	}
                }
            }
            // May be the name from an earlier lookup, or null if no lookup has ever succeeded.
            strValue = mTaskListName;
        } else if ("Recurrence".equals(key)) {
            // A null rule becomes "" before formatting. The start date comes from the task, not
            // from the field value.
            String rRuleString = (String) value;
            if(rRuleString == null) rRuleString = "";
            Calendar dueDate = mTodoTask.getRecurrenceStartDate();
            strValue = RRuleHelper.getStringPresentation(mContext, rRuleString, dueDate);
        } else if ("PlaceId".equals(key)) {
            // Uses mPlace rather than the PlaceId value. The POI and either its address or the
            // no-address text fill the poi_to_address format. With no place, the text is empty.
            if(mPlace != null) {
            	String strAddress = "";
            	if(!TextUtils.isEmpty(mPlace.mAddress)){
            		strAddress = mPlace.mAddress;
            	} else {
            		strAddress = mContext.getResources().getString(R.string.no_address);
            	}
            
            	strValue = String.format(mContext.getResources().getString(R.string.poi_to_address), mPlace.mPOI, strAddress);
            } else {
            	strValue = "";
            }
        } else {     //for those fields did lazy get, such as title, Description
            // Any other column shows toString of its value, or "" when the value is null.
            strValue = value == null ? "" : value.toString();
        }

        return strValue;
    }

    /**
     * Only Priority, TaskListId and Recurrence have option adapters. Any other column returns
     * null, which editTaskRadio logs before giving up.
     */
    public TaskColumnOptionsAdapter getColumnOptions(String col) {
        TaskColumnOptionsAdapter optionsAdapter = null;
        if ("Priority".equals(col)) {
            optionsAdapter = new TaskPriorityOptionsAdapter(mContext, mTodoTask, this);
        } else if ("TaskListId".equals(col)) {
            optionsAdapter = new TaskListOptionsAdapter(mContext, mTodoTask, this);
        } else if ("Recurrence".equals(col)) {
            // show recurrence choice
            optionsAdapter = new TaskRecurrenceOptionsAdapter(mContext, mTodoTask, this);
        } else {
            if (_DEBUG)
                Log.w(TAG,
                        String.format("no option adapter for column:%s",
                                col));
        }

        return optionsAdapter;
    }

    public void setViewBinderFactory(TaskFieldViewBinderFactory factory) {
        mFactory = factory;
    }

    public TaskFieldViewBinderFactory getViewBinderFactory() {
        return mFactory;
    }

    /**
     * Maps a row to its binder through its column name. A position outside the vector makes
     * Vector.get throw.
     */
    protected ViewBinder getViewBinder(int position) {
        String col = mUsedColumnMap.get(position);
        ViewBinder vb = null;
        if (mFactory != null) {
            vb = mFactory.getViewBinder(col);
        } else {
            vb = TextViewBinder.getInstance();
        }
        
        return vb;

    }
    
    /**
     * refreshView uses this to redraw one row in place without notifyDataSetChanged.
     */
    public void bindView(View v , int position) {
        ViewBinder vb = getViewBinder(position);
        vb.bindView(this, position, v);
    }

    /**
     * Every row is clickable. What a click does is decided in onItemClick.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#getCount()
     */
    @Override
    public int getCount() {
        return mUsedColumnMap.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Returns the raw task value, not the display text from getAsString.
        String col = mUsedColumnMap.get(position);
        return mTodoTask.get(col);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter has no stable ids.
        return 0;
    }

    /* (non-Javadoc)
    * @see android.widget.BaseAdapter#getViewTypeCount()
    */
    private static int NUMBER_OF_VIEW_TYPE = 15;
    /**
     * Must exceed the largest type returned by getItemViewType (14), or the list's recycler would
     * reject the type.
     */
    @Override
    public int getViewTypeCount(){
        return NUMBER_OF_VIEW_TYPE;
    }

    /* (non-Javadoc)
    * @see android.widget.Adapter#getItemViewType(int)
    */
    @Override
    public int getItemViewType(int position) {
        // The type comes from the binder's class, and the first matching instanceof wins. The
        // Title edit row gets its own type (6), so its view is never recycled into another
        // edit-text row.
        int viewType;
        ViewBinder vb = getViewBinder(position);
        if (vb instanceof PlaceViewBinder){
            viewType = 0;
        } else if (vb instanceof AttendeeViewBinder) {
            viewType = 1;
        } else if (vb instanceof  AccountViewBinder) {
            viewType = 2;
        } else if (vb instanceof ContactsViewBinder) {
            viewType = 3;
        } else if (vb instanceof DueDateViewBinder) {
            viewType = 5;
        } else if (vb instanceof EditTextViewBinder) {
            viewType = "Title".equals(getColumnName(position)) ?  6 : 7;
        } else if (vb instanceof ReminderDateViewBinder) {
            viewType = 8;
        } else if (vb instanceof SpinnerViewBinder) {
            viewType = 9;
        } else if (vb instanceof LocationViewBinder) {
            viewType = 10;
        } else if (vb instanceof TextViewBinder) {
            viewType = 11;
        } else if (vb instanceof WebViewViewBinder) {
            viewType = 12;
        } else if (vb instanceof DetailTitleViewBinder) {
            viewType = 13;
        } else {
            viewType = 14;
        }
        return  viewType;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewBinder vb = getViewBinder(position);

        // Map rows never get a fresh inflation once mMapView exists. Every map row is handed the
        // same view, which is still rebound below.
        if (vb instanceof PlaceViewBinder) {        // reuse a single map view
            if(convertView == null) {
                if (mMapView == null) {
                    mMapView = vb.newView(parent);
                }
                convertView = mMapView;
            }
        }

        View v;
        if (convertView == null)
        {
            // Only inflates when nothing could be recycled.
            v = vb.newView(parent);        // inflate one
        } else {
            v = convertView;
        }


        // Binding runs on every call, so recycled views always show the current position's data.
        vb.bindView(this, position, v);

        return v;
    }
    
    /**
     * True only when no map view exists yet and the factory maps "MapViewBinder" to a
     * PlaceViewBinder.
     */
    public boolean needToInflateMap() {
    	if(mMapView == null && mFactory != null){
    		TaskFieldsAdapter.ViewBinder vb = mFactory.getViewBinder("MapViewBinder");
    		if(vb instanceof PlaceViewBinder) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Lets the caller build and bind the map view with its own context ahead of the list. getView
     * then reuses it. When no inflation is needed, this returns the existing view, which may be
     * null.
     */
    public View inflateMapView(Context context) {
    	if(needToInflateMap()) {
    		PlaceViewBinder vb = (PlaceViewBinder)mFactory.getViewBinder("MapViewBinder");
    		if(vb instanceof PlaceViewBinder) {
    			mMapView = vb.newView(context);
    			vb.bindView(this, getColumnPos("MapViewBinder"), mMapView);
    		}
    	}
    	return mMapView;
    }
    /**
     * Set a {@link DetailViewWrapper} instance for this adapter.
     * The adapter will refresh the footer of the underlying wrapper by
     * {@link DetailViewWrapper#initFooter()} when necessary.
     * @param detailWrapper a <code>DetailViewWrapper</code> instance.
     * @see #refreshDetailFooter()
     */
    public void setDetailViewWrapper(DetailViewWrapper detailWrapper) {
    	// Wraps the wrapper weakly. onItemClick and saveEditingText read it back with get().
    	mDetailViewWrapper = new WeakReference<DetailViewWrapper>(detailWrapper);
    }
    
    /**
     * Save the task that is just edited to database.
     * @return <code>true</code> if saving succeeds, <code>false</code> otherwise.
     */
    public boolean saveCurrentEditingTask() {
    	// Saves only a task that is valid and dirty. Otherwise it returns false with no toast.
    	boolean bSuccess = false;
    	if (mTodoTask.isValid() && mTodoTask.isDirty()) {
    		if (_DEBUG)
    			Log.v(TAG, "saveTask");
    		boolean partialPutSuccess = true;

    		//if the task state is pending for saving to provider, save the status we don't want change.
    		Boolean duringPendingComplete = mTodoTask.getPendingComplete();
    		if (duringPendingComplete != null && !duringPendingComplete.equals(mTodoTask.mIsCompleted)) {
    			mTodoTask.set("Complete", mTodoTask.mIsCompleted);
    		} else {
    			duringPendingComplete = null;
    		}

    		try {
    			// An ORMException is logged and turns the result to false. The finally block
    			// restores the pending value whether or not the write succeeded.
    			mTodoTask.partialPut(mContext);
    		} catch (ORMException e) {
    			MyLog.logException(e);
    			partialPutSuccess = false;
    		} finally {
    			//recover the record before pending
    			if (duringPendingComplete != null) {
    				mTodoTask.set("Complete", duringPendingComplete);
    			}
    		}

    		// The saved toast appears only after a successful write.
    		if (partialPutSuccess) {
    			Toast.makeText(mContext, R.string.toast_task_saved,
    					Toast.LENGTH_SHORT).show();
    			bSuccess = true;
    		}
    	}
    	return bSuccess;
    }
    
    /**
     * Edit the text of a text field.
     * @param columnName the column of the field to edit.
     */
    private void editTaskText(String columnName) {
    	// A fresh dialog helper per edit. bEmptyTitle false means the field opens with its current
    	// text.
    	new TextEditDialog().editTaskText(columnName, this, false);
    }

    /**
     * Edit the choice of a choice field.
     * @param columnName the column of the field to edit.
     * @param view the view being clicked on, to get string resources attached 
     * 				to its resource-holder-instance.
     */
    private void editTaskRadio(final String columnName, View view){
    	// A completed task's recurrence cannot be changed; the method returns without any dialog.
    	if(mTodoTask.isCompleted()){	//deny that a completed task be changed recurrence
    		if("Recurrence".equals(columnName)){
    			if (Constants._DEBUG) {
    				Log.d(TAG, "Can't edit recurrence of a completed task!");
    			}
    			return;
    		}
    	}
    	final TaskColumnOptionsAdapter optionAdapter = getColumnOptions(columnName);
    	if (optionAdapter == null){
    		Log.e(TAG, String.format("getColumnOptions with %s return null !", columnName));
    	} else {
    		HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(mContext);
    		// -1 means the column has no title resource, so the raw column name becomes the dialog
    		// title.
    		int resid = TaskColumnLocMap.get(columnName);
    		if (resid != -1) {
    			db.setTitle(resid);
    		} else {
    			db.setTitle(columnName);
    		}
    		// The current selection is marked in the dialog. A negative index falls back to the
    		// first item.
    		final int curIndex = optionAdapter.getSelectedIndex();
    		String[] items = null;
    		int index = 0;
    		// Labels come from the recurrence adapter's own strings, the task list names, or the
    		// priority map. Priority entries with no mapping stay null in the array.
    		if (optionAdapter instanceof TaskRecurrenceOptionsAdapter)
    			items = ((TaskRecurrenceOptionsAdapter) optionAdapter)
    			.getOptions();
    		else if (optionAdapter instanceof TaskListOptionsAdapter) {
    			items = new String[optionAdapter.getCount()];
    			for (index = 0; index < items.length; ++index) {
    				items[index] = ((TaskList) optionAdapter.getItem(index)).mListName;
    			}
    		} else if ("Priority".equals(columnName)) {
    			items = new String[optionAdapter.getCount()];
    			for (index = 0; index < items.length; ++index) {
    				Integer pos = (Integer) optionAdapter.getItem(index);
    				if(pos == null) {
    					Log.e(TAG, "optionAdapter.getItem(i) in editTaskRadio return null!");
    				} else {
    					Integer res = sPriorityToResMap.get(pos);
    					if(res == null){
    						Log.e(TAG, "sPriorityToResMap.get(pos) in editTaskRadio return null!");
    					} else {
    						items[index] = view.getResources().getString(res.intValue());
    					}
    				}
    			}
    		}

    		// Columns without labels get no dialog; debug builds log them.
    		if (items == null) {
    			if (Constants._DEBUG)
    				Log.d(TAG, "not support column " + columnName);
    		} else {
    			if (curIndex < 0) {
    				index = 0;
    			} else {
    				index = curIndex;
    			}
    			db.setSingleChoiceItems(items, index,
    					new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {

    					// The choice is applied through the options adapter with null parent and
    					// view. It is then saved before the rows are redrawn, so the redraw shows
    					// the saved state. Recurrence also redraws the Title row.
    					optionAdapter.onItemSelected(null,
    							null, which,
    							optionAdapter.getItemId(which));

    					saveCurrentEditingTask();
    					if("Recurrence".equals(columnName)){
    						refreshView("Title");
    					}
    					refreshView(columnName);

    					dialog.dismiss();

    				}
    			});
    			// Cancel only closes the dialog; nothing is changed.
    			db.setNegativeButton(R.string.va_cancel, null);
    			db.show();
    		}
    	}
    }
    
    /**
     * Refresh the footer of underlying detail wrapper if a wrapper instance
     * exists. Otherwise, do nothing.
     * @return <code>true</code> if refresh operation succeeds.
     * <code>false</code> if the detail wrapper is garbage collected.
     * @see #setDetailViewWrapper(DetailViewWrapper)
     */
    public boolean refreshDetailFooter() {
    	// Returns false when no wrapper was set or it has been collected.
    	if(mDetailViewWrapper != null) {
    		DetailViewWrapper wrapper = mDetailViewWrapper.get();
    		if(wrapper != null) {
    			wrapper.initFooter();
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Item 0 opens the current place through PlaceViewBinder. Item 1 starts the wrapper's location
     * picker. Any later item is taken as a POI name and looked up with an exact match. Example:
     * choosing item 3 looks for the Place whose POI equals adapter.getItem(3), and a match becomes
     * the wrapper's new place.
     */
    private void editTaskLocation() {
    	HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(mContext);
		db.setTitle(R.string.location_selection);
		LocationSelectionAdapter adapter = LocationSelectionAdapter
				.getSelectionOptions(mContext, mPlace, false);
		
		db.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					PlaceViewBinder.startGoogleMap(mPlace,
							mContext);
				} else if (which == 1) {
					DetailViewWrapper wrapper = mDetailViewWrapper.get();
					if (wrapper != null) {
						wrapper.initialLocationPicker(true);
					} else {
						if (Constants._DEBUG)
							Log.d(TAG,
									"DetailViewWrapper has been released , can't call LocationPicker !");
					}
				} else {
					DetailViewWrapper wrapper = mDetailViewWrapper.get();
					if (wrapper != null) {
						String selectedPOI = (String) adapter.getItem(which);
						Query query = Place.all(mContext);
						query.filter("POI", "=", selectedPOI);
						// When no Place has that POI, fetchOne gives null and the place is left
						// unchanged.
						Place place = QueryHelper.fetchOne(mContext, query, Place.class);
						if (place != null)
							wrapper.setNewPlace(place);
					} else {
						if (Constants._DEBUG)
							Log.d(TAG,
									"DetailViewWrapper has been released , can't call LocationPicker !");
					}
				}
				// The dialog is closed after every branch, including when the wrapper is gone.
				dialog.dismiss();
			}

		});
		db.setNegativeButton(R.string.va_cancel, null);
		db.show();
    }

    /**
     * Position 0 always opens the Title editor, whatever column sits there. Positive positions
     * dispatch on the binder and then the column.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (position == 0) {
            editTaskText("Title");
        } else if (position > 0) {
            ViewBinder vb = getViewBinder(position);
            // A map row only opens the place and returns, so the attached-field check below is
            // skipped.
            if (vb instanceof PlaceViewBinder) {
                PlaceViewBinder.startGoogleMap(mPlace, mContext);
                return;
            }
            // An attendee row opens the contact card, then still goes through the column checks
            // below.
            if (vb instanceof AttendeeViewBinder) {
            	((AttendeeViewBinder)vb).startContactCard(mContext);
            }
            String columnName = getColumnName(position);
            if ("Recurrence".equals(columnName)) {
                editTaskRadio("Recurrence", view);
            } else if ("Priority".equals(columnName)) {
                editTaskRadio("Priority", view);
            } else if ("TaskListId".equals(columnName)) {
                editTaskRadio("TaskListId", view);
            } else if ("Description".equals(columnName)) {
                editTaskText("Description");
            } else if ("PlaceId".equals(columnName)) {
                editTaskLocation();
            }
        }

        // attached field: start its activity
        if (view != null) {
            // Runs for any clicked view, position 0 included. A view tagged with
            // AttachedFieldViewBinder.Info starts its activity. The styler comes from whichever
            // activity type the context is, or stays null.
            Object obj = view.getTag();
            if (obj != null && obj instanceof AttachedFieldViewBinder.Info) {
    	    	HtcStyleActivity.HtcUIStyler styler = null;
            	if(mContext instanceof HtcStyleActivity)
            		styler = ((HtcStyleActivity)mContext).getHtcUIStyler();
            	else if(mContext instanceof MyMapView.MyMapActivity)
            		styler = ((MyMapView.MyMapActivity)mContext).getHtcUIStyler();
                AttachedFieldViewBinder.queryBeforeStartActivity((Activity)mContext, styler, (AttachedFieldViewBinder.Info) obj);
            }
    	}
    }
    
    /**
     * Set the main layout of details that contains this adapter.
     * @param layout the main details layout.
     */
    public void setMainLayout(LinearLayout layout) {
    	// With this set, single-row updates find a row as the layout child at its column position.
    	mMainLayout = layout;
    }
    
    /**
     * Set the main list view of details that contains this adapter.
     * @param listView the main details list view.
     */
    public void setMainLayout(HtcListView listView) {
    	// Used only when no main layout is set. Rows are then found by subtracting the first
    	// visible position.
    	mMainListView = listView;
    }
    
    /**
     * Let the title field request focus and
     * show the soft-inputting panel.
     */
	public void requestFocusOnTitle(InputMethodManager inputMethodManager){
		// Only works with mMainLayout. The layout child at the Title's column position is assumed
		// to be the title row.
		final int viewPosition = getColumnPos("Title");
    	if(viewPosition < 0) {
    		if(Constants._DEBUG)
    			Log.d(TAG, "Can't get column position with Title when requestFocusOnTitle!");
    	} else {
    		if(mMainLayout != null) {
    			View v = mMainLayout.getChildAt(viewPosition);
    			if(v != null) {
    				TitleViewBinder.requestFocusOnTitle(v, true, inputMethodManager);
    			}
    		}
    	}
	}
    
	/**
	 * Refresh a single given column of detail without refreshing others.
	 * @param columnName the column to refresh.
	 */
	public void refreshView(final String columnName) {
		// Finds the row's current view and rebinds it. Exceptions are swallowed and printed only
		// in debug builds.
		final int viewPosition = getColumnPos(columnName);
    	if(viewPosition < 0) {
    		if(Constants._DEBUG)
    			Log.d(TAG, "Can't get column position with " + columnName + " when refresh!");
    	} else {
    		try {
    			View v = null;
    			if(mMainLayout != null) {
    				v = mMainLayout.getChildAt(viewPosition);
    			} else if(mMainListView != null) {
    				// Example: first visible position 4 with 1 header gives firstItemPos 3. A
    				// column at 5 maps to child 2, while a column at 2 maps to -1 and is skipped
    				// as off-screen.
    				final int firstItemPos = mMainListView.getFirstVisiblePosition() - mMainListView.getHeaderViewsCount();
    				final int desiredPos = viewPosition - firstItemPos;
    				if(desiredPos < 0 || desiredPos >= mMainListView.getChildCount()) {
    					if(Constants._DEBUG)
    						Log.d(TAG, "Can't get non-displaying view!");
    					return;
    				}
    				v = mMainListView.getChildAt(desiredPos);
    			}
    			if(v == null) {
    				if (_DEBUG)
    					Log.d(TAG, "Main layout haven't been settled!");
    			} else {
    				// Rebinding in place updates just this row without notifyDataSetChanged.
    				bindView(v, viewPosition);
    			}
    		} catch (Exception e){
    			if(_DEBUG)
    				e.printStackTrace();
    		}
    	}
	}
	
	/**
	 * Decide whether a view is visible in the list.
	 * @param columnName the column whose view is shown or hidden.
	 * @param show <code>true</code> to show the view, <code>false</code> to hide it.
	 */
	public void setViewVisibility(final String columnName, boolean show) {
		// Uses the same view lookup as refreshView. A hidden row uses GONE, so it takes no space.
		final int viewPosition = getColumnPos(columnName);
    	if(viewPosition >= 0) {
    		try {
    			View v = null;
    			if(mMainLayout != null) {
    				v = mMainLayout.getChildAt(viewPosition);
    			} else if(mMainListView != null) {
    				final int firstItemPos = mMainListView.getFirstVisiblePosition() - mMainListView.getHeaderViewsCount();
    				final int desiredPos = viewPosition - firstItemPos;
    				if(desiredPos < 0 || desiredPos >= mMainListView.getChildCount()) {
    					if(Constants._DEBUG)
    						Log.d(TAG, "Can't get non-displaying view!");
    					// Returns from the whole method, so an off-screen PlaceId row also skips
    					// the address visibility step below.
    					return;
    				}
    				v = mMainListView.getChildAt(desiredPos);
    			}
    			if(v == null) {
    				if (_DEBUG)
    					Log.d(TAG, "Main layout haven't been settled!");
    			} else {
    				if(show)
    					v.setVisibility(View.VISIBLE);
    				else
    					v.setVisibility(View.GONE);
    			}
    		} catch (Exception e){
    			if(_DEBUG)
    				e.printStackTrace();
    		}
    		// The PlaceId binder also gets the flag so its address follows the row. This needs a
    		// factory and a LocationViewBinder for PlaceId.
    		if(columnName.equals("PlaceId")) {
    			LocationViewBinder vb = (LocationViewBinder)getViewBinderFactory().getViewBinder("PlaceId");
    			if(vb != null)
    				vb.setAddressVisibility(show);
    		}
    	}
	}
    
    /**
     * Refresh the views of listview when account has been changed.
     */
    public void refreshWhenAccountChange() {
    	// The list, due date and reminder rows are redrawn first, since their text can depend on
    	// the account.
    	refreshView("TaskListId");
    	refreshView("DueDate");
    	refreshView("ReminderTime");
    	boolean accountEnabled = false;
    	// Contacts and PlaceId rows are shown only for the local account id 1. With a null task,
    	// both are hidden.
    	if (mTodoTask != null && mTodoTask.mAccountId == LOCAL_ACCOUNT_ID){
    		accountEnabled = true;	
    	}
    	setViewVisibility("Contacts",accountEnabled);   
    	setViewVisibility("PlaceId",accountEnabled);    	
    }
    
    /**
     * Save the editing text of the field (such as title, description, ...) 
     * and refresh the view if possible.
     * @param columnName the column being edited.
     */
    private void saveEditingText(final String columnName, final String newTitle){
    	// An empty title is refused, and nothing is written or saved.
    	if ("Title".equals(columnName)
				&& TextUtils.isEmpty(newTitle)) {
			if (Constants._DEBUG)
				Log.d(TAG, "Can't set Title to empty string !");
		} else {
			set(columnName, newTitle);
			// The value is saved straight away, after set() has decided whether it changed.
			saveCurrentEditingTask();
			// Set title or description TextView
			if ("Title".equals(columnName)) {
				refreshView("Title");
			} else if ("Description".equals(columnName)) {
				// An empty description removes its row. Every later row moves up by one, so
				// mFirstAttendeePos is lowered to match. Example: Description at 3 and first
				// attendee at 6 leaves the first attendee at 5. The wrapper then rebuilds the
				// detail view.
				if (TextUtils.isEmpty(newTitle)) {
					removeColumnInListView("Description");
					--mFirstAttendeePos;
					// Description became empty: drop its row and rebuild the detail view.
					if (mDetailViewWrapper != null) {
						DetailViewWrapper wrapper = mDetailViewWrapper.get();
						if(wrapper != null) {
							wrapper.refreshView();
						}
					} 
				} else {
					refreshView("Description");
				}
			} else {
				// unexpected column editing
				refreshView(columnName);
			}
		}
    }
    
    /**
     * A class for editing text fields.
     */
    private static class TextEditDialog {
    	/**
    	 * Set true by the cancel paths so the dismiss listener skips saving.
    	 * setDiscardCheckMechanism sets it back to false for each new dialog.
    	 */
    	private boolean mDiscardEditing = false;
		
    	/**
    	 * The value is cast to String, so only text columns fit here. With bEmptyTitle the field
    	 * opens empty even when the task has text.
    	 */
    	private void editTaskText(final String columnName, final TaskFieldsAdapter adapter, boolean bEmptyTitle) {
    		final HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(
    				adapter.mContext);
    		int resid = TaskColumnLocMap.get(columnName);
    		if (resid != -1) {
    			db.setTitle(resid);
    		} else {
    			db.setTitle(columnName);
    		}

    		// Reuses the new-location dialog layout and hides its body text, leaving only the edit
    		// field.
    		final View v = View.inflate(
    				adapter.mContext, R.layout.common_dialog_new_location, null);
    		((TextView) v.findViewById(R.id.newlocationview_db_body)).setVisibility(View.GONE);
    		final HtcEditText editText = (HtcEditText) v
    				.findViewById(R.id.newlocationview_editText);
    		int inputType = editText.getInputType();
    		// Sentence capitalization is added to whatever input type the layout already sets.
    		inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    		editText.setInputType(inputType);
    		String objDes = (String) adapter.mTodoTask.get(columnName);
    		if (objDes != null && !bEmptyTitle) 
    			editText.setText(objDes);
    		else editText.setText("");

    		// Set Hint
    		if ("Title".equals(columnName))
    			editText.setHint(R.string.hint_task_title);
    		else if ("Description".equals(columnName))
    			editText.setHint(R.string.hint_task_description);
    		else
    			editText.setHint("");

    		db.setView(v);

    		// OK saves through saveEditingText, then dismisses. The dismiss listener then finds
    		// the text equal to the stored value and does not save again.
    		db.setPositiveButton(R.string.va_ok, new DialogInterface.OnClickListener() {

    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				if (editText.getText() != null) {
						adapter.saveEditingText(columnName, editText.getText()
								.toString());
    				}
    				dialog.dismiss();
    			}
    		});
    		// This no-op is replaced after show by setDiscardCheckMechanism, which sets its own
    		// click listener on the negative button.
    		db.setNegativeButton(R.string.va_cancel, new DialogInterface.OnClickListener() {

    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    			}
    		});

    		// The dialog is created rather than shown from the builder, so it can be set not to
    		// close on outside touches before show.
    		final HtcAlertDialog mainDialog = db.create();
    		// Forbid canceling this dialog when touching outside.
            mainDialog.setCanceledOnTouchOutside(false);

    		// Shown before the buttons are fetched and the listeners are attached below.
    		mainDialog.show();

    		// Any dismiss, including the back key, goes through this listener.
    		setBackPressedCase(adapter, mainDialog, editText, columnName);

    		// Avoid input empty Title
    		if ("Title".equals(columnName)) {
    			// For titles, the OK button follows the text. If the button cannot be found, the
    			// method returns early, which also skips cursor placement and the discard setup.
    			final Button pButton = mainDialog
    					.getButton(DialogInterface.BUTTON_POSITIVE);
    			if(pButton == null){
    				if(Constants._DEBUG)
    					Log.w(TAG, "The OK button has been GC!");
    				return;
    			}
    			editText.addTextChangedListener(new DialogInputListener(pButton));
    			// An empty-title dialog starts with OK disabled, because its text starts empty.
    			if (bEmptyTitle)
    				pButton.setEnabled(false);
    		}

    		// Puts the cursor after the prefilled text.
    		editText.setSelection(editText.getText().length());
    		setDiscardCheckMechanism(columnName, adapter, mainDialog, editText);
    	}
    	
    	/**
    	 * Saves on dismiss unless the edit was discarded. An empty title is skipped, and text
    	 * equal to the stored value is not saved again. Example: stored "Buy milk", typed "Buy
    	 * bread", back pressed: the new text is saved.
    	 */
    	private void setBackPressedCase(final TaskFieldsAdapter adapter, final HtcAlertDialog mainDialog, final HtcEditText editText, final String columnName) {
    		// Handle backPressKey
    		mainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

    			@Override
    			public void onDismiss(DialogInterface dialog) {
    				if (!mDiscardEditing) {
    					if (editText.getText() != null
    							&& editText.getText().toString() != null) {
    						if ("Title".equals(columnName)
    								&& TextUtils.isEmpty(editText.getText()
    										.toString())) {
    							if (Constants._DEBUG)
    								Log.d(TAG, "Can't save empty title!");
    						} else {
    							String objDes = (String) adapter.mTodoTask
    									.get(columnName);
    							if (!editText.getText().toString()
    									.equals(objDes)) {
    								adapter.saveEditingText(columnName,
											editText.getText().toString());
    							}
    						}
    					}
    				}
    			}
    		});	
    	}
    	
    	/**
    	 * Cancel with changed text asks for confirmation. OK there marks the edit as discarded and
    	 * closes both dialogs, while Cancel keeps the editor open with the flag false. Unchanged
    	 * or null text is discarded and closed at once.
    	 */
    	private void setDiscardCheckMechanism(final String columnName, final TaskFieldsAdapter adapter, final HtcAlertDialog mainDialog, final HtcEditText editText) {
    		// Discard check mechanism
    		mDiscardEditing = false;
    		final Button pButton = mainDialog
    				.getButton(DialogInterface.BUTTON_NEGATIVE);
    		pButton.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				if (editText.getText() != null) {
    					String objDes = (String) adapter.mTodoTask
    							.get(columnName);
    					if (!editText.getText().toString().equals(objDes)) {
    						final HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(
    								adapter.mContext);
    						db.setPositiveButton(R.string.va_ok,
    								new DialogInterface.OnClickListener() {

    									@Override
    									public void onClick(
    											DialogInterface dialog,
    											int which) {
    										mDiscardEditing = true;
    										dialog.dismiss();
    										mainDialog.dismiss();
    									}
    								});
    						db.setNegativeButton(R.string.va_cancel,
    								new DialogInterface.OnClickListener() {

    									@Override
    									public void onClick(
    											DialogInterface dialog,
    											int which) {
    										mDiscardEditing = false;
    										dialog.dismiss();

    									}
    								});
    						db.setTitle(R.string.discard_editing);
    						db.setMessage(R.string.discard_editing_message);
    						db.show();
    					} else {
    						mDiscardEditing = true;
    						mainDialog.dismiss();
    					}
    				} else {
    					mDiscardEditing = true;
    					mainDialog.dismiss();
    				}
    			}
    		});
    	}
    	
    	/**
    	 * Holds the OK button weakly so the text listener does not keep the dialog's views alive.
    	 */
    	private static class DialogInputListener implements TextWatcher {
    		//this class is static, in order to not cause implicit outer class reference
    		WeakReference<Button> mButton;
    		
    		public DialogInputListener(Button button){
    			mButton = new WeakReference<Button>(button);
    		}

    		@Override
    		public void afterTextChanged(Editable s) {
    		}

    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count,
    				int after) {
    		}

    		@Override
    		public void onTextChanged(CharSequence s, int start, int before,
    				int count) {
    			// If the button has been collected, this only logs. Otherwise any non-empty text
    			// enables it and empty text disables it.
    			Button button = mButton.get();
    			if(button == null)
    			{
    				if(Constants._DEBUG)
    					Log.w(TAG, "The OK button has been GC!");
    			} else {
    				if (s != null && !TextUtils.isEmpty(s.toString())) {
    					button.setEnabled(true);
    				} else {
    					button.setEnabled(false);
    				}	
    			}
    		}

    	}
    }
}
