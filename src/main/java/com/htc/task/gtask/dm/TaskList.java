/*
 * Plain holder for one task list row, pairing the local id with the server id, the display name
 * and the last update time.
 */
package com.htc.task.gtask.dm;

/**
 * <p>
 * The data structure of the TaskList item in local DB.
 * </p>
 *
 */
public class TaskList {

    public String mLocalId;
    public String mRemoteId;
    public Long mLastUpdated;
    public String mListName;

    public TaskList(String localId, String remoteId, String listName,
            Long lastUpdated) {
        mLocalId = localId;
        mRemoteId = remoteId;
        mListName = listName;
        mLastUpdated = lastUpdated;
    }

    /**
     * Overwrites all four fields at once, so one instance can be reused for another row instead of
     * a new one being constructed.
     */
    public void setAll(String localId, String remoteId, String listName,
            Long lastUpdated) {
        mLocalId = localId;
        mRemoteId = remoteId;
        mListName = listName;
        mLastUpdated = lastUpdated;
    }

}
