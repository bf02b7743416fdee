package com.htc.task.gtask.dm;

/**
 * <p>
 * The data structure of the Task item in DB.
 * </p>
 *
 */
public class Task {
    public String mLocalId;
    public String mTitle;
    public String mRemoteId;

    // uniquely identifies the version of the data
    public String mETag;
    public String mListRemoteId;
    public String mListId;

    public Long mLastUpdated;
    public boolean mIsDirty;

    public Task(String localId, String remoteId, String title, String etag,
            String listId, String listRemoteId, Long lastUpdated, boolean isDirty) {
        mLocalId = localId;
        mRemoteId = remoteId;
        mTitle = title;
        mETag = etag;
        mListId = listId;
        mListRemoteId = listRemoteId;
        mLastUpdated = lastUpdated;
        mIsDirty = isDirty;
    }
}
