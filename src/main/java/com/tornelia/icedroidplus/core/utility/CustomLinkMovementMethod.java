package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.activities.BrowserIceActivity;
import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * The goal of this movement method is to support custom handling 
 * of links. We are able to provide our own implementation of clicks
 * by intercepting touch events and exiting when a URLSpan is located.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
	private static CustomLinkMovementMethod instance = new CustomLinkMovementMethod();
	/**
	 * The most recent context passed to getInstance is used for every widget sharing this instance.
	 */
	private static Context context;
	
	/**
	 * Stores the context used to open links and returns the shared
	 * movement method instance.
	 */
	public static MovementMethod getInstance(Context context) {
		CustomLinkMovementMethod.context = context;
		return instance;
	}
	
	/**
	 * The Movement Method handles touch events. We will capture
	 * the event and analyze its underlying text to find URL Spans. If
	 * we find any, we will capture the underlying link of the span and
	 * launch it, either in the in-app browser activity or through a
	 * view intent.
	 */
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts the touch point into layout coordinates by removing padding and then adding
			// scroll, so the offset matches the text under the finger.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int offset = layout.getOffsetForHorizontal(line, x);

			// With start equal to end, this finds spans covering the touched character. If several
			// match, the first one is opened.
			URLSpan[] link = buffer.getSpans(offset, offset, URLSpan.class);

			if (link.length != 0) {
				//Found one. Open the link and consume the event.
				String url = link[0].getURL();
				
				// Tablets open the URL in the in-app browser via the "url" extra. Otherwise the
				// system picks an app for the view intent.
				if(Utility.isTablet(context)) {
					//Open as an activity.
					Intent browserIntent = new Intent(context, BrowserIceActivity.class);
					browserIntent.putExtra("url", url);
					context.startActivity(browserIntent);
				} else {
					Uri targetUrl = Uri.parse(url);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, targetUrl);
					context.startActivity(browserIntent);
				}
				
				// Consuming the up event keeps the superclass from also acting on the link. Other
				// actions always go to the superclass.
				return true;
			}
		}//GetAction
		
		return super.onTouchEvent(widget, buffer, event);
	}
	

}//Class.
