/*
 * Creates a WebView that each constructor sets up with an IceWebViewClient, built from the context
 * cast to Activity, so the view needs an Activity context. The URL listener setters store the
 * listener on that single client and install it again. On destroy, the view also clears a static
 * field of the platform's internal BrowserFrame class, which the static block finds by reflection
 * when the class loads.
 */
package com.tornelia.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.tornelia.icedroidplus.core.global.utility.IceWebViewClient;

import java.lang.reflect.Field;

public class IceWebView extends WebView {

	private IceWebViewClient client;

	public IceWebView(Context context) {
		super(context);
		initClient(context);		
	}

	public IceWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClient(context);
	}

	public IceWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClient(context);
	}

	@SuppressWarnings("deprecation")
	public IceWebView(Context context, AttributeSet attrs, int defStyle, boolean b) {
		super(context, attrs, defStyle, b);
		initClient(context);			
	}

	private void initClient(Context context) {
		// The null check keeps an existing client, so a repeat call reuses it instead of building
		// another.
		if (this.client == null)
			this.client = new IceWebViewClient((Activity)context);
		setWebViewClient(this.client);
	}

	/**
	 * Clears the static BrowserFrame config callback after destroying the view.
	 */
	@Override
	public void destroy()
	{
		super.destroy();
		
		try
		{
			// The field is null when the reflective lookup failed, for example because
			// BrowserFrame is absent on the running platform, and then only the normal destroy
			// runs.
			if (sConfigCallbackField != null) {
				sConfigCallbackField.set(null, null);
			}
		}
		catch (Exception e)
		{
			// A failure while clearing the field is rethrown unchecked and reaches whoever called
			// destroy.
			throw new RuntimeException(e);
		}
	}
	
	public void setOnUrlChangedListener(IceWebViewClient.OnUrlChangedListener listener) {
		this.client.urlChangedListener = listener;
		setWebViewClient(this.client);
	}

	public void setOnUrlCompletedListener(IceWebViewClient.OnUrlCompletedListener listener) {
		this.client.urlCompletedListener = listener;
		setWebViewClient(this.client);
	}
	
	 private static final Field sConfigCallbackField;

	 static
	 {
	   Field f = null;
	   try
	   {
	     f = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
	     f.setAccessible(true);       
	   }
	   
	   catch (Exception e)
	   {       
	   }
	   
	   // Lookup errors are ignored and leave f null. Assigning once after the try keeps the final
	   // field definitely assigned.
	   sConfigCallbackField = f;
	 }

}
