/*
 * Shows a list of request records, one row per record, with title, status, a reformatted date and
 * time, and content. The constructor copies the given records into the adapter's own list, so
 * later changes to the caller's list don't reach the adapter. getCount, getItem and getView all
 * read that copy. getView inflates a row once, caches its four text views in an ItemHolder stored
 * as the view's tag, and on reuse only refills the text.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.RequestInfo;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

import java.util.ArrayList;
import java.util.List;

public class RequestsAdapter extends BaseIceAdapter {

    private Context     context;
    /**
     * Raw list of RequestInfo objects. Every read casts the element, so an element of another type
     * fails at the cast.
     */
    private List items  = new ArrayList();

    public RequestsAdapter(Context context, List items) {
        this.context   = context;
        this.items.addAll(items);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return (RequestInfo)items.get(i);
    }

    public long getItemId(int i) {
        // The id is just the position, so an item's id changes if the list order changes.
        return i;
    }

    public View getView(int i, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder(this, (byte)0);
            convertView = LayoutInflater.from(context).inflate(R.layout.request_item_layout, null);
            holder.titleView = (TextViewPlus)convertView.findViewById(R.id.requestitemlayout_title);
            holder.statusView = (TextViewPlus)convertView.findViewById(R.id.requestitemlayout_status);
            holder.dateView = (TextViewPlus)convertView.findViewById(R.id.requestitemlayout_date);
            holder.contentView = (TextViewPlus)convertView.findViewById(R.id.requestitemlayout_content);

            // Colors are set only when a row is first inflated and are not reapplied when the row
            // is reused.
            holder.titleView.setTextColor(themeUtils.getTextColor(context));
            holder.statusView.setTextColor(themeUtils.getTextColor(context));
            holder.dateView.setTextColor(themeUtils.getAccentTextColor(context));
            holder.contentView.setTextColor(themeUtils.getTextColor(context));
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder)convertView.getTag();
        }
        holder.titleView.setText(((RequestInfo)items.get(i)).title);
        holder.statusView.setText(((RequestInfo)items.get(i)).status);
        // Date and time are joined with one space and handed to reformatDate as one string, which
        // is rendered as two-digit month.day.year followed by a 12-hour time and an AM/PM marker.
        holder.dateView.setText(IceCalendarManager.reformatDate(((RequestInfo)items.get(i)).date + " " + ((RequestInfo)items.get(i)).time, "MM.dd.yy h:mm a"));
        holder.contentView.setText(((RequestInfo)items.get(i)).content);

        return convertView;
    }


    /**
     * Caches a row's views so getView can skip findViewById when a row is reused.
     */
    static class ItemHolder
    {

        final RequestsAdapter adapter;
        TextViewPlus titleView;
        TextViewPlus statusView;
        TextViewPlus dateView;
        TextViewPlus contentView;

        private ItemHolder(RequestsAdapter requestsAdapter)
        {
            adapter = requestsAdapter;
        }

        /**
         * Package-visible constructor that forwards to the private one; the byte argument is
         * ignored.
         */
        ItemHolder(RequestsAdapter requestsAdapter, byte marker)
        {
            this(requestsAdapter);
        }
    }
}
