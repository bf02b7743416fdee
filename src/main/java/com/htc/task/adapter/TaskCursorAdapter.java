/*
 * Backs a task list with a BaseAdapter over a task cursor. Rows whose _id is 0 are drawn as
 * separators showing the Title column; every other row is a task item with an account-colored
 * title, a search highlight, a due-date line, badges and a completion checkbox. Checkbox toggles
 * go into two pending id sets, and these override the cursor's Complete column on each bind until
 * a caller clears them. In delete mode a delete button replaces the checkbox, and its checked
 * state follows mDeleteTaskId. A cursor is installed only through changeCursor, which closes the
 * previous cursor and refreshes column indices, the due-date cache, the header and the section
 * indexer before notifying the list.
 */
package com.htc.task.adapter;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcCompoundButton;
import com.htc.lib1.cc.widget.HtcDeleteButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItem7Badges1LineBottomStamp;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.IDividerController;
import com.htc.shared.task.util.AlphabetIndexer;
import com.htc.shared.task.util.DateStrCache;
import com.htc.shared.task.util.DueDateStringConverter;
import com.htc.shared.task.vm.SeparatorIndexer;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.dm.Place;
import com.htc.task.dm.TodoTask;
import com.htc.task.util.AccountColorUtil;
import com.htc.task.util.QueryHelper;
import com.htc.task.vm.TaskListViewModel;
import com.htc.task.widget.MyHtcListItem2LineText;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Section lookups are delegated to mIndexer, which afterCursorChanged rebuilds or replaces on
 * every cursor change.
 */
public class TaskCursorAdapter extends BaseAdapter implements SectionIndexer{
    static final String TAG = "TaskCursorAdapter";
    private static final boolean _DEBUG = Constants._DEBUG;
    /**
     * getItemId returns this when there is no cursor or the position can't be reached; because it
     * is nonzero, such positions are typed as list items, not separators.
     */
    private static int INVALID_ID = -10000000;
    /**
     * getViewTypeCount returns 2, so these two values must stay 0 and 1.
     */
    private static final int VIEWTYPE_SEPARATOR = 0;
    private static final int VIEWTYPE_LISTITEM = 1;
    /**
     * Badge slot indices, used both by newView to assign the drawables and by setBadgeIcons to
     * toggle them, so the two must stay in step.
     */
    private static final int ICON_RECUR_IND = 0;
    private static final int ICON_REMINDER = 1;
    private static final int ICON_LOW_PRIORITY_IND = 2;
    private static final int ICON_HIGH_PRIORITY_IND = 3;

