// Stand-in for HTC's common-controls HtcProgressDialog: a plain android.app.ProgressDialog.
package com.htc.lib1.cc.app;

import android.app.ProgressDialog;
import android.content.Context;

public class HtcProgressDialog extends ProgressDialog {
    public HtcProgressDialog(Context context) {
        super(context);
    }
}
