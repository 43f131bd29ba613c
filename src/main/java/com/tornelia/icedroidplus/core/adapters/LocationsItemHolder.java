package com.tornelia.icedroidplus.core.adapters;

import com.tornelia.android.widget.TextViewPlus;

/**
 * Holds a location row's name view.
 */
class LocationsItemHolder {
	TextViewPlus itemText;
	final MapLocationsAdapter adapter;
	private LocationsItemHolder(MapLocationsAdapter adapter)
	{
		this.adapter = adapter;
	}

	LocationsItemHolder(MapLocationsAdapter mapLocationsAdapter, byte byte0)
	{
		this(mapLocationsAdapter);
	}
}
