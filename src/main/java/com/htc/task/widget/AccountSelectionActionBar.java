/*
 * An action bar with a drop-down that lists accounts and task lists from a cursor adapter and
 * shows the current choice as primary and secondary text. Cursor queries and Account/TaskList
 * lookups run on a QueryHandlerThreadHelper thread, and their results are applied through its
 * UI-thread post. initActionDropDown must run before initAdapter, because the popup anchors to the
 * drop-down and the click listener is attached to it; initAdapter then starts the first cursor
 * load. A click made while a cursor is loading is remembered, and the popup opens once the cursor
 * arrives. release stops the query thread and drops every view, adapter and listener reference.
 */
package com.htc.task.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.htc.lib1.cc.widget.ActionBarDropDown;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.ListPopupWindow;
import com.htc.lib1.cc.widget.PopupBubbleWindow;
import com.htc.shared.orm.Query;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.adapter.ListCursorAdapter;
import com.htc.task.dm.Account;
import com.htc.task.dm.TaskList;
import com.htc.task.util.QueryHandlerThreadHelper;
import com.htc.task.util.QueryHelper;
import com.htc.task.vm.TaskBaseListActivity;

import java.lang.reflect.Field;

public class AccountSelectionActionBar extends ActionBarExt {
	public interface AccountSelectionListener {
		void onAccountSelected(Long accountId, Long listId);
	}

	public interface StopSyncListener {
		void onStopSync();
	}

	private static final String TAG = "AccountSelectionActionBar";
	// 0: updating view invisible, 4: updating with drop-down
	protected int mCustomerContainterUpdatingStatus = 0;
	private ActionBarDropDown mActionDropDown = null;
	private ListCursorAdapter mListCursorAdapter = null;
	private AccountSelectionListener mAccountSelectionListener = null;
	private StopSyncListener mStopSyncListener = null;
	private View mHeaderView = null;
	private Activity mActivity = null;
	private boolean mShowCountWithPlace = false;
    /**
     * Volatile because it is written on the query thread and read on the UI thread. It starts true
     * so that clicks before the first cursor arrives are deferred.
     */
    private volatile boolean mCursorisUpdating = true;
    /**
     * Set by a click during a cursor load and consumed by updateCursor's UI-thread step.
     */
    private boolean mDropDownClickedWhenCursorUpdating = false;
	/**
	 * Set when the popup is shown and cleared on dismiss; while true, status 4 is refused.
	 */
	private boolean mIsDropdownShowing = false;
    private ListPopupWindow mListPopWindow = null;
	/**
	 * Reads the AccountId and _id columns of the chosen row, leaving either as null when the
	 * column holds null. It then notifies the listener, reloads the titles asynchronously and
	 * dismisses the popup.
	 */
	AdapterView.OnItemClickListener mOnListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Long accountId = null;
			Long listId = null;

			ListCursorAdapter listAdapter = mListCursorAdapter;
			Cursor cursor = (Cursor) listAdapter.getItem(position);

			if (cursor != null) {

				int column_index = cursor.getColumnIndex("AccountId");
				if (!cursor.isNull(column_index)) {
					accountId = cursor.getLong(column_index);
				}

				column_index = cursor.getColumnIndex("_id");
				if (!cursor.isNull(column_index)) {
					listId = cursor.getLong(column_index);
				}
			}

