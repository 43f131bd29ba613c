package com.tornelia.icedroidplus.core.adapters;

import android.widget.ImageView;

import com.tornelia.android.widget.TextViewPlus;

/**
 * Caches a store item row's views in the view tag. The byte argument is ignored.
 */
class StoreItemsAdapter$ItemHolder
{

    final StoreItemsAdapter adapter;
    TextViewPlus nameView;
    TextViewPlus descriptionView;
    TextViewPlus priceView;
    ImageView imageView;

    private StoreItemsAdapter$ItemHolder(StoreItemsAdapter itemsAdapter)
    {
        adapter = itemsAdapter;
    }

    StoreItemsAdapter$ItemHolder(StoreItemsAdapter itemsAdapter, byte marker)
    {
        this(itemsAdapter);
    }
}
