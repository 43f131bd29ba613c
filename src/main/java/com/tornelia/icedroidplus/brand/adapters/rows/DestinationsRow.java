/*
 * Builds, or reuses, a horizontal strip of three destination item views and fills them from the
 * row's list of Destination objects. On the first call getView creates a LinearLayout holding
 * three DestinationsRowHolder items and stores the holder list as the layout's tag. Later calls
 * read that list back from the tag, so a recycled view must be one this method created. Holder i
 * shows data element i, or is hidden when the list is shorter. Taps go to
 * destinationSelectedListener.
 */
package com.tornelia.icedroidplus.brand.adapters.rows;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.domain.Destination;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDestinationSelectedListener;
import com.tornelia.icedroidplus.core.global.domain.Row;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * A row showing up to three destinations side by side.
 */
public class DestinationsRow extends Row {

	/**
	 * Colors are reloaded through loadColors on every bind, before the icon tint is read.
	 */
	private BrandIceThemeUtils themeUtils= new BrandIceThemeUtils();
	
	/**
	 * Read only when a tap happens, so it may be set after binding; while it is null, taps do
	 * nothing.
	 */
	public OnDestinationSelectedListener destinationSelectedListener;

	/**
	 * The data list is expected to hold Destination objects, because getView casts each element to
	 * Destination.
	 */
	public DestinationsRow (Context context, LayoutInflater inflater, List<Destination> data) {
		super(context, inflater, data);
	}

	@Override
	public final View getView (final int position, View viewitemdestination) {
		// Views
		List<DestinationsRowHolder> holderDestinationList;

		// Get view
		if (viewitemdestination == null) {
			// Get views
			holderDestinationList = new ArrayList<>();
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Width 0 with weight 1 splits the row width equally among the three items.
			LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// Three holders are always created, whatever the data size; any holder without data is
			// hidden further down.
			for (int i=0; i<3; i++) {
				DestinationsRowHolder holderDestination = new DestinationsRowHolder(this,
						inflater.inflate(R.layout.item_destination, null));
				holderDestination.itemView.setLayoutParams(paramsView);
				holderDestinationList.add(holderDestination);
				layout.addView(holderDestination.itemView);
			}
			viewitemdestination = layout;
			// The else branch below depends on this tag to recover the holders without inflating
			// again.
			viewitemdestination.setTag(holderDestinationList);
		} else {
			// Unchecked cast, which holds only for views built by the branch above.
			holderDestinationList = (List<DestinationsRowHolder>) viewitemdestination.getTag();
		}

		// Set data
		for (int i=0; i<holderDestinationList.size(); i++) {
			DestinationsRowHolder holderDestination = holderDestinationList.get(i);
			// Holders past the end of the data are hidden, so with two destinations the third item
			// is GONE.
			if (i < ((List) data).size()) {
				final Destination destination = (Destination) ((List) data).get(i);
				// Set view
				IceImageManager.getInstance().displayWithFade(context, destination.menuImage, holderDestination.background, true);
				LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Sets 1-pixel gaps between neighbours: with three holders, item 0 gets a right
				// margin, item 1 gets both side margins and item 2 gets a left margin.
				if (i == 0 && holderDestinationList.size() > 1) {
					paramsView.setMargins(0, 0, 1, 0);
				} else if (i == 1 && holderDestinationList.size() == 2) {
					paramsView.setMargins(1, 0, 0, 0);
				} else if (i == 1 && holderDestinationList.size() == 3) {
					paramsView.setMargins(1, 0, 1, 0);
				} else if (i == 2) {
					paramsView.setMargins(1, 0, 0, 0);
				}
				holderDestination.clickableView.setLayoutParams(paramsView);
				holderDestination.itemView.setVisibility(View.VISIBLE);
				holderDestination.name.setText(destination.name);
				// Draws a vertical overlay from transparent to black over the image, rebuilt on
				// each bind.
				holderDestination.gradient.setImageDrawable(new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] {BrandIceThemeUtils.getColor(context, R.color.trans), BrandIceThemeUtils.getColor(context, R.color.black)}));
				// Set listener
				holderDestination.clickableView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View view) {
						if (destinationSelectedListener != null) {
							destinationSelectedListener.onDestinationSelected(destination);
						}
					}
				});
				// Set location data
				String distanceUnitString;
				// The cached flag defaults to true, so kilometres are used when nothing is stored.
				if (IceCache.getBoolean(context, "distanceUnit", true)) {
					distanceUnitString = BrandIceDescriptions.getDescription(context, "ice", "destinations", "distanceFromKilometers");
				} else {
					distanceUnitString = BrandIceDescriptions.getDescription(context, "ice", "destinations", "distanceFromMiles");
				}
				// Location shows "city, country", or whichever one is not blank; when both are
				// blank the view is GONE.
				if (!Utility.isBlank(destination.city) && !Utility.isBlank(destination.country)) {
					holderDestination.location.setText(destination.city + ", " + destination.country);
					holderDestination.location.setVisibility(View.VISIBLE);
				} else if (!Utility.isBlank(destination.city)) {
					holderDestination.location.setText(destination.city);
					holderDestination.location.setVisibility(View.VISIBLE);
				} else if (!Utility.isBlank(destination.country)) {
					holderDestination.location.setText(destination.country);
					holderDestination.location.setVisibility(View.VISIBLE);
				} else {
					holderDestination.location.setVisibility(View.GONE);
				}
				themeUtils.loadColors(context);
				// mutate() keeps the tint from reaching other drawables loaded from the same
				// resource.
				Drawable drawable = context.getResources().getDrawable(R.drawable.nearby);
				drawable.mutate().setColorFilter(themeUtils.iconColor, PorterDuff.Mode.SRC_ATOP);
				holderDestination.closeIcon.setImageDrawable(drawable);
				// Distance is shown only in the row at position 0, only when the distance is at
				// least 0 and location is enabled (default true). For example, a distance of 12
				// becomes "12 " followed by the unit label. The name then gets 100-pixel side
				// margins.
				if (position == 0 && destination.distance >= 0 && IceCache.getBoolean(context, "locationEnabled", true)) {
					holderDestination.distance.setText(destination.distance + " " + distanceUnitString);
					holderDestination.closeIcon.setVisibility(View.VISIBLE);
					holderDestination.distance.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					nameParams.setMargins(100, 0, 100, 0);
					holderDestination.name.setLayoutParams(nameParams);
				} else {
					holderDestination.closeIcon.setVisibility(View.GONE);
					holderDestination.distance.setVisibility(View.GONE);
				}
			} else {
				// Hide view
				holderDestination.itemView.setVisibility(View.GONE);
			}
		}
		// When a view was passed in for reuse, that same view is returned after rebinding.
		return viewitemdestination;
	}
}
