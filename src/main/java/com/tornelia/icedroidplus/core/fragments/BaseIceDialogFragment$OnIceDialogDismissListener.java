package com.tornelia.icedroidplus.core.fragments;

/**
 * Called from onDismiss, whatever caused the dismissal.
 */
public abstract interface BaseIceDialogFragment$OnIceDialogDismissListener {
   public abstract void onDismissed();
}
