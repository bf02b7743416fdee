package com.htc.task.map;

import android.content.Context;
import android.content.DialogInterface;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.task.R;
import com.htc.task.actiondialog.ActionDialogBase;

import java.lang.ref.WeakReference;

/**
 * PlaceSelectDialog Class
 * This class will pop up a common list dialog with the pois as the argument.
 * Item clicks are passed to mClickListener.
 */
public class PlaceSelectDialog extends ActionDialogBase {
	HtcAlertDialog mDialog = null;
	WeakReference<Context> mContext ;
	DialogInterface.OnClickListener mClickListener = null;
	String[] mPlaceItem;

	public PlaceSelectDialog(Context inContext, String[] pois) {
		super(inContext);
		mContext = new WeakReference<Context>(inContext);
		mPlaceItem = pois;
	}	
	
	/**
	 * Set the click listener which will be called when the item is selected.
	 * @param clickListener
	 */
	public void setOnClickListener(DialogInterface.OnClickListener clickListener) {
		mClickListener = clickListener;
	}
	
	/**
	 * onInitDialog
	 * Add the list items (mPlaceItem) with the mClickListener
	 */
	@Override
	protected void onInitDialog(HtcAlertDialog.Builder builder) {
		builder.setTitle(R.string.location_selection);
		builder.setItems(mPlaceItem, mClickListener);
	}

	@Override
	protected void onSetDialogCallback(HtcAlertDialog dialog) {
		mDialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	@Override
	protected void release() {
	}
	

}
