/*
 * Shows the store's terms and conditions in a dialog, taking the title and text from the store
 * info held statically by StoreIceActivity. initViews themes the header, adds a back button on
 * tablets and fills both text views, while onCreateView sizes the window: dp resources on tablets,
 * the full screen on phones. loadLabels is empty because all shown text comes from storeInfo.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

public class TermsAndConditionsDialogFragment extends BaseIceDialogFragment {

	private TextViewPlus titleView;
	private TextViewPlus descriptionView;

	/**
	 * Assigned and shown only on tablets; stays null on phones.
	 */
	private ImageButton backButton;

	public TermsAndConditionsDialogFragment() {
	}

	@Override
	protected final void loadLabels() {
	}

	@Override
	protected final void initViews() {

		this.dialogView.findViewById(R.id.storetermsdialog_header).setBackgroundDrawable(this.themeUtils.getHeaderBackground(this.context));

		// On tablets the back button is made visible and dismisses the dialog; on phones it keeps
		// whatever visibility the layout gives it.
		if (Utility.isTablet(this.getActivity())) {
			this.backButton = (ImageButton) this.dialogView.findViewById(R.id.storetermsdialog_back);
			this.backButton.setImageDrawable(IceThemeUtils.getBackButtonDrawable(this.context));
			this.backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TermsAndConditionsDialogFragment.this.dismiss();
				}
			});
			this.backButton.setVisibility(View.VISIBLE);
		}

		this.titleView = (TextViewPlus) this.dialogView.findViewById(R.id.storetermsdialog_title);
		// Reads StoreIceActivity.storeInfo, which must already be set when this dialog opens,
		// otherwise this line throws NullPointerException.
		this.titleView.setText(StoreIceActivity.storeInfo.policyTitle);

		this.descriptionView = (TextViewPlus) this.dialogView.findViewById(R.id.storetermsdialog_description);
		this.descriptionView.setText(StoreIceActivity.storeInfo.policyDesc);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.createView(inflater, R.layout.store_terms_and_conditions_dialog_fragment_layout);

		LayoutParams params = this.getDialog().getWindow().getAttributes();

		// Converts the form_dialog_width and form_dialog_height integers from dp to pixels, e.g.
		// 600 dp at density 1.5 gives 900 pixels.
		if (Utility.isTablet(getActivity())) {
			int formDialogWidth = getActivity().getResources().getInteger(R.integer.form_dialog_width);
			int formDialogHeight = getActivity().getResources().getInteger(R.integer.form_dialog_height);
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, formDialogWidth, getActivity().getResources().getDisplayMetrics());
			params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, formDialogHeight, getActivity().getResources().getDisplayMetrics());
			params.dimAmount = 0.8f;
		} else {
			// Phones fill the screen; COMPLEX_UNIT_PX makes applyDimension return these pixel
			// counts as given.
			int formDialogWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
			int formDialogHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, formDialogWidth, getActivity().getResources().getDisplayMetrics());
			params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, formDialogHeight, getActivity().getResources().getDisplayMetrics());
			params.dimAmount = 0.8f;
		}

		// Applies the size, dims the activity behind at 0.8, and keeps touches outside the dialog
		// from cancelling it, leaving the back button or system back as the way out on tablets.
		this.getDialog().getWindow().setAttributes(params);
		this.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.getDialog().setCanceledOnTouchOutside(false);

		this.dialogView.setLayoutParams(params);
		return this.dialogView;
	}
}
