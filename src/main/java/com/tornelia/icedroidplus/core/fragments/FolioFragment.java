package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.Money;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import org.joda.time.DateTime;

/**
 * Fragment used to bind folio information.
 */
public class FolioFragment extends BaseIceFragment {

    /**
     * Running totals filled by the FolioFragment$5 load. Each successful load replaces all four
     * with fresh Money objects, so refreshing never adds onto earlier totals.
     */
    Money serviceChargeTotal = new Money();
    Money taxTotal = new Money();
    Money extraTotal = new Money();
    Money grandTotal = new Money();

    private TextViewPlus titleView;
    TextViewPlus totalView;
    private TextViewPlus totalLabelView;
    ButtonPlus expressCheckoutButton;
    private ImageButton refreshButton;

    ListView chargesList;
    ProgressBar progressBar;
    private ImageButton backButton;
    
    /**
     * Set only in initViews, when the checkout date falls within today. The express checkout
     * button is shown only when this is true and the server setting is "on".
     */
    boolean isToday;

    GuestUserInfo guestUserInfo2;

    /**
     * Loads folio charges and checks whether express checkout is enabled.
     */
    final void loadFolio() {
        // Show the progress bar and hide the list while charges load. FolioFragment$5$1 reverses
        // both on success.
        progressBar.setVisibility(View.VISIBLE);
        chargesList.setVisibility(View.GONE);
        // The network calls run off the UI thread. Each refresh tap starts another thread.
        new Thread(new FolioFragment$5(this)).start();
    }

    @Override
    public final void initViews() {
        rootView.findViewById(R.id.foliofragmentlayout_summary).setBackgroundDrawable(themeUtils.getHeaderBackground(activity));
        titleView = (TextViewPlus) rootView.findViewById(R.id.foliofragmentlayout_title);
        totalView = (TextViewPlus) rootView.findViewById(R.id.foliofragmentlayout_total);
        totalLabelView = (TextViewPlus) rootView.findViewById(R.id.foliofragmentlayout_totallabel);
        progressBar = (ProgressBar) rootView.findViewById(R.id.foliofragmentlayout_progress);
        chargesList = (ListView) rootView.findViewById(R.id.foliofragmentlayout_chargeslist);
        chargesList.setSelector(themeUtils.getListSelector(activity));
        chargesList.setOnItemClickListener(new FolioFragment$1(this));
        expressCheckoutButton = (ButtonPlus) rootView.findViewById(R.id.foliofragmentlayout_expresscheckout);
        expressCheckoutButton.setBackgroundDrawable(themeUtils.getButtonBackground(activity));
        expressCheckoutButton.setOnClickListener(new FolioFragment$2(this));

        // checkout date falls on today
        final DateTime now = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
        // The window is strictly after today's midnight and strictly before the next one. For
        // example, at 14:30 it spans today 00:00 up to, but not including, tomorrow 00:00.
        // guestUserInfo2 is assigned in onCreate.
        if (guestUserInfo2.checkoutDate.isAfter(now) && guestUserInfo2.checkoutDate.isBefore(now.plusDays(1))) {
            isToday = true;
        }
        
        refreshButton = (ImageButton) rootView.findViewById(R.id.foliofragmentlayout_refresh);
        refreshButton.setImageDrawable(IceThemeUtils.getRefreshIcon(activity));
        refreshButton.setOnClickListener(new FolioFragment$3(this));

        // The back button is wired only on non-tablet devices, so backButton stays null on
        // tablets.
        if (!Utility.isTablet(getActivity())) {
            backButton = (ImageButton) rootView.findViewById(R.id.foliofragmentlayout_back);
            backButton.setImageDrawable(IceThemeUtils.getBackButtonDrawable(activity));
            backButton.setOnClickListener(new FolioFragment$4(this));
        }

        // The load runs after the views are bound, because it uses progressBar and chargesList
        // right away.
        loadFolio();
    }

    @Override
    protected final void bindData() {
        // static data
        titleView.setText(IceDescriptions.getDescription("profile", "folioLabel"));
        totalLabelView.setText(IceDescriptions.getDescription("profile", "folioTotalLabel"));
        expressCheckoutButton.setText(IceDescriptions.getDescription("profile", "folioExpressCheckoutLabel"));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached guest used for the checkout-date check and for the express checkout request.
        this.guestUserInfo2 = GuestUserInfo.getInstance();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.createView(inflater, container, R.layout.folio_fragment_layout);
        return this.rootView;
    }
}
