/*
 * Empty view model that adds nothing to what BaseBrandIceViewModel provides.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;

public class MenuInfoViewModel extends BaseBrandIceViewModel {
	
}
