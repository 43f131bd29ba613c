package com.tornelia.icedroidplus.core.adapters;

import android.widget.CheckBox;

import com.tornelia.android.widget.TextViewPlus;

/**
 * Caches a modifier row's views in the view tag. The byte argument is ignored.
 */
class StoreOptionSectionAdapter$ItemHolder
{

    final StoreOptionSectionAdapter adapter;
    CheckBox checkBox;
    TextViewPlus nameView;

    private StoreOptionSectionAdapter$ItemHolder(StoreOptionSectionAdapter sectionAdapter)
    {
        adapter = sectionAdapter;
    }

    StoreOptionSectionAdapter$ItemHolder(StoreOptionSectionAdapter sectionAdapter, byte marker)
    {
        this(sectionAdapter);
    }
}
