/*
 * onInitDialog inflates the layout and keeps its check box, which release reads before it clears
 * the references. The positive button opens the account's sync settings page.
 */
package com.htc.task.actiondialog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.task.R;
import com.htc.task.TaskListViewActivity;
import com.htc.task.util.Helper;

/**
 * Tells the user that an Exchange account has no task folder to sync with, and offers its sync
 * settings. "Don't remind me" turns the check off; on dismissal the start-up checks go on with
 * the new-account one.
 */
public class InvalidEasDialog extends ActionDialogBase {
	private static final String TAG = "InvalidEasDialog";
	TaskListViewActivity mActivity;
	String mAccountName;
	String mAccountType;
	/**
	 * Set only by onInitDialog, so while it is still null, release skips the preference write.
	 */
	CompoundButton mDontRemind;

	public InvalidEasDialog(TaskListViewActivity activity, String accountName, String accountType) {
		super(activity);
		mActivity = activity;
		mAccountName = accountName;
		mAccountType = accountType;
	}

	@Override
	protected void release() {
		if (mDontRemind != null && mDontRemind.isChecked()) {
			// Writing false under this resource key in the app's preference file turns the
			// reminder off, and apply saves it in the background.
			final String keyEnableInvalidEasReminder = mContext.getString(R.string.key_enable_invalid_eas_reminder);
			mContext.getApplicationContext().getSharedPreferences("com.htc.task_preferences", 0)
					.edit().putBoolean(keyEnableInvalidEasReminder, false).apply();
		}
		mDontRemind = null;
		// This runs before mActivity is cleared because the next start-up check needs the
		// activity, so release must run only once per dialog.
		mActivity.checkIfExistNewAccount();
		mActivity = null;
	}

	@Override
	protected void onInitDialog(HtcAlertDialog.Builder builder) {
		builder.setTitle(mAccountName);
		View view = View.inflate(mContext, R.layout.common_invalid_eas_dialog, null);
		mDontRemind = (CompoundButton) view.findViewById(R.id.checkbox);
		builder.setView(view);
		builder.setPositiveButton(R.string.Dialog_button_setting, this);
	}

	@Override
	protected void onSetDialogCallback(HtcAlertDialog db) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive Settings button is handled, and any other click does nothing here.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			try {
				mContext.startActivity(Helper.getSettingPageIntent(mAccountName, mAccountType));
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "Can't open the sync settings : " + e.getMessage());
			}
		}
	}

}
