package com.htc.orm.util;

import android.database.Cursor;

import java.util.Iterator;

public class IterableCursor implements Iterable<Cursor> {

    Cursor mCursor;

    public IterableCursor(Cursor cursor) {
        mCursor = cursor;
    }

    public void close() {
        if (!mCursor.isClosed()) {
            mCursor.close();
            mCursor = null;
        }
    }

    private class InnerIterator implements Iterator<Cursor> {

        @Override
        public boolean hasNext() {
            boolean bNext;
            if (mCursor == null) {
                bNext = false;
            } else {
                if (mCursor.isBeforeFirst()) {
                    bNext = mCursor.moveToFirst();
                } else {
                    bNext = mCursor.moveToNext();
                    if (!bNext)
                        mCursor.close();
                }
            }
            return bNext;
        }

        @Override
        public Cursor next() {
            return mCursor;
        }

        @Override
        public void remove() {
            assert (false) : "not impl";
        }

    }

    @Override
    public Iterator<Cursor> iterator() {
        return new InnerIterator();
    }

}
