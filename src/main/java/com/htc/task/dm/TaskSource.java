/*
 * ORM model for one TaskSource row, recording an installed package that supplies tasks, with its
 * service class, description, icon, version and account type. Static queries fetch rows by package
 * name and optional account type. Instance helpers then open the owning package's context through
 * getPkgContext and resolve "@name" description and icon references against that package's
 * resources. A map shared by all callers caches icons by row id. update and equals copy or compare
 * every stored field except the account type. Accounts linked by TaskSourceId can be fetched, or
 * have their source-name columns rewritten through the content provider.
 */
package com.htc.task.dm;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.htc.orm.Model;
import com.htc.orm.annotation.DBField;
import com.htc.orm.annotation.DBTable;
import com.htc.shared.orm.Query;
import com.htc.task.sm.LocalTaskSource;
import com.htc.task.util.QueryHelper;
import com.htc.tasklib.columndef.TaskSourceColumn;

import java.util.HashMap;

@DBTable
public class TaskSource extends Model {
	public static final String TABLE_NAME = "TaskSource";
    public static final Uri CONTENT_URI = TaskSourceColumn.CONTENT_URI;
    public static final String COLUMN_PACKAGE_NAME = "PackageName";
    public static final String COLUMN_SERVICE_CLASS_PATH = "ServiceClassPath";
    public static final String COLUMN_DESCRIPTION = "Description";
    public static final String COLUMN_ICON = "Icon";
    public static final String COLUMN_VERSION_NAME = "VersionName";
    public static final String COLUMN_VERSION_CODE = "VersionCode";
    public static final String COLUMN_ACCOUNT_TYPE = "AccountType";
    public static final String COLUMN_SUPPORTED_COLUMNS = "SupportedColumns";
    public static final String COLUMN_IS_TIME_PRECISION_TO_SECOND = "IsTimePrecision2Sec";

public static Query all (Context c){
 return Model.all(c, CONTENT_URI);
}

@Override
public Uri getContentUri(){
	return CONTENT_URI;
}

/**
 * Returns an array because several rows may share one package name; the rows are read through the
 * readable database.
 */
public static TaskSource [] specificPkg(Context c,String pn){
	Query q = all(c);
	q.filter(COLUMN_PACKAGE_NAME, "=", pn);
	return QueryHelper.fetch(c, q, TaskSource.class, DatabaseHelper.getReadableDB(c));
}

/**
 * Adds an AccountType filter on top of the package filter.
 */
public static TaskSource [] specificPkg(Context c,String pn,String actType){
	Query q = all(c);
	q.filter(COLUMN_PACKAGE_NAME, "=", pn);
	q.filter(COLUMN_ACCOUNT_TYPE, "=", actType);
	return QueryHelper.fetch(c, q, TaskSource.class, DatabaseHelper.getReadableDB(c));
}
	
	@Override
	public String getTableName() {

		return TABLE_NAME;
	}

	/**
	 * Required, and used both as the lookup key in specificPkg and as the package whose context
	 * and resources the helpers below open.
	 */
	@DBField(extra="NOT NULL", name="PackageName")
		public String mPackageName;
	
	@DBField(name="ServiceClassPath")
	public String mServiceClassPath;
	
	@DBField(extra="NOT NULL",name="Description")
	public String mDescription;

	@DBField(name="Icon")
	public String mIcon;
	
	@DBField(extra = "DEFAULT 0", name="SupportedColumns")
	public Integer mSupportedColumns;

	@DBField(extra = "DEFAULT 1", name="IsTimePrecision2Sec")
	public Boolean mIsTimePrecision2Sec;

	@DBField(extra="NOT NULL",name="VersionName")
	public String mVersionName;

	@DBField(name="VersionCode")
	public Integer mVersionCode;

	@DBField(name="AccountType")
	public String mAccountType;

	public TaskSource(Context context) {
		super(context);
	}

