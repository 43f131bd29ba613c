package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Services' GoogleMap (not served by any registry). It draws nothing: it records
 * the markers, polylines, last camera move and the listeners the app sets, in public fields.
 */
public final class GoogleMap {
    public final List<Marker> markers = new ArrayList<Marker>();
    public final List<Polyline> polylines = new ArrayList<Polyline>();
    public CameraUpdate camera;
    public InfoWindowAdapter infoWindowAdapter;
    public OnInfoWindowClickListener infoWindowClickListener;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /**
     * Only getInfoWindow here; Play Services' adapter also declares getInfoContents, which it uses
     * when getInfoWindow returns null.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /**
     * Only records the update. It never throws as Play Services does for a bounds update made
     * before the map has been laid out.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /** The map has nothing to load, so the callback runs on the next turn of the main looper. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }
}
