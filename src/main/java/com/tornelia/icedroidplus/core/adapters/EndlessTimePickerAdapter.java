/*
 * Feeds a looping picker. It reports an almost unlimited count and maps each position back onto
 * the item list by remainder, so scrolling appears to wrap. Items missing from enabledItems are
 * drawn faded, and every position reports itself as disabled for clicks.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;

import java.util.ArrayList;
import java.util.List;

public class EndlessTimePickerAdapter extends BaseIceAdapter {

	private List items = new ArrayList();
	/**
	 * Starts as a copy of all items; callers can narrow it to fade out entries, which are matched
	 * with equals.
	 */
	public List enabledItems = new ArrayList();
	private Context context;
	private boolean circular = true;
	private LayoutInflater inflater;
	private int layoutResId;
	private int textViewId;
	private int defaultIndex;

	public EndlessTimePickerAdapter(Context aContext, int pickerResId, 
			int itemResId, List aItems, int aSelectedIndex) {
		context = aContext;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutResId = pickerResId;
		textViewId = itemResId;
		defaultIndex = aSelectedIndex;
		
		items.addAll(aItems);
		enabledItems.addAll(aItems);
	}
	
	
	// effectively endless; getItem wraps around the item list
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// items must not be empty, since a remainder by zero throws. Example: with five items,
		// position 12 gives 12 % 5 = 2, the third item.
		return items.get(position % items.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimeItemHolder holder;
		
		if (convertView == null) {
			holder = new TimeItemHolder();
			convertView = inflater.inflate(layoutResId, null);
			holder.label = (TextViewPlus) convertView.findViewById(textViewId);
			// Only this layout gets the theme text colour; other layouts keep their own.
			if(layoutResId == R.layout.time_picker_item){
				holder.label.setTextColor(themeUtils.getPickerItemTextColor(context));
			}
			convertView.setTag(holder);
		}
		else {
			holder = (TimeItemHolder) convertView.getTag();
		}
		
		holder.label.setText((String)getItem(position));
		if (!enabledItems.contains(getItem(position))) {
			// Alpha is set in both branches, so a recycled view does not keep the fade of its
			// previous item.
			convertView.setAlpha(.25f);
		}
		else {
			convertView.setAlpha(1f);
		}
		
		
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// No position is enabled, so the list treats rows as neither clickable nor selectable.
		return false;
	}

	private class TimeItemHolder {
		TextViewPlus label;
	}
}
