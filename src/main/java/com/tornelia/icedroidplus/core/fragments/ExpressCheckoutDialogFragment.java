/*
 * Shows an order total in a dimmed, fixed-size dialog and collects an e-mail address that is
 * checked against a pattern before it is handed to a listener. onCreate reads the total from the
 * arguments, and initViews writes it into its label. initViews also starts a background request
 * whose answer decides whether an empty address is refused. loadLabels fills the localized texts
 * into the views that initViews looked up. onCreateView sizes the window and returns the inflated
 * view.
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

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.regex.Pattern;

public class ExpressCheckoutDialogFragment extends BaseIceDialogFragment {

	/**
	 * Receives the entered address on a valid submit; when the address is not required this can be
	 * an empty string.
	 */
	public interface OnSubmitExpressCheckoutListener {
		public void onSubmit(String emailAddress);
	}
	
	/**
	 * Display text taken from the "total" argument; it stays null when no arguments were given.
	 */
	private String total;
	private TextViewPlus totalLabel;
	private TextViewPlus descriptionLabel;
	private ButtonPlus submitButton;
	private ImageButton closeButton;
	
	/**
	 * Set directly by the caller; when null, a valid submit only dismisses the dialog.
	 */
	ExpressCheckoutDialogFragment.OnSubmitExpressCheckoutListener submitListener;
	private TextViewPlus emailAddressHeaderLabel;
	EditTextPlus emailAddressField;
	TextViewPlus emailAddressErrorLabel;	
	/**
	 * False until the background lookup succeeds with a body that Boolean.parseBoolean reads as
	 * true (only "true", in any case), so by default the address is optional.
	 */
	boolean emailRequired = false;
	
	@Override
	protected final void initViews() {
		RelativeLayout layout = (RelativeLayout)ButterKnife.findById(dialogView, R.id.expresscheckoutdialog);
		// Gives focus to the container.
		layout.requestFocus();
		
		ButterKnife.findById(dialogView, R.id.expresscheckoutdialog_header).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
		
		emailAddressHeaderLabel = (TextViewPlus)ButterKnife.findById(dialogView, R.id.expresscheckoutdialog_emailaddressheader);
		emailAddressErrorLabel = (TextViewPlus)ButterKnife.findById(dialogView, R.id.expresscheckoutdialog_emailaddresserror);
		
		emailAddressField = (EditTextPlus)ButterKnife.findById(dialogView, R.id.expresscheckoutdialog_emailaddress);
		emailAddressField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
		emailAddressField.setHintTextColor(IceThemeUtils.getHintTextColor(context));
		// Hides the last validation message as soon as the user returns to the field.
		emailAddressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					emailAddressErrorLabel.setVisibility(View.INVISIBLE);
				}				
			}
		});
		
		totalLabel = (TextViewPlus)ButterKnife.findById(dialogView, R.id.expresscheckoutdialog_total);
		totalLabel.setText(total);
		
		descriptionLabel = (TextViewPlus)ButterKnife.findById(dialogView, R.id.expresscheckoutdialog_description);
		
		submitButton = (ButtonPlus)ButterKnife.findById(dialogView, R.id.expresscheckoutdialog_submit);
		submitButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Two independent checks run, and both write to the same error label. An empty
				// field fails only when the address is required. A non-empty field must always
				// match the pattern, and the format message overwrites the required message when
				// both apply.
				boolean valid = true;
				
				if (emailRequired) {
					if (emailAddressField.getText() == null || emailAddressField.getText().toString().isEmpty()) {
						valid = false;
						emailAddressErrorLabel.setText(IceDescriptions.getDescription("expresscheckout", "validationRequiredLabel"));
						emailAddressErrorLabel.setVisibility(View.VISIBLE);		
					}
				}				
				
				if (emailAddressField.getText() != null && !emailAddressField.getText().toString().isEmpty()) {
					String emailPattern = "[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?";
					// matches() needs the whole text to fit the pattern, and CASE_INSENSITIVE lets
					// upper-case letters through the a-z classes.
					if (!Pattern.compile(emailPattern, Pattern.CASE_INSENSITIVE).matcher(emailAddressField.getText()).matches()) {
						valid = false;
						emailAddressErrorLabel.setText(IceDescriptions.getDescription("expresscheckout", "validationInvalidLabel"));
						emailAddressErrorLabel.setVisibility(View.VISIBLE);
					}
				}
				
				// The listener runs before dismiss, and an invalid entry leaves the dialog open
				// with the error showing.
				if (valid) {
					if (submitListener != null) {
						submitListener.onSubmit(emailAddressField.getText().toString());
					}
					ExpressCheckoutDialogFragment.this.dismiss();	
				}
			}
		});
		
		closeButton = (ImageButton)ButterKnife.findById(dialogView, R.id.expresscheckoutdialog_close);
		closeButton.setImageDrawable(themeUtils.getCloseIcon(context));
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes without calling the listener.
				ExpressCheckoutDialogFragment.this.dismiss();				
			}
		});
		
		// Fetch in the background whether the server requires an e-mail address
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The request is posted to GetSettingValueByKey on a separate thread so it does
				// not block the UI thread. When the response is not a success, emailRequired keeps
				// its previous value.
				JSONBuilder jsonBuilder = new JSONBuilder();
				jsonBuilder.put("key", "EXPRESS_CHECKOUT_REQUIRE_EMAILFLAG");
				ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSSystemFunction.asmx/GetSettingValueByKey", jsonBuilder.toString());
				if (response.isSuccess()) {
					emailRequired = Boolean.parseBoolean(response.body);
				}				
			}
		}).start();		
	}

	@Override
	protected final void loadLabels() {
		emailAddressHeaderLabel.setText(IceDescriptions.getDescription("expresscheckout", "emailAddressLabel"));
		emailAddressField.setHint(IceDescriptions.getDescription("expresscheckout", "emailAddressHintLabel"));
		descriptionLabel.setText(IceDescriptions.getDescription("expresscheckout", "descriptionText"));
		submitButton.setText(IceDescriptions.getDescription("expresscheckout", "submitLabel"));	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments the total stays null, and the total label is then given null text.
		if (getArguments() != null) {
			total = getArguments().getString("total");			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.createView(inflater, R.layout.express_checkout_dialog_fragment_layout);
		
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		float width;
		float height;
		
		// Width and height are integer resources in dp, converted to pixels below. For example,
		// 400 dp at a density of 2.0 gives 800 px.
		if (Utility.isTablet(getActivity())) {
			width = getActivity().getResources().getInteger(R.integer.express_checkout_dialog_width);
			height = getActivity().getResources().getInteger(R.integer.express_checkout_dialog_height);			
		} else {
			width = getActivity().getResources().getInteger(R.integer.express_checkout_dialog_width);
			height = getActivity().getResources().getInteger(R.integer.express_checkout_dialog_height);
		}

		params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,	getActivity().getResources().getDisplayMetrics());
		params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity().getResources().getDisplayMetrics());
		// With FLAG_DIM_BEHIND, a dimAmount of 0.8 darkens the screen behind the dialog strongly,
		// and touches outside it do not cancel it.
		params.dimAmount = 0.8F;
		getDialog().getWindow().setAttributes(params);
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getDialog().setCanceledOnTouchOutside(false);
		
		// The root view gets the same pixel size as the window.
		dialogView.setLayoutParams(params);
		
		return dialogView;
	}	
}
