/*
 * Shows the guest's request history in a list and opens a detail view for a tapped request.
 * initViews wires the views and listeners, then starts loadRequests. loadRequests posts the guest
 * id to the account service on a background thread, parses the reply into the shared requests list
 * and sets the adapter on the UI thread. Whether or not the call succeeds, the progress bars are
 * then hidden and the list is shown again. On phones the layout adds a back button and an
 * activity-level progress bar that the load also hides.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.RequestsAdapter;
import com.tornelia.icedroidplus.core.domain.RequestInfo;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.List;

// ## Structure
public class RequestFragment extends com.tornelia.icedroidplus.core.fragments.BaseIceFragment {

    private TextViewPlus titleView;
    private ImageButton refreshButton;
    ListView requestList;
    ProgressBar loadingProgress;
    /**
     * It is assigned only on non-tablet devices, and loadRequests touches it only under the same
     * check, so tablets never read it while it is null.
     */
    ProgressBar activityProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // load the layout
        super.createView(inflater, container, R.layout.requests_fragment_layout);

        // return the layout
        return rootView;
    }

    @Override
    public final void initViews() {

        // get references
        titleView = (TextViewPlus)rootView.findViewById(R.id.requestsfragment_title);
        requestList = (ListView)rootView.findViewById(R.id.requestsfragment_requests);
        requestList.setSelector(themeUtils.getListSelector(activity));

        requestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Positions map straight into requests because the adapter is built from that same
                // list; taps can only happen once an adapter is set, which needs a successful
                // load.
                RequestInfo selectedRequest = (RequestInfo) requests.get(position);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putParcelable("selectedRequest", selectedRequest);
                RequestDetailFragment detailsFragment = new RequestDetailFragment();
                detailsFragment.setArguments(args);
                // replace removes whatever is in the details container first, so a later tap swaps
                // in a new detail fragment instead of stacking one; no back stack entry is added.
                transaction.replace(R.id.requestsfragment_details, detailsFragment, "RequestDetailFragment");
                transaction.commit();
            }
        });

        // Tablets use only the fragment's own progress bar; phones also get a back button and the
        // activity's progress bar.
        if (Utility.isTablet(getActivity())) {
            loadingProgress = (ProgressBar)rootView.findViewById(R.id.requestsfragment_progress);
        } else {

            // get reference to progress bar from base activity
            activityProgress = (ProgressBar)getActivity().findViewById(R.id.ProfileFragmentLayout_Progress);
            loadingProgress = (ProgressBar)rootView.findViewById(R.id.requestsfragment_progress);

            ImageButton backButton = (ImageButton)rootView.findViewById(R.id.requestsfragment_back);
            backButton.setImageDrawable(IceThemeUtils.getBackButtonDrawable(activity));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    // Relies on this fragment having been added under the tag "RequestFragment";
                    // removing it closes the list.
                    transaction.remove(fm.findFragmentByTag("RequestFragment"));
                    transaction.commit();
                }
            });
        }

        refreshButton = (ImageButton)rootView.findViewById(R.id.requestsfragment_refresh);
        refreshButton.setImageDrawable(IceThemeUtils.getRefreshIcon(activity));
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The list is hidden and the spinner shown before loading; loadRequests reverses
                // this when it finishes, whatever the outcome.
                requestList.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
                loadRequests();
            }
        });

        // load requests
        loadRequests();
    }

    @Override
    protected final void bindData() {
        titleView.setText(IceDescriptions.getDescription("profile", "requestsLabel"));
    }

    // ## Methods
    List requests;

    /**
     * The network call runs off the main thread, since Android does not allow network access
     * there; all view changes go through runOnUi.
     */
    final void loadRequests() {

        // load the request history on a background thread
        Thread requestThread = new Thread(new Runnable() {

            @Override
            public void run() {

                // build the json data and send the request
                JSONBuilder jsonBuilder = new JSONBuilder();
                jsonBuilder.put("guestId", guestUserInfo.guestUserId);
                // The base URL is joined to the service path by plain concatenation, so it must
                // end with a separator.
                ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSMyAccount.asmx/GetMyAccountOrderHistory", jsonBuilder.toString());

                // check for success
                if (response.isSuccess()) {
                    // update UI
                    requests = RequestInfo.parseList(response.body);
                    // On failure neither requests nor the adapter is replaced, so a failed refresh
                    // leaves the previous list showing.
                    runOnUi(new Runnable() {

                        @Override
                        public void run() {
                            requestList.setAdapter(new RequestsAdapter(getActivity(), requests));
                        }
                    });
                }

                // update UI
                runOnUi(new Runnable() {

                    @Override
                    public void run() {
                        // This runs after both outcomes, so the spinners never stay up after a
                        // failed request; activityProgress exists only off tablets, hence the same
                        // check as in initViews.
                        if (!Utility.isTablet(getActivity())) {
                            activityProgress.setVisibility(View.GONE);
                        }
                        loadingProgress.setVisibility(View.GONE);
                        requestList.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        requestThread.start();
    }
}
