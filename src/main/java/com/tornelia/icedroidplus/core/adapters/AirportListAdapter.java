/*
 * Turns the airports of an AirportList into picker rows labelled "code - name", using the same
 * themed item layout as the other picker adapters. The constructor copies the airport references
 * into its own list. It records the position of the first airport whose code equals the selected
 * one, which callers read through selectedIndex.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.CheckedTextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.AirportInfo;
import com.tornelia.icedroidplus.core.domain.AirportList;

import java.util.ArrayList;
import java.util.List;

public class AirportListAdapter extends BaseIceAdapter {

	private List items = new ArrayList();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * -1 means nothing is preselected, either because selectedAirport was null or because no code
	 * matched.
	 */
	public int selectedIndex = -1;

	public AirportListAdapter(Context context, AirportList airportList, AirportInfo selectedAirport) {
		this.context = context;
	    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// airportList must be non-null; its airports are added to this adapter's own list.
		items.addAll(airportList.airports);
		for(int i=0; i<items.size(); i++){
			// Codes are compared with equals, so the match is case-sensitive and the first equal
			// code wins.
			if (selectedAirport != null && ((AirportInfo)items.get(i)).code.equals(selectedAirport.code)) {
				selectedIndex = i;
				break;
			}
		}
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
		
		// Example: an airport with code "X" and name "Y" shows as "X - Y".
		holder.label.setText(((AirportInfo)items.get(position)).code + " - " + ((AirportInfo)items.get(position)).name);
		
		return convertView;
	}

	private class ItemHolder {
		CheckedTextViewPlus label;
	}
}
