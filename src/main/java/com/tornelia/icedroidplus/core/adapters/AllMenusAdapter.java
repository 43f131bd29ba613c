/*
 * Flattens a list of menus into list rows: each menu becomes a grid row, and every menu after the
 * first is preceded by a header row. Row objects are built once in the constructor, and each one
 * creates or reuses its own view when the list asks for it. Only grid rows receive the
 * change-fragment listener.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tornelia.icedroidplus.core.domain.AllMenu;
import com.tornelia.icedroidplus.core.domain.AllMenusGridRow;
import com.tornelia.icedroidplus.core.domain.AllMenusHeaderRow;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;
import com.tornelia.icedroidplus.core.global.domain.Row;

import java.util.ArrayList;
import java.util.List;

public class AllMenusAdapter extends BaseAdapter {

	private List menus;
	private List rows;
	private Context context;
	private BaseIceFragment.ChangeFragmentListener listener;
	private LayoutInflater inflater;
	
	public AllMenusAdapter(Context _context, List _menus, BaseIceFragment.ChangeFragmentListener _listener) {
		super();
		context = _context;
		menus = _menus;
		rows = new ArrayList();
		inflater = LayoutInflater.from(context);
		listener = _listener;
		
		
		// the first menu has no header row
		for(int i=0; i<menus.size(); i++){
			// Example: three menus produce grid, header, grid, header, grid, so getCount returns
			// 5.
			if (i == 0) {
				rows.add(new AllMenusGridRow(context, inflater, (AllMenu)menus.get(i), listener));
			}
			else {
				rows.add(new AllMenusHeaderRow(context, inflater, (AllMenu)menus.get(i)));
				rows.add(new AllMenusGridRow(context, inflater, (AllMenu)menus.get(i), listener));
			}
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Header rows are type 0 and grid rows type 1, so a recycled convertView always comes from
		// a row of the same kind.
		return (rows.get(position) instanceof AllMenusHeaderRow) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Row currentRow = (Row)rows.get(position);
		// The position and the recycled view are passed on unchanged, and the row decides whether
		// to inflate or reuse.
		return currentRow.getView(position, convertView);
	}

	@Override
	public int getViewTypeCount() {
		// Must stay equal to the number of distinct values getItemViewType returns.
		return 2;
	}
}
