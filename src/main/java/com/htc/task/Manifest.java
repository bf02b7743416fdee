/*
 * Declares the task permission name as a string constant.
 */
package com.htc.task;

public final class Manifest {
    public static final class permission {
        public static final String task = "com.htc.task";
    }
}
