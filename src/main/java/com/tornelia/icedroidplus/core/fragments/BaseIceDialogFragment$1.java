package com.tornelia.icedroidplus.core.fragments;

import com.tornelia.icedroidplus.core.utility.IceDescriptions;

/**
 * loadLabels touches views, so it is posted to the UI thread. With no activity attached, the
 * update is dropped.
 */
class BaseIceDialogFragment$1 implements IceDescriptions.OnIceDescriptionsLoadedListener {
	
	BaseIceDialogFragment$1(BaseIceDialogFragment baseicedialogfragment) {
       fragment = baseicedialogfragment;
   }

	@Override
	public final void onDescriptionsLoaded() {
     	if(fragment.getActivity() != null) {
			fragment.getActivity().runOnUiThread(new BaseIceDialogFragment$1$1(this));
        }
	}
	
	final BaseIceDialogFragment fragment;
}
