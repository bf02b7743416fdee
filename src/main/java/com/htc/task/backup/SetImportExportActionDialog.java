/*
 * Shows the import/export choice list from the view model and drops the import entry when no
 * Backup.xml exists in the backup folder. checkIfImportFileExists runs while the dialog is built
 * and records its result in mHasImport. onClick then uses that flag to shift the tapped index back
 * to its position in the full list before passing it to popDialog.
 */
package com.htc.task.backup;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.task.R;
import com.htc.task.actiondialog.ActionDialogBase;
import com.htc.task.util.StorageHelper;
import com.htc.task.vm.TaskListViewModel;

import java.io.File;

public class SetImportExportActionDialog extends ActionDialogBase {
    
    TaskListViewModel mVM;
    private boolean mHasImport = true;
    
    public SetImportExportActionDialog(Context context, TaskListViewModel vm) {
        super(context);
        mVM = vm;
    }

    @Override
    protected void onInitDialog(HtcAlertDialog.Builder builder) {
        builder.setTitle(R.string.dialog_title_set_import_export);
        String[] options = mVM.getImportExportOptions();
        options = checkIfImportFileExists(options);
        builder.setItems(options, this);
    }

    @Override
    protected void onSetDialogCallback(HtcAlertDialog db) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!mHasImport) {
            // With import hidden, the single remaining item sits at index 0 but is option 1 of the
            // full list, so which becomes 1.
            ++which;
        }
        mVM.popDialog(which);
        dialog.dismiss();
    }

    @Override
    protected void release() {
    }

    String[] checkIfImportFileExists(String[] options) {
        File vSDCard = null;
        int storageStatus = BackupRestoreTask.checkIntrenalAndExternalStorage(mContext); 
               
        // When bit value 4 of the storage status is set, the removable storage directory is
        // searched; otherwise primary external storage is searched.
        if((storageStatus & 4) != 0) {
        	try {
        		vSDCard = StorageHelper.getRemovableStorageDirectory(mContext);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        } else {
        	vSDCard = Environment.getExternalStorageDirectory();
        }
             
        if (vSDCard != null) {
            File vPath = new File(vSDCard.getParent() + "/" + vSDCard.getName() + "/"
                    + "HTC Tasks Backup" + "/" + "Backup.xml");
            if (vPath.exists()) {
                return options;
            }
        }
        
        // Assumes the view model supplies at least two options, keeping only the second.
        String[] newOptions = {options[1]};
        mHasImport = false;
        return newOptions;
    }
}
