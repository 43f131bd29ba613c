/*
 * Presents radio stations by name in the shared radio_item row layout. The constructor copies the
 * stations. getView builds a row once, themes the text color of its checked text view, stores that
 * view in the row's tag, and on reuse only replaces the label with the station at the given
 * position.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.CheckedTextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.RadioStation;

import java.util.ArrayList;
import java.util.List;

public class RadioStationAdapter extends BaseIceAdapter {

    /**
     * The adapter's own copy of the stations; each element is cast to RadioStation when bound.
     */
    private List stations = new ArrayList();
    private LayoutInflater inflater;
    private Context context;

    /*-------------------------------- ADAPTER OVERRIDES ------------------------------------*/

    public RadioStationAdapter(Context context, List stations) {
        this.context = context;
        this.stations.addAll(stations);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.stations.size();
    }

    @Override
    public Object getItem(int position) {
        return this.stations.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadioItemHolder holder;

        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.radio_item, null);
            holder = new RadioItemHolder();
            holder.label = (CheckedTextViewPlus)convertView.findViewById(R.id.radioItem_item);
            // Only the text color is themed, and only on row creation; recycled rows keep it.
            holder.label.setTextColor(this.themeUtils.getRadioItemTextColor(this.context));

            convertView.setTag(holder);
        } else {
            holder = (RadioItemHolder)convertView.getTag();
        }

        // The label is set on every call, so a reused row shows the current station rather than
        // the one it held before.
        holder.label.setText(((RadioStation)this.stations.get(position)).name);

        return convertView;
    }

    /*----------------------------------- SUBCLASSES --------------------------------------------*/

    private class RadioItemHolder {
        CheckedTextViewPlus label;
    }

}
