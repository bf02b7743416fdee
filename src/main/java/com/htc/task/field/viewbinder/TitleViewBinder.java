package com.htc.task.field.viewbinder;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.htc.task.R;

/**
 * The editor's title row: an EditTextViewBinder whose row is the title's own layout.
 */
public class TitleViewBinder extends EditTextViewBinder {

	public static TitleViewBinder getInstance() {
		return new TitleViewBinder();
	}

	@Override
	public View newView(ViewGroup parent) {
		return View.inflate(parent.getContext(), R.layout.specific_taskfield_title, null);
	}

	/**
	 * Moves the focus to the title's edit text in the given row and, if asked, shows the soft
	 * keyboard for it.
	 */
	public static void requestFocusOnTitle(View view, boolean showSoftInput, InputMethodManager inputMethodManager) {
		View editText = view.findViewById(R.id.editText1);
		if (editText.requestFocus() && showSoftInput) {
			inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
