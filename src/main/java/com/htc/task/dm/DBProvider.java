package com.htc.task.dm;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;

import com.htc.task.Constants;
import com.htc.task.util.AccountColorUtil;
import com.htc.task.util.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DBProvider extends ContentProvider {

	final static String TAG = "DBProvider";

	private static final boolean _DEBUG = Constants._DEBUG;

	public static final String NOTIFY_INTENT_ACTION_PREFIX = "com.htc.task"
			+ ".dm" + ".";
	public static final String NOTIFY_INTENT_ACTION_SUFFIX = ".change";

	/**
	 * The value under this key is one of the three operation names below.
	 */
	public static final String NOTIFY_INTENT_KEY_SQL = "SQL";
	public static final String NOTIFY_INTENT_EXTRA_SQL_EXTRA_INSERT = "INSERT";
	public static final String NOTIFY_INTENT_EXTRA_SQL_EXTRA_UPDATE = "UPDATE";
	public static final String NOTIFY_INTENT_EXTRA_SQL_EXTRA_DELETE = "DELETE";

	/**
	 * ROWS holds the affected row count and ID the long[] of row ids. ACCOUNTID holds the long[]
	 * of task account ids. The caller flag is put only when it is true.
	 */
	public static final String NOTIFY_INTENT_EXTRA_KEY_ROWS = "ROWS";
	public static final String NOTIFY_INTENT_EXTRA_KEY_ID = "ID";
	public static final String NOTIFY_INTENT_EXTRA_KEY_ACCOUNT_ID = "ACCOUNTID";
	public static final String NOTIFY_INTENT_EXTRA_KEY_CALLER_IS_SYNCADAPTER = "CALLER_IS_SYNCADAPTER";

	private static final boolean DELAY_NOTIFY_TODOTASK_FOR_SYNC_ADAPTER = false;
	private DelayNotify mDelayNotify = new DelayNotify();

	/**
	 * Holds at most one pending runnable: postDelay cancels the previous one before scheduling the
	 * new one 30 seconds out, so a burst of calls runs only the last runnable, once. The
	 * no-argument Handler binds to the Looper of the thread that constructs the provider.
	 */
	private static class DelayNotify {
		private static final int POST_DELAY_TIME = 30 * 1000; // millisecond

		private Runnable mDelayNotiftChange = null;

		private Handler mHander = null;

		public DelayNotify() {
			mHander = new Handler();
		}

		public void clearPostDelay() {
			if (mDelayNotiftChange != null) {
				mHander.removeCallbacks(mDelayNotiftChange);
			}
		}

		public void postDelay(Runnable newRunnable) {
			clearPostDelay();
			mDelayNotiftChange = newRunnable;
			mHander.postDelayed(mDelayNotiftChange, POST_DELAY_TIME);
		}
	}

	DatabaseHelper mDBHelper;

	/**
	 * The shared helper is fetched on first database access instead of in onCreate, and every CRUD
	 * method reaches the database through here.
	 */
	protected DatabaseHelper getDBHelper() {
		if (mDBHelper == null) {
			mDBHelper = DatabaseHelper.getInstance(getContext());
		}

		return mDBHelper;
	}

	@Override
	public boolean onCreate() {
		if (_DEBUG)
			Log.d(TAG, "onCreate");
		return true;
	}

	/**
	 * Only a null uri fails, and the callers then return 0 or null instead of throwing.
	 */
	private boolean isValidUri(Uri uri, String functionName) {
		boolean result = false;

		if (uri == null) {
			if (_DEBUG) {
				Log.w(TAG,
						String.format(
								"Error ! Input Uri is null ! %s fail !",
								functionName));
			}
		} else {
			result = true;
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		if (_DEBUG)
			Log.d(TAG, "bulkInsert");

		if (!isValidUri(uri, "bulkInsert")) {
			return 0;
		}

		String tableName = ProviderHelper.getTableName(uri);
		if (tableName == null) {
			return 0;
		}

		int nCount = 0;
		if (values != null && values.length != 0) {
			SQLiteDatabase db = getDBHelper().getWritableDatabase();
			// Only the first nCount slots are filled, in input order, because failed rows are
			// skipped. For example, with three values where the second insert returns -1, nCount
			// is 2 and rowIDs is {a, c, 0}.
			long[] rowIDs = new long[values.length];
			for (Long i : rowIDs) {
				i = (long) 0;
			}
			ArrayList<Long> insertTaskArrayIds = new ArrayList<Long>();
			ArrayList<Long> updateTaskArrayIds = new ArrayList<Long>();
			db.beginTransaction();
			try {
				long id;
				for (ContentValues v : values) {
					id = 0;
					// values carrying an _id update the existing row, others are inserted
					if (v.containsKey("_id")) {
						Log.d(TAG, "bulkInsert - update");
						int count = db.update(tableName, v, "_id" + "=?",
								new String[] { v.getAsString("_id") });
						// An update counts only when exactly one row matched. Otherwise id stays 0
						// and the value is neither counted nor broadcast.
						if (count == 1) {
							id = v.getAsLong("_id");
						}
						if (id > 0) {
							updateTaskArrayIds.add(id);
						}
					} else {
						Log.d(TAG, "bulkInsert - insert");
						if (tableName.equals("Account")) {
							insertAccountColorForGoogleAccount(v);
						}
						// insert returns -1 on failure, which the id > 0 checks filter out.
						id = db.insert(tableName, null, v);
						if (id > 0) {
							insertTaskArrayIds.add(id);
						}
					}
					if (id > 0) {
						rowIDs[nCount++] = id;
					}
				}

				// If any statement throws, this is skipped, endTransaction rolls back the whole
				// batch and the exception propagates.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

			// Colors are registered only after the transaction has committed.
			if (nCount > 0 && tableName.equals("Account")) {
				try {
					for (long r : rowIDs) {
						Long accountID = r;
						AccountMisc.registerColor(getContext(), accountID, db);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (nCount > 0) {

				// The sync-adapter flag is read from the URI query parameter named by
				// ContactsContract and defaults to false.
				boolean callerIsSyncadapter = uri.getBooleanQueryParameter(
						ContactsContract.CALLER_IS_SYNCADAPTER, false);
				notifyChange(uri, callerIsSyncadapter);
				if (tableName.equals("TodoTask")) {
					if (insertTaskArrayIds.size() > 0) {
						long[] insertId = new long[insertTaskArrayIds.size()];
						for (int i = 0; i < insertTaskArrayIds.size(); i++) {
							insertId[i] = insertTaskArrayIds.get(i);
						}
						broadcastNotifyIntent(tableName,
								NOTIFY_INTENT_EXTRA_SQL_EXTRA_INSERT, insertId.length,
								insertId, null, callerIsSyncadapter,
								getContext());
					}
					if (updateTaskArrayIds.size() > 0) {
						long[] updateId = new long[updateTaskArrayIds.size()];
						for (int i = 0; i < updateTaskArrayIds.size(); i++) {
							updateId[i] = updateTaskArrayIds.get(i);
						}
						broadcastNotifyIntent(tableName,
								NOTIFY_INTENT_EXTRA_SQL_EXTRA_UPDATE, updateId.length,
								updateId, null, callerIsSyncadapter,
								getContext());
					}
				} else {
					broadcastNotifyIntent(tableName,
							NOTIFY_INTENT_EXTRA_SQL_EXTRA_INSERT, nCount, rowIDs,
							null, callerIsSyncadapter, getContext());
				}
			}
		}
		return nCount;
	}

	/**
	 * Delete the matched record
	 * 
	 * @param whereArgs
	 *            An array of values and each value is substituted into a '?' in
	 *            the 'where' strings for the 'delete' method
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		if (!isValidUri(uri, "delete")) {
			return 0;
		}
		int result = 0;
		try {
			String tableName = ProviderHelper.getTableName(uri);
			if (tableName == null) {
				return result;
			}

			// An even match code is a single-row URI whose last segment is the row id.
			int id = ProviderHelper.match(uri);
			long[] rowIDs = null;
			long[] accountId = null;
			SQLiteDatabase db = getDBHelper().getWritableDatabase();
			boolean callerIsSyncadapter = uri.getBooleanQueryParameter(
					ContactsContract.CALLER_IS_SYNCADAPTER, false);

			if (id % 2 == 0) {
				long rowID = ContentUris.parseId(uri);
				String where2;

				if (where == null) {
					where2 = "_id" + "=" + rowID;
				} else {
					where2 = where + " AND " + "_id" + "=" + rowID;
				}

				// The task's account id is read with the same where before the delete, while the
				// row still exists, and it is sent as the ACCOUNTID extra.
				if ("TodoTask".equals(tableName)) {
					Cursor cursor = null;
					try {
						cursor = db
								.query(tableName,
										new String[] { "AccountId" },
										where2, whereArgs, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							accountId = new long[] { cursor.getLong(0) };
						}
					} catch (Throwable e) {
						throw e;
					} finally {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
							cursor = null;
						}
					}
				}
				int count = db.delete(tableName, where2, whereArgs);
				notifyChange(uri, callerIsSyncadapter);

				// rowIDs holds the URI's id even when count is 0.
				rowIDs = new long[] { rowID };
				result = count;
			} else {
				Cursor cursor = null;
				boolean isTodoTask = false;
				if ("TodoTask".equals(tableName)) {
					cursor = db.query(tableName, new String[] { "_id",
							"AccountId" }, where, whereArgs, null,
							null, null);
					isTodoTask = true;
				} else {
					cursor = db.query(tableName, new String[] { "_id" }, where,
							whereArgs, null, null, null);
				}
				try {
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							// The arrays are sized by the cursor count and filled in cursor order.
							// With no match, rowIDs stays null and the broadcast omits the ID
							// extra.
							rowIDs = new long[cursor.getCount()];
							rowIDs[0] = cursor.getLong(0);
							if (isTodoTask) {
								accountId = new long[cursor.getCount()];
								accountId[0] = cursor.getLong(1);
							}
							int i = 1;
							while (cursor.moveToNext()) {
								rowIDs[i] = cursor.getLong(0);
								if (isTodoTask)
									accountId[i] = cursor.getLong(1);
								i++;
							}
							cursor.close();
						}
					}
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}
				int count = db.delete(tableName, where, whereArgs);
				notifyChange(uri, callerIsSyncadapter);
				result = count;
			}
			// The broadcast is sent even when nothing was deleted, with ROWS set to 0.
			broadcastNotifyIntent(tableName, NOTIFY_INTENT_EXTRA_SQL_EXTRA_DELETE,
					result, rowIDs, accountId, callerIsSyncadapter,
					getContext());
		} catch (SQLiteException e) {
			// SQLite errors are logged and then rethrown to the caller.
			MyLog.logException(e);
			throw e;
		}
		return result;
	}

	private boolean isTodoTaskURI(Uri uri) {
		boolean result = false;

		if ((uri != null)
				&& (uri.getAuthority() != null)
				&& uri.getAuthority().equals(DatabaseSchema.AUTHORITY)
				&& (uri.getPath() != null)
				&& uri.getPath().contains("TodoTask")) {
			List<String> paths = uri.getPathSegments();
			result = ((paths != null) && (paths.size() > 0) && paths.get(0)
					.equals("TodoTask"));
		}
		return result;
	}

	/**
	 * Sync-adapter writes pass syncToNetwork false so they do not request a sync. Other writes use
	 * the two-argument form, which does request one.
	 */
	protected void notifyChange(Uri uri, boolean callerIsSyncadapter) {
		if (callerIsSyncadapter) {
			getContext().getContentResolver().notifyChange(uri, null, false);
			if (_DEBUG) {
				Log.d(TAG, "Notify change , and caller is syncadapter");
			}
		} else {
			getContext().getContentResolver().notifyChange(uri, null);
			if (_DEBUG) {
				Log.d(TAG, "Notify change , and caller is not syncadapter");
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if (!isValidUri(uri, "insert")) {
			return null;
		}

		String tableName = ProviderHelper.getTableName(uri);
		if (tableName == null) {
			return null;
		}

		Uri result = null;
		int id = ProviderHelper.match(uri);
		long rowId;
		ContentValues values;

		if (id % 2 == 0) { // It is single data item Uri
			return result;
		}

		try {
			if (initialValues != null) {
				// The values are copied so that the color added below never changes the caller's
				// ContentValues.
				values = new ContentValues(initialValues);
			} else {
				values = new ContentValues();
			}

			SQLiteDatabase db = getDBHelper().getWritableDatabase();
			if (tableName.equals("Account")) {
				insertAccountColorForGoogleAccount(values);
			}

			// A failed insert returns -1, and then the method returns null without notifying or
			// broadcasting.
			rowId = db.insert(tableName, null, values);

			if (rowId > 0) {
				if (tableName.equals("Account")) {
					Long accountID = rowId;
					AccountMisc.registerColor(getContext(), accountID, db);
				}

				// The returned URI is rebuilt from CONTENT_URI, the table and the new id, so query
				// parameters on the incoming uri are not carried over.
				result = ContentUris.withAppendedId(
						Uri.withAppendedPath(DatabaseSchema.CONTENT_URI,
								tableName), rowId);

				boolean callerIsSyncadapter = uri.getBooleanQueryParameter(
						ContactsContract.CALLER_IS_SYNCADAPTER, false);
				notifyChange(uri, callerIsSyncadapter);
				broadcastNotifyIntent(tableName,
						NOTIFY_INTENT_EXTRA_SQL_EXTRA_INSERT, 1,
						new long[] { rowId }, null, callerIsSyncadapter,
						getContext());
			}
		} catch (SQLiteException e) {
			MyLog.logException(e);
			throw e;
		}
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where,
			String[] whereArgs, String sortOrder) {
		if (!isValidUri(uri, "query")) {
			return null;
		}

		String tableName = ProviderHelper.getTableName(uri);
		if (tableName == null) {
			return null;
		}

		int id = ProviderHelper.match(uri);
		Cursor cursor = null;

		// A single-row URI narrows where to its _id in the same way as delete.
		if (id % 2 == 0) {
			long rowID = ContentUris.parseId(uri);
			if (where == null) {
				where = "_id" + "=" + rowID;
			} else {
				where = where + " AND " + "_id" + "=" + rowID;
			}
		}

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(tableName);

		SQLiteDatabase db = getDBHelper().getReadableDatabase();

		cursor = qb.query(db, projection, where, whereArgs, null, null,
				sortOrder);
		// The cursor is registered for change notifications on the uri, so the notifyChange calls
		// from writes reach its observers.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		if (!isValidUri(uri, "update")) {
			return 0;
		}
		int result = 0;
		try {

			String tableName = ProviderHelper.getTableName(uri);
			if (tableName == null) {
				return result;
			}

			int id = ProviderHelper.match(uri);
			SQLiteDatabase db = getDBHelper().getWritableDatabase();
			long[] rowIDs = null;

			// _id is added only when where does not already contain "_id". If args were given, the
			// id is bound as an extra "?". For example, "A=?" with {"x"} on .../7 becomes "A=? AND
			// _id=?" with {"x","7"}.
			if (id % 2 == 0) {
				long rowID = ContentUris.parseId(uri);
				if (where == null) {
					where = "_id" + "=" + Long.toString(rowID);
				} else if (!where.contains("_id")) {
					if (whereArgs != null) {
						where = where + " AND " + "_id" + "=?";
						String[] newWhereArgs = new String[whereArgs.length + 1];

						for (int i = 0; i < whereArgs.length; i++) {
							newWhereArgs[i] = whereArgs[i];
						}
						newWhereArgs[newWhereArgs.length - 1] = Long
								.toString(rowID);
						whereArgs = newWhereArgs;
					} else {
						where = where + " AND " + "_id" + "=" + rowID;
					}
				}

				int count = db.update(tableName, values, where, whereArgs);
				rowIDs = new long[] { rowID };
				result = count;
			} else {
				// Ids are collected before the update because the update could change the columns
				// that where tests.
				Cursor cursor = db.query(tableName,
						new String[] { "_id" }, where, whereArgs, null,
						null, null);
				try {
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							rowIDs = new long[cursor.getCount()];
							rowIDs[0] = cursor.getLong(0);
							int i = 1;
							while (cursor.moveToNext()) {
								rowIDs[i] = cursor.getLong(0);
								i++;
							}
							cursor.close();
						}
					}
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}

				result = db.update(tableName, values, where, whereArgs);
			}

			// account updates that only touch sync bookkeeping columns are not broadcast
			boolean needToSendBroadcast;
			needToSendBroadcast = true;
			// A copy of values is stripped of the bookkeeping columns. If nothing is left, for
			// example {LastSyncTime, synckey}, only the broadcast is skipped: observers are still
			// notified.
			if (tableName.equals("Account")) {
				ContentValues tempValue = new ContentValues(values);
				tempValue.remove("last_update");
				tempValue.remove("LastSyncResult");
				tempValue.remove("LastSyncTime");
				tempValue.remove("LastSyncErrorCode");
				tempValue.remove("Enabled");
				tempValue.remove("synckey");
				tempValue.remove("CollID");

				if (tempValue.size() == 0)
					needToSendBroadcast = false;
			}

			// Unlike delete, nothing is notified or broadcast when no row changed.
			if (result > 0) {
				boolean callerIsSyncadapter = uri.getBooleanQueryParameter(
						ContactsContract.CALLER_IS_SYNCADAPTER, false);
				notifyChange(uri, callerIsSyncadapter);
				if (needToSendBroadcast) {
					broadcastNotifyIntent(tableName,
							NOTIFY_INTENT_EXTRA_SQL_EXTRA_UPDATE, result, rowIDs,
							null, callerIsSyncadapter, getContext());
				} else if (Constants._SECURITY_DEBUG) {
					Log.d("DBProvider BlockBroadcast",
							"Don't broadcast account update intent due to no critical data change ! Dump detail content values .");
					Set<String> testSet = values.keySet();
					if (testSet != null && values.size() > 0) {
						for (String testKey : testSet) {
							Log.d("DBProvider BlockBroadcast",
									String.format("%s : %s", testKey,
											values.getAsString(testKey)));
						}
					}
				}
			}
		} catch (SQLiteException e) {
			// The message is logged when present, and the exception is rethrown.
			if (e.getMessage() != null) {
				Log.e(TAG, e.getMessage());
			}
			throw e;
		}

		return result;
	}

	/**
	 * The intent is restricted to one package. The ID and ACCOUNTID extras are omitted when null,
	 * and the caller flag appears only when true, so receivers must default it to false.
	 */
	public static void broadcastNotifyIntent(String tableName,
			String sqlEngineType, int rows, long[] id, long[] accountId,
			boolean callerIsSyncAdapter, Context context) {
		Intent intent = new Intent(NOTIFY_INTENT_ACTION_PREFIX + tableName
				+ NOTIFY_INTENT_ACTION_SUFFIX);
		intent.setPackage("com.htc.task");

		intent.putExtra(NOTIFY_INTENT_KEY_SQL, sqlEngineType);
		intent.putExtra(NOTIFY_INTENT_EXTRA_KEY_ROWS, rows);
		if (id != null) {
			intent.putExtra(NOTIFY_INTENT_EXTRA_KEY_ID, id);
		}
		if (accountId != null) {
			intent.putExtra(NOTIFY_INTENT_EXTRA_KEY_ACCOUNT_ID, accountId);
		}
		if (callerIsSyncAdapter) {
			intent.putExtra(NOTIFY_INTENT_EXTRA_KEY_CALLER_IS_SYNCADAPTER,
					callerIsSyncAdapter);
		}
		context.sendBroadcast(intent);
	}

	/**
	 * For values whose accountType is "com.google", puts an unused color under AccountColor in
	 * place and returns true. It returns false when the type is missing or different. Both insert
	 * paths call it before the row is written.
	 */
	private boolean insertAccountColorForGoogleAccount(ContentValues cv) {
		if (!cv.containsKey("accountType"))
			return false;

		String type = cv.getAsString("accountType");
		if ("com.google".equals(type)) {
			cv.put("AccountColor",
					AccountColorUtil.getUnusedAccountColor(getContext()));
			return true;
		}
		return false;
	}

}
