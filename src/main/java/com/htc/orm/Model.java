/*
 * Base for records that are stored either through the content provider at getContentUri() or
 * directly in a SQLiteDatabase table. put() inserts when mId is null and otherwise updates the row
 * whose _id equals mId. Column values come from ORMHelper.getValues, which reflects over the
 * @DBField fields. delete() only goes through the provider and then marks the model as deleted,
 * after which put() throws. The dirty flag is raised by set() and cleared only by a put() that
 * succeeds.
 */
package com.htc.orm;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.htc.orm.annotation.DBField;
import com.htc.orm.annotation.DBTable;
import com.htc.orm.exception.AlreadyDeleted;
import com.htc.shared.orm.Query;
import com.htc.task.Constants;

import java.util.Calendar;
import java.util.Locale;

@DBTable
public abstract class Model {
	protected static final String TAG = "ORMLib";
	private static final boolean _DEBUG = Constants._DEBUG;
		
	/**
	 * Null means the record has not been stored yet; put() fills it from the insert result.
	 */
	@DBField(name="_id", extra="PRIMARY KEY AUTOINCREMENT")
	public Long mId;
	
	/**
	 * Refreshed on every put() and stored by ORMHelper as whole seconds.
	 */
	@DBField(name="last_update")
	public Calendar mTimestamp = Calendar.getInstance();
	
	public final static String COLUMN_ID = "_id";
	public final static String COLUMN_LASTUPDATED = "last_update";
	
	public Uri getUri(){
		// Requires a stored record: a null mId cannot be unboxed to the long this call takes. For
		// example, id 42 appends "/42" to the content URI.
		return ContentUris.withAppendedId(getContentUri(), mId);
	}
	
	public abstract Uri getContentUri();
	
	public abstract String getTableName();


	protected Context mContext;
	protected boolean mIsModelDeleted = false;
	protected boolean mIsModelDirty = false;
	
	public boolean isDirty(){
		return mIsModelDirty;
	}
	
	public boolean isValid(){
		return !mIsModelDeleted;
	}
	
	/**
	 * In this class set only raises the dirty flag, which a successful put clears.
	 */
	public void set(String column, Object value){
		mIsModelDirty = true;
	}
	
	public Object get(String column){
		return null;
	}
	
	public Model(Context context){
		mContext = context;
	}
	
	/**
	 * A null db routes the write through the content provider; otherwise it goes straight to
	 * getTableName() in db.
	 */
	public void put(SQLiteDatabase db) throws ORMException{
		if(db == null){
			Log.d(TAG, "put()");
		}else{
			Log.d(TAG, "put(db)");
		}
		if(mIsModelDeleted){
			throw new AlreadyDeleted("cannot perfrom put() after delete.");
		}
		
		// Set before getValues so the stored last_update belongs to this write.
		mTimestamp = Calendar.getInstance();
		
		ContentValues values = getValues();
		// The key is never written: on insert, AUTOINCREMENT chooses it, and on update it stays as
		// it is.
		values.remove(COLUMN_ID);
		
		
		if(mId == null){
			if(Constants._SECURITY_DEBUG){
				Log.v(TAG, "insert "+values.toString());
			}
			if(db == null){
				ContentResolver cr = mContext.getContentResolver();
				Uri result = null;
				ContentProviderClient client = null;
				try {
					// A RemoteException is only logged, which leaves result null so the failure
					// surfaces as the ORMException below.
					client = cr.acquireUnstableContentProviderClient(getContentUri());
					result = client.insert(getContentUri(), values);
				} catch (RemoteException e) {
					if(!TextUtils.isEmpty(e.getMessage())){
      					Log.d(TAG, e.getMessage());
      				}
					e.printStackTrace();
				} finally {
					if (client != null) client.release();
				}
				if ( result == null){
					throw new ORMException("fail to insert");
				}
				// parseId reads the last path segment of the returned URI, e.g. ".../42" gives 42.
				mId = ContentUris.parseId(result);
			}else{
				long id = db.insert(getTableName(), null, values);
				// SQLiteDatabase.insert returns -1 when the row could not be inserted.
				if(id == -1){
					throw new ORMException("fail to insert (db)");
				}
				mId = id;
			}
		}else{
			if(Constants._SECURITY_DEBUG){
				Log.v(TAG, "update "+values.toString());
			}
			// Locale.US keeps the digits ASCII, e.g. mId 42 gives "_id=42".
			final String cnd = String.format(Locale.US, "%s=%d", COLUMN_ID, mId);
			if(db == null){
				ContentResolver cr = mContext.getContentResolver();
				int effected =-1;
				ContentProviderClient provider = null;
				try{
		      		provider = cr.acquireUnstableContentProviderClient(getUri());
		      		effected = provider.update(getUri(), values, cnd, null);
				} catch (RemoteException e) {
					if(!TextUtils.isEmpty(e.getMessage())){
      					Log.d(TAG, e.getMessage());
      				}
					e.printStackTrace();
				} finally {
					if (provider != null){
						provider.release();
					}
				}
				// effected stays -1 after a RemoteException. Anything but exactly one row fails,
				// including 0 when the row no longer exists.
				if (effected != 1){
					throw new ORMException("fail to update");
				}
			}else{
				int ret = db.update(getTableName(), values, cnd, null);
				if(ret != 1){
					throw new ORMException("fail to update (db)");
				}
			}
		}
		// Reached only when no exception was thrown above.
		mIsModelDirty = false;
	}
	
	public void put() throws ORMException{
		put(null);
	}
	
	/**
	 * Returns the provider's inserted count, or -1 when the remote call failed.
	 */
	public static int BulkInsert(Context context, Uri uri, ContentValues[] values){
		ContentResolver cr = context.getContentResolver();
		int effected =-1;
		ContentProviderClient provider = null;
		try{
      		provider = cr.acquireUnstableContentProviderClient(uri);
      		effected = provider.bulkInsert(uri, values);
		} catch (RemoteException e) {
			if(!TextUtils.isEmpty(e.getMessage())){
					Log.d(TAG, e.getMessage());
			}
			e.printStackTrace();
		} finally {
			if (provider != null){
				provider.release();
			}
		}
		return effected;
	}
		
	public void delete() throws ORMException{
		if(_DEBUG) Log.d(TAG, "delete()");
		// An id of 0 is also treated as not stored.
		if(mId == null || mId == 0){
			throw new ORMException("cannot delete items which is not exist database.");
		}
		
		ContentResolver cr = mContext.getContentResolver();
		int effected =-1;
		ContentProviderClient provider = null;
		try{
      		provider = cr.acquireUnstableContentProviderClient(getUri());
      		// The row is chosen by its URI alone, with no extra selection.
      		effected = provider.delete(getUri(), null, null);
		} catch (RemoteException e) {
			if(!TextUtils.isEmpty(e.getMessage())){
      					Log.d(TAG, e.getMessage());
      				}
			e.printStackTrace();
		} finally {
			if (provider != null){
				provider.release();
			}
		}
		if(effected != 1){
			throw new ORMException("fail to delete");
		}

		
		// From here on isValid() is false and put() throws AlreadyDeleted.
		mIsModelDeleted = true;
	}
	
	protected ContentValues getValues(){
		return ORMHelper.getValues(this);
	}
		
	protected static Query all(Context context, Uri uri){
		return Query.CreateQuery(context, uri);
	}
}
