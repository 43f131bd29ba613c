package com.tornelia.icedroidplus.core.fragments;

import com.tornelia.icedroidplus.core.domain.AdvertisingInfo;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.XMLBuilder;

/**
 * Records a click on the current item's link. currentIndex is read when the thread runs, not when
 * the click happened.
 */
final class AnnouncementDetailDialogFragment$1$1 implements Runnable {
    
    AnnouncementDetailDialogFragment$1$1(AnnouncementDetailDialogFragment$1 announcementdetaildialogfragment$1) {
        clickListener = announcementdetaildialogfragment$1;
    }

	@Override
	public final void run() {
       XMLBuilder xmlBuilder = new XMLBuilder();
       xmlBuilder.appendElement("advertisingId", AdvertisingInfo.getInstance().items.get(clickListener.fragment.currentIndex).advertisingId);
       xmlBuilder.appendElement("advertisingName", AdvertisingInfo.getInstance().items.get(clickListener.fragment.currentIndex).advertisingName);
       xmlBuilder.appendElement("GuestId", GuestUserInfo.getInstance().guestUserId);
       xmlBuilder.appendElement("LanguageId", PropertyLanguage.getInstance().getCurrentId(clickListener.fragment.context));
       // No separator is added before the service name, so icsUrlNormalized has to end with one.
       Utility.postXmlParsed((new StringBuilder()).append(GlobalSettings.getInstance().icsUrlNormalized).append("WSAdvertisingService.asmx").append("/").append("SaveAdvertisingAccess").toString(), xmlBuilder.toString());
		
	}

    final AnnouncementDetailDialogFragment$1 clickListener;

}
