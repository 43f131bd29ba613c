/*
 * Keeps one destination item's views together with its owning row. The constructor fills the view
 * fields through ButterKnife and then stores the item view itself.
 */
package com.tornelia.icedroidplus.brand.adapters.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Holder for a single destination item.
 */
class DestinationsRowHolder {
	
	final DestinationsRow row;
	
	ImageView background;

	ImageView gradient;

	ImageView closeIcon;

	TextView name;

	TextView location;

	View clickableView;

	TextView distance;

	View itemView;

	public DestinationsRowHolder (DestinationsRow row, View itemView) {
		this.row = row;
		// Fills the fields declared above through DestinationsRowHolder$$ViewInjector.
		ButterKnife.inject(this, itemView);
		this.itemView = itemView;
	}
}
