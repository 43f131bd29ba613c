/*
 * Collects an origin and a destination address in a fixed-size dimmed dialog, and closes it only
 * once both are present; an empty origin may instead fall back to a default address passed in the
 * fragment arguments. onCreate reads that default, loadLabels shows it as the origin hint, and the
 * search click copies it into the origin field when the field is left empty. The searched flag
 * links the search button to onDismiss: only a dismissal that follows a valid search keeps
 * dismissListener, while the close button, back key and any other dismissal drop it.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

/**
 * A fragment that displays the dialog to accept the origin and destination for generating directions.
 */
public class MapSearchDialogFragment extends BaseIceDialogFragment {

    private TextViewPlus originHeader;
    private TextViewPlus destinationHeader;
    TextViewPlus originError;
    TextViewPlus destinationError;
    /**
     * Public so that code holding the fragment can read the addresses after a search; after a
     * valid search the origin holds either typed text or defaultAddress.
     */
    public EditTextPlus originEdit;
    public EditTextPlus destinationEdit;
    private ButtonPlus searchButton;
    private ImageButton closeButton;
    /**
     * Read from the "defaultAddress" argument in onCreate and stays null without arguments, in
     * which case an empty origin fails validation.
     */
    String defaultAddress;
    /**
     * Set by a valid search. Any other dismissal (close button, back key) does not notify
     * dismissListener.
     */
    boolean searched;

    @Override
    protected final void initViews() {
        // Putting focus on the container keeps it off the two edit fields when the dialog first
        // appears.
        RelativeLayout localLayout = ((RelativeLayout) dialogView.findViewById(R.id.mapsearchdialog));
        localLayout.requestFocus();

        dialogView.findViewById(R.id.mapsearchdialog_header).setBackgroundDrawable(themeUtils.getHeaderBackground(context));

        originHeader = ((TextViewPlus) dialogView.findViewById(R.id.mapsearchdialog_originheader));
        originError = ((TextViewPlus) dialogView.findViewById(R.id.mapsearchdialog_originerror));
        originEdit = ((EditTextPlus) dialogView.findViewById(R.id.mapsearchdialog_origin));
        originEdit.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
        originEdit.setHintTextColor(IceThemeUtils.getHintTextColor(context));

        destinationHeader = ((TextViewPlus) dialogView.findViewById(R.id.mapsearchdialog_destinationheader));
        destinationError = ((TextViewPlus) dialogView.findViewById(R.id.mapsearchdialog_destinationerror));
        destinationEdit = ((EditTextPlus) dialogView.findViewById(R.id.mapsearchdialog_destination));
        destinationEdit.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
        destinationEdit.setHintTextColor(IceThemeUtils.getHintTextColor(context));

        searchButton = ((ButtonPlus) dialogView.findViewById(R.id.mapsearchdialog_search));
        searchButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked before acting on the result, so the origin and
                // destination errors can appear together from one click.
                boolean flag = true;
                // an empty origin is only an error when there is no default address to fall back on
                if (originEdit.getText() == null || originEdit.getText().toString().isEmpty()) {
                    // Intentionally empty branch: with a default address an empty origin passes
                    // here and is filled in below once the whole form is valid.
                    if (!Utility.isBlank(defaultAddress)) {
                    } else {
                        originError.setText(IceDescriptions.getDescription("share", "validationRequiredLabel"));
                        originError.setVisibility(View.VISIBLE);
                        flag = false;
                    }
                }
                if (destinationEdit.getText() == null || destinationEdit.getText().toString().isEmpty()) {
                    destinationError.setText(IceDescriptions.getDescription("share", "validationRequiredLabel"));
                    destinationError.setVisibility(View.VISIBLE);
                    flag = false;
                }

                // Filling happens only after validation passes, so a failed attempt leaves the
                // origin empty with the default still shown as its hint; for example, an empty
                // origin, a non-blank default and a destination typed in give an origin equal to
                // the default and a dismissed dialog.
                if (flag) {
                    if (originEdit.getText() == null || originEdit.getText().toString().isEmpty()) {
                        originEdit.setText(defaultAddress);
                    }
                }

                // dismissListener is called, once, from onDismiss only after a valid search.
                if (flag) {
                    // The flag must be set before dismiss(), because dismissing triggers
                    // onDismiss, which reads it.
                    searched = true;
                    MapSearchDialogFragment.this.dismiss();
                }
            }
        });

        closeButton = ((ImageButton) dialogView.findViewById(R.id.mapsearchdialog_close));
        closeButton.setImageDrawable(themeUtils.getCloseIcon(context));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves searched false, so onDismiss clears dismissListener for this dismissal.
                dismiss();
            }
        });
    }

    @Override
    protected final void loadLabels() {
        originHeader.setText(IceDescriptions.getDescription("directions", "originHeaderLabel"));
        String originHint;
        // The default address doubles as the hint so the user can see what an empty origin will
        // resolve to; without one the generic hint text is used.
        if (!Utility.isBlank(defaultAddress)) {
            originHint = defaultAddress;
        } else {
            originHint = IceDescriptions.getDescription("directions", "originHintText");
        }
        originEdit.setHint(originHint);

        destinationHeader.setText(IceDescriptions.getDescription("directions", "destinationHeaderLabel"));
        destinationEdit.setHint(IceDescriptions.getDescription("directions", "destinationHintText"));
        searchButton.setText(IceDescriptions.getDescription("directions", "searchLabel"));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing happens before super.onDismiss so that a dismissal without a valid search drops
        // the listener instead of passing it on.
        if (!searched) {
            dismissListener = null;
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them defaultAddress stays null and the origin becomes
        // required.
        if (getArguments() != null) {
            defaultAddress = getArguments().getString("defaultAddress");
        }
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        super.createView(paramLayoutInflater, R.layout.map_search_dialog_fragment_layout);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The integer resources hold sizes in dp, converted to pixels for the current screen
        // below; for example, 400 dp at a density of 2.0 becomes 800 px.
        int width = getActivity().getResources().getInteger(R.integer.map_search_dialog_width);
        int height = getActivity().getResources().getInteger(R.integer.map_search_dialog_height);
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getActivity().getResources().getDisplayMetrics());
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity().getResources().getDisplayMetrics());

        params.width = width;
        params.height = height;
        // Takes effect together with FLAG_DIM_BEHIND added below: the content behind the dialog is
        // darkened to 80 percent.
        params.dimAmount = 0.8F;

        getDialog().getWindow().setAttributes(params);

        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Taps outside the dialog do not close it, so only the close button, a valid search or the
        // back key end it.
        getDialog().setCanceledOnTouchOutside(false);

        // The same window parameters size the inflated root view, so the content matches the
        // window dimensions.
        dialogView.setLayoutParams(params);

        return dialogView;
    }
}
