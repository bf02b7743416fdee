/*
 * Offers recurrence patterns for a task, ordered as in INDEX_MAP. The constructor parses any
 * existing rule to preselect its pattern and picks a reference start date from the task's date
 * fields. Option labels are built from that date. Choosing an entry clears the rule, restores the
 * original rule, or builds a new rule from the start date and writes it with the due date through
 * the parent adapter; the due date view is then refreshed. getCount and getItem rebuild the option
 * strings on every call.
 */
package com.htc.task.field.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.calendarcommon.EventRecurrence;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.dm.TodoTask;
import com.htc.task.util.BiMap;
import com.htc.task.util.RRuleHelper;
import com.htc.task.util.RRuleHelper.RecurDefs;

import java.util.Calendar;

public class TaskRecurrenceOptionsAdapter extends TaskColumnOptionsAdapter {
    /**
     * Two-way map between pattern and row position; the positions are the display order. UNKNOWN
     * must keep the highest position because getOptions drops the final entry when it is not
     * needed.
     */
    static BiMap<RecurDefs , Integer > INDEX_MAP = null ;
    private static final String TAG = "TaskRecurrenceOptionsAdapter";

    static {
        INDEX_MAP = new BiMap<RecurDefs, Integer>() ;
        INDEX_MAP.put(RecurDefs.ONE_TIME, 0);
        INDEX_MAP.put(RecurDefs.DAILY, 1);
        INDEX_MAP.put(RecurDefs.WEEKLY_WEEKDAY, 2);
        INDEX_MAP.put(RecurDefs.WEEKLY, 3);
        INDEX_MAP.put(RecurDefs.MONTHLY_WEEKDAY, 4);
        INDEX_MAP.put(RecurDefs.MONTHLY, 5);
        INDEX_MAP.put(RecurDefs.YEARLY, 6);
        INDEX_MAP.put(RecurDefs.UNKNOWN, 7);
    }

    String mOriginalRRule = null ;

    RecurDefs mOriginalRecurType = RecurDefs.UNKNOWN ;
    String[] mOptions = null ;
    Calendar mOriginalStartDate = null ;
    Calendar mStartDate = null ;
    private LayoutInflater mInflater ;

