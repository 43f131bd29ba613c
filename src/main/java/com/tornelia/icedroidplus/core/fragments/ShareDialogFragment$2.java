package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.util.regex.Pattern;

class ShareDialogFragment$2 implements View.OnClickListener {
	
	final ShareDialogFragment fragment;
	
	ShareDialogFragment$2(ShareDialogFragment fragment) {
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
			
			// With a comment, the body is the comment, two HTML line breaks, then the content;
			// without one, it is the content alone.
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
			
			final String url = GlobalSettings.getInstance().icsUrlNormalized
					+ "WSGuestUser.asmx/sendEmail";
			
			// The post runs on its own thread and the dialog closes at once, without waiting for a
			// result.
			Thread t = new Thread(new ShareDialogFragment$2$1(this, body, url));
			
			t.start();
			
			this.fragment.dismiss();
		}
	}
}
