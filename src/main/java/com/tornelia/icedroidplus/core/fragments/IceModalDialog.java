/*
 * A frameless modal dialog that is configured entirely through fields set before it is shown.
 * onCreateView reads the text and listener fields, and each optional title, message or button is
 * made visible and wired only when its text is not blank. The window is dimmed, has a transparent
 * background, and cannot be dismissed by touching outside. The hidden-settings view gets its
 * listener whether or not one was set.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

/**
 * Modal dialog showing a title, a message and optional gray and red buttons.
 */
public class IceModalDialog extends DialogFragment {

    public String message;
    /**
     * Unlike the other texts, title is private and has no setter in this class.
     */
    private String title;
    public String grayButtonText;
    public String redButtonText;
    
    /**
     * Instance theme helper used for the gray button. The red button's background comes from a
     * static method instead.
     */
    private IceThemeUtils themeUtils = new IceThemeUtils();
    
    public View.OnClickListener grayClickListener;
    public View.OnClickListener redClickListener;
    /**
     * Attached to the hidden-settings view without any check, so a null value leaves that view
     * without a listener.
     */
    public View.OnClickListener hiddenSettingsClickListener;
    
    private View rootView;
    private Context context;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the shared dialog theme with no frame, so the inflated layout supplies the whole
        // visual.
        this.setStyle(STYLE_NO_FRAME, IceThemeUtils.dialogTheme);
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params are set by hand below.
        this.rootView = inflater.inflate(R.layout.ice_modal_dialog_layout, null);
        this.context = this.getActivity();
        final WindowManager.LayoutParams windowLayout = this.getDialog().getWindow().getAttributes();
        // The 0.5 dim amount only applies because FLAG_DIM_BEHIND is added on the next lines.
        windowLayout.dimAmount = 0.5f;
        this.getDialog().getWindow().setAttributes(windowLayout);
        this.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getDialog().setCanceledOnTouchOutside(false);
        this.rootView.setLayoutParams(windowLayout);
        // A transparent window background means only the inflated layout is visible.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        this.rootView.findViewById(R.id.icemodaldialog_hiddensettings).setOnClickListener(this.hiddenSettingsClickListener);
        
        // Each optional element is only made visible here; when its text is blank it keeps
        // whatever visibility the layout gives it.
        if (!Utility.isBlank(this.title)) {
            final TextView titleView = (TextView) this.rootView.findViewById(R.id.icemodaldialog_title);
            titleView.setText(this.title);
            titleView.setVisibility(View.VISIBLE);
        }
        
        if (!Utility.isBlank(this.message)) {
            final TextView messageView = (TextView) this.rootView.findViewById(R.id.icemodaldialog_message);
            messageView.setText(this.message);
            messageView.setVisibility(View.VISIBLE);
        }
        
        if (!Utility.isBlank(this.grayButtonText)) {
            final Button grayButton = (Button) this.rootView.findViewById(R.id.icemodaldialog_gray);
            // The gray button takes both its background and its text color from the theme, while
            // the red button below only sets a background.
            grayButton.setBackgroundDrawable(this.themeUtils.getGrayButtonBackground(this.context));
            grayButton.setTextColor(this.themeUtils.getGrayButtonTextColor(this.context));
            grayButton.setText(this.grayButtonText);
            grayButton.setOnClickListener(this.grayClickListener);
            grayButton.setVisibility(View.VISIBLE);
        }
        
        if (!Utility.isBlank(this.redButtonText)) {
            final Button redButton = (Button) this.rootView.findViewById(R.id.icemodaldialog_red);
            redButton.setBackgroundDrawable(IceThemeUtils.getRedButtonBackground(this.context));
            redButton.setText(this.redButtonText);
            // The listener is attached only when the red text is not blank, so red text with a
            // null listener gives a visible button that does nothing.
            redButton.setOnClickListener(this.redClickListener);
            redButton.setVisibility(View.VISIBLE);
        }
        
        return this.rootView;
    }
}
