package com.htc.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TodoTaskReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(intent.setClass(context, TodoService.class));
	}

}
