package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Play Services' MapFragment (not served by any registry): an empty view holding a
 * recording GoogleMap, handed out once the fragment has its view (as the real getMap did).
 */
public class MapFragment extends Fragment {
    public GoogleMapOptions options;
    private final GoogleMap map = new GoogleMap();

    /**
     * The options are stored but not applied, unlike Play Services, where they change the map
     * view.
     */
    public static MapFragment newInstance(GoogleMapOptions options) {
        MapFragment fragment = new MapFragment();
        fragment.options = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public final GoogleMap getMap() {
        return getView() == null ? null : map;
    }
}
