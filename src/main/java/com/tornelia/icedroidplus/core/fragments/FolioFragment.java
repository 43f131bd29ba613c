/*
 * Shows the guest's folio. loadFolio starts a background FolioLoadTask that posts the guest id to
 * the folio-charge service and sums service charge, tax, extra and total over the returned orders.
 * It stores those sums on the fragment and posts Runnables back to the UI to fill the list and
 * total, or only to hide the progress bar. The same thread then reads the express checkout setting
 * and shows the button only when isToday is set and the setting is "on". Express checkout opens a
 * dialog whose submit posts an XML request on another thread, built from the stored totals and
 * guest data.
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

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.OrderInfoAdapter;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.OrderInfo;
import com.tornelia.icedroidplus.core.enums.RequestType;
import com.tornelia.icedroidplus.core.global.domain.Money;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.XMLBuilder;

import org.joda.time.DateTime;

import java.util.List;

/**
 * Fragment used to bind folio information.
 */
public class FolioFragment extends BaseIceFragment {

    /**
     * Running totals filled by the FolioLoadTask load. Each successful load replaces all four
     * with fresh Money objects, so refreshing never adds onto earlier totals.
     */
    Money serviceChargeTotal = new Money();
    Money taxTotal = new Money();
    Money extraTotal = new Money();
    /**
     * grandTotal is formatted when express checkout is tapped; that string is both shown in the
     * dialog and sent as the request's Total.
     */
    Money grandTotal = new Money();

    private TextViewPlus titleView;
    TextViewPlus totalView;
    private TextViewPlus totalLabelView;
    /**
     * ShowExpressCheckoutTask is the only code here that changes this button's visibility, and it
     * only ever makes it visible.
     */
    ButtonPlus expressCheckoutButton;
    private ImageButton refreshButton;

    ListView chargesList;
    ProgressBar progressBar;
    private ImageButton backButton;
    
    /**
     * Set in initViews and read by FolioLoadTask on its worker thread. It starts false, and
     * nothing here sets it back to false once it is true.
     */
    boolean isToday;

    /**
     * Cached from the GuestUserInfo singleton in onCreate. initViews reads its checkoutDate, and
     * the express checkout request reads its id, name and room.
     */
    GuestUserInfo guestUserInfo2;

    /**
     * Loads folio charges and checks whether express checkout is enabled.
     */
    final void loadFolio() {
        // Show the progress bar and hide the list while charges load. ShowChargesTask reverses
        // both on success.
        progressBar.setVisibility(View.VISIBLE);
        chargesList.setVisibility(View.GONE);
        // The network calls run on a new thread so the UI thread is not blocked. Each call,
        // including each refresh tap, starts its own thread.
        new Thread(new FolioLoadTask(this)).start();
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
        chargesList.setOnItemClickListener(new ChargeClickListener(this));
        expressCheckoutButton = (ButtonPlus) rootView.findViewById(R.id.foliofragmentlayout_expresscheckout);
        expressCheckoutButton.setBackgroundDrawable(themeUtils.getButtonBackground(activity));
        expressCheckoutButton.setOnClickListener(new ExpressCheckoutClickListener(this));

        // checkout date falls on today
        final DateTime now = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
        // Both bounds are exclusive. For example, if now is 15:20, the window runs from today's
        // midnight to tomorrow's midnight. A checkout at 11:00 today sets isToday, while a
        // checkout at 11:00 tomorrow does not.
        if (guestUserInfo2.checkoutDate.isAfter(now) && guestUserInfo2.checkoutDate.isBefore(now.plusDays(1))) {
            isToday = true;
        }
        
        refreshButton = (ImageButton) rootView.findViewById(R.id.foliofragmentlayout_refresh);
        refreshButton.setImageDrawable(IceThemeUtils.getRefreshIcon(activity));
        refreshButton.setOnClickListener(new RefreshClickListener(this));

        // On tablets the back button is never looked up or wired, so backButton stays null there.
        if (!Utility.isTablet(getActivity())) {
            backButton = (ImageButton) rootView.findViewById(R.id.foliofragmentlayout_back);
            backButton.setImageDrawable(IceThemeUtils.getBackButtonDrawable(activity));
            backButton.setOnClickListener(new BackClickListener(this));
        }

        // Called last because the load thread reads isToday and touches the views, and both are
        // set up above.
        loadFolio();
    }

    @Override
    protected final void bindData() {
        // static data
        titleView.setText(IceDescriptions.getDescription("profile", "folioLabel"));
        // Label texts come from the "profile" description group, keyed by name.
        totalLabelView.setText(IceDescriptions.getDescription("profile", "folioTotalLabel"));
        expressCheckoutButton.setText(IceDescriptions.getDescription("profile", "folioExpressCheckoutLabel"));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which dereferences guestUserInfo2.checkoutDate.
        this.guestUserInfo2 = GuestUserInfo.getInstance();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.createView(inflater, container, R.layout.folio_fragment_layout);
        return this.rootView;
    }

