/*
 * Shows one page of menu entries as a grid, driven entirely by the "menus", "systemFunction" and
 * "columns" arguments, which onCreate copies into fields before initViews builds the GridView from
 * them. Taps go to a MenuItemClickListener built with systemFunction and this fragment's
 * changeFragmentListener, so a selected entry can switch fragments through the host.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.MenuAdapter;
import com.tornelia.icedroidplus.core.utility.listeners.MenuItemClickListener;

import java.util.List;

/**
 * A fragment that displays a single page of menus in a grid.
 */
public class MenuPageFragment extends BaseIceFragment {

    private GridView gridView;
    private int columns;
    private String systemFunction;
    private List menus;

    @Override
    public final void initViews() {
        gridView = ((GridView) rootView.findViewById(R.id.menuGridView));
        gridView.setNumColumns(columns);
        // The adapter takes the list exactly as it came from the arguments.
        gridView.setAdapter(new MenuAdapter(activity, menus));
        gridView.setOnItemClickListener(new MenuItemClickListener(getActivity(), systemFunction, changeFragmentListener));
    }

    @Override
    protected final void bindData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            menus = getArguments().getParcelableArrayList("menus");
            systemFunction = getArguments().getString("systemFunction");
            // getInt returns 0 when the key is absent, and that value passes straight to
            // setNumColumns.
            columns = getArguments().getInt("columns");
        }
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        super.createView(paramLayoutInflater, paramViewGroup, R.layout.menu_fragment_layout);
        return rootView;
    }
}
