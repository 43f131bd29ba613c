/*
 * Shows a premium upsell dialog. It loads a grid of menu cards from the GetAllMenuCards service
 * and fades it in, and its upgrade button posts a purchase request for the current guest. Both
 * requests run as AsyncTasks on the thread pool and update views from onPostExecute. A purchase
 * counts as successful when the refreshed GuestUserInfo singleton reports premium active; the
 * dialog then dismisses itself and hands the menu from its arguments to menuItemClickListener.
 * initViews assigns every view field and starts the card request, and loadLabels writes into those
 * fields, so initViews must run first, as onConfigurationChanged also does after rebuilding the
 * layout.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.ExpandedGridView;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.PremiumMenuAdapter;
import com.tornelia.icedroidplus.core.domain.CardMenu;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.HotelInformation;
import com.tornelia.icedroidplus.core.global.domain.Money;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.listeners.IMenuItemClickListener;

import org.json.JSONException;

import java.util.List;

public class PayWallDialogFragment extends BaseIceDialogFragment {

    //region Fields

    public IMenuItemClickListener menuItemClickListener;
    /**
     * menu is read from the "menu" parcelable argument and passed back unchanged after a
     * successful purchase. menuItemClickListener is set directly by the caller; when it is null, a
     * successful purchase only dismisses the dialog.
     */
    public GenericMenu menu;

    //endregion

    //region Views

    private Button closeButton;
    ButtonPlus upgradeButton;
    ExpandedGridView menuGrid;
    ScrollView contentScroll;
    ProgressBar progressBar;
    ProgressBar upgradeProgress;
    private TextViewPlus titleLabel;
    private TextViewPlus descriptionLabel;

    //endregion

    //region Lifecycle

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);

        if (getArguments() != null) {
            // Without arguments, menu stays null and the post-purchase callback is skipped.
            menu = getArguments().getParcelable("menu");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedBundle) {
        //SetContentView
        super.createView(inflater, R.layout.pay_wall_dialog_fragment_layout);

        //General Properties
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.dimAmount = 0.9f;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);

        //Return View
        return dialogView;
    }

    @Override
    protected final void loadLabels() {
        //Labels
        if (!Utility.isBlank(HotelInformation.getInstance().premiumPrice)) {
            // Example: a non-blank premiumPrice makes the button read the payLabel text, then " -
            // ", then the Money-formatted amount. A blank price leaves the bare payLabel text.
            final Money premiumPrice = new Money(HotelInformation.getInstance().premiumPrice);
            upgradeButton.setText(IceDescriptions.getDescription("premium", "payLabel") + " - " + premiumPrice.formatAmount());
        } else {
            upgradeButton.setText(IceDescriptions.getDescription("premium", "payLabel"));
        }

        titleLabel.setText(IceDescriptions.getDescription("premium", "titleText"));
        descriptionLabel.setText(IceDescriptions.getDescription("premium", "descriptionText"));
    }

    @Override
    protected final void initViews() {
        //Close button.
        closeButton = (Button) dialogView.findViewById(R.id.paywall_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //Upgrade button
        upgradeButton = (ButtonPlus) dialogView.findViewById(R.id.paywall_upgrade);
        // The button background comes from themeUtils, built with the base class context.
        upgradeButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // upgradeProgress is assigned further down in initViews. That order works because
                // a click, and so this task, can only happen after initViews has returned.
                new AsyncTask<Object, Void, Boolean>() {
                    private Boolean fetchPurchase() {
                        final JSONBuilder jsonBuilder = new JSONBuilder();
                        jsonBuilder.put("guestId", GuestUserInfo.getInstance().guestUserId);

                        //Execute Request.
                        final ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSGuestUser.asmx/GuestPurchasePremium", jsonBuilder.toString());
                        if (response.isSuccess()) {
                            // parse writes the response into the shared GuestUserInfo singleton,
                            // so every other reader sees the new premium state. isPremiumActive is
                            // then read from that updated state.
                            try {
                                //Process response and return isActive flag.
                                GuestUserInfo.getInstance().parse(response.body);
                                return GuestUserInfo.getInstance().isPremiumActive();
                            } catch (JSONException ex) {
                                //no-op
                            }
                        }

                        // A failed response and a JSON parse error both end here, and the UI
                        // treats them like a purchase that did not activate.
                        return false;
                    }

                    @Override
                    protected Boolean doInBackground(Object[] params) {
                        return fetchPurchase();
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        if (result) {
                            dismiss();
                            // The dialog is dismissed whenever premium is active. The menu is
                            // forwarded only if both the listener and the menu are present.
                            if (menuItemClickListener != null && menu != null) {
                                menuItemClickListener.onMenuItemClick(menu);
                            }
                        } else {
                            // On failure the spinner is removed and the button restored, so the
                            // guest can try again. No message is shown.
                            upgradeProgress.setVisibility(View.GONE);
                            upgradeButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        // INVISIBLE rather than GONE keeps the button's space in the layout while
                        // the spinner is shown.
                        upgradeButton.setVisibility(View.INVISIBLE);
                        upgradeProgress.setVisibility(View.VISIBLE);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        //Hide if Premium is not enabled or blocked for the guest.
        if (!GlobalSettings.getInstance().premiumEnabled || GuestUserInfo.getInstance().premiumBlocked) {
            // INVISIBLE keeps the button's space, and the hidden button cannot be tapped, so no
            // purchase can start.
            upgradeButton.setVisibility(View.INVISIBLE);
        }

        //Content scroll view
        contentScroll = (ScrollView) dialogView.findViewById(R.id.paywall_content);
        // A hardware layer backs the scroll view for the alpha fade-in run in onPostExecute below.
        contentScroll.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //Grid View
        menuGrid = (ExpandedGridView) dialogView.findViewById(R.id.paywall_menus);

        //Progress bar.
        progressBar = (ProgressBar) dialogView.findViewById(R.id.paywall_progress);

        //Upgrade progress bar.
        upgradeProgress = (ProgressBar) dialogView.findViewById(R.id.paywall_upgradeprogress);

        //Title
        titleLabel = (TextViewPlus) dialogView.findViewById(R.id.paywall_title);

        //Description
        descriptionLabel = (TextViewPlus) dialogView.findViewById(R.id.paywall_description);

        //Fetch the Premium Section Data.
        new AsyncTask<Object, Void, List<CardMenu>>() {
            // This request starts every time initViews runs, including after a configuration
            // change.
            @Override
            protected List<CardMenu> doInBackground(Object[] params) {
                //Build request.
                final JSONBuilder jsonBuilder = new JSONBuilder();
                jsonBuilder.put("guestId", GuestUserInfo.getInstance().guestUserId);
                jsonBuilder.put("languageId", PropertyLanguage.getInstance().getCurrentId(context));
                jsonBuilder.put("device", GlobalSettings.getInstance().resolvedDeviceName);

                //Execute Request.
                final ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "IceService.asmx/GetAllMenuCards", jsonBuilder.toString());
                // A failed response yields null, which onPostExecute treats as nothing to show.
                return response.isSuccess() ? CardMenu.parseFlattened(response.body) : null;
            }

            @Override
            protected void onPostExecute(List<CardMenu> result) {
                final List<CardMenu> premiumItems = result;
                // With a null result the progress bar stays visible and the content stays hidden.
                // No retry is made.
                if (premiumItems != null) {
                    // getActivity() is null once the fragment is detached, and the adapter needs
                    // the activity, so the views are left untouched in that case.
                    if (getActivity() != null) {
                        //Show the Premium Section Data.
                        progressBar.setVisibility(View.GONE);
                        menuGrid.setAdapter(new PremiumMenuAdapter(getActivity(), premiumItems));
                        // The scroll view is made fully transparent before it becomes visible and
                        // is then animated to opaque, so it fades in.
                        contentScroll.setAlpha(0.0f);
                        contentScroll.setVisibility(ScrollView.VISIBLE);
                        contentScroll.animate().alpha(1.0f);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //Re-initialize the View
        ((ViewGroup) getView()).removeAllViewsInLayout();
        // The dialog's root view is emptied and the same layout is inflated into it. Inflating
        // with a parent returns that parent, so dialogView becomes the root ViewGroup.
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.pay_wall_dialog_fragment_layout, (ViewGroup) getView());
        // Rerunning initViews rebinds every field and listener to the new views and restarts the
        // card request. Tasks still running from before read these same fields when they finish,
        // so they update the new views. loadLabels must follow because it writes into the new
        // fields.
        initViews();
        loadLabels();
    }

    //endregion

}
