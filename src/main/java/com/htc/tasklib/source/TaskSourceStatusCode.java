package com.htc.tasklib.source;

public class TaskSourceStatusCode {

    public final static int SUCCESS = 200;

    /**
     * 401 UNAUTHORIZED, socket/http layer error, user account token expired
     */
    public final static int ERROR_UNAUTHORIZED = 401;

    /**
     * 400, socket/http layer error; network issue
     */
    public final static int ERROR_DATA_CONNECTION = 400;

    /**
     * 402 External error
     * Lets the sync adapter ignore the sync process.
     */
    public final static int ERROR_EXTERNAL = 402;

}
