/*
 * Opens a StoreItemDetailDialogFragment for one store item when a view is clicked, passing the
 * item and its tagline to the dialog in an argument Bundle under the keys "item" and "title".
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.fragments.StoreItemDetailDialogFragment;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

public class StoreItemAddListener implements View.OnClickListener {

	private Activity activity;
	private StoreItem item;

	public StoreItemAddListener(Context context, StoreItem item) {
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException when the listener is built.
		this.activity = ((Activity) context);
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		IceLogger.debug("StoreItemAddListener", "clicked: " + item.itemName);

		// display dialog
		Bundle b = new Bundle();
		b.putParcelable("item", this.item);
		b.putString("title", item.tagline);

		StoreItemDetailDialogFragment dialog = new StoreItemDetailDialogFragment();

		dialog.setArguments(b);
		dialog.show(this.activity.getFragmentManager(),
				"StoreItemDetailDialogFragment");
	}

}
