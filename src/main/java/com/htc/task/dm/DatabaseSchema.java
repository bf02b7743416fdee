package com.htc.task.dm;

import android.net.Uri;

public class DatabaseSchema {

	public static final String DATABASE_NAME = "MyDB.db";

	public static final int DATABASE_VERSION = 67;

	/**
	 * The authority follows the package of this class, so moving the class changes the authority
	 * and every URI below.
	 */
	public static final String AUTHORITY = DatabaseSchema.class.getPackage()
			.getName();

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static final Uri TABLE_TODOTASK_URI = Uri.withAppendedPath(
			CONTENT_URI, "TodoTask");

	public static final Uri TABLE_TAG_URI = Uri.withAppendedPath(CONTENT_URI,
			"Tag");

	public static final Uri TABLE_TAGTODOTASK_URI = Uri.withAppendedPath(
			CONTENT_URI, "TagTodoTask");

	public static final Uri TABLE_TASKSOURCE_URI = Uri.withAppendedPath(
			CONTENT_URI, "TaskSource");

	public static final Uri TABLE_ACCOUNT_URI = Uri.withAppendedPath(
			CONTENT_URI, "Account");

	public static final Uri TABLE_PLACE_URI = Uri.withAppendedPath(
			CONTENT_URI, "Place");

	public static final Uri TABLE_TASKLIST_URI = Uri.withAppendedPath(
			CONTENT_URI, "TaskList");

	public static final Uri TABLE_TASKALERT_URI = Uri.withAppendedPath(
			CONTENT_URI, "TaskAlert");

	public static final Uri TABLE_ACCOUNT_MISC_URI = Uri.withAppendedPath(
			CONTENT_URI, "AccountMisc");

	public static final Uri TABLE_ATTENDEE_URI = Uri.withAppendedPath(
			CONTENT_URI, "Attendee");

	/**
	 * One public field per table class, in the same order as the URIs above.
	 */
	public TodoTask table1;

	public Tag table2;

	public TagTodoTask table3;

	public TaskSource table4;

	public Account table5;

	public Place table6;

	public TaskList table7;

	public TaskAlert table8;

	public AccountMisc table9;

	public Attendee table10;
}
