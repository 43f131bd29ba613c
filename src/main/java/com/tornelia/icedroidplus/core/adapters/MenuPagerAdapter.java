/*
 * Splits the menu list into pages of columns entries and returns each page as a MenuPageFragment.
 * Each fragment's arguments carry its slice, the column count and the systemFunction string. Pages
 * pass their fragment-change events on to the constructor's listener when it is set. The newest
 * fragment built for each page index is kept in fragmentsByPosition.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment.ChangeFragmentListener;
import com.tornelia.icedroidplus.core.fragments.MenuPageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuPagerAdapter extends FragmentStatePagerAdapter {
    private List menus;
    private String systemFunction;
    /**
     * Keyed by page index; when getItem builds a page again, the new fragment replaces the earlier
     * entry.
     */
    private Map fragmentsByPosition = new HashMap();
    public int columns;
    ChangeFragmentListener listener;
    public MenuPagerAdapter(FragmentManager fm, String systemFunction, List menus, int columns, ChangeFragmentListener listener)
    {
        super(fm);
        this.systemFunction = systemFunction;
        this.menus = menus;
        this.columns = columns;
        this.listener = listener;
    }

    public int getCount()
    {
        // Ceiling division: 10 menus with 4 columns gives 10/4 = 2 plus 1 for remainder 2, 3
        // pages; columns must be positive.
        return menus.size() / columns + ((menus.size() % columns <= 0) ? 0 : 1);
    }

    public Fragment getItem(int i)
    {
        int startIndex = i * columns;
        int endIndex = i * columns + columns;
        // Clamps the last page: for page 2 of 10 menus with 4 columns, end 12 becomes 10, so the
        // slice holds items 8 and 9.
        if(endIndex >= menus.size())
            endIndex = menus.size();
        List mySlice = new ArrayList();
        // Copied because subList is a view of the source and the bundle takes an ArrayList of
        // Parcelable items.
        mySlice.addAll(menus.subList(startIndex, endIndex));
        Bundle bundle = new Bundle();
        bundle.putString("systemFunction", systemFunction);
        bundle.putParcelableArrayList("menus", (ArrayList) mySlice);
        bundle.putInt("columns", columns);
        MenuPageFragment page = new MenuPageFragment();
        page.setArguments(bundle);
        page.setChangeFragmentListener(new ChangeFragmentListener(){
            @Override
            public void onFragmentChanged(BaseIceFragment fragment, String prevTitle, String newTitle, float percentage) {
                if(listener != null){
                    listener.onFragmentChanged(fragment, prevTitle, newTitle, percentage);
                }
            }
        });
        fragmentsByPosition.put(i, page);
        return page;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

}
