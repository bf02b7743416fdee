/*
 * Mirrors task sync accounts into the Android Calendar provider as calendar rows. Each row's
 * account_type carries a "/task" suffix and its cal_sync1 holds the account's _id. syncCalendarsDB
 * handles changes to account rows: it loads the affected Account records and routes them to an
 * insert, update or delete helper. Each helper reads the calendars table through a short-lived
 * unstable ContentProviderClient and writes through a URI built for each account.
 * checkCalendarsDBandSync matches every account against existing task calendars by name and starts
 * a full event reinsert when one is missing. Both public entry points return early without
 * calendar permission, and provider errors are logged rather than thrown.
 */
package com.htc.task.vcalendar;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.htc.shared.orm.Query;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.dm.Account;
import com.htc.task.permission.RequestPermissionUtil;
import com.htc.task.util.QueryHelper;

import java.util.HashMap;
import java.util.HashSet;

public class TaskSyncCalendarsDB {

	final static String TAG = "TaskSyncCalendarsDB";
	final static String SYNC_ACCOUNT_TYPE_KEY = "task";
    final static String TASK_EXCHANGE_SOURCE_NAME = "Exchange ActiveSync";
    final static String CALENDAR_PCSYNC_NAME = "PC Sync";
    private static final Boolean _DEBUG = Constants._DEBUG;
	
	/**
	 * Expects sqlAction to be "INSERT", "UPDATE" or "DELETE", with ids holding the affected
	 * account _id values; any other action does nothing. ids must not be null because its length
	 * is read first. rows is passed through to the helpers unchanged.
	 */
	public static void syncCalendarsDB( Context context, String sqlAction, int rows, long[] ids,boolean callerIsSyncAdapter) {
	    
        if (!RequestPermissionUtil.haveCalendarPermission(context)) {
            Log.w(TAG, "Doesn't grant Calendar pemission , sync abort");
            return;
        }
	    
		int idslen = ids.length;
		// Boxes the primitive ids into Long objects so they can be passed as the object array of
		// the IN filter.
		Long tmpIds[] = new Long[idslen];
		
		for( int i = 0; i < idslen; i++ )
			tmpIds[i] = ids[i];
		
		Query q = Account.all(context);
		q.filter("_id", "IN", tmpIds);
        final Account[] accounts = QueryHelper.fetch(context, q, Account.class);
        
		Calendar.modifyLocalAccountforCalendarSync( accounts );
		
		// When no Account matches, only DELETE goes on. This is the case once account rows are
		// already gone. doDelete works from ids and the calendar rows alone, so a null or empty
		// accounts array does not stop it.
		if( accounts == null || accounts.length == 0 ) {
            if (sqlAction.equals("DELETE")) {
                // remove the account on task
                doDelete(context, accounts, rows, ids,callerIsSyncAdapter);
            }
		    return;
		}
		
		if( sqlAction.equals("INSERT") )
			doInsert(context, accounts, rows, ids,callerIsSyncAdapter);
		else if( sqlAction.equals("UPDATE") )
			doUpdate(context, accounts, rows, ids,callerIsSyncAdapter);
        else if( sqlAction.equals("DELETE") )
			doDelete(context, accounts, rows , ids,callerIsSyncAdapter);
		
	}

    /**
     * Chooses a localized calendar display name from the account type. The Exchange, Google and
     * Windows Live types each have their own string, and every other type falls back to the local
     * string. Returns an empty string when either argument is null.
     */
    private static String getDisplayNameByAccount(Account account, Context context) {
		if (account == null || context == null){
			return "";
		}

		if("com.htc.android.mail.eas".equals(account.mAccountType)){
			return context.getResources().getString(R.string.calendar_display_account_name_exchange);
		}else if("com.google".equals(account.mAccountType)){
			return context.getResources().getString(R.string.calendar_display_account_name_google);
		}else if("com.htc.android.windowslive".equals(account.mAccountType)){
			return context.getResources().getString(R.string.calendar_display_account_name_hotmail);
		}else{
			return context.getResources().getString(R.string.calendar_display_account_name_local);
		}
	}
	
