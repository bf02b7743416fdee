// Stand-in for HTC's common-controls HtcDatePickerDialog: an AlertDialog holding an HtcDatePicker
// (a DatePicker) set to the given date; its "OK" button passes the picked date to the listener.
package com.htc.lib1.cc.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class HtcDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(HtcDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final HtcDatePicker mDatePicker;
    private final OnDateSetListener mListener;

    public HtcDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        mListener = listener;
        mDatePicker = new HtcDatePicker(getContext());
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
        setView(mDatePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && mListener != null) {
            mDatePicker.clearFocus();
            mListener.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
    }
}
