/*
 * Shows a list of alarm sound names as radio-style checked rows, one row per string in the given
 * list. Each row is themed only with the radio item text colour. Rows are recycled through a tag
 * holder, so a view is inflated only when the list has none to reuse.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.CheckedTextViewPlus;
import com.tornelia.icedroidplus.core.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmSoundAdapter extends BaseIceAdapter {

	private List items = new ArrayList();
	private LayoutInflater inflater;
	private Context context;
	
	public AlarmSoundAdapter(Context context, List alarmSounds) {
		this.context = context;	
		// alarmSounds must be non-null, and every element must be a CharSequence, because getView
		// casts each one when setting the text.
		items.addAll(alarmSounds);
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		RadioItemHolder holder;
		
		if (convertView == null) {
			// Unlike the picker adapters, this one sets no background drawable, so rows keep the
			// radio_item layout's own background.
			convertView = inflater.inflate(R.layout.radio_item, null);
			holder = new RadioItemHolder();
			holder.label = (CheckedTextViewPlus) convertView.findViewById(R.id.radioItem_item);
			holder.label.setTextColor(themeUtils.getRadioItemTextColor(context));
			convertView.setTag(holder);
		}
		else {
			holder = (RadioItemHolder) convertView.getTag();
		}
		
		holder.label.setText((CharSequence)items.get(position));
		
		return convertView;
	}

	private class RadioItemHolder {
		CheckedTextViewPlus label;
	}
}