	/**
	 * Creates one calendar row for each account that has none yet. An account counts as present
	 * when its _id appears in cal_sync1 of an existing task calendar; its cvs slot is then left
	 * null and it is skipped. Each insert acquires and releases its own provider client, so a
	 * failure on one account is logged and the loop moves on.
	 */
	private static void doInsert(Context context, Account[] accounts, int rows, long[] ids,boolean callerIsSyncAdapter) {
		if( _DEBUG )
			Log.d( TAG, "Calendars doInsert" );
				
		ContentResolver resolver = context.getContentResolver();
		ContentValues[] cvs = new ContentValues[accounts.length];
		
	    // Fetched once before the loop, so the whole batch is checked against one snapshot of the
	    // calendars table. An empty set means every account is inserted.
	    HashSet<Long> existenceAccountID = getExistenceTaskSyncedCalendarAccountID( ids , resolver);
	    		
		for( int i = 0; i < accounts.length; i ++ ) {
		    if (existenceAccountID.contains( accounts[i].mId )) {
		        if (Constants._DEBUG) Log.d( TAG, String.format( "Account _id:%d already exists in Calendar's DB , ignore this insert" , accounts[i].mId ));
		        continue;
		    }
		        
			cvs[i] = new ContentValues();
			
			cvs[i].put("sync_events", 1);
			cvs[i].put("account_name", accounts[i].mAccountName);
			// The "/task" suffix marks the row as belonging to task sync. Every query here selects
			// task calendars with account_type LIKE '%/task', and doDelete strips the suffix
			// again. Example: "com.google" is stored as "com.google/task".
			cvs[i].put("account_type", accounts[i].mAccountType + "/task");

			cvs[i].put("calendar_displayName", getDisplayNameByAccount(accounts[i],context));
			// Only below Lollipop are the sort-order and customized-calendar columns written;
			// newer releases leave them out of the insert.
			if(android.os.Build.VERSION.SDK_INT <android.os.Build.VERSION_CODES.LOLLIPOP) {
				Log.i("Task_Calendar","Set DISPLAY_SORT_ORDER & IS_HTC_CUSTOMIZED_CALENDAR due to SDK_INT is "
						+ android.os.Build.VERSION.SDK_INT);

					cvs[i].put("displayOrder", "calendar_displayName");			
					cvs[i].put("ishTCCustomizedCalendar", 1);
			}

			// 200 is CalendarContract's read access level, so the calendar row is marked as
			// read-only access.
			cvs[i].put("calendar_access_level", 200);
			cvs[i].put("ownerAccount", accounts[i].mAccountName);
			cvs[i].put("cal_sync1", accounts[i].mId); //use cal_sync1 to store Sync Account _id
			// cal_sync8 is stamped with the current time here and again by every update in
			// doUpdate.
			cvs[i].put("cal_sync8", System.currentTimeMillis());
			cvs[i].put("calendar_color", accounts[i].mAccountColor);
			cvs[i].put("calendar_timezone", "UTC");
			if(Constants._SECURITY_DEBUG){
				Log.d( TAG, "Insert rows:" + i + ", _id: " + ids[i] + ", accountName: " + accounts[i].mAccountName + ", accountType: " + accounts[i].mAccountType + ", color: " + accounts[i].mAccountColor + ", cal_sync1: " + accounts[i].mId + ", caller_is_syncadapter: " + callerIsSyncAdapter );
			}
            // The insert goes through a URI built from the account name, the account type and the
            // sync-adapter flag, not through the plain calendars URI.
            Uri uri = Calendar.getCalenderURIWithAccount( accounts[i].mAccountName , accounts[i].mAccountType ,callerIsSyncAdapter);
            
            ContentProviderClient calendarsProvider = null;
            try{
				
            	calendarsProvider = resolver.acquireUnstableContentProviderClient(uri);
                if (calendarsProvider != null) {
                       calendarsProvider.insert(uri, cvs[i]);
                }
            	  
            	
            } catch(IllegalArgumentException e){
                if( Constants._DEBUG )
                    e.printStackTrace();
            }catch (RemoteException e) {
      			if (!TextUtils.isEmpty(e.getMessage())){
      				Log.d(TAG, e.getMessage());
      			}
      			
      			e.printStackTrace(); 
              }finally {
            	  	
                     if (calendarsProvider != null) {
                         calendarsProvider.release();
                     }
              }
		}
		
	}
	