    public TaskRecurrenceOptionsAdapter(Context context, TodoTask task , TaskFieldsAdapter base) {
        super(context, task , base) ;
        // Set when the date came from a UTC field, so it is shifted to the device timezone below.
        boolean isFromUTCField = false;
        //pre-compute current setting
        if ( !TextUtils.isEmpty(task.mRRule ) ) {
            mOriginalRRule = task.mRRule ;
            mOriginalRecurType = RRuleHelper.parseRecurrenceType(mOriginalRRule);

            // Fallback order is start date, recurrence start, UTC start, due date, then UTC due
            // date; each is cloned so later changes don't alter the task's own Calendar.
            if ( mTask.mStartDate != null ){
                mOriginalStartDate = (Calendar) mTask.mStartDate.clone() ;
            } else if ( mTask.mRecurStartDate != null ) {
                mOriginalStartDate = (Calendar) mTask.mRecurStartDate.clone() ;
            } else if ( mTask.mUTCStartDate != null ) {
                mOriginalStartDate = (Calendar) mTask.mUTCStartDate.clone() ;
                isFromUTCField = true ;
            } else if ( mTask.mDueDate != null ) {
                mOriginalStartDate = (Calendar) mTask.mDueDate.clone() ;
            } else if ( mTask.mUTCDueDate != null ) {
                mOriginalStartDate = (Calendar) mTask.mUTCDueDate.clone() ;
                isFromUTCField = true ;
            }

            // A rule with no date at all is removed; mSelectedIdx is left at -1 here, so no row is
            // checked.
            if ( mOriginalStartDate == null ) {
                Log.e(TAG, "Error Task ! Have rrule but no StartDate . Remove the RRule");
                mTask.set("Recurrence", null) ;
                if ( mTask.mDueDate != null ){
                    mStartDate = (Calendar)mTask.mDueDate.clone() ;
                } else {//still not having good start&duedate for fix invalid task do the best to set it
                    // With no due date either, the current date switched to UTC serves as the
                    // reference date.
                    mStartDate = TimezoneUtil.switchCalendarToUTCTimezone(TimezoneUtil.getCurrentDate()) ;
                }
            } else {//Nurmal status recur
                // When caller assign UTC field ( mUTCStartDate ) , we will offset its value to current timezone ( mStartDate )
                if (isFromUTCField) {
                    mOriginalStartDate = TimezoneUtil.offsetTimezoneBetweenDeviceAndUTC(mOriginalStartDate, true);
                }
                mStartDate = (Calendar) mOriginalStartDate.clone() ;

                // An unparsable rule yields UNKNOWN, which maps to 7; a type missing from the map
                // leaves the index at -1.
                Integer temp = INDEX_MAP.get(mOriginalRecurType) ;
                if ( temp != null ){
                    mSelectedIdx = temp.intValue() ;
                }
            }
        } else { //No RRule initial
            if (mTask.mDueDate != null) {
                mStartDate = (Calendar) mTask.mDueDate.clone();
            } else {
                mStartDate = TimezoneUtil.switchCalendarToUTCTimezone(TimezoneUtil.getCurrentDate());
            }
            // No rule means one-time, which is row 0.
            mSelectedIdx = 0 ;
        }

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public String[] getOptions() {
        // Resyncs the reference date with the task's current due date, so the labels follow due
        // date edits made after construction.
        if(mTask.mDueDate != null && !mTask.mDueDate.equals(mStartDate)) {
            mStartDate = (Calendar) mTask.mDueDate.clone();
        }

        // The last (unknown) entry is only offered for an unparsable existing rule
        int nCount = INDEX_MAP.size();
        // INDEX_MAP holds 8 entries. With no original rule or a parsed type, nCount becomes 7 and
        // rows 0–6 are built; an existing rule that parsed as UNKNOWN keeps all 8.
        if(mOriginalRRule==null || mOriginalRecurType!=RecurDefs.UNKNOWN) {
            --nCount;
        }

        // Replaced on each call; the debug log in onClick reads this array, so getOptions must
        // have run before a click.
        mOptions = new String[nCount];
        for(int i=0; i<nCount; ++i) {
            RRuleHelper.RecurrenceStringSet stringSet = RRuleHelper.RecurrenceStringSet.getStringPresentation(mContext,
                    INDEX_MAP.getKey(i), mStartDate);
            mOptions[i] = stringSet.getString(0);
        }

        return mOptions;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        onClick(null, position);
        super.onItemSelected(parent, view, position, id);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        if ( mTask == null ) {
            Log.e("TAG", "mTask is null , can't apply change !");
        } else {
            if (Constants._DEBUG)
                Log.d("TodoTask", "Repeat: " + mOptions[which]);

            // The position is mapped back to its pattern through INDEX_MAP, so the row order here
            // matches the labels.
            RecurDefs recurDef = INDEX_MAP.getKey(which);
            if (recurDef == RecurDefs.ONE_TIME) {
                // Only the rule is cleared here; the due date is kept.
                if ( mTask.mRRule != null ){
                    mTask.set("Recurrence", null);
                    // The stored recurrence start date is cleared along with the rule.
                    mTask.set("_recur_start_date", null);
                }
            } else if (recurDef == RecurDefs.UNKNOWN) {
                // Writes back the rule text captured in the constructor, through the parent
                // adapter rather than directly on the task.
                mParentAdapter.set("Recurrence", mOriginalRRule);
            } else {
                // The reference date is moved to the local timezone before it seeds the rule and
                // becomes the new due date.
                Calendar startDate = TimezoneUtil.switchCalendarToLocalTimezone(mStartDate);

                EventRecurrence builder = new EventRecurrence();
                // RRuleHelper fills the EventRecurrence for the chosen pattern from the start
                // date, and its toString gives the rule text stored below.
                RRuleHelper.setRecurrence(startDate, null, builder, recurDef);
                String rRule = builder.toString();

                mParentAdapter.set("Recurrence", rRule);
                // Read before the due date is overwritten below, so it reflects whether the task
                // had a due date before this choice.
                boolean isDateSet = mTask.get("DueDate") != null;

                // DueTimeSet is only marked when the task had no due date before
                mParentAdapter.set("DueDate", startDate);
                if (!isDateSet) {
                    mParentAdapter.set("DueTimeSet", true);
                }
            }
            // The refresh runs for every choice, including one-time and unknown.
            mParentAdapter.refreshView("DueDate");
        }
    }


    @Override
    public int getCount() {
        // Each call rebuilds the option strings, so the count follows changes to the due date and
        // to the original rule.
        String[] options = getOptions();

        return options.length;
    }

    @Override
    public Object getItem(int position) {
        String[] options = getOptions();

        return options[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewFor(position, convertView, parent, R.layout.common_listitem_with_2linetext_and_radio);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent) ;
    }

    private View getViewFor(int position, View convertView,
                            ViewGroup parent, int resId) {
        View v = convertView;
        if ( v == null ) {
            v = mInflater.inflate(resId,
                    parent, false);
        }

        HtcListItem2LineText textView = (HtcListItem2LineText) v.findViewById(R.id.text);
        // Each row builds its own labels from mStartDate: with a second line, strings 1 and 2 fill
        // the primary and secondary text; otherwise string 0 is the only text.
        RRuleHelper.RecurrenceStringSet stringSet = RRuleHelper.RecurrenceStringSet.getStringPresentation(mContext,
                INDEX_MAP.getKey(position), mStartDate);
        if(stringSet.hasSecondLine()) {
            textView.setPrimaryText(stringSet.getString(1));
            textView.setSecondaryText(stringSet.getString(2));
            textView.setSecondaryTextVisibility(View.VISIBLE);
        } else {
            textView.setPrimaryText(stringSet.getString(0));
            textView.setSecondaryTextVisibility(View.GONE);
        }

        if ( v instanceof HtcListItem ) {
            ((HtcListItem) v).setLastComponentAlign(true);
        }
        setRadioStatus(v, position);

        return v;
    }
}
