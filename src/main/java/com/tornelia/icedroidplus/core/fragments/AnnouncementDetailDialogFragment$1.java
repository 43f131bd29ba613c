package com.tornelia.icedroidplus.core.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tornelia.icedroidplus.core.activities.BrowserIceActivity;
import com.tornelia.icedroidplus.core.domain.AdvertisingInfo;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * Opens the current item's linkUrl and then reports the click from a separate thread, keeping the
 * network call off the UI thread.
 */
final class AnnouncementDetailDialogFragment$1 implements View.OnClickListener {

   AnnouncementDetailDialogFragment$1(AnnouncementDetailDialogFragment announcementdetaildialogfragment) {
       fragment = announcementdetaildialogfragment;
   }

   @Override
   public void onClick(View v) {
		// Tablets open the link in BrowserIceActivity. Phones hand the URI to whatever app handles
		// ACTION_VIEW for it.
		if (Utility.isTablet(fragment.getActivity()))
		{
			Intent i = new Intent(fragment.getActivity(), BrowserIceActivity.class);
			i.putExtra("url", AdvertisingInfo.getInstance().items.get(fragment.currentIndex).linkUrl);
			fragment.getActivity().startActivity(i);
		}
		else
		{
			Uri uri = Uri.parse(AdvertisingInfo.getInstance().items.get(fragment.currentIndex).linkUrl);
			IceLogger.debug("AnnouncementDetailDialogFragment", "navigating to: " + AdvertisingInfo.getInstance().items.get(fragment.currentIndex).linkUrl);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			fragment.getActivity().startActivity(i);
		}

		new Thread(new AnnouncementDetailDialogFragment$1$1(this)).start();
   }
	
	final AnnouncementDetailDialogFragment fragment;
}
