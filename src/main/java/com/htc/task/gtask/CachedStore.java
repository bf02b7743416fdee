package com.htc.task.gtask;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;

/**
 * Per-account store of the sync state: the sync point (updatedMin) of each remote list,
 * the "synckey" that tells the default list is mapped, and the OAuth token of the account.
 */
public class CachedStore {
    static final String TAG = CachedStore.class.getSimpleName();

    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/tasks";

    private final Context mContext;
    private final String mAccountName;
    private final SharedPreferences mPrefs;

    public CachedStore(Context context, String accountName) {
        mContext = context.getApplicationContext();
        mAccountName = accountName;
        mPrefs = mContext.getSharedPreferences("com.htc.gtask_cache_" + Uri.encode(accountName),
                Context.MODE_PRIVATE);
    }

    /**
     * @return the OAuth token of the account, or null if none can be had
     */
    public String getAuthToken() {
        try {
            return GoogleAuthUtil.getToken(mContext, mAccountName, SCOPE);
        } catch (GoogleAuthException e) {
            if (Constants._DEBUG)
                Log.w("MyGoogleTaskPlugin", TAG + " getAuthToken: " + e.toString());
        } catch (IOException e) {
            if (Constants._DEBUG)
                Log.w("MyGoogleTaskPlugin", TAG + " getAuthToken: " + e.toString());
        }
        return null;
    }

    public String getValue(String key) {
        return mPrefs.getString(key, null);
    }

    public void setValue(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void clear() {
        mPrefs.edit().clear().apply();
    }
}
