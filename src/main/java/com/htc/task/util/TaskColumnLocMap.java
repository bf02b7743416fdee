/*
 * Maps a task column to the string resource of its label, for the field rows of the editor and
 * the detail view. Columns without a label (e.g. fields added by a task source) give -1, and the
 * callers then show the column's own name or the title the source gave.
 */
package com.htc.task.util;

import android.view.View;
import android.widget.TextView;

import com.htc.task.R;

import java.util.HashMap;

public class TaskColumnLocMap {
    private static final HashMap<String, Integer> sColumnLabels = new HashMap<String, Integer>();
    static {
        sColumnLabels.put("Title", R.string.local_nn_title);
        sColumnLabels.put("Description", R.string.local_nn_description);
        sColumnLabels.put("DueDate", R.string.filter_due);
        sColumnLabels.put("ReminderTime", R.string.reminder);
        sColumnLabels.put("Priority", R.string.filter_priority);
        sColumnLabels.put("Recurrence", R.string.column_recurrence);
        sColumnLabels.put("TaskListId", R.string.local_nn_list);
        sColumnLabels.put("AccountId", R.string.local_nn_account);
        sColumnLabels.put("PlaceId", R.string.local_nn_location);
        sColumnLabels.put("Contacts", R.string.local_nn_people);
    }

    /**
     * @return the label's string resource id, or -1 if the column has none.
     */
    public static int get(String column) {
        Integer resid = sColumnLabels.get(column);
        return (resid != null) ? resid.intValue() : -1;
    }

    /**
     * Shows the column's label in the row's label view (R.id.textView1), if the row has one.
     */
    public static void setColumnName(View view, String column) {
        TextView label = (TextView) view.findViewById(R.id.textView1);
        if (label == null) {
            return;
        }
        int resid = get(column);
        if (resid != -1) {
            label.setText(resid);
        } else {
            label.setText(column);
        }
    }
}
