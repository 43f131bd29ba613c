/*
 * Binds the browser screen's eight views from a layout source onto the package-private fields of
 * BrowserBrandIceActivity, and clears them again. The untyped inject and reset required by
 * ButterKnife.Injector cast the target and forward to the typed versions. Each lookup goes through
 * the finder's findRequiredView with the view id and a description string.
 */
package com.tornelia.icedroidplus.brand.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.android.widget.IceWebView;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class BrowserBrandIceActivity$$ViewInjector implements ButterKnife.Injector {


    public BrowserBrandIceActivity$$ViewInjector() {
    }

    /**
     * Each cast assumes the view found under that id has the field's widget type. A layout using a
     * different widget there fails with ClassCastException at this point.
     */
    public void inject(ButterKnife.Finder finder, BrowserBrandIceActivity target, Object source) {
        target.closeButton = (Button)((View)finder.findRequiredView(source, R.id.browser_close, "field \'mClose\'"));
        target.refreshButton = (ImageButton)((View)finder.findRequiredView(source, R.id.browser_refresh, "field \'mRefresh\'"));
        target.printButton = (ImageButton)((View)finder.findRequiredView(source, R.id.browser_print, "field \'mPrint\'"));
        target.backButton = (ImageButton)((View)finder.findRequiredView(source, R.id.browser_back, "field \'mBack\'"));
        target.forwardButton = (ImageButton)((View)finder.findRequiredView(source, R.id.browser_forward, "field \'mForward\'"));
        target.webView = (IceWebView)((View)finder.findRequiredView(source, R.id.browser_webview, "field \'mIceWebView\'"));
        target.progressBar = (SeekBar)((View)finder.findRequiredView(source, R.id.browser_progress, "field \'mProgress\'"));
        target.titleView = (TextView)((View)finder.findRequiredView(source, R.id.browser_title, "field \'mTitle\'"));
    }

    /**
     * Nulls every field set by inject so the target stops holding the views; this list has to stay
     * in step with the eight assignments above.
     */
    public void reset(BrowserBrandIceActivity target) {
        target.closeButton = null;
        target.refreshButton = null;
        target.printButton = null;
        target.backButton = null;
        target.forwardButton = null;
        target.webView = null;
        target.progressBar = null;
        target.titleView = null;
    }

    /**
     * Entry point through the Injector interface. Any target that is not a BrowserBrandIceActivity
     * fails at the cast.
     */
    @Override
    public void inject(ButterKnife.Finder finder, Object target, Object source) {
        inject(finder, (BrowserBrandIceActivity) target, source);
    }

    @Override
    public void reset(Object target) {
        reset((BrowserBrandIceActivity) target);
    }
}
