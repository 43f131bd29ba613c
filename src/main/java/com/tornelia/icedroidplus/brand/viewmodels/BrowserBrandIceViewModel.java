/*
 * Configures a web view for brand pages and loads URLs into it, sending PDFs to a hosted viewer
 * instead of loading them directly.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import android.webkit.WebSettings;

import com.tornelia.android.widget.IceWebView;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

public class BrowserBrandIceViewModel extends BaseBrandIceViewModel {

    /**
     * Zoom and wide viewport, JavaScript and DOM storage on, no file access.
     */
    public final void setupWebView(IceWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
    }

    /**
     * PDFs are shown through the Google Docs viewer.
     */
    public final void loadUrl(String url, IceWebView webView) {
        IceLogger.debug("BrowserBrandIceViewModel", "loading url: " + url);
        // Matches only a lowercase ".pdf" at the very end, so a URL with a query string after it
        // is loaded directly. A null url throws here.
        if (url.endsWith(".pdf")) {
            webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);
        } else {
            webView.loadUrl(url);
        }
    }
}
