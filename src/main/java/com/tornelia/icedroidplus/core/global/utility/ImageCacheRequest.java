/*
 * Holds one cache download's URL, target file, timing and the manager's shared request map, and
 * starts a CacheDownloadTask for it.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.os.AsyncTask;

import java.io.File;
import java.util.Map;

import org.joda.time.DateTime;

public class ImageCacheRequest {
	public DateTime startTime;

	final IceImageManager manager;

	public DateTime endTime;
	public String url;
	public File file;
	public Map cache;

	public ImageCacheRequest(IceImageManager manager, String url, File cacheFile, Map requests) {
		this.manager = manager;

		this.url = url;
		this.file = cacheFile;
		this.cache = requests;
	}

	public final void execute(OnImageCachedListener listener) {
		final CacheDownloadTask task = new CacheDownloadTask(this, listener);
		// The thread pool executor lets downloads for different URLs run in parallel rather than
		// one after another.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
