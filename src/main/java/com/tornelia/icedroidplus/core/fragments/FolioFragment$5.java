package com.tornelia.icedroidplus.core.fragments;

import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.OrderInfo;
import com.tornelia.icedroidplus.core.global.domain.Money;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.List;

/**
 * Background load: first the folio charges, then the express checkout setting. All view changes go
 * through runOnUi.
 */
class FolioFragment$5 implements Runnable {
	final FolioFragment fragment;

	FolioFragment$5(FolioFragment folioFragment) {
		fragment = folioFragment;
	}

	@Override
	public void run() {
		JSONBuilder jsonbuilder = new JSONBuilder();
		jsonbuilder.put("guestId", GuestUserInfo.getInstance().guestUserId);
		ServiceResponse serviceresponse = Utility
				.postJson(
						(new StringBuilder())
								.append(GlobalSettings.getInstance().icsUrlNormalized)
								.append("WSMyAccount.asmx/GetFolioCharge")
								.toString(), jsonbuilder.toString());
		if (serviceresponse.isSuccess()) {
			final List<OrderInfo> orders = OrderInfo.parseList(serviceresponse.body);
			// Fresh totals on each successful load. On failure the previous totals stay as they
			// were.
			final Money serviceChargeTotal = new Money();
			final Money taxTotal = new Money();
			final Money extraTotal = new Money();
			final Money grandTotal = new Money();
			// Example: orders with totals 10.00 and 5.50 give a grandTotal of 15.50. Service
			// charge, tax and extra are summed the same way.
			for (final OrderInfo order : orders) {
				serviceChargeTotal.amount = serviceChargeTotal
						.add(order.serviceCharge);
				taxTotal.amount = taxTotal.add(order.tax);
				extraTotal.amount = extraTotal
						.add(order.extra);
				grandTotal.amount = grandTotal
						.add(order.total);
			}
			fragment.serviceChargeTotal = serviceChargeTotal;
			fragment.taxTotal = taxTotal;
			fragment.extraTotal = extraTotal;
			fragment.grandTotal = grandTotal;

			// The UI runnable gets its own Money built from the summed amount rather than the
			// field object.
			final Money total = new Money(grandTotal.amount);
			fragment.runOnUi(new FolioFragment$5$1(this, orders, total));
		} else {
			fragment.runOnUi(new FolioFragment$5$2(this));
		}
		// The setting is requested whether or not the charges loaded.
		JSONBuilder jsonbuilder1 = new JSONBuilder();
		jsonbuilder1.put("key", "EXPRESS_CHECKOUT_ON_OFF");
		ServiceResponse serviceresponse1 = Utility
				.postJson(
						(new StringBuilder())
								.append(GlobalSettings.getInstance().icsUrlNormalized)
								.append("WSSystemFunction.asmx/GetSettingValueByKey")
								.toString(), jsonbuilder1.toString());
		if (serviceresponse1.isSuccess()) {
			String s = serviceresponse1.body;
			// The button is shown only on checkout day when the setting is "on" in any letter
			// case. Otherwise its visibility is left untouched.
			if (fragment.isToday && s.equalsIgnoreCase("on")) {
				fragment.runOnUi(new FolioFragment$5$3(this));
			}
		}
	}
}
