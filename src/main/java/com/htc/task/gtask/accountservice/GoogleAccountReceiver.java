package com.htc.task.gtask.accountservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the broadcasts GoogleAccountManager handles (accounts changed, plug-in scan finished,
 * task source granted) to that service.
 */
public class GoogleAccountReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setClass(context, GoogleAccountManager.class));
    }
}
