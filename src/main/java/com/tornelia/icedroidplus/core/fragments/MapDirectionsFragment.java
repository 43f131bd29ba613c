/*
 * Shows a route between two places, either drawn on a Google map or as a table of step-by-step
 * directions, and lets the user change the travel mode, search new endpoints or share the route.
 * onCreate reads names and addresses from the arguments. initViews wires the controls, places a
 * MapFragment and makes the first request through requestDirections, which calls loadDirections.
 * That method fetches Directions JSON on a thread pool, and onPostExecute fills the table and
 * draws route 0 as two markers and one polyline. The mode toggles and the search dialog change the
 * shared fields travelMode, originAddress and destinationAddress, then request again, and a
 * request counter makes only the newest answer count.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tornelia.android.widget.RadioButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.MapDirectionsAdapter;
import com.tornelia.icedroidplus.core.global.domain.GoogleDirections;
import com.tornelia.icedroidplus.core.global.domain.GoogleDirectionsRouteStep;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class MapDirectionsFragment extends BaseIceFragment {

    /*
     * UI references
     * */
    GoogleMap googleMap;
    private TextViewPlus titleView;
    private RadioButtonPlus mapToggle, directionsToggle;
    RadioButtonPlus driveToggle;
    private RadioButtonPlus walkToggle, transitToggle;
    private ImageButton searchButton;
    ImageButton shareButton;
    boolean showMap = true;
    private ImageView startIconView;
    private ImageView endIconView;
    /**
     * Filled in onPostExecute from route 0, together with the names from the arguments or from the
     * search dialog.
     */
    TextViewPlus startLocationView, startAddressView;
    TextViewPlus endLocationView, endAddressView;
    TextViewPlus overviewView;
    /**
     * The map tab sets this to GONE and the directions tab sets it to VISIBLE, so the step table
     * shows only on the directions tab.
     */
    LinearLayout directionsWrapper;
    ListView directionsList;
    private LinearLayout directionsHeader;

	/*
     * Data
	 * */

    GoogleDirections directions;
    /**
     * Names are titles for display, and addresses are the text sent in the query. After a search,
     * the name and the address are both set to the typed text.
     */
    String originName, destinationName;
    String originAddress, destinationAddress;
    private String titleText;
    /**
     * Holds "driving", "transit" or "walking", set by the three mode toggles and appended
     * unchanged as the query's mode parameter.
     */
    String travelMode = "driving";
    /**
     * Becomes true only after a route has been drawn. A failed load then falls back to driving
     * instead of leaving the screen.
     */
    boolean hasLoadedRoute;
    /**
     * Raised by one for each request. onPostExecute applies a result only when its own number
     * still equals this field.
     */
    int directionsRequest;

    /*SEARCHES FOR A CERTAIN ROUTE ON GOOGLE MAPS*/

    final void loadDirections(String origin, String destination){
        /*SETTING UP URL TO QUERY FROM GOOGLE MAPS*/
        final String q = "https://maps.googleapis.com/maps/api/directions/json?origin="+Utility.encodeQuery(origin)+"&destination="+Utility.encodeQuery(destination)+"&sensor=false&units="+
                (IceCache.getBoolean(activity, "distanceUnit", true)?"metric":"imperial")+"&mode="+travelMode;
        // The pre-increment gives this request a number higher than any before it. If the user
        // picks transit and then walking, making requests 3 and 4, the answer to 3 is dropped even
        // when it arrives after the answer to 4.
        final int request = ++directionsRequest;

        //Run query in asynchronous task
        new AsyncTask<Void, Void, Boolean>() {
            // Held per task so that tasks running side by side on the thread pool do not overwrite
            // each other's result before the counter check.
            GoogleDirections loaded;
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result = false;
                // The query contains origin and destination URL-encoded, '+' read as a space. Callers replace
                // spaces with '+' and drop commas first. Units are metric when the cached
                // distanceUnit flag is true, and travelMode is read at the moment the query is
                // built.
                ServiceResponse response = Utility.postJson(q, null);
                if (response.isSuccess()) {
                    // This task's field is written on the background thread and read in onPostExecute on
                    // the UI thread. The shared directions field is replaced only when a route came back.
                    loaded = GoogleDirections.fromJson(response.body);
                    // True only when the response succeeded and parsed into at least one route. A
                    // failed call, an unparseable body or an empty route list all lead to the
                    // error dialog below.
                    result = loaded != null && loaded.routes != null && !loaded.routes.isEmpty();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // getActivity() is null once the fragment is detached, and then no views are
                // touched. A stale request number also skips all work.
                if(getActivity()!=null && request == directionsRequest) {

                    if (result) {
                        directions = loaded;

                        if( directions.routes != null && directions.routes.size() > 0){
                            // Route 0's bounds field is overwritten with the destination name. The
                            // end marker title here and in the map tab, and the first line of the
                            // share text, all read that name back from this field.
                            directions.routes.get(0).bounds = destinationName;

                            //Update route table with start and end points
                            startLocationView.setText(originName);
                            startAddressView.setText(directions.routes.get(0).startAddress);
                            endLocationView.setText(destinationName);
                            endAddressView.setText(directions.routes.get(0).endAddress);
                            // Shows the route's distance text and duration text joined by " - ".
                            overviewView.setText(directions.routes.get(0).distanceText + " - " + directions.routes.get(0).durationText);
                            //Update directions table
                            directionsList.setAdapter(new MapDirectionsAdapter(getActivity(), directions.routes.get(0).steps));
                            // This is the only place the share button is made visible, after a
                            // route exists, because its handler reads directions.routes.get(0).
                            shareButton.setVisibility(View.VISIBLE);

                            /*LOADING MAP*/
                            googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapsdirectionsfragment_mapfragment)).getMap();

                            //Clear all markers/routes from map
                            googleMap.clear();

                            /*ADDING ROUTE TO MAP*/

                            //Adding values to map
                            List<MarkerOptions> markerList = new ArrayList<MarkerOptions>();

                            //Adding marker for start of route
                            MarkerOptions startMarker = new MarkerOptions();
                            startMarker.draggable(false);
                            // The start marker takes its position from Google's route but its
                            // title and snippet from the user's own origin name and address. The
                            // end marker below uses the destination name and Google's end address.
                            startMarker.position(new LatLng(directions.routes.get(0).startLat, directions.routes.get(0).startLng));
                            startMarker.title(originName);
                            startMarker.snippet(originAddress);
                            startMarker.icon(BitmapDescriptorFactory.defaultMarker());
                            markerList.add(startMarker);
                            googleMap.addMarker(startMarker);

                            //Add End Marker
                            MarkerOptions endMarker = new MarkerOptions();
                            endMarker.draggable(false);
                            endMarker.position(new LatLng(directions.routes.get(0).endLat, directions.routes.get(0).endLng));
                            endMarker.title(directions.routes.get(0).bounds);
                            endMarker.snippet(directions.routes.get(0).endAddress);
                            // No icon is set on the end marker, so the map draws its default
                            // marker for it.
                            markerList.add(endMarker);
                            googleMap.addMarker(endMarker);

                            //Bounds containing all place markers
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            for (MarkerOptions marker : markerList) {
                                builder.include(marker.getPosition());
                            }
                            // The box spans just the start and end points. moveCamera then fits
                            // that box into the view with 75 pixels of padding.
                            LatLngBounds bounds = builder.build();

                            //Moves the map area
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 75));

                            // Instantiates a new Polyline object and adds the route points
                            PolylineOptions rectOptions = new PolylineOptions();
                            // Each step's encoded polyline is decoded on its own and its points
                            // are appended in step order, giving one continuous line for the whole
                            // route.
                            for (GoogleDirectionsRouteStep step : directions.routes.get(0).steps) {
                                IceLogger.debug("MapDirectionsFragment", "polyline: " + step.polyline);
                                List<LatLng> polyPoints = decodePolyline(step.polyline);
                                for (LatLng pt : polyPoints) {
                                    rectOptions.add(pt);
                                }
                            }
                            rectOptions.width(10);
                            // The colour is ARGB: alpha 0x7f makes a roughly half-transparent blue
                            // line, drawn 10 pixels wide.
                            rectOptions.color(0x7f0000ff);

                            // Draw polyline with options
                            googleMap.addPolyline(rectOptions);
                            // Set only after the whole route is drawn, so a failure on the very
                            // first load still pops the screen.
                            hasLoadedRoute = true;
                        }
                        else {
                            if (hasLoadedRoute) {
                                //Default the tab drive
                                driveToggle.setChecked(true);
                                travelMode = "driving";
                            } else
                                getFragmentManager().popBackStackImmediate();//Else return to previous screen
                        }
                    } else {
                        // The error text comes from IceDescriptions under
                        // "directions"/"noDirectionsErrorText".
                        showMessageDialog(IceDescriptions.getDescription("directions", "noDirectionsErrorText"));

                        // After an earlier route has loaded, checking the drive toggle, when it
                        // was not checked already, fires its listener. That listener requests the
                        // route again in driving mode, so a transit search with no result falls
                        // back to driving. When no route has ever loaded there is nothing to show,
                        // and the fragment pops itself off the back stack.
                        if(hasLoadedRoute) {
                            //Default the tab drive
                            driveToggle.setChecked(true);
                            travelMode = "driving";
                        }
                        //Else return to previous screen
                        else
                            getFragmentManager().popBackStackImmediate();

                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /*RETURNS A LIST OF LATLNG OBJECT BASED ON GOOGLE MAPS POLYLINE ROUTES*/
    final static List decodePolyline(String path) {
        // path must not be null, since its length is read before the try block. The returned raw
        // List holds LatLng objects.
        int len = path.length();
        int index = 0;
        List array = new ArrayList();
        // Running totals in units of 1e-5 degrees. Each encoded pair is a delta from the point
        // before it, starting from zero.
        int lat = 0;
        int lng = 0;

        try {
            while (index < len) {
                int result = 0;
                int shift = 0;
                int b;
                do {
                    // Each character minus 63 yields five data bits plus a continuation flag 0x20.
                    // 'A' (65) gives 2 with no flag, so the value ends after one character.
                    b = path.charAt(index++) - 63;
                    // Chunks arrive lowest bits first: the first character fills bits 0–4, the
                    // next bits 5–9, and so on.
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while ((b >= 0x20));

                // The low bit carries the sign. An odd value means negative and is inverted, so 2
                // ('A') decodes to +1 and 1 ('@') to ~0 = -1.
                int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));

                lat += dlat;

                result = 0;
                shift = 0;
                do {
                    b = path.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while ((b >= 0x20));

                int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
                lng += dlng;

                // Dividing by 1e5 gives degrees. For example, "A@" yields a single point at
                // (0.00001, -0.00001).
                array.add(new LatLng((double) lat / 1E5, (double) lng / 1E5));
            }
        } catch (Exception e) {
            // A truncated string makes charAt throw. The exception is caught here, and the points
            // decoded before it are still returned.
            e.printStackTrace();
        }

        IceLogger.debug("MapDirectionsFragment", "returning " + array.size() + " points");

        return array;

    }

    //Simplify request phrase for Google Maps query
    final void requestDirections() {
        // Turns spaces into '+' and removes commas, so "10 Main St, Springfield" becomes
        // "10+Main+St+Springfield" before loadDirections encodes it.
        String oA = originAddress.replace(" ", "+").replace(",", "");
        String dA = destinationAddress.replace(" ", "+").replace(",", "");

        loadDirections(oA, dA);
    }

    /*INITIALIZES THE VIEWS OF THE LAYOUT*/
    @Override
    public final void initViews() {

        //Set up the header
        rootView.findViewById(R.id.mapsdirectionsfragment_header).setBackgroundDrawable(themeUtils.getHeaderBackground(activity));
        // titleText comes from the fragment arguments and may be null when none were given.
        titleView = (TextViewPlus) rootView.findViewById(R.id.mapsdirectionsfragment_title);
        titleView.setText(titleText);
        shareButton = (ImageButton) rootView.findViewById(R.id.mapsdirectionsfragment_share);
        shareButton.setImageDrawable(IceThemeUtils.getShareIcon(activity));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Format route for sharing
                Bundle bundle = new Bundle();
                // The share text is HTML. It opens with the destination name kept in route 0's
                // bounds field, then the end address, then the distance and duration.
                String _origin = "<b>" + directions.routes.get(0).bounds + "</b>";
                _origin += "<br>";
                _origin += directions.routes.get(0).endAddress;
                _origin += "<br>";
                _origin += directions.routes.get(0).distanceText + " - " + directions.routes.get(0).durationText;
                _origin += "<br>";
                _origin += "<br>";
                _origin += "<table cellspacing=0 cellpadding=5>";
                _origin += "<tr>";
                _origin += "<th align=left>Instruction</th>";
                _origin += "<th align=left>Distance</th>";
                _origin += "<th align=left>Time</th>";
                _origin += "</tr>";

                // Adds one table row per step, numbered from 1, with that step's instruction,
                // distance and duration.
                for (int i = 0; i < directions.routes.get(0).steps.size(); i++) {
                    _origin += "<tr>";
                    _origin += "<td>";
                    _origin += Integer.toString(i + 1) + ". ";
                    _origin += directions.routes.get(0).steps.get(i).instruction;
                    _origin += "</td>";
                    _origin += "<td>";
                    _origin += directions.routes.get(0).steps.get(i).distanceText;
                    _origin += "</td>";
                    _origin += "<td>";
                    _origin += directions.routes.get(0).steps.get(i).durationText;
                    _origin += "</td>";
                    _origin += "</tr>";
                }

                _origin += "</table>";
                _origin += "<br>";
                // The link uses Google's start and end addresses with commas removed and
                // query-encoded.
                _origin += "<a href=http://maps.google.com/maps?saddr=" + Utility.encodeQuery(directions.routes.get(0).startAddress.replace(",", "")) + "&daddr=" + Utility.encodeQuery(directions.routes.get(0).endAddress.replace(",", "")) + ">Show on Google Maps</a>";
                _origin += "<br>";
                _origin += "<br>";

                // ShareDialogFragment receives the HTML under the "content" key.
                bundle.putString("content", _origin);

                //Share route
                ShareDialogFragment shareDialog = new ShareDialogFragment();
                shareDialog.setArguments(bundle);
                shareDialog.show(getFragmentManager(), "ShareDialogFragment");
            }
        });

        searchButton = (ImageButton) rootView.findViewById(R.id.mapsdirectionsfragment_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Search for new location
                final MapSearchDialogFragment fragment = new MapSearchDialogFragment();
                Bundle bundle = new Bundle();
                // The search dialog opens prefilled with the current origin address.
                bundle.putString("defaultAddress", originAddress);
                fragment.setArguments(bundle);

                fragment.show(getFragmentManager(), "MapSearchDialogFragment");
                // The listener is set after show(), and it runs when the dialog is dismissed. At
                // that point it reads both of the dialog's text fields.
                fragment.setDismissListener(new BaseIceDialogFragment.OnIceDialogDismissListener() {
                    @Override
                    public void onDismissed() {

                        //Update addresses after search
                        originName = originAddress = fragment.originEdit.getText().toString();
                        destinationName = destinationAddress = fragment.destinationEdit.getText().toString();

                        // Uses the same space-to-'+' and comma removal as requestDirections, then
                        // loads using the current travelMode.
                        final String oA = originAddress.replace(" ", "+").replace(",", "");
                        final String dA = destinationAddress.replace(" ", "+").replace(",", "");

                        loadDirections(oA,dA);

                    }
                });
            }
        });
        mapToggle = (RadioButtonPlus) rootView.findViewById(R.id.mapsdirectionsfragment_maptoggle);
        mapToggle.setTextColor(themeUtils.getToggleTextColor(activity));
        // The map tab is checked before its listener is attached, so nothing is redrawn during
        // setup.
        mapToggle.setChecked(true);
        mapToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Redraws the route from route 0 each time the map tab is checked, once a route
                // has loaded.
                if (isChecked) {
                    showMap = true;
                    directionsWrapper.setVisibility(View.GONE);
                    // Until a route has loaded, the map tab only hides the directions table.
                    if (directions == null) return;

                    /*PUTS MAP VIEW BACK*/
                    googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapsdirectionsfragment_mapfragment)).getMap();

                    //Clear all markers/routes from map
                    googleMap.clear();

                    /*ADDING ROUTE TO MAP*/

                    //Adding values to map
                    List<MarkerOptions> markerList = new ArrayList<MarkerOptions>();

                    //Adding marker for start of route
                    MarkerOptions startMarker = new MarkerOptions();
                    startMarker.draggable(false);
                    startMarker.position(new LatLng(directions.routes.get(0).startLat, directions.routes.get(0).startLng));
                    startMarker.title(originName);
                    startMarker.snippet(originAddress);
                    startMarker.icon(BitmapDescriptorFactory.defaultMarker());
                    markerList.add(startMarker);
                    googleMap.addMarker(startMarker);

                    //Add End Marker
                    MarkerOptions endMarker = new MarkerOptions();
                    endMarker.draggable(false);
                    endMarker.position(new LatLng(directions.routes.get(0).endLat, directions.routes.get(0).endLng));
                    endMarker.title(directions.routes.get(0).bounds);
                    endMarker.snippet(directions.routes.get(0).endAddress);
                    markerList.add(endMarker);
                    googleMap.addMarker(endMarker);

                    //Bounds containing all place markers
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (MarkerOptions marker : markerList) {
                        builder.include(marker.getPosition());
                    }
                    LatLngBounds bounds = builder.build();

                    //Moves the map area
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 75));

                    // Instantiates a new Polyline object and adds the route points
                    PolylineOptions rectOptions = new PolylineOptions();
                    for(GoogleDirectionsRouteStep step : directions.routes.get(0).steps){
                        IceLogger.debug("MapDirectionsFragment","polyline: " + step.polyline);
                        List<LatLng> polyPoints = decodePolyline(step.polyline);
                        for(LatLng pt : polyPoints) {
                            rectOptions.add(pt);
                        }
                    }
                    rectOptions.width(10);
                    rectOptions.color(0x7f0000ff);

                    // Draw polyline with options
                    googleMap.addPolyline(rectOptions);

                }
            }

        });

        directionsToggle = (RadioButtonPlus) rootView.findViewById(R.id.mapsdirectionsfragment_directionstoggle);
        directionsToggle.setTextColor(themeUtils.getToggleTextColor(activity));
        directionsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only reveals the table. The map and its route are left as they were.
                if (isChecked) {
                    showMap = false;
                    directionsWrapper.setVisibility(View.VISIBLE);
                }
            }
        });

        //Drive button background
        ScaleDrawable driveScaled = new ScaleDrawable(IceThemeUtils.getDriveIcon(activity), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, .8f, .5f);
        // Set to level 1 because a ScaleDrawable at level 0 draws nothing.
        driveScaled.setLevel(1);
        // The LayerDrawable draws the theme background first and the scaled icon on top of it.
        LayerDrawable driveButtonBackground = new LayerDrawable(new Drawable[]{themeUtils.getDriveBackground(activity), driveScaled});

        driveToggle = (RadioButtonPlus) rootView.findViewById(R.id.mapsactivity_drive);
        driveToggle.setBackgroundDrawable(driveButtonBackground);

        //Bus button background
        ScaleDrawable busScaled = new ScaleDrawable(IceThemeUtils.getBusIcon(activity), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, .8f, .5f);
        busScaled.setLevel(1);
        LayerDrawable busButtonBackground = new LayerDrawable(new Drawable[]{themeUtils.getBusBackground(activity), busScaled});

        transitToggle = (RadioButtonPlus) rootView.findViewById(R.id.mapsactivity_bus);
        transitToggle.setBackgroundDrawable(busButtonBackground);

        //Walk button background
        ScaleDrawable walkScaled = new ScaleDrawable(IceThemeUtils.getWalkIcon(activity), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, .8f, .5f);
        walkScaled.setLevel(1);
        LayerDrawable walkButtonBackground = new LayerDrawable(new Drawable[]{themeUtils.getWalkBackground(activity), walkScaled});

        walkToggle = (RadioButtonPlus) rootView.findViewById(R.id.mapsactivity_walk);
        walkToggle.setBackgroundDrawable(walkButtonBackground);

        //Pre-select the correct toggle
        driveToggle.setChecked(travelMode.equals("driving"));
        transitToggle.setChecked(travelMode.equals("transit"));
        walkToggle.setChecked(travelMode.equals("walking"));

        /**
         * Handle toggle change events to switch between travel modes
         */
        driveToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    travelMode = "driving";
                    // Each mode change requests again with the current origin and destination. The
                    // request counter discards any answer still pending for the mode chosen
                    // before.
                    requestDirections();
                }
            }
        });
        transitToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    travelMode = "transit";
                    requestDirections();
                }
            }
        });
        walkToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    travelMode = "walking";
                    requestDirections();
                }
            }
        });

        //Initialize directions table
        startIconView = (ImageView) rootView.findViewById(R.id.mapsdirectionsfragment_directionsstarticon);
        endIconView = (ImageView) rootView.findViewById(R.id.mapsdirectionsfragment_directionsendicon);
        startLocationView = (TextViewPlus) rootView.findViewById(R.id.mapsdirectionsfragment_directionsstartlocation);
        startAddressView = (TextViewPlus) rootView.findViewById(R.id.mapsdirectionsfragment_directionsstartaddress);
        endLocationView = (TextViewPlus) rootView.findViewById(R.id.mapsdirectionsfragment_directionsendlocation);
        endAddressView = (TextViewPlus) rootView.findViewById(R.id.mapsdirectionsfragment_directionsendaddress);
        overviewView = (TextViewPlus) rootView.findViewById(R.id.mapsdirectionsfragment_directionsoverview);
        directionsList = (ListView) rootView.findViewById(R.id.mapsdirectionsfragment_directions);
        directionsWrapper = (LinearLayout) rootView.findViewById(R.id.mapsdirectionsfragment_directionswrapper);

        directionsHeader = (LinearLayout) rootView.findViewById(R.id.mapsdirectionsfragment_directionsheader);
        directionsHeader.setBackgroundDrawable(themeUtils.getSectionHeaderBackground(activity));

        GoogleMapOptions options = new GoogleMapOptions();
        // Ties the map's lifecycle to the MapFragment's view.
        options.useViewLifecycleInMapFragment(true);
        options.zOrderOnTop(false);

        MapFragment newMapFragment = MapFragment.newInstance(options);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.mapsdirectionsfragment_mapfragment, newMapFragment);
        // commit() runs the transaction later, not at once. The map is looked up by container id
        // only afterwards, in onPostExecute and in the map tab.
        transaction.commit();

        // Makes the first request. originAddress and destinationAddress must already be set from
        // the arguments.
        requestDirections();
    }


    /**
     * Bind descriptions to UI elements
     */
    @Override
    protected final void bindData() {
        // Tab labels come from IceDescriptions under the "maps" group.
        mapToggle.setText(IceDescriptions.getDescription("maps", "mapsLabel"));
        directionsToggle.setText(IceDescriptions.getDescription("maps", "directionsLabel"));
    }

    /**
     * Initialize fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Load arguments
        if (getArguments() != null) {
            // requestDirections calls replace on originAddress and destinationAddress, so the
            // arguments must carry both keys.
            originName = getArguments().getString("originName");
            originAddress = getArguments().getString("originAddress");
            destinationName = getArguments().getString("destinationName");
            destinationAddress = getArguments().getString("destinationAddress");
            titleText = getArguments().getString("titleText");
        }

    }

    /**
     * Initialize the activity view and style
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes the map_directions layout to the base class's createView and returns rootView.
        super.createView(inflater, container, R.layout.map_directions_layout);
        return rootView;
    }
}
