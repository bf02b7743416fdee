/*
 * Stands in for HTC's lock-screen reminder manager (com.htc.lib1.lockscreen.reminder). This device
 * has no HTC lock screen, so the manager keeps the lock screen's view-mode register itself: the
 * modes requested by all managers of the process, the latest request shown; every change of the
 * shown mode goes to all registered clients (on the main thread), and a manager requesting the
 * mode already shown tells its own clients. The user's unlock
 * (Intent.ACTION_USER_PRESENT) reaches the clients as unlock(). Commands for the lock screen are
 * logged; none answers them here.
 */
package com.htc.lib1.lockscreen.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class HtcReminderManager {
    private static final String TAG = "HtcReminderManager";
    /** The mode shown when no app has requested one. */
    private static final int INVALID_MODE = 999999999;

    private static final ArrayList<Integer> sRequestedModes = new ArrayList<Integer>();
    private static final ArrayList<HtcReminderManager> sManagers = new ArrayList<HtcReminderManager>();
    private static int sShownMode = INVALID_MODE;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<HtcReminderClient> mClients = new ArrayList<HtcReminderClient>();
    private boolean mReceiverRegistered = false;

    private final BroadcastReceiver mUnlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (HtcReminderClient client : new ArrayList<HtcReminderClient>(mClients))
                client.unlock();
        }
    };

    public HtcReminderManager(Context context) {
        mContext = context;
        synchronized (sManagers) {
            sManagers.add(this);
        }
    }

    public void registerCallback(HtcReminderClient client) {
        if (client == null || mClients.contains(client))
            return;
        mClients.add(client);
        if (!mReceiverRegistered) {
            mContext.registerReceiver(mUnlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
            mReceiverRegistered = true;
        }
    }

    public void unregisterCallback(HtcReminderClient client) {
        mClients.remove(client);
        if (mClients.isEmpty())
            unregisterReceiver();
    }

    public void registerViewMode(int viewMode) {
        synchronized (sManagers) {
            sRequestedModes.remove(Integer.valueOf(viewMode));
            sRequestedModes.add(viewMode);
            if (!showLatestMode())
                postViewMode(this, sShownMode);
        }
    }

    public void unregisterViewMode(int viewMode) {
        synchronized (sManagers) {
            sRequestedModes.remove(Integer.valueOf(viewMode));
            showLatestMode();
        }
    }

    public Bundle sendCommand(String action, Bundle extras) {
        Log.d(TAG, "sendCommand: " + action + " (no lock screen takes commands on this device)");
        return null;
    }

    /**
     * Drops the clients and leaves the register.
     */
    public void cleanUp() {
        mClients.clear();
        unregisterReceiver();
        synchronized (sManagers) {
            sManagers.remove(this);
        }
    }

    private void unregisterReceiver() {
        if (mReceiverRegistered) {
            mContext.unregisterReceiver(mUnlockReceiver);
            mReceiverRegistered = false;
        }
    }

    /**
     * Shows the latest requested mode; returns whether the shown mode changed.
     */
    private static boolean showLatestMode() {
        int mode = sRequestedModes.isEmpty() ? INVALID_MODE
                : sRequestedModes.get(sRequestedModes.size() - 1);
        if (mode == sShownMode)
            return false;
        sShownMode = mode;
        for (HtcReminderManager manager : sManagers)
            postViewMode(manager, mode);
        return true;
    }

    private static void postViewMode(final HtcReminderManager manager, final int mode) {
        manager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (HtcReminderClient client : new ArrayList<HtcReminderClient>(manager.mClients))
                    client.onViewModeChange(mode);
            }
        });
    }
}
