/*
 * Maps an account row to the ORM, with columns for auth, sync status, task source and colour.
 * Instance methods use the base model's mContext and mId to read related rows. getDefaultList
 * finds this account's non-deleted TaskList. isDueOnTime reads a flag from the linked TaskSource.
 * getAccountColor fills in a missing colour. getLocalAccount loads the account whose id is kept in
 * a string resource.
 */
package com.htc.task.dm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.htc.orm.Model;
import com.htc.orm.annotation.DBField;
import com.htc.orm.annotation.DBTable;
import com.htc.shared.orm.Query;
import com.htc.task.R;
import com.htc.task.util.AccountColorUtil;
import com.htc.task.util.QueryHelper;
import com.htc.tasklib.columndef.AccountColumn;

@DBTable
public class Account extends Model {
	
	
	
	public final static String TABLE_NAME = "Account";
	/**
	 * Uses the shared AccountColumn URI, so queries built by all(Context) address the same
	 * provider path as other code using AccountColumn.
	 */
	public static final Uri CONTENT_URI = AccountColumn.CONTENT_URI;
	
	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	public static Query all(Context c) {
		return all(c, CONTENT_URI);
	}

	public static final String COLUMN_AUTH_TOKEN = "AuthToken";
	@DBField(name = COLUMN_AUTH_TOKEN, extra = "DEFAULT NULL")
	public String mAuthToken;

	public static final String COLUMN_LAST_SYNC_ERROR_CODE = "LastSyncErrorCode";
	@DBField(name = COLUMN_LAST_SYNC_ERROR_CODE)
	public Integer mLastSyncErrorCode;

	public static final String COLUMN_LAST_SYNC_RESULT = "LastSyncResult";
	@DBField(name = COLUMN_LAST_SYNC_RESULT)
	public Integer mLastSyncResult;

	public static final String COLUMN_LAST_SYNC_TIME = "LastSyncTime";
	@DBField(name = COLUMN_LAST_SYNC_TIME)
	public Integer mLastSyncTime;

	public static final String COLUMN_ETAG_HASHCODE = "etag";
	@DBField(name = COLUMN_ETAG_HASHCODE)
	public String mEtagHashCode;

	public static final String COLUMN_SYNCKEY = "synckey";
	@DBField(name = COLUMN_SYNCKEY)
	public String mSynckey;

	public static final String COLUMN_COLLECTION_ID = "CollID";
	@DBField(name = COLUMN_COLLECTION_ID)
	public String mCollId;

	public static final String COLUMN_CHECK_DEFAULT = "checkDefault";
	@DBField(name = COLUMN_CHECK_DEFAULT, extra = "DEFAULT 0")
	public Boolean mCheckDefault;

	public static final String COLUMN_ACCOUNT_TYPE = "accountType";
	/**
	 * Type, name and task source name are declared NOT NULL, so an insert must set all three.
	 */
	@DBField(name = COLUMN_ACCOUNT_TYPE, extra = "NOT NULL")
	public String mAccountType;

	public static final String COLUMN_ACCOUNT_NAME = "accountName";
	@DBField(name = COLUMN_ACCOUNT_NAME, extra = "NOT NULL")
	public String mAccountName;

	public static final String COLUMN_TASKSOURCE_NAME = "TaskSourceName";
	@DBField(name = COLUMN_TASKSOURCE_NAME, extra = "NOT NULL")
	public String mTaskSourceName;

	public static final String COLUMN_TASKSOURCE_ID = "TaskSourceId";
	/**
	 * Declared as a foreign key to TaskSource._id; isDueOnTime follows this link.
	 */
	@DBField(name = COLUMN_TASKSOURCE_ID, fk_table="TaskSource", fk_column="_id")
	public Long mTaskSourceId;

	public static final String COLUMN_ENABLED = "Enabled";
	@DBField(name = COLUMN_ENABLED, extra = "DEFAULT 0")
	public Boolean mIsEnable;

	public static final String COLUMN_ACCOUNT_COLOR = "AccountColor";
	@DBField(name = COLUMN_ACCOUNT_COLOR, extra = "DEFAULT 0")
	public Integer mAccountColor;

	public static final String COLUMN_NEED_OAUTH = "NeedOAuth";
	@DBField(name = COLUMN_NEED_OAUTH, extra = "DEFAULT 0")
	public Boolean mNeedOAuth;
	
	public Account(Context context) {
		super(context);
	}
	
	/**
	 * Returns the TaskList with AccountId equal to mId and IsDeleted equal to 0, taken through
	 * QueryHelper.fetchOne. When none is found it still returns null, so callers must handle null;
	 * the broadcast only asks for the list to be rebuilt later.
	 */
	public TaskList getDefaultList() {
		Query query = TaskList.all(mContext);
		query.filter("AccountId", "=", mId);
		query.filter("IsDeleted", "=", 0);
		TaskList list = QueryHelper.fetchOne(mContext, query, TaskList.class);
		if (null == list) {
			Log.w("ORMLib", "Default TaskList is not given.");

			// ask the app to re-add the google account so its list gets recreated
			if (AccountMisc.GOOGLE_TYPE.equals(mAccountType)) {
				Intent i = new Intent();
				// setPackage limits delivery of this implicit broadcast to the com.htc.task
				// package.
				i.setPackage("com.htc.task");
				i.setAction("com.htc.task.permission.TaskSource.ACTION_GRANTED");
				mContext.sendBroadcast(i);
				Log.w("ORMLib", "Send broadcast to re-add google account for missing list.");
			}
		}
		return list;
	}
	
	public static Account getLocalAccount(Context context) {
		// The local account's _id is read from a string resource, not from the database, and is
		// then used as the filter value.
		String localAcctId = context.getString(R.string.default_account_id_default_value);
		
		Query query = Account.all(context);
		query.filter("_id", "=", localAcctId);
		// The result is null when no row has that _id.
		Account account = QueryHelper.fetchOne(context, query, Account.class, null);
		
		return account;
	}
	
	public boolean isDueOnTime() {
		// A null source id skips the lookup. The method returns false when there is no source or
		// the lookup finds no row.
		TaskSource src = null == mTaskSourceId ? null
				: QueryHelper.fromId(mContext, TaskSource.class, mTaskSourceId);
		return null != src && src.mIsTimePrecision2Sec;
	}
	
	/**
	 * A null or 0 colour counts as unset. Local accounts get the colour at index 0. Google
	 * accounts get an unused colour, but only when mContext is set. Any other type keeps its null
	 * or 0 value. The value is stored in mAccountColor, so later calls reuse it. This method does
	 * not save it to the database.
	 */
	public Integer getAccountColor() {
		if ((null == mAccountColor || 0 == mAccountColor)
				&& !TextUtils.isEmpty(mAccountType)) {
			if (AccountMisc.LOCAL_TYPE.equals(mAccountType)) {
				Integer colorIndex = 0;
				mAccountColor = AccountColorUtil.getColorByColorIndex(colorIndex);
			} else if (AccountMisc.GOOGLE_TYPE.equals(mAccountType)) {
				if (null != mContext) {
					mAccountColor = AccountColorUtil.getUnusedAccountColor(mContext);
				}
			}
		}
		return mAccountColor;
	}
}
