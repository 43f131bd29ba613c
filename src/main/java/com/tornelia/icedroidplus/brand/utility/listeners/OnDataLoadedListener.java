/*
 * Callback pair reporting whether a data load finished or failed.
 */
package com.tornelia.icedroidplus.brand.utility.listeners;

public interface OnDataLoadedListener
{
  public void onDataLoaded();

  public void onDataError();
}