    /**
     * Static nested listeners hold an explicit reference to the fragment instead of using an
     * implicit outer instance.
     */
    static class ChargeClickListener implements AdapterView.OnItemClickListener {
        final FolioFragment fragment;

        ChargeClickListener(FolioFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView adapterview, View view, int i, long l) {
            // The items are OrderInfo because ShowChargesTask builds the adapter from the parsed
            // order list.
            OrderInfo orderinfo = (OrderInfo) adapterview.getItemAtPosition(i);
            FragmentTransaction fragmenttransaction = fragment.getFragmentManager()
                    .beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putParcelable("orderInfo", orderinfo);
            FolioDetailFragment foliodetailfragment = new FolioDetailFragment();
            foliodetailfragment.setArguments(bundle);
            // Puts the detail into a container inside this fragment's layout. Each tap replaces
            // whatever detail was shown before.
            fragmenttransaction.replace(R.id.foliofragmentlayout_foliodetail,
                    foliodetailfragment, "FolioDetailFragment");
            fragmenttransaction.commit();
        }
    }

    static class ExpressCheckoutClickListener implements android.view.View.OnClickListener {
        final FolioFragment fragment;

        ExpressCheckoutClickListener(FolioFragment folioFragment) {
            fragment = folioFragment;
        }

        @Override
        public void onClick(View view) {
            // The amount is fixed as a string at tap time, so a refresh while the dialog is open
            // does not change the Total that gets submitted.
            final String total = fragment.grandTotal.formatAmount();
            Bundle bundle = new Bundle();
            bundle.putString("total", total);
            ExpressCheckoutDialogFragment expresscheckoutdialogfragment = new ExpressCheckoutDialogFragment();
            expresscheckoutdialogfragment.setArguments(bundle);
            // The dialog calls this listener with the entered email, and the listener keeps the
            // total captured above.
            expresscheckoutdialogfragment.submitListener = new ExpressCheckoutSubmitListener(this, total);
            expresscheckoutdialogfragment.show(fragment.getFragmentManager(),
                    "ExpressCheckoutDialogFragment");
        }
    }

    static class ExpressCheckoutSubmitListener implements ExpressCheckoutDialogFragment.OnSubmitExpressCheckoutListener {
        final ExpressCheckoutClickListener parent;
        final String total;

        ExpressCheckoutSubmitListener(ExpressCheckoutClickListener parent, String total) {
            this.parent = parent;
            this.total = total;
        }

        @Override
        public final void onSubmit(final String email) {
            (new Thread(new ExpressCheckoutRequestTask(this, email))).start();
        }
    }

    /**
     * Reaches the fragment through the chain parent (submit listener), then parent (click
     * listener), then fragment.
     */
    static class ExpressCheckoutRequestTask implements Runnable {
        final ExpressCheckoutSubmitListener parent;
        final String checkoutEmail;

        ExpressCheckoutRequestTask(ExpressCheckoutSubmitListener parent, String checkoutEmail) {
            this.parent = parent;
            this.checkoutEmail = checkoutEmail;
        }

        @Override
        public void run() {
            XMLBuilder xmlbuilder = new XMLBuilder();
            xmlbuilder.appendElement("GuestId",
                    parent.parent.fragment.guestUserInfo2.guestUserId);
            xmlbuilder.appendElement("GuestName",
                    parent.parent.fragment.guestUserInfo2.guestName);
            xmlbuilder.appendElement("RoomID",
                    parent.parent.fragment.guestUserInfo2.roomNo);
            xmlbuilder.appendElement("LanguageId", PropertyLanguage.getInstance()
                    .getCurrentId(parent.parent.fragment.activity));
            xmlbuilder.appendElement("CheckoutEmail", checkoutEmail);
            // ServiceCharge and Tax are read from the fragment when this task runs, while Total is
            // the string captured when the dialog was opened.
            xmlbuilder.appendElement("ServiceCharge",
                    parent.parent.fragment.serviceChargeTotal.amount.toString());
            xmlbuilder.appendElement("Tax",
                    parent.parent.fragment.taxTotal.amount.toString());
            xmlbuilder.appendElement("Total", parent.total);
            // The URL is the normalized service base followed by the express checkout save path.
            // The returned result is not read.
            Utility.postXmlParsed(
                    (new StringBuilder())
                            .append(GlobalSettings.getInstance().icsUrlNormalized)
                            .append(RequestType.EXPRESS_CHECKOUT.saveUrl)
                            .toString(), xmlbuilder.toString());
        }
    }

    static class RefreshClickListener implements android.view.View.OnClickListener {
        final FolioFragment fragment;

        RefreshClickListener(FolioFragment folioFragment) {
            fragment = folioFragment;
        }

        @Override
        public void onClick(View view) {
            // Reruns the whole load, including the express checkout setting check.
            fragment.loadFolio();
        }
    }

    static class BackClickListener implements android.view.View.OnClickListener {
        final FolioFragment fragment;

