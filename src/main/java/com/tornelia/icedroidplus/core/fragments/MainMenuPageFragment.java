/*
 * Shows one page of tablet menus as a grid. onCreate reads the "menus" list and the "columns"
 * count from its arguments, and initViews later uses them for the grid's column count and adapter.
 * Grid clicks go through MainMenuItemClickListener to changeFragmentListener.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.MainMenuAdapter;
import com.tornelia.icedroidplus.core.utility.listeners.MainMenuItemClickListener;

import java.util.List;

public class MainMenuPageFragment extends BaseIceFragment {

    /**
     * Stays 0 and menus stays null when the fragment has no arguments.
     */
    private int columns;

    private GridView gridView;
    private List menus;

    @Override
    public final void initViews()
    {
        gridView = (GridView) rootView.findViewById(R.id.menuGridView);
        gridView.setNumColumns(columns);
        gridView.setAdapter(new MainMenuAdapter(activity, menus));
        gridView.setOnItemClickListener(new MainMenuItemClickListener(getActivity(), changeFragmentListener));
    }

    @Override
    protected final void bindData()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // onCreate runs before initViews, so the grid is built from the argument values read here.
        if (getArguments() != null)
        {
            menus = getArguments().getParcelableArrayList("menus");
            columns = getArguments().getInt("columns");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.createView(inflater, container, R.layout.menu_fragment_layout);

        return rootView;
    }
}
