package com.htc.shared.task.vm;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.htc.shared.task.SharedConstants;
import com.htc.shared.task.util.AlphabetIndexer;
import com.htc.shared.task.util.DateStrCache;
import com.htc.tasklib.columndef.TodoTaskColumn;

import java.lang.ref.WeakReference;

public class TaskListHandler extends Handler {

    /**
     * Message codes are MSG_BASE plus a small offset; MSG(int) maps them back to names for debug
     * logging.
     */
    final static int MSG_BASE = 4400;

    final static int MSG_ACTIVITY_DESTROY = MSG_BASE + 1;
    public final static int MSG_QUERY_FIRST_PAGE_TASKS = MSG_BASE + 2;
    public final static int MSG_QUERY_ALL_TASKS = MSG_BASE + 3;

    public final static int MSG_COMPLETE_TASKS = MSG_BASE + 4;
    final static int MSG_CLEAR_COMPLETED_TASKS = MSG_BASE + 5;
    final static int MSG_DELETE_TASKS = MSG_BASE + 6;

    private static final boolean _DEBUG = SharedConstants._DEBUG;

    private static final String TAG = ("ActivityHandler");

    /**
     * Returns the constant's name for a known code, or the number as a string otherwise; for
     * example, 4410 gives "4410".
     */
    protected String MSG(int what){
        String msgName = "";
        switch(what){
            case MSG_BASE:
                msgName = "MSG_BASE";
                break;
            case MSG_ACTIVITY_DESTROY:
                msgName = "MSG_ACTIVITY_DESTROY";
                break;
            case MSG_QUERY_FIRST_PAGE_TASKS:
                msgName = "MSG_QUERY_FIRST_PAGE_TASKS";
                break;
            case MSG_QUERY_ALL_TASKS:
                msgName = "MSG_QUERY_ALL_TASKS";
                break;
            case MSG_COMPLETE_TASKS:
                msgName = "MSG_COMPLETE_TASKS";
                break;
            case MSG_CLEAR_COMPLETED_TASKS:
                msgName = "MSG_CLEAR_COMPLETED_TASKS";
                break;
            case MSG_DELETE_TASKS:
                msgName = "MSG_DELETE_TASKS";
                break;
            default:
                msgName = "" + what;
        }
        return msgName;
    }

    /**
     * Row limit for the first-page query; doQueryTasks passes 0 instead when all tasks are
     * requested.
     */
    private static final int LIMIT_QUERY_FIRST_PAGE = 10;

    /**
     * mThread doubles as the alive flag: handleMessage skips every message once onDestroy has set
     * it to null.
     */
    protected HandlerThread mThread = null;
    /**
     * The application context is held strongly, while the caller's context, callback and query
     * helper are held weakly so this handler does not keep them alive.
     */
    protected Context mAppContext = null;

    protected WeakReference<Context> mContext = null;
    protected WeakReference<TaskListAsyncHelper.Callback> mCallback = null;
    private WeakReference<TaskQueryUtil> mVM = null;
    /**
     * When true, callbacks are posted to the main looper; when false they run on this handler's
     * worker thread.
     */
    protected boolean mNeedToPostResultOnUIThread = false;

    protected TaskListHandler(HandlerThread handlerThread, TaskListAsyncHelper.Callback callback, Context context,
            TaskQueryUtil vm, boolean needToPostResultOnUIThread) {
        // Binds the handler to the worker thread's looper, so handleMessage and all provider work
        // run there; the thread must already be started, as getInstance does, or getLooper yields
        // null.
        super(handlerThread.getLooper());
        mThread = handlerThread;
        mAppContext = context.getApplicationContext();
        mCallback = new WeakReference<TaskListAsyncHelper.Callback>(callback);
        mContext = new WeakReference<Context>(context);
        mVM = new WeakReference<TaskQueryUtil>(vm);
        mNeedToPostResultOnUIThread = needToPostResultOnUIThread;
    }

    /**
     * Returns null without starting a thread when callback, context or vm is null. Each successful
     * call starts a separate thread that lives until MSG_ACTIVITY_DESTROY is handled.
     */
    public static TaskListHandler getInstance(TaskListAsyncHelper.Callback callback, Context context,
            TaskQueryUtil vm, boolean needToPostResultOnUIThread) {
        TaskListHandler instance = null;
        if (callback == null || context == null || vm == null) {
            if (_DEBUG)
                Log.d(TAG, "getInstance, callback is " + callback +
                        ", context is " + context + ", vm is " + vm);
        } else {
            HandlerThread handlerThread = new HandlerThread("TaskListHandler");
            handlerThread.start();
            instance = new TaskListHandler(handlerThread, callback, context, vm, needToPostResultOnUIThread);
        }

        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        if (_DEBUG) Log.i(TAG, "Got message " + MSG(msg.what));
        if (mThread == null) {
            if (_DEBUG) Log.d(TAG, "This ActivityHandler has been destroyed");
        } else {
            switch (msg.what) {
                case MSG_ACTIVITY_DESTROY:
                    onDestroy();
                    break;
                case MSG_QUERY_ALL_TASKS:
                case MSG_QUERY_FIRST_PAGE_TASKS:
                    // Both query codes share one path; isAll is true only for MSG_QUERY_ALL_TASKS.
                    doQueryTasks(msg, MSG_QUERY_ALL_TASKS == msg.what);
                    break;
                case MSG_CLEAR_COMPLETED_TASKS:
                    doClearCompletedTasks(msg);
                    break;
                case MSG_DELETE_TASKS:
                    doDeleteTasks(msg);
                    break;
            }
        }
    }

