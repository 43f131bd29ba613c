/*
 * Lists time strings from a caller-supplied layout and keeps a second list, enabledItems, that
 * controls how each row is drawn. Rows whose string is in enabledItems are fully opaque and all
 * others are drawn at 25% opacity. Both lists start as copies of the given items, and callers can
 * edit the public enabledItems and then refresh the list to dim entries.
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

public class TimePickerAdapter extends BaseIceAdapter
{
	private boolean enabled = true;
	private Context context;
	private int layoutResId;
	private List allItems = new ArrayList();
	private LayoutInflater inflater;
	private int textViewResId;
	/**
	 * Membership is tested with equals, so duplicate strings are dimmed or shown together.
	 */
	public List enabledItems = new ArrayList();
	private int initialIndex;
	
	public TimePickerAdapter(Context context, int layout, int resourceId, List items, int initIndex)
	{
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutResId = layout;
		textViewResId = resourceId;
		initialIndex = initIndex;
		
		// Copies into the adapter's own lists, so later adds or removes on the caller's list do
		// not change these.
		allItems.addAll(items);
		enabledItems.addAll(items);
	}

	public int getCount()
	{
		return allItems.size();
	}
	
	public Object getItem(int index)
	{
		return allItems.get(index);
	}
	
	public long getItemId(int index)
	{
		return index;
	}

	public boolean isEnabled(int index)
	{
		// Returns false for every position, so the list treats no row as clickable or selectable.
		return false;
	}
	
	public View getView(int index, View view, ViewGroup parent)
	{
		TimeItemHolder holder;
		
		if (view == null)
		{
			holder = new TimeItemHolder();
			
			view = inflater.inflate(layoutResId, null);
			holder.textView = (TextViewPlus)view.findViewById(textViewResId);
			
			// Picker text colour applies only to the default time_picker_item layout, so other
			// layouts keep the colours defined in their XML.
			if (layoutResId == R.layout.time_picker_item)
				holder.textView.setTextColor(themeUtils.getPickerItemTextColor(context));
			
			view.setTag(holder);
		}
		else
		{
			holder = (TimeItemHolder)view.getTag();
		}

		// Items must be Strings because of this cast.
		holder.textView.setText((String)getItem(index));
		
		if (enabledItems.contains(getItem(index)))
		{
			view.setAlpha(1.0F);
		}
		else
		{
			// Alpha is set on every bind, so a recycled row never keeps the dimming of its
			// previous item.
			view.setAlpha(0.25F);
		}
		
		return view;
	}
	
	private class TimeItemHolder
	{
		TextViewPlus textView;
	}
}
