/*
 * Shows a store item's available times as formatted strings in a grid dialog and hands the chosen
 * string back. onCreate picks a 24-hour or 12-hour formatter from GlobalSettings and reads the
 * storeItem and availability parcelables from the arguments. initViews and loadLabels depend on
 * those values, so they must run after onCreate. onCreateView sizes and dims the dialog window.
 * The Done button stores the selected string on storeItem.hint and passes it to the optional
 * OnAvailableTimeSelectedListener.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.StoreItemAvailabilityAdapter;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.domain.StoreItemAvailability;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class StoreItemAvailabilityDialogFragment extends BaseIceDialogFragment {
    /**
     * Optional callback: when it is null, Done still sets the hint and dismisses.
     */
    OnAvailableTimeSelectedListener onTimeSelectedListener;
    StoreItem storeItem;
    StoreItemAvailability availability;
    private ImageButton backButton;
    private ButtonPlus doneButton;
    private TextViewPlus descriptionView;
    private GridView timesGrid;
    private SimpleDateFormat timeFormat;
    /**
     * Created only when availableTimes is non-null. Done reads its selectedItem only in that same
     * case.
     */
    StoreItemAvailabilityAdapter adapter;
    private LayoutInflater inflater;

    @Override
    protected final void initViews() {
        // set backgrounds
        dialogView.findViewById(R.id.storeitemavailability_header).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
        // Tablets get a themed back button in the header that dismisses the dialog. Phones have no
        // back button, and their Done container takes the header background instead.
        if (Utility.isTablet(this.getActivity())) {
            this.backButton = (ImageButton) dialogView.findViewById(R.id.storeitemavailability_back);
            this.backButton.setImageDrawable(IceThemeUtils.getBackButtonDrawable(context));
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreItemAvailabilityDialogFragment.this.dismiss();
                }
            });
        } else {
            dialogView.findViewById(R.id.storeitemavailability_donecontainer).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
        }

        this.doneButton = (ButtonPlus) dialogView.findViewById(R.id.storeitemavailability_done);
        this.doneButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When there are no times, there is no adapter, so Done just closes. When times
                // exist but none is selected, the blank string makes Done do nothing, and the
                // dialog stays open until a time is picked.
                if (StoreItemAvailabilityDialogFragment.this.availability.availableTimes != null) {
                    String time = StoreItemAvailabilityDialogFragment.this.adapter.selectedItem; // grab time string
                    if (!Utility.isBlank(time)) {
                        StoreItemAvailabilityDialogFragment.this.storeItem.hint = time;
                        if (StoreItemAvailabilityDialogFragment.this.onTimeSelectedListener != null)
                            StoreItemAvailabilityDialogFragment.this.onTimeSelectedListener.onTimeSelected(time); // send callback
                        StoreItemAvailabilityDialogFragment.this.dismiss();
                    }
                } else {
                    StoreItemAvailabilityDialogFragment.this.dismiss();
                }
            }
        });

        this.descriptionView = (TextViewPlus) dialogView.findViewById(R.id.storeitemavailability_description);
        int columns;
        // Grid columns: portrait tablet 3, portrait phone 2, and landscape 4 on any device.
        if (this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            columns = Utility.isTablet(this.getActivity()) ? 3 : 2;
        } else {
            columns = 4;
        }
        // fill times grid
        this.timesGrid = (GridView) dialogView.findViewById(R.id.storeitemavailability_times);
        this.timesGrid.setNumColumns(columns);

        List<String> times = new ArrayList<>();
        if (this.availability.availableTimes != null) {
            // format each available time
            for (DateTime time : (List<DateTime>) this.availability.availableTimes) {
                times.add(this.timeFormat.format(time.toDate()));
            }
            this.adapter = new StoreItemAvailabilityAdapter(this.getActivity(), times);
            this.timesGrid.setAdapter(this.adapter);
        }

        // Overwrites the inflater that onCreateView stored with one built from the activity.
        this.inflater = LayoutInflater.from(this.getActivity());
    }

    @Override
    protected final void loadLabels() {
        this.doneButton.setText(IceDescriptions.getDescription("stores", "doneLabel"));
        // Uses the same null test as the grid, so the text matches whether a time list is shown or
        // not.
        if (this.availability.availableTimes != null) this.descriptionView.setText(IceDescriptions.getDescription("stores", "availabilityText"));
        else this.descriptionView.setText(IceDescriptions.getDescription("stores", "noAvailabilityText"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pattern is fixed once per fragment creation, so a settings change shows only in a
        // new dialog.
        if (GlobalSettings.getInstance().isTime24Hour()) {
            IceLogger.debug("StoreItemAvailabilityDialogFragment", "format in 24 hour");
            timeFormat = IceCalendarManager.createFormatter("H:mm");
        } else {
            IceLogger.debug("StoreItemAvailabilityDialogFragment", "format in 12 hour");
            timeFormat = IceCalendarManager.createFormatter("h:mm a");
        }

        // Both values come only from the arguments. initViews and loadLabels read availability
        // without a null check, so the dialog needs these arguments.
        if (this.getArguments() != null) {
            this.storeItem = this.getArguments().getParcelable("storeItem");
            this.availability = this.getArguments().getParcelable("availability");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        super.createView(inflater, R.layout.store_item_availability_dialog_fragment_layout);
        WindowManager.LayoutParams params = this.getDialog().getWindow().getAttributes();
        // Tablets use fixed dp sizes from integer resources converted to pixels; for example, 600
        // at density 2.0 gives 1200 px. Phones take the full screen size, and the PX conversion
        // returns it unchanged.
        if (Utility.isTablet(this.getActivity())) {
            int width = this.getActivity().getResources().getInteger(R.integer.form_dialog_width);
            int height = this.getActivity().getResources().getInteger(R.integer.form_dialog_height);
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, this.getActivity().getResources().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, this.getActivity().getResources().getDisplayMetrics());
            params.dimAmount = 0.8F;
        } else {
            int width = this.getActivity().getResources().getDisplayMetrics().widthPixels;
            int height = this.getActivity().getResources().getDisplayMetrics().heightPixels;
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, width, this.getActivity().getResources().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height, this.getActivity().getResources().getDisplayMetrics());
            params.dimAmount = 0.8F;
        }

        // Outside taps are turned off, so the dialog closes only through Done, the tablet back
        // button or system back.
        this.getDialog().getWindow().setAttributes(params);
        this.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getDialog().setCanceledOnTouchOutside(false);
        // The same window params object also becomes the root view's layout params.
        dialogView.setLayoutParams(params);
        return dialogView;
    }

    /**
     * Receives the formatted display string, not the underlying DateTime.
     */
    public interface OnAvailableTimeSelectedListener {
        public void onTimeSelected(String time);
    }
}
