/*
 * Creates a plain WebView for each row and loads the row's column value into it as HTML.
 */
package com.htc.task.field.viewbinder;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.htc.task.field.adapter.TaskFieldsAdapter;

/**
 * Shows a field whose value is HTML in a web view.
 */
public class WebViewViewBinder implements TaskFieldsAdapter.ViewBinder {

	@Override
	public View newView(ViewGroup parent) {
		return new WebView(parent.getContext());
	}

	@Override
	public void bindView(TaskFieldsAdapter adapter, int position, View view) {
		// A null value loads as an empty page instead of failing.
		String value = adapter.getAsString(adapter.getColumnName(position));
		((WebView) view).loadDataWithBaseURL(null, (value != null) ? value : "", "text/html", "utf-8", null);
	}

	@Override
	public void release() {
	}
}
