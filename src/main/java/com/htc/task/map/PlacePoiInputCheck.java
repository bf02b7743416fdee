package com.htc.task.map;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcEditText;
import com.htc.task.R;

import java.lang.ref.WeakReference;

/**
 * A common input dialog for a place name.
 * -The OK button stays disabled while the input is empty.
 * -When the user clicks OK, the trimmed input is passed to OnPoiReceive().
 */
public class PlacePoiInputCheck {
	protected OnPoiReceiver mPoiReceiver = null;
	/**
	 * The listener for the Poi Receiver
	 */
	public interface OnPoiReceiver
	{
		/**
		 * Receive the Poi string entered by the user.
		 * @param poiString
		 */
		void OnPoiReceive(String poiString);
	}	

	/**
	 * Shows the input dialog, prefilled with poiString; if exist is true a duplicate-name message is shown too.
	 * @param inContext
	 * @param poiString
	 * @param exist
	 */
	public void showCreateListDialog(Context inContext,
			String poiString, boolean exist) {
		if (inContext != null) {
			HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(inContext);
			db.setTitle(R.string.newlocationview_title);
			View v = View.inflate(inContext, R.layout.common_dialog_new_location, null);
			TextView textView = (TextView)v.findViewById(R.id.newlocationview_db_body); 
			if( exist ){
				String textStr = String.format(inContext.getString(R.string.newlocationview_duplicated), poiString);
				textView.setText(textStr);
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.GONE);
			}

			HtcEditText editText = (HtcEditText)v.findViewById(R.id.newlocationview_editText);
			int inputType = editText.getInputType();
			inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			editText.setInputType(inputType);
			editText.setText(poiString);
			
			db.setView(v);
			final DialogPositiveClickListener clickListener = new DialogPositiveClickListener(editText, mPoiReceiver);
			db.setPositiveButton(R.string.va_ok, clickListener);
			db.setNegativeButton(R.string.va_cancel, null);

			HtcAlertDialog dialog = db.create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					//release the resource
					clickListener.cleanMemory();
				}
			});				
			dialog.show();
			Button pButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			if (null != pButton) {
				pButton.setEnabled(!poiString.equals(""));
			}
			editText.addTextChangedListener(new DialogInputListener(pButton));
		}
	}
	/**
	 * The text change listener for the dialog OK button.
	 * It will disable the OK button if the trimmed text is empty
	 */
	private static class DialogInputListener implements TextWatcher {
		WeakReference<Button> mDialog;
		public DialogInputListener(Button button){
			mDialog = new WeakReference<Button>(button);
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Button dialog = mDialog.get();
			if (null != dialog) {
				String input = s.toString().trim();
				if (input.equals("")) {
					dialog.setEnabled(false);
				}
				else {
					dialog.setEnabled(true);
				}
			}
		}
		
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * The positive click listener.
	 * Passes the trimmed input to the POI receiver.
	 */
	private static class DialogPositiveClickListener implements android.content.DialogInterface.OnClickListener {
		HtcEditText mEditText;
		OnPoiReceiver mPoiReceiver;
		public DialogPositiveClickListener(HtcEditText editText, OnPoiReceiver poiReceiver) {
			mEditText = editText;
			mPoiReceiver = poiReceiver;
		}
		public void onClick(DialogInterface dialog, int which) {
			String text = mEditText.getText().toString().trim();
			mPoiReceiver.OnPoiReceive(text);
		}
		
		public void cleanMemory(){
			mEditText = null;
			mPoiReceiver = null;
		}
	}
	/**
	 * Set the POI Receiver. The POI receiver is called back when the user clicks OK.
	 * @param receiver
	 */
	public void setOnPoiReceiver(OnPoiReceiver receiver)
	{
		mPoiReceiver = receiver;
	}
}
