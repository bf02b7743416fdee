/*
 * Marks a set of tasks complete or not complete off the UI thread. It tells an optional listener
 * RUNNING before the work starts and FINISHED after it ends.
 */
package com.htc.task.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.htc.task.Constants;
import com.htc.task.vm.TaskListHandlerWithComplete;

public class ApplyCompleteTask extends AsyncTask<Void, Void, Void>{
	private static final String TAG = "ApplyCompleteTask";
	private static final boolean _DEBUG = Constants._DEBUG;
	private OnSyncChangedListener mListener = null;		
	/**
	 * Task ids passed unchanged to the completion handler. mIsSet2Completed picks the state they
	 * are set to.
	 */
	private final Long[] mIds;
	private final boolean mIsSet2Completed;
	private final Context mAppContext;
	
	public ApplyCompleteTask(Context appContext, Long[] ids, boolean isSet2Completed){
		mAppContext = appContext;
		mIds = ids;
		mIsSet2Completed = isSet2Completed;
	}
	public void setOnSyncChangedListener(OnSyncChangedListener listener)
	{
		this.mListener = listener;
	}	
	
	@Override
	protected void onPreExecute() {
		if(_DEBUG)
			Log.d(TAG, "onPreExecute");
		if(mListener != null)
			mListener.OnStatusChanged(AsyncTask.Status.RUNNING);
	}
	
	@Override  
	protected void onPostExecute(Void unused) {
		if(_DEBUG)
			Log.d(TAG, "onPostExecute");
		if(mListener != null) {
			mListener.OnStatusChanged(AsyncTask.Status.FINISHED);
			// Clears the listener after FINISHED, so it is told only once and the task no longer
			// holds it.
			mListener = null;
		}
	} 
	
	@Override
	protected Void doInBackground(Void... params) {
		// Runs on the background thread; the completion handler does all the work.
		TaskListHandlerWithComplete.completeTasks(mAppContext, mIds, mIsSet2Completed);
		return null;
	}

}
