/*
 * Stands in for HTC's lock-screen reminder client (com.htc.lib1.lockscreen.reminder): what an app
 * registers with HtcReminderManager to hear the lock screen's view mode, the unlock, and commands.
 */
package com.htc.lib1.lockscreen.reminder;

import android.os.Bundle;

public abstract class HtcReminderClient {

    /**
     * The lock screen now shows viewMode.
     */
    public abstract void onViewModeChange(int viewMode);

    /**
     * The user unlocked the device.
     */
    public abstract void unlock();

    /**
     * A command from the lock screen; a client that takes none answers null.
     */
    public Bundle sendCommand(String action, Bundle extras) {
        return null;
    }
}
