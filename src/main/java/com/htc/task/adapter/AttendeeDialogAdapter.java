/*
 * Keeps the _id of every row of its cursor in mAttendeeIdList, together with an item id passed in
 * at construction. The list is filled in the constructor and rebuilt whenever changeCursor
 * receives a different cursor.
 */
package com.htc.task.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.htc.task.R;

import java.util.ArrayList;

public class AttendeeDialogAdapter extends CursorAdapter {
    private int mLayoutRes; // unused in this adapter
    int defaultAvatarIconId = R.drawable.icon_category_photo;
    ArrayList<Long> mAttendeeIdList;
    int mSelectItemId;
    
    public AttendeeDialogAdapter(Context context, Cursor c, int res, int id) {
        super(context, c, true);
        mLayoutRes = res;
        mSelectItemId = id;
        setList(c);
    }
    public AttendeeDialogAdapter(Context context, Cursor c, int id) {
        this(context, c, 0, id);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        return null;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // The list is rebuilt before the base class swaps cursors; passing the current cursor
        // again leaves it untouched.
        if(cursor != getCursor())
            setList(cursor);
        super.changeCursor(cursor);
    }
    
    private void setList(Cursor cursor)
    {
        // A null cursor keeps the previous list, which is still null if none was ever built.
        if(cursor == null)
            return;
        // Walking the rows leaves the cursor after its last row, and the _id column is looked up
        // again for each row.
        if(cursor.moveToFirst() && cursor.getCount() > 0)
        {
            mAttendeeIdList = new ArrayList<Long>(cursor.getCount());
            while(!cursor.isAfterLast()) {
                long temp = cursor.getLong(cursor.getColumnIndex("_id"));
                mAttendeeIdList.add(temp);
                cursor.moveToNext();
            }
        }
        else
            mAttendeeIdList = new ArrayList<Long>();
    }


    public void release() {
        super.changeCursor(null);
    }
}
