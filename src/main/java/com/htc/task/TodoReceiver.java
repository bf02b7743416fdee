package com.htc.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TodoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.htc.task.IMPORT_TASK")) {
			transVTODO(context, intent.getExtras());
		} else {
			context.startService(intent.setClass(context, TodoService.class));
		}

	}

	private void transVTODO(Context context, Bundle extra) {
		Intent vTodo = new Intent("com.htc.task.IMPORT_TASK");
		// A receiver has no activity task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		vTodo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		vTodo.putExtras(extra);
		context.startActivity(vTodo);
	}
	
}
