/*
 * Asks the user to confirm a language change and reports the answer to languageChangeListener.
 * onCreateView sizes the dialog window from dip values in integer resources, dims what lies behind
 * it and stops a touch outside from cancelling it. initViews wires the two buttons, and loadLabels
 * fills the texts from descriptions. Confirm reports true and leaves the dialog open with a
 * progress bar, while close reports false and dismisses it.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

public class LanguageConfirmationDialogFragment extends BaseIceDialogFragment {

    ProgressBar progressBar;
    TextViewPlus descriptionView;
    ImageButton closeButton;
    ButtonPlus confirmButton;

    public interface OnSubmitLanguageChangeListener {
        void onSubmit(boolean proceed);
    }

    /**
     * Set by the caller; both buttons check it for null, so without it they only update or close
     * the dialog.
     */
    LanguageConfirmationDialogFragment.OnSubmitLanguageChangeListener languageChangeListener;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.createView(inflater, R.layout.language_confirmation_dialog_fragment_layout);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        Utility.isTablet(getActivity());

        final int width = getActivity().getResources().getInteger(R.integer.language_confirmation_dialog_width);
        final int height = getActivity().getResources().getInteger(R.integer.language_confirmation_dialog_height);

        // The resource values are in dip; applyDimension converts them to pixels for the screen
        // density, so 300 at density 2.0 gives 600 px.
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                getActivity().getResources().getDisplayMetrics());
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
                getActivity().getResources().getDisplayMetrics());
        // With FLAG_DIM_BEHIND, a dimAmount of 0.8 darkens the screen behind the dialog strongly.
        params.dimAmount = 0.8f;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().setCanceledOnTouchOutside(false);

        // The window params also serve as the root view's layout params, so the content takes the
        // same width and height as the window.
        dialogView.setLayoutParams(params);

        return dialogView;
    }

    @Override
    protected final void initViews() {
        dialogView.findViewById(R.id.languageconfirmationdialog_header).setBackgroundDrawable(
            themeUtils.getHeaderBackground(context));

        descriptionView = (TextViewPlus) dialogView.findViewById(R.id.languageconfirmationdialog_description);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.languageconfirmationdialog_progress);

        confirmButton = (ButtonPlus) dialogView.findViewById(R.id.languageconfirmationdialog_confirm);
        confirmButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling both buttons and showing progress blocks a second submit; this click
                // does not dismiss the dialog.
                closeButton.setEnabled(false);
                confirmButton.setEnabled(false);
                descriptionView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                if (languageChangeListener != null) {
                    languageChangeListener.onSubmit(true);
                }
            }
        });

        // closeButton is assigned after confirmButton's listener is created, but that listener
        // reads it only when clicked.
        closeButton = (ImageButton) dialogView.findViewById(R.id.languageconfirmationdialog_close);
        closeButton.setImageDrawable(themeUtils.getCloseIcon(context));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told false before the dialog is dismissed.
                if (languageChangeListener != null) {
                    languageChangeListener.onSubmit(false);
                }

                dismiss();
            }
        });
    }

    @Override
    protected final void loadLabels() {
        // Both labels are looked up under the "languageconfirmation" key group.
        descriptionView.setText(IceDescriptions.getDescription("languageconfirmation", "descriptionText"));
        confirmButton.setText(IceDescriptions.getDescription("languageconfirmation", "confirmLabel"));
    }
}
