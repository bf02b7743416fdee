/*
 * First-level filter dialog: it builds the list of filter groups, adding people and location only
 * when the database has attendees or placed tasks. It shows that list as a single choice, then
 * either clears the filter or opens the matching second-level dialog. The static checkedItem and
 * checkedDialogItem outlive each instance and are shared with the attendee, location and item
 * dialogs, so the last choice is kept for the process.
 */
package com.htc.task.actiondialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.shared.orm.Query;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.dm.Attendee;
import com.htc.task.dm.TodoTask;
import com.htc.task.util.QueryHelper;
import com.htc.task.vm.TaskListViewModel;

public class FilterOptionDialog extends ActionDialogBase {
    private static final boolean   _DEBUG = Constants._DEBUG;
    TaskListViewModel              mVM;
    int                            mFilterGroup   = 0;
    Resources                      res;
    HtcAlertDialog                 mDialog        = null;
    private boolean                mHasLocation   = false;
    private boolean                mHasAttendee   = false;
    int[]                          FILTER_RES_OPTION;
    Context                        mContext;
    static int                     checkedItem    = 0;
    /**
     * Slot 0 holds the group id of the last choice and slot 1 the index or row id chosen within
     * it; -1 marks no choice.
     */
    static int[]                   checkedDialogItem = {-1,-1};  // Cache the selected filter group and item

    private static final String TAG = "TodoTask";

    public FilterOptionDialog(Context context, TaskListViewModel vm) {
        super(context);
        mContext = context;
        mVM = vm;
        // Must run before the inserts below, which read the two flags it sets.
        checkLocationAndAttendee();
        FILTER_RES_OPTION = new int[] {
                R.string.local_st_none, R.string.filter_due, R.string.filter_priority, R.string.filter_reminder
        };

        if (mHasAttendee)
            insertOption(R.string.local_nn_people, 3);

        // Both inserts use position 3, so location lands before people: {none, due, priority,
        // reminder} becomes {none, due, priority, location, people, reminder}, and reminder stays
        // last.
        if (mHasLocation)
            insertOption(R.string.local_nn_location, 3);
    }

    /*********************************************
     * Insert new option into option list
     * 
     * @param insertStringId - Id of inserted option
     * @param insertLocation - The position where the option inserted at
     *********************************************/
    private void insertOption(int insertStringId, int insertLocation) {
        // Copies the entries before insertLocation, puts the new id there, and shifts the rest up
        // by one; insertLocation equal to the old length appends.
        int[] newOption = new int[FILTER_RES_OPTION.length + 1];
        for (int i = 0; i < insertLocation; i++) {
            newOption[i] = FILTER_RES_OPTION[i];
        }
        newOption[insertLocation] = insertStringId;
        if (insertLocation + 1 < newOption.length) {
            for (int i = insertLocation + 1; i < newOption.length; i++)
                newOption[i] = FILTER_RES_OPTION[i - 1];
        }
        FILTER_RES_OPTION = newOption;
    }

    /******************************************************
     * To check if tasks have location or attendee Those who has location will
     * show "Location", while who has attendee shows "People"
     ******************************************************/
    private void checkLocationAndAttendee() {
        // Location requires Constants.hasGoogleMap and at least one non-deleted task with a
        // PlaceId; people requires any attendee row. A null or empty fetch counts as none.
        mHasLocation = false;
        // Check if tasks have location
        if (Constants.hasGoogleMap(mContext)) {
            Query q = TodoTask.all(mContext);
            q.filter("PlaceId", "IS NOT", "NULL");
            q.filter("IsDeleted", "<>", 1);
            TodoTask[] tasks = QueryHelper.fetch(mContext, q, TodoTask.class);
            if (tasks != null && tasks.length > 0)
                mHasLocation = true;
        }

        // Check if attendee exist
        Query qa = Attendee.all(mContext);
        Attendee[] attendees = QueryHelper.fetch(mContext, qa, Attendee.class);
        if (attendees != null && attendees.length > 0)
            mHasAttendee = true;
        else
            mHasAttendee = false;
    }

    protected void onInitDialog(HtcAlertDialog.Builder builder) {

        final Context context = mContext;
        builder.setTitle(R.string.dialog_title_set_filter);

        res = context.getResources();
        String[] options;
        checkedItem = 0;
        // Reminder, always last, is listed only while it is the active group; otherwise the last
        // entry is dropped. With the four base options and group filter_due, three rows appear and
        // row 1 is checked.
        if (mVM.getFilterGroup() == R.string.filter_reminder) {
            options = new String[FILTER_RES_OPTION.length];
            int checkedId;
            checkedId = mVM.getFilterGroup();
            // An active place filter checks the location row; if the checked id is not in the
            // list, row 0 stays checked.
            if (mVM.getPlaceFilter() != null)
                checkedId = R.string.local_nn_location;
            for (int i = 0, j = 0; i < FILTER_RES_OPTION.length; i++) {

                options[j++] = res.getString(FILTER_RES_OPTION[i]);
                if (FILTER_RES_OPTION[i] == checkedId)
                    checkedItem = i;
            }
        } else {
            options = new String[FILTER_RES_OPTION.length - 1];
            int checkedId;
            checkedId = mVM.getFilterGroup();
            if (mVM.getPlaceFilter() != null)
                checkedId = R.string.local_nn_location;
            for (int i = 0, j = 0; i < FILTER_RES_OPTION.length - 1; i++) {

                options[j++] = res.getString(FILTER_RES_OPTION[i]);
                if (FILTER_RES_OPTION[i] == checkedId)
                    checkedItem = i;
            }
        }

        builder.setSingleChoiceItems(options, checkedItem, this);
        builder.setNegativeButton(R.string.va_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    protected void onSetDialogCallback(HtcAlertDialog dlg) {
        mDialog = dlg;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {

        checkedItem = which;
        // mFilterGroup starts at 0, so on the first click it becomes exactly the chosen option's
        // resource id, which the switch matches.
        mFilterGroup |= FILTER_RES_OPTION[which];
        mVM.getFilterOptions(mFilterGroup);

        switch (mFilterGroup) {
            case R.string.local_nn_people:
                new FilterAttendeeListDialog(mContext, mVM, mFilterGroup).execute();
                break;
            case R.string.local_nn_location:
                new FilterLocationListDialog(mContext, mVM, mFilterGroup).execute();
                break;
            case R.string.local_st_none:
            case R.string.filter_reminder:
                setFiltergroup();
                // A mask of -1, cleared options and no place filter reset filtering; only slot 0
                // of the cache is updated, and slot 1 keeps its old value.
                mVM.setFilter(-1);
                mVM.clearFilterOptions();
                mVM.setPlaceFilter(null, false);
                checkedDialogItem[0] = mFilterGroup;
                break;
            default:
                new FilterItemListDialog(mContext, mVM, mFilterGroup).execute();
                break;
        }
        dlg.dismiss();
    }

    protected void setFiltergroup() {
        mVM.setFilterGroup(mFilterGroup);
    }

	@Override
	protected void release() {
		
	}
}
