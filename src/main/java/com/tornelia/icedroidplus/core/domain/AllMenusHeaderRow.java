/*
 * Renders an AllMenu group's title as a header row, inflating the layout once and keeping the
 * title view in a Holder stored as the view tag so recycled rows can reuse it.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.Row;

public class AllMenusHeaderRow extends Row {
    public AllMenusHeaderRow(Context context, LayoutInflater inflater, AllMenu data) {
        super(context, inflater, data);
    }

    static class Holder {
        TextViewPlus titleView;
        final AllMenusHeaderRow row;

        Holder(AllMenusHeaderRow row) {
            this.row = row;
        }
    }

    @Override
    public final View getView(int position, View convertView) {
        Holder holder;

        // Only a missing convertView triggers inflation; a recycled view already carries its
        // Holder.
        if (convertView == null) {
            holder = new Holder(this);
            convertView = inflater.inflate(R.layout.all_menus_header_layout, null);

            holder.titleView = (TextViewPlus) convertView.findViewById(R.id.allmenus_header);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // Set on every call, because a recycled view would otherwise still show the previous row's
        // title.
        holder.titleView.setText(((AllMenu) data).title);

        return convertView;
    }
}
