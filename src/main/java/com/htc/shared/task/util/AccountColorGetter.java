/*
 * Maps an account id to its colour value read from the AccountColumn provider, keeping one
 * process-wide map of id to colour. The first call, and the first call after
 * setCachedColorIsDirty, loads every row's _id and AccountColor in one query. Ids still missing
 * after that are fetched one at a time through Query and cached as well. The static fields are
 * shared by all callers without locking.
 */
package com.htc.shared.task.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.htc.shared.orm.Query;
import com.htc.shared.task.SharedConstants;
import com.htc.tasklib.columndef.AccountColumn;

import java.util.HashMap;

public class AccountColorGetter {

    private static final String TAG = "AccountColorUtil";
    /**
     * Set by setCachedColorIsDirty and cleared at the start of the next rebuild, so each call to
     * it causes exactly one rebuild.
     */
    private static boolean sCachedColorIsDirty = false;
    private static HashMap<Long, Integer> sCachedColor = null;

    public static int getColorLabelResMainColor(Context context , long accId) {

        if (sCachedColor == null || sCachedColorIsDirty) {
            sCachedColorIsDirty = false;
            // A fresh map replaces the old one, which drops stale ids and any cached zeros.
            sCachedColor = new HashMap<Long, Integer>();
            Cursor cursor = null;
            ContentProviderClient msProvider = null;
            ContentResolver resolver = context.getContentResolver();
            try {
                msProvider = resolver.acquireUnstableContentProviderClient(AccountColumn.CONTENT_URI);
                // With no provider client the map stays empty, and every id then falls through to
                // the single-row lookup below.
                if (msProvider != null) {
                    cursor = msProvider.query(AccountColumn.CONTENT_URI, new String[] {
                                                  "_id", "AccountColor"
                                              }, null, null, null);
                }

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int accountIDIndex = cursor.getColumnIndex("_id");
                        int AccountColorIndex = cursor.getColumnIndex("AccountColor");

                        do {
                            Long AccountID = cursor.getLong(accountIDIndex);
                            Integer AccountColor = cursor.getInt(AccountColorIndex);
                            if (AccountID != null && AccountColor != null) {
                                sCachedColor.put(AccountID, AccountColor);
                            }
                        } while (cursor.moveToNext());
                    }
                }

            } catch (RemoteException e) {
                // A failed bulk query is only logged. The map is kept, possibly empty, and no
                // rebuild happens until the cache is marked dirty again.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Log.d(TAG, e.getMessage());
                }

                e.printStackTrace();

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // The client is released even on failure, so the connection opened by
                // acquireUnstableContentProviderClient does not stay held.
                if ( msProvider != null ) {
                    msProvider.release();
                }
            }
        }

        // Example: if accId 7 is absent from the bulk load and from the provider, id stays 0, the
        // map stores 7 to 0 and a warning is logged. Later calls for 7 return 0 straight from the
        // map with no query.
        if (!sCachedColor.containsKey(accId)) {
            int id = 0;
            Query q = Query.CreateQuery(context, AccountColumn.CONTENT_URI);
            q.filter("_id", "=", accId);
            q.select("AccountColor");

            Cursor cursor = q.safeFetch();
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int AccountColorIndex = cursor.getColumnIndex("AccountColor");
                    Integer color = cursor.getInt(AccountColorIndex);
                    if (color != null) {
                        id = color;
                    }
                } else {
                    if (SharedConstants._DEBUG) {
                        Log.d(TAG, String.format("Can't get account by id : '%d'", accId));
                    }
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            sCachedColor.put(accId, id);
            if (id == 0) {
                Log.w(TAG, String.format("fail to specify color for account: %d", accId));
            }
        }

        // The key is always present at this point, so unboxing never meets a null.
        return sCachedColor.get(accId);
    }

    /**
     * Only marks the cache stale; the reload happens lazily on the next lookup, not here.
     */
    public static void setCachedColorIsDirty() {
        sCachedColorIsDirty = true;
    }
}
