package com.htc.tasklib;

import android.net.Uri;

public class TaskContract {

	/**
	 * The authority for the HTC task dm interface
	 */
	public static final String AUTHORITY = "com.htc.task.dm";
	/**
	 * The base of all URIs
	 */
	public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
	/**
	 * account type path
	 */
	static final String PATH_ACCOUNT_TYPE = "ATYPE";
	/**
	 * account name path
	 */
	static final String PATH_ACCOUNT_NAME = "ANAME";

	/**
	 * The table name of the account table
	 */
	static final String TABLE_ACCOUNT = "Account";
	/**
	 * The table name of the task table
	 */
	static final String TABLE_TODOTASK = "TodoTask";
	/**
	 * The table name of the tasklist table
	 */
	static final String TABLE_TASKLIST = "TaskList";

	/**
	 * The table name for customized table
	 */
	static final String SIE_TASKLIST = "SIE_TaskList";

	static final String PATH_TASKSOURCE = "TS";

	/**
	 * The base Uri only contains account information
	 * 
	 */
	public static Uri getBaseUri(String accountType, String accountName) {
		Uri uri = Uri.withAppendedPath(AUTHORITY_URI, PATH_ACCOUNT_TYPE);
		uri = Uri.withAppendedPath(uri, accountType);
		if (null != accountName) {
			uri = Uri.withAppendedPath(uri, PATH_ACCOUNT_NAME);
			uri = Uri.withAppendedPath(uri, accountName);
		}
		return uri;
	}

	/**
	 * URI for customized table of a task source.
	 */
	public static Uri getSIECustomizedList(String taskSource) {
		Uri uri = Uri.withAppendedPath(AUTHORITY_URI, PATH_TASKSOURCE);
		uri = Uri.withAppendedPath(uri, taskSource);
		uri = Uri.withAppendedPath(uri, SIE_TASKLIST);
		return uri;
	}

	/**
	 * account uri for task source
	 */
	public static Uri getTaskSourceAccountUri(String taskSource) {
		Uri uri = Uri.withAppendedPath(AUTHORITY_URI, PATH_TASKSOURCE);
		uri = Uri.withAppendedPath(uri, taskSource);
		uri = Uri.withAppendedPath(uri, TABLE_ACCOUNT);
		return uri;
	}

	/**
	 * The Uri for todotask table. The base Uri followed by todotask path.
	 */
	public static Uri getTaskUri(String accountType, String accountName) {
		return Uri.withAppendedPath(getBaseUri(accountType, accountName),
				TABLE_TODOTASK);

	}

	/**
	 * The Uri for account table. The base Uri followed by account path.
	 */
	public static Uri getAccountUri(String accountType, String accountName) {
		return Uri.withAppendedPath(getBaseUri(accountType, accountName),
				TABLE_ACCOUNT);
	}

	/**
	 * The Uri for tasklist table. The base Uri followed by tasklist path.
	 */
	public static Uri getTasklistUri(String accountType, String accountName) {
		return Uri.withAppendedPath(getBaseUri(accountType, accountName),
				TABLE_TASKLIST);
	}

	/**
	 * The intent action for requesting a sync
	 */
	public static final String INTENT_ACTION_REQUEST_SYNC = "com.htc.task.ACTION_REQUEST_SYNC";
	public static final String EXTRA_REQUEST_SYNC_STR_ACCOUNT_TYPE = "com.htc.extra.task.ACCOUNT_TYPE";
	public static final String EXTRA_REQUEST_SYNC_STR_ACCOUNT = "com.htc.extra.task.account";
	public static final String EXTRA_REQUEST_SYNC_BOOL_MANUALLY = "com.htc.extra.task.sync_manually";

	/* Task Source Plugin Feature Name and intent action */
	public static final String PLUGIN_BIND_INTENT = "com.htc.task.source";
	public static final String PLUGIN_FEATURE_NAME = "TaskSource";
	public static final String EXTRA_PLUGIN_BIND_STR_ACCOUNT_TYPE = "com.htc.extra.task.ACCOUNT_TYPE";

	public static final String ACTION_VIEW_TASK = "com.htc.task.ACTION_VIEW_TASK";
	public static final String ACTION_CREATE_TASK = "com.htc.task.ACTION_CREATE_TASK";
	public static final String ACTION_EDIT_TASK = "com.htc.task.ACTION_EDIT_TASK";
	
	public static final String EXTRA_TASK_ACCOUNT_NAME = "com.htc.task.TASK_ACCOUNT_NAME";
	public static final String EXTRA_TASK_ACCOUNT_TYPE = "com.htc.task.TASK_ACCOUNT_TYPE";
	public static final String EXTRA_TASK_CONTACT_ID = "com.htc.task.TASK_CONTACT_ID";
	public static final String EXTRA_TASK_TITLE = "com.htc.task.TASK_TITLE";
	public static final String EXTRA_TASK_DESCRIPTION = "com.htc.task.TASK_DESCRIPTION";
	public static final String EXTRA_TASK_REMINDER = "com.htc.task.TASK_REMINDER";	
	public static final String EXTRA_TASK_TOAST_MESSAGE = "com.htc.task.TASK_TOAST_MESSAGE";
	public static final String EXTRA_ADDED_TITLE = "com.htc.task.ADDED_TITLE";
	public static final String EXTRA_ADDED_BODY = "com.htc.task.ADDED_BODY";
	public static final String EXTRA_ADDED_BODY_PACKAGENAME = "com.htc.task.EXTRA_ADDED_BODY_PACKAGENAME";
	public static final String EXTRA_ADDED_BODY_STR_RES = "com.htc.task.EXTRA_ADDED_BODY_STR_RES";
	public static final String EXTRA_ADDED_TITLE_PACKAGENAME = "com.htc.task.EXTRA_ADDED_TITLE_PACKAGENAME";
	public static final String EXTRA_ADDED_TITLE_STR_RES = "com.htc.task.EXTRA_ADDED_TITLE_STR_RES";
	public static final String EXTRA_ADDED_FIELDS_BUNDLE = "com.htc.task.ADDED_FIELDS_BUNDLE";
	public static final String EXTRA_ADDED_PINTENT_ACTION = "com.htc.task.ADDED_PINTENT_ACTION";
	public static final String EXTRA_ADDED_PINTENT_DATA = "com.htc.task.ADDED_PINTENT_DATA";
	/**
	 * The importer class name this task come from
	 */
	public static final String EXTRA_IMPORTER = "com.htc.task.IMPORTER";

	/* sync complete */
	public static final String ACTION_SYNC_COMPLETE = "com.htc.task.SYNC_COMPLETE";
	public static final String EXTRA_SYNC_COMPLETE_STR_ACCOUNT_TYPE = "ACCOUNT_TYPE";
	public static final String EXTRA_SYNC_COMPLETE_STR_ACCOUNT = "ACCOUNT";
	public static final String EXTRA_SYNC_COMPLETE_INT_STATUS_CODE = "STATUS_CODE";
	public static final String EXTRA_SYNC_COMPLETE_INT_ERROR_CODE = "ERROR_CODE";
	public static final String EXTRA_SYNC_COMPLETE_STR_ERROR_MSG = "ERROR_MSG";
	public static final String EXTRA_SYNC_COMPLETE_STR_PKG_NAME = "PKG_NAME";
}
