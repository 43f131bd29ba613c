package com.tornelia.icedroidplus.brand.viewmodels;

import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;

/**
 * View model for the main brand screen; it adds nothing to BaseBrandIceViewModel.
 */
public class MainBrandIceViewModel extends BaseBrandIceViewModel {
}
