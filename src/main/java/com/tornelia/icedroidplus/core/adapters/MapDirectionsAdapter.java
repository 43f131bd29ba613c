/*
 * Lists the steps of a directions route, one row per GoogleDirectionsRouteStep with its 1-based
 * number, instruction and "distance - duration" text. Rows are inflated once and their text views
 * cached in a DirectionsItemHolder tag. Every row reports itself disabled, so the list is display
 * only.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.GoogleDirectionsRouteStep;

import java.util.ArrayList;
import java.util.List;

public class MapDirectionsAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Shallow copy of the source; the constructor's addAll throws if itemSource is null.
     */
    private List items = new ArrayList();
    private LayoutInflater inflater;

    public MapDirectionsAdapter(Context context, List itemSource)
    {
        this.context = context;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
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
        DirectionsItemHolder itemHolder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.direction_list_item, null);
            itemHolder = new DirectionsItemHolder(this, (byte)0);
            itemHolder.stepText = (TextViewPlus)convertView.findViewById(R.id.directionitem_step);
            itemHolder.directionText = (TextViewPlus)convertView.findViewById(R.id.directionitem_direction);
            itemHolder.distanceText = (TextViewPlus)convertView.findViewById(R.id.directionitem_distanceduration);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (DirectionsItemHolder)convertView.getTag();
        }
        // Step numbers start at 1: position 0 shows "1".
        itemHolder.stepText.setText(Integer.toString(position + 1));
        itemHolder.directionText.setText(((GoogleDirectionsRouteStep)items.get(position)).instruction);
        // A null distance or duration prints as "null"; for "1.2 km" and "3 mins" the row reads
        // "1.2 km - 3 mins".
        itemHolder.distanceText.setText((new StringBuilder(
                String.valueOf(((GoogleDirectionsRouteStep)items.get(position)).distanceText)
        )).append(" - ").append(((GoogleDirectionsRouteStep)items.get(position)).durationText).toString());
        return convertView;
    }

    public boolean isEnabled(int position)
    {
        // Returning false for each position means no row can be clicked or selected.
        return false;
    }

}