			if (mAccountSelectionListener != null) {
				mAccountSelectionListener.onAccountSelected(accountId, listId);

			}
			refreshByIds(accountId, listId);
			hideDropDown();
		}
	};

	private QueryHandlerThreadHelper mQueryThread;


	public AccountSelectionActionBar(final Activity activity, ActionBar actionBar) {
		super(activity, actionBar);
		mActivity = activity;

		// Any exception while creating the query thread is printed and not rethrown.
		try {
			mQueryThread = new QueryHandlerThreadHelper("AccountSelectionActionBar query thread");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getUpdateStatus(){
		return mCustomerContainterUpdatingStatus;
	}

	public void initActionDropDown() {
		mActionDropDown = new ActionBarDropDown(mActivity);
		getCustomContainer().addCenterView(mActionDropDown);
		mActionDropDown.setArrowEnabled(true);
		mActionDropDown.setPrimaryVisibility(View.VISIBLE);
		mActionDropDown.setSecondaryVisibility(View.VISIBLE);
	}

	public void initAdapter(boolean enableHeader, boolean showCountWithPlace) {
		mShowCountWithPlace = showCountWithPlace;

		// The header must exist before the adapter is built, because the adapter takes
		// mHeaderView, which stays null when the header is disabled.
		if (enableHeader) {
			addHeaderItem();
		}
		mListCursorAdapter = new ListCursorAdapter(mActivity, null, true, mHeaderView, mShowCountWithPlace);

		mListPopWindow = new ListPopupWindow(mActivity);
		mListPopWindow.setAdapter(mListCursorAdapter);
		mListPopWindow.setAnchorView(mActionDropDown);
		mListPopWindow.setOnItemClickListener(mOnListItemClickListener);
		mListPopWindow.setOnDismissListener(new PopupBubbleWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The flag is cleared before status 4 is requested, because
                // setCustomerContainerUpdatingStatus refuses 4 while the drop-down counts as
                // showing.
                setDropDownStatus(false);
                if(mActivity instanceof TaskBaseListActivity && ((TaskBaseListActivity)mActivity).isSyncing())
                    setCustomerContainerUpdatingStatus(4);
            }
        });

		// Shared by the drop-down and the updating view. It leaves updating mode, hides the
		// keyboard, then either opens the popup or defers it until the cursor load ends.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCustomerContainerUpdatingStatus(0);
				hideKeyboard();
				if (mCursorisUpdating) {
                    mDropDownClickedWhenCursorUpdating = true;
                }else {
                    setDropDownStatus(true);
                }
			}
		};
		mActionDropDown.setOnClickListener(clickListener);
		getCustomContainer().setUpdatingViewClickListener(clickListener);
		updateCursor();
	}

	/**
	 * Passing false only resets the flag; it does not dismiss the popup.
	 */
	public void setDropDownStatus(boolean isShow){
	    if(isShow)
	        mListPopWindow.show();
        mIsDropdownShowing = isShow;
	}
	
	public void updateCursor() {
		if (mListCursorAdapter != null) {
			// Runs in two stages: the requery on the query thread, then changeCursor on the UI
			// thread. If the adapter was released in between, or the UI post fails, the new cursor
			// is closed here instead.
			mQueryThread.postOnQueryThread(new Runnable() {
				@Override
				public void run() {
					if (mListCursorAdapter != null) {
                        mCursorisUpdating = true;
						final Cursor cursor = mListCursorAdapter.requeryAccountAndList();
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								if (mListCursorAdapter != null) {
									mListCursorAdapter.changeCursor(cursor);
                                    // Only after the cursor is swapped in can a deferred click
                                    // open the popup.
                                    mCursorisUpdating = false;
                                    if(mDropDownClickedWhenCursorUpdating){
                                        if(null != mActionDropDown){
                                            mDropDownClickedWhenCursorUpdating = false;
                                            setDropDownStatus(true);
                                        }
                                    }
								} else{
								    if(cursor != null && !cursor.isClosed())
	                                    cursor.close();
								}
							}
						};	
						if (!mQueryThread.postOnUIThread(runnable)) {
							if (cursor != null && !cursor.isClosed())
								cursor.close();								
						}			
					}
				}
			});
		}
	}

	public void setCustomerContainerUpdatingStatus(int newStatus) {
	    // For example, a request for 4 while the popup is open is ignored; the dismiss listener
	    // reapplies it later if the activity is still syncing.
	    if(newStatus == 4 && mIsDropdownShowing){
	        if(Constants._DEBUG)
                Log.d(TAG,"Can't change newStatus to UPDATING_MODE_UPDATING_WITH_DROPDOWN because drowdown would be dismissed !");
            return;
	    }
		mCustomerContainterUpdatingStatus = newStatus;
		// In status 4 the updating view shows the drop-down's current primary text.
		if (newStatus == 4
		        && mActionDropDown != null && mActionDropDown.getPrimaryText() != null) {
			getCustomContainer().setUpdatingViewText(4,
			        mActionDropDown.getPrimaryText().toString());
		}
		getCustomContainer().setUpdatingState(newStatus);
	}

	private void addHeaderItem() {
		mHeaderView = View.inflate(mActivity, R.layout.common_groupby_listitem, null);
		HtcListItem myHtcListItem = (HtcListItem) mHeaderView.findViewById(R.id.htclistitem);
		myHtcListItem.setBackgroundDrawable(null);
		HtcListItem2LineText twoLineText = (HtcListItem2LineText) mHeaderView.findViewById(R.id.account_info);
		twoLineText.setPrimaryTextStyle(R.style.darklist_primary_s);
		twoLineText.setSecondaryTextStyle(R.style.darklist_secondary_s);
		twoLineText.setPrimaryText(R.string.all_tasks);
		twoLineText.setPrimaryTextVisibility(View.VISIBLE);
		twoLineText.setSecondaryTextVisibility(View.GONE);

		// The header stands for "all tasks". It reports null ids and refreshes the titles
		// directly, with no lookup.
		mHeaderView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (mAccountSelectionListener != null) {
					mAccountSelectionListener.onAccountSelected(null, null);
				}
				refresh(null, null);
				hideDropDown();
			}
		});

	}

	public void hideDropDown() {
		mListPopWindow.dismiss();
	}

	public void release() {
		// The query thread is stopped first, so that no new query work starts while the references
		// below are cleared.
		mQueryThread.stopQueryThread();
		getCustomContainer().setUpdatingViewClickListener(null);
		if (mActionDropDown != null) {
			mActionDropDown.setOnClickListener(null);
			mActionDropDown = null;
		}
		if(mListPopWindow != null){
            mListPopWindow.setOnItemClickListener(null);
		    mListPopWindow = null;
		}
		mAccountSelectionListener = null;
		if (mListCursorAdapter != null) {
			mListCursorAdapter.release();
		}
		mListCursorAdapter = null;
		mHeaderView = null;
		mActivity = null;
	}

	/**
	 * A null or non-positive id skips its lookup, so refresh falls back to the "all" text. For
	 * example, accountId 5 with listId null shows account 5's name over "all lists".
	 */
	public void refreshByIds(final Long accountId, final Long listId) {
		mQueryThread.postOnQueryThread(new Runnable() {
			@Override
			public void run() {
				Account curAccount = null;
				TaskList curList = null;

				if (accountId != null && accountId > 0) {
					Query q = Account.all(mActivity.getApplicationContext());
					q.filter("_id", "=", accountId);
					curAccount = QueryHelper.fetchOne(mActivity.getApplicationContext(), q, Account.class);
				}

				if (listId != null && listId > 0) {
					Query q = TaskList.all(mActivity.getApplicationContext());
					q.filter("_id", "=", listId);
					curList = QueryHelper.fetchOne(mActivity.getApplicationContext(), q, TaskList.class);
				}

				final Account account = curAccount;
				final TaskList list = curList;

				mQueryThread.postOnUIThread(new Runnable() {
					@Override
					public void run() {
						refresh(account, list);
					}
				});
			}
		});

	}

	public void refresh(Account account, TaskList list) {
		// A null account overrides any list, so both titles fall back to the "all" strings.
		if (account == null) {
			mActionDropDown.setPrimaryText(R.string.all_tasks);
			mActionDropDown.setSecondaryText(R.string.all_lists);
		} else {
			mActionDropDown.setPrimaryText(account.mAccountName);

			if (list == null) {
				mActionDropDown.setSecondaryText(R.string.all_lists);
			} else {
				mActionDropDown.setSecondaryText(list.mListName);
			}
		}
	}

	private void hideKeyboard() {
		InputMethodManager localInputMethodManager = (InputMethodManager) this.mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if ((localInputMethodManager != null) && (localInputMethodManager.isActive()))
			localInputMethodManager.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
	}

	public void setAccountSelectionListener(AccountSelectionListener accountSelectionListener) {
		this.mAccountSelectionListener = accountSelectionListener;
	}

	public void setStopSyncListener(StopSyncListener stopSyncListener) {
		this.mStopSyncListener = stopSyncListener;
	}

	/**
	 * Returns null unless Constants._SECURITY_DEBUG is set. Otherwise it reads the named field
	 * declared on this class from instance; any exception is printed and null is returned.
	 */
	public static Object getInstanceField(Object instance, String fieldName) {
		if (!Constants._SECURITY_DEBUG)
			return null;
		Field field;
		Object result = null;
		try {
			field = AccountSelectionActionBar.class.getDeclaredField(fieldName);
			result = field.get(instance);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
