package com.tornelia.icedroidplus.core.adapters;

import android.widget.CheckBox;

import com.tornelia.android.widget.TextViewPlus;

/**
 * Caches the check box and name view in the row's tag so they are looked up once. The byte
 * argument is ignored.
 */
class StoreItemAvailabilityAdapter$ItemHolder
{

    final StoreItemAvailabilityAdapter adapter;
    CheckBox checkBox;
    TextViewPlus nameView;

    private StoreItemAvailabilityAdapter$ItemHolder(StoreItemAvailabilityAdapter availabilityAdapter)
    {
        adapter = availabilityAdapter;
    }

    StoreItemAvailabilityAdapter$ItemHolder(StoreItemAvailabilityAdapter availabilityAdapter, byte marker)
    {
        this(availabilityAdapter);
    }
}
