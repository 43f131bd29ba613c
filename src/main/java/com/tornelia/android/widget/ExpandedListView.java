/*
 * Makes the list measure and report the full height of all its rows instead of scrolling them
 * itself.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView as tall as all its rows, for use inside a scroll view.
 */
public class ExpandedListView extends ListView {
	public ExpandedListView(Context context) { super(context); }
	public ExpandedListView(Context context, AttributeSet attrs) { super(context, attrs); }
	public ExpandedListView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size lets every row be measured. The shift by two keeps the
		// size clear of the two top bits, where a measure spec keeps its mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
