/*
 * Scrolls one list back to its first row when a status bar tap broadcast arrives. GoToTopUtil owns
 * a single GoToTopReceiver, registers it on enableGoToTop and unregisters it on disableGoToTop,
 * using a flag so neither call runs twice in a row. The receiver holds its list through a
 * WeakReference, so it does not keep the view alive, and release unregisters it and drops it,
 * which makes release the last call on an instance.
 */
package com.htc.task.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.ListView;

import com.htc.lib1.cc.widget.HtcListView;
import com.htc.task.Constants;

import java.lang.ref.WeakReference;

public class GoToTopUtil
{
    private GoToTopReceiver mGoToTopReceiver;
    /**
     * Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, which this flag prevents.
     */
    private boolean mReceiverRegisted = false;

    public GoToTopUtil(ListView listView)
    {
        mGoToTopReceiver = new GoToTopReceiver(listView);
    }

    public GoToTopUtil(HtcListView listView)
    {
        mGoToTopReceiver = new GoToTopReceiver(listView);
    }

    public void enableGoToTop(Activity activity)
    {
        if (!mReceiverRegisted)
        {
            // Only senders holding the given permission are delivered; the null handler runs
            // onReceive on the main thread.
            activity.registerReceiver(mGoToTopReceiver, GoToTopReceiver.getFilter(),
                    "com.htc.permission.APP_PLATFORM", null);
            mReceiverRegisted = true;
        }
    }

    public void disableGoToTop(Activity activity)
    {
        if (mReceiverRegisted)
        {
            activity.unregisterReceiver(mGoToTopReceiver);
            mReceiverRegisted = false;
        }
    }

    public void release(Activity activity)
    {
        disableGoToTop(activity);
        // After this an enable call would have no receiver to register, so the instance is
        // finished.
        mGoToTopReceiver = null;
    }

    static private class GoToTopReceiver extends BroadcastReceiver
    {
        /**
         * Exactly one of the two references is set, by whichever constructor was used; the other
         * stays null.
         */
        WeakReference<ListView> mListView;
        WeakReference<HtcListView> mHtcListView;

        final static private String TAG = "GoToTopReceiver";

        public GoToTopReceiver(ListView listView)
        {
            mListView = new WeakReference<ListView>(listView);
        }

        public GoToTopReceiver(HtcListView listView)
        {
            mHtcListView = new WeakReference<HtcListView>(listView);
        }

        public static IntentFilter getFilter()
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.htc.intent.action.STATUS_BAR_TAP_EVENT");
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (Constants._DEBUG)
                Log.d(TAG, "onReceive");
            // The plain ListView reference is checked first; the HtcListView branch runs only when
            // it is null.
            if (mListView != null)
            {
                ListView listView = mListView.get();
                if (listView != null)
                {
                    // setSelection(0) is only called when the list has rows; a collected view is
                    // just logged in debug builds.
                    if (listView.getCount()>0)
                        listView.setSelection(0);
                }
                else
                {
                    if (Constants._DEBUG)
                        Log.d(TAG, "ListView is null , can't go to top!");
                }
            }
            else
                if (mHtcListView != null)
                {
                    HtcListView listView = mHtcListView.get();
                    if (listView != null)
                    {
                        if (listView.getCount()>0)
                            listView.setSelection(0);
                    }
                    else
                    {
                        if (Constants._DEBUG)
                            Log.d(TAG, "ListView is null , can't go to top!");
                    }
                }
                else
                {
                    if (Constants._DEBUG)
                        Log.d(TAG, "mListView and mHtcListView are both null , can't go to top!");
                }
        }
    }
}
