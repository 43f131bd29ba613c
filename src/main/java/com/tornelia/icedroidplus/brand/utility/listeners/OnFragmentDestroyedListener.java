/*
 * Single callback signalling that a fragment has been destroyed.
 */
package com.tornelia.icedroidplus.brand.utility.listeners;

public interface OnFragmentDestroyedListener
{
  public void onFragmentDestroyed();
}
