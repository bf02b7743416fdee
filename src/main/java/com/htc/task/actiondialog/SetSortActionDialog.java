/*
 * Shows the sort orders offered for the current account as a single-choice list with the current
 * order already checked; tapping one sets that order on the view model and closes the dialog.
 */
package com.htc.task.actiondialog;

import android.content.Context;
import android.content.DialogInterface;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.task.R;
import com.htc.task.vm.TaskListViewModel;

public class SetSortActionDialog extends ActionDialogBase {
	TaskListViewModel mVM;

	public SetSortActionDialog(Context context, TaskListViewModel vm) {
		super(context);
		mVM = vm;
	}

	@Override
	protected void release() {

	}

	@Override
	protected void onInitDialog(HtcAlertDialog.Builder builder) {
		builder.setTitle(R.string.local_nn_sort_by);

		String[] options = mVM.getOrderByOptionsBasedOnAccount();

		int orderIdx = mVM.getOrderByIndex();

		// orderIdx must index into options; e.g. 1 pre-checks the second entry.
		builder.setSingleChoiceItems(options, orderIdx, this);
	}

    @Override
    protected void onSetDialogCallback(HtcAlertDialog db) {

    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the index of the tapped entry in the options array from onInitDialog.
		mVM.setOrderBy(which);
		dialog.dismiss();
	}

}
