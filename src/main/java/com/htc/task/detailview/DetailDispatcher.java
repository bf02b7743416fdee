/*
 * Trampoline activity that forwards its launch intent, with the action cleared, to the detail
 * screen variant with or without a map, chosen by map support, and then finishes itself.
 */
package com.htc.task.detailview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.htc.task.Constants;

public class DetailDispatcher extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is cloned so the forwarded copy can be changed without altering the one this
        // activity holds.
        Intent intent = (Intent) getIntent().clone();

        intent = getStartDetailViewIntent(intent, getApplicationContext());
        startActivity(intent);
        finish();
        super.onCreate(savedInstanceState);
    }

    /** get intent for detailview by has map support or not */
    public static Intent getStartDetailViewIntent(Intent intent, Context context) {
        // A null intent yields a fresh empty one, so the method always returns an explicit intent.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setAction(null);
        if (Constants.hasGoogleMap(context.getApplicationContext())) {
            intent.setClass(context.getApplicationContext(), DetailViewWithMap.class);
        } else {
            intent.setClass(context.getApplicationContext(), DetailViewWithoutMap.class);
        }
        return intent;
    }
}
