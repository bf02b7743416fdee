/*
 * Maps small color indices to packed int colors and hands out colors for task accounts. A static
 * block reads the system customization value sku_id; if it equals SKU_ID_KDDI, sIsKDDI selects the
 * alternate index table and COLORINDEX_FIRST_GOOGLE becomes 9. getAllColorList turns the using row
 * of the chosen table into colors, getAvaliableColorList drops those already stored in the account
 * provider's AccountColor column, and getUnusedAccountColor picks from what is left.
 * upgradeAccountColor rewrites stored colors in ascending _id order and then marks
 * AccountColorGetter's cached colors dirty.
 */
package com.htc.task.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.htc.lib0.customization.HtcWrapCustomizationManager;
import com.htc.lib0.customization.HtcWrapCustomizationReader;
import com.htc.orm.ORMException;
import com.htc.shared.task.util.AccountColorGetter;
import com.htc.task.Constants;
import com.htc.task.dm.Account;
import com.htc.task.sm.LocalTaskSource;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountColorUtil {
    private static final String TAG = "AccountColorUtil";
    /**
     * Keys are color indices 0 to 21 and values are the packed colors returned by
     * getColorByColorIndex; the second static block fills it.
     */
    private static final HashMap<Integer, Integer> COLOR_MAP = new HashMap<Integer, Integer>();
    /**
     * Only row COLOR_USING is read here; it is the order in which colors are offered, read back to
     * front. Neither row's using list contains index 1, the default COLORINDEX_FIRST_GOOGLE, so
     * that color is never offered by getAllColorList.
     */
    private static final int[][] ACCOUNT_COLOR_INDEX = {
                                                {13, 1, 4, 5, 8},
                                                {19, 12, 2, 6, 14, 16, 7, 11, 3, 17, 20, 15, 21, 18, 9, 10}};

    /**
     * Same layout for sIsKDDI builds; the first-Google index 9 sits in the first row, and the
     * using row has 13 entries instead of 16.
     */
    private static final int[][] ACCOUNT_COLOR_INDEX_KDDI = {
                                                {13, 9, 4, 5, 8},
                                                {19, 12, 2, 6, 14, 7, 11, 3, 17, 20, 21, 18, 10}};

    public static final int COLORINDEX_LOCAL = 0;
    /**
     * Not final because the first static block changes it to 9 on sIsKDDI builds;
     * getUnusedAccountColor and upgradeAccountColor read it.
     */
    public static int COLORINDEX_FIRST_GOOGLE = 1;

    private static final int COLOR_RESERVED = 0;
    private static final int COLOR_USING = 1;

    public final static int SKU_ID_KDDI = 31;

    /**
     * Decided once during class initialisation and left false when no customization reader is
     * available.
     */
    public static boolean sIsKDDI = false;
    static {
        HtcWrapCustomizationManager customizationManager = new HtcWrapCustomizationManager();
        HtcWrapCustomizationReader customizationReader = customizationManager.getCustomizationReader("System",
                1, false);

        if (customizationReader != null) {
            // The default 0 is returned when the key is absent; the null check keeps the
            // comparison from unboxing null.
            Integer skuId = customizationReader.readInteger("sku_id", 0);
            sIsKDDI = (skuId != null && skuId == SKU_ID_KDDI);
            if (sIsKDDI){
                COLORINDEX_FIRST_GOOGLE = 9;
                Log.i(TAG , "This is KDDI's rom!");
            }
        }
    }

    static{
        COLOR_MAP.put(1, -41667);
        COLOR_MAP.put(2, -13058064);
        COLOR_MAP.put(3, -7812097);
        COLOR_MAP.put(4, -7903544);
        COLOR_MAP.put(5, -11622544);
        COLOR_MAP.put(6, -12726100);
        COLOR_MAP.put(7, -13721802);
        COLOR_MAP.put(8, -14789953);
        COLOR_MAP.put(9, -15626345);
        COLOR_MAP.put(10, -6844891);
        COLOR_MAP.put(11, -2899453);
        COLOR_MAP.put(12, -489919);
        COLOR_MAP.put(13, -16742709);
        COLOR_MAP.put(14, -414335);
        COLOR_MAP.put(15, -303507);
        COLOR_MAP.put(16, -1239973);
        COLOR_MAP.put(17, -4969938);
        COLOR_MAP.put(18, -4109131);
        COLOR_MAP.put(19, -1406482);
        COLOR_MAP.put(20, -6399685);
        COLOR_MAP.put(21, -3566753);
        // Index 0 is the local account's color and also the fallback once every color in the using
        // row is taken.
        COLOR_MAP.put(COLORINDEX_LOCAL, -614376);
    }

    public static int getColorLabelResMainColor(Context mContext, long mAccountID){
        return AccountColorGetter.getColorLabelResMainColor(mContext, mAccountID);
    }

    /**
     * Notice: the return list is reverse of ACCOUNT_COLOR_INDEX
     */
    public static ArrayList<Integer> getAllColorList(Context context) {
        // Example on a default build: the using row is 19, 12, 2, ... 9, 10, and the list built
        // below starts with the colors of 10, 9, 18 and ends with the color of 19.
        int[][] usingAccountColors = sIsKDDI ? ACCOUNT_COLOR_INDEX_KDDI : ACCOUNT_COLOR_INDEX;
        ArrayList<Integer> mAllAvailColors = new ArrayList<Integer>(usingAccountColors[COLOR_USING].length);

        for(int i: usingAccountColors[COLOR_USING]) {
            // Inserting each color at position 0 is what reverses the row order.
            mAllAvailColors.add(0, COLOR_MAP.get(i));
        }

        return mAllAvailColors;
    }

    public static ArrayList<Integer> getAvaliableColorList(Context context) {
        ArrayList<Integer> mAllAvailColors = getAllColorList(context);

        ContentResolver cr = context.getContentResolver();
        ContentProviderClient cp = null;
        Cursor c = null;
        try {
            // The client is released in the finally block whether or not the query throws.
            cp = cr.acquireUnstableContentProviderClient(Account.CONTENT_URI);
            c = cp.query(Account.CONTENT_URI, new String[] { "AccountColor" }, null, null, null);
        } catch (RemoteException e){
            // After a RemoteException the cursor stays null, so every color from getAllColorList
            // is returned.
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.d(TAG, e.getMessage());
            }
            e.printStackTrace();
        } finally{
            if (cp != null) {
                cp.release();
                cp = null;
            }
        }

        if (c != null && c.moveToFirst()) {
            int indexColumn = c.getColumnIndex("AccountColor");
            do{
                int accountColor = c.getInt(indexColumn);
                // Each stored color removes at most one matching entry, and a color not in the
                // list, such as the local color, removes nothing; the break right after remove
                // keeps the index loop from running on with shifted positions.
                for (int i = 0; i < mAllAvailColors.size(); i++) {
                    int color = mAllAvailColors.get(i);
                    if (color == accountColor) {
                        mAllAvailColors.remove(i);
                        break;
                    }
                }
            }while(c.moveToNext());
        }

        if(c != null && !c.isClosed()) {
            c.close();
        }

        return mAllAvailColors;
    }

    /**
     * Decides the color for an account being added, based on whether a com.google account already
     * exists.
     */
    public static int getUnusedAccountColor(Context context) {
        int resultColor = -1;
        ArrayList<Integer> mAllAvailColors = getAvaliableColorList(context);

        // Only the existence of a com.google account matters here, so just _id is selected and
        // only the row count is read.
        com.htc.shared.orm.Query q = com.htc.task.dm.Account.all(context);
        q.select("_id");
        q.filter("accountType", "=", "com.google");
        boolean hasGoogleAccount = false;
        Cursor c = q.fetch();
        if(c != null && c.getCount() > 0) {
            hasGoogleAccount = true;
        }

        // Example on a default build: with no com.google account the color of index 1 is returned;
        // with one and no stored colors, the first available entry, the color of index 10, is
        // returned; once all 16 using colors are stored, the local color is returned.
        if(hasGoogleAccount) {
            if(mAllAvailColors.size() > 0) {
                resultColor = mAllAvailColors.get(0);
            }else {
                resultColor = COLOR_MAP.get(COLORINDEX_LOCAL);
            }
        }else {
            resultColor = COLOR_MAP.get(COLORINDEX_FIRST_GOOGLE);
        }


        if(c != null && !c.isClosed()) {
            c.close();
        }

        return resultColor;

    }

    /**
     * An index with no entry makes get return null, and unboxing it to int throws
     * NullPointerException.
     */
    public static int getColorByColorIndex(Integer ColorIndex) {
        return COLOR_MAP.get(ColorIndex);
    }

    /**
     * Reassigns colors from scratch rather than keeping stored ones; localOnly skips the
     * com.google accounts, but the local account is always reset.
     */
    public static void upgradeAccountColor(Context context, boolean localOnly) {
        if (!localOnly) {
            com.htc.shared.orm.Query q = com.htc.task.dm.Account.all(context);
            q.filter("accountType", "=", "com.google");
            q.orderBy("_id", "ASC");
            com.htc.task.dm.Account[] accounts = QueryHelper.fetch(context, q, com.htc.task.dm.Account.class);

            if (accounts != null && accounts.length > 0) {
                ArrayList<Integer> mAllAvailColors = getAllColorList(context);
                // The first com.google account by _id gets the first-Google color, which the using
                // list never contains, so later accounts cannot repeat it.
                int newColorIndex = COLORINDEX_FIRST_GOOGLE;
                int newColor = COLOR_MAP.get(newColorIndex);

                com.htc.task.dm.Account a = null;
                // Example on a default build with three accounts: the first gets index 1, the
                // second index 10 and the third index 9. From the eighteenth account on, the list
                // is empty and the local color is used.
                for(int i=0; i<accounts.length; i++) {
                    a = accounts[i];
                    if(i==0) {
                        a.mAccountColor = newColor;
                    } else {
                        if(mAllAvailColors.size() > 0) {
                            newColor = mAllAvailColors.get(0);
                            a.mAccountColor = newColor;
                            mAllAvailColors.remove(0);
                        }else {
                            newColor = COLOR_MAP.get(COLORINDEX_LOCAL);
                            a.mAccountColor = newColor;
                        }
                    }
                    // A failed put is printed only in debug builds and the loop goes on; the color
                    // has already been removed from the list, so no later account receives it.
                    try {
                        a.put();
                    } catch (ORMException e) {
                        if(Constants._DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        com.htc.shared.orm.Query q = com.htc.task.dm.Account.all(context);
        // Only the local account with the lowest _id is given the COLORINDEX_LOCAL color.
        q.filter("accountType", "=", LocalTaskSource.getAccountType());
        q.orderBy("_id", "ASC");
        com.htc.task.dm.Account a = QueryHelper.fetchOne(context, q, com.htc.task.dm.Account.class);
        if(a != null) {
            a.mAccountColor = COLOR_MAP.get(COLORINDEX_LOCAL);
            try {
                a.put();
            } catch (ORMException e) {
                if(Constants._DEBUG) {
                    e.printStackTrace();
                }
            }
        }

        // Runs even when no account was found or written.
        AccountColorGetter.setCachedColorIsDirty();
    }
}
