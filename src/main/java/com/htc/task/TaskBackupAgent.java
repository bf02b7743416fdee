/*
 * Backs up and restores the task settings as one key-value entity through the Android backup
 * framework. onBackup gets a byte array from SettingFragment.BackupAgentUtil and computes its
 * CRC32. It compares that with the checksum kept in the previous state file and writes the entity
 * only when the two differ. The state file then receives the new checksum as a single long.
 * onRestore hands the matching entity's bytes back to the same helper and stores their checksum,
 * so an unchanged next backup is skipped. Separate static helpers read status flags from a secure
 * setting and from content providers.
 */
package com.htc.task;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class TaskBackupAgent extends BackupAgent{
    
    private static final String TAG = "TaskBackupAgent";
    /**
     * Key of the only entity this agent writes; onRestore skips entities under any other key.
     */
    private static final String TASK_BACKUP_RESTORE_KEY = "Task_BackupAgent_Header";
    public final static String INTENT_ACTION_RESTORE = "com.htc.task.backupagent.restore_pref";
    
    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        if(Constants._DEBUG)Log.d(TAG, "onBackup");
        // Comes back as -1 when the old state file is empty, as on a first backup, so any real
        // checksum differs and the data is written.
        long oldChecksums = readOldChecksums(oldState);
        SettingFragment.BackupAgentUtil backupAgentUtil = new SettingFragment.BackupAgentUtil();
        byte[] backupData = backupAgentUtil.getBackupData(this);
        if(backupData == null) {
            // no data to back up, keep the previous checksum in the new state
            writeNewChecksums(newState, oldChecksums);
        } else {
            long newChecksums = getNewChecksums(backupData);
            // CRC32 values lie in 0..4294967295, so a non-null array never yields -1. For example,
            // a first run has old -1 and new 123456, so the entity is written; a later run over
            // identical bytes compares 123456 with 123456 and skips the write.
            if (oldChecksums != newChecksums && newChecksums != -1L) {
                if(Constants._DEBUG)Log.d(TAG, "backupStart");
                backup(TASK_BACKUP_RESTORE_KEY, backupData, data);
            }
            // Stored whether or not the entity was written, so the next onBackup compares against
            // this pass's data.
            writeNewChecksums(newState, newChecksums);
            if(Constants._DEBUG)Log.d(TAG, "onBackup finished");
        }
    }
    
    /**
     * Reads the single long that writeNewChecksums stores; an empty file raises EOFException,
     * which is caught and leaves the result at -1.
     */
    private long readOldChecksums(ParcelFileDescriptor oldState) throws IOException {
        long stateChecksums = -1L;
        DataInputStream dataInput = new DataInputStream(new FileInputStream(oldState.getFileDescriptor()));
        try {
            stateChecksums = dataInput.readLong();
        } catch(EOFException eof) {
            eof.printStackTrace();
        }
        dataInput.close();
        return stateChecksums;
    }

    private void writeNewChecksums(ParcelFileDescriptor newState, long newChecksums) throws IOException{
        DataOutputStream dataOutput = new DataOutputStream(new FileOutputStream(newState.getFileDescriptor()));
        dataOutput.writeLong(newChecksums);
        dataOutput.close();
        
    }
    
    private long getNewChecksums(byte[] backupData) {
        long checksum = 0;
        if(backupData == null) {
            checksum = -1L;
        } else {
            CRC32 checkSummer = new CRC32();
            checkSummer.update(backupData);
            checksum = checkSummer.getValue();
        }
        return checksum;
    }
    
    /**
     * The header's size must match the byte count written right after it. An IOException is
     * rethrown unchecked, so it propagates out of onBackup instead of being ignored.
     */
    private void backup(final String key, byte[] backUpData, BackupDataOutput data) {
        try {
            data.writeEntityHeader(key, backUpData.length);  
            data.writeEntityData(backUpData, backUpData.length); 
        } catch (IOException ex) {
            ex.printStackTrace(); 
            throw new RuntimeException(ex);
        } 
    } 
    
    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        if(Constants._DEBUG)Log.d(TAG, "onRestore");
        // Each entity must be either read or skipped before the next header can be read.
        while (data.readNextHeader()) {
            final String key = data.getKey();
            if (TASK_BACKUP_RESTORE_KEY.equals(key)) {
                restoreBackupData(data, newState);
            } else {
                data.skipEntityData();
            }
        }
    }
    
    private void restoreBackupData(BackupDataInput data, ParcelFileDescriptor newState) throws IOException{
        // The buffer is sized from the header's declared length. On a read failure the method
        // returns without writing newState.
        byte[] dataBuf = new byte[data.getDataSize()];
        try {
            data.readEntityData(dataBuf, 0, dataBuf.length);
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, "Couldn't read data:\n" + ex);
            return;
        }
        ByteArrayInputStream baStream = new ByteArrayInputStream(dataBuf);
        DataInputStream in = new DataInputStream(baStream);
        SettingFragment.BackupAgentUtil backupAgentUtil = new SettingFragment.BackupAgentUtil();
        backupAgentUtil.restoreBackupData(this, in);
        if (in != null) in.close();
        if (baStream != null) baStream.close();
        // This is the same CRC32 that onBackup would compute for these bytes, so an unchanged
        // setting set is not backed up again.
        long newChecksums = getNewChecksums(dataBuf);
        writeNewChecksums(newState, newChecksums);
    }
    
    /**
     * Returns false when the setting is missing or any exception occurs. Boolean.parseBoolean
     * gives true only for "true", ignoring case, and gives false for null.
     */
    public static boolean isHtcTransportActive(ContextWrapper ctx) {
        boolean isHtcTranpsport = false;
        try {
            String pref = Settings.Secure.getString(ctx.getContentResolver(), "com.htc.backup.transport_active");
            isHtcTranpsport = Boolean.parseBoolean(pref);
            Log.i(TAG, "isHtcTransportActive() " + isHtcTranpsport);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Get transport error");
        }
        return isHtcTranpsport;
    }
    
    @SuppressWarnings("null")
    public static boolean isFrisbeeActive(ContextWrapper context) {
        boolean isDnaActive;
        Uri uri = Uri.parse("content://com.htc.dnatransfer.public/is_dna_running");
        ContentProviderClient DnaProvider = null;
        Cursor cursor = null;
        int displayNameColumn = -1;
        try{
            // When no provider answers, the client is null and the query throws. That exception,
            // like the one from getInt on a missing column (index -1), ends in the generic catch
            // and returns false. In every case the finally block closes the cursor and releases
            // the client.
            DnaProvider = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            cursor = DnaProvider.query(uri, null, null, null, null);
            if(cursor != null && cursor.moveToFirst()){
                displayNameColumn = cursor.getColumnIndex("IS_DNA_RUNNING");
            }
            else {
                return false;
            }
            isDnaActive = (cursor.getInt(displayNameColumn) == 1);
            return isDnaActive;
        } catch (RemoteException e) {
            Log.d(TAG,"Catch remote exception:"+e.getMessage());
            e.printStackTrace();
            return false;
        } catch(Exception e) {
            Log.d(TAG,"Catch exception:"+e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            if(cursor != null){
                cursor.close();
            }
            if(DnaProvider != null){
                DnaProvider.release();
            }
        }
    }
    
    @SuppressWarnings("null")
    private static boolean isHSMRunning(final Context context) {
        Log.d(TAG, "isHSMRunning context = "+context);
        if(context == null){
            return false;
        }
        boolean isHsmRunning = false;
       
        final Uri uri = Uri.parse("content://com.nero.htc.neroconnect.provider/is_hsm_running");
        ContentProviderClient HSMProvider = null;
        Cursor cursor = null;
        int displayNameColumn = -1;
        try{
            HSMProvider = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if(HSMProvider == null)
            {
                Log.d(TAG, "isHSMRunning no HSM provider");
                return false;
            }
            cursor = HSMProvider.query(uri, null, null, null, null);
            if(cursor != null){
                if(cursor.moveToFirst()){
                    displayNameColumn = cursor.getColumnIndex("IS_HSM_RUNNING");
                }
                else{
                    return false;
                }
                isHsmRunning = (cursor.getInt(displayNameColumn) == 1);
                return isHsmRunning;
            }
        } catch(Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            if(HSMProvider != null) {
                HSMProvider.release();
            }
        }
        return isHsmRunning;
    }     
}
