package com.tornelia.icedroidplus.core.fragments;

/**
 * Reapplies labels once descriptions have reloaded.
 */
class BaseIceDialogFragment$1$1 implements Runnable {
	
    BaseIceDialogFragment$1$1(BaseIceDialogFragment$1 listener) {
       parent = listener;
    }

	@Override
	public void run() {
       parent.fragment.loadLabels();
	}
	
	final BaseIceDialogFragment$1 parent;
}
