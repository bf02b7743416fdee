/*
 * Tells the backup where it can write: the phone's own shared storage (the primary volume when it
 * is built in) and a removable card (the first removable volume the StorageManager lists).
 */
package com.htc.task.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;

public class StorageHelper {

    private static StorageVolume getRemovableVolume(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : sm.getStorageVolumes()) {
            if (volume.isRemovable()) {
                return volume;
            }
        }
        return null;
    }

    /**
     * @return the removable card's root directory, or null if there is no card slot.
     */
    public static File getRemovableStorageDirectory(Context context) {
        StorageVolume volume = getRemovableVolume(context);
        return (volume != null) ? volume.getDirectory() : null;
    }

    /**
     * @return the removable card's Environment.MEDIA_* state; MEDIA_REMOVED if there is no slot.
     */
    public static String getRemovableStorageState(Context context) {
        StorageVolume volume = getRemovableVolume(context);
        return (volume != null) ? volume.getState() : Environment.MEDIA_REMOVED;
    }

    public static boolean hasRemovableStorageSlot(Context context) {
        return getRemovableVolume(context) != null;
    }

    /**
     * @return whether the primary shared storage is built into the phone rather than a card.
     */
    public static boolean hasPhoneStorage(Context context) {
        return !Environment.isExternalStorageRemovable();
    }
}
