/*
 * One process-wide cached thread pool: it starts threads as tasks need them and reuses idle ones.
 * Nothing here shuts it down.
 */
package com.zentalia.lpvr.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {

    private static final ThreadPoolUtil instance = new ThreadPoolUtil();
    private final ExecutorService cachedThread = Executors.newCachedThreadPool();

    public static ThreadPoolUtil getInstance() {
        return instance;
    }

    public ExecutorService getCachedThread() {
        return cachedThread;
    }
}
