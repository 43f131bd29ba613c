/*
 * Builds a modal navigation dialog with several actions: close it, reopen the main screen, go back
 * to the dashboard or main screen while finishing the host activity, and, on tablets, open the
 * dashboard. onCreate reads the parentEnabled argument. initViews looks up the views, wires the
 * click handlers and decides which optional row is shown. loadLabels then fills the texts, so
 * initViews has to run first, because loadLabels writes to the label fields that initViews
 * assigns. The tablet check together with the dashboardEnabled and premiumEnabled flags in
 * GlobalSettings chooses between the parent row and the dashboard row.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.DashboardIceActivity;
import com.tornelia.icedroidplus.core.activities.MainIceActivity;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

/***
 * Navigation Dialog Fragment.
 *
 */
public class NavigationDialogFragment extends BaseIceDialogFragment {

    //region Fields

    Boolean parentEnabled;

    //endregion

    //region Labels

    private TextViewPlus returnLabel;
    private TextViewPlus parentLabel;
    private TextViewPlus dashboardLabel;
    private TextViewPlus propertyLabel;

    //endregion

    //region Lifecycle

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        //Validate arguments
        if (getArguments() != null) {
            // The field is only set when an arguments bundle exists, and a missing key gives
            // false. initViews tests the value as a plain boolean, so the fragment relies on being
            // created with arguments.
            parentEnabled = getArguments().getBoolean("parentEnabled");
        }
    }

    @Override
    protected final void loadLabels() {
        //Labels
        returnLabel.setText(IceDescriptions.getDescription("navigation", "returnLabel"));
        parentLabel.setText(IceDescriptions.getDescription("navigation", "parentLabel"));
        // propertyLabel shows the "servicesLabel" description, not one keyed by its own name.
        propertyLabel.setText(IceDescriptions.getDescription("navigation", "servicesLabel"));

        // dashboardLabel is only looked up in the tablet branch of initViews, so it is only
        // written under the same tablet check. On a phone the field stays null.
        if (Utility.isTablet(getActivity())) {
            dashboardLabel.setText(IceDescriptions.getDescription("navigation", "dashboardLabel"));
        }
    }

    @Override
    protected final void initViews() {
        //Base Views
        final ImageView imgParent = (ImageView) ButterKnife.findById(dialogView, R.id.navigationDialog_parent);
        final ImageView imgProperty = (ImageView) ButterKnife.findById(dialogView, R.id.navigationDialog_property);
        LinearLayout layoutParent = (LinearLayout) ButterKnife.findById(dialogView, R.id.navigationDialog_parentLayout);
        // Only the labels are kept in fields, because loadLabels reads them later. The other views
        // are needed only inside initViews and its listeners.
        propertyLabel = (TextViewPlus) ButterKnife.findById(dialogView, R.id.navigationDialog_propertyLabel);
        Button btnClose = (Button) ButterKnife.findById(dialogView, R.id.navigationDialog_close);
        parentLabel = (TextViewPlus) ButterKnife.findById(dialogView, R.id.navigationDialog_parentLabel);
        returnLabel = (TextViewPlus) ButterKnife.findById(dialogView, R.id.navigationDialog_returnLabel);

        //Click Events
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCreateView turns off dismissal on outside touches, so this button is the
                // dialog's own way to close.
                dismiss();
            }
        });

        //Property Redirect Action
        imgProperty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Property Redirect Action
                final Intent intent = new Intent(getActivity(), MainIceActivity.class);
                // CLEAR_TOP removes the activities above an existing MainIceActivity in the task
                // instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Forwards this dialog's parentEnabled value unchanged under the key the main
                // screen receives.
                intent.putExtra("enableActivityBackNavigation", parentEnabled);
                getActivity().startActivity(intent);
            }
        });

        //Parent Redirect Action
        imgParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches finish the host activity and start their target with CLEAR_TOP and
                // EXIT set to true. Only the target differs: DashboardIceActivity when the
                // dashboard is enabled, otherwise MainIceActivity.
                if (GlobalSettings.getInstance().dashboardEnabled) {
                    //Return to Dashboard
                    getActivity().finish();
                    // finish() only schedules the activity's end, so getActivity() still returns
                    // it for building and starting this intent.
                    final Intent intent = new Intent(getActivity(), DashboardIceActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXIT", true);

                    getActivity().startActivity(intent);
                } else {
                    getActivity().finish();
                    final Intent intent = new Intent(getActivity(), MainIceActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXIT", true);

                    getActivity().startActivity(intent);
                }
            }
        });

        // On phones the dialog shows at most the parent row, and only when parentEnabled is true.
        if (!Utility.isTablet(getActivity())) {
            if (parentEnabled) {
                layoutParent.setVisibility(LinearLayout.VISIBLE);
            }
        } else {
            //Tablet Views
            final LinearLayout layoutDashboard = (LinearLayout) ButterKnife.findById(dialogView, R.id.navigationDialog_dashboardLayout);
            ImageView imgDashboard = (ImageView) ButterKnife.findById(dialogView, R.id.navigationDialog_dashboard);
            dashboardLabel = (TextViewPlus) ButterKnife.findById(dialogView, R.id.navigationDialog_dashboardLabel);

            //Dashboard redirect action
            imgDashboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Dashboard Redirect Action.
                    Intent goToDashboard = new Intent(getActivity(), DashboardIceActivity.class);
                    goToDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Unlike the parent action, this keeps the current activity running and adds
                    // no EXIT extra.
                    getActivity().startActivity(goToDashboard);
                }
            });

            //Render Dashboard option if dashboard and premium are enabled, else the parent option if enabled.
            if (GlobalSettings.getInstance().dashboardEnabled && GlobalSettings.getInstance().premiumEnabled) {
                // This branch is reached only when both flags are set. Example: dashboardEnabled
                // true with premiumEnabled false falls to the else branch, where the parent row
                // appears only if parentEnabled is true, so a tablet never shows both rows.
                layoutDashboard.setVisibility(LinearLayout.VISIBLE);
            } else {
                if (parentEnabled) {
                    layoutParent.setVisibility(LinearLayout.VISIBLE);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedBundle) {
        //SetContentView
        super.createView(inflater, R.layout.navigation_dialog_fragment_layout);

        //General Properties
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // With FLAG_DIM_BEHIND, a dimAmount of 0.9 darkens the content behind the dialog almost
        // completely, on a scale where 0 means no dimming and 1 means full black.
        params.dimAmount = 0.9f;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touches outside the dialog do not dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        dialogView.setLayoutParams(params);

        //Return View
        return dialogView;
    }

    //endregion
}
