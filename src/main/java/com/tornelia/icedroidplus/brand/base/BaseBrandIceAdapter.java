/*
 * Gives each adapter subclass its own BrandIceThemeUtils instance, created with the adapter.
 */
package com.tornelia.icedroidplus.brand.base;

import android.widget.BaseAdapter;

import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;

/**
 * Base class for all Adapters
 */
public abstract class BaseBrandIceAdapter extends BaseAdapter {
	public BrandIceThemeUtils themeUtils= new BrandIceThemeUtils();
}
