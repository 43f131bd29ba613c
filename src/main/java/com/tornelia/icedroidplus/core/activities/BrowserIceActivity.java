/*
 * Hosts an in-app web browser: onCreate reads and normalises the start URL from the intent, and
 * initContent themes the toolbar and progress bar, clears web data when the user has changed, and
 * loads the page. The nested listener classes each hold the activity and reach into its
 * package-visible fields. The web view client and chrome client share the loadingPage flag.
 * UrlChangedListener sets it when navigation starts, ProgressChromeClient advances the progress
 * bar only while it is set, and UrlCompletedListener clears it and fades the bar out. The address
 * field's Go action turns typed text into a URL or a web search.
 */
package com.tornelia.icedroidplus.core.activities;

import android.animation.Animator;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.fragments.PrintDialogFragment;
import com.tornelia.icedroidplus.core.fragments.ShareDialogFragment;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceWebViewClient;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils.CornerRadiusOrientation;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BrowserIceActivity extends BaseIceActivity {
	/**
	 * True between a URL change and its completion; ProgressChromeClient ignores progress reports
	 * while it is false.
	 */
	boolean loadingPage = false;

	private String url;
	WebView webView;
	private LinearLayout addressContainer;
	private LinearLayout addressBackground;
	EditTextPlus addressField;
	SeekBar progressBar;
	boolean showAddressBar = false;
	private ImageButton closeButton;
	private ImageButton refreshButton;
	private ImageButton shareButton;
	private ImageButton printButton;
	private Button backButton;
	private Button forwardButton;
	/**
	 * Suffixes that make typed address text count as a host name rather than a search query; only
	 * the very end of the text is compared.
	 */
	static final String[] topLevelDomains = new String[] { ".aero", ".asia",
			".biz", ".cat", ".com", ".coop", ".info", ".int", ".jobs",
			".mobi", ".museum", ".name", ".net", ".org", ".post", ".pro",
			".tel", ".travel", ".xxx", ".edu", ".gov", ".mil" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		url = getIntent().getDataString() != null ? getIntent()
				.getDataString() : getIntent().getStringExtra("url");
		if (!(url.startsWith("http://") || url.startsWith("https://"))) {
			url = "http://" + url;
		}
		// When false, the address field is hidden and the progress bar stays invisible even while
		// loading.
		showAddressBar = getIntent()
				.getBooleanExtra("showAddressBar", false);

		super.createActivity(savedInstanceState,
				R.layout.browser_activity_layout);
	}

	@Override
	protected final void initContent() {
		ButterKnife.findById(this, R.id.browseractivity).requestFocus();
		ButterKnife.findById(this, R.id.mainlayout_nav).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
		closeButton = ButterKnife.findById(this, R.id.browseractivity_close);
		closeButton.setImageDrawable(themeUtils.getCloseIcon(context));
		refreshButton = ButterKnife.findById(this, R.id.browseractivity_refresh);
		refreshButton.setImageDrawable(IceThemeUtils.getRefreshIcon(context));
		shareButton = ButterKnife.findById(this, R.id.browseractivity_share);
		shareButton.setImageDrawable(IceThemeUtils.getShareIcon(context));
		printButton = ButterKnife.findById(this, R.id.browseractivity_print);
		printButton.setImageDrawable(IceThemeUtils.getThemedDrawable(context, R.drawable.printer_light, R.drawable.printer_dark));
		backButton = ButterKnife.findById(this, R.id.browseractivity_back);
		backButton.setBackgroundDrawable(IceThemeUtils.getBackButtonBackground(context));
		forwardButton = ButterKnife.findById(this, R.id.browseractivity_forward);
		forwardButton.setBackgroundDrawable(IceThemeUtils.getForwardButtonBackground(context));
		progressBar = ButterKnife.findById(this, R.id.browseractivity_progress);
		
		themeUtils.loadColors(context);
		// The progress bar is a two-layer drawable: a transparent track, and a clipped gradient
		// revealed from the left in proportion to the bar's progress level.
		GradientDrawable trackDrawable = new GradientDrawable();
		trackDrawable.setColor(IceThemeUtils.getColor(context, R.color.trans));
		
		GradientDrawable progressDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, (new int[] {themeUtils.progressColorStart, themeUtils.progressColorEnd} ));
		// A 100dp radius exceeds the bar's height, so the ends are fully rounded.
		progressDrawable.setCornerRadius(IceThemeUtils.dpToPx(context, 100));
		ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

		LayerDrawable progressLayerDrawable = new LayerDrawable(new Drawable[]{trackDrawable, clipDrawable});
		
		progressBar.setProgressDrawable(progressLayerDrawable);
		progressBar.setVisibility(showAddressBar ? View.VISIBLE : View.INVISIBLE);
		addressContainer = ButterKnife.findById(this, R.id.browseractivity_addresscontainer);
		addressBackground = ButterKnife.findById(this, R.id.browseractivity_addressbg);

		themeUtils.loadColors(context);
		Drawable drawable;
		// A fully rounded pill background when the address bar is shown, otherwise a flat theme
		// color.
		if (showAddressBar) {
			drawable = IceThemeUtils.createRoundedDrawable(context, 100, CornerRadiusOrientation.ALL_CORNERS);
		} else {
			drawable = new ColorDrawable(themeUtils.addressBackgroundColor);
		}
		addressBackground.setBackgroundDrawable(drawable);
		addressField = ButterKnife.findById(this, R.id.browseractivity_address);
		addressField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
		addressField.setVisibility(showAddressBar ? View.VISIBLE : View.INVISIBLE);
		addressField.setText(url);
		
		if (GlobalSettings.getInstance().printeronEnabled) {
			printButton.setVisibility(View.VISIBLE);
		}

		// The final visibility depends on this check alone: printing shows only on a tablet with
		// printeron enabled and the "locationEnabled" flag (default true) set, otherwise the
		// button is GONE and takes no space.
		boolean locationEnabled = IceCache.getBoolean(context, "locationEnabled", true);
		if (Utility.isTablet(context) && GlobalSettings.getInstance().printeronEnabled && locationEnabled) {
			printButton.setVisibility(View.VISIBLE);
		}
		else{
			printButton.setVisibility(View.GONE);
		}
		
		webView = ButterKnife.findById(this, R.id.browseractivity_webview);
		// The client's callbacks drive the loadingPage flag and the address text; the chrome
		// client drives the progress bar.
		IceWebViewClient webViewClient = new IceWebViewClient();
		webViewClient.urlChangedListener = new UrlChangedListener(this);
		webViewClient.urlCompletedListener = new UrlCompletedListener(this);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new ProgressChromeClient(this));

		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setSavePassword(false);

		// Compares the cached "currentUser" (defaulting to the guest id) with the
		// "currentInternetUser" recorded last time. On a mismatch it clears cookies, form data,
		// cache and history, then records guestUserInfo.guestUserId as "currentInternetUser".
		if (!IceCache.getString(context, "currentUser", guestUserInfo.guestUserId).equals(
				IceCache.getString(context, "currentInternetUser",
						(String) null))) {
			IceLogger.debug("BrowserIceActivity", "user changed. clearing web data.");

			CookieManager.getInstance().removeAllCookie();
			WebViewDatabase.getInstance(this).clearFormData();
			webView.clearCache(true);
			webView.clearHistory();
			IceCache.setString(context, "currentInternetUser",
					guestUserInfo.guestUserId);
		}

		IceLogger.debug("BrowserIceActivity", "loading url: " + url);

		// PDFs are shown through the Google Docs viewer
		if (url.endsWith(".pdf")) {
			addressContainer.setVisibility(View.GONE);
			webView.loadUrl("http://docs.google.com/gview?embedded=true&url="
					+ url);
		} else {
			webView.loadUrl(url);
		}
	}
	
	@Override
	protected final void initViews() {
		// Uses views that initContent assigns, so it must run after initContent or every call here
		// fails on a null field.
		addressField.setOnEditorActionListener(new AddressEditorActionListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		forwardButton.setOnClickListener(new ForwardClickListener(this));
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
		printButton.setOnClickListener(new PrintClickListener(this));
	}

	@Override
	protected final void initData() {

	}

	/**
	 * Fires when the web view starts loading a URL: it marks a load in progress and mirrors the
	 * URL into the address field.
	 */
	static class UrlChangedListener implements IceWebViewClient.OnUrlChangedListener {
	    final BrowserIceActivity activity;

	    UrlChangedListener(BrowserIceActivity browserActivity) {
	        activity = browserActivity;
	    }

	    @Override
	    public final void onUrlChanged(String url) {
	        activity.loadingPage = true;
	        activity.addressField.setText(url);
	    }
	}

	/**
	 * Fires when a load finishes: it forces the bar to 100 and starts an alpha fade to 0, and
	 * ProgressBarFadeOutListener finishes the reset.
	 */
	static class UrlCompletedListener implements IceWebViewClient.OnUrlCompletedListener {
	    final BrowserIceActivity activity;

	    UrlCompletedListener(BrowserIceActivity browserActivity) {
	        activity = browserActivity;
	    }

	    @Override
	    public final void onUrlCompleted() {
	        activity.loadingPage = false;
	        activity.progressBar.setProgress(100);
	        activity.progressBar.animate().setListener(new ProgressBarFadeOutListener(this)).alpha(0.0F);
	    }
	}

	static class ProgressBarFadeOutListener extends SimpleAnimatorListener {
	    final UrlCompletedListener owner;

	    ProgressBarFadeOutListener(UrlCompletedListener completedListener) {
	        owner = completedListener;
	    }

	    @Override
	    public void onAnimationEnd(Animator animator) {
	        super.onAnimationEnd(animator);
	        // After the fade, hides the bar and resets its progress to 0, so the next load starts
	        // from empty. ProgressChromeClient restores alpha 1 when the next load begins.
	        owner.activity.progressBar.setVisibility(View.GONE);
	        owner.activity.progressBar.setProgress(0);
	    }
	}

	static class ProgressChromeClient extends WebChromeClient {
	    final BrowserIceActivity activity;

	    ProgressChromeClient(BrowserIceActivity browserActivity) {
	        activity = browserActivity;
	    }

	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
	        super.onProgressChanged(view, newProgress);
	        // Reports arriving outside a load, such as after completion, are dropped so they
	        // cannot undo the fade-out.
	        if(activity.loadingPage) {
	            if(activity.showAddressBar) {
	                activity.progressBar.setVisibility(View.VISIBLE);
	                activity.progressBar.setAlpha(1.0F);
	            } else {
	                activity.progressBar.setVisibility(View.INVISIBLE);
	            }
	            // Progress only moves forward: a report of 40 after 60 leaves the bar at 60.
	            if(newProgress > activity.progressBar.getProgress())
	                activity.progressBar.setProgress(newProgress);
	        }
	    }
	}

	static class AddressEditorActionListener implements android.widget.TextView.OnEditorActionListener {
	    final BrowserIceActivity activity;

	    AddressEditorActionListener(BrowserIceActivity browserActivity) {
	        activity = browserActivity;
	    }

	    @Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        boolean handled = false;
	        // 2 is EditorInfo.IME_ACTION_GO; any other editor action is left unhandled and returns
	        // false.
	        if(actionId == 2)
	        {
	            String url = activity.addressField.getText().toString();
	            if(!url.startsWith("http://") && !url.startsWith("https://"))
	            {
	                boolean isUrl = false;
	                String domains[] = BrowserIceActivity.topLevelDomains;
	                int count = domains.length;
	                for(int i = 0; i < count; i++)
	                {
	                    String domain = domains[i];
	                    if(!url.endsWith(domain))
	                        continue;
	                    isUrl = true;
	                    break;
	                }

	                // text without a known domain ending is sent to a web search
	                if(isUrl)
	                    url = (new StringBuilder()).append("http://").append(url).toString();
	                else
	                    try
	                    {
	                        url = (new StringBuilder()).append("http://www.google.com/search?q=").append(URLEncoder.encode(url, "UTF-8")).append("&safe=active").toString();
	                    }
	                    catch(UnsupportedEncodingException e1)
	                    {
	                        // If encoding fails, url still holds the raw typed text and is loaded
	                        // as is.
	                        e1.printStackTrace();
	                    }
	            }
	            activity.addressField.setText(url);
	            activity.webView.loadUrl(url);
	            // Clears focus and hides the soft keyboard after navigating.
	            activity.addressField.clearFocus();
	            InputMethodManager imm = (InputMethodManager)activity.getSystemService("input_method");
	            imm.hideSoftInputFromWindow(activity.addressField.getWindowToken(), 0);
	            handled = true;
	        }
	        return handled;
	    }
	}

	static class CloseClickListener implements android.view.View.OnClickListener {
	    final BrowserIceActivity activity;

	    CloseClickListener(BrowserIceActivity browserActivity) {
	        activity = browserActivity;
	    }

	    @Override
	    public void onClick(View v) {
	        activity.finish();
	    }
	}

	static class BackClickListener implements android.view.View.OnClickListener {
	    final BrowserIceActivity activity;

	    BackClickListener(BrowserIceActivity browserActivity) {
	        activity = browserActivity;
	    }

	    @Override
	    public void onClick(View v) {
	        activity.webView.goBack();
	    }
	}

	static class ForwardClickListener implements android.view.View.OnClickListener {
	    final BrowserIceActivity activity;

	    ForwardClickListener(BrowserIceActivity browserActivity) {
	        activity = browserActivity;
	    }

	    @Override
	    public void onClick(View v) {
	        activity.webView.goForward();
	    }
	}

	static class RefreshClickListener implements android.view.View.OnClickListener {
	    final BrowserIceActivity activity;

	    RefreshClickListener(BrowserIceActivity browserActivity) {
	        activity = browserActivity;
	    }

	    @Override
	    public void onClick(View v) {
	        activity.webView.reload();
	    }
	}

	static class ShareClickListener implements android.view.View.OnClickListener {
	    final BrowserIceActivity activity;

	    ShareClickListener(BrowserIceActivity browserActivity) {
	        activity = browserActivity;
	    }

	    @Override
	    public void onClick(View v) {
	        Bundle arguments = new Bundle();
	        // Shares the address field text, which UrlChangedListener keeps equal to the current
	        // page URL.
	        arguments.putString("content", activity.addressField.getText().toString());
	        ShareDialogFragment dialog = new ShareDialogFragment();
	        dialog.setArguments(arguments);
	        dialog.show(activity.getFragmentManager(), "ShareDialogFragment");
	    }
	}

	static class PrintClickListener implements android.view.View.OnClickListener {
	    final BrowserIceActivity activity;

	    PrintClickListener(BrowserIceActivity browserActivity) {
	        activity = browserActivity;
	    }

	    @Override
	    public void onClick(View v) {
	        (new PrintDialogFragment(activity.webView.capturePicture())).show(activity.getFragmentManager(), "PrintDialogFragment");
	    }
	}
}
