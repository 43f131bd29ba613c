/*
 * Shows a list of menus in a grid with a configurable column count and re-selects the previously
 * chosen menu when the grid is built. onCreate reads the menus, current selection and column count
 * from the arguments. initViews binds them to a MenuAdapter. Clicks go to the public
 * itemClickListener, which has to be assigned before initViews runs to receive them.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.MenuAdapter;
import com.tornelia.icedroidplus.core.domain.GenericMenu;

import java.util.List;

public class StoreSubmenuFragment extends BaseIceFragment {
	public List menus;
	private GenericMenu currentSelection;
	private int columns;

	public AdapterView.OnItemClickListener itemClickListener;
	public GridView menuGrid;

	@Override
   public final void initViews() {
      this.menuGrid = (GridView)this.rootView.findViewById(R.id.menuGridView);
      // Mode 1 is GridView's single-choice mode, so at most one menu stays checked.
      this.menuGrid.setChoiceMode(1);
      this.menuGrid.setNumColumns(this.columns);
      GridView grid = this.menuGrid;
      MenuAdapter adapter = new MenuAdapter(this.activity, this.menus);
      grid.setAdapter(adapter);
      this.menuGrid.setOnItemClickListener(this.itemClickListener);
      // contains and indexOf compare with equals. performItemClick with a null view simulates a
      // click, so itemClickListener is invoked for the restored selection as well.
      if (this.menus.contains(this.currentSelection)) {
         this.menuGrid.performItemClick((View)null, this.menus.indexOf(this.currentSelection), 0L);
      }

   }

   @Override
   public final void bindData() {
   }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.menus = getArguments().getParcelableArrayList("menus");
			this.currentSelection = getArguments().getParcelable("currentSelection");
			// getInt returns 0 when "columns" is missing.
			this.columns = getArguments().getInt("columns");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.createView(inflater, container, R.layout.menu_fragment_layout);
		return this.rootView;
	}

}
