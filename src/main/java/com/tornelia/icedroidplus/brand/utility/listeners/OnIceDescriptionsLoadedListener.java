/*
 * Callback that BrandIceDescriptions invokes after descriptions load successfully.
 */
package com.tornelia.icedroidplus.brand.utility.listeners;

public interface OnIceDescriptionsLoadedListener
{
  public void onIceDescriptionsLoaded();
}
