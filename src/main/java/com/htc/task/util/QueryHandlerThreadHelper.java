/*
 * Runs jobs on a background HandlerThread that starts on first use, and posts work back to the
 * main thread through a Handler created in the constructor. After stopQueryThread, queued query
 * jobs are removed, the thread quits, and both post methods refuse new work.
 */
package com.htc.task.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * QueryThreadHandler helper class.
 */
public class QueryHandlerThreadHelper {
    private String mThreadName;
    private Handler mUIThreadHandler = null;
    private Handler mQueryThreadHandler = null;
    private HandlerThread mQueryThread = null;

    /**
    * Set once stopQueryThread has been called; no more jobs are posted on the query thread afterwards.
    */
    private boolean mAlreadyStop = false;

    /**
     * Constructor
     * @param threadname The string to assign a name for HandleThread
     * @throws Exception It will throw exception when instance QueryHandlerThreadHelper in non-UI thread.
     */
    public QueryHandlerThreadHelper(String threadname) throws Exception{
        //Check if if on UI Thread
        Thread curThread = Thread.currentThread();
        Looper mainLooper = Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();

        // The check against the main looper's thread makes the no-argument Handler created below
        // bind to the main thread's looper.
        if (curThread != mainThread) {
            throw new Exception("Can't instance QueryHandlerThreadHelper on non-UI thread!");
        }

        mAlreadyStop = false;
        mUIThreadHandler = new Handler();
        mThreadName = threadname;
    }

    /**
     * Stop QueryThread
     */
    public void stopQueryThread(){
        // Set first so postOnQueryThread ignores any later job. removeCallbacksAndMessages(null)
        // drops jobs still queued, but a job that is already running finishes.
        mAlreadyStop = true;

        if(mQueryThreadHandler != null){
            mQueryThreadHandler.removeCallbacksAndMessages(null);
            mQueryThreadHandler = null;
        }

        if(mQueryThread != null){
            mQueryThread.quit();
            mQueryThread = null;
        }

        if(mUIThreadHandler != null){
            mUIThreadHandler = null;
        }
    }

    /**
     * Start QueryThread
     */
    public void startQueryThread(){
        // Calling this again reuses the running thread and handler. getLooper waits until the
        // started thread has prepared its looper.
        if(mQueryThread == null){
            mQueryThread = new HandlerThread(mThreadName);
            mQueryThread.start();
        }

        if(mQueryThreadHandler == null){
            mQueryThreadHandler = new Handler(mQueryThread.getLooper());
        }
    }

    /**
     * Post Runnable to QueryThread.
     * @param runnable A runnable job
     */
    public void postOnQueryThread(Runnable runnable){
        // Once stopped, jobs are dropped without notice. Before that, the first post starts the
        // thread.
        if(mAlreadyStop == false){
            startQueryThread();
            if(mQueryThreadHandler != null)
                mQueryThreadHandler.post(runnable);
        }
    }

    /**
     * Post Runnable to mainThread
     */
    public boolean postOnUIThread(Runnable runnable){
        boolean posted = false;
        Handler uiHandler = mUIThreadHandler;
        if(uiHandler != null){
            uiHandler.post(runnable);
            posted = true;
        }
        return posted;
    }
}
