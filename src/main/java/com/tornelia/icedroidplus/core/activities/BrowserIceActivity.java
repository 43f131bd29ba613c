package com.tornelia.icedroidplus.core.activities;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceWebViewClient;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils.CornerRadiusOrientation;

public class BrowserIceActivity extends BaseIceActivity {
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
		GradientDrawable trackDrawable = new GradientDrawable();
		trackDrawable.setColor(IceThemeUtils.getColor(context, R.color.trans));
		
		GradientDrawable progressDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, (new int[] {themeUtils.progressColorStart, themeUtils.progressColorEnd} ));
		progressDrawable.setCornerRadius(IceThemeUtils.dpToPx(context, 100));
		ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

		LayerDrawable progressLayerDrawable = new LayerDrawable(new Drawable[]{trackDrawable, clipDrawable});
		
		progressBar.setProgressDrawable(progressLayerDrawable);
		progressBar.setVisibility(showAddressBar ? View.VISIBLE : View.INVISIBLE);
		addressContainer = ButterKnife.findById(this, R.id.browseractivity_addresscontainer);
		addressBackground = ButterKnife.findById(this, R.id.browseractivity_addressbg);

		themeUtils.loadColors(context);
		Drawable drawable;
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

		boolean locationEnabled = IceCache.getBoolean2(context, "locationEnabled", true);
		if (Utility.isTablet(context) && GlobalSettings.getInstance().printeronEnabled && locationEnabled) {
			printButton.setVisibility(View.VISIBLE);
		}
		else{
			printButton.setVisibility(View.GONE);
		}
		
		webView = ButterKnife.findById(this, R.id.browseractivity_webview);
		IceWebViewClient webViewClient = new IceWebViewClient();
		webViewClient.urlChangedListener = new BrowserIceActivity$1(this);
		webViewClient.urlCompletedListener = new BrowserIceActivity$2(this);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new BrowserIceActivity$3(this));

		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setSavePassword(false);

		if (!IceCache.getString2(context, "currentUser", guestUserInfo.guestUserId).equals(
				IceCache.getString2(context, "currentInternetUser",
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
		addressField.setOnEditorActionListener(new BrowserIceActivity$4(this));
		closeButton.setOnClickListener(new BrowserIceActivity$5(this));
		backButton.setOnClickListener(new BrowserIceActivity$6(this));
		forwardButton.setOnClickListener(new BrowserIceActivity$7(this));
		refreshButton.setOnClickListener(new BrowserIceActivity$8(this));
		shareButton.setOnClickListener(new BrowserIceActivity$9(this));
		printButton.setOnClickListener(new BrowserIceActivity$10(this));
	}

	@Override
	protected final void initData() {

	}
}
