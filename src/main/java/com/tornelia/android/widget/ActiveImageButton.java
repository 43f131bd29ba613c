/*
 * An ImageButton whose three constructors each install an ActiveOnTouchListener built with 0.25f
 * once the ImageButton setup is done.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.tornelia.icedroidplus.core.utility.listeners.ActiveOnTouchListener;

public class ActiveImageButton extends ImageButton {
	public ActiveImageButton(Context context) { super(context); setupTouchListener(); }
	public ActiveImageButton(Context context, AttributeSet attrs) { super(context, attrs); setupTouchListener(); }
	public ActiveImageButton(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); setupTouchListener(); }

	private void setupTouchListener() {
		this.setOnTouchListener(new ActiveOnTouchListener(0.25f));
	}

	/**
	 * Replaces the construction-time listener, or any listener set since, with one using the given
	 * scale. A later setOnTouchListener call would in turn drop it.
	 */
	public void setTouchScale(float scale) {
		this.setOnTouchListener(new ActiveOnTouchListener(scale));
	}
}