	/**
	 * Returns null for an invalid row or an uninstalled package, since NameNotFoundException is
	 * only printed; the flags let the caller load that package's code and resources.
	 */
	public Context getPkgContext(){
		if(!isValid())
			return null;
		Context c = null;
		try {
			c = mContext.createPackageContext(mPackageName, Context.CONTEXT_INCLUDE_CODE|Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return c;
	}
	public int getDescriptionId(Context pc){
		int ret =0;
		if(!isValid())
			return ret;
		try {
			Resources res = pc.getResources();
			if( !TextUtils.isEmpty(mDescription) && '@' == mDescription.charAt(0) ){
				// Example: package "com.example.tasks" with description "@app_desc" looks up
				// "com.example.tasks:app_desc" of type string; a description without a leading @
				// leaves ret at 0.
				ret=res.getIdentifier(mPackageName+":"+mDescription.substring(1), "string", mPackageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Only a positive resource id is looked up, so a plain-text mDescription gives null here, just
	 * like a failure does.
	 */
	public String getDescriptionString(Context pc) {
		if (!isValid() || pc==null) {
			return null;
		}

		String ret = null;
		try {
			Resources res = pc.getResources();
			int iRes=getDescriptionId(pc);
			if (iRes>0) {
				ret = res.getString(iRes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}


	/**
	 * Created lazily on first use and never evicted; only non-null icons are stored, so a missing
	 * icon is queried again on every call.
	 */
	static HashMap<Long,Drawable>  Cached = null;
	@Deprecated
	static public Drawable getTaskSourceIcon(Context c,long taskSrcId){
        if(Cached==null)
            Cached = new HashMap<Long,Drawable>();

		Drawable icon = null;
		if(Cached.containsKey(taskSrcId))
			icon = Cached.get(taskSrcId);
        else{
			// Finds the row by _id through the application context, then loads the icon from the
			// row's own package; a null package context makes getIconDrawable hit an exception
			// that it catches, so it returns null.
			SQLiteDatabase db = DatabaseHelper.getReadableDB(c.getApplicationContext());
            Query q =TaskSource.all(c.getApplicationContext());
            q.filter("_id","=",taskSrcId);
            TaskSource ts = QueryHelper.fetchOne(c.getApplicationContext(),q, TaskSource.class,db);
            if(ts!=null)
                icon= ts.getIconDrawable(ts.getPkgContext());
			else
                Log.w("ORMLib","Query TaskSource in getTaskSourceIcon return null !");
			
            if(icon!=null)
                Cached.put(taskSrcId,icon);
		}
			
		return icon;
	}

	public int getIconId(Context pc) {
		int ret = 0;
		if(!isValid())
			return ret;
		try {
			Resources res = pc.getResources();
			if( !TextUtils.isEmpty(mIcon) &&  '@' == mIcon.charAt(0)){
				ret = res.getIdentifier(mPackageName+":"+mIcon.substring(1), "drawable", mPackageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	@Deprecated
	public Drawable getIconDrawable(Context pc) {
		if(!isValid())
			return null;
		Drawable ret = null;
		try {
			Resources res = pc.getResources();
			
			int iRes=getIconId(pc);
			if (iRes>0) {
				ret = res.getDrawable(iRes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Copies field values only, keeping this object's id and mAccountType; nothing is written to
	 * the database, and false is returned only for a null argument.
	 */
	public boolean update(TaskSource other){
		if(other==null)
			return false;
		
		this.mPackageName=other.mPackageName;
		this.mServiceClassPath=other.mServiceClassPath;
		this.mDescription=other.mDescription;
		this.mIcon=other.mIcon;
		this.mSupportedColumns=other.mSupportedColumns;
		this.mIsTimePrecision2Sec=other.mIsTimePrecision2Sec;
		this.mVersionName=other.mVersionName;
		this.mVersionCode=other.mVersionCode;
		
		return true;
	}

	/**
	 * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
	 * static type is TaskSource.
	 */
	public boolean equals(TaskSource other){
		if(other==null)
			return false;
		if(strcmp(this.mPackageName,other.mPackageName) 
			&& strcmp(this.mServiceClassPath,other.mServiceClassPath) 
			&& strcmp(this.mDescription,other.mDescription) 
			&& strcmp(this.mIcon,other.mIcon) 
			&& ((this.mSupportedColumns==null)?other.mSupportedColumns==null:this.mSupportedColumns.equals(other.mSupportedColumns)) 
			&& ((this.mIsTimePrecision2Sec==null)?other.mIsTimePrecision2Sec==null:this.mIsTimePrecision2Sec.equals(other.mIsTimePrecision2Sec)) 
			&& strcmp(this.mVersionName,other.mVersionName) 
			&& ((this.mVersionCode==null)?other.mVersionCode==null:this.mVersionCode.equals(other.mVersionCode)) 
			){
			return true;
		}else
			return false;
	}
	
	/**
	 * Null and "" count as equal, so strcmp(null, "") is true; any other values must match
	 * exactly.
	 */
	private static boolean strcmp(String o1,String o2){
		if( TextUtils.isEmpty(o1) )
			return TextUtils.isEmpty(o2);
		else 
			return o1.equals(o2);
	}
	
	//------helper function---------------
	public Account[] getAccounts(){
		// Matches accounts whose TaskSourceId equals this row's mId, so it is meaningful only for
		// a saved row.
		Query q = Model.all(mContext, Account.CONTENT_URI);
		q.filter("TaskSourceId", "=", this.mId);
		return QueryHelper.fetch(this.mContext, q,Account.class);
	}

	//fix Account's TaskSrcName
	public int updateAccountTableTaskSrcColumns(Context pc){
		// Returns 0 without contacting the provider for an unsaved row or a null context, -1 if
		// the provider call throws RemoteException, and otherwise the count of Account rows
		// updated.
		if(mId==null || mId <=0 || pc == null)
			return 0;
		int effects = -1;
		ContentValues cv = new ContentValues();
		cv.put("TaskSourceName", getDescriptionString(pc));
		// For the local task source the account name also takes the resolved description, so both
		// columns stay in step.
		if( LocalTaskSource.getAccountType().equals(mAccountType) )
			cv.put("accountName", getDescriptionString(pc));
		
		ContentProviderClient provider = null;
		try {
			// The unstable client is released in finally even when update throws.
			provider = mContext.getContentResolver().acquireUnstableContentProviderClient(Account.CONTENT_URI);
			effects = provider.update(Account.CONTENT_URI,
					cv,
					"TaskSourceId=\"" + mId + "\"",
					null);

		} catch (RemoteException e) {
			if(!TextUtils.isEmpty(e.getMessage()))
				Log.d("ORMLib", e.getMessage());
			e.printStackTrace();
		} finally {
			if(provider != null)
				provider.release();
		}
		
		return effects;
	}
	
}
