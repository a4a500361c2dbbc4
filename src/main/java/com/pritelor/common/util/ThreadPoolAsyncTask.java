/*
 * Starts an AsyncTask on a newly created cached thread pool instead of the default executor, so
 * every call gets its own pool.
 */
package com.pritelor.common.util;

import android.os.AsyncTask;
import android.support.annotation.MainThread;

import java.util.concurrent.Executors;

public abstract class ThreadPoolAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @MainThread
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeThreadPool(final Params... params) {
        return executeOnExecutor(Executors.newCachedThreadPool(), params);
    }
}
