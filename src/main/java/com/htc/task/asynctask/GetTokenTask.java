/*
 * Asks for an expedited sync of each account flagged NeedOAuth. In onPreExecute, accounts that
 * lack an AuthToken or synckey first get placeholder values written through the content provider.
 * Then doInBackground fetches the same flagged accounts again and calls requestSync for each one.
 * getAuthToken is a separate path: it invalidates the cached token, blocks for a new one from
 * AccountManager and stores it in the account row.
 */
package com.htc.task.asynctask;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.htc.shared.orm.Query;
import com.htc.task.Constants;
import com.htc.task.TodoService;
import com.htc.task.dm.Account;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.util.QueryHelper;
import com.htc.tasklib.TaskContract;

import java.io.IOException;

public class GetTokenTask extends AsyncTask<Void, Void, Void> {
    static final String TAG = GetTokenTask.class.getSimpleName();
    private Context mContext;
        
    public GetTokenTask(Context context) {
    	if(Constants._DEBUG)
    		Log.d(TAG, "GetTokenTask c'tor");
    	mContext = context;    	
    }
    
    @Override
	protected Void doInBackground(Void... params) {
		if(Constants._DEBUG)
	    	Log.d(TAG, "GetTokenTask doInBackground");
		
		DatabaseHelper dbh = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase dbr= dbh.getReadableDatabase();		
		Query q = Account.all(mContext);
		// Only accounts with NeedOAuth equal to 1 are selected. setFakeTokenAndSynckey uses the
		// same filter.
		q.filter("NeedOAuth", "=", 1);
		Account[] accounts = QueryHelper.fetch(mContext, q, Account.class, dbr);
		// No flagged accounts means no sync is requested.
		if((accounts == null) || (accounts.length == 0))
			return null;
		for(Account account : accounts) {
			Bundle bundle = new Bundle(); 
			// The "expedited" extra asks the sync framework to run this sync ahead of queued ones.
			bundle.putBoolean("expedited", true);
			android.accounts.Account acc = new android.accounts.Account(account.mAccountName, account.mAccountType);
			ContentResolver.requestSync(acc, DatabaseSchema.AUTHORITY, bundle);
		}
		return null;
	}
    private void getAuthToken(Account _account) {  
    	
    	String accountName = _account.mAccountName;
    	String accountType = _account.mAccountType;
    	android.accounts.Account account = null;
    	account = new android.accounts.Account(accountName, accountType);

        AccountManager manager = AccountManager.get(mContext);
        try {
            // This string is passed as the auth token type to blockingGetAuthToken. It is replaced
            // by the returned token.
            String authToken = "Manage your tasks";
            manager.invalidateAuthToken(accountType, null);
            // Blocks until a token arrives, so this must not run on the main thread. The true flag
            // lets the authenticator post a notification when the user must act.
            authToken = manager.blockingGetAuthToken(account, authToken, true);
            ContentResolver cr = mContext.getContentResolver();
            ContentValues cv = new ContentValues();
            cv.put("AuthToken", authToken);
            
            ContentProviderClient accountProvider = null;
        	int retVal = -1;
        	try {
        		// An unstable client lets a crash in the provider process throw RemoteException
        		// here instead of killing this process.
        		accountProvider = cr.acquireUnstableContentProviderClient(TaskContract.getAccountUri(accountType, accountName));
    			retVal = accountProvider.update(TaskContract.getAccountUri(accountType, accountName), cv, null, null);

        	} catch(RemoteException e){
    			if(!TextUtils.isEmpty(e.getMessage()))
    				Log.d(TAG, e.getMessage());
    			e.printStackTrace();
    		} finally {
        		// Released in finally so the provider client is freed on both success and failure.
        		if(accountProvider != null)
        			accountProvider.release();
        	}
        	
            // A result of zero or less means no account row was updated. This is only logged in
            // debug builds.
            if(retVal <= 0 && Constants._DEBUG)
            	Log.d(TAG, "update fail.");
        } catch (OperationCanceledException e) {
            e.printStackTrace();
        } catch (AuthenticatorException e) {
        	e.printStackTrace();
        	TodoService.checkIfNeedToAuthByGTaskPlugin(mContext, accountName, null, e);
            
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }
    
    @Override  
    protected void onPostExecute(Void unused){

    }
    
    /**
     * Runs on the calling thread before doInBackground. The placeholders are written before any
     * sync is requested, and the database and provider are hit on that thread.
     */
    @Override
    protected void onPreExecute() {
    	// store placeholder token / sync key for accounts missing them
    	setFakeTokenAndSynckey();
    	
    }
    
    private void setFakeTokenAndSynckey() {
    	DatabaseHelper dbh = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase dbr= dbh.getReadableDatabase();
		ContentResolver cr = mContext.getContentResolver();
		
    	Query q = Account.all(mContext);
		q.filter("NeedOAuth", "=", 1);
		Account[] accounts = QueryHelper.fetch(mContext, q, Account.class, dbr);
			
		if((accounts == null) || (accounts.length == 0))
			return;
		
    	for(Account account : accounts) {
			
			// Only the missing fields are added to the update. Existing token or sync key values
			// are never overwritten.
			if(account.mAuthToken == null || account.mSynckey == null) {
				ContentValues cv = new ContentValues();
				if(account.mAuthToken == null)
					cv.put("AuthToken", "TokenExpired");
				if(account.mSynckey == null)
					cv.put("synckey", "isSynced");
				
				
				ContentProviderClient accountProvider = null;
				int retVal = -1;
				try {
					// Each account gets its own provider client, acquired and released within the
					// loop pass.
					accountProvider = cr.acquireUnstableContentProviderClient(TaskContract.getAccountUri(account.mAccountType, account.mAccountName));
		            retVal = accountProvider.update(TaskContract.getAccountUri(account.mAccountType, account.mAccountName), cv, null, null);
				} catch(RemoteException e){
		    		if(!TextUtils.isEmpty(e.getMessage()))
		    			Log.d(TAG, e.getMessage());
		    		e.printStackTrace();
		    	} finally {
					if(accountProvider != null)
						accountProvider.release();
				}
				if(retVal <= 0) {
					if(Constants._DEBUG)
						Log.e(TAG, "fail to update account");
				}
			}
		}		
    }
    
    @Override
    protected void onCancelled() {
  	
    }
    
}
