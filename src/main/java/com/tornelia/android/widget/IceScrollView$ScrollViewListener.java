package com.tornelia.android.widget;

/**
 * The ScrollViewListener interface.
 * Receives the vertical scroll position when the scroll position changes
 * in IceScrollView.
 */
public interface IceScrollView$ScrollViewListener {
	    /**
	     * scrollY is the new top offset passed to onScrollChanged.
	     */
	    public void onScrolled(int scrollY);
}
