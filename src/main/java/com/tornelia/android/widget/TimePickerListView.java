/*
 * Serves as one picker column: its value is whichever row sits second from the top. When scrolling
 * stops, the list smooth-scrolls that row into place and notifies the registered listener.
 * setInitialTime puts a row there by selecting the row before it.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

public class TimePickerListView extends ListView {

	private Context context;
	
	private Integer selectedValue = null;	
	
	private boolean autoScroll = true;
	
	/**
	 * A single listener, replaced by each set call; it may be null.
	 */
	OnTimePickerChangedListener listener;

	public TimePickerListView(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	public TimePickerListView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		this.context = context;
		initialize();
	}

	private void initialize() {		
		this.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {				
				// Each scroll state change clears the selected state of the first child in every
				// visible row, which relies on rows being LinearLayouts.
				if (view != null && view.getChildCount() > 0) {
					for (int i = 0; i < view.getChildCount(); i++) {
						((LinearLayout)view.getChildAt(i)).getChildAt(0).setSelected(false);
					}
				}
				if (scrollState == SCROLL_STATE_IDLE) {
					
					// Aligns the second visible row one third of the list height from the top. The
					// listener is called right away, while that scroll may still be running.
					view.smoothScrollToPositionFromTop(view.getFirstVisiblePosition() + 1, getLayoutParams().height / 3);
					if (listener != null) {
						listener.onTimeChanged();
					}
				} 				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {							
			
			}
		});
		
		this.setDivider(null);
	}	
	
	public String getCurrentValue() {
		return (String)getAdapter().getItem(getFirstVisiblePosition() + 1);
	}
	
	public void setInitialTime(int initialIndex) {
		// Selecting index - 1 places index in the second row, where getCurrentValue reads it.
		setSelection(initialIndex - 1);
	}
	
	public void setOnTimePickerChangedListener(OnTimePickerChangedListener listener) {
		this.listener = listener;
	}

	public interface OnTimePickerChangedListener {

		public void onTimeChanged();
		
	}
}
