/*
 * Shows an origin and its list of stops on a Google map and gives directions from the origin to a
 * chosen stop, with a tablet layout and a phone layout. onResume calls loadDirectionInfo, which
 * fetches the origin and stops from the guest service. geocodeLocations then turns their addresses
 * into markers and draws them once the map exists. On tablet, tapping a stop, a marker, a travel
 * mode or a search runs requestDirections, which queries the Directions API and draws the route
 * beside the list. On phone, the map fragment is detached and a MapDirectionsFragment is pushed on
 * the back stack, and backStackListener restores the map when it is popped.
 */
package com.tornelia.icedroidplus.core.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tornelia.android.widget.RadioButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.MapDirectionsAdapter;
import com.tornelia.icedroidplus.core.adapters.MapLocationsAdapter;
import com.tornelia.icedroidplus.core.domain.DirectionItemInfo;
import com.tornelia.icedroidplus.core.domain.MapDirectionInfo;
import com.tornelia.icedroidplus.core.fragments.BaseIceDialogFragment;
import com.tornelia.icedroidplus.core.fragments.MapDirectionsFragment;
import com.tornelia.icedroidplus.core.fragments.MapSearchDialogFragment;
import com.tornelia.icedroidplus.core.fragments.ShareDialogFragment;
import com.tornelia.icedroidplus.core.global.domain.GoogleDirections;
import com.tornelia.icedroidplus.core.global.domain.GoogleDirectionsRouteStep;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The map, the stop list and, on tablet, the directions panel share their state through fields.
 * directionInfo and markers feed the map, travelMode and directionsRequest steer each directions
 * request, and googleMap is fetched lazily from mapFragment by whichever task needs it first.
 */
public class MapIceActivity extends BaseIceActivity {
    /**
     * Phone-only header title, filled in initContent from the title extra of the launching intent.
     */
    private TextViewPlus titleView;

    /**
     * Opens MapSearchDialogFragment for a free-text origin and destination. initViews wires it
     * differently: tablet requests the route inline, phone pushes a directions fragment.
     */
    private ImageButton searchButton;
    /**
     * Tablet only; its click handler ends the activity.
     */
    private ImageButton closeButton;
    /**
     * On phone, initContent creates this with new ImageButton and never adds it to the layout, so
     * the visibility calls made on it by shared code have no visible effect.
     */
    ImageButton shareButton;

    /** The fragment hosting the map. */
    MapFragment mapFragment;

    /** The directions for a specific route, from the Google Directions API */
    GoogleDirections directions;

    /** Counts direction requests, so only the latest one is rendered. */
    int directionsRequest;

    /** The map object, taken from mapFragment once it is available. */
    GoogleMap googleMap;

    /** The current travel mode. Defaults to "driving". */
    String travelMode = "driving";

    /** The list of stops. */
    ListView locationsList;

    /** The list of directions. */
    ListView directionsList;

    /** The progress bar. */
    ProgressBar progressBar;

    /** Container for the directions view. */
    LinearLayout directionsWrapper;

    /** The item tapped by the user in the left location list, for re-requesting directions when a new travel mode is selected in the right panel */
    DirectionItemInfo selectedDirectionItem;

    /**
     * Origin name, address, city and zip plus the list of stops, parsed from the guest service
     * response on the request thread in loadDirectionInfo. It is null until that request succeeds.
     */
    MapDirectionInfo directionInfo;
    /**
     * Geocoded markers, with the origin first when its address resolves and then each stop that
     * resolves. geocodeLocations fills this only while it is null or empty, so later calls reuse
     * it and just redraw.
     */
    List<MarkerOptions> markers;
    /**
     * Header title passed in by the launching intent. Phone shows it in titleView, and both
     * layouts forward it to MapDirectionsFragment as titleText.
     */
    String title;

