/*
 * Feeds a list view with task lists grouped by account. It inserts a separator row before each
 * account's first list and, when a header view is given, puts the header at position zero.
 * changeCursor sums the COUNT column into the header's bubble and records column indexes. With a
 * header, it also wraps the cursor in FakeCursor, which adds an all-lists row for every account
 * with two or more lists. findMinListIdOfAccountSet then maps adapter positions to cursor rows in
 * mAccountSeparatorPos, with negative entries marking separators; getItemId, getItemViewType,
 * getItem and getView all read that mapping.
 */
package com.htc.task.adapter;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemBubbleCount;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.shared.task.util.BundleCursor;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.util.AccountColorUtil;
import com.htc.task.util.QueryHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

public class ListCursorAdapter extends BaseAdapter {
    final static private String TAG = "ListCursorAdapter";
    
    /**
     * View types returned by getItemViewType; getViewTypeCount must stay at three to match them.
     */
    private static final int VIEWTYPE_SEPARATOR = 0;
	private static final int VIEWTYPE_LISTITEM = 1;
	private static final int VIEWTYPE_HEADER = 2;
	
	/**
	 * Ids kept apart from real mapping values: INVALID_ID for positions past the mapping and
	 * HEADER_ID for the header row, both far below any separator code -i-1 for realistic row
	 * counts.
	 */
	private static int INVALID_ID = -10000000;
    private static int HEADER_ID = -9999999;
    
    Context mContext = null;
    View mHeaderView = null;
    private Cursor mCursor;		// it may be a cursor wrapped with others

    HashSet<Long> mAccountIdSet = new HashSet<Long>();
    HashSet<Long> mListIdSet = new HashSet<Long>();
    /**
     * Holds the first _id seen for each AccountId; its size is the number of separators, which
     * getCount adds to the row count.
     */
    HashMap<Long, Long> mMinListIdForAccount = new HashMap<Long, Long>();
    /**
     * Passed to QueryHelper on every query, including FakeCursor's requery.
     */
    private boolean mCountWithPlace = false;
    
    /**
     * The same object is handed to every FakeCursor this adapter creates, so a requery there also
     * refreshes the indexes used by bindView and getView.
     */
    private ColumnIndexes mColumnIndexes = new ColumnIndexes();
    private Drawable mUsb2pcIcon = null;
    private Drawable mTodoTaskIcon = null;
    
    public ListCursorAdapter(Context context, Cursor c, boolean autoRequery, View headerView, boolean countWithPlace)
    {
        mContext = context;
        mHeaderView = headerView;
        mCountWithPlace = countWithPlace;
        
        // Drawables are loaded through the application context and detached from any callback, so
        // they hold no reference to a view.
        mUsb2pcIcon = context.getApplicationContext().getResources().getDrawable(R.drawable.icon_launcher_todo_task);
        mUsb2pcIcon.setCallback(null);
        mTodoTaskIcon = context.getApplicationContext().getResources().getDrawable(R.drawable.icon_launcher_todo_task);
		mTodoTaskIcon.setCallback(null);
    }
    public Cursor requeryAccountAndList() {
    	// Only runs and times the query; the result goes back to the caller and is not installed
    	// as the adapter's cursor.
    	long startTime = Calendar.getInstance().getTimeInMillis();
    	Cursor c = QueryHelper.getTaskCountListQuery(mContext, mCountWithPlace);
    	
    	if (Constants._DEBUG) {
    		long endTime = Calendar.getInstance().getTimeInMillis();
    		Log.d(TAG, String.format("ListCursorAdapter updateCursor time : %d ms", endTime - startTime));
    	}
    	
    	return c;
    }
	private void findMinListIdOfAccountSet(){
		// Both structures are rebuilt from scratch on every cursor change.
		mMinListIdForAccount.clear();
		mAccountSeparatorPos.clear();
        int i = 0;
        // With a header this is the FakeCursor, so all-lists rows are mapped like any other row.
        Cursor c = getCursor();
        if(c == null)
            return;
        int iColumnAccountId = c.getColumnIndex("AccountId");
        int iColumnListId = c.getColumnIndex("_id");
        if(c.moveToFirst()) {
            while(!c.isAfterLast())
            {
                Long id = new Long(c.getLong(iColumnAccountId));	
                Long listId = new Long(c.getLong(iColumnListId));
                // The first row of a new account adds a separator entry -i-1 before the row's own
                // entry i; for example, accounts A,A,B,B on rows 0 to 3 give [-1, 0, 1, -3, 2, 3].
                // Rows must be grouped by account, because a later row of an account already seen
                // gets no new separator.
                if(!mMinListIdForAccount.containsKey(id)){
                	mMinListIdForAccount.put(id, listId);
                	int a = -i-1;
                	mAccountSeparatorPos.add(a);
                }
                mAccountSeparatorPos.add(i);
                c.moveToNext();
                i++;
            }
        }
	}
	
