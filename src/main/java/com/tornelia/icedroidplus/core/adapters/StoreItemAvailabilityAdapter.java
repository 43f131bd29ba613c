/*
 * Shows a list of strings as checkable rows and keeps at most one of them as the selection.
 * selectedItem holds the chosen string, and getView checks the row whose string equals it.
 * Checking a row stores that string and calls notifyDataSetChanged, so every visible row is
 * rebound and the previously checked one shows unchecked. The list is the caller's own object, not
 * a copy.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;

import java.util.List;

public class StoreItemAvailabilityAdapter extends BaseIceAdapter
{

    /**
     * Null until a row is checked or a caller sets it. Rows are matched by string equality, so
     * duplicate strings in the list all show as checked together.
     */
    public String selectedItem;
    List items;
    private LayoutInflater inflater;
    private Context context;

    public StoreItemAvailabilityAdapter(Context context, List list)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
        items = list;
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public View getView(final int i, View view, ViewGroup parent)
    {
        ItemHolder holder;
        if(view == null)
        {
            holder = new ItemHolder(this, (byte)0);
            view = inflater.inflate(R.layout.store_selection_item_layout, null);
            holder.checkBox = (CheckBox)view.findViewById(R.id.storeselectionitem_check);
            holder.checkBox.setBackgroundDrawable(themeUtils.getCheckBoxBackground(context));
            holder.nameView = (TextViewPlus)view.findViewById(R.id.storeselectionitem_name);
            view.setTag(holder);
        } else
        {
            holder = (ItemHolder)view.getTag();
        }
        holder.nameView.setText((CharSequence)items.get(i));
        holder.checkBox.setOnCheckedChangeListener(null);
        // Detaching the listener first keeps this programmatic check from firing the reused row's
        // old listener and changing selectedItem.
        holder.checkBox.setChecked(((String)items.get(i)).equals(selectedItem));
        holder.checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                // Unchecking only changes the box. selectedItem keeps its value until another row
                // is checked, and the next rebind checks that row again.
                if(checked)
                {
                    selectedItem = (String)items.get(i);
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    static class ItemHolder
    {

        final StoreItemAvailabilityAdapter adapter;
        CheckBox checkBox;
        TextViewPlus nameView;

        private ItemHolder(StoreItemAvailabilityAdapter availabilityAdapter)
        {
            adapter = availabilityAdapter;
        }

        ItemHolder(StoreItemAvailabilityAdapter availabilityAdapter, byte marker)
        {
            this(availabilityAdapter);
        }
    }
}
