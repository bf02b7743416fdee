package com.htc.task.asynctask;

import android.os.AsyncTask;

/**
 * Callback told the status of the sync and completion AsyncTasks.
 */
public interface OnSyncChangedListener {
    public abstract void OnStatusChanged(AsyncTask.Status status);
}
