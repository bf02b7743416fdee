package com.htc.task.dm;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.htc.orm.ORMHelper;
import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.TodoService;
import com.htc.task.sm.LocalTaskSource;

import java.io.File;
import java.util.List;

/**
 * Callers reach it through getInstance or getReadableDB, because the constructor is private.
 */
public class DatabaseHelper extends ORMHelper {
    /**
     * Copied from Constants._DEBUG and used to gate the onCreate debug log.
     */
    private static final boolean _DEBUG = Constants._DEBUG;
    static final String TAG = "TodoTask";
    /**
     * Created lazily by getInstance and then reused for the rest of the process.
     */
    private static DatabaseHelper instance = null;
    Context mContext;

    /**
     * check database file is existed or not
     */
    public static boolean isDatabaseCreated(Context context) {
        // Only checks that the file exists and never opens it. The name must match the one passed
        // to the superclass in the constructor.
        File databasePath = context.getDatabasePath("MyDB.db");
        return databasePath.exists();
    }

    /**
     * Only the first call's context is used; later calls return the same helper and ignore their
     * argument.
     */
    public static DatabaseHelper getInstance(Context context) {
        // Locking on the class stops two threads that race on the first call from building two
        // helpers.
        synchronized (DatabaseHelper.class) {
            if (instance == null) {
                instance = new DatabaseHelper(context);
            }
        }
        return instance;
    }

