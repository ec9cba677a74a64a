package com.ellelin.mobile.utils.async;

import java.util.concurrent.Callable;

/**
 * Work for AsyncExecutor that may block, run off the calling thread.
 */
public abstract class AsyncTask<T> implements Callable<T> {
}
