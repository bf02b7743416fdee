/*
 * Backs up and restores the local-account task lists and tasks, plus all places, as an XML file on
 * removable storage or on the primary shared storage. backupData and restoreData first call
 * checkIntrenalAndExternalStorage, whose bitmask gates the work and picks the storage root, and
 * each then starts an AsyncTask. On restore, onPreExecute parses the file and refuses versions
 * above 67. doInBackground then runs excuteImport, which verifies a checksum over the document and
 * replaces task lists, places and tasks in that order, so that old ids in the backup can be
 * remapped to the ids the provider assigns. The progress dialog, the record counter and the hash
 * helper are fields shared by the outer class and both tasks.
 */
package com.htc.task.backup;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.htc.lib1.cc.app.HtcProgressDialog;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.dm.DBProvider;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.Place;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TodoTask;
import com.htc.task.util.StorageHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BackupRestoreTask {
	static final String TAG = "TodoTaskbackup";
	private static final Boolean _DEBUG = Boolean.valueOf(Constants._DEBUG);
	/**
	 * Relative to the storage root chosen in restoreData; the same text is also formatted into the
	 * progress and warning messages.
	 */
	public static final String BACKUP_FILE_PTAH = "HTC Tasks Backup/Backup.xml";
	static final String BACKUP_FOLDER_NAME = "HTC Tasks Backup";
	static final String BACKUP_FILE_NAME = "Backup";
	static final String TASKS_DB_NAME = "MyDB.db";
	static final String CHECKSUM = "CheckSum";
	static final String DB_VERSION = "DB_VERSION";
	/**
	 * Every query, update and delete on task lists and tasks filters on this AccountId, so rows of
	 * other accounts survive a restore; place queries carry no such filter.
	 */
	private static final String LOCAL_ACCOUNT_ID = "1";
	/**
	 * Bit flags that checkIntrenalAndExternalStorage ORs together; for example a mounted removable
	 * card gives 4 | 1 = 5.
	 */
	public static final int STORAGE_AVALIABLE = 1;
	public static final int STORAGE_SDCARD = 4;
	public static final int STORAGE_PHONE = 2;
	private static final String TASK_LIST_TABLE = "TaskList";
	private static final String TODO_TASK_TABLE = "TodoTask";
	/**
	 * Backups whose DB_VERSION is below this store place coordinates as decimal degrees, which
	 * restorePlace converts.
	 */
	private static final int PLACE_LATI_LONGI_COLUMN_CHANGES_DATABASE_VERSION = 50;
	/**
	 * Advanced once per restored record across the task list, place and task steps. It is only set
	 * to zero when the object is constructed.
	 */
	int recordCount = 0;
	Context mContext;
	/**
	 * Created in ImportDataFromTaskXml.onPreExecute only when the version check passes;
	 * excuteImport and its helpers call setProgress on it, so they rely on that having run first.
	 */
	HtcProgressDialog myDialog = null;
	DBProvider mDBProvider = null;
	/**
	 * Used in getHashText to collect the hash source and in excuteImport to hash it.
	 */
	HashCheckSum hcs = new HashCheckSum();
	/**
	 * Decimal text of 2 | 1, that is "3". It is compared with the storage status string that
	 * backupData passes to the export task.
	 */
	public static final String TO_PHONE_STORAGE = String.format(Locale.US,
			"%d", STORAGE_PHONE | STORAGE_AVALIABLE);

	public BackupRestoreTask(Context context) {
		mContext = context;
	}

	/**
	 * Starts the export only when the available bit is set, passing the status on as decimal text
	 * so the task can tell phone storage from a card. Failures while checking or starting are
	 * logged, not rethrown.
	 */
	public void backupData() {

		try {
			int storageStatus = checkIntrenalAndExternalStorage(mContext);
			if ((storageStatus & STORAGE_AVALIABLE) != 0) {
				ExportDataAsXmlTask vExportDataAsXmlTask = new ExportDataAsXmlTask();
				vExportDataAsXmlTask.execute(TASKS_DB_NAME, BACKUP_FILE_NAME,
						String.format(Locale.US, "%d", storageStatus));
			}

		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.e(TAG, e.getMessage());

		}

	}

	/**
	 * Picks the root the same way the storage check does: the removable directory when the card
	 * bit is set, otherwise the primary shared storage directory. The import starts only if the
	 * backup file exists there; otherwise nothing is shown beyond any toast the storage check
	 * raised.
	 */
	public void restoreData() {
		int storageStatus = checkIntrenalAndExternalStorage(mContext);
		if ((storageStatus & STORAGE_AVALIABLE) != 0) {
			File vSDCard = null;
			if ((storageStatus & STORAGE_SDCARD) != 0) {

				try {
					vSDCard = StorageHelper.getRemovableStorageDirectory(mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {

				vSDCard = Environment.getExternalStorageDirectory();
			}
			if (vSDCard != null) {
				// Parent plus name rebuilds the root's own path, to which the relative backup path
				// is appended.
				File vPath = new File(vSDCard.getParent() + "/"
						+ vSDCard.getName() + "/" + BACKUP_FILE_PTAH);
				if (vPath.exists()) {
					ImportDataFromTaskXml vImportDataFromTaskXml = new ImportDataFromTaskXml();
					vImportDataFromTaskXml.setPath(vPath);
					vImportDataFromTaskXml.execute();
				} 
			} 
		} 
	}

	/**
	 * Called from onPreExecute on the main thread when the backup's DB_VERSION is newer than this
	 * code accepts; the dialog offers only a cancel button.
	 */
	private void showWarnningDialog() {
		HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(mContext);
		builder.setTitle(R.string.alert_import_err_version_title);
		builder.setMessage(String.format(mContext.getResources()
				.getString(R.string.alert_import_err_version_body),
				BACKUP_FILE_PTAH));
		builder.setNegativeButton(R.string.va_cancel, null);
		HtcAlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Runs on the worker thread. It restores only when a CheckSum element exists and its text
	 * equals the hash of all other text values; otherwise it throws, and doInBackground turns that
	 * into the failure toast. Task lists are inserted first so their new ids can fill
	 * taskListIdMap, places next for placeIdMap, and tasks last so their TaskListId and PlaceId
	 * can be rewritten through both maps. vPath is not read here.
	 */
	private void excuteImport(Document doc, File vPath) throws Exception {
		NodeList table;
		NodeList fields;
		int fieldlen;
		int tablen;
		long oldId = 0;
		long newId = 0;
		String inCase = "";
		String inCaseTaskList = "";
		String titleName = "";
		String values = "";
		String fieldName = "";

		Cursor c = null;
		HashMap<String, Long> titleIdMap = null;
		HashMap<Long, Long> taskListIdMap = null;
		HashMap<Long, Long> placeIdMap = null;

		table = doc.getElementsByTagName(DB_VERSION);
		ContentValues updateValues = new ContentValues();
		// Shared by each update that flags local-account tasks with IsDeleted = 1 just before they
		// are deleted.
		updateValues.put("IsDeleted", 1);
		// Assumes a DB_VERSION element with a text child; onPreExecute already read the same value
		// before this runs.
		String dbVersion = table.item(0).getChildNodes().item(0).getNodeValue();
		int dbVersionInint = Integer.parseInt(dbVersion);
		String hashSrc = getHashText(doc);
		fields = doc.getElementsByTagName(CHECKSUM);
		if (_DEBUG) {
			Log.d(TAG, "restore hashsrc = " + hashSrc);
		}
		String currentHash = hcs.makeHash(hashSrc);
		// sdHash stays null when no CheckSum element exists; the missing-field exception is then
		// thrown below.
		String sdHash = fields.getLength() > 0 ? fields.item(0).getChildNodes().item(0).getNodeValue() : null;
		if ((fields.getLength() > 0) && (currentHash.equals(sdHash))) {
			// tasklist
			ContentResolver cr = mContext.getContentResolver();
			table = doc.getElementsByTagName(TASK_LIST_TABLE);
			tablen = table.getLength();
			titleIdMap = new HashMap<String, Long>();
			taskListIdMap = new HashMap<Long, Long>();
			placeIdMap = new HashMap<Long, Long>();
			// With no TaskList elements, existing lists are left in place, and inCase and
			// titleIdMap stay empty, so no task list id can be remapped later.
			if (tablen > 0) {
				ContentValues[] cvs = new ContentValues[tablen];
				ContentProviderClient tasklistProvider = null;
				try {
					tasklistProvider = cr
							.acquireUnstableContentProviderClient(TaskList.CONTENT_URI);
					// Collects the ids of the current local-account lists before anything is
					// inserted, so that only these old rows are deleted afterwards.
					c = tasklistProvider.query(TaskList.CONTENT_URI,
							new String[] { "_id" },
							"AccountId = " + LOCAL_ACCOUNT_ID, null,
							null);
				} catch (RemoteException e) {
					if (!TextUtils.isEmpty(e.getMessage())) {
						Log.d(TAG, e.getMessage());
					}
					e.printStackTrace();
				} finally {
					if (tasklistProvider != null) {
						tasklistProvider.release();
						tasklistProvider = null;
					}
				}
				if (c != null && c.moveToFirst()) {
					StringBuilder inCaseTaskListTemp = new StringBuilder(inCaseTaskList);
					do {
						// Builds a quoted, comma-terminated id list: for ids 3 and 7 it becomes
						// "'3','7',", and the trailing comma is cut below to give "'3','7'" for an
						// SQL in (...) clause.
						inCaseTaskListTemp.append("'").append(c.getLong(0)).append("',");
					} while (c.moveToNext());
					inCaseTaskList = inCaseTaskListTemp.toString();
					c.close();
				}

				// Closes the cursor when it came back empty; a cursor already closed above is
				// skipped.
				if (c != null && !c.isClosed()) {
					c.close();
				}
				if (!TextUtils.isEmpty(inCaseTaskList)) {
					inCaseTaskList = inCaseTaskList.substring(0, inCaseTaskList.length() - 1);
				}
				if (_DEBUG)
					Log.d(TAG, "delete old tasklist.id in (" + inCaseTaskList + ")");

				StringBuilder inCaseTemp = new StringBuilder(inCase);
				for (int i = 0; i < tablen; i++) {
					// Each child node of a TaskList element is one column: the node name gives the
					// column and its first child's text gives the value. Every child needs a text
					// child of its own, or item(0) is null.
					fields = table.item(i).getChildNodes();
					fieldlen = fields.getLength();
					cvs[i] = new ContentValues();
					for (int j = 0; j < fieldlen; j++) {
						fieldName = fields.item(j).getNodeName();
						values = fields.item(j).getChildNodes().item(0)
								.getNodeValue();
						// A missing value, or one written as the literal text "null", is left out
						// of the row. _id is never copied, so the provider assigns a new one.
						if (values == null || values.equals("null")) {
							continue;
						} else if ("_id".equals(fieldName)) {
							oldId = Long.parseLong(values);
							inCaseTemp.append("'").append(values).append("',");
						} else if ("ListName".equals(fieldName)) {
							cvs[i].put(fieldName, values);
							titleName = values;
						} else if ("_id".equals(fieldName)) {
							continue;
						} else {
							cvs[i].put(fieldName, values);
						}
					}
					// Keyed by ListName, so if two backed-up lists share a name only the later old
					// _id is kept, and the other list's id finds no entry in taskListIdMap.
					titleIdMap.put(titleName, oldId);
					// The dialog maximum is the sum of the three element counts, which this
					// per-record step matches.
					myDialog.setProgress(recordCount++);
					if (_DEBUG) {
						Log.d(TAG, "restore tasklist ListName:" + titleName
								+ ", oldId:" + oldId);
					}
				}
				inCase = inCaseTemp.toString();
				ContentProviderClient todoTaskProvider = null;
				try {
					todoTaskProvider = cr
							.acquireUnstableContentProviderClient(TodoTask.CONTENT_URI);
					tasklistProvider = cr
							.acquireUnstableContentProviderClient(TaskList.CONTENT_URI);
					// Local-account tasks are flagged and removed before their lists; then the old
					// lists are deleted by the collected ids and the backup's lists go in through
					// one bulkInsert.
					todoTaskProvider.update(TodoTask.CONTENT_URI,
							updateValues, "AccountId = "
									+ LOCAL_ACCOUNT_ID, null);
					// Delete a task
					todoTaskProvider.delete(TodoTask.CONTENT_URI,
							"AccountId = " + LOCAL_ACCOUNT_ID, null);
					// Replace task lists
					tasklistProvider.delete(TaskList.CONTENT_URI, "_id in ("
							+ inCaseTaskList + ") and AccountId = "
							+ LOCAL_ACCOUNT_ID, null);
					tasklistProvider.bulkInsert(TaskList.CONTENT_URI, cvs);
				} catch (RemoteException e) {
					if (!TextUtils.isEmpty(e.getMessage())) {
						Log.d(TAG, e.getMessage());
					}
					e.printStackTrace();
				} finally {
					if (todoTaskProvider != null) {
						todoTaskProvider.release();
						todoTaskProvider = null;
					}
					if (tasklistProvider != null) {
						tasklistProvider.release();
						tasklistProvider = null;
					}
				}
			}

			// get new tasklist id,and place the old tasklist id and new task
			// list id into taskListIdMap
			if (!TextUtils.isEmpty(inCase)) {
				// After this trim, inCase is only used in the log line below.
				inCase = inCase.substring(0, inCase.length() - 1);
			}
			if (_DEBUG)
				Log.d(TAG, "inCase:" + inCase);
			ContentProviderClient tasklistProvider = null;
			try {
				tasklistProvider = cr
						.acquireUnstableContentProviderClient(TaskList.CONTENT_URI);
				// Rereads the local lists after insertion and pairs each backed-up old _id with
				// the new _id through the shared ListName. For example, a list "Work" saved with
				// _id 5 that is now row 12 yields an entry mapping 5 to 12 in taskListIdMap.
				c = tasklistProvider.query(TaskList.CONTENT_URI,
						new String[] { "ListName",
								"_id" }, "AccountId = "
								+ LOCAL_ACCOUNT_ID, null, null);
			} catch (RemoteException e) {
				if (!TextUtils.isEmpty(e.getMessage())) {
					Log.d(TAG, e.getMessage());
				}
				e.printStackTrace();
			} finally {
				if (tasklistProvider != null) {
					tasklistProvider.release();
					tasklistProvider = null;
				}
			}
			if (c != null && c.moveToFirst()) {
				do {
					if (titleIdMap.containsKey(c.getString(0))) {
						newId = c.getLong(1);
						oldId = titleIdMap.get(c.getString(0));
						taskListIdMap.put(oldId, newId);
					}
				} while (c.moveToNext());
				c.close();
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
			// With Place elements, restorePlace replaces the places and fills placeIdMap. Without
			// any, every place row is deleted and placeIdMap stays empty, so each task PlaceId
			// maps to null.
			table = doc.getElementsByTagName("Place");
			if (table.getLength() > 0) {
				placeIdMap = restorePlace(table, placeIdMap, inCaseTaskList,
						dbVersionInint);
			} else {
				ContentProviderClient placeProvider = null;
				try {
					placeProvider = cr
							.acquireUnstableContentProviderClient(Place.CONTENT_URI);
					placeProvider.delete(Place.CONTENT_URI, null, null);
				} catch (RemoteException e) {
					if (!TextUtils.isEmpty(e.getMessage())) {
						Log.d(TAG, e.getMessage());
					}
					e.printStackTrace();
				} finally {
					if (placeProvider != null) {
						placeProvider.release();
						placeProvider = null;
					}
				}
			}

			// Local-account tasks are flagged and deleted again before the backup's tasks are
			// inserted, whether or not the backup holds any.
			table = doc.getElementsByTagName(TODO_TASK_TABLE);
			tablen = table.getLength();
			ContentProviderClient todoTaskProvider = null;
			try {
				todoTaskProvider = cr
						.acquireUnstableContentProviderClient(TodoTask.CONTENT_URI);
				todoTaskProvider.update(TodoTask.CONTENT_URI, updateValues,
						"AccountId = " + LOCAL_ACCOUNT_ID, null);
				// Delete a task
				todoTaskProvider.delete(TodoTask.CONTENT_URI, "AccountId = "
						+ LOCAL_ACCOUNT_ID, null);
			} catch (RemoteException e) {
				if (!TextUtils.isEmpty(e.getMessage())) {
					Log.d(TAG, e.getMessage());
				}
				e.printStackTrace();
			} finally {
				if (todoTaskProvider != null) {
					todoTaskProvider.release();
					todoTaskProvider = null;
				}
			}
			if (tablen > 0) {
				restoreTodoTask(table, taskListIdMap, placeIdMap,
						inCaseTaskList, dbVersionInint);
			}
		} else if (fields.getLength() == 0) {
			throw new Exception("CheckSumfield not exist!");
		} else {
			throw new Exception("CheckSumis inconsistent!");
		}

	}

	/**
	 * Replaces every place row with those in the backup and records, in the caller's placeIdMap,
	 * the new _id for each old _id, matched by POI name; the same map object is returned. When
	 * inCaseTaskList is not empty, it also flags and deletes the local tasks whose TaskListId is
	 * in that list.
	 */
	private HashMap<Long, Long> restorePlace(NodeList table,
			HashMap<Long, Long> placeIdMap, String inCaseTaskList, int dbVersion) {

		ContentResolver cr = mContext.getContentResolver();
		HashMap<String, Long> titleIdMap = new HashMap<String, Long>();
		String inCase = "";
		long oldId = 0;
		long newId = 0;
		String poiName = "";
		String inCasePlace = "";
		Cursor c = null;
		ContentProviderClient placeProvider = null;
		try {
			placeProvider = cr
					.acquireUnstableContentProviderClient(Place.CONTENT_URI);
			// Snapshot of the current place ids, taken before the insert so that only the old rows
			// are deleted.
			c = placeProvider.query(Place.CONTENT_URI,
					new String[] { "_id" }, null, null, null);
		} catch (RemoteException e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				Log.d(TAG, e.getMessage());
			}
			e.printStackTrace();
		} finally {
			if (placeProvider != null) {
				placeProvider.release();
				placeProvider = null;
			}
		}
		if (c != null && c.moveToFirst()) {
			StringBuilder inCasePlaceTemp = new StringBuilder(inCasePlace);
			do {
				inCasePlaceTemp.append("'").append(c.getLong(0)).append("',");
			} while (c.moveToNext());
			inCasePlace = inCasePlaceTemp.toString();
			c.close();
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		if (!TextUtils.isEmpty(inCasePlace)) {
			inCasePlace = inCasePlace.substring(0, inCasePlace.length() - 1);
		}
		if (_DEBUG)
			Log.d(TAG, "delete old Place.id in (" + inCasePlace + ")");
		int tablen = table.getLength();
		ContentValues[] cvs = new ContentValues[tablen];
		StringBuilder inCaseTemp = new StringBuilder(inCase);
		for (int i = 0; i < tablen; i++) {
			NodeList fields = table.item(i).getChildNodes();
			cvs[i] = new ContentValues();
			int fieldlen = fields.getLength();
			for (int j = 0; j < fieldlen; j++) {
				String fieldName = fields.item(j).getNodeName();
				String values = fields.item(j).getChildNodes().item(0)
						.getNodeValue();
				if (values == null || values.equals("null")) {
					continue;
				} else if ("_id".equals(fieldName)) {
					oldId = Long.parseLong(values);
					inCaseTemp.append("'").append(values).append("',");
				} else if ("POI".equals(fieldName)) {
					cvs[i].put(fieldName, values);
					poiName = values;
				} else if ("_id".equals(fieldName)) {
					continue;
				} else {
					// Backups older than database version 50 store latitude
					// and longitude in degrees; convert them to (int)(degrees * 1E6).
					if (dbVersion < PLACE_LATI_LONGI_COLUMN_CHANGES_DATABASE_VERSION
							&& ("Latitude"
									.equals(fieldName) || "Longitude"
									.equals(fieldName))) {
						// For example, "121.5" becomes 121.5 × 1E6 = 121500000 and is stored as
						// the text "121500000"; the int cast truncates toward zero.
						int oriValue = (int) (Double.parseDouble(values) * 1E6);
						String newValue = String.format("%s",
								String.valueOf(oriValue));
						cvs[i].put(fieldName, newValue);
					} else
						cvs[i].put(fieldName, values);
				}
			}
			// Keyed by POI, so duplicate POI names keep only the later old _id.
			titleIdMap.put(poiName, oldId);
			myDialog.setProgress(recordCount++);
		}
		inCase = inCaseTemp.toString();
		if (!TextUtils.isEmpty(inCaseTaskList)) {
			ContentValues updateValues = new ContentValues();
			updateValues.put("IsDeleted", 1);
			ContentProviderClient todoTaskProvider = null;
			try {
				todoTaskProvider = cr
						.acquireUnstableContentProviderClient(TodoTask.CONTENT_URI);

				todoTaskProvider.update(TodoTask.CONTENT_URI, updateValues,
						"TaskListId in ("
								+ inCaseTaskList + ") and AccountId = "
								+ LOCAL_ACCOUNT_ID, null);
				// Delete a task
				todoTaskProvider.delete(TodoTask.CONTENT_URI,
						"TaskListId in ("
								+ inCaseTaskList + ") and AccountId = "
								+ LOCAL_ACCOUNT_ID, null);
			} catch (RemoteException e) {
				if (!TextUtils.isEmpty(e.getMessage())) {
					Log.d(TAG, e.getMessage());
				}
				e.printStackTrace();
			} finally {
				if (todoTaskProvider != null) {
					todoTaskProvider.release();
					todoTaskProvider = null;
				}
			}

		}
		// Replace the existing places with the restored ones.
		placeProvider = null;

		try {
			placeProvider = cr
					.acquireUnstableContentProviderClient(Place.CONTENT_URI);
			if (!TextUtils.isEmpty(inCasePlace)) {
				placeProvider.delete(Place.CONTENT_URI, "_id in ("
						+ inCasePlace + ")", null);
			}

			// Inserted even when inCasePlace is empty, that is, when no places existed before.
			placeProvider.bulkInsert(Place.CONTENT_URI, cvs);

		} catch (RemoteException e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				Log.d(TAG, e.getMessage());
			}
			e.printStackTrace();
		} finally {
			if (placeProvider != null) {
				placeProvider.release();
				placeProvider = null;
			}
		}

		if (!TextUtils.isEmpty(inCase)) {
			inCase = inCase.substring(0, inCase.length() - 1);
		}
		if (_DEBUG)
			Log.d(TAG, "inCase:" + inCase);
		placeProvider = null;
		try {
			placeProvider = cr
					.acquireUnstableContentProviderClient(Place.CONTENT_URI);
			// Each current place whose POI appeared in the backup maps its old _id to its new _id,
			// in the same way as the task list remap.
			c = placeProvider.query(Place.CONTENT_URI, new String[] {
					"POI", "_id" }, null,
					null, null);
		} catch (RemoteException e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				Log.d(TAG, e.getMessage());
			}
			e.printStackTrace();
		} finally {
			if (placeProvider != null) {
				placeProvider.release();
				placeProvider = null;
			}
		}
		if (c != null && c.moveToFirst()) {
			do {
				if (titleIdMap.containsKey(c.getString(0))) {
					newId = c.getLong(1);
					oldId = titleIdMap.get(c.getString(0));
					placeIdMap.put(oldId, newId);
				}
			} while (c.moveToNext());
			c.close();
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		return placeIdMap;
	}

	private void restoreTodoTask(NodeList table,
			HashMap<Long, Long> taskListIdMap, HashMap<Long, Long> placeIdMap,
			String inCaseTaskList, int dbVersion) {

		ContentResolver cr = mContext.getContentResolver();
		int tablen = table.getLength();
		ContentValues[] cvs = new ContentValues[tablen];
		for (int i = 0; i < tablen; i++) {
			NodeList fields = table.item(i).getChildNodes();
			cvs[i] = new ContentValues();
			int fieldlen = fields.getLength();
			for (int j = 0; j < fieldlen; j++) {
				String fieldName = fields.item(j).getNodeName();
				String values = fields.item(j).getChildNodes().item(0)
						.getNodeValue();
				if (values == null || values.equals("null")) {
					continue;
				} else if ("TaskListId".equals(fieldName)) {
					// For example, TaskListId "5" with 5 mapped to 12 is stored as 12.
					cvs[i].put(fieldName,
							taskListIdMap.get(Long.parseLong(values)));
				} else if ("PlaceId".equals(fieldName)) {
					cvs[i].put(fieldName,
							placeIdMap.get(Long.parseLong(values)));
				} else if (!"_id".equals(fieldName)) {
					cvs[i].put(fieldName, values);
				}
				// Backups older than database version 59 need their date
				// columns offset by the device timezone.
				if (dbVersion < 59) {
					TimezoneUtil.offsetDateByDeviceTimezone(cvs[i]);
				}
			}
			// One progress step per task element, after the list and place steps.
			myDialog.setProgress(recordCount++);
		}
		ContentProviderClient todoTaskProvider = null;
		try {
			todoTaskProvider = cr
					.acquireUnstableContentProviderClient(TodoTask.CONTENT_URI);
			todoTaskProvider.bulkInsert(TodoTask.CONTENT_URI, cvs);
			if (!TextUtils.isEmpty(inCaseTaskList)) {
				todoTaskProvider.delete(TaskList.CONTENT_URI, "_id in ("
						+ inCaseTaskList + ") and AccountId = "
						+ LOCAL_ACCOUNT_ID, null);
			}
		} catch (RemoteException e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				Log.d(TAG, e.getMessage());
			}
			e.printStackTrace();
		} finally {
			if (todoTaskProvider != null) {
				todoTaskProvider.release();
				todoTaskProvider = null;
			}
		}
	}

	/**
	 * Walks at most four levels below the given node in document order. For each text node whose
	 * parent is not CheckSum, it appends the parent's element name and then the text via
	 * hcs.addHashSrc. For the whole document the levels are root element, records, record fields
	 * and field text, so deeper text is not hashed. Whitespace text nodes count as well, so both
	 * layout and element order change the result.
	 */
	private String getHashText(Node node) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		Node subSubNode;
		NodeList subNodeList = node.getChildNodes();
		NodeList subSubNodeList;
		StringBuilder sb = new StringBuilder(250);
		Node subNode;
		int subLength = subNodeList.getLength();
		int subSubLength;
		for (int i = 0; i < subLength; i++) {
			subNode = subNodeList.item(i);

			// "#text" is the DOM node name of every text node.
			if (subNode.getNodeName().equals("#text")
					&& !subNode.getParentNode().getNodeName()
							.equals(CHECKSUM)) {
				hcs.addHashSrc(subNode.getParentNode().getNodeName(), sb);
				hcs.addHashSrc(subNode.getNodeValue(), sb);
			}
			if (subNode.hasChildNodes()) {
				subSubNodeList = subNode.getChildNodes();
				subSubLength = subSubNodeList.getLength();
				for (int j = 0; j < subSubLength; j++) {
					subSubNode = subSubNodeList.item(j);
					if (subSubNode.getNodeName().equals("#text")
							&& !subSubNode.getParentNode().getNodeName()
									.equals(CHECKSUM)) {
						hcs.addHashSrc(subSubNode.getParentNode()
								.getNodeName(), sb);
						hcs.addHashSrc(subSubNode.getNodeValue(), sb);
					}
					if (subSubNode.hasChildNodes()) {
						NodeList subSubSubNodeList = subSubNode.getChildNodes();
						int subSubSubLength = subSubSubNodeList.getLength();
						for (int k = 0; k < subSubSubLength; k++) {
							Node subSubSubNode = subSubSubNodeList.item(k);
							if (subSubSubNode.getNodeName().equals("#text")
									&& !subSubSubNode.getParentNode()
											.getNodeName().equals(CHECKSUM)) {
								hcs.addHashSrc(subSubSubNode.getParentNode()
										.getNodeName(), sb);
								hcs.addHashSrc(subSubSubNode.getNodeValue(), sb);
							}
							if (subSubSubNode.hasChildNodes()) {
								NodeList subSubSubSubNodeList = subSubSubNode
										.getChildNodes();
								int subSubSubSubLength = subSubSubSubNodeList
										.getLength();
								for (int m = 0; m < subSubSubSubLength; m++) {
									Node subSubSubSubNode = subSubSubSubNodeList
											.item(m);
									if (subSubSubSubNode.getNodeName().equals(
											"#text")
											&& !subSubSubSubNode.getParentNode()
													.getNodeName()
													.equals(CHECKSUM)) {
										hcs.addHashSrc(
												subSubSubSubNode
														.getParentNode()
														.getNodeName(), sb);
										hcs.addHashSrc(
												subSubSubSubNode.getNodeValue(),
												sb);
									}
								}
							}
						}
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Parses and version-checks in onPreExecute on the main thread, imports in doInBackground on a
	 * worker thread, then reports on the main thread. isOk carries the onPreExecute verdict to
	 * both later steps, and doc holds the parsed tree for the import.
	 */
	private class ImportDataFromTaskXml extends AsyncTask<Void, Void, String> {
		private boolean isOk = false;
		public File vPath = null;
		Document doc = null;

		public void setPath(File file) {
			vPath = file;
		}

		@Override
		protected void onPreExecute() {

			// The whole file is parsed here and kept in doc for doInBackground. Only parser
			// configuration, SAX and IO exceptions are caught, and each leaves isOk false.
			File file = new File(vPath.toString());
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Refuse DOCTYPE declarations where the parser supports it
			try {
				factory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (ParserConfigurationException e) {
				// A parser without this feature throws here, and parsing goes on without it.
				e.printStackTrace();
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder;
			try {
				builder = factory.newDocumentBuilder();
				doc = builder.parse(file);
				NodeList child = doc.getElementsByTagName(DB_VERSION);
				String dbVersion = child.item(0).getChildNodes().item(0)
						.getNodeValue();
				
				// DB_VERSION above 67 is refused with the warning dialog; 67 and below proceed.
				if (67 < Integer
						.parseInt(dbVersion)) {
					showWarnningDialog();
					isOk = false;
				} else {
					myDialog = new HtcProgressDialog(mContext);
					myDialog.setProgressStyle(1);
					myDialog.setTitle(R.string.import_progress_dialog_title);
					int resourceString = R.string.import_progress_dialog_msg_50mr;
					if (Constants.hasGoogleMap(mContext)) {
						resourceString = R.string.import_progress_dialog_msg_50mr_with_location;
					}

					myDialog.setMessage(String.format(mContext.getResources()
							.getString(resourceString), BACKUP_FILE_PTAH));
					// The maximum is the total record count, so the one setProgress call per
					// record in the three restore steps reaches it exactly.
					myDialog.setMax(doc.getElementsByTagName(TODO_TASK_TABLE)
							.getLength()
							+ doc.getElementsByTagName(TASK_LIST_TABLE)
									.getLength()
							+ doc.getElementsByTagName("Place").getLength());
					myDialog.setCancelable(true);
					myDialog.show();
					myDialog.setProgress(0);
					isOk = true;
				}
			} catch (ParserConfigurationException e1) {
				e1.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		protected void showErrorToast() {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.import_fail),
					Toast.LENGTH_SHORT).show();
		}

		/**
		 * Returns null on success and a non-null string otherwise. onPostExecute only tests for
		 * null, so the string's text is never shown. When isOk is false, nothing is imported.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String ret = null;

			try {
				if (isOk) {
					excuteImport(doc, vPath);
				} else {
					ret = mContext.getResources().getString(
							R.string.import_success);
				}
			} catch (Exception ex) {
				if (ex.getMessage() != null)
					Log.e(TAG, ex.getMessage(), ex);
				ex.printStackTrace();
				ret = mContext.getResources().getString(
						R.string.import_success);
			}

			return ret;
		}

		/**
		 * The success toast needs both a passed version check and a null result; every other case
		 * shows the failure toast.
		 */
		@Override
		protected void onPostExecute(String errMsg) {

			if (myDialog != null && myDialog.isShowing()) {
				myDialog.dismiss();
			}
			if (isOk) {
				if (errMsg == null) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.import_success),
							Toast.LENGTH_SHORT).show();
				} else {
					showErrorToast();
				}
			} else {
				showErrorToast();
			}
		}

	}

	/**
	 * Counts the records on the main thread to size the dialog, then hands the database and the
	 * dialog to DataXmlExporter on a worker thread.
	 */
	private class ExportDataAsXmlTask extends AsyncTask<String, Void, String> {

		private final HtcProgressDialog dialog = new HtcProgressDialog(mContext);

		@Override
		protected void onPreExecute() {

			// Counts use the same filters as the restore: local-account tasks and lists, and every
			// place.
			DatabaseHelper mDBHelper = DatabaseHelper.getInstance(mContext);
			SQLiteDatabase db = mDBHelper.getReadableDatabase();
			Cursor c;
			int countRecord = 0;
			c = db.query(TODO_TASK_TABLE, new String[] { "_id" },
					"AccountId=" + LOCAL_ACCOUNT_ID, null, null, null,
					null);
			if (c != null) {
				countRecord += c.getCount();
				c.close();
			}
			c = db.query(TASK_LIST_TABLE,
					new String[] { "_id" }, "AccountId="
							+ LOCAL_ACCOUNT_ID, null, null, null, null);
			if (c != null) {
				countRecord += c.getCount();
				c.close();
			}
			c = db.query("Place", new String[] { "_id" }, null,
					null, null, null, null);
			if (c != null) {
				countRecord += c.getCount();
				c.close();
			}
			
			dialog.setProgressStyle(1);
			dialog.setTitle(R.string.export_progress_dialog_title);
			int resourceString = R.string.export_progress_dialog_msg_50mr;
			if (Constants.hasGoogleMap(mContext)) {
				resourceString = R.string.export_progress_dialog_msg_50mr_with_location;
			}

			dialog.setMessage(String.format(mContext.getResources().getString(
					resourceString), BACKUP_FILE_PTAH));
			dialog.setMax(countRecord);
			dialog.setCancelable(true);
			dialog.show();
			dialog.setProgress(0);
		}

		@Override
		protected String doInBackground(String... params) {

			String ret = null;
			DatabaseHelper mDBHelper = DatabaseHelper.getInstance(mContext);
			SQLiteDatabase db = mDBHelper.getReadableDatabase();
			String dbName;
			String fileName;
			boolean isExternalStorageErrorMessage = false;
			DataXmlExporter mDataXmlExporter = new DataXmlExporter(db, dialog);

			try {
				// Expects the database name, the file name and the storage status text, in the
				// order backupData passes them.
				if (params.length >= 2) {
					dbName = params[0];
					fileName = params[1];
					// Status "3" (phone storage available) gives false; any other status, such as
					// "5" for a mounted card, gives true.
					if (TO_PHONE_STORAGE.equals(params[2])) {
						isExternalStorageErrorMessage = false;
					} else {
						isExternalStorageErrorMessage = true;
					}
					if (mDataXmlExporter != null) {
						mDataXmlExporter.export(mContext, dbName, fileName,
								isExternalStorageErrorMessage);
					}
				}
			} catch (IOException e) {
				// The exception message becomes the result, and onPostExecute shows the failure
				// toast for any non-null result.
				Log.e(TAG, e.getMessage(), e);
				ret = e.getMessage();
			}

			return ret;
		}

		@Override
		protected void onPostExecute(String errMsg) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (errMsg == null) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.export_success), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources()
								.getString(R.string.export_fail),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * True only when the removable volume reports MEDIA_MOUNTED. A thrown exception, including one
	 * from a null state, yields false.
	 */
	public static boolean isExternalStorageAvail(Context context) {
		boolean result = false;
		try {
			result = StorageHelper.getRemovableStorageState(context).equals(
					Environment.MEDIA_MOUNTED) ? true : false;
		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;
	}

	/**
	 * True only when the removable volume reports MEDIA_SHARED; exceptions yield false.
	 */
	public static boolean isExternalStorageBusy(Context context) {
		boolean result = false;
		try {
			result = StorageHelper.getRemovableStorageState(context).equals(
					Environment.MEDIA_SHARED) ? true : false;
		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Checks the primary shared storage reported by Environment, which this class treats as phone
	 * storage.
	 */
	public static boolean isInternalStorageAvail() {
		boolean judge = false;
		judge = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? true : false;
		return judge;
	}

	public static boolean isInternalStorageBusy() {
		boolean judge = false;
		judge = Environment.getExternalStorageState().equals(
				Environment.MEDIA_SHARED) ? true : false;
		return judge;
	}

	/**
	 * Returns a bitmask of STORAGE_SDCARD, STORAGE_PHONE and STORAGE_AVALIABLE, showing a toast
	 * when the chosen storage cannot be used. When a removable slot exists, it is the only storage
	 * considered: a mounted card gives 4 | 1 = 5, and a busy or missing one gives 4. Otherwise
	 * phone storage is used: mounted gives 2 | 1 = 3, anything else gives 2. Any exception during
	 * the checks returns 0, so callers do nothing.
	 */
	public static int checkIntrenalAndExternalStorage(Context context) {
		int ret = 0;
		// Cleared once a removable slot is found, which stops the phone storage checks below.
		boolean isInnerStorageAvailable = true;
		boolean isInnerStorageSlot = false;
		try {
			isInnerStorageSlot = StorageHelper.hasPhoneStorage(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (StorageHelper.hasRemovableStorageSlot(context)) {
				ret |= STORAGE_SDCARD;
				isInnerStorageAvailable = false;
				if (isExternalStorageAvail(context)) {
					ret |= STORAGE_AVALIABLE;
				} else if (isExternalStorageBusy(context)) {
					if (context != null) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.local_sdcard_is_busy),
								Toast.LENGTH_LONG).show();
					}
				} else {
					if (context != null) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.local_sdcard_missing),
								Toast.LENGTH_SHORT).show();
					}
				}
			}


			if(!isInnerStorageAvailable)
				return ret;
			// With a phone storage slot, an unmounted primary storage shows the busy message
			// whatever its actual state.
			if (isInnerStorageSlot) {
				ret |= STORAGE_PHONE;
				if (isInternalStorageAvail()) {
					ret |= STORAGE_AVALIABLE;
				} else {
					if (context != null) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.local_sdcard_is_busy),
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (isInternalStorageAvail()) {
				ret |= STORAGE_PHONE | STORAGE_AVALIABLE;
			} else if (isInternalStorageBusy()) {
				if (context != null) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.local_sdcard_is_busy),
							Toast.LENGTH_LONG).show();
				}
				ret |= STORAGE_PHONE;
			} else {

				if (context != null) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.local_sdcard_missing),
							Toast.LENGTH_SHORT).show();
				}
				ret |= STORAGE_PHONE;
			}
			return ret;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return 0;

	}
}
