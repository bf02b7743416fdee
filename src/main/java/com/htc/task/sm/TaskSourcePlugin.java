package com.htc.task.sm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.htc.lib2.opensense.plugin.Plugin;
import com.htc.task.Constants;

public class TaskSourcePlugin {
    private static final String TAG = "TodoTask";
    private static final String TAG_SUB = "SM: ";
    private static final boolean _DEBUG = Constants._DEBUG;

    final String mPkgName;
    final String mClassName;
    private String[] mAccountTypes = null;
    private int mCurrentAccountIdx = 0;

    public TaskSourcePlugin(Context c ,Plugin p){
        mPkgName = p.getComponentName().getPackageName();
        mClassName = p.getComponentName().getClassName();
        mAccountTypes = getAccoutType(c,p);
    }

    /**
     * the total number of account types in this taskproviderapp
     */
    public int getAccountTypeNumber(){
        return mAccountTypes.length;
    }

    /**
     * the current index of TaskAccountTypes
     */
    public int getCurrentAccountTypeIdx(){
        return mCurrentAccountIdx;
    }

    /**
     * the current TaskAccountTypes
     */
    public String getCurrentAccountType(){
        return mAccountTypes[mCurrentAccountIdx];
    }

    /**
     * If current account type was the last type, then the hasNextAccoutType will return false
     */
    public boolean hasNextAccoutType(){
        return mCurrentAccountIdx < mAccountTypes.length - 1;
    }

    /**
     * Let the mCurrentAccountIdx move to the next idx.
     * However the mCurrentAccountIdx will not exceed the max types we have.
     */
    public void gotoNextAccoutType(){
        if(mCurrentAccountIdx < mAccountTypes.length - 1){
            mCurrentAccountIdx ++;
        }
    }

    /**
     * get a copy of all TaskAccountTypes of this plugin
     */
    public String[] getAccountTypes(){
        return mAccountTypes.clone();
    }

    /**
     * replace the nullType to the given accountType.
     */
    public void updateAccountType(String accountType)
    {
        if ((1 == mAccountTypes.length) && (mAccountTypes[0] == null))
        {
            mAccountTypes[0] = accountType;
        }
    }

    /**
     * read the TaskAccountTypes from the string array named by the plugin meta,
     * or a single null type if there is none
     */
    private String[] getAccoutType(Context c,Plugin p){

        String pkgName = p.getComponentName().getPackageName();
        String accountType[] = null;
        if (!TextUtils.isEmpty(p.getPluginMeta())) {
            if (_DEBUG) Log.i(TAG, TAG_SUB + "Plugin meta is not empty:" + p.getPluginMeta());
            PackageManager pm = c.getPackageManager();
            try {
                String strMetaId = pkgName + ":" + p.getPluginMeta().substring(1);
                Resources res = pm.getResourcesForApplication(pkgName);
                int metaId = res.getIdentifier(strMetaId, "array", pkgName);
                accountType = res.getStringArray(metaId);
            } catch (PackageManager.NameNotFoundException e) {
                if (_DEBUG) Log.d(TAG, TAG_SUB + "NameNotFoundException for " + p.getPluginMeta());
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                if (_DEBUG) Log.d(TAG, TAG_SUB + "NotFoundException for " + p.getPluginMeta());
                e.printStackTrace();
            }
        }
        if(accountType == null){
            accountType = new String[1];
            accountType[0] = null;
        }
        return accountType;
    }
}
