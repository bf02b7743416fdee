/*
 * Inflates the location field row and gives its delete button a cancel icon. bindView and release
 * do nothing, so the row is shown as inflated.
 */
package com.htc.task.field.viewbinder;

import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.task.R;
import com.htc.task.field.adapter.TaskFieldsAdapter;

public class AddressViewBinder implements TaskFieldsAdapter.ViewBinder {

    public static AddressViewBinder getInstance() {
        return new AddressViewBinder();
    }

    @Override
    public void bindView(TaskFieldsAdapter adapter, int position, View view) {
    }

    @Override
    public View newView(ViewGroup parent) {
        // With a null root, layout parameters declared on the layout's top element are not applied
        // at inflate time.
        View v = View.inflate(parent.getContext(), R.layout.specific_taskfield_location, null);
        HtcImageButton button = (HtcImageButton) v.findViewById(R.id.delete_location);
        button.setIconResource(R.drawable.icon_btn_cancel_light);
        return v;
    }

    @Override
    public void release() {
    }

}
