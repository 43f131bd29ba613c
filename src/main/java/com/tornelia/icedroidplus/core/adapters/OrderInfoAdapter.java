/*
 * Fills a list with orders, each row showing the order's name, a formatted date and time, and its
 * charge. The constructor copies the given orders. getView builds and themes a row once and keeps
 * its three text views in a tag holder. It then rebinds them from the OrderInfo at the given
 * position.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.OrderInfo;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoAdapter extends BaseIceAdapter {

    /**
     * The adapter's own copy of the orders; each element is cast to OrderInfo in getView.
     */
    private List orders = new ArrayList();
    private LayoutInflater inflater;
    private Context context;

    /*------------------------------ ADAPTER OVERRIDES --------------------------------*/

    public OrderInfoAdapter(Context context, List orders) {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.orders.addAll(orders);
    }

    @Override
    public int getCount() {
        return this.orders.size();
    }

    @Override
    public Object getItem(int position) {
        return this.orders.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.folio_item_layout, null);
            holder = new ItemHolder();
            holder.item = (TextViewPlus)convertView.findViewById(R.id.folioitemlayout_item);
            holder.date = (TextViewPlus)convertView.findViewById(R.id.folioitemlayout_date);
            holder.charge = (TextViewPlus)convertView.findViewById(R.id.folioitemlayout_charge);

            // The name uses the primary text color, while date and charge use the secondary one;
            // these are set only when the row is created.
            holder.item.setTextColor(this.themeUtils.getTextColor(this.context));
            holder.date.setTextColor(this.themeUtils.getSecondaryTextColor(this.context));
            holder.charge.setTextColor(this.themeUtils.getSecondaryTextColor(this.context));

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder)convertView.getTag();
        }

        holder.item.setText(((OrderInfo)this.orders.get(position)).name);
        // Date and time are joined with one space into a single string before reformatting with
        // the pattern MM.dd.yy h:mm a; in that pattern, 7 March 2021 at 14:05 reads 03.07.21 2:05
        // PM.
        holder.date.setText(IceCalendarManager.reformatDate(((OrderInfo)this.orders.get(position)).date + " " + ((OrderInfo)this.orders.get(position)).time, "MM.dd.yy h:mm a"));
        holder.charge.setText(((OrderInfo)this.orders.get(position)).charge.formatAmount());

        return convertView;
    }

    /*-------------------------- SUBCLASSES -------------------------------*/

    private class ItemHolder {
        TextViewPlus item, date, charge;
    }
}
