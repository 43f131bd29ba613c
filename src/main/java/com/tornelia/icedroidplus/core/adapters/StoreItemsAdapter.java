/*
 * Shows store items as tappable rows with an image, a name, an optional description and a price; a
 * price that is not positive is shown as a complimentary label. getView inflates a row once and
 * caches its views in an ItemHolder kept as the view tag. On each bind it refills the text,
 * toggles visibility of the description and image, and replaces the row's click listener with one
 * built for the current item. The item list is the caller's own object and is read by position.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.listeners.StoreItemAddListener;

import java.math.BigDecimal;
import java.util.List;

public class StoreItemsAdapter extends BaseIceAdapter
{

    private Context context;
    private LayoutInflater inflater;
    private List items;

    public StoreItemsAdapter(Context context, List list)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = list;
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int j)
    {
        return items.get(j);
    }

    public long getItemId(int j)
    {
        return (long)j;
    }

    public View getView(final int j, View view, ViewGroup parent)
    {
        ItemHolder holder;
        if(view == null)
        {
            holder = new ItemHolder(this, (byte)0);
            view = inflater.inflate(R.layout.store_item_layout, null);
            holder.imageView = (ImageView)view.findViewById(R.id.diningitem_image);
            holder.nameView = (TextViewPlus)view.findViewById(R.id.diningitem_name);
            holder.descriptionView = (TextViewPlus)view.findViewById(R.id.diningitem_description);
            holder.priceView = (TextViewPlus)view.findViewById(R.id.diningitem_price);
            holder.nameView.setTextColor(themeUtils.getTextColor(context));
            holder.descriptionView.setTextColor(themeUtils.getTextColor(context));
            holder.priceView.setTextColor(themeUtils.getAccentTextColor(context));
            // The background goes on the inner container found by id, not on the row view itself,
            // and only when the row is first inflated.
            view.findViewById(R.id.diningitem_main).setBackgroundDrawable(themeUtils.getItemBackground(context));
            view.setTag(holder);
        } else
        {
            holder = (ItemHolder)view.getTag();
        }
        // The name is trimmed before display, so leading and trailing spaces never show.
        holder.nameView.setText(((StoreItem)items.get(j)).itemName.trim());
        // BigDecimal.compareTo ignores scale and returns 1 only for a strictly larger value. So
        // 0.00 and any negative amount both get the complimentary label, while 0.01 shows its
        // formatted amount.
        if(((StoreItem)items.get(j)).price.amount.compareTo(new BigDecimal(0)) == 1)
            holder.priceView.setText(((StoreItem)items.get(j)).price.formatAmount());
        else
            holder.priceView.setText(IceDescriptions.getDescription("currency", "complimentaryItemLabel"));
        // Both branches set the visibility because a recycled row keeps
        // the previous item's state. A description of only spaces is not empty here, so it shows
        // as a blank line after trimming.
        if(((StoreItem)items.get(j)).description == null || ((StoreItem)items.get(j)).description.isEmpty())
        {
            holder.descriptionView.setVisibility(View.GONE);
        } else
        {
            holder.descriptionView.setText(((StoreItem)items.get(j)).description.trim());
            holder.descriptionView.setVisibility(View.VISIBLE);
        }
        // The loader is given this row's ImageView on each bind. Both branches set visibility so a
        // reused row doesn't keep the previous item's image slot state.
        if(!Utility.isBlank(((StoreItem)items.get(j)).mediumImage))
        {
            IceImageManager.getInstance().display(context, ((StoreItem)items.get(j)).mediumImage, holder.imageView);
            holder.imageView.setVisibility(View.VISIBLE);
        } else
        {
            holder.imageView.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, replacing the one from the row's previous
        // item, so a tap reaches the listener built for the item now shown.
        view.setOnClickListener(new StoreItemAddListener(context, (StoreItem)items.get(j)));
        return view;
    }

    static class ItemHolder
    {

        final StoreItemsAdapter adapter;
        TextViewPlus nameView;
        TextViewPlus descriptionView;
        TextViewPlus priceView;
        ImageView imageView;

        private ItemHolder(StoreItemsAdapter itemsAdapter)
        {
            adapter = itemsAdapter;
        }

        /**
         * Package-visible constructor that forwards to the private one; the byte argument is
         * ignored.
         */
        ItemHolder(StoreItemsAdapter itemsAdapter, byte marker)
        {
            this(itemsAdapter);
        }
    }
}
