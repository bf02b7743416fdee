/*
 * A list preference for choosing a default account, filled from an account cursor, that stores the
 * chosen account id as a string and shows the account's name as its summary. The dialog is built
 * on each open over a fresh cursor, and that cursor is closed when the dialog is dismissed.
 * Tapping a row commits at once: it reads the row's id and name, logs the change when it differs
 * from the stored default, persists the id and updates the summary. The id comes from
 * onSetInitialValue, setDefaultAccountId or restored instance state, and it is read when the
 * dialog is built.
 */
package com.htc.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.htc.lib1.cc.widget.preference.HtcListPreference;
import com.htc.task.adapter.AccountAdapter;
import com.htc.task.adapter.SelectableAccountAdapter;
import com.htc.task.util.QueryHelper;
import com.htc.task.util.TaskULog;

public class CustomDialogPreference extends HtcListPreference {
	private final String TAG = "TodoTask Preference";
	Context mContext;
	private Long mDefaultAccountId;
	
	public CustomDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The summary is taken from Setting's default account at construction, before any value is
		// persisted or restored here.
		setSummary( Setting.getDefaultAccount( mContext ).mAccountName );
	}
	
	@Override
	protected void onPrepareDialogBuilder( final AlertDialog.Builder builder ) {
		final Context context = getContext();
		final Cursor cursor = QueryHelper.getAccountTaskCountWithTaskSrcAttributeCursor( mContext, true );
		// mDefaultAccountId must already hold a value here, since longValue() is read to mark the
		// current account in the adapter.
		final AccountAdapter adapter = new SelectableAccountAdapter( mContext, cursor, false, mDefaultAccountId.longValue() );
		builder.setTitle( R.string.local_nn_account );
		builder.setNegativeButton( R.string.va_cancel , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		} );
		builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The adapter item is the cursor moved to the tapped row, so its columns describe
				// the picked account.
				Cursor cur = (Cursor)adapter.getItem( which );
				int columnAccountIdIndex = cur.getColumnIndex( "_id" );
				mDefaultAccountId = cur.getLong( columnAccountIdIndex );
				SharedPreferences pref = context.getSharedPreferences("com.htc.task_preferences", 0);
				String keyAccId = context.getString( R.string.key_default_account_id );
				String valueAccId = context.getString( R.string.default_account_id_default_value );
				// Reads the stored default id, falling back to the resource default string, before
				// persistString below writes the new choice. That way it can be compared with the
				// pick.
				long defaultAccountId = Long.parseLong( pref.getString( keyAccId, valueAccId) );
				// The Long field is unboxed, so this is a numeric comparison, and the change is
				// logged only when the ids differ.
				if ( mDefaultAccountId != defaultAccountId )
					TaskULog.uLogDefaultAccount(context, mDefaultAccountId);
				persistString( mDefaultAccountId.toString() );
				int columnAccountNameIndex = cur.getColumnIndex( "accountName" );
				String accName = cur.getString( columnAccountNameIndex );
				setSummary( accName );
				notifyChanged();
				dialog.dismiss();
			}
		} );
		builder.setOnDismissListener( new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Closing on dismiss covers both a row tap and Cancel, because both paths call
				// dismiss.
				if ( cursor != null )
					cursor.close();
			}
		} );
		// Clears the positive button, so tapping a row is the only way to commit a choice.
		builder.setPositiveButton( null, null );
	}

	@Override
	protected Object onGetDefaultValue(TypedArray typedArray, int index) {
		return typedArray.getText(index);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		String strDefaultValue = null;
        if (defaultValue != null ) {
        	strDefaultValue = (String) defaultValue;
        }
        if (restoreValue) {
        	// When a value is restored, an empty persisted string falls back to the XML default.
        	// Example: persisted "" and default "1" give id 1.
        	String persistedStr = getPersistedString( strDefaultValue );
        	if ( !TextUtils.isEmpty( persistedStr ) )
        		mDefaultAccountId = Long.valueOf( persistedStr );
        	else
        		mDefaultAccountId = Long.valueOf( strDefaultValue );
        } else {
        	// Without a restore, the XML default is parsed and written, so it becomes the stored
        	// value.
        	mDefaultAccountId = Long.parseLong( strDefaultValue );
        	if (Constants._DEBUG)
        		Log.d(TAG, "get default value " + mDefaultAccountId);
            persistString( mDefaultAccountId.toString() );
        }
		
        if (Constants._DEBUG)
        	Log.d(TAG, "set init value " + mDefaultAccountId);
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
        myState.mSavedAccountId = mDefaultAccountId;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // An exact class match is required. Any state this class did not wrap goes unchanged to
        // the superclass.
        if (!state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        mDefaultAccountId = myState.mSavedAccountId;
        
        notifyChanged();
    }

    private static class SavedState extends BaseSavedState {
    	Long mSavedAccountId;

        public SavedState(Parcel source) {
            super(source);
            
            // The id travels as its decimal string and is parsed back here, mirroring
            // writeToParcel.
            mSavedAccountId = Long.parseLong( source.readString() );
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeString(mSavedAccountId.toString());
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
	
	/**
	 * Replaces only the in-memory id. It is neither persisted nor reflected in the summary.
	 */
	public void setDefaultAccountId(Long newAccountId){
		mDefaultAccountId = newAccountId;
	}
}