        BackClickListener(FolioFragment folioFragment) {
            fragment = folioFragment;
        }

        @Override
        public void onClick(View view) {
            FragmentManager fragmentmanager = fragment.getFragmentManager();
            FragmentTransaction fragmenttransaction = fragmentmanager
                    .beginTransaction();
            // Removes the fragment registered under the tag "FolioFragment", so this only works if
            // this fragment was added with that tag.
            fragmenttransaction.remove(fragmentmanager
                    .findFragmentByTag("FolioFragment"));
            fragmenttransaction.commit();
        }
    }

    static class FolioLoadTask implements Runnable {
        final FolioFragment fragment;

        FolioLoadTask(FolioFragment folioFragment) {
            fragment = folioFragment;
        }

        @Override
        public void run() {
            JSONBuilder jsonbuilder = new JSONBuilder();
            jsonbuilder.put("guestId", GuestUserInfo.getInstance().guestUserId);
            ServiceResponse serviceresponse = Utility
                    .postJson(
                            (new StringBuilder())
                                    .append(GlobalSettings.getInstance().icsUrlNormalized)
                                    .append("WSMyAccount.asmx/GetFolioCharge")
                                    .toString(), jsonbuilder.toString());
            // On failure only the progress bar is hidden. The list stays hidden and the fragment
            // keeps its previous totals.
            if (serviceresponse.isSuccess()) {
                final List<OrderInfo> orders = OrderInfo.parseList(serviceresponse.body);
                // Sums go into fresh local Money objects, and all four are swapped in after the
                // loop. For example, orders with totals 10.00 and 5.50 give a grandTotal of 15.50.
                // An empty list leaves all four at a new Money's default.
                final Money serviceChargeTotal = new Money();
                final Money taxTotal = new Money();
                final Money extraTotal = new Money();
                final Money grandTotal = new Money();
                for (final OrderInfo order : orders) {
                    serviceChargeTotal.amount = serviceChargeTotal
                            .add(order.serviceCharge);
                    taxTotal.amount = taxTotal.add(order.tax);
                    extraTotal.amount = extraTotal
                            .add(order.extra);
                    grandTotal.amount = grandTotal
                            .add(order.total);
                }
                fragment.serviceChargeTotal = serviceChargeTotal;
                fragment.taxTotal = taxTotal;
                fragment.extraTotal = extraTotal;
                fragment.grandTotal = grandTotal;

                // The UI task gets a new Money built from the grand total's amount, not the field
                // object itself.
                final Money total = new Money(grandTotal.amount);
                fragment.runOnUi(new ShowChargesTask(this, orders, total));
            } else {
                fragment.runOnUi(new HideProgressTask(this));
            }
            // This setting request runs whether or not the folio load succeeded.
            JSONBuilder jsonbuilder1 = new JSONBuilder();
            jsonbuilder1.put("key", "EXPRESS_CHECKOUT_ON_OFF");
            ServiceResponse serviceresponse1 = Utility
                    .postJson(
                            (new StringBuilder())
                                    .append(GlobalSettings.getInstance().icsUrlNormalized)
                                    .append("WSSystemFunction.asmx/GetSettingValueByKey")
                                    .toString(), jsonbuilder1.toString());
            if (serviceresponse1.isSuccess()) {
                String s = serviceresponse1.body;
                // The comparison ignores case, so "on" and "ON" both show the button when checkout
                // is today. Any other value leaves the button as it is.
                if (fragment.isToday && s.equalsIgnoreCase("on")) {
                    fragment.runOnUi(new ShowExpressCheckoutTask(this));
                }
            }
        }
    }

    static class ShowChargesTask implements Runnable {
        final FolioLoadTask parent;
        final List orders;
        final Money total;

        ShowChargesTask(FolioLoadTask parentA, List list, Money money) {
            parent = parentA;
            orders = list;
            total = money;
        }

        @Override
        public void run() {
            parent.fragment.chargesList.setAdapter(new OrderInfoAdapter(parent.fragment.getActivity(), orders));
            parent.fragment.totalView.setText(this.total.formatAmount());
            // Reverses what loadFolio set up: the progress bar is hidden and the list is shown.
            parent.fragment.progressBar.setVisibility(View.GONE);
            parent.fragment.chargesList.setVisibility(View.VISIBLE);
        }
    }

    static class HideProgressTask implements Runnable {
        final FolioLoadTask parent;

        HideProgressTask(FolioLoadTask parentA) {
            parent = parentA;
        }

        @Override
        public void run() {
            // The charges list stays hidden because loadFolio hid it and this task does not show
            // it again.
            parent.fragment.progressBar.setVisibility(View.GONE);
        }
    }

    static class ShowExpressCheckoutTask implements Runnable {
        final FolioLoadTask parent;

        ShowExpressCheckoutTask(FolioLoadTask parentA) {
            parent = parentA;
        }

        @Override
        public void run() {
            parent.fragment.expressCheckoutButton.setVisibility(View.VISIBLE);
        }
    }
}
