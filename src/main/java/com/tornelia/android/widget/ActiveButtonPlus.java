/*
 * A ButtonPlus that installs an ActiveOnTouchListener with its default settings from every
 * constructor, after the parent's setup has run. setTouchScale swaps in a new listener built with
 * the given scale.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tornelia.icedroidplus.core.utility.listeners.ActiveOnTouchListener;

public class ActiveButtonPlus extends ButtonPlus {
	public ActiveButtonPlus(Context context) { super(context); setupTouchListener(); }
	public ActiveButtonPlus(Context context, AttributeSet attrs) { super(context, attrs); setupTouchListener(); }
	public ActiveButtonPlus(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); setupTouchListener(); }

	private void setupTouchListener() {
		this.setOnTouchListener(new ActiveOnTouchListener());
	}

	/**
	 * A view holds one touch listener, so this discards the one from construction and any other
	 * set since.
	 */
	public void setTouchScale(float scale) {
		this.setOnTouchListener(new ActiveOnTouchListener(scale));
	}
}
