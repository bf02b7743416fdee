package com.htc.task.gtask;

import android.content.Context;

import com.htc.tasklib.source.ITaskSourceProxy;
import com.htc.tasklib.source.TaskColumnMask;

/**
 * The task source interface of the Google Tasks sync, handed out by SyncService when the
 * task app binds it as a plug-in.
 */
public class GTaskProxy extends ITaskSourceProxy.Stub {

    public GTaskProxy(Context context) {
        super();
    }

    @Override
    public String getAccountType() {
        return "com.google";
    }

    @Override
    public String getDescription() {
        return "@string/plugin_description_english";
    }

    @Override
    public int getSupportColumns() {
        // Google Tasks keeps a title, notes, a due date and the list; no priority, reminder, place or people
        return TaskColumnMask.TITLE | TaskColumnMask.DESCRIPTION | TaskColumnMask.DUEDATE
                | TaskColumnMask.LIST;
    }

    @Override
    public boolean isTimePrecision2Second() {
        // due is a date without time
        return false;
    }
}
