/*
 * Second-level filter dialog for groups whose options are plain strings, such as due date or
 * priority. It titles the dialog by group and shows the view model's option strings as a
 * single-choice list. On a choice it caches the index in FilterOptionDialog.checkedDialogItem and
 * pushes group and mask to the view model. It holds no cursor, so release has nothing to free.
 */
package com.htc.task.actiondialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.vm.TaskListViewModel;

public class FilterItemListDialog extends ActionDialogBase {
    private static final boolean  _DEBUG = Constants._DEBUG;
    TaskListViewModel             mVM;
    String[]                      mFilterItem;
    int                           mFilterGroup;
    int                           mFilterMask;
    int[]                         FILTER_RES_OPTION;
    Resources                     res;
    Context                       mContext;
    HtcAlertDialog                mDialog  = null;

    private static final String TAG = "TodoTask";

    public FilterItemListDialog(Context context, TaskListViewModel vm, int filterGroup) {
        super(context);
        mContext = context;
        mVM = vm;
        mFilterGroup = filterGroup;
    }

    protected void onInitDialog(HtcAlertDialog.Builder builder) {

        final Context context = mContext;

        res = context.getResources();

        // A group outside these four cases leaves the dialog without a title.
        switch (mFilterGroup) {

            case R.string.local_nn_people:
                builder.setTitle(R.string.dialog_title_set_filter_people);
                break;
            case R.string.local_nn_location:
                builder.setTitle(R.string.dialog_title_set_filter_location);
                break;
            case R.string.filter_priority:
                builder.setTitle(R.string.dialog_title_set_filter_priority);
                break;
            case R.string.filter_due:
                builder.setTitle(R.string.dialog_title_set_filter_due);
                break;
        }

        if (_DEBUG)
            Log.d(TAG, "filter " + mVM.getFilterGroup());

        mFilterItem = mVM.getFilterOptions(mFilterGroup);
        
        // The earlier index is pre-checked only when the cache belongs to this group; -1 shows no
        // row checked.
        if (mFilterGroup == FilterOptionDialog.checkedDialogItem[0])
        	builder.setSingleChoiceItems(mFilterItem, FilterOptionDialog.checkedDialogItem[1], this);
        else
        	builder.setSingleChoiceItems(mFilterItem, -1, this);

        builder.setNegativeButton(R.string.va_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    protected void onSetDialogCallback(HtcAlertDialog dlg) {
        mDialog = dlg;
    }

    /**
     * which is the tapped row's position in mFilterItem, so the cache and the mask hold a list
     * index, not a resource id; on the first tap mFilterMask goes from 0 to that index.
     */
    public void onClick(DialogInterface dialog, int which) {
        FilterOptionDialog.checkedDialogItem[0] = mFilterGroup;
        FilterOptionDialog.checkedDialogItem[1] = which;
        mFilterMask |= which;
        setFilter();
        // Dismissal reaches the base onDismiss, which calls the empty release.
        dialog.dismiss();
    }

    protected void setFilter() {
        mVM.setFilterGroup(mFilterGroup);
        mVM.setFilter(mFilterMask);
        mVM.setPlaceFilter(null, false);
    }

	@Override
	protected void release() {
		
	}
}
