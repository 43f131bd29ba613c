/*
 * Builds the list of airline names shown in a picker from the names passed in, plus names taken
 * from flight history entries that are not already present. A localized "all" label is always
 * inserted at position zero. When history is given, the combined list is sorted ignoring case, and
 * the entry equal to toString, also ignoring case, becomes the preselected row. getView binds each
 * row to one themed checked text item.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.CheckedTextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.FlightHistoryInfo;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AirlineInfoAdapter extends BaseIceAdapter {

	private List items = new ArrayList();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Index into the final list, where the "all" row is zero; it stays 0 when history is null or
	 * no name matches.
	 */
	public int selectedIndex = 0;
	
	public AirlineInfoAdapter(Context context, List airlines, List history, String toString) {
		this.context = context;
	    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (airlines!=null){
			items.addAll(airlines);
		}
		if (history!=null){
			// used to remove duplicates
			for (FlightHistoryInfo historyInfo : (List<FlightHistoryInfo>) history) {
				// contains uses equals, so only exact-case duplicates are dropped; "Delta" and
				// "DELTA" would both stay.
				if (!items.contains(historyInfo.airline.name)){
					items.add(historyInfo.airline.name);
				}
			}
			
			// sort the airlines
			Collections.sort(items, new Comparator() {
				// essentially case insensitive sort
		        public int compare(Object first, Object second) {
		        	// Items are cast to String, so every airline passed in must be a String name.
		        	String firstName = (String) first;
		        	String secondName = (String) second;
					return firstName.compareToIgnoreCase( secondName );
		        }
			});
			
			
			// Preselect the matching airline; the index is shifted by one for the "all" entry added at the top
			for(int i=0; i<items.size(); i++){
				if (toString != null && ((String)items.get(i)).equalsIgnoreCase(toString)) {
					// Example: sorted names ["alaska", "Delta"] with toString "delta" match at i =
					// 1, giving selectedIndex 2 once "all" is inserted before them.
					selectedIndex = i+1;
					break;
				}
			}
		}
		// Inserted last so that neither the sort nor the index search above sees the "all" label.
		items.add(0, IceDescriptions.getDescription("flightstats", "allLabel"));
	}

	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.flight_stat_info_picker_item, null);
			holder.label = (CheckedTextViewPlus) convertView.findViewById(R.id.flightstatinfopicker_item);
			holder.label.setBackgroundDrawable(themeUtils.getPickerItemBackground(context));
			holder.label.setTextColor(themeUtils.getPickerItemTextColor(context));
			convertView.setTag(holder);
		}
		else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		holder.label.setText((CharSequence)items.get(position));
		
		return convertView;
	}

	private class ItemHolder {
		CheckedTextViewPlus label;
	}
}
