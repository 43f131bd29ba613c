/*
 * Downloads one image URL into its cache file on a background thread. Back on the main thread it
 * logs the elapsed time, removes the URL from the shared in-flight request map and notifies the
 * optional listener. ImageCacheRequest creates and starts it, and the request object carries the
 * URL, target file, timestamps and map.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.joda.time.DateTime;

class CacheDownloadTask extends AsyncTask {
	final ImageCacheRequest request;
	final OnImageCachedListener listener;

	CacheDownloadTask(ImageCacheRequest request, OnImageCachedListener listener) {
		this.request = request;
		this.listener = listener;
	}


	/**
	 * Buffers the whole response in memory in 1024-byte chunks before opening the file, so nothing
	 * is written until reading ends. Failures are logged, not thrown, and the result is always
	 * null.
	 */
	@Override
	protected Object doInBackground(Object[] objects) {
		IceLogger.debug("IceImageManager", "caching media: " + request.url);
		request.startTime = DateTime.now();
		try {
			// Download the file.
			final URL url = new URL(request.url);
			final URLConnection connection = url.openConnection();
			final InputStream inputStream = connection.getInputStream();
			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			final byte[] buffer = new byte[1024];
			int read = 0;

			// Read all bytes into a ByteArrayOutputStream.
			try {
				while ((read = inputStream.read(buffer)) != -1) {
					os.write(buffer, 0, read);
				}
			} finally {
				inputStream.close();
			}

			// Save all bytes to a FileOutputStream.
			final FileOutputStream outputStream = new FileOutputStream(request.file);
			outputStream.write(os.toByteArray());

			// Close the output stream.
			outputStream.close();
		} catch(MalformedURLException e) {
			IceLogger.error("IceImageManager", "invalid url: " + request.url);
		} catch(IOException e) {
			IceLogger.error("IceImageManager", "failed caching: " + request.url);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		request.endTime = DateTime.now();
		IceLogger.debug("IceImageManager", Double.toString((double)(request.endTime.getMillis()-request.startTime.getMillis())/1000) + "s to cache media: " + request.url);

		// This also runs after a caught failure, so the entry is always removed and a later
		// getCachedFile call can start a fresh download for the URL.
		request.cache.remove(request.url);
		if (listener != null) {
			listener.onImageCached(request.file);
		}
	}
}