    /**
     * Pending query messages are dropped before the looper quits. The references are replaced with
     * empty weak references rather than null, so later get() calls return null instead of
     * throwing.
     */
    protected void onDestroy() {
        removeMessages(MSG_QUERY_FIRST_PAGE_TASKS);
        removeMessages(MSG_QUERY_ALL_TASKS);

        if (null != mThread) {
            mThread.quit();
        }
        mThread = null;
        mCallback = new WeakReference<TaskListAsyncHelper.Callback>(null);
        mContext = new WeakReference<Context>(null);
        mVM = new WeakReference<TaskQueryUtil>(null);
    }

    /**
     * Returns without calling the callback if any weakly held object has been collected. With a
     * DateStrCache in msg.obj, the cursor is indexed for date separators and wrapped in a
     * TaskSeparatorCursor with an AlphabetIndexer; with null obj, the raw cursor goes out and both
     * indexers are null. This method does not close a non-empty cursor it passes on.
     */
    public void doQueryTasks(Message msg, boolean isAll) {
        final TaskListAsyncHelper.Callback callback = mCallback.get();
        final Context context = mContext.get();
        final TaskQueryUtil vm = mVM.get();
        final DateStrCache dateStrCache = (DateStrCache)msg.obj;
        if (callback == null || context == null || vm == null) {
            if (_DEBUG)
                Log.d(TAG, "doQuery, callback is " + callback +
                        ", context is " + context + ", vm is " + vm);
            return;
        }
        // For example, MSG_QUERY_FIRST_PAGE_TASKS asks getTasks for 10 rows, while
        // MSG_QUERY_ALL_TASKS passes 0.
        int limit = isAll ? 0 : LIMIT_QUERY_FIRST_PAGE;
        Cursor cursor = vm.getTasks(limit);
        Cursor separatorCursor = null;
        SeparatorIndexer separatorIndexer = null;
        AlphabetIndexer alphabetIndexer = null;
        if (dateStrCache == null) {
            separatorCursor = cursor;
        } else {
            // Fill DateStrCache with the date strings of the cursor rows
            dateStrCache.getDateStringFromCursor(cursor, mAppContext);

            // Create separator index with DateStr in the cache
            separatorIndexer = new SeparatorIndexer();
            separatorIndexer.setSeparatorIndex(vm, cursor, context);

            // Only need to create this when we actually have tasks
            if (cursor == null || cursor.getCount() <= 0) {
                separatorCursor = null;
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            } else {
                separatorCursor = new TaskSeparatorCursor(cursor, separatorIndexer, vm, mAppContext);
            }
            alphabetIndexer = new AlphabetIndexer(mAppContext,
                    separatorCursor, vm, dateStrCache);
            alphabetIndexer.setCompairType();
        }
        if (mNeedToPostResultOnUIThread == false) {
            callback.onQueryTasksFinished(separatorCursor, isAll, separatorIndexer, alphabetIndexer, dateStrCache);
        } else {
            // Copies into final locals so the Runnable can capture them; delivery happens later on
            // the main thread, while this handler may already be processing another message.
            final Cursor cursor1 = separatorCursor;
            final SeparatorIndexer indexer = separatorIndexer;
            final AlphabetIndexer indexer1 = alphabetIndexer;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onQueryTasksFinished(cursor1, isAll,indexer, indexer1, dateStrCache);
                }
            });
        }
    }

    /**
     * Works in two steps: rows with Complete=1 are marked IsDeleted and IsDirty, then rows with
     * AccountId=1 and IsDeleted=1 are physically deleted, so marked rows of other accounts remain.
     * Each step acquires and releases its own unstable provider client, and a RemoteException in
     * the first step is logged without stopping the second.
     */
    private void doClearCompletedTasks(Message msg) {
        ContentResolver cr = mAppContext.getContentResolver();
        ContentProviderClient contentProviderClient = null;

        // mark all completed tasks as deleted and dirty
        ContentValues values = new ContentValues();
        values.put("IsDeleted", 1);
        values.put("IsDirty", 1);

        // Builds the selection "Complete=?" with argument "1".
        String selection = String.format("%s=?", "Complete");
        String[] selectionArgs = { "1" };

        try {
            contentProviderClient = cr.acquireUnstableContentProviderClient(TodoTaskColumn.CONTENT_URI);
            contentProviderClient.update(TodoTaskColumn.CONTENT_URI, values, selection, selectionArgs);
        } catch (RemoteException re) {
            if (!TextUtils.isEmpty(re.getMessage()))
                Log.d(TAG, re.getMessage());
            re.printStackTrace();
        } finally {
            if (contentProviderClient != null) {
                contentProviderClient.release();
                contentProviderClient = null;
            }
        }

        // String.valueOf(1L) yields "1", so both arguments are the string "1".
        selection = String.format("%s=? AND %s=?", "AccountId",
                "IsDeleted");
        selectionArgs = new String[] {String.valueOf(1L), "1" };

        if (_DEBUG) Log.d(TAG, "Delete all local task in TodoTask with IsDelete = 1");

        try {
            contentProviderClient = cr.acquireUnstableContentProviderClient(TodoTaskColumn.CONTENT_URI);
            contentProviderClient.delete(TodoTaskColumn.CONTENT_URI, selection, selectionArgs);
        } catch (RemoteException re) {
            if (!TextUtils.isEmpty(re.getMessage()))
                Log.d(TAG, re.getMessage());
            re.printStackTrace();
        } finally {
            if (contentProviderClient != null) {
                contentProviderClient.release();
                contentProviderClient = null;
            }
        }

        // The callback is fetched only after the provider work, so a collected callback skips the
        // notification but not the clearing.
        final TaskListAsyncHelper.Callback callback = mCallback.get();
        final Context context = mContext.get();
        if (callback == null || context == null) {
            if (_DEBUG)
                Log.d(TAG, "doClearCompletedBatch, callback is " + callback +
                        ", context is " + context);

            return;
        }
        if (mNeedToPostResultOnUIThread == false) {
            callback.onClearCompletedTasksFinished();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    callback.onClearCompletedTasksFinished();
                }
            });
        }
    }

    /**
     * The ids come from msg.obj as Long[]; the callback is notified whether or not the static
     * delete returned true.
     */
    private void doDeleteTasks(Message msg) {
        Long[] ids = (Long[]) msg.obj;
        doDeleteTasks(mAppContext, ids);
        doDeleteTasksResult();
    }

    /**
     * Static so it can run without a handler instance, on whatever thread calls it. Returns false
     * for null or empty ids. It marks the listed ids deleted and dirty, then removes every row
     * with AccountId=1 and IsDeleted=1, which can include rows marked by earlier operations.
     */
    public static boolean doDeleteTasks(Context context, Long[] ids) {
        if (ids == null || ids.length <= 0) {
            Log.e(TAG, "doDeleteTasks got empty list");
            return false;
        }
        StringBuilder whereClauseTemp = null;
        String whereClause = "";

        int size = ids.length;
        // Builds the id list inline: {5, 7, 9} becomes "_id in (5,7,9)" and {5} becomes "_id in
        // (5)".
        if (size == 1) {
            whereClause = ids[0].toString();
        } else if ( size >= 2 ) {
            whereClauseTemp = new StringBuilder(ids[0].toString());

            for (int i = 1; i < size; i++) {
                whereClauseTemp.append(",").append(ids[i]);
            }
            whereClause = whereClauseTemp.toString();
        }
        whereClause = "_id in (" + whereClause + ")";

        ContentValues updatedValues = new ContentValues();
        updatedValues.put("IsDeleted", 1);
        updatedValues.put("IsDirty", 1);
        String selection = String.format("%s=? AND %s=?", "AccountId",
                "IsDeleted");
        String[] selectionArgs = new String[] {String.valueOf(1L), "1" };

        int effectRows = 0;
        ContentProviderClient contentProviderClient = null;
        try {
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(TodoTaskColumn.CONTENT_URI);
            // Passes null selection arguments because the ids are already written into
            // whereClause.
            effectRows = contentProviderClient.update(TodoTaskColumn.CONTENT_URI, updatedValues, whereClause, null);
            // remove deleted local tasks from TodoTask
            contentProviderClient.delete(TodoTaskColumn.CONTENT_URI, selection, selectionArgs);
            // Returns true once both calls finish, even when the update changed no rows.
            return true;
        } catch (RemoteException re) {
            if (!TextUtils.isEmpty(re.getMessage()))
                Log.d(TAG, re.getMessage());
            re.printStackTrace();
        } catch (Exception exp){
            exp.printStackTrace();
        } finally {
            if (contentProviderClient != null) {
                contentProviderClient.release();
                contentProviderClient = null;
            }
        }
        // Reached only after an exception; returns true if the update had already changed rows
        // before a later call failed.
        if (effectRows > 0)
            return true;

        return false;
    }

    /**
     * Follows the same delivery rule as the other operations: direct call on the worker thread or
     * a post to the main looper.
     */
    private void doDeleteTasksResult() {
        final TaskListAsyncHelper.Callback callback = mCallback.get();
        final Context context = mContext.get();
        if (callback == null || context == null) {
            if (_DEBUG)
                Log.d(TAG, "doDeleteTasksResult, callback is " + callback +
                        ", context is " + context);

            return;
        }
        if (mNeedToPostResultOnUIThread == false) {
            callback.onDeleteTasksFinished();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    callback.onDeleteTasksFinished();
                }
            });
        }
    }
}
