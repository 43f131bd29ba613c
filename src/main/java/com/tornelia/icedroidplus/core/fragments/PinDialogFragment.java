/*
 * Shows a PIN entry dialog and compares the typed text with the "pin" argument. Submit shows a
 * "required" message for empty input and an "invalid" message for a mismatch. On an exact match it
 * sets pinAccepted and dismisses the dialog. onDismiss clears the inherited dismissListener unless
 * pinAccepted was already set, so the close button, the back key and other dismissals leave the
 * listener null. The focus and text listeners hide the error as the user starts over.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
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
import com.tornelia.icedroidplus.core.utility.listeners.SimpleTextWatcher;

/**
 * PinDialogFragment.  Asks for a PIN and checks it against the expected one.
 * 
 */
public class PinDialogFragment extends BaseIceDialogFragment {
    /** The header TextView. */
    private TextViewPlus headerView;
    
    /** The error TextView. */
    TextViewPlus errorView;
    
    /** The PIN EditText. */
    EditTextPlus pinField;
    
    /** The submit Button. */
    private ButtonPlus submitButton;
    
    /** The close ImageButton. */
    private ImageButton closeButton;

    /**
     * False by default and set only by a matching submit. onDismiss reads it.
     */
    private boolean pinAccepted;
    
    /** The expected PIN, passed in as the pin argument. */
    String expectedPin;
    
    /* (non-Javadoc)
     * @see com.tornelia.icedroidplus.core.fragments.BaseIceDialogFragment#initViews()
     */
    @Override
    protected final void initViews() {  
        // Give our relative view focus so the EditText isn't focused initially.
        RelativeLayout rl = (RelativeLayout) dialogView.findViewById(R.id.pindialog);
        // The header, button and close icon take their look from themeUtils, and the field from
        // the static IceThemeUtils helpers.
        rl.requestFocus();
        
        View header = dialogView.findViewById(R.id.pindialog_header);
        header.setBackgroundDrawable(themeUtils.getHeaderBackground(context));
        
        headerView = (TextViewPlus) dialogView.findViewById(R.id.pindialog_pinheader);
        errorView = (TextViewPlus) dialogView.findViewById(R.id.pindialog_pinerror);
        
        pinField = (EditTextPlus) dialogView.findViewById(R.id.pindialog_pin);
        pinField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
        pinField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
        pinField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Delete the error if we focus on the field.
                if(hasFocus) {
                    errorView.setVisibility(View.INVISIBLE);
                }
            }
        });
        
        pinField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable text) {
                // The error is hidden only once the field is emptied. Typing a different PIN over
                // it leaves the message visible.
                super.afterTextChanged(text);
                // Delete the error if we're deleting and there's nothing left.
                if(text.length() == 0) {
                    errorView.setVisibility(View.INVISIBLE);
                }
            }
        });
        
        submitButton = (ButtonPlus) dialogView.findViewById(R.id.pindialog_submit);
        submitButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // valid stays false unless the text exactly matches expectedPin.
                boolean valid = false;
                // If our PIN field is not blank, check to see if we're the same.
                if(pinField.getText() != null && !pinField.getText().toString().isEmpty()) {
                    // equals compares exactly, so "1234 " does not match "1234". If no "pin"
                    // argument was given, expectedPin is null and no input matches.
                    if(!pinField.getText().toString().equals(expectedPin)) {
                        errorView.setText(IceDescriptions.getDescription("global", "invalidLabel"));
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        valid = true;
                    }
                } else {
                    // Empty or null text gets the "required" message instead of "invalid".
                    errorView.setText(IceDescriptions.getDescription("global", "requiredLabel"));
                    errorView.setVisibility(View.VISIBLE);
                }
                
                // When done, close.
                if(valid) {
                    // The dismissal notifies the listener; onDismiss lets it through only now.
                    pinAccepted = true;
                    // Watchers are removed before dismissing, so no text callback runs against a
                    // closing dialog.
                    pinField.clearTextWatchers();
                    dismiss();
                }
            }
        });
        
        closeButton = (ImageButton) dialogView.findViewById(R.id.pindialog_close);
        closeButton.setImageDrawable(themeUtils.getCloseIcon(context));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close path never sets pinAccepted, so onDismiss drops the listener.
                pinField.clearTextWatchers();
                dismiss();
            }
        });
    }
    
    /* (non-Javadoc)
     * @see com.tornelia.icedroidplus.core.fragments.BaseIceDialogFragment#loadLabels()
     */
    @Override
    protected final void loadLabels() {
        // This uses views found in initViews, so it only works after initViews has run.
        headerView.setText(IceDescriptions.getDescription("pin", "headerLabel"));
        pinField.setHint(IceDescriptions.getDescription("pin", "hintLabel"));
        submitButton.setText(IceDescriptions.getDescription("pin", "submitLabel"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(getArguments() != null) {
            expectedPin = getArguments().getString("pin");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView must come first because dialogView is used and returned below.
        super.createView(inflater, R.layout.pin_dialog_fragment_layout);
        
        // Dim the background when we're on top.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        
        Utility.isTablet(getActivity());
        
        // The sizes are stored in dp. applyDimension multiplies them by the display density and
        // the cast truncates. For example, 301 dp at density 1.5 gives 451.5, which becomes 451
        // px.
        int widthDp = getActivity().getResources().getInteger(R.integer.pin_dialog_width);
        int heightDp = getActivity().getResources().getInteger(R.integer.pin_dialog_height);
        
        int width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, getActivity().getResources().getDisplayMetrics()));
        int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, getActivity().getResources().getDisplayMetrics()));
        
        params.width = width;
        params.height = height;
        // dimAmount only takes effect together with FLAG_DIM_BEHIND, which is added below.
        params.dimAmount = 0.8f;
        
        // getDialog() is available here because DialogFragment creates its dialog before
        // onCreateView when it is shown as a dialog.
        getDialog().getWindow().setAttributes(params);
        // Dim behind the dialog.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touches outside the dialog do not close it, so the user must use submit, close or back.
        getDialog().setCanceledOnTouchOutside(false);
        
        // The same params object, with the pixel width and height, is also applied to the root
        // view.
        dialogView.setLayoutParams(params);
        
        return dialogView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The close button, back key and any other dismissal do not pass the gate.
        if (!pinAccepted) {
            dismissListener = null;
        }
        // The listener is cleared before the base class handles the dismissal, so the base class
        // already sees null.
        super.onDismiss(dialog);
    }
}
