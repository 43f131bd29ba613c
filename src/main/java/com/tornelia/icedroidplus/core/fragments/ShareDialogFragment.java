/*
 * Shows a dialog that lets a guest email shared content to an address, with an optional comment.
 * onCreate takes the content from the "content" argument. onCreateView inflates and sizes the
 * dialog, initViews themes the views and attaches listeners, and loadLabels fills in localized
 * text. On send, the address is checked for presence and then format. When it is valid, the
 * comment and content are joined into a body, posted as JSON to the sendEmail endpoint on a new
 * thread, and the dialog closes at once without waiting for the post.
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

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.regex.Pattern;

public class ShareDialogFragment extends BaseIceDialogFragment {

	private TextViewPlus emailHeaderLabel;
	private TextViewPlus commentHeaderLabel;
	private ButtonPlus sendButton;
	private ImageButton closeButton;
	
	/**
	 * Package-private so the nested listeners and the send task can reach these fields directly.
	 */
	EditTextPlus emailAddressField;
	EditTextPlus commentField;
	TextViewPlus emailErrorLabel;
	
	/**
	 * Stays null when the dialog is created without arguments.
	 */
	String content;
	
	@Override
	protected final void initViews()
	{
		RelativeLayout sharelayout = (RelativeLayout) this.dialogView.findViewById(R.id.sharedialog);
		sharelayout.requestFocus();
		final View header = this.dialogView.findViewById(R.id.sharedialog_header);
		header.setBackgroundDrawable(themeUtils.getHeaderBackground(this.context));
		
        //Email Address
		this.emailHeaderLabel = (TextViewPlus)this.dialogView.findViewById(R.id.sharedialog_emailaddressheader);
		this.emailErrorLabel = (TextViewPlus) this.dialogView.findViewById(R.id.sharedialog_emailaddresserror);
		this.emailAddressField = (EditTextPlus) this.dialogView.findViewById(R.id.sharedialog_emailaddress);
		emailAddressField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
		emailAddressField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
		// Focusing the field hides any validation error left by the last send attempt.
		emailAddressField.setOnFocusChangeListener(new EmailFieldFocusListener(this));
		
		//Comment
		
		this.commentField = (EditTextPlus) this.dialogView.findViewById(R.id.sharedialog_comment);
		this.commentField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(this.context));
		this.commentField.setHintTextColor(IceThemeUtils.getHintTextColor(this.context));
		
		this.commentHeaderLabel = (TextViewPlus)this.dialogView.findViewById(R.id.sharedialog_commentheader);
		
		//Send
		this.sendButton = (ButtonPlus)dialogView.findViewById(R.id.sharedialog_send);
		this.sendButton.setBackgroundDrawable(themeUtils.getButtonBackground(this.context));
		this.sendButton.setOnClickListener(new SendButtonClickListener(this));
		
		//Close
		this.closeButton = (ImageButton)this.dialogView.findViewById(R.id.sharedialog_close);
		this.closeButton.setImageDrawable(this.themeUtils.getCloseIcon(this.context));
		this.closeButton.setOnClickListener(new CloseButtonClickListener(this));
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
		
		if (getArguments() != null)
		{
			this.content = getArguments().getString("content");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Has to come first, because everything below works on dialogView.
		super.createView(inflater, R.layout.share_dialog_fragment_layout);
		
		//Setup screen size and dim background
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
	    Utility.isTablet(getActivity());
	    
	    int dialogWidth = getActivity().getResources().getInteger(R.integer.share_dialog_width);
	    int dialogHeight = getActivity().getResources().getInteger(R.integer.share_dialog_height);
	    
	    // The width and height integers are dp values converted to pixels for this display; for
	    // example, 400 dp at density 2.0 gives 800 px.
	    params.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogWidth, getActivity().getResources().getDisplayMetrics() );
	    params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogHeight, getActivity().getResources().getDisplayMetrics() );
	    // Dims the activity behind to 80% and stops an outside tap from closing the dialog.
	    params.dimAmount = 0.8f;
	    getDialog().getWindow().setAttributes(params);
	    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    getDialog().setCanceledOnTouchOutside(false);
	    
	    this.dialogView.setLayoutParams(params);
	    
	    return this.dialogView;
	}

	static class EmailFieldFocusListener implements View.OnFocusChangeListener {
	
		final ShareDialogFragment fragment;
	
		EmailFieldFocusListener(ShareDialogFragment fragment) {
			this.fragment = fragment;
		}
	
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus)
			{
				fragment.emailErrorLabel.setVisibility(View.INVISIBLE);
			}
		}
	}

	static class SendButtonClickListener implements View.OnClickListener {
	
		final ShareDialogFragment fragment;
	
		SendButtonClickListener(ShareDialogFragment fragment) {
			this.fragment = fragment;
		}
	
		@Override
		public void onClick(View arg0) {
			boolean valid = true;
		
			//Validate the email address.
			if ((this.fragment.emailAddressField.getText() == null) || (this.fragment.emailAddressField.getText().toString().isEmpty()))
			{
				valid = false;
			
				this.fragment.emailErrorLabel.setText(IceDescriptions.getDescription("share", "validationRequiredLabel"));
				this.fragment.emailErrorLabel.setVisibility(View.VISIBLE);
			}
			else if (!Pattern.matches("(?i)[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?" , this.fragment.emailAddressField.getText()))
			{
				valid = false;
			
				this.fragment.emailErrorLabel.setText(IceDescriptions.getDescription("share", "validationInvalidLabel"));
				this.fragment.emailErrorLabel.setVisibility(View.VISIBLE);
			}
		
			if (valid)
			{
				String body = "";
			
				// With a comment, the body is the comment, two HTML line breaks and then the
				// content; without one, it is the content alone.
				if ((this.fragment.commentField.getText() != null) && (!this.fragment.commentField.getText().toString().isEmpty()))
				{
					body += this.fragment.commentField.getText().toString();
					body += "<br><br>";
					body += this.fragment.content;
				}
				else
				{
					body = this.fragment.content;
				}
			
				// The endpoint is the sendEmail method under the normalized base URL from
				// GlobalSettings.
				final String url = GlobalSettings.getInstance().icsUrlNormalized
						+ "WSGuestUser.asmx/sendEmail";
			
				// The post runs on a new thread so the network call stays off the UI thread, and
				// the dialog is dismissed right after starting it.
				Thread t = new Thread(new SendEmailTask(this, body, url));
			
				t.start();
			
				this.fragment.dismiss();
			}
		}
	}

	/**
	 * Builds the JSON payload only when run, reading the address from the email field at that
	 * moment and taking the subject from the guest's name in GuestUserInfo.
	 */
	static class SendEmailTask implements Runnable {
	
		final SendButtonClickListener listener;
		final String body;
		final String url;
	
		SendEmailTask(SendButtonClickListener listener, String body, String url) {
			this.listener = listener;
			this.body = body;
			this.url = url;
		}
	
		@Override
		public void run() {
			JSONBuilder b = new JSONBuilder();
			b.put("emailaddress", this.listener.fragment.emailAddressField.getText().toString());
			b.put("subject", GuestUserInfo.getInstance().guestName + " has shared content with you!");
			b.put("body", body);
		
			Utility.postJson(url, b.toString());
		}
	}

	static class CloseButtonClickListener implements View.OnClickListener {
	
		final ShareDialogFragment fragment;
	
		CloseButtonClickListener(ShareDialogFragment fragment) {
			this.fragment = fragment;
		}
	
		@Override
		public void onClick(View arg0) {
			// Closes the dialog without validating or sending anything.
			fragment.dismiss();
		}
	}
}
