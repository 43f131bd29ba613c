/*
 * Callback that receives the selected Destination object when a selection is reported.
 */
package com.tornelia.icedroidplus.brand.utility.listeners;

import com.tornelia.icedroidplus.brand.domain.Destination;

public interface OnDestinationSelectedListener
{
  public void onDestinationSelected(Destination destination);
}
