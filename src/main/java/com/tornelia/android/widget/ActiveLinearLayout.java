/*
 * A LinearLayoutPlus that gets an ActiveOnTouchListener built with 0.01f from each of its three
 * constructors, after the parent constructor returns.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tornelia.icedroidplus.core.utility.listeners.ActiveOnTouchListener;

public class ActiveLinearLayout extends LinearLayoutPlus {
	public ActiveLinearLayout(Context context) { super(context); setupTouchListener(); }
	public ActiveLinearLayout(Context context, AttributeSet attrs) { super(context, attrs); setupTouchListener(); }
	public ActiveLinearLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); setupTouchListener(); }

	private void setupTouchListener() {
		this.setOnTouchListener(new ActiveOnTouchListener(0.01f));
	}

	/**
	 * A view holds only one touch listener, so this replaces the 0.01f listener, or any other set
	 * before, with one using scale.
	 */
	public void setTouchScale(float scale) {
		this.setOnTouchListener(new ActiveOnTouchListener(scale));
	}
}
