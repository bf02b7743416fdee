/*
 * Exposes a list of Bundles as a read-only Cursor. Each inserted Bundle is one row, and each
 * column index maps to a key name in the column array. AbstractCursor moves mPos, and every getter
 * reads the current row's Bundle by that key.
 */
package com.htc.shared.task.util;

import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;

import java.util.Vector;

public class BundleCursor extends AbstractCursor
{

    Vector<Bundle> mExtras;
    String[] mColumnNames;

    /**
     * Only the column names are copied; no rows are taken from the master cursor.
     */
    public BundleCursor(Cursor masterCursor) {
        super();
        mExtras = new Vector<Bundle>();
        mColumnNames = masterCursor.getColumnNames().clone();
    }

    public BundleCursor(String[] columns) {
        super();

        mExtras = new Vector<Bundle>();
        mColumnNames = columns.clone();
    }

    public void Insert(Bundle b) {
        mExtras.add(b);
    }

    @Override
    public int getColumnIndex(String columnName)
    {
        // An unknown name returns -1.
        int ret = 0;
        for (String c : mColumnNames) {
            if (c.equals(columnName)) {
                return ret;
            }
            ret += 1;
        }

        return -1;
    }

    @Override
    public String[] getColumnNames()
    {
        return mColumnNames;
    }

    @Override
    public int getCount()
    {
        return mExtras.size();
    }

    @Override
    public double getDouble(int column)
    {
        Bundle b = mExtras.get(mPos);
        return b.getDouble(mColumnNames[column]);
    }

    @Override
    public float getFloat(int column)
    {
        Bundle b = mExtras.get(mPos);
        return b.getFloat(mColumnNames[column]);
    }

    @Override
    public int getInt(int column)
    {
        Bundle b = mExtras.get(mPos);
        return b.getInt(mColumnNames[column]);
    }

    @Override
    public long getLong(int column)
    {
        Bundle b = mExtras.get(mPos);
        // A key missing from the row's Bundle yields Bundle's default of 0 rather than an error.
        return b.getLong(mColumnNames[column]);
    }

    @Override
    public short getShort(int column)
    {
        Bundle b = mExtras.get(mPos);
        return b.getShort(mColumnNames[column]);
    }

    @Override
    public String getString(int column)
    {
        Bundle b = mExtras.get(mPos);
        // Any stored value type is accepted and turned into text with toString; a missing key
        // gives null.
        Object obj = b.get(mColumnNames[column]);
        return obj != null ? obj.toString() : null;
    }

    @Override
    public boolean isNull(int column)
    {
        Bundle b = mExtras.get(mPos);
        return b.get(mColumnNames[column]) == null;
    }

}
