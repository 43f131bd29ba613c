/*
 * WebViewClient that reports page starts and finishes to optional listeners. It times each load
 * from onPageStarted to onPageFinished for debug logging and cancels loads that hit an SSL
 * certificate error.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import org.joda.time.DateTime;

public class IceWebViewClient extends WebViewClient {

	private WeakReference activityRef;

	public IceWebViewClient() { }

	public IceWebViewClient(Activity activity) {
		activityRef = new WeakReference(activity);
	}

	public OnUrlCompletedListener urlCompletedListener;
	public OnUrlChangedListener urlChangedListener;

	private DateTime pageStartTime;
	private DateTime pageEndTime;

	@Override
	public void onPageFinished(WebView webView, String url) {
		IceLogger.debug("IceWebViewClient", "onPageFinished");
		super.onPageFinished(webView, url);

		// The completion listener runs before the end time is taken, so its own work is included
		// in the logged duration.
		if (urlCompletedListener != null) {
			urlCompletedListener.onUrlCompleted();
		}

		pageEndTime = DateTime.now();
		// pageStartTime is still null if onPageFinished arrives without a preceding onPageStarted.
		// Elapsed milliseconds are shown as seconds, so 1500 ms logs 1.5.
		if (pageEndTime != null && pageStartTime != null) {
			IceLogger.debug("IceWebViewClient", ">>> loading " + url + " took " + Double.toString((double)(pageEndTime.getMillis()-pageStartTime.getMillis())/1000) + " seconds. <<<");
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap icon) {
		pageStartTime = DateTime.now();

		IceLogger.debug("IceWebViewClient", "onPageStarted");
		super.onPageStarted(view, url, icon);
		if (urlChangedListener != null) {
			urlChangedListener.onUrlChanged(url);
		}
	}

	@Override
	public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
		handler.cancel(); // refuse pages with invalid certificates
	}

	/**
	 * Receives the URL each time a page begins loading.
	 */
	public interface OnUrlChangedListener {
		public abstract void onUrlChanged(String url);
	}

	public interface OnUrlCompletedListener {
		public abstract void onUrlCompleted();
	}
}
