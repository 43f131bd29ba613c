package com.tornelia.icedroidplus.brand.utility.listeners;

/**
 * Receives the title and header image of the destination info shown.
 */
public interface OnDestinationInfoFragmentChangedListener
{
  public void onDestinationInfoChanged(String title,
                                       String headerImage);
}
