package com.tornelia.icedroidplus.brand.utility.listeners;

/**
 * Receives the tag and title of the destination info shown.
 */
public interface OnDestinationInfoFragmentChangedListener
{
  public void onDestinationInfoChanged(String tag,
                                       String title);
}
