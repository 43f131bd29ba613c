/*
 * Handles taps on store menu list rows. A tap logs the row, records the access, and copies any
 * selected menu times into the tapped StoreMenu. It then either shows a paywall for premium
 * content the guest has not unlocked, or goes on to onMenuItemClick. onMenuItemClick opens a
 * StoreItemsFragment through the change-fragment listener, with a title that depends on device
 * type and the cart's current menu time. When the menu is disabled, it instead shows a dialog that
 * can clear the cart and retry. The selected menu times are shared state, written both into the
 * tapped menu and into the static cart manager.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.tornelia.android.widget.IceDialog;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.StoreMenu;
import com.tornelia.icedroidplus.core.domain.StoreMenuTime;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;
import com.tornelia.icedroidplus.core.fragments.PayWallDialogFragment;
import com.tornelia.icedroidplus.core.fragments.StoreItemsFragment;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.ActivityAccess;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.util.ArrayList;
import java.util.List;

public class StoreMenuItemClickListener implements IMenuItemClickListener {

	private String title;
	private Context context;
	/**
	 * Raw list of menus that is later cast to ArrayList<? extends Parcelable>, so it must be an
	 * ArrayList holding Parcelable menus or building the Bundle throws ClassCastException.
	 */
	private List menus;
	private BaseIceFragment.ChangeFragmentListener changeFragmentListener;

	/**
	 * When false, onMenuItemClick shows the unavailable dialog instead of the items; clearing the
	 * order from that dialog sets it back to true.
	 */
	boolean menuEnabled = true;
	/**
	 * Menu times chosen for this menu; may be null, and null skips every step that would hand them
	 * to the menu or the cart.
	 */
	private List selectedItems;

	public StoreMenuItemClickListener(Context context, String title,
			List menus, List selectedItems,
			BaseIceFragment.ChangeFragmentListener changeFragmentListener,
			boolean menuEnabled) {
		super();
		this.context = context;
		this.title = title;
		this.menus = menus;
		this.changeFragmentListener = changeFragmentListener;
		this.menuEnabled = menuEnabled;
		this.selectedItems = selectedItems;
	}

	/**
	 * Does nothing when no change-fragment listener was supplied; otherwise forwards the fragment
	 * and title, with null and the constant 3.0F passed through unchanged.
	 */
	private void showFragment(BaseIceFragment fragment, String title) {
		if (changeFragmentListener != null) {
			changeFragmentListener.onFragmentChanged(fragment, title, null,
					3.0F);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		currentView = view;
		GenericMenu item = (GenericMenu) parent.getItemAtPosition(position);
		IceLogger.debug("StoreMenuItemClickListener", "clicked function: "
				+ item.url);

		// Only StoreMenu rows carry menu times, so other GenericMenu rows are passed on untouched.
		// The overwrite happens before the paywall check, so the menu put in the paywall Bundle
		// already holds the selected times.
		if (item instanceof StoreMenu && this.selectedItems != null) {
			// set the new items to the menu
			((StoreMenu) item).menuTimes = this.selectedItems;
		}

		ActivityAccess.sendActivityAccess(
				GlobalSettings.getInstance().icsUrlNormalized, item.link, item.menuId, GuestUserInfo.getInstance().guestUserId);

		// Premium rows are gated only for guests without active premium; everyone else falls
		// straight through to onMenuItemClick.
		if (item.premiumContent && !GuestUserInfo.getInstance().isPremiumActive()) {
			// menu content only available if they are premium
			Bundle b = new Bundle();
			b.putParcelable("menu", item);

			PayWallDialogFragment paywall = new PayWallDialogFragment();
			paywall.setArguments(b);
			// The paywall receives this listener, so onMenuItemClick stays reachable from the
			// dialog.
			paywall.menuItemClickListener = this;
			paywall.show(((Activity) context).getFragmentManager(),
					"PayWallDialogFragment");
		} else {
			onMenuItemClick(item);
		}
	}

	private View currentView;

	@Override
	public final void onMenuItemClick(final GenericMenu item) {

		if (menuEnabled) {

			// show the items of the selected menu
			Bundle b = new Bundle();
			b.putParcelable("selectedMenu", item);
			// This cast fails at run time unless menus really is an ArrayList of Parcelable
			// objects.
			b.putParcelableArrayList("menus", (ArrayList<? extends Parcelable>) menus);

			StoreItemsFragment fragment = new StoreItemsFragment();
			fragment.setArguments(b);

	        // The cart's menu times are replaced before its current menu time is read, so the
	        // time comes from the new list.
	        if (this.selectedItems != null) {
	            
	            // hand the selected menu times to the cart
	            StoreIceActivity.cartManager.menuTimes = this.selectedItems;
	            StoreMenuTime s = StoreIceActivity.cartManager.getCurrentMenuTime();
	            
	            // Only tablets with a current menu time get the HTML title with a time range; for
	            // example, title "Lunch" gives "<b>Lunch</b> 11:00 AM - 2:00 PM" with the "h:mm a"
	            // format.
	            if (Utility.isTablet(context) && s != null) {
	                // adding time range to title for tablet only
	                showFragment(fragment,
	                        "<b>"
	                                + title
	                                + "</b> "
	                                + IceCalendarManager
	                                        .reformatDate(s.startTime, "h:mm a")
	                                + " - "
	                                + IceCalendarManager.reformatDate(s.endTime,
	                                        "h:mm a"));
	            }
	            else {
	                // no time range added
	                showFragment(fragment, title);
	            }
	        }
	        else if (Utility.isTablet(context)) {
	            // no selected items, use the main title
	            showFragment(fragment, "<b>" + title + "</b>");
	        }
	        else {
	            // no selected items, use the main title
	            showFragment(fragment, title);
	        }
		} else {
			// menu is unavailable: offer to dismiss or to clear the order
			final IceDialog dialog = new IceDialog(context);
			// Both button labels and the message come from the "stores" description group.
			dialog.setMessage(IceDescriptions.getDescription("stores",
					"menuUnavailableText"));

			dialog.setGrayButtonText(IceDescriptions.getDescription("stores", "dismissLabel"));
			dialog.setGrayButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// always display clear order
			dialog.setRedButtonText(IceDescriptions.getDescription("stores",
					"clearOrderLabel"));
			dialog.setRedButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The cart is cleared and menuEnabled reset before the recursive call, so the
					// second onMenuItemClick takes the enabled branch and opens the items; without
					// the reset it would show this dialog again.
					StoreIceActivity.cartManager.clearCart();
					dialog.dismiss();
					menuEnabled = true;
					onMenuItemClick(item);
				}
			});

			dialog.show();
		}
	}
}
