/*
 * A handler that runs on its own background HandlerThread and adds one request, marking a set of
 * tasks as completed or not completed, to the messages its parent already serves. getInstance
 * checks its arguments, starts the thread and builds the handler around it. A MSG_COMPLETE_TASKS
 * message flows through doCompleteTasks into the static completeTasks, which fetches the tasks,
 * flips their "Complete" value and writes them back in one bulk insert. doCompleteTasksResult then
 * reports back on the main thread; every other message code goes to the parent.
 */
package com.htc.task.vm;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.htc.orm.ORMException;
import com.htc.shared.orm.Query;
import com.htc.shared.task.SharedConstants;
import com.htc.shared.task.vm.TaskListAsyncHelper;
import com.htc.shared.task.vm.TaskListHandler;
import com.htc.shared.task.vm.TaskQueryUtil;
import com.htc.task.dm.TodoTask;
import com.htc.task.util.MyLog;
import com.htc.task.util.QueryHelper;

import java.util.ArrayList;

public class TaskListHandlerWithComplete extends TaskListHandler {
    private static final String TAG = "TaskListHandlerWithComplete";
    private static final boolean _DEBUG = SharedConstants._DEBUG;
    
    /**
     * Returns null without starting any thread when callback, context or vm is null.
     */
    public static TaskListHandlerWithComplete getInstance(TaskListAsyncHelper.Callback callback, Context context,
            TaskQueryUtil vm, boolean needToPostResultToUIThread) {
        if (callback == null || context == null || vm == null) {
            if (_DEBUG)
                Log.d(TAG, "getInstance, callback is " + callback + ", context is " + context
                        + ", vm is " + vm);
            return null;
        }
        // The thread is started here, before the handler is built, and is then passed to the
        // parent constructor.
        HandlerThread thread = new HandlerThread("TaskListHandler");
        thread.start();

        return new TaskListHandlerWithComplete(thread, callback, context, vm, needToPostResultToUIThread);
    }
    
    private TaskListHandlerWithComplete(HandlerThread thread, TaskListAsyncHelper.Callback callback, Context context,
            TaskQueryUtil vm, boolean needToPostResultToUIThread) {
        super(thread, callback, context, vm, needToPostResultToUIThread);
    }

    @Override
    public void handleMessage(Message msg) {
        if (_DEBUG)
            Log.i(TAG, "Got message " + MSG(msg.what));

        // Messages that arrive after mThread has been cleared are dropped without any work.
        if (mThread == null) {
            if (_DEBUG)
                Log.d(TAG, "This ActivityHandler has been destroyed");
            return;
        }
        
        switch(msg.what){
        // request to mark tasks as completed or not completed
        case MSG_COMPLETE_TASKS:
            doCompleteTasks(msg);
            break;
        default:
        	super.handleMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }     
    
    private void doCompleteTasks(Message msg) {
        // A nonzero arg1 means mark as completed and 0 means not completed. obj must be a Long[]
        // of task row ids, or the cast throws; for example arg1=1 with {3L, 7L} marks tasks 3 and
        // 7 completed.
        boolean isSet2Completed = (msg.arg1 == 0) ? false : true;
        Long[] taskIds = (Long[]) msg.obj;
        
        completeTasks(mAppContext, taskIds, isSet2Completed);
        // The result callback is sent whether completeTasks returned true or false.
        doCompleteTasksResult();
    }
    
    /**
     * Static so it can run without a handler instance. It returns true only when the id array is
     * non-empty, the query yields tasks and BulkInsert reports more than zero rows. A null or
     * empty array is logged and gives false.
     */
    public static boolean completeTasks(Context context, Long[] taskIds, boolean isSet2Completed) {
        if (taskIds != null && taskIds.length > 0) {
            Query q = TodoTask.all(context);
            // Ids that match no row are simply absent from the fetched array.
            q.filter("_id", "IN", taskIds);
            TodoTask[] tasks = QueryHelper.fetch(context, q, TodoTask.class);
            if (tasks == null) {
                Log.e(TAG, "completeTasks' query got no task!");
                return false;
            }
            ArrayList<TodoTask> myTasks = new ArrayList<TodoTask>();
            for (TodoTask task : tasks) {
                task.set("Complete", isSet2Completed);

                try {
                    // prepareToPut may yield several records for one task; all are gathered so
                    // that a single BulkInsert writes them. A task whose preparation throws
                    // ORMException is logged and left out, while the others are still saved.
                    ArrayList<TodoTask> tempTasks = task.prepareToPut(false);
                    for (TodoTask myTask : tempTasks) {
                        myTasks.add(myTask);
                    }
                } catch (ORMException e) {
                    MyLog.logException(e);
                }
            }
            int rows = TodoTask.BulkInsert(context, myTasks);
            if (rows > 0) {
                return true;
            }
        } else {
            Log.e(TAG, "completeTasks got empty list");
        }
        return false;
    }
    
    private void doCompleteTasksResult() {
        // If either reference has lost its target, nothing is reported.
        final TaskListAsyncHelper.Callback callback = mCallback.get();
        Context context = mContext.get();
        if (callback == null || context == null) {
            if (_DEBUG)
                Log.d(TAG, "doCompleteTasksResult, callback is " + callback + ", context is " + context);
        } else {
        	// The callback always runs on the main looper here, whatever
        	// needToPostResultToUIThread was set to.
        	new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run(){
			        callback.onCompleteTasksFinished();
				}
        	});
        }
    }
}
