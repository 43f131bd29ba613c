/*
 * Shows the itemName of each SectionItemDetail in a themed section row, inflating a row only when
 * none is recycled and reusing it through a holder stored as the view's tag.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.SectionItemDetail;

import java.util.ArrayList;

public class SubSectionAdapter extends BaseIceAdapter
{
	private Context context;
	/**
	 * Every element must be a SectionItemDetail, because getItem and getView cast it.
	 */
	ArrayList items;
	private LayoutInflater inflater;
	
	public SubSectionAdapter(Context c, ArrayList i)
	{
		context = c;
		items = i;
		inflater = LayoutInflater.from(context);
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int index)
	{
		return (SectionItemDetail)items.get(index);
	}

	public long getItemId(int index)
	{
		// The position serves as the id.
		return index;
	}

	public View getView(int index, View view, ViewGroup parent)
	{
		InfoItemHolder holder;
		
		if (view == null)
		{
			holder = new InfoItemHolder();
			view = inflater.inflate(R.layout.section_list_item, null);
			holder.textView = (TextViewPlus)view.findViewById(R.id.sectionlistitem_item);
			// Colours and background are the same for every row, so they are set once at inflation
			// and survive recycling.
			holder.textView.setTextColor(themeUtils.getSectionItemTextColor(context));
			view.setBackgroundDrawable(themeUtils.getSectionItemBackground(context));
			
			view.setTag(holder);
		}
		else
		{
			holder = (InfoItemHolder)view.getTag();
		}

		holder.textView.setText(((SectionItemDetail)items.get(index)).itemName);

		return view;
	}
	
	private class InfoItemHolder
	{
		TextViewPlus textView;
	}
}
