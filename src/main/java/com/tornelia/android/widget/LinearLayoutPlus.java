/*
 * A LinearLayout subclass that adds nothing beyond the three standard view constructors, so
 * layouts and code can refer to it by this type.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutPlus extends LinearLayout {
	public LinearLayoutPlus(Context context) { super(context); }
	public LinearLayoutPlus(Context context, AttributeSet attrs) { super(context, attrs); }
	public LinearLayoutPlus(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
}