	/**
	 * Cached children of a list-item view, stored as its tag by newView and read back by bindView.
	 */
	private static final class ViewHolder {
		public HtcListItem mListItem;
		public HtcListItem2LineText m2LineText;
		public HtcListItemBubbleCount mBubbleCount;
	}

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_groupby_listitem, null);
        
        ViewHolder holder = new ViewHolder();
        holder.mListItem = (HtcListItem) view.findViewById(R.id.htclistitem);
        holder.m2LineText = (HtcListItem2LineText) view.findViewById(R.id.account_info);
        holder.mBubbleCount = (HtcListItemBubbleCount) view.findViewById(R.id.count);
        holder.mBubbleCount.setVisibility(View.VISIBLE);
        view.setTag(holder);
        
        holder.mListItem.setBackgroundDrawable(null);
        holder.m2LineText.setPrimaryTextStyle(R.style.darklist_primary_s);
        holder.m2LineText.setSecondaryTextStyle(R.style.darklist_secondary_s);
        holder.m2LineText.setPrimaryText(" ");
        holder.m2LineText.setPrimaryTextVisibility(View.VISIBLE);
        holder.m2LineText.setSecondaryTextVisibility(View.GONE);
        
        
        return view;
    }
    
    /**
     * Returns null when the tag is missing or of another type, and bindView then leaves the view
     * unchanged.
     */
    private ViewHolder getViewHolder(View view) {
    	Object tag = view.getTag();
    	if ( tag == null ) {
    		Log.d(TAG,"tag is null");
    		tag = null;
    	} else if ( !(tag instanceof ViewHolder) ) {
    		Log.d(TAG,"tag is not instanceof ViewHolder");
    		tag = null;
    	} else {
    		tag = (ViewHolder) tag;
    	}
    	
    	return (ViewHolder)tag;
    }

    public void bindView(View view, Context context, Cursor cursor) {
    	final ViewHolder holder = getViewHolder(view);
    	if ( holder != null ) {
    		// retrieve values from cursor
    		final SingleBinderData data = new SingleBinderData(cursor, mColumnIndexes);
	        // Rows with an account id above zero get the account's color; the others go back to
	        // the default style, which resets recycled views.
	        if ( data.mAccountId > 0 ) {
		        int iColor = AccountColorUtil.getColorLabelResMainColor(context, data.mAccountId);
		        holder.m2LineText.getPrimaryTextView().setTextColor(iColor);
	        } else {
		        holder.m2LineText.setPrimaryTextStyle(R.style.darklist_primary_s);
	        }
	        // set list name
	        holder.m2LineText.setPrimaryText(data.mListName);
	        // Bubble counts on list rows are only updated when a header view is present.
	        if( mHeaderView != null ) {
		        // set count
		        setCount(holder.mBubbleCount, data.mCount);
	        }
    	}
    }

    private void setCount( View viewRoot, int nCount ){
		HtcListItemBubbleCount bubbleCount = (HtcListItemBubbleCount) viewRoot.findViewById(R.id.count);
		setCount( bubbleCount, nCount );
    }
    
    private void setCount( HtcListItemBubbleCount bubbleCount, int nCount ){
        bubbleCount.setBubbleCount(nCount);
    }
    
    public void changeCursor(Cursor cursor)
    {	
    	// COUNT is summed over every row of the raw cursor before wrapping, so the all-lists rows
    	// added later are not counted twice; for example, counts 2, 5 and 1 give a header bubble
    	// of 8.
    	int nCount = 0;
    	if (cursor != null && cursor.getCount() > 0) {
        	if (cursor.moveToFirst()) {
	            final int iColumIdxRead = cursor.getColumnIndex("COUNT");
			    nCount = cursor.getInt(iColumIdxRead);
			    // Indexes must be read before FakeCursor is built, because it reads rows with
			    // them; they are only refreshed for non-empty cursors.
			    mColumnIndexes.getColumnIndex(cursor);
			    
			    while ( cursor.moveToNext() ) {
			    	nCount += cursor.getInt(iColumIdxRead);
		    	}
			    // Puts the cursor back on its first row after the summing loop.
			    cursor.moveToFirst();
			    
		    	if( mHeaderView != null ) {
			    	setCount(mHeaderView, nCount);
			    }
        	}
    	}
    	
    	if (mHeaderView != null && cursor != null) {
    		// Without a header the raw cursor is used as is, and no all-lists rows are added.
    		cursor = new FakeCursor(cursor, mContext, mCountWithPlace, mColumnIndexes);
    	}
    	// The previous cursor is closed only after the new one is wrapped; for a FakeCursor this
    	// also closes its source and all-lists cursors.
    	if( mCursor != null && !mCursor.isClosed() ){
            mCursor.close();
            mCursor = null;
        }
    	
        mCursor = cursor;
        // The position mapping depends on the new cursor, so it is rebuilt before listeners are
        // told to refresh.
        findMinListIdOfAccountSet();
        notifyDataSetChanged();
    }


    public void release() {
        // Closes the current cursor and empties the mapping, since findMinListIdOfAccountSet
        // clears it before finding no cursor.
        changeCursor(null);
        mContext = null;
    }

    public Cursor getCursor() {

        return mCursor;
    }

    @Override
    public int getCount() {
        int iReturn = 0;
        if(mCursor != null) {
        	// One position per cursor row, one per account separator, plus one for the header; for
        	// example, 7 rows over 2 accounts with a header give 10.
        	iReturn = mCursor.getCount() + mMinListIdForAccount.size();
        	if( mHeaderView != null )
        		iReturn += 1;
        }

        return iReturn;
    }

    @Override
    public Object getItem(int position) {
        Cursor cursor = null;
        //calculate Cursor position by item Id
        long CursorPos = getItemId(position);
        // Returns null for the header and for positions past the mapping.
        if(CursorPos == INVALID_ID || CursorPos == HEADER_ID) //invalid position
        	return cursor;
    	else if (CursorPos < 0) {
    		// A separator's code -i-1 becomes row i, the account's first row, so callers read that
    		// account's data; for example, -4 becomes row 3.
    		CursorPos = -CursorPos - 1;
    	}
    	// Returns the shared cursor itself, now moved, so the position only holds until the next
    	// move.
    	mCursor.moveToPosition((int)CursorPos);
        cursor = mCursor;
		return cursor;
    }

    @Override
    public long getItemId(int position) {	// a negative id marks a separator line
        long iReturn = INVALID_ID;
        // The header occupies position zero, so later positions shift down by one before the
        // mapping lookup.
        if(mHeaderView != null && position == 0)
        	iReturn = HEADER_ID;
        else {
        	if(mHeaderView != null)
        		position -= 1;
        	
        	// Positions past the end of the mapping keep INVALID_ID.
        	if(mAccountSeparatorPos.size() > position)
	            iReturn = mAccountSeparatorPos.get(position);
        
        }
        return iReturn;
    }
    
    //For separator, it will return false
    @Override
	public boolean isEnabled(int position) {
     	return ( getItemViewType(position) == VIEWTYPE_LISTITEM ||
     				getItemViewType(position) == VIEWTYPE_HEADER);
	}
    
    /**
     * Maps adapter positions, not counting the header, to cursor rows: a value i of zero or more
     * is row i, and a value -i-1 is the separator before row i.
     */
    private ArrayList<Integer> mAccountSeparatorPos = new ArrayList<Integer>();
	// view types: separator line, list item and header
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	//For separator, it will return VIEWTYPE_SEPARATOR
	@Override
	public int getItemViewType(int pos) {
		
		long itemID = getItemId(pos);
		
		// INVALID_ID falls through to the list-item type, so such positions are enabled; every
		// other negative id is a separator.
		return ( itemID == HEADER_ID)?
				(VIEWTYPE_HEADER): ((itemID < 0 && itemID != INVALID_ID)? (VIEWTYPE_SEPARATOR): (VIEWTYPE_LISTITEM));
	}
	
    /**
     * One row's values, read from a cursor through ColumnIndexes or copied from another instance;
     * FakeCursor uses it to build all-lists rows.
     */
    public static class SingleBinderData {
        public long mAccountId;
        public long mTaskListId;
        public int mCount = 0;
        public String mAccountType = null;
        public String mAccountName = null;
        public String mListName = null;
        
        public SingleBinderData( final SingleBinderData copyFrom ) {
        	copy( copyFrom );
        }
        
        public SingleBinderData( final Cursor cursor, final ColumnIndexes index ) {
        	getFromCursor(cursor, index);
        }
        
        public void copy( final SingleBinderData copyFrom ) {
            // A null source leaves every field at its default, which is how the constructors
            // create an empty instance.
            if ( copyFrom != null ) {
            	mAccountId = copyFrom.mAccountId;
            	mTaskListId = copyFrom.mTaskListId;
            	mCount = copyFrom.mCount;
            	mAccountType = copyFrom.mAccountType;
            	mAccountName = copyFrom.mAccountName;
            	mListName = copyFrom.mListName;
            }
        }
        
        public void getFromCursor( final Cursor cursor, final ColumnIndexes index ) {
        	// Each index must be valid for the cursor's current row; an index of -1 from a missing
        	// column is passed straight to the cursor.
        	mAccountId = cursor.getLong(index.mAccountIdIndex);
        	mAccountType = cursor.getString(index.mAccountTypeIndex);
        	mAccountName = cursor.getString(index.mAccountNamecolumnIndex);
    		mTaskListId = cursor.getLong(index.mListIdIndex);
    		mListName = cursor.getString(index.mListNameIndex);
    		mCount = cursor.getInt(index.mCountIndex);
        }
    }
    
	/**
	 * Column positions found by name; each is -1 until getColumnIndex runs or when the column is
	 * missing.
	 */
	private static class ColumnIndexes {
		public int mAccountIdIndex = -1;
		public int mAccountTypeIndex = -1;
    	public int mAccountNamecolumnIndex = -1;
    	
    	public int mListIdIndex = -1;
    	public int mListNameIndex = -1;
    	
    	public int mCountIndex = -1;
    	
    	public void getColumnIndex(Cursor cursor ) {
	    	mAccountIdIndex = cursor.getColumnIndex("AccountId");
	    	mAccountTypeIndex = cursor.getColumnIndex("accountType");
	    	mAccountNamecolumnIndex = cursor.getColumnIndex("accountName");
	    	
	    	mListIdIndex = cursor.getColumnIndex("_id");
	    	mListNameIndex = cursor.getColumnIndex("ListName");
	    	
	    	mCountIndex = cursor.getColumnIndex("COUNT");
    	}
	}
	

	// override method of BaseAdapter to respond to listview's responsibility
	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		View view = null;
		// Positions at or past getCount return null.
		if ( position < getCount() ) {
			int iViewType = getItemViewType( position );
			
			// if convert view is null, create the view type to reuse it
			if ( convertView == null ) {
				// New views are only created when none is offered for reuse; a recycled view is
				// used as is, relying on the list view offering only views of the same type.
				if ( iViewType == VIEWTYPE_SEPARATOR ) {
					convertView = new HtcListItemSeparator(mContext);
					((HtcListItemSeparator)convertView).setBackgroundStyle(1);
				}
				else if ( iViewType == VIEWTYPE_LISTITEM ) {
					convertView = newView(mContext, mCursor, null);
				}
				else if( iViewType == VIEWTYPE_HEADER ){
					// The header is the caller's own view and is never bound here.
					convertView = mHeaderView;
				}
			}
			
			// get Item should refer to real cursor before we request information from cursor
			getItem( position );
			// finally, we update the content by Cursor binding and paint the view
			if ( iViewType == VIEWTYPE_SEPARATOR ) {
				// After getItem, the cursor stands on the first row of the separator's account,
				// and that row's account name becomes the separator text.
				SingleBinderData oCursor = new SingleBinderData( mCursor, mColumnIndexes );
				String strSeparator = oCursor.mAccountName;
				((HtcListItemSeparator)convertView).setText( 0, strSeparator );
			}
			else if ( iViewType == VIEWTYPE_LISTITEM ) {
				bindView(convertView, mContext, mCursor);
			}
			
			view = convertView;
		}
		
		return view;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
	    return false; // separators are not selectable
	}	
	
	/**
	 * Shows the source cursor with extra all-lists rows mixed in. mAllListPos maps each visible
	 * position either to source row i or, as -(k+1), to row k of mAllListCursor. onMove switches
	 * mCursor between the two so the getters read the right one.
	 */
	private static class FakeCursor extends AbstractCursor {
		
		/**
		 * Starts as the source cursor; onMove repoints it.
		 */
		private Cursor mCursor = null;
		private Cursor mOriCursor = null;
		private BundleCursor mAllListCursor = null;
		private Context mContext = null;
		private boolean mCountWithPlace = false;
		private int mCurrentPos = 0;
		private ColumnIndexes mColumnIndexes = null;
		private ArrayList<Integer> mAllListPos = new ArrayList<Integer>();
		
		public FakeCursor( Cursor cursor, Context context, boolean countWithPlace, ColumnIndexes columnIndexes ) {
			super();
			mCountWithPlace = countWithPlace;
			mContext = context;
			mColumnIndexes = columnIndexes;
			
			setCursor( cursor );
		}
		
		@Override
		public void close() {
			// Closes both cursors this object holds; mCursor points at one of them and needs no
			// separate close.
			if( mOriCursor != null && !mOriCursor.isClosed() ) {
				mOriCursor.close();
			}
			mOriCursor = null;
			
			if( mAllListCursor != null && !mAllListCursor.isClosed() ) {
				mAllListCursor.close();
			}
			mAllListCursor = null;
			
			mContext = null;
			
			super.close();
		}
		
		@Override
		public boolean requery() {
			// Runs the query again rather than requerying the source; the shared column indexes
			// are refreshed before setCursor reads rows with them.
			Cursor cursor = QueryHelper.getTaskCountListQuery(mContext, mCountWithPlace);
			if( mColumnIndexes == null ) {
				mColumnIndexes = new ColumnIndexes();
			}
			mColumnIndexes.getColumnIndex(cursor);
		    setCursor( cursor );
			return true;
		}
		
		private void setCursor( Cursor cursor ) {
			// The old source is closed here, so a FakeCursor owns each cursor handed to it.
			if( mOriCursor != null && !mOriCursor.isClosed() ) {
				mOriCursor.close();
			}
			mCursor = cursor;
			mOriCursor = cursor;
			
			addAllListsToCursor( cursor );
		}

		// getters read from whichever cursor the last move selected
        @Override
        public int getInt(int column) {
            return mCursor.getInt(column);
        }

        @Override
        public long getLong(int column) {
            return mCursor.getLong(column);
        }

        @Override
        public String getString(int column) {
            return mCursor.getString(column);
        }
		
		@Override
		public int getCount() {
			// Source rows plus inserted all-lists rows, as listed in mAllListPos.
			return mAllListPos.size();
		}


		@Override
		public boolean onMove(int oldPosition, int newPosition) {
			boolean bRtn = false;
			// An out-of-range move fails and leaves mCursor where it was.
			if( newPosition < getCount() && newPosition >= 0 ) {
	                
	                mCurrentPos = newPosition;
	                int actuallyPos = mAllListPos.get(mCurrentPos).intValue();
	                if( actuallyPos < 0 ) {
	                    mCursor = mAllListCursor;
	                    // For example, entry -2 reads row 1 of the all-lists cursor.
	                    bRtn = mCursor.moveToPosition(-actuallyPos-1);
	                }
	                else {
	                    mCursor = mOriCursor;
	                    bRtn = mCursor.moveToPosition(actuallyPos);
	                }
			}
			
			return bRtn;
		}

		private void addAllListsToCursor(Cursor inputCursor)
	    {
	        // nothing to add for a null or empty cursor
	        if(inputCursor == null || inputCursor.getCount() == 0) {
	        	return;
	        }
	        
	        // The walk goes from the source's last row to its first, counting runs of rows per
	        // account, and stores a summary for each run keyed by the position of the run's first
	        // row.
	        HashMap<Integer, SingleBinderData> allListUnit = new HashMap<Integer, SingleBinderData>();
	        allListUnit.clear();
	        mAllListPos.clear();
	        if( mAllListCursor != null && !mAllListCursor.isClosed() ) {
	        	mAllListCursor.close();
	        }
	        mAllListCursor = null;
	        
	        int allListNumber = 0;
	        long count = 0;
	        
	        SingleBinderData nextData = new SingleBinderData((SingleBinderData) null);
	        SingleBinderData curData = new SingleBinderData((SingleBinderData) null);
	        
	        if(inputCursor.moveToLast()) {
	        	nextData.getFromCursor(inputCursor, mColumnIndexes);
	        	
	        	curData.copy(nextData);
	        	allListNumber++;
	            count = curData.mCount;
	            inputCursor.moveToPrevious();
	            
	            while(!inputCursor.isBeforeFirst()){
	            	nextData.getFromCursor(inputCursor, mColumnIndexes);
	                
	            	// Rows of one account must be adjacent; if an account reappears after another,
	            	// each run is summed on its own.
	            	if(nextData.mAccountId == curData.mAccountId){
	                    allListNumber++;
	                    count += nextData.mCount;
	                }                
	                else{
	                    //add all list
	                	if(allListNumber >= 2 ){
	                		curData.mTaskListId = 0;	//zero for all list row
	                		// The count accumulates as a long and is narrowed to int.
	                		curData.mCount = (int)count; 
	                        // The run that just ended starts at the row after the current one, so
	                        // its summary is keyed there; for example, accounts A,A,B,B,B on rows
	                        // 0 to 4 put B's summary at key 2 and, after the loop, A's at key 0.
	                        allListUnit.put(inputCursor.getPosition()+1, new SingleBinderData( curData ));
	                    }
	                    allListNumber = 1;
                        count = nextData.mCount;
	                }
	                curData.copy(nextData);
	                inputCursor.moveToPrevious();
	            }
	        }
	        // The loop ends on the first run, which starts at row 0; the walk leaves the source
	        // before its first row, and onMove repositions it later.
	        if(allListNumber >= 2 ){
        		curData.mTaskListId = 0;	//zero for all list row
        		curData.mCount = (int)count; 
                allListUnit.put(0, new SingleBinderData( curData ));
            }
	        
			ArrayList<SingleBinderData> allListArray = new ArrayList<SingleBinderData>(allListUnit.size());
			// mCursor is the source here, because setCursor assigned it just before this call.
			int total = mCursor.getCount();
			for( int i = 0 ; i < total; i++ ) {
				if( allListUnit.get(i) != null ) {
					allListArray.add(allListUnit.get(i));
					mAllListPos.add(-allListArray.size());
					allListUnit.remove(i);
					// Stepping back processes the same row again once its summary is removed, so
					// each summary lands just before its run's first row; the example above gives
					// [-1, 0, 1, -2, 2, 3, 4].
					i--;
				}
				else {
					mAllListPos.add(i);
				}
			}
	        
	        String allListName = mContext.getString(R.string.all_lists);
	        if( allListArray.size() > 0 ) {
	        	// Built from the source cursor; the bundle keys below reuse the column names that
	        	// ColumnIndexes looks up.
	        	mAllListCursor = new BundleCursor(inputCursor);
		        // Summaries are inserted in ascending source order, so entry -(k+1) in mAllListPos
		        // lines up with row k of this cursor.
		        for(SingleBinderData data : allListArray){
		        	Bundle cv = new Bundle();
		        	
		        	cv.putLong("AccountId", data.mAccountId);
	                cv.putString("accountType", data.mAccountType);
	                cv.putString("accountName", data.mAccountName);
	                
	                
	                cv.putLong("_id", data.mTaskListId);
	                // Every summary row shows the same localized name.
	                cv.putString("ListName", allListName);
	                cv.putInt("COUNT", data.mCount);
	                mAllListCursor.Insert(cv);
		        }
	        }
	    }

        /**
         * Like the getters above, these delegate to the cursor chosen by the last move, so both
         * cursors must give a column the same meaning.
         */
        @Override
        @Deprecated
        public double getDouble(int column) {
            return mCursor.getDouble(column);
        }

        @Override
        @Deprecated
        public float getFloat(int column) {
            return mCursor.getFloat(column);
        }

        @Override
        @Deprecated
        public short getShort(int column) {
            return mCursor.getShort(column);
        }

        @Override
        @Deprecated
        public boolean isNull(int column) {
            return mCursor.isNull(column);
        }

        @Override
        @Deprecated
        public String[] getColumnNames() {
            return mCursor.getColumnNames();
        }

	}
}
