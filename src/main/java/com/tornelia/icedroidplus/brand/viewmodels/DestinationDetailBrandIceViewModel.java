/*
 * Subclass of BaseBrandIceViewModel that adds no members of its own.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;

public class DestinationDetailBrandIceViewModel extends BaseBrandIceViewModel {
}
