/*
 * Makes the grid measure and report the full height of all its rows instead of scrolling them
 * itself.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView as tall as all its rows, for use inside a scroll view.
 */
public class ExpandedGridView extends GridView {
	public ExpandedGridView(Context context) { super(context); }
	public ExpandedGridView(Context context, AttributeSet attrs) { super(context, attrs); }
	public ExpandedGridView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size lets every row be measured. The value is shifted right
		// by two because a measure spec keeps its mode in the top two bits, so the size must fit
		// in the lower thirty.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
