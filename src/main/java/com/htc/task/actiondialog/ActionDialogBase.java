/*
 * Template for filter dialogs. execute builds an alert dialog with a Cancel button and lets the
 * subclass fill the builder in onInitDialog. It passes the created dialog to onSetDialogCallback
 * before show and to onSetDialogCallbackAfterShow after it. Each dismissal then runs the
 * subclass's release and drops the dialog reference, so subclasses free their resources in
 * release.
 */
package com.htc.task.actiondialog;

import android.content.Context;
import android.content.DialogInterface;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.task.R;

public abstract class ActionDialogBase implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
	protected Context         mContext;
	protected HtcAlertDialog  mDB = null;

	public ActionDialogBase(Context context) {
		mContext = context;
	}

	protected abstract void onSetDialogCallback(HtcAlertDialog dlg);
	
	protected void onSetDialogCallbackAfterShow(HtcAlertDialog dlg) {
	}

	protected abstract void onInitDialog(HtcAlertDialog.Builder builder);

	public abstract void onClick(DialogInterface dialog, int pos);

	protected abstract void release();

    public void execute() {
    	final Context context = mContext;
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context);
        builder.setNegativeButton(R.string.va_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        onInitDialog(builder);
        
        mDB = builder.create();
        this.onSetDialogCallback(mDB);
        mDB.show();
        this.onSetDialogCallbackAfterShow(mDB);
        // The listener is attached only after show, so onDismiss cannot fire before the dialog has
        // been shown.
        mDB.setOnDismissListener(this);
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        release();
        mDB = null;
    }

}
