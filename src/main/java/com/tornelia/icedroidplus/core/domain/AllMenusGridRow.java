/*
 * Renders one AllMenu group as a grid of menu cards inside a list row, keeping the inflated
 * GridView in a Holder stored as the view's tag so recycled rows can reuse it. The row's position
 * decides which adapter and click listener are used: position 0 gets the main-menu adapter and
 * listener, and any other position gets the per-group ones, which also receive the group's system
 * function. The fragment-change listener passed to the constructor is handed on to whichever click
 * listener is created.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.MainMenuAdapter;
import com.tornelia.icedroidplus.core.adapters.MenuAdapter;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;
import com.tornelia.icedroidplus.core.global.domain.Row;
import com.tornelia.icedroidplus.core.utility.listeners.MainMenuItemClickListener;
import com.tornelia.icedroidplus.core.utility.listeners.MenuItemClickListener;

public class AllMenusGridRow extends Row {

    /**
     * Passed on to the grid's click listeners so that a tapped item can switch fragments.
     */
    private BaseIceFragment.ChangeFragmentListener listener;

    public AllMenusGridRow(Context context, LayoutInflater inflater, AllMenu data, BaseIceFragment.ChangeFragmentListener listener) {
        super(context, inflater, data);
        this.listener = listener;
    }

    static class Holder {
        GridView gridView;
        final AllMenusGridRow row;

        Holder(AllMenusGridRow row) {
            this.row = row;
        }
    }

    @Override
    public final View getView(int position, View convertView) {
        Holder holder;

        // Inflates only when no view is offered for reuse; otherwise the cached Holder supplies
        // the GridView without another lookup.
        if (convertView == null) {
            holder = new Holder(this);
            convertView = inflater.inflate(R.layout.all_menus_grid_layout, null);

            holder.gridView = (GridView) convertView.findViewById(R.id.allmenus_grid);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // Android's orientation value 1 means portrait, which gets 3 columns; any other value,
        // landscape included, gets 4.
        holder.gridView.setNumColumns(context.getResources().getConfiguration().orientation == 1 ? 3 : 4);

        // A new adapter and listener are built on every call, including for recycled views, so the
        // grid always reflects this row's data.
        if (position == 0) {
            holder.gridView.setAdapter(new MainMenuAdapter(context, ((AllMenu) data).menus));
            holder.gridView.setOnItemClickListener(new MainMenuItemClickListener(context,listener));
        } else {
            holder.gridView.setAdapter(new MenuAdapter(context, ((AllMenu) data).menus));
            holder.gridView.setOnItemClickListener(new MenuItemClickListener(context, ((AllMenu) data).systemFunction, listener));
        }

        return convertView;
    }
}
