package com.htc.task.sie;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.htc.task.Constants;

public class SIECustomization {
    static final String TAG = "TodoTaskloadSIE";
    private static final boolean _DEBUG = Constants._DEBUG;
    public static final String CUSTOMIZATION_MODULE = "com.htc.task";
    public static final String CUSTOMIZATION_CATEGORY = "application";

    private static final String  POLICY_CUSTOMIZE_URI = "content://customization_settings/SettingTable";
    private static final String SELECT = "key";
    static Bundle sData = null;
    /**
     * Get the customization value of the specified group, module, function, set and item from SIE.
     * @param context application's context
     * @param module the application module name
     * @param function the application function name
     * @param set the data set name
     * @param item the customization item
     * @return Customization value, Bundle object for nested level, null for not customized
     */
    public static Bundle getDefaultData(Context context, String module, String function, String set, String item) {

        if (sData == null)
        {
            sData = getCustomizationData(context);
        }

        if (sData == null) {
            return null;
        }
        else {
            return getItemData(module, function, set, item);
        }
    }

    /**
     * Retrieves customization information from SIE.
     * @param context application's context
     * @return Customization data
     */
    private static Bundle getCustomizationData(Context context) {
        String[] mSelectionsArgs = {"%" + CUSTOMIZATION_CATEGORY + "%"};
        String selection = SELECT + " like ?";

        Bundle customizeData = null;
        Cursor cur = null;

        ContentProviderClient client =  null;
        try {
            Uri CUSTOMIZE_URI = Uri.parse(POLICY_CUSTOMIZE_URI);
            ContentResolver resolver = context.getContentResolver();
            client =  resolver.acquireUnstableContentProviderClient(CUSTOMIZE_URI);
            cur = client.query(CUSTOMIZE_URI, null, selection, mSelectionsArgs, null);

            if ( cur != null ) {
                int keyidx = cur.getColumnIndexOrThrow("value");
                int select = cur.getColumnIndexOrThrow("key");

                if (cur.getCount() > 0)
                {
                    cur.moveToFirst();

                    while (!cur.isAfterLast()) {
                        String module = "";
                        String tmp_select = cur.getString(select);

                        int idx = tmp_select.indexOf(CUSTOMIZATION_CATEGORY);
                        if (idx != -1 && tmp_select.length() > idx + CUSTOMIZATION_CATEGORY.length()) {
                            module = tmp_select.substring(idx + CUSTOMIZATION_CATEGORY.length() + 1);// remove 'application.' and get module name
                        } else {
                            if (_DEBUG) Log.d(TAG, "key :" + tmp_select + " without " + CUSTOMIZATION_CATEGORY);
                        }

                        Bundle module_data = byteArray2Bundle(cur.getBlob(keyidx));
                        if (module_data == null) {
                            module_data = new Bundle();
                            if (_DEBUG) Log.d(TAG, "getBolb() return empty stream!");
                        }


                        if (customizeData == null)
                        {
                            customizeData = new Bundle();
                        }

                        customizeData.putBundle(module, module_data);
                        if (_DEBUG) Log.d(TAG, "module key :" + module);

                        cur.moveToNext();
                    }
                }

            }
        }
        catch (RemoteException e) {
            if(!TextUtils.isEmpty(e.getMessage())) {
                Log.d(TAG, e.getMessage());
            }
            e.printStackTrace();
            customizeData = null;
        }
        catch (Exception ex) {
            Log.w(TAG, "Quering customization database failed with exception, abort performing customization", ex);
            customizeData = null;
        } finally {
            if (cur != null) {
                try {
                    cur.close();
                }catch (Exception ex) {
                    if(!TextUtils.isEmpty(ex.getMessage())) {
                        Log.e(TAG, ex.getMessage());
                    }
                    ex.printStackTrace();
                }
            }
            if(client != null) {
                client.release();
            }
        }
        return customizeData;
    }

    private static Bundle byteArray2Bundle(byte[] bytes) {
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(bytes, 0, bytes.length);
            p.setDataPosition(0);
            Bundle b = new Bundle();
            b.readFromParcel(p);
            return b;
        } finally {
            p.recycle();
        }
    }


    /**
    * extract customization data from DB data
    * @param module name of module
    * @param function name of function
    * @param set the data set name
    * @param item the customization item
    * */
    private static Bundle getItemData(String module, String function, String set, String item) {
        Bundle ret = null;
        if (module != null)
        {
            Bundle moduleData = sData.getBundle(module);
            if (moduleData != null && !moduleData.isEmpty()) {
                Bundle functionData = moduleData.getBundle(function);
                if (functionData != null && !functionData.isEmpty()) {
                    if ("single".equals(set)) {
                        ret = functionData;
                    } else {
                        ret = functionData.getBundle(set);
                    }
                    if (ret != null && !ret.isEmpty()){
                        String val = ret.getString(item);
                        if (val != null) {
                            ret = new Bundle();
                            ret.putString(item, val);
                        }
                    } else {
                        ret = functionData;
                    }
                }
                else {
                    if (_DEBUG) Log.d(TAG, "function null");
                    ret = moduleData;
                }
            }
            else {
                ret = null;
                Log.d(TAG, "get null module");
            }
        } else {
            ret = sData;
        }
        return ret;
    }
}