    /**
     * Convenience for callers that only need a readable handle; it goes through the same
     * singleton.
     */
    public static SQLiteDatabase getReadableDB(Context context) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        return dbHelper.getReadableDatabase();
    }

    private DatabaseHelper(Context context) {
        // The version passed here is what onUpgrade compares oldVersion against. Raising it
        // requires a new guarded step in onUpgrade, and createTrigger and initDatabase must
        // produce the same end state that the upgrade chain reaches.
        super(DatabaseSchema.class, context, "MyDB.db", null, 67);
        this.mContext = context.getApplicationContext();
    }

    /**
     * Installs the current definitions of all triggers. Both onCreate and the below-26 rebuild in
     * onUpgrade call it, so it must stay in line with the latest trigger versions written by
     * onUpgrade.
     */
    protected void createTrigger(SQLiteDatabase db) throws SQLiteException {
        try {

            // Inserting a task that is incomplete, not deleted and has a reminder set adds a
            // TaskAlert row with state 0 and alarmTime equal to ReminderTime. The alert's
            // accountId is then filled by joining the new task to its account. Example: a task
            // with _id 5 and ReminderTime 1000 yields an alert with task_id 5, alarmTime 1000 and
            // state 0.
            db
                    .execSQL("CREATE TRIGGER NewAlertOnTask after INSERT on TodoTask when (new.Complete=0 and new.ReminderSet=1 and new.IsDeleted=0) begin "
                            + "insert into taskalert(duedate,state,task_Id,taskTitle, reminderSet, reminderTime,alarmTime)  "
                            + "values(new.DueDate,0,new._id,new.Title,new.ReminderSet,new.ReminderTime,new.ReminderTime); "
                            + "update taskalert set accountId=(select account._id from account,todotask where account._id=todotask.accountId and todoTask._id=new._id) "
                            + "where task_id=new._id;" + "end;");
            // update trigger to delete alert when mark task to complete or
            // deleted
            db
                    .execSQL("CREATE TRIGGER remove_alert_when_completed after update of Complete,isdeleted,ReminderSet on TodoTask when (new.Complete=1 or new.isdeleted=1 or new.ReminderSet=0)  "
                            + "Begin delete from TaskAlert where task_id=old._id; end;");
            // update trigger to update notification title when task title change
            // or task duedate change
            db
                    .execSQL("CREATE TRIGGER titleChange after update of Title,Duedate on TodoTask begin "
                            + "update taskalert set taskTitle=new.Title,duedate=new.duedate where task_id=old._id; end;");
            // Fires only when an open task's ReminderSet goes from 0 to 1. It uses the old DueDate
            // and Title because only reminder columns are being updated. The 1 to 0 direction is
            // handled by remove_alert_when_completed, which deletes the alert.
            db
                    .execSQL("CREATE TRIGGER reminderSetChange after update of ReminderSet,ReminderTime on TodoTask when (old.Complete=0 and old.ReminderSet=0 and new.ReminderSet=1) begin "
                            + "insert into taskalert(duedate,state,task_Id,taskTitle, reminderSet, reminderTime,alarmTime)  "
                            + "values(old.DueDate,0,old._id,old.Title,new.ReminderSet,new.ReminderTime,new.ReminderTime); "
                            + "update taskalert set accountId=(select account._id from account,todotask where account._id=todotask.accountId and todoTask._id=new._id) "
                            + "where task_id=new._id;" + "end;");
            // Handles the case where the reminder stays on and the time or title differs. It
            // rewrites ReminderTime and alarmTime and resets state to 0, the value new alerts
            // start with. Because the trigger watches only ReminderSet and ReminderTime, the title
            // check matters only when one of those columns is also in the UPDATE.
            db
                    .execSQL("CREATE TRIGGER reminderSetUpdate after update of ReminderSet,ReminderTime on TodoTask "
                            + "when (old.Complete=0 and old.ReminderSet=1 and new.ReminderSet=1 and (old.reminderTime != new.reminderTime or old.Title != new.Title)) begin "
                            + "update taskalert set " + "ReminderTime = new.ReminderTime, "
                            + "alarmTime = new.ReminderTime, state = 0 "
                            + "where task_id=old._id;" + "end;");
            // Keeps the copied PlacePOI text on every task that points at a place equal to that
            // place's current POI.
            db
                    .execSQL("CREATE TRIGGER PlacePOIChange AFTER UPDATE OF POI ON Place "
                            + "BEGIN "
                            + "UPDATE TodoTask "
                            + "SET PlacePOI=new.POI "
                            + "WHERE PlaceId=new._id; "
                            + "END;");
        } catch (SQLiteException ex) {
            // Any failure in the statements above is rethrown as a new SQLiteException with a
            // fixed message.
            throw (new SQLiteException("Cannot create new trigger"));
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Logs only in debug builds.
        if (_DEBUG)
            Log.d(TAG, "onCreate");
        // Foreign keys are switched on before the tables are created, so constraints such as
        // AccountMisc's ON DELETE CASCADE apply to the seed inserts that follow.
        db.execSQL("PRAGMA foreign_keys=ON;");
        super.onCreate(db);
        createTrigger(db);
        initDatabase(db);
        // Started only after the seed data is in place.
        TodoService.startServiceAsCheckPlugins(mContext);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // In SQLite the foreign_keys setting lasts only for one connection, so it is set again on
        // every open and not only on creation.
        db.execSQL("PRAGMA foreign_keys=ON;");
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, String.format("onUpgrade %d->%d", oldVersion, newVersion));
        // Databases older than version 26 are not migrated. Every table listed by GetTables is
        // dropped by its class's simple name, and any table that fails to drop is only logged. The
        // schema, triggers and seed data are then rebuilt, so all existing rows are lost.
        if (oldVersion < 26) {
            List<Class<?>> tables = GetTables();
            for (Class<?> table : tables) {
                try {
                    String tablename = table.getSimpleName();
                    db.execSQL("DROP TABLE " + tablename);
                }
                catch (SQLiteException ex) {
                    Log.e(TAG, "SQLiteException " + ex.getMessage());
                }
            }
            CreateTables(db);
            createTrigger(db);
            initDatabase(db);
        } else {
            // Each step below runs when the stored version is below its number, so an upgrade from
            // 44 runs the 45 step and then every later one in order. Steps up to 50 also advance
            // oldVersion.
            if (oldVersion < 27) {
                // Rebuilds titleChange so that a title or due date change also recomputes
                // alarmTime as duedate minus reminderTimer.
                db.execSQL("DROP TRIGGER titleChange;");
                db
                        .execSQL("CREATE TRIGGER titleChange after update of Title,Duedate on TodoTask begin "
                                + "update taskalert set taskTitle=new.Title,duedate=new.duedate,alarmTime=new.duedate-reminderTimer where task_id=old._id; end;");
                oldVersion = 27;
            }
            if (oldVersion < 28) {
                // Adds all-day and account columns to TaskAlert and creates an alert for every
                // incomplete new task. titleChange now adds reminderTimer for all-day alerts and
                // subtracts it for timed ones.
                db.execSQL("Alter table TaskAlert ADD isAllDayTask int default 0;");
                db.execSQL("Alter table TaskAlert Add AccountId int;");
                db.execSQL("DROP TRIGGER NewAlertOnTask;");
                db
                        .execSQL("CREATE TRIGGER NewAlertOnTask after INSERT on TodoTask when new.Complete=0 begin "
                                + "insert into taskalert(duedate,state,task_Id,taskTitle)  values(new.DueDate,0,new._id,new.Title); update taskalert set accountId=(select account._id from account,todotask where account._id=todotask.accountId and todoTask._id=new._id);"
                                + "end;");
                db.execSQL("DROP TRIGGER titleChange;");
                db
                        .execSQL("CREATE TRIGGER titleChange after update of Title,Duedate on TodoTask begin "
                                + "update taskalert set taskTitle=new.Title,duedate=new.duedate,alarmTime=new.duedate-reminderTimer where task_id=old._id and isAllDayTask=0; "
                                + "update taskalert set taskTitle=new.Title,duedate=new.duedate,alarmTime=new.duedate+reminderTimer where task_id=old._id and isAllDayTask=1; "
                                + "end;");
                oldVersion = 28;
            }
            if (oldVersion < 29) {
                // Backfills the new TaskAlert columns. accountId comes from the task's account and
                // sourceId from that account's TaskSourceId. isAllDayTask is 0 only where the
                // source's IsTimePrecision2Sec is 1.
                db
                        .execSQL("update TaskAlert set accountId=(select account._id from account,todotask where account._id=todotask.accountId and todoTask._id=TaskAlert.task_id) where accountId is null;");
                db.execSQL("update TaskAlert set sourceId=(select TaskSourceId from account where TaskAlert.accountId=_id) where sourceId is null;");
                db.execSQL("update TaskAlert set isAllDayTask=(select case when IsTimePrecision2Sec=1 then 0 else 1 END as isAllDayTask from TaskSource where _id= TaskAlert.sourceId);");
                // The reminder offset is in seconds. If the preference reads "15", timed alerts
                // with due date D get AlarmTime D-900 and all-day alerts get D+900.
                Long[] reminderTime = getReminder(this.mContext);
                db.execSQL("update TaskAlert set reminderTimer=" + reminderTime[0]
                        + " where isAllDayTask=0 and reminderTimer is null;");
                db.execSQL("update TaskAlert set reminderTimer=" + reminderTime[0]
                        + " where isAllDayTask=1 and reminderTimer is null;");
                db
                        .execSQL("update TaskAlert set AlarmTime=duedate+reminderTimer where isAllDayTask=1 and AlarmTime is null and duedate is not null ;");
                db
                        .execSQL("update TaskAlert set AlarmTime=duedate-reminderTimer where isAllDayTask=0 and AlarmTime is null and duedate is not null;");
                oldVersion = 29;
            }
            if (oldVersion < 30) {
                // Renames a list literally called "default" to the localized default list name.
                String default_list_name = this.mContext.getResources().getString(R.string.default_list_name);
                db.execSQL("UPDATE TaskList set ListName=\"" + default_list_name + "\" where ListName=\"default\"");
                oldVersion = 30;
            }
            if (oldVersion < 31) {
                String local_account_name = this.mContext.getResources().getString(R.string.tasksrc_local);
                // Relies on the local account being row 1, which holds because createLocalSource
                // inserts it as the first Account row.
                db.execSQL("UPDATE Account set accountName=\"" + local_account_name + "\" where _id=1");
                oldVersion = 31;
            }
            if (oldVersion < 32) {
                // Rewritten so the accountId update affects only the new task's alert; the version
                // 28 trigger set accountId on every alert row.
                db.execSQL("DROP TRIGGER NewAlertOnTask;");
                db
                        .execSQL("CREATE TRIGGER NewAlertOnTask after INSERT on TodoTask when new.Complete=0 begin "
                                + "insert into taskalert(duedate,state,task_Id,taskTitle)  values(new.DueDate,0,new._id,new.Title); "
                                + "update taskalert set accountId=(select account._id from account,todotask where account._id=todotask.accountId and todoTask._id=new._id) "
                                + "where task_id=new._id;" + "end;");
                oldVersion = 32;
            }
            if (oldVersion < 33) {
                // Removes alerts only on completion or deletion.
                db.execSQL("DROP TRIGGER remove_alert_when_completed;");
                db.execSQL("CREATE TRIGGER remove_alert_when_completed after update of Complete,isdeleted on TodoTask "
                        + "when (new.Complete=1 or new.isdeleted=1)  "
                        + "Begin delete from TaskAlert where task_id=old._id; end;");
                oldVersion = 33;
            }
            if (oldVersion < 34) {
                // No schema change at this version; the step only advances the counter.
                oldVersion = 34;
            }
            if (oldVersion < 35) {
                // Place is dropped and rebuilt from its current class definition, which discards
                // the stored places.
                String sql = "DROP TABLE " + Place.class.getSimpleName() + ";";
                if (Constants._DEBUG) {
                    Log.d(TAG, "SQL: " + sql);
                }
                db.execSQL(sql);
                sql = getCreateTableSQL(Place.class);
                if (Constants._DEBUG) {
                    Log.d(TAG, "SQL: " + sql);
                }
                db.execSQL(sql);
                oldVersion = 35;
            }
            if (oldVersion < 36) {
                // Alerts now carry their own reminder state. They are created only for tasks with
                // ReminderSet=1, deleted when ReminderSet goes to 0, and titleChange no longer
                // touches alarmTime.
                db.execSQL("Alter table TaskAlert Add reminderSet int;");
                db.execSQL("Alter table TaskAlert Add reminderTime int;");
                db.execSQL("DROP TRIGGER NewAlertOnTask;"); // modify this
                                                            // trigger
                db
                        .execSQL("CREATE TRIGGER NewAlertOnTask after INSERT on TodoTask when (new.Complete=0 and new.ReminderSet=1) begin "
                                + "insert into taskalert(duedate,state,task_Id,taskTitle, reminderSet, reminderTime,alarmTime)  "
                                + "values(new.DueDate,0,new._id,new.Title,new.ReminderSet,new.ReminderTime,new.ReminderTime); "
                                + "update taskalert set accountId=(select account._id from account,todotask where account._id=todotask.accountId and todoTask._id=new._id) "
                                + "where task_id=new._id;" + "end;");
                db.execSQL("DROP TRIGGER remove_alert_when_completed;"); // modify
                                                                         // this
                                                                         // trigger
                db
                        .execSQL("CREATE TRIGGER remove_alert_when_completed after update of Complete,isdeleted,ReminderSet on TodoTask when (new.Complete=1 or new.isdeleted=1 or new.ReminderSet=0)  "
                                + "Begin delete from TaskAlert where task_id=old._id; end;");
                db.execSQL("DROP TRIGGER titleChange;"); // modify this trigger
                db
                        .execSQL("CREATE TRIGGER titleChange after update of Title,Duedate on TodoTask begin "
                                + "update taskalert set taskTitle=new.Title,duedate=new.duedate where task_id=old._id; end;");
                db
                        .execSQL("CREATE TRIGGER reminderSetChange after update of ReminderSet,ReminderTime on TodoTask when (old.Complete=0 and new.ReminderSet=1) begin "
                                + "insert into taskalert(duedate,state,task_Id,taskTitle, reminderSet, reminderTime,alarmTime)  "
                                + "values(old.DueDate,0,old._id,old.Title,new.ReminderSet,new.ReminderTime,new.ReminderTime); "
                                + "update taskalert set accountId=(select account._id from account,todotask where account._id=todotask.accountId and todoTask._id=new._id) "
                                + "where task_id=new._id;" + "end;");
                oldVersion = 36;
            }
            if (oldVersion < 37) {
                // Adds the Attendee table using the SQL that the ORM generates from the Attendee
                // class.
                String sql = getCreateTableSQL(Attendee.class);
                if (Constants._DEBUG) {
                    Log.d(TAG, "SQL:" + sql);
                }
                db.execSQL(sql);
                oldVersion = 37;
            }
            if (oldVersion < 38) {
                Log.d(TAG, "Update from " + oldVersion);
                // SQLite's ALTER TABLE cannot change existing column definitions. The table is
                // therefore rebuilt: create a new table, copy the rows, drop the old one, rename.
                // SELECT * requires the old TaskSource columns to be in the order listed in the
                // INSERT.
                db
                        .execSQL("CREATE TABLE TempTaskSource(AccountType TEXT,Description TEXT NOT NULL,Icon TEXT,IsTimePrecision2Sec INTEGER DEFAULT 1,PackageName TEXT NOT NULL,ServiceClassPath TEXT,SupportedColumns INTEGER DEFAULT 0,VersionCode INTEGER,VersionName TEXT NOT NULL,_id INTEGER PRIMARY KEY AUTOINCREMENT,last_update INTEGER);");
                db
                        .execSQL("insert into TempTaskSource(AccountType,Description,Icon,IsTimePrecision2Sec,PackageName,ServiceClassPath,SupportedColumns,VersionCode,VersionName,_id,last_update) SELECT * FROM TaskSource");
                db.execSQL("DROP TABLE TaskSource;");
                db.execSQL("ALTER TABLE TempTaskSource RENAME TO TaskSource;");
                // Moves the autoincrement counter past the copied rows. For example, a maximum _id
                // of 3 sets seq to 4, so the next insert gets 5.
                db.execSQL("UPDATE SQLITE_SEQUENCE SET seq=(select max(_id)+1 FROM TaskSource) WHERE name='TaskSource';");
                oldVersion = 38;
                Log.d(TAG, "Update to " + oldVersion);
            }
            if (oldVersion < 39) {
                String sql;
                // Attendee is recreated from its current class definition; its existing rows are
                // discarded, and step 41 does the same again.
                sql = "DROP TABLE Attendee;";
                if (Constants._DEBUG) {
                    Log.d(TAG, "SQL:" + sql);
                }
                db.execSQL(sql);
                sql = getCreateTableSQL(Attendee.class);
                if (Constants._DEBUG) {
                    Log.d(TAG, "SQL:" + sql);
                }
                db.execSQL(sql);
                oldVersion = 39;
            }
            if (oldVersion < 40) {
                // reminderSetChange now fires only on the 0 to 1 transition. The new
                // reminderSetUpdate copies the new time into the alert while the reminder stays
                // on.
                db.execSQL("DROP TRIGGER reminderSetChange;");
                db.execSQL("CREATE TRIGGER reminderSetChange after update of ReminderSet,ReminderTime on TodoTask when (old.Complete=0 and old.ReminderSet=0 and new.ReminderSet=1) begin "
                        + "insert into taskalert(duedate,state,task_Id,taskTitle, reminderSet, reminderTime,alarmTime)  "
                        + "values(old.DueDate,0,old._id,old.Title,new.ReminderSet,new.ReminderTime,new.ReminderTime); "
                        + "update taskalert set accountId=(select account._id from account,todotask where account._id=todotask.accountId and todoTask._id=new._id) "
                        + "where task_id=new._id;" + "end;");
                db
                        .execSQL("CREATE TRIGGER reminderSetUpdate after update of ReminderSet,ReminderTime on TodoTask "
                                + "when (old.Complete=0 and old.ReminderSet=1 and new.ReminderSet=1) begin "
                                + "update taskalert set "
                                + "ReminderTime = new.ReminderTime, "
                                + "alarmTime = new.ReminderTime "
                                + "where task_id=old._id;" + "end;");
                oldVersion = 40;
            }
            if (oldVersion < 41) {
                String sql;
                sql = "DROP TABLE Attendee;";
                if (Constants._DEBUG) {
                    Log.d(TAG, "SQL:" + sql);
                }
                db.execSQL(sql);
                sql = getCreateTableSQL(Attendee.class);
                if (Constants._DEBUG) {
                    Log.d(TAG, "SQL:" + sql);
                }
                db.execSQL(sql);
                oldVersion = 41;
            }
            if (oldVersion < 42) {
                // Adds a nullable AuthToken column to Account.
                db.execSQL("ALTER TABLE Account ADD COLUMN AuthToken TEXT DEFAULT NULL;");
                oldVersion = 42;
            }
            if (oldVersion < 43) {
                // Adds NeedOAuth to Account with a default of 0, which existing rows take.
                db.execSQL("ALTER TABLE Account ADD COLUMN NeedOAuth INTEGER DEFAULT 0;");
                oldVersion = 43;
            }
            if (oldVersion < 45) {
                // Adds a soft-delete flag to TaskList plus spare text and integer columns.
                db.execSQL("ALTER TABLE TaskList ADD COLUMN IsDeleted INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE TaskList ADD COLUMN Reserved1 TEXT;");
                db.execSQL("ALTER TABLE TaskList ADD COLUMN Reserved2 TEXT;");
                db.execSQL("ALTER TABLE TaskList ADD COLUMN Reserved3 TEXT;");
                db.execSQL("ALTER TABLE TaskList ADD COLUMN Reserved4 TEXT;");
                db.execSQL("ALTER TABLE TaskList ADD COLUMN Reserved5 INTEGER;");
                db.execSQL("ALTER TABLE TaskList ADD COLUMN Reserved6 INTEGER;");
                db.execSQL("ALTER TABLE TaskList ADD COLUMN Reserved7 INTEGER;");
                db.execSQL("ALTER TABLE TaskList ADD COLUMN Reserved8 INTEGER;");
                oldVersion = 45;
            }
            if (oldVersion < 46) {
                // Existing tasks start with DueTimeSet 0 from the column default.
                db.execSQL("ALTER TABLE TodoTask ADD COLUMN DueTimeSet INTEGER DEFAULT 0;");
                db.execSQL("UPDATE TodoTask SET DueTimeSet = 1 WHERE AccountId = 1 AND DueDate != NULL;");
                oldVersion = 46;
            }
            if (oldVersion < 47) {
                Log.d(TAG, "Update from " + oldVersion);
                // Rebuilds AccountMisc to add a cascading foreign key to Account, copying the
                // columns by name.
                db.execSQL("CREATE TABLE TempAccountMisc(AccountId INTEGER NOT NULL,ResIndex INTEGER,_id INTEGER PRIMARY KEY AUTOINCREMENT,last_update INTEGER,FOREIGN KEY(AccountId) REFERENCES Account(_id) ON DELETE CASCADE)");
                db.execSQL("insert into TempAccountMisc(AccountId,ResIndex,_id,last_update) SELECT AccountId,ResIndex,_id,last_update FROM AccountMisc");
                db.execSQL("DROP TABLE AccountMisc;");
                db.execSQL("ALTER TABLE TempAccountMisc RENAME TO AccountMisc;");
                db.execSQL("UPDATE SQLITE_SEQUENCE SET seq=(select max(_id)+1 FROM AccountMisc) WHERE name='AccountMisc';");
                oldVersion = 47;
                Log.d(TAG, "Update to " + oldVersion);
            }
            if (oldVersion < 48) {
                // PlacePOI holds a copy of the POI of the task's place; step 49 adds the trigger
                // that keeps it current.
                db.execSQL("ALTER TABLE TodoTask ADD COLUMN PlacePOI TEXT;");
                oldVersion = 48;
            }
            if (oldVersion < 49) {
                db
                        .execSQL("CREATE TRIGGER PlacePOIChange AFTER UPDATE OF POI ON Place "
                                + "BEGIN "
                                + "UPDATE TodoTask "
                                + "SET PlacePOI=new.POI "
                                + "WHERE PlaceId=new._id; "
                                + "END;");
                oldVersion = 49;
            }
            if (oldVersion < 50) {
                Log.d(TAG, "Update from " + oldVersion);
                // Rebuilds Place with integer coordinates scaled by one million, so 25.033 becomes
                // 25033000. The copy succeeds only if the existing POI values are distinct and
                // non-null, because the new column is UNIQUE NOT NULL.
                db.execSQL("CREATE TABLE TempPlace(Address TEXT,Latitude INTEGER NOT NULL,Longitude INTEGER NOT NULL,POI TEXT UNIQUE NOT NULL,_id INTEGER PRIMARY KEY AUTOINCREMENT,last_update INTEGER);");
                db.execSQL("insert into TempPlace(Address,Latitude,Longitude,POI,_id,last_update) SELECT Address,Latitude * 1000000,Longitude * 1000000,POI,_id,last_update FROM Place");
                db.execSQL("DROP TABLE Place;");
                db.execSQL("ALTER TABLE TempPlace RENAME TO Place;");
                // Dropping Place also dropped its triggers, so PlacePOIChange has to be created
                // again on the renamed table.
                db
                        .execSQL("CREATE TRIGGER PlacePOIChange AFTER UPDATE OF POI ON Place "
                                + "BEGIN "
                                + "UPDATE TodoTask "
                                + "SET PlacePOI=new.POI "
                                + "WHERE PlaceId=new._id; "
                                + "END;");
                db.execSQL("UPDATE SQLITE_SEQUENCE SET seq=(select max(_id)+1 FROM Place) WHERE name='Place';");
                oldVersion = 50;
                Log.d(TAG, "Update to " + oldVersion);
            }
            if (oldVersion < 51) {
                // Brings reminderSetUpdate to the definition used by createTrigger: it fires only
                // on an actual time or title difference and resets state to 0.
                db.execSQL("DROP TRIGGER reminderSetUpdate;");
                db
                        .execSQL("CREATE TRIGGER reminderSetUpdate after update of ReminderSet,ReminderTime on TodoTask "
                                + "when (old.Complete=0 and old.ReminderSet=1 and new.ReminderSet=1 and (old.reminderTime != new.reminderTime or old.Title != new.Title)) begin "
                                + "update taskalert set " + "ReminderTime = new.ReminderTime, "
                                + "alarmTime = new.ReminderTime, state = 0 "
                                + "where task_id=old._id;" + "end;");
            }
            if (oldVersion < 52) {
                // Adds two TaskList integer columns, _add and IsDirty, both defaulting to 0.
                db.execSQL("ALTER TABLE TaskList ADD COLUMN _add INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE TaskList ADD COLUMN IsDirty INTEGER DEFAULT 0;");
            }
            if (oldVersion < 53) {
                // Adds an etag text column to Account.
                db.execSQL("ALTER TABLE Account ADD COLUMN etag TEXT;");
            }
            if (oldVersion < 54) {
                // Existing accounts get checkDefault 1, while accounts inserted later default to 0
                // unless set.
                db.execSQL("ALTER TABLE Account ADD COLUMN checkDefault INTEGER DEFAULT 0;");
                db.execSQL("UPDATE Account SET checkDefault = 1;");
            }
            if (oldVersion < 55) {
                // New tasks that are already marked deleted no longer get alerts, matching
                // createTrigger.
                db.execSQL("DROP TRIGGER NewAlertOnTask;");
                db
                        .execSQL("CREATE TRIGGER NewAlertOnTask after INSERT on TodoTask when (new.Complete=0 and new.ReminderSet=1 and new.IsDeleted=0) begin "
                                + "insert into taskalert(duedate,state,task_Id,taskTitle, reminderSet, reminderTime,alarmTime)  "
                                + "values(new.DueDate,0,new._id,new.Title,new.ReminderSet,new.ReminderTime,new.ReminderTime); "
                                + "update taskalert set accountId=(select account._id from account,todotask where account._id=todotask.accountId and todoTask._id=new._id) "
                                + "where task_id=new._id;" + "end;");
            }
            if (oldVersion < 56) {
                // For accounts of one specific type, points TaskSourceId at the TaskSource row
                // registered with the same account type.
                db
                        .execSQL("UPDATE Account SET TaskSourceId = (SELECT _id FROM TaskSource WHERE AccountType='com.htc.android.windowslive') WHERE accountType = 'com.htc.android.windowslive';");
            }
            if (oldVersion < 57) {
                db.execSQL("ALTER TABLE Account ADD COLUMN AccountColor INTEGER DEFAULT 0;");
            }
            if (oldVersion < 58) {
                Intent intent = new Intent();
                intent.setClassName("com.htc.task", TodoService.class.getName());
                intent.setAction("com.htc.task.dm.upgrade_account_color");
                this.mContext.startService(intent);
            }
            if (oldVersion < 59) {
                // Reset the due time flag for the local account's tasks
                db.execSQL("UPDATE TodoTask SET DueTimeSet='0' WHERE AccountId = (SELECT _id FROM Account WHERE accountType = 'com.htc.task');");
                TimezoneUtil.offsetDueDateByDeviceTimezone(db);
                // Notify the view observer to update the view for dueDateTime change
                Cursor c = db.query("TodoTask", new String[] {"_id"}, "DueDate IS NOT NULL", null, null, null, null);
                try {
                    // An empty result makes moveToFirst return false, so no broadcast is sent.
                    if (c != null && c.moveToFirst()) {
                        // The array is sized from the row count, and the do-while fills exactly
                        // that many slots.
                        long[] ids = new long[c.getCount()];
                        int columnIndex = c.getColumnIndex("_id");
                        int i = 0;
                        do {
                            ids[i++] = c.getLong(columnIndex);
                        } while (c.moveToNext());
                        DBProvider.broadcastNotifyIntent("TodoTask", "UPDATE", ids.length, ids,
                                null, false, mContext);
                    }
                } finally {
                    // Closes the cursor even if reading or broadcasting throws.
                    if (c != null && !c.isClosed()) c.close();
                }
            }
            if (oldVersion < 60) {
                Intent intent = getUpgradeRelatedIntent(60);
                this.mContext.startService(intent);
            }
            if (oldVersion < 61) {
                Intent intent = getUpgradeRelatedIntent(61);
                this.mContext.startService(intent);
            }
            if (oldVersion < 63) {
                Intent intent = getUpgradeRelatedIntent(63);
                this.mContext.startService(intent);
            }
            if (oldVersion < 64) {
                Intent intent = getUpgradeRelatedIntent(64);
                this.mContext.startService(intent);
            }
            if (oldVersion < 65) {
                Intent intent = getUpgradeRelatedIntent(65);
                this.mContext.startService(intent);
            }
            if (oldVersion < 67) {
                // Passes the open database so the helper can make its changes on the same
                // connection during the upgrade.
                TodoService.removeGTaskSource(this.mContext, db);
            }
        }
    }

    private Intent getUpgradeRelatedIntent(int schema) {
        Intent intent = new Intent();
        intent.setClassName("com.htc.task", TodoService.class.getName());
        intent.setAction("com.htc.task.dm.upgrade_db_related");
        intent.putExtra("com.htc.task.dm.upgrade_db_related_schema", schema);
        return intent;
    }

    /**
     * Reads the reminder preference as a string of minutes from the package-named private
     * preferences file, or uses the resource default if it is unset. It multiplies by 60 to get
     * seconds, so "30" becomes 1800. A value that is not a number throws NumberFormatException.
     */
    private Long[] getReminder(Context context) {
        Long[] remindersTime = new Long[1];
        SharedPreferences preference = context.getSharedPreferences("com.htc.task" + "_preferences", 0);
        String key = context.getString(R.string.key_reminder_time);
        String default_value = context.getResources().getString(R.string.reminder_time_default_value);
        remindersTime[0] = Long.valueOf(preference.getString(key, default_value)).longValue() * 60;
        return remindersTime;
    }

    void initDatabase(SQLiteDatabase db) {
        // Seeds the data a new database needs; it is called by onCreate and by the below-26
        // rebuild.
        createLocalSource(db);
    }

    protected void createLocalSource(SQLiteDatabase db) {
        // create local task source as default
        TaskSource taskSrc = LocalTaskSource.getLatestConfig(this.mContext);

        // The TaskSource row is inserted first because the account below stores its generated id.
        ContentValues values = getValues(taskSrc);
        long taskSrcId = db.insert("TaskSource", null, values);
        // A negative row id means the insert failed. Throwing here stops creation instead of
        // leaving an account with no source.
        if (taskSrcId < 0) {
            throw new SQLiteException("fail to insert TaskSource");
        }

        // insert local account (as default)
        String accountName = "";
        // If no config is returned, only an error is logged and the account name stays an empty
        // string.
        if (taskSrc != null) {
            accountName = taskSrc.getDescriptionString(taskSrc.getPkgContext());
        } else {
            Log.e(TAG, "LocalTaskSource.getLatestConfig(mContext) return null !");
        }
            Account account = new Account(null);
            account.mAccountName = accountName;
            account.mAccountType = LocalTaskSource.getAccountType();
            account.mTaskSourceId = taskSrcId;
            account.mTaskSourceName = accountName;
            // The seeded local account is the one marked as default.
            account.mCheckDefault = true;
            account.getAccountColor();

            values = getValues(account);
            long accId = db.insert("Account", null, values);
            // The Account row id is needed both for AccountMisc and for the default list.
            if (accId < 0) {
                throw new SQLiteException("fail to insert Account");
            }

            AccountMisc am = new AccountMisc(null);
            am.mAccountId = accId;
            // The local account's AccountMisc row starts at ResIndex 0.
            am.mResIndex = 0;

            values = getValues(am);

            if (db.insert("AccountMisc", null, values) < 0) {
                throw new SQLiteException("fail to insert AccountMisc");
            }

            // set up default list
            account.mId = accId;
            // accId is assigned to account.mId just before this call because
            // createLocalDefaultList reads the account id from that field.
            createLocalDefaultList(account, this.mContext, db);

            // Tells observers that exactly one Account row, accId, was inserted.
            DBProvider.broadcastNotifyIntent("Account", "INSERT", 1, new long[] { accId },
                    null, false, this.mContext);
    }

    /**
     * Public and static so it can be used for any account, not just the local one. account.mId
     * must already hold a stored Account id, because the list row refers to it. The returned list
     * holds the account id and the localized name, but the row id from the insert is not written
     * back to it.
     */
    public static TaskList createLocalDefaultList(Account account, Context context, SQLiteDatabase db) {
        TaskList list = new TaskList(null);
        list.mAccountId = account.mId;
        list.mListName = context.getResources().getString(
                R.string.default_list_name);

        ContentValues values = getValues(list);
        // A failed insert throws SQLiteException rather than returning a list that was never
        // stored.
        if (db.insert("TaskList", null,
                values) < 0) {
            throw new SQLiteException("fail to insert TaskList");
        }
        return list;
    }
}
