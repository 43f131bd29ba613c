/*
 * View model exposing two raw public lists, entries and markers, for other code.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;

import java.util.List;

public class MapBrandIceViewModel extends BaseBrandIceViewModel {
	public List entries;
	public List markers;
}
