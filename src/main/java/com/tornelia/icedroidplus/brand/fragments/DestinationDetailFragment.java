/*
 * Shows one destination and then fills in its information items. onCreate reads the Parcelable
 * "destination" argument into viewModel, which initFields must already have created. setupViews
 * binds the header, address and action buttons to that destination and, once per view model,
 * starts DestinationDetailLoadTask. When the task ends, showInformation places a
 * DestinationInfoFragment under this screen, and that child reports header changes back through
 * showHeader.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceFragment;
import com.tornelia.icedroidplus.brand.domain.Destination;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDestinationInfoFragmentChangedListener;
import com.tornelia.icedroidplus.brand.viewmodels.DestinationDetailLoadTask;
import com.tornelia.icedroidplus.brand.viewmodels.DestinationDetailViewModel;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;

/**
 * One destination: header image and name, address, call, directions, website and booking, and its
 * information items. The "destination" argument shows at once; the details loaded by HotelId then
 * supply the information items.
 */
public class DestinationDetailFragment extends BaseBrandIceFragment {

    ImageView headerImage;
    TextView titleView;
    TextView addressView;
    Button callButton;
    Button directionsButton;
    Button websiteButton;
    Button bookButton;
    ProgressBar progressBar;

    DestinationDetailViewModel viewModel;

    @Override
    public final void initFields() {
        viewModel = new DestinationDetailViewModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // setupViews reads destination without a null check, so this argument is required.
            viewModel.destination = getArguments().getParcelable("destination");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, R.layout.fragment_destination_detail);
    }

    @Override
    public final void setupViews() {
        // Captured once, so every click handler below uses the argument values, not the loaded
        // details.
        final Destination destination = viewModel.destination;
        headerImage = (ImageView) rootView.findViewById(R.id.fragdestinationdetail_image);
        titleView = (TextView) rootView.findViewById(R.id.fragdestinationdetail_title);
        addressView = (TextView) rootView.findViewById(R.id.fragdestinationdetail_address);
        callButton = (Button) rootView.findViewById(R.id.fragdestinationdetail_call);
        directionsButton = (Button) rootView.findViewById(R.id.fragdestinationdetail_directions);
        websiteButton = (Button) rootView.findViewById(R.id.fragdestinationdetail_website);
        bookButton = (Button) rootView.findViewById(R.id.fragdestinationdetail_book);
        progressBar = (ProgressBar) rootView.findViewById(R.id.fragdestinationdetail_progress);

        // The header starts from the argument destination; the information fragment may change it
        // later.
        showHeader(null, null);
        addressView.setText(destination.getAddress());

        // The call button needs both a phone that Utility.isBlank does not reject and a dialer;
        // otherwise it is removed from the layout, not just hidden.
        callButton.setVisibility(!Utility.isBlank(destination.hotelPhone) && DestinationDetailViewModel.hasDialer(context) ? View.VISIBLE : View.GONE);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + destination.hotelPhone)));
            }
        });
        // Directions need known coordinates and the maps app, which the intent targets by package.
        // For example, latitude 40.7 and longitude -74.0 give "google.navigation:q=40.7,-74.0".
        directionsButton.setVisibility(destination.hasCoordinates() && DestinationDetailViewModel.hasGoogleMaps(context) ? View.VISIBLE : View.GONE);
        directionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + destination.latitude + "," + destination.longitude));
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
            }
        });
        // The website and booking buttons show only for non-blank URLs, and their handlers require
        // context to be an Activity.
        websiteButton.setVisibility(Utility.isBlank(destination.hotelWebsiteUrl) ? View.GONE : View.VISIBLE);
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DestinationDetailViewModel.openInBrowser((Activity) context, destination.hotelWebsiteUrl);
            }
        });
        bookButton.setVisibility(Utility.isBlank(destination.hotelBookUrl) ? View.GONE : View.VISIBLE);
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DestinationDetailViewModel.openInBrowser((Activity) context, destination.hotelBookUrl);
            }
        });

        // The detail load runs once; a rebuilt view keeps the information fragment already shown.
        if (viewModel.destinationModel == null) {
            // Stays visible until either callback runs.
            progressBar.setVisibility(View.VISIBLE);
            DestinationDetailViewModel.executeTask(new DestinationDetailLoadTask(viewModel, context, new OnDataLoadedListener() {
                @Override
                public void onDataLoaded() {
                    progressBar.setVisibility(View.GONE);
                    // A load that returns no destination falls back to the argument, so the
                    // information list still appears if the argument carries items.
                    Destination loaded = viewModel.destinationModel.destination;
                    showInformation(loaded != null ? loaded : destination);
                }

                @Override
                public void onDataError() {
                    progressBar.setVisibility(View.GONE);
                    // On error the argument destination is used: its items show if it has any, and
                    // nothing is added otherwise.
                    showInformation(destination);
                }
            }));
        }
    }

    /**
     * A null title or image shows the destination's own name and background image.
     */
    final void showHeader(String title, String image) {
        titleView.setText(title != null ? title : viewModel.destination.name);
        IceImageManager.getInstance().displayWithFade(context, image != null ? image : viewModel.destination.backgroundImage, headerImage, true);
    }

    /**
     * The information list goes into this screen's container through the activity's fragment
     * manager, which is also the one its sections and nested modules use.
     */
    final void showInformation(Destination destination) {
        // The callback can arrive after the fragment is detached, when fragment transactions are
        // not allowed. The method also does nothing when there are no items.
        if (!isAdded() || destination.informationItems == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // putParcelableArrayList takes an ArrayList, so the items are copied into one.
        bundle.putParcelableArrayList("informationItems", new ArrayList<>(destination.informationItems));
        bundle.putParcelable("parentInformationItem", null);
        bundle.putInt("fragmentTargetId", R.id.fragdestinationdetail_info);
        DestinationInfoFragment fragment = new DestinationInfoFragment();
        fragment.setArguments(bundle);
        // Forwards each title and image that the child reports to this fragment's header.
        fragment.listener = new OnDestinationInfoFragmentChangedListener() {
            @Override
            public void onDestinationInfoChanged(String title, String headerImage) {
                showHeader(title, headerImage);
            }
        };
        // replace swaps out any fragment already in the container, so a second call does not stack
        // a second list.
        getFragmentManager().beginTransaction().replace(R.id.fragdestinationdetail_info, fragment, "DestinationInfoFragment").commit();
    }

    /**
     * Empty, because loading starts from setupViews instead.
     */
    @Override
    public final void loadData() {
    }

    /**
     * Empty; no text on this screen is reloaded on a language change.
     */
    @Override
    public final void refreshLanguage() {
    }
}
