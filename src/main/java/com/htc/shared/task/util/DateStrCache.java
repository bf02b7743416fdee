/*
 * Caches formatted date strings keyed by millisecond timestamp, and maps timestamps to relative
 * due labels measured from the start of today. It remembers the settings the strings were built
 * under: today's start, the default locale's display name and the system date format.
 * resetCacheIfNecessary drops the map when any of these changes, so callers call it before reading
 * to avoid stale day or format strings. getDateStringFromCursor can pre-fill the map, and
 * importFromOtherDateStrCache merges in another cache built under the same settings.
 */
package com.htc.shared.task.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.htc.shared.task.SharedConstants;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class DateStrCache {
    private static final boolean _DEBUG = SharedConstants._DEBUG;
    private static final String TAG = "DateStrCache";

    /**
     * Held softly so the garbage collector may discard the strings under memory pressure; getStr
     * then builds a new empty map.
     */
    private SoftReference<HashMap<Long, String>> mDateStrMap = null;
    private boolean mIsBaseOnUTC = true;
    private String mCurrentLocaleName;
    private long mTodayBeginMillis = 0;
    private String mCurrentDateFormat;// *Date Formate: yyyy/MM/dd,dd/MM/yyyy*

    /**
     * Create by preset "this" value
     * @param isBaseOnUTC base on UTC or local time
     */
    public DateStrCache(boolean isBaseOnUTC, Context context) {
        mIsBaseOnUTC = isBaseOnUTC;
        mCurrentLocaleName = Locale.getDefault().getDisplayName();
        // Null when the system date-format setting has never been set.
        mCurrentDateFormat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        resetTodayBeginMillisIfNecessary();
        resetCache();
    }

    public DateStrCache(DateStrCache source) {
        mIsBaseOnUTC = source.mIsBaseOnUTC;
        mCurrentLocaleName = source.mCurrentLocaleName;
        mTodayBeginMillis = source.mTodayBeginMillis;
        mCurrentDateFormat = source.mCurrentDateFormat;
        // The new SoftReference points at the same HashMap, so both caches share entries until one
        // of them replaces its map.
        mDateStrMap = new SoftReference<HashMap<Long, String>>(source.mDateStrMap.get());
    }

    /**
     * this function will check current environment and change the DateStrCache
     * base on current environment if necessary
     */
    public boolean resetCacheIfNecessary(Context context) {
        // Each of the three checks below runs even if an earlier one already asked for a reset, so
        // every stored setting is brought up to date.
        boolean isReset = false;

        // check date and time
        isReset = resetTodayBeginMillisIfNecessary();

        // check if locale change
        String localeName = Locale.getDefault().getDisplayName();
        if (!mCurrentLocaleName.equals(localeName)) {
            if (_DEBUG) Log.d(TAG, "DateStrCache locale changed");
            mCurrentLocaleName = localeName;
            isReset = true;
        }

        // Check Date format
        String dateFormat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        // A null stored format is compared like any other value, so setting or clearing the format
        // is detected here.
        if (!TextUtils.equals(mCurrentDateFormat, dateFormat)) {
            if (_DEBUG) Log.d(TAG, "DateStrCache dateFormat changed");
            mCurrentDateFormat = dateFormat;
            isReset = true;
        }

        // reset if necessary
        if (isReset) {
            if (_DEBUG) Log.d(TAG, "DateStrCache reset");
            resetCache();
        }
        return isReset;
    }

    private void resetCache() {
        mDateStrMap = new SoftReference<HashMap<Long , String>>(null);
    }

    private boolean resetTodayBeginMillisIfNecessary() {
        final long millis = getTodayBeginMillis(mIsBaseOnUTC);
        return setTodayBeginMillisIfNecessary(millis);
    }

    private boolean setTodayBeginMillisIfNecessary(long todayBeginMillis) {
        final boolean isChanged = mTodayBeginMillis != todayBeginMillis;
        if (isChanged) {
            if (_DEBUG) Log.d (TAG, "DateStrCacheToday today begin millis is changed from " + mTodayBeginMillis + " to " + todayBeginMillis);
            mTodayBeginMillis = todayBeginMillis;
        }
        return isChanged;
    }

    /**
     * The offset is converted to seconds by truncating division. Example: today's start plus
     * 90,000,000 ms gives 90,000 s, which returns the tomorrow id. An offset of -500 ms truncates
     * to 0 and is read as today.
     */
    public int getResId(long millis, Context context) {
        return DueDateStringConverter.getDueDateStringIdByOffset((millis-mTodayBeginMillis)/1000L, context);
    }

    public String getStr(long millis, Context context) {

        String str = null;
        HashMap<Long, String> dateStrMap = mDateStrMap.get();
        if (dateStrMap == null) {
            dateStrMap = new HashMap<Long, String>();
            mDateStrMap = new SoftReference<HashMap<Long, String>>(dateStrMap);
        }

        if (dateStrMap.containsKey(millis)) {
            str = dateStrMap.get(millis);
        } else {
            str = DueDateStringConverter.convertTimeToString(millis, false, context);
            // Failed conversions are not stored, so an empty result is retried on the next call
            // for the same timestamp.
            if (TextUtils.isEmpty(str)) {
                Log.d(TAG, "Can't convert " + millis + " to correct date string");
            } else {
                dateStrMap.put(millis, str);
            }
        }
        return str;
    }

    /**
     * The fields are zeroed in the default time zone and the zone is switched to UTC before the
     * time is computed. With UTC, the result is therefore midnight UTC of the local calendar date.
     */
    private static long getTodayBeginMillis(boolean isBasedOnUTC) {
        // get current begin millis
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (isBasedOnUTC) {
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        long millis = cal.getTimeInMillis();
        if (_DEBUG) Log.d(TAG, "Based on UTC is " + isBasedOnUTC + ", today begin millis is " + millis);
        return millis;
    }

    public void getDateStringFromCursor(Cursor c, Context context) {
        if (c == null || c.isClosed() || c.getCount() <= 0 || !c.moveToFirst()) {
            return;
        }

        final int dueDateIndex = c.getColumnIndex("DueDate");
        do {
            Long dueDateLong = c.getLong(dueDateIndex);
            if (dueDateLong != null) {
                // DueDate values are taken as seconds and scaled by 1000 to match the millisecond
                // keys used by getStr.
                getStr(dueDateLong * 1000, context);
            }
        } while (c.moveToNext());
    }

    /**
     * A null argument, or any null setting on this side, counts as a different format.
     */
    private boolean isSameDateFormat(DateStrCache dateStrCache) {
        return dateStrCache != null &&
               mCurrentLocaleName != null &&
               mCurrentDateFormat != null &&
               mIsBaseOnUTC == dateStrCache.mIsBaseOnUTC &&
               mTodayBeginMillis == dateStrCache.mTodayBeginMillis &&
               mCurrentLocaleName.equals(dateStrCache.mCurrentLocaleName) &&
               mCurrentDateFormat.equals(dateStrCache.mCurrentDateFormat);
    }

    public void importFromOtherDateStrCache(DateStrCache dateStrCache, Context context) {
        // The source is refreshed first, which may clear its map. Merging happens only if the
        // source needed no reset and matches this cache's stored settings, and those stored
        // settings are not refreshed here.
        if (dateStrCache != null && !dateStrCache.resetCacheIfNecessary(context) && isSameDateFormat(dateStrCache)) {
            if (dateStrCache.mDateStrMap != null && dateStrCache.mDateStrMap.get() != null) {
                HashMap<Long, String> newMap = dateStrCache.mDateStrMap.get();
                if (mDateStrMap != null && mDateStrMap.get() != null) {
                    HashMap<Long, String> oriMap = mDateStrMap.get();
                    // putAll lets the source's string win for a timestamp present in both maps.
                    oriMap.putAll(newMap);
                } else {
                    // The source map is copied here, so unlike the copy constructor the two caches
                    // do not share it.
                    HashMap<Long, String> oriMap = new HashMap<Long, String>(newMap);
                    mDateStrMap = new SoftReference<HashMap<Long, String>>(oriMap);
                }
                if (_DEBUG) Log.i(TAG, "importFromOtherDateStrCache success");
            }
        }
    }
}
