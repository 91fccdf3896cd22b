package com.torlelia.umeng.analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one at a time, in the order given, on one background thread.
 */
public class TaskRunner {

    /**
     * The one thread lives for the whole process. A task that throws doesn't stop the queued
     * tasks; the executor starts a new thread for them.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Task task) {
        executor.execute(task);
    }
}
