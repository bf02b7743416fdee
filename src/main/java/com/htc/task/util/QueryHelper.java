/*
 * Turns database rows into model objects and builds raw SQL reports for task screens. The generic
 * helpers form one chain: fromUri pulls the id from a URI, fromId builds an all() query for the
 * class and filters it by "_id", fetchOne or fetch runs it on the default or a given database, and
 * fromCursor builds a model from each row. The other methods build SQL text by hand and return
 * counts, names or open cursors. A cursor returned from a method here is left open, so the caller
 * must close it.
 */
package com.htc.task.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.htc.orm.Model;
import com.htc.orm.ORMHelper;
import com.htc.orm.util.IterableCursor;
import com.htc.shared.orm.Query;
import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.Constants;
import com.htc.task.dm.Account;
import com.htc.task.dm.AccountMisc;
import com.htc.task.dm.Attendee;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.Place;
import com.htc.task.dm.TaskAlert;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TaskSource;
import com.htc.task.dm.TodoTask;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Locale;

public class QueryHelper
{
    /**
     * When set, the SQL built by several report methods is written to the log under TAG before it
     * runs.
     */
    private static final boolean _DEBUG = Constants._DEBUG;
    
    static final String TAG = "TodoTask";
    
    public static <T extends Model> T fromCursor(Context context,
            Class<T> clazz, Cursor c) {
        Model model;
        
        if (clazz == TodoTask.class) {
            model = new TodoTask(context);
        } else if (clazz == TaskSource.class) {
            model = new TaskSource(context);
        } else if (clazz == Account.class) {
            model = new Account(context);
        } else if (clazz == TaskList.class) {
            model = new TaskList(context);
        } else if (clazz == TaskAlert.class) {
            model = new TaskAlert(context);
        } else if (clazz == AccountMisc.class) {
        	model = new AccountMisc(context);
        } else if (clazz == Place.class) {
        	model = new Place(context);
        } else if (clazz == Attendee.class) {
            model = new Attendee(context);
        } else {
            throw new RuntimeException("not impl");
        }
        ORMHelper.readFromCursor(model, c);
        if (clazz == TodoTask.class)
            ((TodoTask)model).setPartialPutCache();
        
        return clazz.cast(model);
    }
    
    /**
     * ContentUris.parseId reads the last path segment as a long, so a URI ending in /42 loads the
     * row with _id 42.
     */
    public static <T extends Model> T fromUri(Context context,
            Class<T> clazz, Uri contentUri) {
        long id = ContentUris.parseId(contentUri);
        return fromId(context, clazz, id);
    }
    
    /**
     * A null db makes fetchOne run the query through its own fetch(). The class list here matches
     * fromCursor's, except that it is checked in a different order, and any other class throws
     * before a query is built.
     */
    public static <T extends Model> T fromId(Context context,
            Class<T> clazz, Long id, SQLiteDatabase db) {
        Query q;
        if (clazz == TodoTask.class) {
            q = TodoTask.all(context);
        } else if (clazz == TaskSource.class) {
            q = TaskSource.all(context);
        } else if (clazz == Account.class) {
            q = Account.all(context);
        } else if (clazz == TaskList.class) {
            q = TaskList.all(context);
        } else if (clazz == TaskAlert.class) {
            q = TaskAlert.all(context);
        } else if (clazz == AccountMisc.class) {
        	q = AccountMisc.all(context);
        } else if (clazz == Attendee.class) {
            q = Attendee.all(context);
        } else if (clazz == Place.class) {
            q = Place.all(context);
        } else {
            throw new RuntimeException("not impl");
        }
        
        //create filter
        //use id for filter
        q.filter("_id", "=", id);
        
        //query database
        return fetchOne(context, q, clazz, db);
    }
    
    public static <T extends Model> T fromId(Context context,
            Class<T> clazz, Long id) {
        
        return fromId(context, clazz, id, null);
    }
    
