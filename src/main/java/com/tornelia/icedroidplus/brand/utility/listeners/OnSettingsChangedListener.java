/*
 * Callbacks reporting settings changes and, separately, that settings were saved.
 */
package com.tornelia.icedroidplus.brand.utility.listeners;

public interface OnSettingsChangedListener
{
  public void onSettingsChanged();

  public void onSettingsSaved();
}