	/**
	 * Collects the cal_sync1 value of every task calendar, which doInsert compares with account
	 * ids. If no client can be acquired or the query throws, the cursor stays null and an empty
	 * set is returned.
	 */
	private static HashSet<Long> getExistenceTaskSyncedCalendarAccountID(long[] ids, ContentResolver resolver) {
        Cursor cCalID = null;
       
	   ContentProviderClient calendarsProvider = null;
	      try {
		     
	           calendarsProvider = resolver.acquireUnstableContentProviderClient(Calendar.CALENDARS_URI);
	           if (calendarsProvider != null) {
		      		     
	                   cCalID = calendarsProvider.query( Calendar.CALENDARS_URI, new String[]{"cal_sync1"}, "account_type LIKE '%/task'", null, null);
	              
	          }
	       } catch(IllegalArgumentException e){
	           if( Constants._DEBUG )
	               e.printStackTrace();
	           cCalID = null;
	       }catch (RemoteException e) {
	 			if (!TextUtils.isEmpty(e.getMessage())){
	 				Log.d(TAG, e.getMessage());
	 			}
	 			
	 			e.printStackTrace(); 
	         }finally {
	                if (calendarsProvider != null) {
	                    calendarsProvider.release();
	                }
	         }
	       
        HashSet<Long> existenceAccountID = new HashSet<Long>();
        // Reads column 0, the only projected column, from each row. The cursor is closed
        // afterwards whether or not it had rows.
        if( cCalID != null && cCalID.moveToFirst() ){
            do{
                existenceAccountID.add( cCalID.getLong( 0 ) );
            }while(cCalID.moveToNext());
        }
        if( cCalID != null && !cCalID.isClosed() )
            cCalID.close();
        return existenceAccountID;
    }

