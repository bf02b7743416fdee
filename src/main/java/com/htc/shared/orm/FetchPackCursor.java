package com.htc.shared.orm;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.database.CursorWrapper;

/** A cursor that releases the provider client it was fetched through when it is closed. */
public class FetchPackCursor extends CursorWrapper {
    private ContentProviderClient mClient;

    public FetchPackCursor(ContentProviderClient client, Cursor cursor) {
        super(cursor);
        mClient = client;
    }

    @Override
    public void close() {
        super.close();
        if (mClient != null) {
            mClient.release();
            mClient = null;
        }
    }
}
