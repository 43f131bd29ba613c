package com.tornelia.icedroidplus.core.fragments;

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
 * Dialog that emails the shared content, with an optional comment, to an address the guest enters.
 * The content comes from the "content" argument.
 */
public class ShareDialogFragment extends BaseIceDialogFragment {

	private TextViewPlus emailHeaderLabel;
	private TextViewPlus commentHeaderLabel;
	private ButtonPlus sendButton;
	private ImageButton closeButton;
	
	EditTextPlus emailAddressField;
	EditTextPlus commentField;
	TextViewPlus emailErrorLabel;
	
	String content;
	
	@Override
	protected final void initViews()
	{
		RelativeLayout sharelayout = (RelativeLayout) this.dialogView.findViewById(R.id.sharedialog);
		// The layout takes focus first, so the email field gets focus only when the user selects
		// it, and that is when its listener hides the error label.
		sharelayout.requestFocus();
		final View header = this.dialogView.findViewById(R.id.sharedialog_header);
		header.setBackgroundDrawable(themeUtils.getHeaderBackground(this.context));
		
        //Email Address
		this.emailHeaderLabel = (TextViewPlus)this.dialogView.findViewById(R.id.sharedialog_emailaddressheader);
		this.emailErrorLabel = (TextViewPlus) this.dialogView.findViewById(R.id.sharedialog_emailaddresserror);
		this.emailAddressField = (EditTextPlus) this.dialogView.findViewById(R.id.sharedialog_emailaddress);
		emailAddressField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
		emailAddressField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
		emailAddressField.setOnFocusChangeListener(new ShareDialogFragment$1(this));
		
		//Comment
		
		this.commentField = (EditTextPlus) this.dialogView.findViewById(R.id.sharedialog_comment);
		this.commentField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(this.context));
		this.commentField.setHintTextColor(IceThemeUtils.getHintTextColor(this.context));
		
		this.commentHeaderLabel = (TextViewPlus)this.dialogView.findViewById(R.id.sharedialog_commentheader);
		
		//Send
		this.sendButton = (ButtonPlus)dialogView.findViewById(R.id.sharedialog_send);
		this.sendButton.setBackgroundDrawable(themeUtils.getButtonBackground(this.context));
		this.sendButton.setOnClickListener(new ShareDialogFragment$2(this));
		
		//Close
		this.closeButton = (ImageButton)this.dialogView.findViewById(R.id.sharedialog_close);
		this.closeButton.setImageDrawable(this.themeUtils.getCloseIcon(this.context));
		this.closeButton.setOnClickListener(new ShareDialogFragment$3(this));
	}
	
	@Override
	protected final void loadLabels()
	{
		this.emailHeaderLabel.setText(IceDescriptions.getDescription("share", "emailAddressLabel"));
		this.emailAddressField.setHint(IceDescriptions.getDescription("share", "emailAddressHintLabel"));
		this.commentField.setHint(IceDescriptions.getDescription("share", "commentHintLabel"));
		this.commentHeaderLabel.setText(IceDescriptions.getDescription("share", "commentLabel"));
		this.sendButton.setText(IceDescriptions.getDescription("share", "sendLabel"));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments, content stays null.
		if (getArguments() != null)
		{
			this.content = getArguments().getString("content");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.createView(inflater, R.layout.share_dialog_fragment_layout);
		
		//Setup screen size and dim background
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
	    Utility.isTablet(getActivity());
	    
	    int dialogWidth = getActivity().getResources().getInteger(R.integer.share_dialog_width);
	    int dialogHeight = getActivity().getResources().getInteger(R.integer.share_dialog_height);
	    
	    // The integer resources are in dp and are converted to pixels for this display; for
	    // example, 400 dp at density 2.0 gives 800 px.
	    params.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogWidth, getActivity().getResources().getDisplayMetrics() );
	    params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogHeight, getActivity().getResources().getDisplayMetrics() );
	    // This dim level applies only because FLAG_DIM_BEHIND is added below.
	    params.dimAmount = 0.8f;
	    getDialog().getWindow().setAttributes(params);
	    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    // Touches outside do not close the dialog; only the close button or a valid send dismisses
	    // it.
	    getDialog().setCanceledOnTouchOutside(false);
	    
	    this.dialogView.setLayoutParams(params);
	    
	    return this.dialogView;
	}
}
