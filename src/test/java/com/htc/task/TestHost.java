package com.htc.task;

import com.htc.task.dm.DatabaseHelper;

import java.lang.reflect.Field;

/** What the host does between two runs of the app: a process starts on its own database. */
public final class TestHost {
    private TestHost() {
    }

    /** Forgets the database that an earlier test left open, so the next use opens this test's own. */
    public static void freshDatabase() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