    /**
     * Returns a model only for the first row; later rows are ignored. If the cursor is null or
     * empty, model stays null and clazz.cast(null) returns null. The finally block closes the
     * cursor even when fromCursor throws.
     */
    public static <T extends Model> T fetchOne(Context context, Query q,
            Class<T> clazz, SQLiteDatabase db) {
        Cursor c = null;
        Model model = null;
        try {
            if (db == null)
                c = q.fetch();
            else
                c = q.fetch(db);
            if (c != null) {
                if (c.moveToFirst()) {
                    model = fromCursor(context, clazz, c);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return clazz.cast(model);
    }
    
    public static <T extends Model> T fetchOne(Context context, Query q, Class<T> clazz) {
        return fetchOne(context, q, clazz, null);
    }

    /**
     * Returns null when the query yields no cursor, and a zero-length array when the cursor has no
     * rows. Array.newInstance makes an array whose runtime type is clazz, so the unchecked cast to
     * T[] holds. For example, three rows give a length-3 array filled in row order.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Model> T[] fetch(Context context, Query q, Class<T> clazz, SQLiteDatabase db) {
        Cursor c = null;
        if (db == null)
            c = q.fetch();
        else
            c = q.fetch(db);
        T[] models = null;
        if (c == null) {
            models = null;
        } else {
            models = (T[]) Array.newInstance(clazz, c.getCount());

            // Iteration and closing go through IterableCursor, whose close in the finally block
            // ends the loop's cursor even if fromCursor throws partway.
            IterableCursor ic = new IterableCursor(c);
            try {
                int i = 0;
                for (Cursor cr : ic) {
                    models[i++] = fromCursor(context, clazz, cr);
                }
            } finally {
                ic.close();
            }
        }
        return models;
    }
    
    public static <T extends Model> T[] fetch(Context context, Query q, Class<T> clazz) {
        return fetch(context, q, clazz, null);
    }


    /**
     * Returns one row per account that passes the WHERE filter, with the count of its tasks that
     * are not complete, not deleted and due before the cut-off. The "_id" column is also repeated
     * under an alias built as "Account" + "_" + "_id", which gives "Account__id".
     */
    public static Cursor getAccountTaskCountWithTaskSrcAttributeCursor(Context ctx, boolean showAll)
    {
        Calendar tomorrow = TimezoneUtil.getTomorrowCalendarInUTC();
        // The Calendar from getTomorrowCalendarInUTC, in milliseconds, is divided by 1000 because
        // DueDate is compared in seconds. For example, 1,700,000,000,000 ms becomes 1,700,000,000.
        long todayLongInSec = tomorrow.getTimeInMillis() / 1000;
        
        // get tasks count from all accounts
        SQLiteDatabase db = DatabaseHelper.getInstance(ctx).getReadableDatabase();
        
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" a.").append("_id");
        sb.append(",a.").append("_id").append(" as ").append("Account").append("_").append("_id");
        sb.append(",a.").append("accountName");
        sb.append(",a.").append("accountType");
        sb.append(",a.").append("TaskSourceName");
        sb.append(",a.").append("TaskSourceId");
        sb.append(",c.").append("SupportedColumns");
        sb.append(",count(b.").append("AccountId").append(") as COUNT");
        sb.append(" FROM ").append("Account").append(" a");
        // With a LEFT JOIN, accounts with no matching tasks still appear. count(b.AccountId) skips
        // the NULLs from unmatched rows, so those accounts report a COUNT of 0.
        sb.append(" LEFT JOIN (");
        sb.append(" SELECT * FROM ").append("TodoTask");
        sb.append(" WHERE ").append("Complete").append("=0");
        sb.append(" and ").append("IsDeleted").append("=0");
        sb.append(" and ").append("DueDate").append(" IS NOT NULL");
        sb.append(" and ").append("DueDate").append(" < ").append(todayLongInSec);
        sb.append(" ) b ON (");
        sb.append(" a.").append("_id").append("=b.").append("AccountId").append(" )");
        sb.append(" LEFT JOIN ").append("TaskSource").append(" c ON (");
        sb.append(" a.").append("TaskSourceId").append("=c.").append("_id").append(" ) ");
        // Keeps accounts that need no OAuth, or that have a token and a synckey equal to
        // 'isSynced'.
        sb.append(" WHERE (").append("NeedOAuth").append(" = 0 OR ");
        sb.append("(").append("AuthToken").append(" IS NOT NULL AND ");
        sb.append("synckey").append(" = 'isSynced' ))");
        // Unless showAll is set, accounts whose accountType contains either of the two substrings
        // below are left out.
        if (!showAll){
        	sb.append(" AND ").append(" a.").append("accountType").append(" NOT LIKE '%com.htc.android.mail.eas%'");
        	sb.append(" AND ").append(" a.").append("accountType").append(" NOT LIKE '%com.htc.android.windowslive%'");
        }
        sb.append(" GROUP BY a.").append("_id");
        
        String query = sb.toString();
        if (_DEBUG)
            Log.d(TAG, query);
        Cursor c = db.rawQuery(query, null);
        
        return c;
    }
    
    /**
     * Uses an implicit inner join, so an account whose TaskSourceId has no TaskSource row gives an
     * empty cursor. The id is appended as text; a null Long becomes "= null", which matches no
     * row.
     */
    public static Cursor getTaskSourceWithAccountName(Context ctx, Long currentAccountId)
    {
        SQLiteDatabase db = DatabaseHelper.getInstance(ctx).getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" a.").append("accountName").append(",");
        sb.append(" ts.").append("IsTimePrecision2Sec").append(",");
        sb.append(" ts.").append("SupportedColumns");

        sb.append(" FROM ").append("Account").append(" a,");
        sb.append(" ").append("TaskSource").append(" ts");

        sb.append(" WHERE a.").append("TaskSourceId").append(" = ts.").append("_id");
        sb.append(" AND ").append("a.").append("_id").append(" = ").append(currentAccountId);

        String query = sb.toString();
        if (_DEBUG)
            Log.d(TAG, query);
        Cursor c = db.rawQuery(query, null);
        return c;
    }

    /**
     * Lists accounts that are not yet marked checkDefault and pass the same OAuth and sync test as
     * the count query. The outer OR adds the account with currentAccountId even when it fails that
     * test.
     */
    public static Cursor getNewAccountSource(Context ctx, long currentAccountId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(ctx).getReadableDatabase();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append("_id").append(", ").append("accountName").append(", ").append("TaskSourceName");
        sb.append(", ").append("TaskSourceId");
        sb.append(" FROM ").append("Account");
        sb.append(" WHERE ( ");
        sb.append("checkDefault").append(" = 0 ");
        sb.append(" AND ( ");
        sb.append("NeedOAuth").append(" = 0 ");
        sb.append(" OR ( ");
        sb.append("AuthToken").append(" IS NOT NULL AND ");
        sb.append("synckey").append(" = 'isSynced' )) )");

        sb.append(" OR ( ").append("_id").append(" = ").append(currentAccountId).append(" )");

        final String query = sb.toString();

        return db.rawQuery(query, null);
    }
    
    /**
     * Returns an empty string when no attendee has that id.
     */
    public static String getPeopleNameById(Context ctx, int id) {
        Query q = Attendee.all(ctx);
        q.filter("_id", "=", id);

        String peopleName = "";
        Cursor c = null;
        try {
            c = q.fetch();
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex("attendeeName");
                peopleName = c.getString(columnIndex);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return peopleName;
    }
    
    /**
     * Returns -1 when no attendee has that name.
     */
    public static int getPeopleIdByName(Context ctx, String name) {
        Query q = Attendee.all(ctx);
        // if several people share the name, the first row is used
        q.filter("attendeeName", "=", name);

        int peopleId = -1;
        Cursor c = null;
        try {
            c = q.fetch();
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex("_id");
                peopleId = c.getInt(columnIndex);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return peopleId;
    }
    
    /**
     * Reads the "POI" column of the matching Place and returns an empty string when no row
     * matches.
     */
    public static String getLocationNameById(Context ctx, int id) {
        Query q = Place.all(ctx);
        q.filter("_id", "=", id);

        String locationName = "";
        Cursor c = null;
        try {
            c = q.fetch();
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex("POI");
                locationName = c.getString(columnIndex);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return locationName;
    }
    
    /**
     * Counts the completed, non-deleted tasks for each account. As with the overdue count, the
     * LEFT JOIN and count(b.AccountId) let accounts with no such tasks report 0.
     */
    public static Cursor getAccountTaskCountWithCompletedTaskCursor(Context ctx) {
        SQLiteDatabase db = DatabaseHelper.getInstance(ctx).getReadableDatabase();
        
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" a.").append("_id");
        sb.append(",a.").append("_id").append(" as ").append("Account").append("_").append("_id");
        sb.append(",a.").append("accountName");
        sb.append(",a.").append("TaskSourceName");
        sb.append(",a.").append("TaskSourceId");
        sb.append(",c.").append("SupportedColumns");
        sb.append(",count(b.").append("AccountId").append(") as COUNT");
        sb.append(" FROM ").append("Account").append(" a");
        sb.append(" LEFT JOIN (");
        sb.append(" SELECT * FROM ").append("TodoTask");
        sb.append(" WHERE ").append("Complete").append("=1");
        sb.append(" and ").append("IsDeleted").append("=0");
        sb.append(" ) b ON (");
        sb.append(" a.").append("_id").append("=b.").append("AccountId").append(" )");
        sb.append(" LEFT JOIN ").append("TaskSource").append(" c ON (");
        sb.append(" a.").append("TaskSourceId").append("=c.").append("_id").append(" ) ");
        // SQLite's IS NOT compares NULL as a value, so accounts with a null AuthToken also pass
        // this test.
        sb.append(" WHERE ").append("AuthToken").append(" IS NOT ''");
        sb.append(" GROUP BY a.").append("_id");
        
        String query = sb.toString();
        if (_DEBUG)
            Log.d(TAG, query);
        Cursor c = db.rawQuery(query, null);
        return c;
    }
    
    /**
     * Returns one row per non-deleted task list whose account passes the NeedOAuth or synckey
     * test. COUNT holds its incomplete, non-deleted tasks that are due before the start of the day
     * from getTomorrowCalendarInUTC. Rows are ordered by account, then by list id.
     */
    public static Cursor getTaskCountListQuery(Context ctx, boolean bOnlyClickPlace) {
        Calendar tomorrow = TimezoneUtil.getTomorrowCalendarInUTC();
        long nextDayInSec = tomorrow.getTimeInMillis() / 1000;

        String strQueryStatement = String.format(Locale.US, "%s.%s < %d", "TodoTask", "DueDate", nextDayInSec);

        if (bOnlyClickPlace){
            String strQueryPlaceAddition = String.format(" AND %s.%s IS NOT NULL", "TodoTask", "PlaceId");
            strQueryStatement = new StringBuilder(strQueryStatement).append(strQueryPlaceAddition).toString();
        }

        // This clause is always appended, so tasks whose _recur_regen is not 0 are never counted.
        String strQueryRecurrRegen = String.format(" AND %s.%s = 0", "TodoTask", "_recur_regen");
        strQueryStatement = new StringBuilder(strQueryStatement).append(strQueryRecurrRegen).toString();

        // The filter clause is put in after the last fixed AND of the inner WHERE, so it must
        // begin with a condition and not with AND. The LEFT JOIN on TaskListId keeps lists with no
        // matching tasks, and they report a COUNT of 0.
        String query = "SELECT Temp._id AS _id, Temp.ListName AS ListName, Temp.AccountId AS AccountId," +
                " Temp.AccountType AS accountType, Temp.accountName AS accountName," +
                "IFNULL(COUNT(Stemp._id),0) AS COUNT FROM (" +
                "SELECT TaskList._id, TaskList.ListName, TaskList.AccountId, Account.accountType, Account.accountName" +
                " FROM TaskList, Account WHERE Account._id = TaskList.AccountId AND TaskList.IsDeleted = 0 " +
                " AND (Account.NeedOAuth = 0 OR Account.synckey IS NOT NULL)) AS Temp LEFT JOIN" +
                " (SELECT TodoTask._id, TodoTAsk.TaskListid, TodoTask.DueDate From TodoTask" +
                " WHERE TodoTask.Complete = 0 AND TodoTask.IsDeleted = 0 AND TodoTask.DueDate IS NOT NULL AND "
                + strQueryStatement
                + " ) AS Stemp " +
                "ON temp._id = Stemp.TaskListId GROUP BY Temp._id ORDER BY Temp.AccountId, Temp._id";

        Cursor c = DatabaseHelper.getInstance(ctx).getReadableDatabase().rawQuery(query, null);
        return c;
    }

    /**
     * Uses the same list-and-account join as getTaskCountListQuery but with no due-date, place or
     * _recur_regen filter. COUNT is each list's incomplete, non-deleted tasks, and lists without
     * tasks still show 0.
     */
    public static Cursor getIncompleteTaskCountListQuery(Context ctx) {

        String query = "SELECT Temp._id AS _id, Temp.ListName AS ListName, Temp.AccountId AS AccountId," +
                " Temp.AccountType AS accountType, Temp.accountName AS accountName," +
                "IFNULL(COUNT(Stemp._id),0) AS COUNT FROM (" +
                "SELECT TaskList._id, TaskList.ListName, TaskList.AccountId, Account.accountType, Account.accountName" +
                " FROM TaskList, Account WHERE Account._id = TaskList.AccountId AND TaskList.IsDeleted = 0 " +
                "AND (Account.NeedOAuth = 0 OR Account.synckey IS NOT NULL)) AS Temp LEFT JOIN" +
                " (SELECT TodoTask._id, TodoTAsk.TaskListid, TodoTask.DueDate From TodoTask" +
                " WHERE TodoTask.Complete = 0 AND TodoTask.IsDeleted = 0) AS Stemp " +
                "ON temp._id = Stemp.TaskListId GROUP BY Temp._id ORDER BY Temp.AccountId, Temp._id";

        Cursor c = DatabaseHelper.getInstance(ctx).getReadableDatabase().rawQuery(query, null);
        return c;
    }

    /**
     * Uses the same filter as the first part of getNewAccountSource but leaves out the
     * current-account clause. It reads the single COUNT(*) value and returns 0 if the cursor is
     * null or has no row.
     */
    public static long getDefaultAccountCandidateNumber(Context ctx) {
        SQLiteDatabase db = DatabaseHelper.getInstance(ctx).getReadableDatabase();

        long candidateCount = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(*) ");

        sb.append(" FROM ").append("Account");
        sb.append(" WHERE ");
        sb.append("checkDefault").append(" = 0 ");
        sb.append(" AND ( ");
        sb.append("NeedOAuth").append(" = 0 ");
        sb.append(" OR ( ");
        sb.append("AuthToken").append(" IS NOT NULL AND ");
        sb.append("synckey").append(" = 'isSynced' ))");

        String query = sb.toString();

        Cursor nCursor = null;
        try {
            nCursor = db.rawQuery(query, null);
            if ((nCursor != null) && (nCursor.moveToFirst())) {
                candidateCount = nCursor.getLong(0);
            }
        } finally {
            if (nCursor != null) {
                nCursor.close();
            }
        }
        return candidateCount;
    }
}
