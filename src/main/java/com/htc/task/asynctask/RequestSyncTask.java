/*
 * Requests a sync for one account and holds the background thread until a SYNC_COMPLETE broadcast
 * arrives, or SYNC_WAIT_TIME passes. The receiver is registered in onPreExecute and unregistered
 * in onPostExecute. The receiver and doInBackground share mLock, mLocking and mIntentReceived.
 * Cancelling wakes the wait and runs onPostExecute, so the listener still gets FINISHED.
 */
package com.htc.task.asynctask;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.htc.task.Constants;

public class RequestSyncTask extends AsyncTask<String, Void, Void> {
	static final String TAG = "RequestSyncTask";
	/**
	 * Timeout in milliseconds for the wait on the completion broadcast.
	 */
	public static int SYNC_WAIT_TIME = 180000;// 3min
	public static int BIND_WAIT_TIME = 10000 ;//10sec
	OnSyncChangedListener mListener;
	Context mContext;
	boolean mIsSyncManually;
	static final String AUTHORITY = "com.htc.task.dm";
	
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(Constants._DEBUG)
		    	Log.d("TodoTask", "onReceive");	
			// The flag is set before notifying. A broadcast that comes before the wait starts is
			// still seen by the !mIntentReceived check, and the wait is skipped.
			mIntentReceived = true;
			synchronized (mLock){
				// Notifies only while doInBackground is inside the wait.
				if(mLocking)
					mLock.notify();
			}
			
		}
	};
	
	Object mLock = new Object();
	Boolean mLocking = false;
	boolean mIntentReceived = false;
	
	public RequestSyncTask(Context context,boolean isSyncManually){
		mContext = context;
		mIsSyncManually = isSyncManually;
	}
	public void setOnSyncChangedListener(OnSyncChangedListener listener)
	{
		this.mListener = listener;
	}	
	@Override
	protected void onPreExecute() {
		if(Constants._DEBUG)
			Log.d(TAG, "onPreExecute");
		
		IntentFilter intentFilter = new IntentFilter("com.htc.task.SYNC_COMPLETE");
		// Only senders that hold the given permission can deliver the completion broadcast.
		mContext.registerReceiver(mReceiver,intentFilter, "com.htc.permission.APP_DEFAULT", null);
		
		if(mListener != null)
			mListener.OnStatusChanged(AsyncTask.Status.RUNNING);
	}
	
	@Override  
	protected void onPostExecute(Void unused){
		if(Constants._DEBUG)
			Log.d(TAG, "onPostExecute");
		// Must pair with the registration in onPreExecute. It runs again through onCancelled.
		mContext.unregisterReceiver(mReceiver);
		if(mListener != null) {
			mListener.OnStatusChanged(AsyncTask.Status.FINISHED);
			mListener = null;
		}
	}
    
    @Override
    protected void onCancelled() {
    	if(Constants._DEBUG)
			Log.d(TAG, "onCancelled");
    	synchronized (mLock) {
    		// Wakes a pending wait so doInBackground returns without waiting out the timeout.
    		if (mLocking)
    			mLock.notify();	
		}
    	// Reuses onPostExecute to unregister the receiver and report FINISHED to the listener.
    	onPostExecute(null);
    };
    
   
	
	public void requestSync(String accountName, String accountType) throws RemoteException {
		if(Constants._DEBUG)
			Log.d(TAG, "RequestSync: " + accountName.toLowerCase().hashCode());
		Account account = new Account(accountName, accountType);
		
    	Bundle extras = new Bundle();
    	// The manual flag from the constructor tells the sync framework whether the user started
    	// this sync.
    	extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, mIsSyncManually);
    	extras.putBoolean("isRefreshFromTaskApp", true);
    	ContentResolver.requestSync(account, AUTHORITY, extras);
    	if(Constants._DEBUG)
			Log.d(TAG, "RequestSync: END");
	}

	public void cancelSync(String accountName, String accountType) {
		Account account = new Account(accountName, accountType);
		ContentResolver.cancelSync(account,  AUTHORITY );
		if(Constants._DEBUG)
			Log.d(TAG, "Sync is canceled: " + accountName);
	}
	// Requests a sync and waits for the completion broadcast
    @Override
	protected Void doInBackground(String ... args) {
    	
    	try{
    		
    		// The args must be package, service name, account type and account name, in that
    		// order. Fewer than four throws, and the outer catch handles it.
    		String pkg = args[0];
    		String serviceName = args[1];
    		String accType = args[2];
    		String accName = args[3];
    		if(Constants._DEBUG)
    			Log.d(TAG, "doInBackground pkg:" + pkg.hashCode() + " serviceName:" + serviceName.hashCode() + " accType:" + accType.hashCode() + " accName:" + accName.hashCode() + " manually:" + mIsSyncManually);
    		// Sync is requested only when the package, service name and account name are all
    		// non-empty. The account type is not checked.
    		if (pkg != null && pkg.length() != 0 && serviceName != null && serviceName.length() != 0 && accName != null && accName.length() != 0){
	            //start sync, then wait up to SYNC_WAIT_TIME for the completion broadcast
	            requestSync(accName, accType);
	            try {
	                synchronized (mLock){
	                    mLocking = true;
	                    // The loop-free wait can return early on notify from the receiver or from
	                    // onCancelled.
	                    if (!mIntentReceived)
	                        mLock.wait(SYNC_WAIT_TIME);
	                    mLocking = false;
	                }
	            } catch (InterruptedException e) {
	                Log.d(TAG,"User cancel sync.");
	                cancelSync(accName, accType);
	                return null;
	            }

	            // Still no broadcast after the wait means it timed out or was cancelled without
	            // interruption.
	            if (!mIntentReceived)
	            {
	                Log.d(TAG,"Timeout (3min)");
	                return null;
	            }
    		}

    		if(Constants._DEBUG)
		    	Log.d("TodoTask", "End RequsetSync");
			
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
	}
}
