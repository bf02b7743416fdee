/*
 * Exercises the backup agent the manifest declares. It is loaded by class name, so the test
 * follows whatever class the application names, and it reads and writes the app's default
 * preferences file. backup() runs onBackup from an old state file into a new one and returns the
 * entities written. restore() feeds one entity under the header key into onRestore and then idles
 * the main looper. The tests cover a full round trip, skipping settings that have not changed
 * since the recorded state, and ignoring data marked with a newer backup version.
 */
package com.htc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupAgent;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsBackupAgentTest {
    /**
     * The single entity key the agent writes on backup and reads on restore.
     */
    private static final String KEY = "Task_BackupAgent_Header";

    private Application app;
    private SharedPreferences prefs;
    private BackupAgent agent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The default preferences file for the package, which both the agent and these tests read.
        prefs = app.getSharedPreferences("com.htc.task_preferences", Context.MODE_PRIVATE);
        // The agent the manifest names for the application.
        Class<? extends BackupAgent> agentClass = Class.forName(app.getApplicationInfo().backupAgentName)
                .asSubclass(BackupAgent.class);
        // create() runs the agent's onCreate before any backup or restore.
        agent = Robolectric.buildBackupAgent(agentClass).create().get();
    }

    private ParcelFileDescriptor state(File file, int mode) throws Exception {
        // MODE_CREATE is or-ed into the requested mode.
        return ParcelFileDescriptor.open(file, mode | ParcelFileDescriptor.MODE_CREATE);
    }

    /** Runs onBackup from the given old state into a new state file; returns what was written. */
    private List<BackupDataEntity> backup(File oldState, File newState) throws Exception {
        BackupDataOutput data = BackupDataOutputFactory.newInstance();
        // The state descriptors are left open: on the JVM, closing one needs java.io opened to reflection.
        agent.onBackup(state(oldState, ParcelFileDescriptor.MODE_READ_ONLY), data,
                state(newState, ParcelFileDescriptor.MODE_WRITE_ONLY));
        // The shadow records every entity the agent wrote into the output.
        return shadowOf(data).getEntities();
    }

    private void restore(byte[] data) throws Exception {
        File newState = File.createTempFile("restore", ".state");
        // The backup holds the one entity under KEY; 1 is passed as the app version code.
        agent.onRestore(BackupDataInputBuilder.newBuilder()
                .addEntity(BackupDataEntity.create(KEY, data)).build(), 1,
                state(newState, ParcelFileDescriptor.MODE_WRITE_ONLY));
        // Lets work the restore posted to the main thread run, so preferences hold the restored
        // values before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backedUpSettingsComeBackThroughTheRestoreReceiver() throws Exception {
        prefs.edit().putString("key_reminder_time", "30").putString("key_snooze_time", "15")
                .putBoolean("key_notification", false).putBoolean("key_refresh", false).commit();
        File oldState = File.createTempFile("old", ".state");
        List<BackupDataEntity> entities = backup(oldState, File.createTempFile("new", ".state"));
        // All four settings travel in one entity under KEY.
        assertEquals(1, entities.size());
        assertEquals(KEY, entities.get(0).key());

        // Cleared so any value seen after the restore can only have come from the backup data.
        prefs.edit().clear().commit();
        restore(entities.get(0).data());

        assertEquals("30", prefs.getString("key_reminder_time", null));
        assertEquals("15", prefs.getString("key_snooze_time", null));
        assertFalse(prefs.getBoolean("key_notification", true));
        assertFalse(prefs.getBoolean("key_refresh", true));
    }

    @Test
    public void unchangedSettingsAreNotWrittenAgain() throws Exception {
        prefs.edit().putString("key_reminder_time", "60").commit();
        File first = File.createTempFile("first", ".state");
        // An empty old state counts as changed, so the first backup writes the entity.
        assertEquals(1, backup(File.createTempFile("none", ".state"), first).size());

        // The state written by the first backup matches the unchanged settings, so nothing is
        // written.
        assertTrue(backup(first, File.createTempFile("second", ".state")).isEmpty());

        prefs.edit().putString("key_reminder_time", "15").commit();
        // Still compared against the first state, the changed reminder time makes the agent write
        // the entity again.
        assertEquals(1, backup(first, File.createTempFile("third", ".state")).size());
    }

    @Test
    public void dataFromANewerBackupVersionIsIgnored() throws Exception {
        prefs.edit().putString("key_reminder_time", "10").commit();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The payload starts with an int version; BACKUP_VERSION + 1 marks data newer than this
        // agent handles, followed by one string.
        out.writeInt(SettingFragment.BackupAgentUtil.BACKUP_VERSION + 1);
        out.writeUTF("45");
        out.close();

        restore(bytes.toByteArray());

        // The reminder time keeps its value 10, showing that the newer-version payload was
        // ignored.
        assertEquals("10", prefs.getString("key_reminder_time", null));
    }
}
