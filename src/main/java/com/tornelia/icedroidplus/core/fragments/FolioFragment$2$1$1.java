package com.tornelia.icedroidplus.core.fragments;

import com.tornelia.icedroidplus.core.enums.RequestType;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.XMLBuilder;

class FolioFragment$2$1$1 implements Runnable {
	final FolioFragment$2$1 parent;
	final String checkoutEmail;

	FolioFragment$2$1$1(FolioFragment$2$1 parent, String checkoutEmail) {
		this.parent = parent;
		this.checkoutEmail = checkoutEmail;
	}

	@Override
	public void run() {
		// ServiceCharge and Tax are read from the fragment when the request is sent. Total is the
		// string captured when the dialog was opened.
		XMLBuilder xmlbuilder = new XMLBuilder();
		xmlbuilder.appendElement("GuestId",
				parent.parent.fragment.guestUserInfo2.guestUserId);
		xmlbuilder.appendElement("GuestName",
				parent.parent.fragment.guestUserInfo2.guestName);
		xmlbuilder.appendElement("RoomID",
				parent.parent.fragment.guestUserInfo2.roomNo);
		// The language is the property's current language for this activity.
		xmlbuilder.appendElement("LanguageId", PropertyLanguage.getInstance()
				.getCurrentId(parent.parent.fragment.activity));
		xmlbuilder.appendElement("CheckoutEmail", checkoutEmail);
		xmlbuilder.appendElement("ServiceCharge",
				parent.parent.fragment.serviceChargeTotal.amount.toString());
		xmlbuilder.appendElement("Tax",
				parent.parent.fragment.taxTotal.amount.toString());
		xmlbuilder.appendElement("Total", parent.total);
		// The response from postXmlParsed is not used.
		Utility.postXmlParsed(
				(new StringBuilder())
						.append(GlobalSettings.getInstance().icsUrlNormalized)
						.append(RequestType.EXPRESS_CHECKOUT.saveUrl)
						.toString(), xmlbuilder.toString());
	}
}