    // Only set on tablet.
    private LinearLayout directionsHeader;
    /**
     * Directions header texts, filled from the first route when requestDirections succeeds: origin
     * name and route start address, destination name and route end address, and distance plus
     * duration.
     */
    TextViewPlus startLocationView;
    TextViewPlus startAddressView;
    TextViewPlus endLocationView;
    TextViewPlus endAddressView;
    TextViewPlus overviewView;
    /**
     * Travel mode radio buttons. Checking one sets travelMode and, once a stop has been selected,
     * requests directions again. Code also checks them directly, which fires the same listeners
     * whenever the checked state actually changes.
     */
    RadioButtonPlus driveButton;
    RadioButtonPlus busButton;
    RadioButtonPlus walkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getStringExtra returns null when the intent carries no title extra, so the title views
        // may receive null.
        title = getIntent().getStringExtra("title");
        super.createActivity(savedInstanceState, R.layout.map_activity_layout);
    }

    /**
     * Registered each time a directions fragment is pushed on phone. When the back stack changes
     * and the directions container is empty again, it reattaches the map fragment, rebuilds the
     * stop list, redraws the markers and unregisters itself.
     */
    FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Acts only once the pushed fragment is gone. A change that still leaves a fragment in
            // the directions container is ignored.
            if(getFragmentManager().findFragmentById(R.id.mapsactivity_directionsfragment)==null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // The map fragment was detached when the directions fragment was pushed. Attaching
                // it shows the map again, and geocodeLocations below redraws the cached markers
                // onto it.
                ft.attach(getFragmentManager().findFragmentById(R.id.mapsactivity_mapfragment));
                ft.commit();
                locationsList.setAdapter(new MapLocationsAdapter(MapIceActivity.this, directionInfo.directionItems));
                geocodeLocations();
                // Removed here and added again on the next push, so later back stack changes don't
                // run this body a second time.
                getFragmentManager().removeOnBackStackChangedListener(backStackListener);
            }
        }
    };

    @Override
    protected final void initData() {
        // Nothing to do here; the direction info is loaded in onResume.
    }

    /**
     * Returns the origin address as address, city, zip.
     * @param encode If true, spaces and commas will be URL-encoded and returned string can be passed directly to the Directions API. When false spaces and commas are intact; use this if you need to show this in the UI.
     */
    private String buildAddressQuery(boolean encode) {
        String s = "";
        if (directionInfo == null) {
            return s;
        } else {
            // Joins address, city and zip with a comma and a space, skipping blank city or zip.
            // For address 12 Main St, city Springfield and zip 12345 the plain form is 12 Main St,
            // Springfield, 12345.
            s = directionInfo.address;
            if (!Utility.isBlank(directionInfo.city)) {
                s += ", " + directionInfo.city;
            }
            if (!Utility.isBlank(directionInfo.zip)) {
                s += ", " + directionInfo.zip;
            }
            if (encode) {
                // Collapses runs of spaces, turns each comma form into +, then turns the remaining
                // spaces into +. The example above becomes 12+Main+St+Springfield+12345.
                s = s.trim().replaceAll(" +", " ").replace(", ", "+").replace(" ,", "+").replace(",", "+").replace(" ", "+");

            }
            return s;
        }
    }

    /**
     * Does the work of requesting, parsing and rendering directions, given a specific origin and destination name, address and query (address in a query-encoded form).
     * @param originName name shown for the start point
     * @param originAddress address shown for the start point
     * @param originQuery query-encoded origin
     * @param destinationName name shown for the end point
     * @param destinationQuery query-encoded destination
     */
    final void requestDirections(final String originName, final String originAddress, final String originQuery, final String destinationName, final String destinationQuery) {
        // Remember which panel was visible, to restore it on failure
        final boolean wasListVisible = locationsList.getVisibility() == View.VISIBLE;
        final boolean wasDirectionsVisible = directionsWrapper.getVisibility() == View.VISIBLE;

        // Both panels are hidden and the progress bar is shown until onPostExecute picks a panel
        // again.
        locationsList.setVisibility(View.GONE);
        directionsWrapper.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The queries come with spaces as "+" and are URL-encoded here before being sent.
        // travelMode is read at this point, so the mode handlers set it before calling. A
        // distanceUnit of true, the default, selects metric.
        String url = "https://maps.googleapis.com/maps/api/directions/json"
                + "?origin="+Utility.encodeQuery(originQuery)
                + "&destination="+Utility.encodeQuery(destinationQuery)
                + "&sensor=false"
                + "&units="+ (IceCache.getBoolean(context, "distanceUnit", true) ? "metric" : "imperial")
                + "&mode="+travelMode;

        // Incremented on the UI thread for each request, while the task keeps its own number. If
        // the user picks stop A and then stop B before A returns, A arrives with request 1 while
        // directionsRequest is 2, and A's result is dropped.
        final int request = ++directionsRequest;
        AsyncTask<Object, Integer, Boolean> task = new AsyncTask() {
            GoogleDirections loaded;

            @Override
            protected Object doInBackground(Object[] objects) {
                Boolean success = false;
                // Runs on a pool thread. No body is sent, since the whole query is in the URL.
                ServiceResponse response = Utility.postJson(url, (String) null);
                if (response.isSuccess()) {
                    // The parsed route stays with this task until onPostExecute hands it to
                    // directions, which the share button reads only after a successful
                    // request.
                    loaded = GoogleDirections.fromJson(response.body);
                    // Success needs a parsed object with at least one route. A response with an
                    // empty route list counts as failure.
                    success = loaded != null && loaded.routes != null && !loaded.routes.isEmpty();
                }
                return success;
            }

            @Override
            protected void onPostExecute(Object result) {
                // A newer request has started, so its result is shown instead of this one.
                if (request != directionsRequest) {
                    return;
                }
                // True only after doInBackground parsed at least one route.
                if ((Boolean)result == true) {
                    directions = loaded;
                    if (directions.routes != null && directions.routes.size() > 0) {
                        // The first route's bounds field is overwritten with the destination name.
                        // The end marker title and the share overview read the name from there.
                        directions.routes.get(0).bounds = destinationName;

                        startLocationView.setText(originName);
                        startAddressView.setText(directions.routes.get(0).startAddress);
                        endLocationView.setText(destinationName);
                        endAddressView.setText(directions.routes.get(0).endAddress);
                        overviewView.setText(directions.routes.get(0).distanceText + " - " + directions.routes.get(0).durationText);

                        // The directions list shows the steps of the first route only. Any other
                        // routes in the response are not shown.
                        directionsList.setAdapter(new MapDirectionsAdapter(MapIceActivity.this, directions.routes.get(0).steps));

                        progressBar.setVisibility(View.GONE);
                        directionsWrapper.setVisibility(View.VISIBLE);
                        // The share button becomes visible here, after a route has been stored in
                        // directions, which its handler reads.
                        shareButton.setVisibility(View.VISIBLE);

                        // Add markers for the start and end point
                        if (googleMap == null) {
                            // The map may not have been fetched yet if this request finished
                            // before geocodeLocations drew the markers.
                            googleMap = mapFragment.getMap();
                        }
                        // This also removes the geocoded stop markers, so only the route's two
                        // endpoints and its line remain.
                        googleMap.clear();
                        final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

                        MarkerOptions startMarker = new MarkerOptions();
                        startMarker.draggable(false);
                        // Marker positions come from the route's own start and end coordinates,
                        // not from the geocoded markers, so they sit where the route begins and
                        // ends.
                        startMarker.position(new LatLng(directions.routes.get(0).startLat, directions.routes.get(0).startLng));
                        startMarker.title(originName);
                        startMarker.snippet(originAddress);
                        startMarker.icon(BitmapDescriptorFactory.defaultMarker());
                        markers.add(startMarker);
                        googleMap.addMarker(startMarker);

                        MarkerOptions endMarker = new MarkerOptions();
                        endMarker.draggable(false);
                        endMarker.position(new LatLng(directions.routes.get(0).endLat, directions.routes.get(0).endLng));
                        endMarker.title(directions.routes.get(0).bounds);
                        endMarker.snippet(directions.routes.get(0).endAddress);
                        markers.add(endMarker);
                        googleMap.addMarker(endMarker);

                        // Zoom to fit the two markers
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (MarkerOptions marker : markers) {
                            builder.include(marker.getPosition());
                        }
                        LatLngBounds bounds = builder.build();
                        // Pads the fitted bounds by 200 pixels, so the two markers are not drawn
                        // at the edge of the map.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));

                        // Render the polyline for this route
                        PolylineOptions polylineOptions = new PolylineOptions();
                        // Each step carries its own encoded polyline. Their decoded points are
                        // appended in step order to build one continuous line.
                        for (GoogleDirectionsRouteStep step : directions.routes.get(0).steps) {
                            IceLogger.debug("MapIceActivity", "polyline: " + step.polyline);
                            List<LatLng> decodedPoints = decodePolyline(step.polyline);
                            for (LatLng l : decodedPoints) {
                                polylineOptions.add(l);
                            }
                        }
                        polylineOptions.width(10);
                        // Alpha 127 of 255 draws the route as roughly half-transparent blue over
                        // the map.
                        polylineOptions.color(Color.argb(127, 0, 0, 255));
                        googleMap.addPolyline(polylineOptions);
                    } else { // no routes available
                        // Restores the panels the same way as the failure branch below, but shows
                        // no message.
                        progressBar.setVisibility(View.GONE);
                        // The list comes back when it was showing before or when neither panel
                        // was. Otherwise the directions panel returns.
                        if (wasListVisible || !wasDirectionsVisible) {
                            locationsList.setVisibility(View.VISIBLE);
                            locationsList.clearChoices();  // kill any previous single-choice selection
                            locationsList.requestLayout();
                        } else if (wasDirectionsVisible) {
                            directionsWrapper.setVisibility(View.VISIBLE);
                            // If drive was not already checked, this fires the drive listener,
                            // which sets driving and requests the selected stop again.
                            driveButton.setChecked(true);
                        }
                        travelMode = "driving"; // reset what (if anything) is checked
                    }
                }
                else {
                    progressBar.setVisibility(View.GONE);
                    // Same restore rule as above: list when it was visible or when neither panel
                    // was, otherwise the directions panel.
                    if (wasListVisible || !wasDirectionsVisible) {
                        locationsList.setVisibility(View.VISIBLE);
                        locationsList.clearChoices();  // kill any previous single-choice selection
                        locationsList.requestLayout();
                    } else if (wasDirectionsVisible) {
                        directionsWrapper.setVisibility(View.VISIBLE);
                        // As above, checking drive when it was unchecked starts a new driving
                        // request for the selected stop.
                        driveButton.setChecked(true);
                    }
                    travelMode = "driving"; // reset what (if anything) is checked
                    // The message text is looked up from the directions description set.
                    showMessage(IceDescriptions.getDescription("directions", "noDirectionsErrorText"));
                }
            }
        };
        // The thread pool lets this request run beside the geocoding tasks, which use the serial
        // executor, instead of queueing behind them.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Decodes an encoded polyline string and returns a list of latitude/longitude points.
     */
    static List<LatLng> decodePolyline(String encoded) {

        // Each point is stored as two signed deltas from the previous point, latitude then
        // longitude, in units of 1e-5 degrees. lat and lng hold the running sums.
        List<LatLng> decoded = new ArrayList<LatLng>();
        int index = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;

        try {
            while (index < len) {
                // Latitude first
                int b;
                int shift = 0;
                int result = 0;
                do {
                    // Each character minus 63 gives six bits. The low five are data, taken lowest
                    // chunk first, and 0x20 means another chunk follows. For the single character
                    // A, b is 2, so result is 2 and the loop ends. For the pair _@ the first b is
                    // 32 (data 0, continue) and the second is 1, giving 1 shifted by 5, which is
                    // 32.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);

                // The lowest bit is the sign: an even result is halved to a positive delta, and an
                // odd one is halved and inverted. Result 2 gives 1, result 1 gives ~0, which is
                // -1, and result 32 gives 16.
                int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
                lat += dlat;

                // Longitude second
                shift = 0;
                result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);

                int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
                lng += dlng;

                // Running sums become degrees by dividing by 1e5, so a latitude sum of 1 gives
                // 0.00001.
                decoded.add(new LatLng((((double) lat / 1E5)), (((double) lng / 1E5))));
            }
        }
        catch (Exception ex) {
            // A string that ends inside a value makes charAt throw, and the points completed
            // before that are still returned. A null string throws before the try, when length()
            // is called.
            ex.printStackTrace();
        }

        IceLogger.debug("MapIceActivity", "returning " + decoded.size() + " points");
        return decoded;
    }


    /**
     * Fetches the origin and stop list from the service, then shows the locations list and starts
     * geocoding. On a failed response the progress bar is hidden, the list is shown again and a
     * message appears.
     */
    final void loadDirectionInfo() {
        locationsList.setVisibility(View.GONE);
        directionsWrapper.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The service URL is built from the global base URL. The request runs on a plain thread,
        // and both outcomes post their view changes back with runOnUiThread.
        String url = GlobalSettings.getInstance().icsUrlNormalized + "WSGuestService.asmx/getMapDirectionInfo";
        Thread requestThread = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONBuilder json = new JSONBuilder();
                // The current language id is the only field in the request body.
                json.put("languageId", PropertyLanguage.getInstance().getCurrentId(context));

                ServiceResponse response = Utility.postJson(url, json.toString());
                if (response.isSuccess()) {
                    // directionInfo is assigned on this worker thread. geocodeLocations is started
                    // from here, before the list adapter is set on the UI thread.
                    directionInfo = MapDirectionInfo.fromJson(response.body);
                    geocodeLocations();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            locationsList.setAdapter(new MapLocationsAdapter(MapIceActivity.this, directionInfo.directionItems));
                            progressBar.setVisibility(View.GONE);
                            locationsList.setVisibility(View.VISIBLE);
                            // Hidden on each reload, so it reappears only after requestDirections
                            // succeeds again.
                            shareButton.setVisibility(View.GONE);  // Hide the share button, it's never active when not showing directions
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure directionInfo keeps its previous value, which is still
                            // null on a first load.
                            progressBar.setVisibility(View.GONE);
                            locationsList.setVisibility(View.VISIBLE);
                            showMessage(IceDescriptions.getDescription("directions", "noDirectionsErrorText"));
                        }
                    });
                }
            }
        });
        requestThread.start();
    }

    /**
     * Resolves the origin and each stop to coordinates with the platform Geocoder on a background
     * thread. Then, on the UI thread, it draws the markers, centers the camera on the first one
     * and installs the info window handler for the current layout. Geocoding runs only while
     * markers is null or empty, and later calls skip straight to redrawing. It reads
     * directionInfo, so it must follow a successful loadDirectionInfo.
     */
    final void geocodeLocations() {
        AsyncTask<Object, Integer, Boolean> task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                if(markers==null || markers.size()==0) {
                    Geocoder g = new Geocoder(MapIceActivity.this);
                    markers = new ArrayList<MarkerOptions>();
                    List<Address> addressesEmpty;
                    try {
                        // The origin is looked up by address, city and zip joined with spaces,
                        // asking for at most one result. If nothing matches, no origin marker is
                        // added and the first resolved stop becomes markers.get(0).
                        addressesEmpty = g.getFromLocationName(directionInfo.address + " " + directionInfo.city + " " + directionInfo.zip, 1);
                        if(addressesEmpty != null && addressesEmpty.size() > 0) {
                            double lat = addressesEmpty.get(0).getLatitude() ;
                            double lng = addressesEmpty.get(0).getLongitude() ;
                            LatLng latLng = new LatLng(lat,lng);
                            MarkerOptions m = new MarkerOptions();
                            m.draggable(false);
                            m.position(latLng);
                            m.title(directionInfo.locationName);
                            m.snippet(directionInfo.address);
                            m.icon(BitmapDescriptorFactory.defaultMarker());
                            markers.add(m);
                        }
                    } catch (IOException e) {
                        // A lookup error drops only the origin marker. The stops are still
                        // geocoded below.
                        e.printStackTrace();
                    }
                    // Stops are looked up by address alone. Each lookup has its own try, so a
                    // failing stop is skipped without ending the loop. Stop markers set no icon,
                    // so the map's default marker is used.
                    for (DirectionItemInfo directionItem : directionInfo.directionItems) {
                        try {
                            addressesEmpty = g.getFromLocationName(directionItem.address, 1);
                            if(addressesEmpty != null && addressesEmpty.size() > 0) {
                                double lat = addressesEmpty.get(0).getLatitude() ;
                                double lng = addressesEmpty.get(0).getLongitude() ;
                                LatLng l = new LatLng(lat,lng);
                                MarkerOptions m = new MarkerOptions();
                                m.draggable(false);
                                m.position(l);
                                m.title(directionItem.name);
                                m.snippet(directionItem.address);
                                markers.add(m);

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Fetch the map from the fragment once it is available
                if (googleMap == null) {
                    // Still null if the map is not ready. In that case nothing is drawn and the
                    // list stays disabled.
                    googleMap = mapFragment.getMap();
                }

                if (googleMap != null) {
                    // Clearing first means repeated calls, as after a rotation or a back
                    // navigation, don't stack duplicate markers.
                    googleMap.clear();
                    for(MarkerOptions marker : markers)
                        googleMap.addMarker(marker);
                    try {
                        if(markers.size()>0) {
                            // Tablet requests directions inline; phone opens the directions fragment.
                            if (Utility.isTablet(MapIceActivity.this)) {
                                // Moves to the first marker at the current zoom. That marker is
                                // the origin when its address was geocoded.
                                googleMap.moveCamera(CameraUpdateFactory.newLatLng(((MarkerOptions) markers.get(0)).getPosition()));
                                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                    @Override
                                    public void onInfoWindowClick(Marker marker) {
                                        // Ignore taps on the origin marker
                                        if (!directionInfo.locationName.equals(marker.getTitle()) && !directionInfo.address.equals(marker.getSnippet())) {
                                            // findDirectionItem matches the tapped marker to a
                                            // stop. A null result means nothing is requested.
                                            DirectionItemInfo d = directionInfo.findDirectionItem(marker);
                                            if (d != null) {
                                                final String originQuery = buildAddressQuery(true);
                                                // Use the query version of name and address
                                                final String destinationQuery = d.address.replace(" ", "+").replace(",", "");
                                                // The displayed origin address is address, city and
                                                // zip joined by spaces, while the query uses the
                                                // encoded form built above.
                                                requestDirections(directionInfo.locationName, directionInfo.address + " " + directionInfo.city + " " + directionInfo.zip, originQuery, d.name, destinationQuery);
                                            }
                                        }
                                    }
                                });
                            } else {
                                googleMap.moveCamera(CameraUpdateFactory.newLatLng(((MarkerOptions) markers.get(0)).getPosition()));
                                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                    @Override
                                    public void onInfoWindowClick(Marker marker) {
                                        // Ignore taps on the origin marker
                                        if (!directionInfo.locationName.equals(marker.getTitle()) && !directionInfo.address.equals(marker.getSnippet())) {
                                            DirectionItemInfo item = directionInfo.findDirectionItem(marker);

                                            // Push directions fragment onto the stack
                                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                                            // The map fragment is detached while the directions
                                            // fragment fills its own container. backStackListener
                                            // attaches it again when this entry is popped.
                                            ft.detach(getFragmentManager().findFragmentById(R.id.mapsactivity_mapfragment));
                                            Bundle bundle = new Bundle();
                                            bundle.putString("originName", directionInfo.locationName);
                                            // The plain form from buildAddressQuery(false) keeps
                                            // spaces and commas, unlike the encoded query used on
                                            // tablet.
                                            bundle.putString("originAddress", buildAddressQuery(false));
                                            bundle.putString("destinationName", item.name);
                                            bundle.putString("destinationAddress", item.address);
                                            bundle.putString("titleText", title);
                                            MapDirectionsFragment fragment = new MapDirectionsFragment();
                                            fragment.setArguments(bundle);
                                            ft.replace(R.id.mapsactivity_directionsfragment, fragment).addToBackStack(null);
                                            ft.commit();
                                            // Registering the listener here lets the pop of this
                                            // entry bring the map and list back.
                                            getFragmentManager().addOnBackStackChangedListener(backStackListener);

                                        }
                                    }
                                });
                            }
                        }
                    } catch(Exception ex) {
                        // Any failure while moving the camera or setting the listener is logged,
                        // and the list is still enabled below.
                        ex.printStackTrace();
                    }
                    // The list stays disabled from initContent until a map has been obtained here.
                    locationsList.setEnabled(true);
                }
            }
        };
        // Geocoding tasks run one after another, so they never fill markers at the same time.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }



    /**
     * Called instead of recreating the activity when it handles the change itself. The fields and
     * cached markers survive, so only the map needs drawing again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraw the markers after rotation, once the stop list has loaded
        if (directionInfo != null) {
            geocodeLocations();
        }
    }

    @Override
    protected final void initContent() {
        // The header background comes from the current theme and is shared by both layouts.
        findViewById(R.id.mapsactivity_header).setBackgroundDrawable(themeUtils.getHeaderBackground(context));

        locationsList = (ListView)findViewById(R.id.mapsactivity_locationslist);
        locationsList.setEnabled(false); // enabled once the markers are loaded
        progressBar = (ProgressBar)findViewById(R.id.mapsactivity_railprogress);

        searchButton = (ImageButton)findViewById(R.id.mapsactivity_search);

        if (Utility.isTablet(this)) {
            View backView = findViewById(R.id.mapsactivity_back);
            // Theme colors are loaded before accentColor is read below.
            themeUtils.loadColors(context);
            Drawable drawable = context.getResources().getDrawable(R.drawable.browser_back);
            // mutate gives this drawable its own state, so the accent color filter does not tint
            // other uses of the same back icon resource.
            drawable.mutate();
            drawable.setColorFilter(themeUtils.accentColor, PorterDuff.Mode.SRC_ATOP);
            backView.setBackgroundDrawable(drawable);

            findViewById(R.id.mapsactivity_directionsheaderbg).setBackgroundDrawable(themeUtils.getSectionHeaderBackground(context));

            ((ImageView) findViewById(R.id.mapsactivity_splitter)).setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { IceThemeUtils.getColor(context, R.color.black_25_percent), IceThemeUtils.getColor(context, R.color.trans) }));

            shareButton = (ImageButton) findViewById(R.id.mapsactivity_share);
            shareButton.setImageDrawable(IceThemeUtils.getShareIcon(context));
            directionsHeader = (LinearLayout) findViewById(R.id.mapsactivity_directionsheader);

            startLocationView = (TextViewPlus)findViewById(R.id.mapsactivity_directionsstartlocation);
            startAddressView = (TextViewPlus)findViewById(R.id.mapsactivity_directionsstartaddress);
            endLocationView = (TextViewPlus)findViewById(R.id.mapsactivity_directionsendlocation);
            endAddressView = (TextViewPlus)findViewById(R.id.mapsactivity_directionsendaddress);
            overviewView = (TextViewPlus)findViewById(R.id.mapsactivity_directionsoverview);
            closeButton = (ImageButton) findViewById(R.id.mapsactivity_close);
            closeButton.setImageDrawable(themeUtils.getCloseIcon(context));
            directionsList = (ListView) findViewById(R.id.mapsactivity_directions);
            directionsWrapper = (LinearLayout) findViewById(R.id.mapsactivity_directionswrapper);

            // Each travel mode button shows its background with a centered, scaled-down icon layered on top
            ScaleDrawable driveIcon = new ScaleDrawable(IceThemeUtils.getDriveIcon(context), Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0.8f, 0.5f);
            driveIcon.setLevel(1); // always 1
            LayerDrawable driveSelectorDrawable = new LayerDrawable(new Drawable[]{themeUtils.getDriveBackground(context), driveIcon});

            driveButton = (RadioButtonPlus) findViewById(R.id.mapsactivity_drive);
            driveButton.setBackgroundDrawable(driveSelectorDrawable);

            ScaleDrawable busIcon = new ScaleDrawable(IceThemeUtils.getBusIcon(context), Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0.8f, 0.5f);
            busIcon.setLevel(1); // always 1
            LayerDrawable busSelectorDrawable = new LayerDrawable(new Drawable[]{themeUtils.getBusBackground(context), busIcon});

            busButton = (RadioButtonPlus)findViewById(R.id.mapsactivity_bus);
            busButton.setBackgroundDrawable(busSelectorDrawable);

            ScaleDrawable walkIcon = new ScaleDrawable(IceThemeUtils.getWalkIcon(context), Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0.8f, 0.5f);
            walkIcon.setLevel(1); // always 1
            LayerDrawable walkSelectorDrawable = new LayerDrawable(new Drawable[]{themeUtils.getWalkBackground(context), walkIcon});

            walkButton = (RadioButtonPlus)findViewById(R.id.mapsactivity_walk);
            walkButton.setBackgroundDrawable(walkSelectorDrawable);

            // The initial checks mirror travelMode, so exactly one of the three buttons matches
            // the mode the next request will use.
            driveButton.setChecked(travelMode.equals("driving"));
            busButton.setChecked(travelMode.equals("transit"));
            walkButton.setChecked(travelMode.equals("walking"));
        }  else { // else on phone
            ((ImageView)findViewById(R.id.mapsactivity_splitter)).setImageDrawable(IceThemeUtils.defaultSplitter());
            // Stand-in views so shared code has something to work with on phone
            directionsWrapper = new LinearLayout(this);
            shareButton = new ImageButton(this);

            titleView = (TextViewPlus)findViewById(R.id.mapsactivity_title);
            titleView.setText(title);
        }

        GoogleMapOptions options = new GoogleMapOptions();
        // Ties the map's lifecycle to the fragment's view. Detaching the fragment for the phone
        // directions screen releases the map view, and attaching it back creates it again.
        options.useViewLifecycleInMapFragment(true);
        // Keeps the map surface from being drawn above the other views in the window.
        options.zOrderOnTop(false);

        mapFragment = MapFragment.newInstance(options);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The map fragment goes into its container here. The back stack listener and the info
        // window handlers later find it there by id.
        ft.replace(R.id.mapsactivity_mapfragment, mapFragment);
        ft.commit();

    }

    @Override
    protected final void initViews() {
        if (Utility.isTablet(this)) {
            // Tapping the directions header reloads the origin and stops and shows the list again.
            directionsHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadDirectionInfo();
                }
            });

            locationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // Reset to driving when a new location is picked
                    travelMode = "driving";
                    // If drive was not already checked, this fires the drive listener while
                    // selectedDirectionItem still holds the previous stop, which starts a request
                    // for that stop. The request below then supersedes it through
                    // directionsRequest.
                    driveButton.setChecked(true);
                    // Unchecking fires no request, because each mode listener acts only when its
                    // button becomes checked.
                    busButton.setChecked(false);
                    walkButton.setChecked(false);

                    selectedDirectionItem = (DirectionItemInfo)parent.getItemAtPosition(position);
                    if (selectedDirectionItem != null) {
                        final String originQuery = buildAddressQuery(true);
                        // Use the query version of name and address
                        final String destinationQuery = selectedDirectionItem.address.replace(" ", "+").replace(",", "");
                        requestDirections(directionInfo.locationName, directionInfo.address + " " + directionInfo.city + " " + directionInfo.zip, originQuery, selectedDirectionItem.name, destinationQuery);
                    }
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle extras = new Bundle();

                    // Builds an HTML summary of the first route: the destination name in bold
                    // (read from bounds, set in requestDirections), the end address, distance and
                    // duration, then one table row per step.
                    String emailOverview = "<b>" + directions.routes.get(0).bounds + "</b>";
                    emailOverview += "<br>";
                    emailOverview += directions.routes.get(0).endAddress;
                    emailOverview += "<br>";
                    emailOverview += directions.routes.get(0).distanceText + " - " + directions.routes.get(0).durationText;
                    emailOverview += "<br>";
                    emailOverview += "<br>";
                    emailOverview += "<table cellspacing=0 cellpadding=5>";
                    emailOverview += "<tr>";
                    emailOverview += "<th align=left>Instruction</th>";
                    emailOverview += "<th align=left>Distance</th>";
                    emailOverview += "<th align=left>Time</th>";
                    emailOverview += "</tr>";

                    for(int i = 0; i < directions.routes.get(0).steps.size(); i++) {
                        emailOverview +=  "<tr>";
                        emailOverview +=   "<td>";
                        // Steps are numbered from 1, so steps.get(0) is printed with the number 1.
                        emailOverview +=    Integer.toString(i+1) + ". ";
                        emailOverview +=    directions.routes.get(0).steps.get(i).instruction;
                        emailOverview +=   "</td>";
                        emailOverview +=   "<td>";
                        emailOverview +=    directions.routes.get(0).steps.get(i).distanceText;
                        emailOverview +=   "</td>";
                        emailOverview +=   "<td>";
                        emailOverview +=    directions.routes.get(0).steps.get(i).durationText;
                        emailOverview +=   "</td>";
                        emailOverview +=  "</tr>";
                    }

                    emailOverview += "</table>";
                    emailOverview += "<br>";
                    // The link passes the route's start and end addresses as saddr and daddr, with
                    // commas removed and then URL-encoded.
                    emailOverview += "<a href=" + "http://maps.google.com/maps?saddr=" + Utility.encodeQuery(directions.routes.get(0).startAddress.replace(",", "")) + "&daddr=" + Utility.encodeQuery(directions.routes.get(0).endAddress.replace(",", "")) + ">" + "Show on Google Maps" + "</a>";
                    emailOverview += "<br>";
                    emailOverview += "<br>";

                    // ShareDialogFragment receives the HTML under the content key.
                    extras.putString("content", emailOverview);

                    ShareDialogFragment dialog = new ShareDialogFragment();
                    dialog.setArguments(extras);
                    dialog.show(getFragmentManager(), "ShareDialogFragment");
                }
            });

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // Prefills the dialog with the origin address once it has loaded. Before that,
                    // null is passed.
                    args.putString("defaultAddress", directionInfo != null ? directionInfo.address : null);
                    final MapSearchDialogFragment searchDialog = new MapSearchDialogFragment();
                    searchDialog.setArguments(args);
                    searchDialog.show(getFragmentManager(), "MapSearchDialogFragment");
                    searchDialog.setDismissListener(new BaseIceDialogFragment.OnIceDialogDismissListener() {
                        @Override
                        public final void onDismissed() {
                            // For manual lookups, the entered text serves as both name and address
                            String origin = searchDialog.originEdit.getText().toString();
                            // 1 Park Ave, Boston becomes 1+Park+Ave+Boston, the same encoding the
                            // marker and list handlers use.
                            String originQuery = origin.replace(" ","+").replace(",", "");
                            String destination = searchDialog.destinationEdit.getText().toString();
                            String destinationQuery = destination.replace(" ","+").replace(",","");
                            // Manual routes leave selectedDirectionItem unchanged, so a later
                            // travel mode change requests the last stop chosen from the list, not
                            // this route.
                            requestDirections(origin, origin, originQuery, destination, destinationQuery);
                        }
                    });
                }
            });

            driveButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // Makes the same request as the bus and walk listeners, for the stop last chosen
                // from the list.
                private void inlineSelectedRoute() {
                    if (selectedDirectionItem != null) {
                        final String originQuery = buildAddressQuery(true);
                        // Use the query version of name and address
                        final String destinationQuery = selectedDirectionItem.address.replace(" ", "+").replace(",", "");
                        requestDirections(directionInfo.locationName, directionInfo.address + " " + directionInfo.city + " " + directionInfo.zip, originQuery, selectedDirectionItem.name, destinationQuery);
                    }
                }

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Only the newly checked button acts. The button being unchecked gets checked
                    // false and does nothing.
                    if (checked) {
                        travelMode = "driving";
                        inlineSelectedRoute();
                    }
                }
            });

            // travelMode feeds the Directions API mode parameter directly, so it must hold one of
            // driving, transit or walking when the URL is built.
            busButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        travelMode = "transit";
                        // Only request directions if a location has been selected
                        if (selectedDirectionItem != null) {
                            final String originQuery = buildAddressQuery(true);
                            // Use the query version of name and address
                            final String destinationQuery = selectedDirectionItem.address.replace(" ", "+").replace(",", "");
                            requestDirections(directionInfo.locationName, directionInfo.address + " " + directionInfo.city + " " + directionInfo.zip, originQuery, selectedDirectionItem.name, destinationQuery);
                        }
                    }
                }
            });

            walkButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        travelMode = "walking";
                        if (selectedDirectionItem != null) {
                            final String originQuery = buildAddressQuery(true);
                            // Use the query version of name and address
                            final String destinationQuery = selectedDirectionItem.address.replace(" ", "+").replace(",", "");
                            requestDirections(directionInfo.locationName, directionInfo.address + " " + directionInfo.city + " " + directionInfo.zip, originQuery, selectedDirectionItem.name, destinationQuery);
                        }
                    }
                }
            });

        } else { // else on phone
            // On phone, choosing a stop detaches the map and pushes MapDirectionsFragment with the
            // origin and the stop, instead of requesting directions in this activity.
            locationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    DirectionItemInfo item = (DirectionItemInfo)parent.getItemAtPosition(position);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.detach(getFragmentManager().findFragmentById(R.id.mapsactivity_mapfragment));

                    String address = buildAddressQuery(false);
                    Bundle bundle = new Bundle();
                    bundle.putString("titleText", title);
                    bundle.putString("originName", directionInfo.locationName);
                    bundle.putString("originAddress", address);
                    bundle.putString("destinationName", item.name);
                    bundle.putString("destinationAddress", item.address);
                    MapDirectionsFragment fragment = new MapDirectionsFragment();
                    fragment.setArguments(bundle);
                    ft.replace(R.id.mapsactivity_directionsfragment, fragment).addToBackStack( null );
                    ft.commit();
                    // backStackListener brings the map and the list back when this entry is
                    // popped.
                    getFragmentManager().addOnBackStackChangedListener(backStackListener);
                }
            });

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike on tablet, no default address is passed on phone.
                    Bundle args = new Bundle();
                    final MapSearchDialogFragment searchDialog = new MapSearchDialogFragment();
                    searchDialog.setArguments(args);
                    searchDialog.show(getFragmentManager(), "MapSearchDialogFragment");
                    searchDialog.setDismissListener(new BaseIceDialogFragment.OnIceDialogDismissListener() {
                        @Override
                        public final void onDismissed() {
                            // The raw text is passed unencoded, and each entry serves as both the
                            // name and the address in the fragment arguments.
                            String origin = searchDialog.originEdit.getText().toString();
                            String destination = searchDialog.destinationEdit.getText().toString();
                            Bundle bundle = new Bundle();
                            bundle.putString("titleText", title);
                            bundle.putString("originName", origin);
                            bundle.putString("originAddress", origin);
                            bundle.putString("destinationName", destination);
                            bundle.putString("destinationAddress", destination);
                            MapDirectionsFragment fragment = new MapDirectionsFragment();
                            fragment.setArguments(bundle);
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.detach(getFragmentManager().findFragmentById(R.id.mapsactivity_mapfragment));
                            ft.replace(R.id.mapsactivity_directionsfragment, fragment).addToBackStack(null);
                            ft.commit();
                            getFragmentManager().addOnBackStackChangedListener(backStackListener);
                        }
                    });
                }
            });
        }
    }



    @Override
    protected void onResume() {
        IceLogger.debug("MapIceActivity", "onResume");
        super.onResume();

        // Load the locations as long as the map hasn't been obtained yet
        if (googleMap==null) {
            // googleMap is set by the first geocodeLocations or requestDirections draw, so later
            // resumes keep the loaded data instead of fetching it again.
            loadDirectionInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only phone registers backStackListener, so only phone removes it. This also covers
        // leaving while a directions fragment is still on the stack.
        if(!Utility.isTablet(MapIceActivity.this))
            getFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }
}
