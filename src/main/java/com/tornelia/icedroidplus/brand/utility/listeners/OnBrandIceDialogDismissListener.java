/*
 * Single callback for reacting when a brand dialog has been dismissed.
 */
package com.tornelia.icedroidplus.brand.utility.listeners;

public interface OnBrandIceDialogDismissListener
{
  public void onDialogDismissed();
}
