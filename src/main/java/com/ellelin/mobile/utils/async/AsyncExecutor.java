/*
 * Runs AsyncTasks on one shared cached thread pool, reached through INSTANCE; each submit hands
 * back a Future for the task's result.
 */
package com.ellelin.mobile.utils.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs blocking tasks on a shared background pool.
 */
public final class AsyncExecutor {

    public static final AsyncExecutor INSTANCE = new AsyncExecutor();

    /**
     * A cached pool starts threads as needed, so blocking tasks don't queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private AsyncExecutor() {
    }

    public <T> Future<T> submit(AsyncTask<T> task) {
        return executor.submit(task);
    }
}
