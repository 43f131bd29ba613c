/*
 * Splits the menu list into pages of `columns` menus and builds one StoreSubmenuFragment per page,
 * passing the page's slice, the current selection and the column count as arguments, and sharing
 * one click listener. Fragments are cached by page number. getItemPosition returns POSITION_NONE,
 * so after notifyDataSetChanged the pager asks for every page again, yet getItem still returns
 * cached fragments.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.widget.AdapterView;

import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.fragments.StoreSubmenuFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreSubmenuPagerAdapter extends FragmentStatePagerAdapter
{
    private AdapterView.OnItemClickListener itemClickListener;
    public GenericMenu currentSelection;
    public int columns;
    public List menus;

    public StoreSubmenuPagerAdapter(FragmentManager fm, List menuList, GenericMenu menu, int numColumns, AdapterView.OnItemClickListener onItemClickListener)
    {
		super(fm);
		
		this.menus = menuList;
		this.currentSelection = menu;
		this.columns = numColumns;
		this.itemClickListener = onItemClickListener;
    }
    
    /**
     * Keyed by autoboxed page number and never cleared here, so a built page keeps its original
     * slice and selection.
     */
    public Map fragmentCache = new HashMap();

    @Override
    public int getCount()
    {
    	// Ceiling division, for example 7 menus and 3 columns give 2 + 1 = 3 pages; columns must
    	// be positive.
    	int numPages = this.menus.size() / this.columns;

    	if (this.menus.size() % this.columns > 0)
    		numPages += 1;

    	return numPages;
    }

    @Override
    public Fragment getItem(int pageNum)
    {
    	if (this.fragmentCache.get(pageNum) != null)
    		return (Fragment)this.fragmentCache.get(pageNum);

    	int startIndex = pageNum * this.columns;
    	int endIndex = (pageNum * this.columns) + this.columns;

    	// Clamps the last page, so page 2 of 7 menus with 3 columns covers indexes 6 to 7.
    	if (endIndex >= this.menus.size())
    		endIndex = this.menus.size();

    	// Copies the subList view into an ArrayList, because putParcelableArrayList requires an
    	// ArrayList.
    	ArrayList subList = new ArrayList();
    	subList.addAll(this.menus.subList(startIndex, endIndex));

    	Bundle arguments = new Bundle();
    	arguments.putParcelableArrayList("menus", subList);
    	arguments.putParcelable("currentSelection", this.currentSelection);
    	arguments.putInt("columns", this.columns);

    	StoreSubmenuFragment fragment = new StoreSubmenuFragment();
    	// The listener travels as a field, not in the arguments bundle, because a listener cannot
    	// be stored in a Bundle.
    	fragment.itemClickListener = this.itemClickListener;
    	fragment.setArguments(arguments);

    	this.fragmentCache.put(pageNum, fragment);

    	return fragment;
    }

    @Override
    public int getItemPosition(Object object)
    {
    	return POSITION_NONE;
    }
}
