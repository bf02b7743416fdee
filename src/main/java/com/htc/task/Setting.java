/*
 * Shows the task app's settings screen. onCreate inflates a layout that holds a SettingFragment,
 * builds a custom action bar with a back button, and registers a receiver for account-change
 * broadcasts. When such a broadcast arrives, the receiver postpones its work until the main
 * message queue is idle. It then counts the accounts and reloads the default account to refresh
 * two of the fragment's preferences. onDestroy unregisters the receiver and drops the references
 * set up in onCreate.
 */
package com.htc.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarText;
import com.htc.shared.orm.Query;
import com.htc.task.dm.Account;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.util.GoToTopUtil;
import com.htc.task.util.QueryHelper;
import com.htc.task.widget.HtcStyleActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class Setting extends HtcStyleActivity {
	private static final boolean _DEBUG = Constants._DEBUG;
	private static final String TAG = "TodoTasksetting";
	private ActionBarExt mHeaderBar = null;
	private ActionBarText mHeaderBarText = null;
	/**
	 * Read by HeaderUpdateReceiver.queueIdle and cleared in onDestroy, so an idle run still
	 * pending after destruction stops early.
	 */
	private SettingFragment mSettingFragment = null;
	private HeaderUpdateReceiver mHeaderUpdateReceiver;
	private GoToTopUtil mGoToTopUtil;

	/**
	 * Reads the stored default account id from shared preferences and fetches that row. If the row
	 * is gone, it falls back to the resource default id and writes that id back to the
	 * preferences.
	 */
	public static Account getDefaultAccount(Context context){
		SharedPreferences perf = context.getSharedPreferences("com.htc.task_preferences", Context.MODE_PRIVATE);
		String keyAccId = context.getString(R.string.key_default_account_id);
		String valueAccId = context.getString(R.string.default_account_id_default_value);
		// Long.parseLong throws NumberFormatException if the stored string is not numeric.
		Long accId = Long.parseLong(perf.getString(keyAccId, valueAccId));
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		Query q = Account.all(context);
		q.filter("_id", "=", accId);
		Account account = QueryHelper.fetchOne(context, q, Account.class, db);
		
		if(account == null){ // Stored default account was removed, fall back to the default one
			Log.d(TAG, "Default Account is removed. Try set to default account");
			Query q1 = Account.all(context);
			// This fallback filters on the resource default string, and the result can still be
			// null if no row has that id.
			q1.filter("_id", "=", valueAccId);
			account = QueryHelper.fetchOne(context, q1, Account.class, db);
			SharedPreferences.Editor editor = perf.edit();
			editor.putString(keyAccId, valueAccId);
			// apply() updates the in-memory preferences at once and writes to disk in the
			// background.
			editor.apply();
		}
		return account;
	}
	
	/**
	 * Puts the settings title on the left of the action bar and routes the back-up arrow to
	 * onBackPressed.
	 */
	private void addActionBar() {
		mHeaderBar = new ActionBarExt(this, getActionBar());
		mHeaderBarText = new ActionBarText(this);
		mHeaderBarText.setPrimaryText(R.string.title_setting);
		mHeaderBarText.setPrimaryVisibility(View.VISIBLE);
		mHeaderBar.getCustomContainer().addLeftView(mHeaderBarText);

		mHeaderBar.getCustomContainer().setBackUpEnabled(true);
		mHeaderBar.getCustomContainer().setBackUpOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_activity_layout);

		mSettingFragment = (SettingFragment) getFragmentManager().findFragmentById(R.id.settingfragment);
		addActionBar();// Set Action Bar
		mHeaderUpdateReceiver = new HeaderUpdateReceiver(this);
		// Only senders holding this permission can deliver the account-change broadcast.
		registerReceiver(mHeaderUpdateReceiver, mHeaderUpdateReceiver.getFilter(), "com.htc.permission.APP_DEFAULT", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (null != mHeaderUpdateReceiver) {
			// The field is nulled afterwards, so the receiver is never unregistered twice.
			this.unregisterReceiver(mHeaderUpdateReceiver);
			mHeaderUpdateReceiver = null;
		}
		mSettingFragment = null;
		if (null != mHeaderBar && null != mHeaderBar.getCustomContainer()) {
			// Detaching the anonymous listener drops its reference to this activity.
			mHeaderBar.getCustomContainer().setBackUpOnClickListener(null);
		}
		mHeaderBar = null;
		mHeaderBarText = null;

		super.onDestroy();
	}

	/**
	 * Returns null unless the security debug flag is set. It looks only at fields declared on
	 * Setting, and any reflection exception is printed and also yields null.
	 */
	public static Object getInstanceField(Object obj, String fieldName) {
		Object result = null;
		if (Constants._SECURITY_DEBUG) {
			try {
				Field field = Setting.class.getDeclaredField(fieldName);
				result = field.get(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void setupActionBarBackground() {
		// call celib to change action bar for Theme
		setupActionBarForTheme(mHeaderBar, getResources().getConfiguration().orientation);
	}

	/**
	 * Holds the activity through a WeakReference, so a registered receiver does not keep a
	 * destroyed activity in memory.
	 */
	private static class HeaderUpdateReceiver extends BroadcastReceiver implements MessageQueue.IdleHandler {
		private final static String INTENT_ACCOUNT_CHANGE = "com.htc.task.dm.Account.change";
		WeakReference<Setting> mSetting = null;

		public HeaderUpdateReceiver(Setting settingActivity) {
			mSetting = new WeakReference<Setting>(settingActivity);
		}

		public IntentFilter getFilter() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(INTENT_ACCOUNT_CHANGE);
			return filter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (_DEBUG) {
				Log.i(TAG, "AccDel intent");
			}
			// The do/while(false) acts as a block that each guard can leave with break.
			do {
				if (null == intent) {
					break;
				}
				Setting set = mSetting.get();
				if (null == set) {
					break;
				}
				String action = intent.getAction();
				if (TextUtils.isEmpty(action)) {
					break;
				}
				if (INTENT_ACCOUNT_CHANGE.equals(action)) {
					// The refresh runs in queueIdle once the current thread's queue has no pending
					// messages, instead of inside the broadcast callback.
					Looper.myQueue().addIdleHandler(this);
				}
			} while (false);
		}

		@Override
		public boolean queueIdle() {
			Setting set = null;
			do {
				set = mSetting.get();
				if (null == set) {
					if (Constants._DEBUG) {
						Log.d(TAG, "SettingActivity is released , abort queueIdle of HeaderUpdateReceiver");
					}
					break;
				}
				SettingFragment settingFragment = set.mSettingFragment;
				if (null == settingFragment) {
					if (Constants._DEBUG) {
						Log.d(TAG, "SettingFragment is released , abort queueIdle of HeaderUpdateReceiver");
					}
					break;
				}
				Cursor cursor = null;
				try {
					cursor = Account.all(set.getApplicationContext()).fetch();
					if (cursor != null) {
						// The account picker is enabled only when there is a choice to make: one
						// account disables it, while two or more enable it.
						settingFragment.mAccount.setEnabled(cursor.getCount() >= 2);
					}
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}
				// Get Default Account and set Summary
				Account acc = getDefaultAccount(set.getApplicationContext());
				settingFragment.mDefaultAccount.setSummary(acc.mAccountName);
				settingFragment.mDefaultAccount.setDefaultAccountId(acc.mId);
			} while (false);
			// Returning false removes this idle handler after one run, so each later broadcast has
			// to add it again.
			return false;
		}
	}
	
}