    /**
     * Refreshes colour, owner, cal_sync1 and display name on each task calendar owned by one of
     * the given accounts. It scans all task calendars and ties each row to an account by
     * cal_sync1. When cal_sync1 is not a positive id, it falls back to matching ownerAccount
     * against account names. Rows whose owner is not among the given accounts are left alone.
     */
    private static void doUpdate(Context context, Account[] accounts, int rows, long[] ids,boolean callerIsSyncAdapter ) {
		if( _DEBUG )
			Log.d( TAG, "Calendars doUpdate" );
        
		ContentResolver resolver = context.getContentResolver();
		
		Cursor cCalID = null;
		
        
		ContentProviderClient calendarsProvider = null;
		try {
	       
		     calendarsProvider = resolver.acquireUnstableContentProviderClient(Calendar.CALENDARS_URI);
		    if (calendarsProvider != null) {
		 	     			
	                 cCalID = calendarsProvider.query( Calendar.CALENDARS_URI, new String[]{"_id", "ownerAccount", "cal_sync1"}, "account_type LIKE '%/task'", null, null);
	        	
	        }
		} catch(IllegalArgumentException e){
	        if( Constants._DEBUG )
	            e.printStackTrace();
	        cCalID = null;
	    }catch (RemoteException e) {
			if (!TextUtils.isEmpty(e.getMessage())){
				Log.d(TAG, e.getMessage());
			}
			
			e.printStackTrace(); 
       }finally {
             if (calendarsProvider != null) {
                 calendarsProvider.release();
             }
       }
		if( cCalID != null && cCalID.moveToFirst() ){
			do {
			    int colOfOwnerAccount = cCalID.getColumnIndex("ownerAccount");
                int colOfCAL_SYNC1 = cCalID.getColumnIndex("cal_sync1");
			    long ownerAccountID = cCalID.getLong(colOfCAL_SYNC1);
                // Covers rows without a usable cal_sync1. Once a row is matched by name, the
                // update below writes the account id into cal_sync1, so later passes match by id.
                // If two accounts share the name, the first one in the array wins.
                if (ownerAccountID <= 0) {
                    // cal_sync1 not set, fall back to ownerAccount
                    String ownerName = cCalID.getString(colOfOwnerAccount);
                    for (Account a : accounts) {
                        if (a.mAccountName != null && a.mAccountName.equals(ownerName)) {
                            ownerAccountID = a.mId;
                            break;
                        }
                    }
                }
                final Account account = getAccountByID(ownerAccountID,accounts);
                // continue inside a do-while still evaluates moveToNext, so an unmatched row is
                // skipped and the loop advances instead of repeating.
                if (account == null) continue;
                ContentValues cvs = new ContentValues();
                cvs.put("cal_sync8", System.currentTimeMillis());
                cvs.put("calendar_color", account.mAccountColor);
                cvs.put("ownerAccount", account.mAccountName);
                cvs.put("cal_sync1", account.mId);
                cvs.put("calendar_displayName", getDisplayNameByAccount(account,context));
                Uri updateUri;
    			updateUri = Calendar.getCalenderURIWithAccount( account.mAccountName , account.mAccountType ,callerIsSyncAdapter);
    			// Appends the calendar row's _id from column 0 as a path segment, so the update
    			// touches only that calendar. Example: for row _id 12, "12" is appended to the
    			// account URI.
    			updateUri = Uri.withAppendedPath(updateUri, cCalID.getString(0) );
                
            	
            	ContentProviderClient calendarsProviderForUpdate = null;
                try{
                    if( _DEBUG )
                        Log.d( TAG, "Update_id:" + ownerAccountID + ", caller_is_syncadapter: "+callerIsSyncAdapter );
                    		
                   calendarsProviderForUpdate = resolver.acquireUnstableContentProviderClient(updateUri);    	
                    if (calendarsProviderForUpdate != null) {
                    	calendarsProviderForUpdate.update(updateUri, cvs, null, null);
                    }
                } catch(IllegalArgumentException e){
                    if( Constants._DEBUG )
                            e.printStackTrace();
                }catch (RemoteException e) {
          			if (!TextUtils.isEmpty(e.getMessage())){
          				Log.d(TAG, e.getMessage());
          			}
          			
          			e.printStackTrace(); 
                }finally {
                      
                      if (calendarsProviderForUpdate != null) {
                    	  calendarsProviderForUpdate.release();
                    	  calendarsProviderForUpdate = null;
                      }
                }

			} while( cCalID.moveToNext() );
		}
        if( cCalID != null && !cCalID.isClosed() )
            cCalID.close();
		
		
	}
	
	/**
	 * Linear search by _id. Returns null for a null or empty array or when nothing matches;
	 * doUpdate treats null as a calendar it does not update.
	 */
	private static Account getAccountByID( long ownerAccountID, Account[] accounts ){
		if( accounts == null || accounts.length == 0 )
			return null;
		
		for( int i = 0; i < accounts.length; i ++ ){
			if(accounts[i].mId == ownerAccountID )
				return accounts[i];
		}
		return null;
	}
	
