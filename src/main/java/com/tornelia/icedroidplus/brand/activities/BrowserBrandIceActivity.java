/*
 * Shows the URL from the launching intent in an in-app web view, with close, back, forward,
 * refresh and optional print buttons, a title line and a themed progress bar. onCreate reads and
 * normalises the URL before calling initActivity, and setupViews ends by loading it, so url must
 * already be set by then. The loading flag is shared between the web view's URL listeners and the
 * chrome client: a URL change sets it, completion clears it, and progress is only drawn while it
 * is set.
 */
package com.tornelia.icedroidplus.brand.activities;

import android.animation.Animator;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tornelia.android.widget.IceWebView;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceActivity;
import com.tornelia.icedroidplus.brand.fragments.PrintDialogFragment;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.brand.viewmodels.BrowserBrandIceViewModel;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceWebViewClient;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;

public class BrowserBrandIceActivity extends BaseBrandIceActivity {

    Button closeButton;
    ImageButton refreshButton;
    ImageButton printButton;
    ImageButton backButton;
    ImageButton forwardButton;
    IceWebView webView;
    SeekBar progressBar;
    TextView titleView;

    private BrowserBrandIceViewModel viewModel;
    private String url;
    /**
     * True from a URL change until that load completes. The chrome client ignores progress reports
     * outside this window, so a late report cannot bring back a bar that has already faded out.
     */
    boolean loading;


    /**
     * setupViews calls viewModel on its last two lines, so this must have run before it.
     */
    @Override public final void init() {
        viewModel = new BrowserBrandIceViewModel();
    }


    @Override
	public final void setupViews() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Progress drawable: transparent track with a clipped themed gradient fill
        themeUtils.loadColors(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(BrandIceThemeUtils.getColor(context, R.color.trans));
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{themeUtils.gradientStartColor, themeUtils.gradientEndColor});
        // The clip shows only the share of the gradient that matches the bar's level, taken from
        // progress. At progress 40 of 100, the left 40% of the gradient is drawn over the
        // transparent track.
        ClipDrawable progressFill = new ClipDrawable(gradient, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(new LayerDrawable(new Drawable[]{background, progressFill}));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.goBack();
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.goForward();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
            }
        });
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // capturePicture takes the page as it looks at the moment of the click and passes
                // it to the print dialog.
                new PrintDialogFragment(webView.capturePicture()).show(getFragmentManager(), "PrintDialogFragment");
            }
        });

        // Print is offered only on tablets, with the global print flag on and the cached
        // locationEnabled value true. A missing cache entry counts as true.
        boolean locationEnabled = IceCache.getBoolean(context, "locationEnabled", true);
        if (Utility.isTablet(context) && GlobalSettings.getInstance().printeronEnabled && locationEnabled) {
            printButton.setVisibility(View.VISIBLE);
        } else {
            printButton.setVisibility(View.GONE);
        }


        webView.setOnUrlChangedListener(new IceWebViewClient.OnUrlChangedListener() {
            @Override
            public void onUrlChanged(String url) {
                // Marks a load in progress, which lets progress reports below show and advance the
                // bar.
                loading = true;
            }
        });
        webView.setOnUrlCompletedListener(new IceWebViewClient.OnUrlCompletedListener() {
            @Override
            public void onUrlCompleted() {
                loading = false;
                // Jumps the bar to full, then fades it out. Only when the fade ends is it hidden
                // and reset to 0, ready for the next load.
                progressBar.setProgress(100);
                titleView.setText(webView.getTitle());
                progressBar.animate().setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        progressBar.setVisibility(View.GONE);
                        progressBar.setProgress(0);
                    }
                }).alpha(0);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar only moves forward during a load: after a report of 60, a report of 45
                // leaves it at 60.
                if(loading) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Restores full opacity, because the previous completion's fade left alpha at
                    // 0.
                    progressBar.setAlpha(1);
                    if(newProgress > progressBar.getProgress()) {
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        });

        // The view model configures the web view before the URL is loaded into it.
        viewModel.setupWebView(webView);
        viewModel.loadUrl(url, webView);
	}

    //-----------------------
    // Activity Lifecycle
    //-----------------------

    @Override
    public void finish() {
        super.finish();
        // When closing, phones are locked back to portrait, undoing the unspecified orientation
        // set in onCreate. Tablets keep whatever they had.
        if (!Utility.isTablet(context)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    //-----------------------
    // Activity Lifecycle
    //-----------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Bundle intent data
        url = getIntent().getStringExtra("url");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        super.initActivity(savedInstanceState, R.layout.activity_browser_brand_ice);

        // While the browser is open, phones may follow the device rotation.
        if (!Utility.isTablet(context)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

}
