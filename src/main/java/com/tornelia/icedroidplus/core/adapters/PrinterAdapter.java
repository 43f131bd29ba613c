/*
 * Lists printers, each row showing the organization name, model and address of a PrinterOnInfo.
 * The constructor copies the given list. getView inflates and colors a row once and stores its
 * three text views in a tag holder. On reuse, it only rebinds the text.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.PrinterOnInfo;

import java.util.ArrayList;
import java.util.List;

public class PrinterAdapter extends BaseIceAdapter {

    /**
     * The adapter's own copy; every element must be a PrinterOnInfo, as getItem and getView cast
     * to it.
     */
    private List printers = new ArrayList();
    private Context context;

    /*-------------------------------- ADAPTER OVERRIDES ------------------------------------*/

    public PrinterAdapter(Context context, List printers) {
        this.context = context;
        this.printers.addAll(printers);
    }

    @Override
    public int getCount() {
        return this.printers.size();
    }

    @Override
    public Object getItem(int position) {
        return (PrinterOnInfo)this.printers.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrinterItemHolder holder;

        if(convertView == null) {
            holder = new PrinterItemHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.printer_item_layout, null);
            holder.orgName = (TextViewPlus)convertView.findViewById(R.id.printeritemlayout_orgname);
            holder.model = (TextViewPlus) convertView.findViewById(R.id.printeritemlayout_model);
            holder.address = (TextViewPlus)convertView.findViewById(R.id.printeritemlayout_address);

            // Organization name and address get the primary text color and the model gets the
            // secondary one, set only when the row is first inflated.
            holder.orgName.setTextColor(this.themeUtils.getTextColor(this.context));
            holder.model.setTextColor(this.themeUtils.getSecondaryTextColor(this.context));
            holder.address.setTextColor(this.themeUtils.getTextColor(this.context));

            convertView.setTag(holder);
        } else {
            holder = (PrinterItemHolder)convertView.getTag();
        }

        holder.orgName.setText(((PrinterOnInfo)this.printers.get(position)).organizationName);
        holder.model.setText(((PrinterOnInfo)this.printers.get(position)).model);
        holder.address.setText(((PrinterOnInfo)this.printers.get(position)).address);

        return convertView;
    }

    /*-------------------------------- SUBCLASSES -------------------------------------------*/
    static class PrinterItemHolder {
        /**
         * Static, unlike the other adapters' holders, so it keeps no reference to the enclosing
         * adapter; it only caches the three views found in the row.
         */
        TextViewPlus orgName, model, address;
    }
}
