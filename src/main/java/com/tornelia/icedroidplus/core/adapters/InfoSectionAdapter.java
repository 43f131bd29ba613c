/*
 * Lists sub-section titles as themed rows in the same way as the floor plan list: one section list
 * item per entry, created once and then reused through a holder stored in the view's tag. The
 * subSections list is kept by reference, and positions index straight into it.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GenericSubSection;

import java.util.List;

public class InfoSectionAdapter extends BaseIceAdapter {

    List subSections;
    private LayoutInflater inflater;
    private Context context;


    public InfoSectionAdapter(Context context, List subSections) {
        super();
        this.context = context;
        this.subSections = subSections;
        inflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        return subSections.size();
    }

    public Object getItem(int position) {
        // Casts to GenericSubSection, so an entry of another type throws ClassCastException here.
        return (GenericSubSection) subSections.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        InfoItemHolder holder;
        // Theme color and background are applied only when the row is inflated; a reused row
        // changes only its label text.
        if (convertView == null) {
            holder = new InfoItemHolder();
            convertView = inflater.inflate(R.layout.section_list_item, null);
            holder.label = (TextViewPlus) convertView.findViewById(R.id.sectionlistitem_item);
            holder.label.setTextColor(themeUtils.getItemLabelColor(context));
            convertView.setBackgroundDrawable(themeUtils.getItemBackground(context));
            convertView.setTag(holder);
        } else {
            holder = (InfoItemHolder) convertView.getTag();
        }
        holder.label.setText(((GenericSubSection) subSections.get(position)).title);
        return convertView;

    }

    /**
     * Holds the label so reused rows avoid a findViewById lookup.
     */
    private class InfoItemHolder {
        TextViewPlus label;
    }
}