	/**
	 * Removes the calendar rows of the given account ids. It first queries calendars whose
	 * cal_sync1 is in the id list to learn each row's account name and type. It then deletes one
	 * row at a time through a URI built for that row's account, because the URI depends on the
	 * account. It relies only on ids and the calendar rows. An empty ids array leads to no query
	 * at all.
	 */
	private static void doDelete(Context context, Account[] accounts, int rows, long[] ids,boolean callerIsSyncAdapter  ) {
		if( _DEBUG )
			Log.d( TAG, "Calendars doDelete" );
		int length = ids.length;
        
		ContentResolver resolver = context.getContentResolver();
		
		String inCase = "";
		StringBuilder inCaseTemp = new StringBuilder(inCase);
		// Builds a quoted, comma-separated IN list. Ids {3, 7} give "'3','7'," and the trailing
		// comma is cut below, leaving "'3','7'".
		for( int i = 0; i < length; i ++ ){
			inCaseTemp.append("'").append(ids[i]).append("',");
		}
		if( inCaseTemp.length() > 0 ){
			inCase = inCaseTemp.substring(0, inCaseTemp.length() - 1);
			Cursor cCalendars = null;
		
			        
					ContentProviderClient calendarsProvider = null;
					try {
				     
				           calendarsProvider = resolver.acquireUnstableContentProviderClient(Calendar.CALENDARS_URI);
				           if (calendarsProvider != null) {
				              
		                     cCalendars= calendarsProvider.query( Calendar.CALENDARS_URI, new String[]{"account_name", "account_type", "cal_sync1"}, "cal_sync1 IN (" + inCase + ")", null, null);
		 
				          }
				       } catch(IllegalArgumentException e){
				           if( Constants._DEBUG )
				               e.printStackTrace();
							cCalendars = null;
				       }catch (RemoteException e) {
				 			if (!TextUtils.isEmpty(e.getMessage())){
				 				Log.d(TAG, e.getMessage());
				 			}
				 			
				 			e.printStackTrace(); 
				         }finally {
				        	 
				                // The client is released here only when no cursor was obtained.
				                // Otherwise it stays held while the cursor is read and is released
				                // at the very end of the method.
				                if (calendarsProvider != null && cCalendars == null) {
				                    calendarsProvider.release();
				                    calendarsProvider = null;
				                }
				         }
			         
			 		
			if( cCalendars != null && cCalendars.moveToFirst() ){
				String accName[] = new String[cCalendars.getCount()];
				String accType[] = new String[cCalendars.getCount()];
				String accSync[] = new String[cCalendars.getCount()];
				int count = 0;
				do {
					accName[count] = cCalendars.getString(0);
					accSync[count] = cCalendars.getString(2);
					// Strips the "/task" suffix added on insert, so the delete URI is built with
					// the plain account type; "com.google/task" becomes "com.google".
					accType[count] = cCalendars.getString(1).replace("/task", "");	
					count++;
				} while( cCalendars.moveToNext() );
				// The values needed later are already copied into the arrays, so the cursor is
				// closed before the delete loop begins.
				if( cCalendars != null && !cCalendars.isClosed() )
					cCalendars.close();
				
				for( int i = 0; i < count; i ++ ){
					// Each delete targets one calendar by its own cal_sync1 value, reusing inCase
					// as a one-item list such as "'7'".
					inCase = "'" + accSync[i] + "'";
					Uri uri ;
		    			uri = Calendar.getCalenderURIWithAccount(accName[i], accType[i] ,callerIsSyncAdapter);
		            if( uri != null ) {
		                String where = "cal_sync1 IN (" + inCase + ")";
		                
		                
		                ContentProviderClient calendarsProviderForDelete = null;
						
		                 try{
								
		                	calendarsProviderForDelete = resolver.acquireUnstableContentProviderClient(uri);
		                    if (calendarsProviderForDelete != null) {
		                    	   calendarsProviderForDelete.delete( uri, where, null);
		                    	  
		                    }
		                	  
		                	
		                } catch(IllegalArgumentException e){
		                    if( Constants._DEBUG )
		                        e.printStackTrace();
		                }catch (RemoteException e) {
		          			if (!TextUtils.isEmpty(e.getMessage())){
		          				Log.d(TAG, e.getMessage());
		          			}
		          			
		          			e.printStackTrace(); 
                       } finally{
		        	              if (calendarsProviderForDelete != null) {
		        	            	  calendarsProviderForDelete.release();
		        	            	  calendarsProviderForDelete = null;
		        	              }
		               }
                    
                                if( _DEBUG )
						Log.d( TAG, "Delete _sync_account in (" + inCase + "), caller_is_syncadapter: "+callerIsSyncAdapter );
					}
				}
			} else {
				if( cCalendars != null && !cCalendars.isClosed() )
					cCalendars.close();
				
				if( Constants._DEBUG )
					Log.d( TAG, "There is no Task synced Account in Calendar!" );
			}
			if (calendarsProvider != null)
				calendarsProvider.release();
		}
	}

