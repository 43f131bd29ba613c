/*
 * Extends ScrollView so that one optional listener receives the new vertical offset whenever the
 * scroll position changes.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class IceScrollView extends ScrollView {	
	private ScrollViewListener listener;
	
	public IceScrollView(Context context) {
		super(context);
	}

	public IceScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}

	public IceScrollView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	   	super.onScrollChanged(l, t, oldl, oldt);  
	   	// Only the top offset t is forwarded, and nothing is reported while no listener is set.
	   	if(listener != null)
	   		listener.onScrolled(t);	       
	}

	/**
	 * A later call replaces the listener, and passing null stops the reports.
	 */
	public void setScrollViewListener(ScrollViewListener listener){
		this.listener = listener;
	}

	/**
	 * Receives the vertical scroll position when the scroll position changes.
	 */
	public interface ScrollViewListener {
	    public void onScrolled(int scrollY);
	}
}
