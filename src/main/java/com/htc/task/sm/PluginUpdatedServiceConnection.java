package com.htc.task.sm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.IBinder;
import android.util.Log;

import com.htc.lib2.opensense.plugin.Plugin;
import com.htc.task.APICProviderDecorator;
import com.htc.task.Constants;
import com.htc.task.dm.TaskSource;
import com.htc.task.gtask.accountservice.GoogleAccountManager;
import com.htc.tasklib.source.ITaskSourceProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PluginUpdatedServiceConnection implements ServiceConnection {
    private static final boolean _DEBUG = Constants._DEBUG;
    private static final String TAG = "TodoTask";
    private static final String TAG_SUB = "SM: ";

    private Context mContext = null;
    private ArrayList<TaskSourcePlugin> mTaskSrcPlugins = null;
    private ITaskSourceProxy mProxy = null;

    private boolean mIsServiceConnected = false;
    private boolean mIsUpdating = false;

    PluginUpdatedServiceConnection(Context context, ArrayList<TaskSourcePlugin> p) {
        mContext = context.getApplicationContext();
        mTaskSrcPlugins = p;
    }

    /**
     * Deletes the stored task sources of the package whose account type
     * is not among the given account types.
     */
    public void removeOldAccountTypes(String pkgName, String[] remoteTypes){
        List<String> types = new ArrayList<String>(remoteTypes.length);
        types.addAll(Arrays.asList(remoteTypes));
        if (pkgName.equals(mContext.getPackageName())) {
            types.add(mContext.getPackageName()); // the local source (its account type is the package name) shares this package
        }

        TaskSource[] taskSources = TaskSource.specificPkg(mContext,pkgName);
        if(taskSources == null || taskSources.length == 0){
            return;
        }

        for(TaskSource ts : taskSources){
            if(Constants._SECURITY_DEBUG) Log.i(TAG , TAG_SUB + "scanning taskSrc " + ts.mPackageName + " " + ts.mAccountType);
            boolean removeIt = false;

            int i = 0;
            while(i < types.size()){
                String type = types.get(i);
                if(type.equals(ts.mAccountType) != true){
                    i++;
                    continue;
                }

                if(Constants._SECURITY_DEBUG) Log.i(TAG, TAG_SUB + "account " + type + " is matching, remove idx " + i);

                //the local type will not be delete in this method, so we can remove it from list
                removeIt = true;
                types.remove(i);
                break;
            }

            if(!removeIt){
                //we will delete this tasksource , because it is not matching any account type
                if(Constants._SECURITY_DEBUG) Log.i(TAG , TAG_SUB + "taskSrc " + ts.mPackageName + " " + ts.mAccountType + " is being removed.");
                try {
                    ts.delete();
                }
                catch(Exception e){
                    if(Constants._SECURITY_DEBUG) Log.e(TAG , TAG_SUB + "taskSrc " + ts.mPackageName + " " + ts.mAccountType + " can not be removed.");
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns the stored task source for the package and account type,
     * or a new one if none is stored.
     */
    private TaskSource getThisTaskSource(String pkgName, String accountType)
    {
        TaskSource taskSrc = null;

        TaskSource[] tss = TaskSource.specificPkg(mContext, pkgName, accountType);
        if(tss != null && tss.length > 0)
        {
            //there should only 1 matching the combination of pkgName and accountType, for safety we use loop here
            for(int i = 1 ; i < tss.length ; i++){
                TaskSource ts = tss[i];
                try {
                    ts.delete();  // remove duplicate one
                }
                catch(Exception e){
                    if(Constants._SECURITY_DEBUG) Log.e(TAG , TAG_SUB + "duplicate taskSrc " + ts.mPackageName + " " + ts.mAccountType + " can not be removed.");
                    e.printStackTrace();
                }
            }

            taskSrc = tss[0];  // TaskSource has existed in DB just update it
            if(Constants._SECURITY_DEBUG) Log.i(TAG , TAG_SUB + "found taskSrc " + tss[0].mPackageName + " " + tss[0].mAccountType + " can be updated");
        }
        else
        {
            taskSrc = new TaskSource(mContext);
        }
        return taskSrc;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (!mIsServiceConnected) {
            try {
                mIsServiceConnected = true;
                mProxy = ITaskSourceProxy.Stub.asInterface(service);
                mIsUpdating = true;
                Thread t1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateDB();
                    }
                });
                t1.start();
            } catch (Exception e) {
                e.printStackTrace();
                release();
            }
        }
    }

    public void updateDB() {
        if (mTaskSrcPlugins == null || 0 == mTaskSrcPlugins.size()) {
            Log.e(TAG, String.format("%sTaskSourcePlugin is null at PluginUpdatedServiceConnection", TAG_SUB));
            return;
        }

        TaskSourcePlugin taskSrcPlugin = mTaskSrcPlugins.get(0);

        try {
            //fetch taskSrc object from plugin binder
            taskSrcPlugin.updateAccountType(mProxy.getAccountType());
            Context c = mContext.createPackageContext(taskSrcPlugin.mPkgName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            removeOldAccountTypes(taskSrcPlugin.mPkgName,taskSrcPlugin.getAccountTypes());

            //validate whether if TaskSourcePlugin.mAccount is equal to the Binder's mProxy.getAccountType
            if(!taskSrcPlugin.getCurrentAccountType().equals(mProxy.getAccountType())){
                if (Constants._SECURITY_DEBUG) Log.e(TAG ,"Current handle type is "+taskSrcPlugin.getCurrentAccountType() + " but binderType is "+mProxy.getAccountType());
            }

            //load UI informations (PackageName, Version, Description and Icon)
            TaskSource taskSrc = getThisTaskSource(taskSrcPlugin.mPkgName, taskSrcPlugin.getCurrentAccountType());

            boolean isUpdate = taskSrc.mId == null? false : true;

            taskSrc.mPackageName = taskSrcPlugin.mPkgName;
            taskSrc.mServiceClassPath = taskSrcPlugin.mClassName;
            taskSrc.mDescription = mProxy.getDescription();
            taskSrc.mIcon = null;

            //Translate the strInternalName to strDispname in package
            Resources res = c.getResources();
            int strResId = res.getIdentifier(taskSrc.mPackageName + ":"
                    + taskSrc.mDescription.substring(1), "string", taskSrc.mPackageName);
            String localized = res.getString(strResId);
            if (Constants._SECURITY_DEBUG) Log.i(TAG, TAG_SUB + "source is " + localized);

            //load basic information
            taskSrc.mAccountType = mProxy.getAccountType();
            taskSrc.mSupportedColumns = mProxy.getSupportColumns();
            taskSrc.mIsTimePrecision2Sec = mProxy.isTimePrecision2Second();

            //load meta information (Application Version)
            PackageManager pm = c.getPackageManager();
            PackageInfo info = pm.getPackageInfo(taskSrc.mPackageName, 0);
            taskSrc.mVersionName = info.versionName;
            taskSrc.mVersionCode = info.versionCode;

            //Insert the information into TaskSource Table
            taskSrc.put();
            if ("com.google".equalsIgnoreCase(taskSrc.mAccountType)) {
                Log.w(TAG, "Google account type is added to TaskSource , trigger recheck account");
                GoogleAccountManager.triggerCheckAccounts(mContext);
            }

            if (Constants._SECURITY_DEBUG) Log.i(TAG, String.format("%sTaskSource added. Pkg:%s, Type:%s", TAG_SUB, taskSrc.mPackageName, taskSrc.mAccountType));

            //Grant Task Sync permission
            APICProviderDecorator.grantUriPermission(mContext, taskSrc.mPackageName);

            // Send intent out to notify only when taskSrc is newly added
            // and only pass on the first binded taskSource
            // (avoid send two the intent which have the same meaning to one package)
            if(isUpdate != true) {
                if (taskSrcPlugin.getCurrentAccountTypeIdx() > 0) {
                    //we won't send intent when the Plugin have multi accountTypes
                    if (Constants._SECURITY_DEBUG) Log.i(TAG, String.format("%sDo not send TaskSourceAdded intent for second accountType(%s) updated", TAG_SUB , taskSrc.mAccountType));
                } else {
                    if (Constants._SECURITY_DEBUG) Log.i(TAG, String.format("%sSend TaskSourceAdded intent to %s", TAG_SUB, taskSrc.mPackageName, taskSrc.mAccountType));
                    Intent i = new Intent("com.htc.task.permission.TaskSource.ACTION_GRANTED");
                    i.setPackage(taskSrc.mPackageName);
                    mContext.sendBroadcast(i);
                }
            }

            // also update Account table for taskSource name
            int modifyCount = taskSrc.updateAccountTableTaskSrcColumns(c);
            if (_DEBUG) Log.i(TAG, TAG_SUB + "Also update " + modifyCount + " accounts");
        } catch (Exception e) {
            if (mTaskSrcPlugins != null && mTaskSrcPlugins.size() > 0) {
                e.printStackTrace();
            }
        } finally {
            release();
        }
    }

    private void release() {
        if (mContext != null) {
            mContext.unbindService(this);
        }
        bindNextService();
        mContext = null;
        mProxy = null;
    }

    private void bindNextService() {
        if(mContext != null && mTaskSrcPlugins != null && mTaskSrcPlugins.size() != 0){
            if( mTaskSrcPlugins.get(0).hasNextAccoutType()){
                //the current TaskSourcePlugin can be rebind with next account type
                mTaskSrcPlugins.get(0).gotoNextAccoutType();
            }else{
                //the current TaskSourcePlugin should be released
                mTaskSrcPlugins.remove(0);
            }
            PluginUpdatedServiceConnection.updateDB(mContext , mTaskSrcPlugins);
            mTaskSrcPlugins = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (mIsUpdating) {
            // the update thread releases this connection and binds the next plugin itself
            return;
        }
        bindNextService();
        mContext = null;
        mProxy = null;
    }

    public static void updateDB(Context context, ArrayList<TaskSourcePlugin> p) {
        if (p == null || 0 == p.size()) {
            if (_DEBUG) Log.i(TAG, String.format("%sNo new taskSourcePlugin now", TAG_SUB));
            return;
        }

        TaskSourcePlugin taskSrcPlugin = p.get(0);

        Intent i = new Intent("com.htc.task.source." + taskSrcPlugin.getCurrentAccountType());
        i.setClassName(taskSrcPlugin.mPkgName, taskSrcPlugin.mClassName);
        PluginUpdatedServiceConnection sc = new PluginUpdatedServiceConnection(context, p);
        context.bindService(i, sc, Context.BIND_AUTO_CREATE);
    }

    static void updateDB(Context context, Plugin[] plugins) {
        ArrayList<TaskSourcePlugin> taskSourcePlugins = new ArrayList<TaskSourcePlugin>();
        for (Plugin plugin : plugins) {
            taskSourcePlugins.add(new TaskSourcePlugin(context,plugin));
        }
        updateDB(context, taskSourcePlugins);
    }
}
