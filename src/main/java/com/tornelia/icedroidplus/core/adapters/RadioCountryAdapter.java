/*
 * Presents radio countries by name in the shared radio_item row layout. The constructor copies the
 * given countries. getView inflates a row once, colors its checked text view from the inherited
 * themeUtils, and keeps that view in the row's tag, so recycled rows only get a new label.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.CheckedTextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.RadioCountry;

import java.util.ArrayList;
import java.util.List;

public class RadioCountryAdapter extends BaseIceAdapter {

    /**
     * The adapter's own copy of the countries; each element is cast to RadioCountry when bound.
     */
    private List countries = new ArrayList();
    private LayoutInflater inflater;
    private Context context;

    /*-------------------------------- ADAPTER OVERRIDES ------------------------------------*/

    public RadioCountryAdapter(Context context, List countries) {
        this.context = context;
        this.countries.addAll(countries);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.countries.size();
    }

    @Override
    public Object getItem(int position) {
        return this.countries.get(position);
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
            // Only the text color is themed, and only when the row is created.
            holder.label.setTextColor(this.themeUtils.getRadioItemTextColor(this.context));

            convertView.setTag(holder);
        } else {
            holder = (RadioItemHolder)convertView.getTag();
        }

        // The label is always overwritten, so a recycled row never keeps the previous country's
        // name.
        holder.label.setText(((RadioCountry)this.countries.get(position)).name);

        return convertView;
    }

    /*----------------------------------- SUBCLASSES --------------------------------------------*/

    private class RadioItemHolder {
        CheckedTextViewPlus label;
    }
}
