/*
 * A single-choice list preference for a reminder offset that shows labels, stores the matching
 * value string and uses the picked label as its summary. Each time the dialog is built, the
 * label-to-value pairs are copied into a Bundle, and the row whose value equals the current one is
 * pre-checked. A tap persists the looked-up value, closes the dialog and shows the label. The
 * value comes from onSetInitialValue or from restored instance state when the preference is not
 * persistent. getOffset and getOffsetValue expose the last label and value.
 */
package com.htc.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;

import com.htc.lib1.cc.widget.preference.HtcListPreference;

public class CustomListPreference extends HtcListPreference {
	private final String TAG = "TodoTask Preference";
	Context mContext;
	String mReminderOffset;
	String mReminderOffsetValue;
	
	public CustomListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {		
		super.onPrepareDialogBuilder(builder);
		// Any exception while building the list is printed and logged. The builder keeps whatever
		// was set before the failure.
		try {
			CharSequence[] entry = getEntries();
			CharSequence[] entryValue = getEntryValues();
			// Stays 0 when no value matches. Example: values {"0","15","30"} with a current value
			// of "15" give checkedItem 1.
			int checkedItem = 0;
			Bundle item = new Bundle();
			
			for (int i = 0; i < entry.length; i++) {
				if (entryValue[i].equals(mReminderOffsetValue))
					checkedItem = i;	
				// The Bundle is keyed by label, so if two entries share a label, the later entry's
				// value wins.
				item.putCharSequence((String) entry[i], entryValue[i]);
			}
			
			builder.setTitle(getTitle());
			builder.setNegativeButton(R.string.va_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
	       	builder.setSingleChoiceItems(entry, checkedItem, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mReminderOffset = (String) entry[which];
					// The value is found by label through the Bundle instead of by the index into
					// entryValue.
					mReminderOffsetValue = item.getString(mReminderOffset);
					if (Constants._DEBUG)
						Log.d(TAG, "reminder offset " + mReminderOffsetValue);
					persistString(mReminderOffsetValue);
					notifyChanged();
					dialog.dismiss();
					// Called directly after dismiss, so the current value is persisted again
					// through onDialogClosed before the summary is set.
					onDialogClosed(true);
					setSummary(mReminderOffset);
				}
			});
		}catch(Exception e) {
			e.printStackTrace();
			Log.d(TAG, "" + e.getMessage());
		}
	}
 
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Each call rewrites the current value, so a close without a new pick stores the existing
		// value again.
		persistString(mReminderOffsetValue);
	}
	
	public String getOffsetValue(){
		return mReminderOffsetValue;
	}
	
	public String getOffset(){
		return mReminderOffset;
	}
	@Override
	protected Object onGetDefaultValue(TypedArray typedArray, int index) {
		return typedArray.getText(index);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			// The fallback is the current field, which is still null on first initialisation.
			mReminderOffsetValue = getPersistedString( mReminderOffsetValue );
        } else {
        	// Without a restore, the XML default becomes both the field and the stored value.
        	mReminderOffsetValue = (String) defaultValue;
        	if (Constants._DEBUG)
        		Log.d(TAG, "get default value " + mReminderOffsetValue);
            persistString( mReminderOffsetValue );
        }
		
        if (Constants._DEBUG)
        	Log.d(TAG, "set init value " + mReminderOffsetValue);
		notifyChanged();
	}
	
	@Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.saved = mReminderOffsetValue;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState from this class is unwrapped. Other states go to the superclass
        // as they are.
        if (!state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        mReminderOffsetValue = myState.saved;
        
        notifyChanged();
    }

    private static class SavedState extends BaseSavedState {
    	String saved;

        public SavedState(Parcel source) {
            super(source);
            
            saved = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeString(saved);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @SuppressWarnings( "unused" )
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
