/*
 * Shows a Google map with one non-draggable marker for each destination that has coordinates,
 * taken from the "destinations" parcelable list extra. onCreate lays out the activity, stores the
 * list in the view model and calls setUpMap, which onResume calls again. The null check on map
 * makes the marker setup happen once, on the first call where the fragment yields a map. After the
 * map has loaded, the camera fits all markers. Tapping a marker's info window opens the detail
 * screen for the destination matched back from that marker, and the close button only finishes the
 * activity.
 */
package com.tornelia.icedroidplus.brand.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.adapters.MapInfoWindowAdapter;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceActivity;
import com.tornelia.icedroidplus.brand.domain.Destination;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.brand.viewmodels.MapBrandIceViewModel;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays a map with a marker for every destination that has a location.
 */
public class MapBrandIceActivity extends BaseBrandIceActivity {

	/**
	 * Stays null until MapFragment.getMap returns a map, and setUpMap relies on that to build the
	 * markers only once.
	 */
	GoogleMap map;
	MapBrandIceViewModel viewModel;

	Button closeButton;

	@Override
	public final void init() {
		viewModel = new MapBrandIceViewModel();
	}

	@Override
	public final void setupViews() {
		// Tint the close icon black
		Drawable drawable = context.getResources().getDrawable(R.drawable.close);
		// mutate gives this drawable its own state, so the color filter does not tint other users
		// of the same close resource.
		drawable.mutate();
		drawable.setColorFilter(BrandIceThemeUtils.getColor(context, R.color.black), PorterDuff.Mode.SRC_ATOP);
		closeButton.setBackgroundDrawable(drawable);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, R.layout.activity_map_brand_ice);
		// viewModel must already exist here, so init has to have run before this line; setUpMap
		// then reads these entries.
		viewModel.entries = getIntent().getParcelableArrayListExtra("destinations");
		setUpMap();
	}

	@Override
	public void onPause() {
		super.onPause();
		// On phones the orientation is locked to portrait while paused and released again in
		// onResume; tablets are left alone.
		if (!Utility.isTablet(context)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!Utility.isTablet(context)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		setUpMap();
	}

	private void setUpMap() {
		if (map == null) {
			map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			if (map != null) {
				// Build a marker for every destination that has coordinates
				viewModel.markers = new ArrayList<>();
				for (Destination destination : (List<Destination>) viewModel.entries) {
					if (destination.hasCoordinates()) {
						MarkerOptions options = new MarkerOptions();
						options.position(new LatLng(destination.latitude, destination.longitude));
						options.title(destination.name);
						options.draggable(false);
						viewModel.markers.add(options);
					}
				}
				for (MarkerOptions options : (List<MarkerOptions>) viewModel.markers) {
					map.addMarker(options);
				}

				// Once the map is fully loaded, zoom to the correct bounds that will show all
				// the markers on the map
				map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
					@Override
					public void onMapLoaded() {
						// LatLngBounds.Builder.build throws when no point was included, so with no
						// markers the camera is left where it is.
						if (((List<MarkerOptions>) viewModel.markers).isEmpty()) {
							return;
						}
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						for (MarkerOptions marker : (List<MarkerOptions>) viewModel.markers) {
							builder.include(marker.getPosition());
						}
						// Moves the camera to the smallest bounds holding every marker, with 20
						// pixels of padding on each side.
						map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
					}

				});

				map.setInfoWindowAdapter(new MapInfoWindowAdapter(context, viewModel.entries));
				map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						Activity activity = (Activity) context;
						// Match the marker to its destination by title and by position rounded to four decimals
						BigDecimal markerLatitude = new BigDecimal(marker.getPosition().latitude).setScale(4, BigDecimal.ROUND_HALF_UP);
						BigDecimal markerLongitude = new BigDecimal(marker.getPosition().longitude).setScale(4, BigDecimal.ROUND_HALF_UP);
						Destination destination = null;
						for (Destination entry : (List<Destination>) viewModel.entries) {
							BigDecimal entryLatitude = new BigDecimal(entry.latitude).setScale(4, BigDecimal.ROUND_HALF_UP);
							BigDecimal entryLongitude = new BigDecimal(entry.longitude).setScale(4, BigDecimal.ROUND_HALF_UP);
							if (marker.getTitle().equals(entry.name) && markerLatitude.compareTo(entryLatitude) == 0
									&& markerLongitude.compareTo(entryLongitude) == 0) {
								destination = entry;
								// The first entry that matches wins; if none matches, the click
								// does nothing.
								break;
							}
						}
						if (destination != null) {
							Intent intent = new Intent(activity, DestinationDetailBrandIceActivity.class);
							intent.putExtra("destination", destination);
							activity.startActivity(intent);
						}
					}
				});
			}
		}
	}
}
