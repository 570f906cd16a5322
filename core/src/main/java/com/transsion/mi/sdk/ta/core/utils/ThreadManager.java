/*
 * Passes runnables to one static cached pool, which reuses idle threads and otherwise creates new
 * ones without limit, so work never queues behind busy tasks.
 */
package com.transsion.mi.sdk.ta.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the caller's thread, on a shared pool that both parts use.
 */
public class ThreadManager {

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static void executeInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
