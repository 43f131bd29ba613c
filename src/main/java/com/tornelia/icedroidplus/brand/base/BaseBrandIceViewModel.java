/*
 * Starts AsyncTasks on the shared thread pool executor, so several can run concurrently.
 */
package com.tornelia.icedroidplus.brand.base;

import android.os.AsyncTask;

public abstract class BaseBrandIceViewModel {

    public static void executeTask(AsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
