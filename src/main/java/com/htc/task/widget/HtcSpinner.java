/*
 * Turns a rim button into a spinner: once an adapter is set, a click opens a list dialog titled by
 * the prompt id, and picking a row dismisses it and passes the row index to the item-selected
 * listener with a null dialog. setSelection pushes a position the other way, notifying the
 * listener, then updating the adapter's selected index and the button text. release drops adapter
 * and listener and dismisses any open dialog.
 */
package com.htc.task.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.task.R;
import com.htc.task.actiondialog.ActionDialogBase;
import com.htc.task.field.adapter.TaskColumnOptionsAdapter;

public class HtcSpinner extends HtcRimButton
{
	private TaskColumnOptionsAdapter mAdapter;
	private android.content.DialogInterface.OnClickListener mOnItemSelectedListener;
	private int mPromptId = 0;
	
	private SpinnerSelectDialog mSpinnerSelectDialog = null;
	
	public HtcSpinner(Context context) {
		super(context);
		initSpinner(context);
	}

	public HtcSpinner(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initSpinner(context);
	}
	
	private void initSpinner(final Context context)
	{
		this.setTextAppearance(getContext(), R.style.button_primary_l);
		this.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Clicks do nothing without an adapter; each click builds a fresh dialog and
				// replaces the stored reference that release later dismisses.
				if( mAdapter!= null ){
					mSpinnerSelectDialog = new SpinnerSelectDialog(context, mPromptId, mAdapter);
					mSpinnerSelectDialog.setOnClickListener( new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The index goes to the listener from setOnItemSelectedListener, so
							// one must be set before a row is picked.
							mOnItemSelectedListener.onClick(null,which);
						}
						
					});
					mSpinnerSelectDialog.execute();
				}
				
			}
			
		});
	}
	
	public void release()
	{
		mAdapter = null;
		mOnItemSelectedListener = null;
		if( mSpinnerSelectDialog != null ){
			mSpinnerSelectDialog.dismissingDialog();
			mSpinnerSelectDialog = null;
		}
		
	}
	
	public TaskColumnOptionsAdapter getAdapter()
	{
		return mAdapter;
	}

	/**
	 * The listener is notified even without an adapter; with one, position must index into
	 * getOptions(), since it picks the button text directly.
	 */
	public void setSelection(int position)
	{
	    if(mOnItemSelectedListener!=null){
	        mOnItemSelectedListener.onClick(null,position);
	    }
		if( mAdapter != null){
			mAdapter.setSelectedIndex(position);
			String[] options = mAdapter.getOptions();
			this.setText(options[position]);
		}
	}
	
	public void setAdapter(TaskColumnOptionsAdapter optionAdapter)
	{
		mAdapter = optionAdapter;
	}

	public void setOnItemSelectedListener(DialogInterface.OnClickListener optionAdapter)
	{
		mOnItemSelectedListener = optionAdapter;
	}
	
	public int getSelectedItemPosition()
	{
		// Falls back to 0 when no adapter is set.
		return mAdapter != null? mAdapter.getSelectedIndex(): 0;
	}
	
	public void setPromptId(int id)
	{
		mPromptId = id;
	}
	
	private static class SpinnerSelectDialog extends ActionDialogBase
	{
		private TaskColumnOptionsAdapter mAdapter;
		private int mTitleStringId ;
		private DialogInterface.OnClickListener mClickListener = null;

		public SpinnerSelectDialog(Context context, int titleStringId, TaskColumnOptionsAdapter adapter) {
			super(context);
			mTitleStringId = titleStringId;
			mAdapter = adapter;
		}
		
		public void setOnClickListener(DialogInterface.OnClickListener clickListener)
		{
			mClickListener = clickListener;
		}
		
		private void dismissingDialog()
		{
			// Dismisses the dialog held in the inherited mDB, if one has been created.
			if( mDB != null)
				mDB.dismiss();
		}

		@Override
		protected void onInitDialog(HtcAlertDialog.Builder builder) {
			builder.setTitle(mTitleStringId);
			// Rows come from the adapter, and a tap runs the listener given through
			// setOnClickListener.
			builder.setAdapter(mAdapter, mClickListener);				
		}

		@Override
		protected void onSetDialogCallback(HtcAlertDialog db) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

		@Override
		protected void release() {
			mAdapter = null;
		}
	}

}
