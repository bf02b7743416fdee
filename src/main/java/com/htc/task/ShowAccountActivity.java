/*
 * Lists every stored account whose task source name differs from the local source string, and
 * opens that account's settings page when a row is tapped. onCreate builds an Account query,
 * fetches a cursor from the shared readable database and hands it to an AccountAdapter, which
 * keeps it until onDestroy gives the adapter a null cursor. A tap maps the row back into an
 * Account; a "com.google" account whose stored privacy flag is not accepted goes through a
 * PrivacyDialog first. onResume closes the screen when there is nothing to list.
 */
package com.htc.task;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarText;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.shared.orm.Query;
import com.htc.task.actiondialog.PrivacyDialog;
import com.htc.task.adapter.AccountAdapter;
import com.htc.task.asynctask.GetTokenTask;
import com.htc.task.dm.Account;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.util.Helper;
import com.htc.task.util.QueryHelper;
import com.htc.task.widget.HtcStyleActivity;

/**
 * This class show lists of account for user to select. After selecting, the
 * activity will enter the setting page for each account
 *
 */
public class ShowAccountActivity extends HtcStyleActivity {

	private static final String TAG = "TodoTaskaccountList";

	private ActionBarExt mHeaderBar = null;
	private ActionBarText mHeaderBarText = null;
	private HtcListView mListView = null;
	private AccountAdapter mAdapter;

	boolean mFirstAuth = false;

	/** Callback when user click on item */
	AdapterView.OnItemClickListener mTaskItemClicked = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

			// getItem yields a Cursor placed on the tapped row, which fromCursor maps into an
			// Account to read its name and type.
			final Cursor cursor =(Cursor) adapterView.getAdapter().getItem(position);
			Account account = QueryHelper.fromCursor(
																			getApplicationContext(),
																			Account.class, cursor	);
			final String accountName = account.mAccountName;
			final String accountType = account.mAccountType;

			SharedPreferences pref = 
					getApplicationContext().getSharedPreferences("com.htc.task_global", 0);
			// A missing key falls back to PRIVACY_UNPERMIT, so only a stored PRIVACY_ACCEPT counts
			// as accepted.
			String permit =	pref.getString(Constants.PRIVACY_PERMIT, Constants.PRIVACY_UNPERMIT);
			boolean isPrivacyAccept = permit.equals(Constants.PRIVACY_ACCEPT) ? true : false;
			
			// Only Google accounts without acceptance see the privacy dialog; every other account,
			// and Google accounts that were accepted, open settings at once.
			if(accountType.equals("com.google") && !isPrivacyAccept){
				// release() opens the settings page for the tapped account and the positive button
				// starts a GetTokenTask; when each of them runs is up to PrivacyDialog.
				final PrivacyDialog privacyDialog = new PrivacyDialog(ShowAccountActivity.this) {
					@Override
					protected void release() {
						enterSetting(accountType, accountName);
					}
					@Override
					protected void onPositiveButton() {
						GetTokenTask task = new GetTokenTask(ShowAccountActivity.this);
						task.execute();
					}
				};
				privacyDialog.execute();
			}else{
				enterSetting(accountType, accountName);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActionBar();
		setContentView(R.layout.main_show_account);
		Cursor staticCursor = null;
		try {
			Query query = Account.all(getApplicationContext());
			// Rows whose TaskSourceName equals the localized local-source string are left out, so
			// the local task store is not offered.
			query.filter("TaskSourceName", "<>", getResources().getString(R.string.tasksrc_local));
			SQLiteDatabase db = DatabaseHelper.getInstance(getApplicationContext()).getReadableDatabase();
			staticCursor = query.fetch(db);
			mAdapter = new AccountAdapter(this, staticCursor, false, R.layout.common_listitem_account_count);
			mAdapter.setShowCount(false);
			// Cleared once the adapter holds the cursor so the finally block does not close it;
			// the cursor is closed there only if something throws between the fetch and this line.
			staticCursor = null;

			// Set ListView
			mListView = (HtcListView) findViewById(R.id.listView);
			mListView.setCacheColorHint(0);
			mListView.enableAnimation(4, false);
			mListView.setOnItemClickListener(mTaskItemClicked);
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			// Any failure here leaves mAdapter null, which makes onResume finish the activity.
			e.printStackTrace();
		} finally {
			if (staticCursor != null) {
				staticCursor.close();
			}
		}
	}


	private void addActionBar() {
		mHeaderBar = new ActionBarExt(this, getActionBar());
		mHeaderBarText = new ActionBarText(this);
		mHeaderBarText.setPrimaryText(R.string.local_nn_accounts);
		mHeaderBarText.setPrimaryVisibility(View.VISIBLE);
		mHeaderBar.getCustomContainer().addLeftView(mHeaderBarText);
		mHeaderBar.getCustomContainer().setBackUpEnabled(true);
		mHeaderBar.getCustomContainer().setBackUpOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

	}




	@Override
	protected void onResume() {
		super.onResume();
		// Covers both an empty account list and a failed onCreate, closing the screen instead of
		// showing an empty list.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			finish();
		}
	}

	void enterSetting(String accountType, String accountName) {
		try {
			// A missing handler for the settings intent only logs; the list stays open.
			Intent settingIntent = Helper.getSettingPageIntent(accountName, accountType);
			startActivity(settingIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "fail to link to mail activity");
		}
	}

	@Override
	protected void onDestroy() {
		if (mAdapter != null) {
			// Hands the adapter a null cursor so it lets go of the one fetched in onCreate.
			mAdapter.changeCursor(null);
		}
		mAdapter = null;
				
		if(mHeaderBar != null && mHeaderBar.getCustomContainer() != null){
			// The back-up listener captures this activity, so it is cleared before the references
			// are dropped.
			mHeaderBar.getCustomContainer().setBackUpOnClickListener(null);
		}
		mHeaderBar = null;
		mHeaderBarText = null;
		mListView = null;
		
		super.onDestroy();
	}
	
	@Override
	protected void setupActionBarBackground() {
		setupActionBarForTheme(mHeaderBar,getResources().getConfiguration().orientation);
	}
}
