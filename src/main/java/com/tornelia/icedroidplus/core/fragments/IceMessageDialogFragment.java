/*
 * Shows a title and a message in a fixed-size, dimmed dialog that closes through its close button.
 * onCreate reads the "title" and "message" strings from the arguments, and initViews puts them
 * into the views. If no arguments are given, both stay null. onCreateView sizes the window from
 * integer resources and turns off dismissal by touching outside.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;

/**
 * Fragment for error/notification messages displayed to the user.
 */
public class IceMessageDialogFragment extends BaseIceDialogFragment {

    /**
     * Text for dialog.
     */
    private String message;

    /**
     * Title for dialog.
     */
    private String title;

    /**
     * TextView for message text.
     */
    private TextViewPlus messageView;
    
    /**
     * TextView for title text.
     */
    private TextViewPlus titleView;
    
    /**
     * ImageButton meant to close the dialog.
     */
    private ImageButton closeButton;
    
    @Override
    protected final void initViews() {
        // focus on root layout
        RelativeLayout rl = (RelativeLayout) ButterKnife.findById(dialogView, R.id.icemessagedialog);
        rl.requestFocus();
        
        ButterKnife.findById(this.dialogView, R.id.icemessagedialog_header).setBackgroundDrawable(themeUtils.getHeaderBackground(this.context));
        
        this.messageView = (TextViewPlus) ButterKnife.findById(this.dialogView, R.id.icemessagedialog_message);
        this.messageView.setText(this.message);
        
        this.titleView = (TextViewPlus) ButterKnife.findById(this.dialogView, R.id.icemessagedialog_title);
        this.titleView.setText(this.title);
        
        this.closeButton = (ImageButton) ButterKnife.findById(this.dialogView, R.id.icemessagedialog_close);
        this.closeButton.setImageDrawable(this.themeUtils.getCloseIcon(this.context));
        // The listener does nothing but dismiss the dialog.
        this.closeButton.setOnClickListener(new CloseButtonClickListener(this));
    }

    @Override
    protected final void loadLabels() {
        // labels are set in initViews
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no arguments are given, title and message stay null and the views are given null
        // text.
        if (getArguments() != null) {
            this.title = getArguments().getString("title");
            this.message = getArguments().getString("message");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.createView(inflater, R.layout.ice_message_dialog_fragment_layout);
        final WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // Width and height are stored as plain integers and treated as dp. For example, 300 at a
        // display density of 2.0 becomes 600 px, and the cast truncates any fraction.
        final int width = getActivity().getResources().getInteger(R.integer.ice_message_dialog_width);
        final int height = getActivity().getResources().getInteger(R.integer.ice_message_dialog_height);
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getActivity().getResources().getDisplayMetrics());
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity().getResources().getDisplayMetrics());
        // The 0.8 dim amount only takes effect together with the FLAG_DIM_BEHIND flag added below.
        lp.dimAmount = 0.8f;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touching outside no longer dismisses the dialog, so the close button is the touch path
        // for closing it.
        getDialog().setCanceledOnTouchOutside(false);
        // The same window attributes object is also applied to the dialog view as its layout
        // params.
        this.dialogView.setLayoutParams(lp);
        return this.dialogView;
    }

    static class CloseButtonClickListener implements android.view.View.OnClickListener {
		final IceMessageDialogFragment fragment;

		CloseButtonClickListener(IceMessageDialogFragment icemessagedialogfragment) {
			fragment = icemessagedialogfragment;
		}

		@Override
		public void onClick(View view) {
			fragment.dismiss();
		}
    }
}
