/*
 * Builds the info window for a map marker by finding the Destination that the marker stands for.
 * The marker's title must equal the destination's name, and both coordinates must match after
 * rounding to four decimal places. A matching destination gets a newly inflated view with its
 * image, name and address. A marker with no match gets null.
 */
package com.tornelia.icedroidplus.brand.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.model.Marker;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.domain.Destination;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class MapInfoWindowAdapter implements InfoWindowAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Every element must be a Destination, because the lookup casts each one.
	 */
	private List destinations;

	public MapInfoWindowAdapter(Context context, List markers) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		destinations = markers;
	}

	@Override
	public final View getInfoWindow(Marker marker) {
		Destination selectedDestination = null;
		// new BigDecimal(double) keeps the double's exact binary value, and the rounding then
		// removes tiny float differences: 48.85661 and 48.85659 both round to 48.8566 and so count
		// as equal.
		BigDecimal marker_latitude = new BigDecimal(marker.getPosition().latitude).setScale(4, RoundingMode.HALF_UP);
		BigDecimal marker_longitude = new BigDecimal(marker.getPosition().longitude).setScale(4, RoundingMode.HALF_UP);
		for(Object o : destinations) {
			Destination destination = (Destination)o;
			// The destination's coordinates are rounded again on each pass of the loop.
			BigDecimal destination_latitude = new BigDecimal(destination.latitude).setScale(4, RoundingMode.HALF_UP);
			BigDecimal destination_longitude = new BigDecimal(destination.longitude).setScale(4, RoundingMode.HALF_UP);
			// A match needs the name equal to the marker's title and both rounded coordinates equal; the
			// first match ends the search.
			if(marker.getTitle().equals(destination.name)) {
				// check latitude
				if(marker_latitude.compareTo(destination_latitude) == 0) {
					// check longitude
					if(marker_longitude.compareTo(destination_longitude) == 0) {
						// The first matching destination in list order wins, so duplicates later
						// in the list are never used.
						selectedDestination = destination;
						break;
					}
				}
			}
		}

		if(selectedDestination != null) {
			// A new view is inflated on every call; none is reused between markers.
			View view = inflater.inflate(R.layout.item_map_info_window, null);
			ImageView image = (ImageView) view.findViewById(R.id.mapinfowindow_image);
			TextView title = (TextView) view.findViewById(R.id.mapinfowindow_title);
			TextView address = (TextView) view.findViewById(R.id.mapinfowindow_address);
			IceImageManager.getInstance().display(context, selectedDestination.menuImage, image);
			title.setText(selectedDestination.name);
			address.setText(selectedDestination.getAddress());
			return view;
		} else {
			return null;
		}
	}

}
