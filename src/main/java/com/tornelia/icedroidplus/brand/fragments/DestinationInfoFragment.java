/*
 * Shows a list of information items for a destination and opens the chosen item by type:
 * information and about pages, media galleries, external links, or a nested list of the same
 * fragment for a module. Arguments read in onCreate fill the view model, setupViews attaches the
 * adapter and click handling, and onStart on tablets auto-opens the first item so the detail pane
 * is never empty. On phones the list is hidden while a child screen is open and shown again
 * through a destroyed-listener, while the host is told, through the public listener, which title
 * and image to show.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.adapters.InformationItemsAdapter;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceFragment;
import com.tornelia.icedroidplus.brand.domain.InformationItem;
import com.tornelia.icedroidplus.brand.enums.InformationItemType;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDestinationInfoFragmentChangedListener;
import com.tornelia.icedroidplus.brand.utility.listeners.OnFragmentDestroyedListener;
import com.tornelia.icedroidplus.brand.viewmodels.DestinationInfoViewModel;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;

public class DestinationInfoFragment extends BaseBrandIceFragment
{
    /**
     * Holds the items, the parent item (null at the top level) and the container id where child
     * screens are placed.
     */
    DestinationInfoViewModel viewModel;
    /**
     * Public so the host or a parent DestinationInfoFragment can set it; it may stay null, and
     * every call on it is guarded.
     */
    public OnDestinationInfoFragmentChangedListener listener;
    ListView infoSections;
    TextView selectMessage;
    /**
     * Makes the tablet auto-open in onStart happen once per created view rather than on every
     * start.
     */
    private boolean firstItemShown;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // These lines write into viewModel without a check, so it must already exist here;
        // initFields is where it is created.
        if (getArguments() != null)
        {
            viewModel.items =
                getArguments().getParcelableArrayList("informationItems");
            viewModel.item = getArguments().getParcelable("parentInformationItem");
            viewModel.fragmentTargetId = getArguments().getInt("fragmentTargetId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Reset on each new view so a rebuilt list gets its first item opened again on tablets.
        firstItemShown = false;
        View fragment = super.createView(inflater, container,
            R.layout.fragment_destination_info);
        return fragment;
    }

    @Override
    public final void initFields()
    {
        viewModel = new DestinationInfoViewModel();
    }

    @Override
    public final void setupViews()
    {
        infoSections.setAdapter(new InformationItemsAdapter(context,
            viewModel.items));
        infoSections.setOnItemClickListener(
            new android.widget.AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView adapter, View v,
                                        int index, long arg3)
                {
                    //Restore the list on phones when the opened fragment is destroyed.
                    OnFragmentDestroyedListener listener =
                        new OnFragmentDestroyedListener()
                        {
                            @Override
                            public void onFragmentDestroyed()
                            {
                                // On tablets the list never hides, so there is nothing to restore.
                                // On phones the list comes back and the header returns to the
                                // parent module's title and image, or to nulls at the top level.
                                if (!Utility.isTablet(context))
                                {
                                    infoSections.setVisibility(View.VISIBLE);
                                    if (DestinationInfoFragment.this.listener != null)
                                        if (viewModel.item != null)
                                            DestinationInfoFragment.this.listener
                                                .onDestinationInfoChanged(
                                                    viewModel.item.title,
                                                    viewModel.item.imageFile);
                                        else
                                            DestinationInfoFragment.this.listener
                                                .onDestinationInfoChanged(
                                                    null, null);
                                }
                            }
                        };

                    // Once anything is picked, the tablet hint saying to choose an item is no
                    // longer needed.
                    if (Utility.isTablet(context))
                        selectMessage.setVisibility(View.GONE);

                    InformationItem i = (InformationItem) adapter
                        .getItemAtPosition(index);
                    switch (i.type)
                    {
                        case ABOUT:
                        case INFORMATION:
                            viewModel.showInformation((Activity) context, i,
                                listener);
                            // On phones the child screen replaces the list visually, so the list
                            // is hidden and the header shows the item's title without an image.
                            if (!Utility.isTablet(context))
                            {
                                infoSections.setVisibility(View.GONE);
                                if (DestinationInfoFragment.this.listener != null)
                                    DestinationInfoFragment.this.listener
                                        .onDestinationInfoChanged(i.title, null);
                            }
                            break;
                        // Links leave the app, so the list stays visible and the header is
                        // unchanged.
                        case LINK:
                            viewModel.openInBrowser((Activity) context, i);
                            break;
                        case MEDIA:
                            viewModel.showGallery((Activity) context, i,
                                listener);
                            if (!Utility.isTablet(context))
                            {
                                infoSections.setVisibility(View.GONE);
                                if (DestinationInfoFragment.this.listener != null)
                                    DestinationInfoFragment.this.listener
                                        .onDestinationInfoChanged(i.title, null);
                            }
                            break;
                        // The child fragment gets the module's sections as its items, the module
                        // as its parent and the same container id, so deeper modules keep nesting
                        // into one container; i.sections must be an ArrayList at runtime for the
                        // cast.
                        case MODULE:
                        {
                            //Open the module's items in a nested DestinationInfoFragment.
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("informationItems",
                                (ArrayList) i.sections);
                            bundle.putParcelable("parentInformationItem", i);
                            bundle.putInt("fragmentTargetId", viewModel.fragmentTargetId);
                            DestinationInfoFragment fragment = new DestinationInfoFragment();
                            fragment.setArguments(bundle);
                            // The child reports to the same host listener, and its
                            // destroyed-listener restores this list when the child is popped.
                            fragment.listener = DestinationInfoFragment.this.listener;
                            fragment.setDestroyedListener(listener);
                            FragmentTransaction transaction = ((Activity) context)
                                .getFragmentManager().beginTransaction();
                            // Animations are set in the order enter, exit, pop-enter, pop-exit,
                            // with 0 meaning none. Tablets only fade the new list in and fade it
                            // out when popped, while phones fade in both directions.
                            if (Utility.isTablet(context))
                                transaction.setCustomAnimations(
                                    R.animator.fragment_fade_in, 0, 0,
                                    R.animator.fragment_fade_out);
                            else
                                transaction.setCustomAnimations(
                                    R.animator.fragment_fade_in,
                                    R.animator.fragment_fade_out,
                                    R.animator.fragment_fade_in,
                                    R.animator.fragment_fade_out);
                            // Adding to the back stack lets the back button pop the nested list,
                            // which ends that child fragment and fires the destroyed-listener.
                            transaction.replace(viewModel.fragmentTargetId, fragment)
                                .addToBackStack("DestinationInfoFragment");
                            transaction.commit();
                            if (!Utility.isTablet(context) && DestinationInfoFragment.this.listener != null)
                                DestinationInfoFragment.this.listener
                                    .onDestinationInfoChanged(i.title, i.imageFile);
                            break;
                        }
                        // Unmatched types open nothing.
                        case UNKNOWN:
                            break;
                    }
                }
            });
    }

    @Override
    public final void loadData()
    {
        // The select message is only set on tablets, matching the other places that touch this
        // optional view.
        if (Utility.isTablet(context))
            selectMessage
                .setText(BrandIceDescriptions.getDescription("ice", "destinations",
                    "selectInformationItem"));
    }

    @Override
    public final void refreshLanguage()
    {
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if (Utility.isTablet(context))
        {
            // performItemClick runs the click handler above for position 0 with a null view,
            // silenced so no click sound plays. A LINK first item is skipped because clicking it
            // would open the browser at once, so the select message is shown instead.
            if (viewModel.items.size() > 0 && !firstItemShown)
                if (!InformationItemType.LINK.equals(viewModel.items.get(0).type))
                {
                    infoSections.setSoundEffectsEnabled(false);
                    infoSections.performItemClick(null, 0,
                        0);
                    infoSections.setSoundEffectsEnabled(true);
                    infoSections.setSelection(0);
                }
                else
                    selectMessage.setVisibility(View.VISIBLE);
            // Header text is reported on every tablet start, not only the first, using the parent
            // item or nulls at the top level.
            firstItemShown = true;
            if (listener != null)
                if (viewModel.item != null)
                    listener.onDestinationInfoChanged(viewModel.item.title,
                        viewModel.item.imageFile);
                else
                    listener.onDestinationInfoChanged(null, null);
        }
    }
}
