/*
 * Shows the name of each DirectionItemInfo in a themed section row. A row is inflated once and its
 * text view cached in a LocationsItemHolder tag. The entries are copied in the constructor, so the
 * adapter keeps the list it was given.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.DirectionItemInfo;

import java.util.ArrayList;
import java.util.List;

public class MapLocationsAdapter extends BaseIceAdapter {
	Context ctx;
	List items = new ArrayList();
	LayoutInflater inflater;
	public MapLocationsAdapter(Context context, List itemSource)
	{
		this.ctx = context;
		inflater = (LayoutInflater)context.getSystemService("layout_inflater");
		items.addAll(itemSource);
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return (long)position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		LocationsItemHolder itemHolder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.section_list_item, null);
			itemHolder = new LocationsItemHolder(this, (byte)0);
			itemHolder.itemText = (TextViewPlus)convertView.findViewById(R.id.sectionlistitem_item);
			// Text color and row background come from the inherited themeUtils and are set only on
			// inflation; recycled rows keep them.
			itemHolder.itemText.setTextColor(themeUtils.getSectionItemTextColor(ctx));
			convertView.setBackgroundDrawable(themeUtils.getSectionItemBackground(ctx));
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (LocationsItemHolder) convertView.getTag();
		}
		itemHolder.itemText.setText(((DirectionItemInfo)items.get(position)).name);
		return convertView;
	}
}
