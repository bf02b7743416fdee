/*
 * Lets a for-each loop walk the rows of one Android Cursor. Each hasNext call advances the shared
 * cursor and caches whether a row exists, and next returns that same cursor positioned on the row.
 * The cursor is closed once no row remains.
 */
package com.htc.orm.util;

import android.database.Cursor;

import java.util.Iterator;

public class IterableCursor implements Iterable<Cursor> {

    Cursor mCursor;

    public IterableCursor(Cursor cursor) {
        mCursor = cursor;
    }

    public void close() {
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
            mCursor = null;
        }
    }

    private class InnerIterator implements Iterator<Cursor> {

        private boolean mPeeked;
        private boolean mPeekedNext;

        @Override
        public boolean hasNext() {
            if (mPeeked)
                return mPeekedNext;
            boolean bNext;
            if (mCursor == null) {
                bNext = false;
            } else {
                // Iteration starts at the first row only if the cursor is still before it; a
                // cursor already on a row resumes after that row, skipping it.
                if (mCursor.isBeforeFirst()) {
                    bNext = mCursor.moveToFirst();
                    if (!bNext)
                        mCursor.close();
                } else {
                    bNext = mCursor.moveToNext();
                    if (!bNext)
                        mCursor.close();
                }
            }
            mPeeked = true;
            mPeekedNext = bNext;
            return bNext;
        }

        @Override
        public Cursor next() {
            mPeeked = false;
            // Returns the same Cursor each time, so read its columns before calling hasNext again,
            // which moves it.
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