    /**
     * Ids toggled in the UI but not yet persisted; both the checkbox listener and setComplete add
     * an id to one set and remove it from the other, so an id is never in both.
     */
    HashSet<Long> mPendingCompleted = new HashSet<Long>();
    HashSet<Long> mPendingIncomplete = new HashSet<Long>();
    DueDateStringConverter mDateStringConvertor=null;
    /**
     * Ids selected in delete mode; addDeletedTaskId accepts only positive ids, and bindView reads
     * this set to check each delete button.
     */
    HashSet<Long> mDeleteTaskId = new HashSet<Long>();
    private boolean mIsDeleteMode = false;
    private boolean mSelectAll = false;
    WeakReference<TaskListViewModel> mVM=null;
    private Context mContext;
    private Cursor mCursor;
    protected com.htc.shared.task.util.AlphabetIndexer mIndexer;
    private final boolean mbAutoRequery;
    private DateStrCache mDueDateStrCache;
    private HtcListItemSeparator mListHeader=null;
    /**
     * refreshListHeader copies mNewLeftText into mLeftText and pushes it to the header only when
     * the two differ, which avoids redundant setText calls.
     */
    private String mNewLeftText = "";
    private String mLeftText = "";
    private BackgroundColorSpan mBackgroundColorSpan;
    private ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.BLACK);
    /**
     * Place id to POI text, rebuilt as a whole by uploadPlaceId.
     */
    HashMap<Long, String> mPlaceIdToPoi = new HashMap<Long, String>();
    protected String mAlphabet;//The alphabet we are using
    protected String mAlphabetReal;
    /**
     * The cursor passed here is only used to build the initial indexer and is not stored, so
     * getCount stays 0 until changeCursor installs a cursor; VM must be non-null whenever c is
     * non-null.
     */
    public TaskCursorAdapter(Context context, Cursor c, boolean autoRequery,
            boolean isDeleteMode,TaskListViewModel VM,HtcListItemSeparator listHeader) {
        mbAutoRequery = autoRequery;
        mIsDeleteMode = isDeleteMode;
        mContext=context;
        mDateStringConvertor=new DueDateStringConverter(context);
        mDueDateStrCache=new DateStrCache(true, context);
        mVM = new WeakReference<TaskListViewModel>(VM);
        mListHeader = listHeader;
        // Must run after mContext is assigned, because the span color is read through mContext.
        resetBackgroundColorSpan(mContext);
        if(c!=null)
            mIndexer = new AlphabetIndexer(mContext, c, VM.getTaskQueryUtil(), mDueDateStrCache);
    }

    /**
     * Set as the checkbox tag on every bind so the single shared listener knows which task fired
     * and which text view to strike through.
     */
    public static class ListItemInfo{
        final long taskId;
        final MyHtcListItem2LineText itemText;
        private ListItemInfo(long id,MyHtcListItem2LineText text){
            taskId=id;
            itemText=text;
        }
    }
    /**
     * Tri-state result: true if the id is pending completion, false if pending incomplete, null if
     * there is no pending change or the id is null.
     */
    public Boolean isTaskPendingCompleted(Long taskID){
        Boolean b=null;
        if (taskID!=null) {
            if (mPendingCompleted.contains(taskID)) {
                b=true;
            }else if (mPendingIncomplete.contains(taskID)){
                b=false;
            }
        }
        return b;
    }
    /**
     * The argument only gates the work; the highlight color is attribute index 1 of RetrieveTheme
     * read through mContext, with red as the fallback, and the TypedArray is recycled once read.
     */
    public void resetBackgroundColorSpan(Context context){
        if (context == null) {
            if (Constants._DEBUG) Log.w(TAG, "resetBackgroundColorSpan get a null context !");
        } else {
            TypedArray a = mContext.obtainStyledAttributes(R.styleable.RetrieveTheme);
            int color = a.getColor(1, android.graphics.Color.RED); 
            a.recycle();
            mBackgroundColorSpan = new BackgroundColorSpan(color);
        }
    }

    /**
     * Returns a new DateStrCache built from the adapter's cache, not the adapter's own instance.
     */
    public DateStrCache getDateStrCache(){return new DateStrCache(mDueDateStrCache);}
    /**
     * Returns the live set, so caller changes show up in the delete buttons on the next bind.
     */
    public HashSet<Long> getDeletedTaskId(){return mDeleteTaskId;}
    public void addDeletedTaskId(Long taskId){
        if (taskId!=null&&taskId>0)
            mDeleteTaskId.add(taskId);
    }
    public void delDeletedTaskId(Long taskId){mDeleteTaskId.remove(taskId);}
    public void removeAllDeletedTaskId(){mDeleteTaskId.clear();}
    /**
     * A null or empty id array just clears the map; otherwise the map is cleared and refilled from
     * the resolved places, null places are skipped, and a repeated place id keeps the last POI
     * written.
     */
    public void uploadPlaceId(Long[] placeIds, boolean sortByLocation,Context context){
        if (placeIds==null||placeIds.length==0) {
            if (mPlaceIdToPoi.size()>0)
                mPlaceIdToPoi.clear();
            return ;
        }
        if (mPlaceIdToPoi==null) 
            mPlaceIdToPoi = new HashMap<Long, String>();
        else if (mPlaceIdToPoi.size()>0)
            mPlaceIdToPoi.clear();
        Place[] places = Place.getPlacesByPlaceIds(placeIds, context);
        if (places!=null&&places.length>0) {
            for (int i=0; i<places.length; i++) {
                if (places[i]!=null) {
                    mPlaceIdToPoi.put(places[i].mId, places[i].mPOI);
                }
            }
        }
    }

    /**
     * Called from afterCursorChanged on each cursor change; a missing column yields -1, per the
     * Cursor contract.
     */
    private void getColumnIndex(Cursor cursor){
        columnIndex_AccountId = cursor.getColumnIndex("AccountId");
        columnIndex_TaskId = cursor.getColumnIndex("_id");
        columnIndex_Completed = cursor.getColumnIndex("Complete");
        columnIndex_Title = cursor.getColumnIndex("Title");
        columnIndex_Duedate = cursor.getColumnIndex("DueDate");
        columnIndex_Priority = cursor.getColumnIndex("Priority");
        columnIndex_Recurrence = cursor.getColumnIndex("Recurrence");
        columnIndex_ReminderSet=cursor.getColumnIndex("ReminderSet");
        columnIndex_PlaceId = cursor.getColumnIndex("PlaceId");
        columnIndex_PlacePoi = cursor.getColumnIndex("PlacePOI");
    }
    /**
     * Colors the title text with the account's main label color; on invalid input it only logs, so
     * a recycled view keeps the color it already had.
     */
    private void setColorBar(HtcListItem2LineText item, Context context, long accId){
        if (item==null) {
            Log.e(TAG, "setColorBar with null item");
        }else if (context==null) {
            Log.e(TAG, "setColorBar with context");
        }else if (accId<=0) {
            Log.e(TAG, "setColorBar with <=0 account id");
        }else {
            int color = com.htc.task.util.AccountColorUtil.getColorLabelResMainColor(context, accId);
            item.getPrimaryTextView().setTextColor(color);
        }
    }

    /**
     * Highlighting applies only when the view model is still reachable and has a non-empty search
     * keyword; otherwise the plain title is shown.
     */
    private void setTitle(TextView textView, String plainTitle) {
        TaskListViewModel vm = mVM.get();
        CharSequence title = plainTitle;
        if ((vm != null) && !TextUtils.isEmpty(vm.getSearchKeyword()) && (plainTitle != null)) {              
            title = generateMarkedCharSequence(plainTitle, vm.getSearchKeyword(), mBackgroundColorSpan, mForegroundColorSpan);
        }
        textView.setText(title);    
    }
    
    /**
     * The first parameter is the text to display and the second the search term. Matching ignores
     * case and marks only the first occurrence: for "Buy Milk" and "milk", indexOf gives 4, so
     * both spans cover 4 to 8. If the term is longer than the text or isn't found (start -1), the
     * string is returned unmarked.
     */
    private SpannableString generateMarkedCharSequence(String keyword, String oKeyword, BackgroundColorSpan backSpan, ForegroundColorSpan foreSpan) {
        SpannableString displayString = new SpannableString(keyword);
        String oLowKeyword = null;
        if (!TextUtils.isEmpty(oKeyword) && !TextUtils.isEmpty(keyword) && keyword.length() >= oKeyword.length()) {
            oLowKeyword = keyword.toLowerCase();
            String oKeywordLow = oKeyword.toLowerCase();
            int bg_start = oLowKeyword.indexOf(oKeywordLow);
            int bg_end = bg_start + oKeywordLow.length();
            if (bg_start >= 0 && bg_start <= bg_end) {
                displayString.setSpan(backSpan, bg_start, bg_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);                       
                if (foreSpan != null)  displayString.setSpan(foreSpan, bg_start, bg_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return displayString;
    }
    
    /**
     * The stored due date is in seconds and is scaled to milliseconds for the cache, for example
     * 1700000000 becomes 1700000000000; a null or 0 value hides the second line.
     */
    private void setDueDate(HtcListItem2LineText textView, Long duedate){
        if (duedate != null && duedate != 0) {
            final long duedateInMillis = duedate*1000L ;
            int resId = mDueDateStrCache.getResId(duedateInMillis, mContext);
            // A positive resource id from the cache is used in preference to a formatted string.
            if (resId > 0) {
                textView.setSecondaryText(resId);
            } else {
                String str = mDueDateStrCache.getStr(duedateInMillis, mContext);
                textView.setSecondaryText(str);
            }
            textView.setSecondaryTextVisibility(View.VISIBLE);
        }else{
            textView.setSecondaryTextVisibility(View.GONE);
        }
    }

    /**
     * Every badge is set explicitly on each bind because the views are recycled. Priority 2 shows
     * the high badge, 0 shows the low badge, and any other value, such as 1, shows neither.
     */
    private void setBadgeIcons(HtcListItem7Badges1LineBottomStamp badges, int reminderSet, int priority, String recurrence){
        if (reminderSet==1) {
            badges.setBadgeState(ICON_REMINDER, true);
        }else {
            badges.setBadgeState(ICON_REMINDER, false);
        }
        if (2==priority) {
            badges.setBadgeState(ICON_HIGH_PRIORITY_IND, true);
            badges.setBadgeState(ICON_LOW_PRIORITY_IND, false);
        }else if (priority==0) {
            badges.setBadgeState(ICON_HIGH_PRIORITY_IND, false);
            badges.setBadgeState(ICON_LOW_PRIORITY_IND, true);
        }else {
            badges.setBadgeState(ICON_HIGH_PRIORITY_IND, false);
            badges.setBadgeState(ICON_LOW_PRIORITY_IND, false);
        }
        if (recurrence!=null&&recurrence.length()>0) {
            badges.setBadgeState(ICON_RECUR_IND, true);
        }else {
            badges.setBadgeState(ICON_RECUR_IND, false);
        }
    }

    /**
     * The cursor's Complete value is applied first, and then a pending entry overrides it, so
     * unsaved toggles survive scrolling and requeries. The listener is attached last, after
     * bindView detached it, so the setChecked calls here don't record phantom toggles.
     */
    private void setCheckBox(ViewHolder vh, long taskId, boolean isCompleted){
        vh.mCheckBox.setClickable(true);
        ListItemInfo info = new ListItemInfo(taskId, vh.m2LineText); 
        vh.mCheckBox.setTag(info);
        vh.mCheckBox.setChecked(isCompleted);
        vh.mCheckBox.setFocusable(false);
        if (isCompleted) {
            vh.m2LineText.setPrimaryTextStrikeLine(true);
        }else{
            vh.m2LineText.setPrimaryTextStrikeLine(false);
        }
        if (mPendingCompleted.contains(taskId)) {
            vh.mCheckBox.setChecked(true);
            vh.m2LineText.setPrimaryTextStrikeLine(true);
        }
        if (mPendingIncomplete.contains(taskId)) {
            vh.mCheckBox.setChecked(false);
            vh.m2LineText.setPrimaryTextStrikeLine(false);
        }
        vh.mCheckBox.setOnCheckedChangeListener(mCheckedListener);
    }

    /**
     * Shared by all rows; it mirrors each toggle into the pending sets and strikes through the
     * title right away, without waiting for a rebind.
     */
    HtcCompoundButton.OnCheckedChangeListener mCheckedListener=new HtcCompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(HtcCompoundButton buttonView, boolean isChecked) {
            ListItemInfo info = (ListItemInfo) buttonView.getTag(); 
            if (info != null) {
                if (isChecked) {
                    mPendingCompleted.add(info.taskId);
                    mPendingIncomplete.remove(info.taskId);
                }else{
                    mPendingCompleted.remove(info.taskId);
                    mPendingIncomplete.add(info.taskId);
                }
                info.itemText.setPrimaryTextStrikeLine(isChecked);
            }else {
                Log.w(TAG, "unexpected. Should be assign in BindView()");
            }
        }
    };
    
    /**
     * Returns null when the view has no ViewHolder tag, which makes bindView do nothing.
     */
    private ViewHolder getViewHolder(View view){
        Object tag=view.getTag(); 
        if (tag == null) {
            Log.d(TAG, "bindView error because of tag is null");
            tag = null;
        }else if (!(tag instanceof ViewHolder)) {
            Log.d(TAG, "bindView error because of tag is not instanceof ViewHolder");
            tag = null;
        }else {
            tag = (ViewHolder) tag;
        }
        return (ViewHolder) tag;
    }

    /**
     * Reads the row the cursor is currently on, so the caller must position the cursor first, as
     * getView does.
     */
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder vh = getViewHolder(view);
        if (vh != null) {
            long accountId=cursor.getLong(columnIndex_AccountId);
            long taskId=cursor.getLong(columnIndex_TaskId);
            boolean isCompleted=cursor.getInt(columnIndex_Completed)==1 ? true:false;
            String plainTitle=cursor.getString(columnIndex_Title);
            int reminderSet=cursor.getInt(columnIndex_ReminderSet);
            int priority = cursor.getInt(columnIndex_Priority);
            String recurrence=cursor.getString(columnIndex_Recurrence);
            Long duedate = cursor.getLong(columnIndex_Duedate);
            // detach listener so restoring the checked state does not fire it
            vh.mCheckBox.setOnCheckedChangeListener(null);
            setColorBar(vh.m2LineText, context, accountId);
            setTitle(vh.m2LineText.getPrimaryTextView(), plainTitle);
            setDueDate(vh.m2LineText, duedate);
            setBadgeIcons(vh.mBadges, reminderSet, priority, recurrence);
            setCheckBox(vh, taskId, isCompleted);
            // Outside delete mode the delete button is left as newView set it, hidden.
            if (mIsDeleteMode) {
                vh.mListItem.setLastComponentAlign(true);
                if (mDeleteTaskId.contains(taskId)) vh.mDeleteButton.setChecked(true);
                else vh.mDeleteButton.setChecked(false);
            }
        }
    }

    /**
     * Returns early without a header or a live view model. Slot 0 gets the left text only when it
     * changed, and slot 2 gets the view model's order option on every call.
     */
    public void refreshListHeader(){
        if (_DEBUG) Log.i(TAG, "refreshListHeader");
        if (mListHeader==null) {
            if (_DEBUG) Log.d(TAG, "refreshListHeader but no mListHeader");
            return;
        }
        TaskListViewModel vm=mVM.get();
        if (vm==null) {
            if (_DEBUG) Log.d(TAG, "refreshListHeader but no vm");
            return;
        }
        if (!mLeftText.equals(mNewLeftText)) {
            mLeftText = mNewLeftText;
            mListHeader.setText(0, mLeftText);
        }
        int orderOptionId = vm.getOrderOption();
        mListHeader.setText(2,orderOptionId);
    }

    public boolean resetDueDateStrCacheIfNecessary(){
        return mDueDateStrCache.resetCacheIfNecessary(mContext);
    }

    /**
     * Passing the current cursor again returns without notifying. The old cursor is closed here,
     * so callers must not use it afterwards.
     */
    public void changeCursor(Cursor cursor,final SeparatorIndexer separatorIndexer,final AlphabetIndexer alphabetIndexer,final DateStrCache dateStrCache) {
        if (cursor == mCursor) return;
        if (mCursor != null && !mCursor.isClosed()) mCursor.close();
        mCursor = cursor;
        afterCursorChanged(separatorIndexer,alphabetIndexer,dateStrCache);
        TaskListViewModel model = mVM.get();
        notifyDataSetChanged();
    }
    /**
     * With no helpers given, afterCursorChanged builds a fresh AlphabetIndexer and keeps the
     * current date strings.
     */
    public void changeCursor(Cursor cursor) {
        changeCursor(cursor, null, null, null);
    }
    /**
     * The order matters: column indices first, then the date-cache import, because the new
     * AlphabetIndexer takes mDueDateStrCache. A closed cursor is only logged, and a null cursor
     * leaves everything unchanged. When alphabetIndexer is null, the view model must still be
     * reachable.
     */
    public void afterCursorChanged(final SeparatorIndexer separatorIndexer,final AlphabetIndexer alphabetIndexer,final DateStrCache dateStrCache) {
        final Cursor cursor = getCursor();
        if (cursor == null) return;
        if (cursor.isClosed()) {
            Log.e(TAG, "Adapter got a closed cursor !");
        }
        getColumnIndex(cursor);
        TaskListViewModel VM = mVM.get();
        if (dateStrCache==null) {
            if (Constants._DEBUG) {
                Log.w(TAG, "Input dateStrCache in afterCursorChanged is null !");
                Thread.dumpStack();
            }   
        } else {
            mDueDateStrCache.importFromOtherDateStrCache(dateStrCache,mContext);
        }
        refreshListHeader();
        if (alphabetIndexer==null) {
            if (Constants._DEBUG) {
                Log.w(TAG, "Input alphabetIndexer in afterCursorChanged is null !");
                Thread.dumpStack();
            }   
            mIndexer = new AlphabetIndexer(mContext, cursor, VM.getTaskQueryUtil(), mDueDateStrCache);
            mIndexer.setCompairType();
        }      
        else {
            mIndexer =alphabetIndexer;
        }

    }
    /** cache of the children views for a task list item */
    private static final class ViewHolder {
        HtcListItem mListItem;
        HtcDeleteButton mDeleteButton;
        HtcCheckBox mCheckBox;
        MyHtcListItem2LineText m2LineText;
        HtcListItem7Badges1LineBottomStamp mBadges;
    }
    /** Column indices, refreshed in getColumnIndex() whenever the cursor changes */
    private int
            columnIndex_AccountId=-1,
            columnIndex_TaskId=-1, 
            columnIndex_Completed=-1,
            columnIndex_Title=-1,
            columnIndex_Duedate=-1,
            columnIndex_Priority=-1,
            columnIndex_Recurrence=-1,
            columnIndex_ReminderSet=-1,
            columnIndex_PlaceId=-1,
            columnIndex_PlacePoi=-1;
    /**
     * Each task row gets a ViewHolder tag so bindView can skip the findViewById lookups; separator
     * rows are built in getView instead.
     */
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup rootView;
        {
            rootView = (ViewGroup) inflater.inflate(R.layout.specific_todotask_list_item, null);
        }
        
        ViewHolder vh = new ViewHolder();
        vh.mListItem = (HtcListItem) rootView.findViewById(R.id.list_item);
        vh.mDeleteButton = (HtcDeleteButton) vh.mListItem.findViewById(R.id.taskitem_delete);
        vh.mCheckBox = (HtcCheckBox) vh.mListItem.findViewById(R.id.taskitem_checkbox);
        vh.m2LineText = (MyHtcListItem2LineText) vh.mListItem.findViewById(R.id.taskitem_title);
        vh.mBadges = (HtcListItem7Badges1LineBottomStamp) vh.mListItem.findViewById(R.id.taskitem_badges);
        rootView.setTag(vh);
        //init badge
        vh.mBadges.setBadgesVerticalCenter(true);
        vh.mBadges.setBadgeImageResource(ICON_RECUR_IND, R.drawable.icon_indicator_repeat);
        vh.mBadges.setBadgeImageResource(ICON_REMINDER, R.drawable.icon_indicator_reminder);
        vh.mBadges.setBadgeImageResource(ICON_LOW_PRIORITY_IND, R.drawable.icon_indicator_lowpriority);
        vh.mBadges.setBadgeImageResource(ICON_HIGH_PRIORITY_IND, R.drawable.icon_indicator_highpriority);
        vh.mBadges.setTextStamp(null);
        //enlarge touch area of checkbox
        Resources res = context.getResources();
        final int  listItemHeight = res.getDimensionPixelSize(R.dimen.htc_list_item_height);
        // The delegate region sits at the root's top-left, 1.5 item heights wide and one height
        // tall; with a 100 px item height, a 150 by 100 px area forwards its touches to the
        // checkbox.
        final Rect rect = new Rect(0, 0, (int)(listItemHeight * 1.5), listItemHeight);
        rootView.setTouchDelegate(new TouchDelegate(rect, vh.mCheckBox));
        
        //focus
        vh.mCheckBox.setFocusable(false);
        vh.mDeleteButton.setFocusable(false);
        vh.mDeleteButton.setClickable(false);
        // mIsDeleteMode is assigned only in the constructor, so the visibility fixed here stays
        // valid for recycled views.
        if (mIsDeleteMode) {
            vh.mCheckBox.setVisibility(View.GONE);
            vh.mDeleteButton.setVisibility(View.VISIBLE);
        }else {
            vh.mCheckBox.setVisibility(View.VISIBLE);
            vh.mDeleteButton.setVisibility(View.GONE);
        }
        return rootView;
    }
    
    /**
     * Same bookkeeping as the checkbox listener, followed by an invalidation so the rows redraw
     * from the pending sets.
     */
    public void setComplete(Long taskId,boolean completed){
        if (completed) {
            mPendingCompleted.add(taskId);
            mPendingIncomplete.remove(taskId);
        }else{
            mPendingCompleted.remove(taskId);
            mPendingIncomplete.add(taskId);
        }
        notifyDataSetInvalidated();
    }
    public boolean isInPendingList(Long id,boolean isSet2Completed){
        HashSet<Long> mSet;
        if (isSet2Completed) {
            mSet=mPendingCompleted;
        }else{
            mSet=mPendingIncomplete;
        }
        // False for a null id or an empty set.
        return (mSet!=null&&!mSet.isEmpty()&&id!=null&&mSet.contains(id))?true:false;
    }
    public void removeIdFromPendingList(Long id,boolean isSet2Completed){
        HashSet<Long> mSet;
        if (isSet2Completed) {
            mSet=mPendingCompleted;
        }else{
            mSet=mPendingIncomplete;
        }
        if (mSet!=null&&!mSet.isEmpty()&&id!=null&&mSet.contains(id)) {
            mSet.remove(id);
        }
    }
    /**
     * Returns null rather than an empty array when the chosen set is empty.
     */
    public Long[] getPendingList(boolean isSet2Completed){
        HashSet<Long> mSet;
        if (isSet2Completed) {
            mSet=mPendingCompleted;
        }else{
            mSet=mPendingIncomplete;
        }
        Long[] ids=null;
        if (mSet!=null&&!mSet.isEmpty()) {
            ids=new Long[mSet.size()];
            mSet.toArray(ids);
        }
        return ids;
    }
    /**
     * Clears only the set chosen by the flag; the other set keeps its ids.
     */
    public void clearPendingList(boolean isSet2Completed){
        if (isSet2Completed) {
            mPendingCompleted.clear();
        }else{
            mPendingIncomplete.clear();
        }
    }
    /**
     * Works in two steps: marks every selected id IsDeleted and IsDirty through an "_id in (...)"
     * clause built from the ids, for example {3, 7} gives "_id in (3,7)", then deletes rows of
     * account 1 that carry IsDeleted 1. mDeleteTaskId is not cleared afterwards. Errors are
     * logged, and the provider client is released in finally.
     */
    @Deprecated
    public void apply(){
        if (!mDeleteTaskId.isEmpty()) {
            Long[] ids = new Long[mDeleteTaskId.size()]; 
            mDeleteTaskId.toArray(ids);
            int size=mDeleteTaskId.size();
            String whereClause = "";
            if (size == 1) {
                whereClause = ids[0].toString();
            } else if (size >= 2) {
                StringBuilder whereClauseTemp = new StringBuilder(ids[0].toString());
                for (int i = 1; i < size; i++)
                    whereClauseTemp.append(",").append(ids[i]);
                whereClause = whereClauseTemp.toString();
            }
            whereClause = String.format("%s in (%s)", "_id", whereClause);
            ContentValues updatedValues = new ContentValues();
            updatedValues.put("IsDeleted", 1);
            updatedValues.put("IsDirty", 1); // mark as dirty
            String where = String.format("%s=? AND %s=?", "AccountId", "IsDeleted");
            String[] selectionArgs = new String[] { String.valueOf(1L), "1" }; 
            /* rows of account 1 that are marked deleted get removed directly */
            ContentProviderClient todoTaskProvider=null;
            try {
                todoTaskProvider = mContext.getContentResolver().acquireUnstableContentProviderClient(TodoTask.CONTENT_URI);
                todoTaskProvider.update(TodoTask.CONTENT_URI, updatedValues, whereClause, null);
                todoTaskProvider.delete(TodoTask.CONTENT_URI, where, selectionArgs);
            } catch(RemoteException e) {
                String errorMsg = e.getMessage();
                if (!TextUtils.isEmpty(errorMsg)) {
                    Log.d(TAG, errorMsg);
                }
                e.printStackTrace();
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally{
                if (todoTaskProvider != null)
                    todoTaskProvider.release();
            }
        }
    }

    public void setSelectAll(boolean selectAll) {
        mSelectAll = selectAll;
    }

    @Override
    public int getPositionForSection(int section) {
        return mIndexer != null ? mIndexer.getPositionForSection(section) : 0;
    }

    /**
     * Always 0, whatever the position.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return mIndexer != null ? mIndexer.getSections() : null;
    }
    
    /**
     * With a live view model it queries that model's tasks-with-place cursor, looks up only the
     * first row's PlaceId and closes that cursor. Without one it scans the adapter's own cursor
     * until a Place resolves, leaving that cursor open because the adapter owns it.
     */
    public Place getFirstPlaceFromCurrentCursor(Context context) {
        Place place = null;
        TaskListViewModel vm = mVM.get();
        if (vm != null) {
            Cursor c = vm.getTasksWithPlaceId();
            try {
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        int cIndex = c.getColumnIndex("PlaceId");
                        Long placeId = c.getLong(cIndex);
                        if (placeId != null) {
                            place = QueryHelper.fromId(context, Place.class, placeId);
                        }
                    }
                }
            } finally {
                if (c != null && !c.isClosed()) c.close();
            }
        } else {
            Cursor cursor = getCursor();
            try {
                if (cursor!=null&&cursor.getCount()>0) {
                    cursor.moveToFirst();
                    int PlaceIdColumn = cursor.getColumnIndex("PlaceId");
                    do {
                        Long placeId = cursor.getLong(PlaceIdColumn);
                        if (placeId != null) {
                            place = QueryHelper.fromId(context, Place.class, placeId);
                        }
                    } while (cursor.moveToNext() && place == null);
                }
            } catch (Exception e) {
                String errorMsg = e.getMessage();
                if (!TextUtils.isEmpty(errorMsg)) {
                    Log.e(TAG, errorMsg);
                }
                e.printStackTrace();
            }
        }
        return place;
    }
    
    /**
     * Collects the distinct PlaceId values of all rows, separators included; returns null when the
     * cursor is empty. The array passed to toArray grows as needed when there are several ids.
     */
    public Long[] getPlaceIdsFromCurrentCursor() {
        Long[] placeIds = null;
        Cursor cursor = getCursor();
        try {
            if (cursor!=null&&cursor.getCount()>0) {
                cursor.moveToFirst();
                int cIndex = cursor.getColumnIndex("PlaceId");
                Long placeId = null;
                HashSet<Long> hashPlaceIds = new HashSet<Long>(cursor.getCount());
                do {
                    placeId = cursor.getLong(cIndex);
                    if (placeId != null) hashPlaceIds.add(placeId); 
                } while(cursor.moveToNext());
                if (hashPlaceIds.size() > 0) 
                    placeIds = hashPlaceIds.toArray(new Long[1]);                 
            }
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            if (!TextUtils.isEmpty(errorMsg)) {
                Log.e(TAG, errorMsg);
            }
            e.printStackTrace();
        }
        return placeIds;
    }
    //for BaseAdapter===============================================================================

    @Override
    public int getCount() {
        // Separator rows are included in the count.
        return mCursor != null ? mCursor.getCount() : 0;
    }
    /**
     * Subtracts separator rows from the total, for example 5 rows with 2 separators gives 3. Each
     * check moves the cursor, so this scans every row.
     */
    public int getCountOfTask(){
        int count = 0;
        if (mCursor != null) {
            int total=mCursor.getCount();
            count=total;
            for (int i=0;i<total;i++){
                if (getItemViewType(i)==VIEWTYPE_SEPARATOR) count--;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the cursor itself, positioned on the row, so the value holds only until the
        // cursor moves again.
        if (mCursor != null)
            if(mCursor.moveToPosition(position)) return mCursor;
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (mCursor != null && mCursor.moveToPosition(position))
            return mCursor.getLong(columnIndex_TaskId);
        else return INVALID_ID;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A task id of 0 marks a separator row; INVALID_ID, being nonzero, counts as a list item.
        long taskId=getItemId(position);
        return taskId==0?VIEWTYPE_SEPARATOR:VIEWTYPE_LISTITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // getItemViewType moves the cursor again, to the same row, so the cursor is still
        // positioned when bindView reads it.
        if (mCursor.moveToPosition(position)) {
            int type = getItemViewType(position);
            if (convertView == null) {
                if (type == VIEWTYPE_SEPARATOR) convertView=new HtcListItemSeparator(mContext);
                else if (type == VIEWTYPE_LISTITEM) convertView=newView(mContext, mCursor, null);
            }
            if (type == VIEWTYPE_SEPARATOR) {
                String string = mCursor.getString(columnIndex_Title);
                ((HtcListItemSeparator)convertView).setText(0, string);
            }
            else if (type == VIEWTYPE_LISTITEM) {
                bindView(convertView, mContext, mCursor);
            }
        }
        return convertView;
    }
    
    public Cursor getCursor() {
        return mCursor;
    }
    /**
     * Closes the cursor through changeCursor(null) and drops the context and listeners, so the
     * adapter can't build views afterwards.
     */
    public void release(){
        changeCursor(null);
        mContext=null;
        mIndexer=null;
        mListHeader=null;
        mCheckedListener=null;
    }
    /**
     * Separator rows can't be clicked or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        return type==VIEWTYPE_LISTITEM;
    }
    
    private IDividerController mIDividerController = new IDividerController() {
        @Override
        public int getDividerType(int position) {
            // Type 1 draws a divider under a task row that isn't followed by a separator. For the
            // last row, position + 1 can't be reached, so getItemId gives INVALID_ID, the next row
            // counts as a list item, and the result is 1.
            return isEnabled(position) && getItemViewType(position + 1) != VIEWTYPE_SEPARATOR ? 1 : 0;
        }
    };

    public IDividerController getIDividerController() {
        return mIDividerController;
    }
}