	/**
	 * Repairs missing task calendars. Every account whose name has no task calendar row counts as
	 * missing. If any is missing, pref_unsync_with_calendar is set to true and all events are
	 * reinserted through TaskSyncEventsDB. Matching here uses the account name, not cal_sync1 as
	 * doInsert does.
	 */
	public static void checkCalendarsDBandSync( Context context,boolean callerIsSyncAdapter) {
		if( _DEBUG )
			Log.d( TAG, "Calendars checkCalendarsDBandSync" );
        
        if (!RequestPermissionUtil.haveCalendarPermission(context)) {
            Log.w(TAG, "Doesn't grant Calendar pemission , sync abort");
            return;
        }
        
		ContentResolver resolver = context.getContentResolver();
		
		Query q = Account.all(context);
		
        final Account[] accounts = QueryHelper.fetch(context, q, Account.class);
        Calendar.modifyLocalAccountforCalendarSync( accounts );
        
		int acclen = accounts.length;
		Cursor cCalendars = null;
	
		ContentProviderClient calendarsProvider = null;
		try {
	      
	           calendarsProvider = resolver.acquireUnstableContentProviderClient(Calendar.CALENDARS_URI);
	        if (calendarsProvider != null) {
	   		     			
	               cCalendars= calendarsProvider.query( Calendar.CALENDARS_URI, new String[]{"_id", "account_name"}, "account_type LIKE '%/task'", null, null);
	          	         
	         }
	     } catch(IllegalArgumentException e){
	         if( Constants._DEBUG )
	             e.printStackTrace();
	         cCalendars = null;
	     }catch (RemoteException e) {
	 			if (!TextUtils.isEmpty(e.getMessage())){
	 				Log.d(TAG, e.getMessage());
	 			}
	 			
	 			e.printStackTrace(); 
	         }finally {
	                if (calendarsProvider != null) {
	                    calendarsProvider.release();
	                }
	         }
	       
		

        // Maps account_name to calendar _id for each task calendar. Only the keys are checked
        // below, so rows with the same name simply overwrite one another.
        HashMap< String , Long> map = new HashMap< String , Long>();
        if( cCalendars != null && cCalendars.moveToFirst() ){
        	if(Constants._SECURITY_DEBUG){
        		Log.d( TAG, "checkCalendarsDBandSync: hashmap " + cCalendars.getString(1)+":"+cCalendars.getLong(0));
        	}
               map.put(cCalendars.getString(1),cCalendars.getLong(0));
               
            while( cCalendars.moveToNext() ){
            	if(Constants._SECURITY_DEBUG){
            		Log.d( TAG, "checkCalendarsDBandSync: hashmap " + cCalendars.getString(1)+":"+cCalendars.getLong(0));
            	}
                	map.put(cCalendars.getString(1),cCalendars.getLong(0));
                
             }
  		}
		if( cCalendars != null && !cCalendars.isClosed() )
			cCalendars.close();
		
		long[] calIDs = new long[acclen];
		int rows = 0;
		String idsString = "";
		StringBuilder idsStringTemp = new StringBuilder(idsString);
		for( int i = 0; i < acclen; i ++ ){
            // Example: accounts named A, B and C with task calendars only for A and C end the loop
            // with rows at 1 and B's id recorded.
            if (!map.containsKey(accounts[i].mAccountName) ){
				calIDs[i] = accounts[i].mId;
				idsStringTemp.append("'").append(accounts[i].mId).append("'");
				rows++;
			}
		}
		idsString = idsStringTemp.toString();
		if( rows > 0) {
			if( _DEBUG ){
				Log.d( TAG, "checkCalendarsDBandSync: rows =" + rows + ", ids:" + idsString + ", caller_is_syncadapter: "+callerIsSyncAdapter);
				Log.w(TAG, "Calendar lack Task sync account , start re-sync");
			}

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the flag is already set when reinsertAllEvents runs.
            sp.edit().putBoolean("pref_unsync_with_calendar", true).apply();
			
			TaskSyncEventsDB.reinsertAllEvents( context);
		}
	}
}
