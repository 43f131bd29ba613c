/*
 * Splits a flat menu list into pages of columns entries each and serves each page as a
 * MainMenuPageFragment. Each fragment gets a Bundle holding its slice and the column count.
 * Fragment-change events from every page are passed on to the single listener given to the
 * constructor, when that listener is not null.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment.ChangeFragmentListener;
import com.tornelia.icedroidplus.core.fragments.MainMenuPageFragment;

import java.util.ArrayList;
import java.util.List;

public class MainMenuPagerAdapter extends FragmentStatePagerAdapter {
    private List menus;
    public int columns;
    ChangeFragmentListener listener;
    public MainMenuPagerAdapter(FragmentManager fm, List menus, int columns, ChangeFragmentListener listener)
    {
        super(fm);
        this.menus = new ArrayList();
        this.menus = menus;
        this.columns = columns;
        this.listener = listener;
    }

    @Override
    public Parcelable saveState() {
        // No saved state is handed back, so the pager has nothing to restore and pages return
        // through getItem.
        return null;
    }

    public int getCount()
    {
        // Ceiling division: 7 menus with 3 columns gives 2 full pages plus 1 for the remainder, 3
        // pages; columns must be positive.
        return menus.size() / columns + ((menus.size() % columns <= 0) ? 0 : 1);
    }

    public Fragment getItem(int i)
    {
        int startIndex = i * columns;
        int endIndex = i * columns + columns;
        // Clamps the last page: for page 2 of 7 menus with 3 columns, start 6 and end 9 become 6
        // and 7, one item.
        if(endIndex >= menus.size())
            endIndex = menus.size();
        List mySlice = new ArrayList();
        // Copied into a new ArrayList because subList is a view of the source and the bundle takes
        // an ArrayList of Parcelable items.
        mySlice.addAll(menus.subList(startIndex, endIndex));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("menus", (ArrayList)mySlice);
        bundle.putInt("columns", columns);
        MainMenuPageFragment page = new MainMenuPageFragment();
        page.setArguments(bundle);
        page.setChangeFragmentListener(new ChangeFragmentListener(){
            @Override
            public void onFragmentChanged(BaseIceFragment fragment, String prevTitle, String newTitle, float percentage) {
                if(listener != null){
                    listener.onFragmentChanged(fragment, prevTitle, newTitle, percentage);
                }
            }
        });
        return page;
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

}
