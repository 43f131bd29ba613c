package com.tornelia.icedroidplus.core.fragments;

import com.tornelia.icedroidplus.core.domain.AdvertisingInfo;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.XMLBuilder;

/**
 * Reports one view (AdImpression 1) of the item at currentIndex to SaveAdvertisingView. The index
 * is read when the thread runs.
 */
class AnnouncementDetailDialogFragment$6 implements Runnable {
	
	 AnnouncementDetailDialogFragment$6(AnnouncementDetailDialogFragment announcementdetaildialogfragment) {
       fragment = announcementdetaildialogfragment;
   }

	@Override
	public void run() {
		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.appendElement("GuestId", GuestUserInfo.getInstance().guestUserId);
		xmlBuilder.appendElement("LanguageId", PropertyLanguage.getInstance().getCurrentId(fragment.context));
		// The item fields sit inside AdvertisingInfo/Advertising, and these start tags must stay
		// paired with the end tags below.
		xmlBuilder.appendStartTag("AdvertisingInfo").appendStartTag("Advertising");
		xmlBuilder.appendElement("AdvertisingId", AdvertisingInfo.getInstance().items.get(fragment.currentIndex).advertisingId);
		xmlBuilder.appendElement("AdvertisingName", AdvertisingInfo.getInstance().items.get(fragment.currentIndex).advertisingName);
		xmlBuilder.appendElement("AdImpression", "1");
		xmlBuilder.appendEndTag("Advertising").appendEndTag("AdvertisingInfo");
		Utility.postXmlParsed(GlobalSettings.getInstance().icsUrlNormalized + "WSAdvertisingService.asmx/SaveAdvertisingView", xmlBuilder.toString());
		
	}
	
	final AnnouncementDetailDialogFragment fragment;
}
