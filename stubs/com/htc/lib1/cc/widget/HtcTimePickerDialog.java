// Stand-in for HTC's common-controls HtcTimePickerDialog: an AlertDialog holding an HtcTimePicker
// (a TimePicker) set to the given time; its "OK" button passes the picked time (seconds 0) to the
// listener.
package com.htc.lib1.cc.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class HtcTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnTimeSetListener {
        void onTimeSet(HtcTimePicker view, int hourOfDay, int minute, int second);
    }

    private final HtcTimePicker mTimePicker;
    private final OnTimeSetListener mListener;

    public HtcTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context);
        mListener = listener;
        mTimePicker = new HtcTimePicker(getContext());
        mTimePicker.setIs24HourView(is24HourView);
        mTimePicker.setHour(hourOfDay);
        mTimePicker.setMinute(minute);
        setView(mTimePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && mListener != null) {
            mTimePicker.clearFocus();
            mListener.onTimeSet(mTimePicker, mTimePicker.getHour(), mTimePicker.getMinute(), 0);
        }
    }
}
