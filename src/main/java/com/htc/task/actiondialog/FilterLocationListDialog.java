/*
 * Second-level filter dialog for locations. It lists places from the view model's location cursor
 * and pre-checks the id cached in FilterOptionDialog.checkedDialogItem when that cache belongs to
 * this group. A tap caches the tapped id and applies it as the filter mask. The dialog owns the
 * cursor and closes it in release, which both a tap and every dismissal reach.
 */
package com.htc.task.actiondialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.adapter.LocationsDialogAdapter;
import com.htc.task.vm.TaskListViewModel;

public class FilterLocationListDialog extends ActionDialogBase {
    private static final boolean  _DEBUG = Constants._DEBUG;
    TaskListViewModel             mVM;
    int                           mFilterGroup;
    int                           mFilterMask;
    Context                       mContext;
    LocationsDialogAdapter               mAdapter;
    HtcListView                   mListView;
    HtcAlertDialog                mDialog  = null;
    
    Cursor                        mCursor  = null;

    private static final String TAG = "TodoTask";

    public FilterLocationListDialog(Context context, TaskListViewModel vm, int filterGroup) {
        super(context);
        mVM = vm;
        mFilterGroup = filterGroup;
        mContext = context;
        mListView = new HtcListView(mContext);
        mListView.findViewById(R.layout.common_listview);
    }

    protected void onInitDialog(HtcAlertDialog.Builder builder) {

        final Context context = mContext;
        mCursor = mVM.getFilterCursor(R.string.local_nn_location);
        if (mCursor != null) {
        	// The cached value is reused as the checked id only for the same filter group; -1
        	// leaves no row checked.
        	int checkedPositionId = -1;
        	if (mFilterGroup == FilterOptionDialog.checkedDialogItem[0])
        		checkedPositionId = FilterOptionDialog.checkedDialogItem[1];
        	
            mAdapter = new LocationsDialogAdapter(context, mCursor, checkedPositionId);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The list row id serves as the location id; an id beyond int range makes the
                    // string conversion throw NumberFormatException.
                    int locationId = Integer.parseInt(Long.toString(id));
                    FilterOptionDialog.checkedDialogItem[0] = mFilterGroup;
                    FilterOptionDialog.checkedDialogItem[1] = locationId;
                    mFilterMask |= locationId;
                    setFilter();
                    release();
                }
            });

            builder.setView(mListView);
        } else {
            // A null cursor replaces the list with the no_locations message; the title is set in
            // both cases.
            builder.setMessage(R.string.no_locations);
        }
        builder.setTitle(R.string.dialog_title_set_filter_location);

        builder.setNegativeButton(R.string.va_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    protected void onSetDialogCallback(HtcAlertDialog dlg) {
        mDialog = dlg;
    }

    public void onClick(DialogInterface dlg, int which) {
    }

    /**
     * The place filter is set to null alongside the mask, so the chosen location id reaches the
     * view model only through the mask.
     */
    protected void setFilter() {

        mVM.setFilterGroup(mFilterGroup);
        mVM.setFilter(mFilterMask);
        mVM.setPlaceFilter(null, false);
    }

	@Override
	protected void release() {
		// release also runs from onDismiss after this dismiss; the null check after closing keeps
		// the cursor from being closed twice.
		mDialog.dismiss();

        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
		}
	}

}
