package com.tornelia.icedroidplus.core.fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.AdvertisingInfo;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.net.URL;

/**
 * Shows one announcement from AdvertisingInfo at a time, with paging when there is more than one
 * item. currentIndex must stay a valid index into AdvertisingInfo.getInstance().items, because
 * every view update and report reads the item through it.
 */
public class AnnouncementDetailDialogFragment extends BaseIceDialogFragment {
	
    private ImageView imageView;
	private TextViewPlus titleView;
	private TextViewPlus subtitleView;
	private ButtonPlus moreButton;
	private Button closeButton;
	Button backButton;
	Button forwardButton;
	int currentIndex = 0;
	float slideDistance = 0;
	
	float touchDownX =0;
	View contentView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// createView calls initViews, which calls showAdvertisement. currentIndex must therefore
		// be set, in onCreate, before this line runs.
		super.createView(inflater, R.layout.announcement_details_dialog_fragment_layout);

		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.dimAmount=0.9f;
		getDialog().getWindow().setAttributes(params);
		getDialog().getWindow().addFlags(2);
		// Touches outside the dialog do not dismiss it.
		getDialog().setCanceledOnTouchOutside(false);
		dialogView.setLayoutParams(params);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialogView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, or without the key, the dialog opens at index 0. An index outside the
		// list fails in showAdvertisement.
		if(getArguments() != null)
		{
			currentIndex = getArguments().getInt("announcementIndex");
		}

	}

	/**
	 * Fills the views from the item at currentIndex, takes one from its perUser count and reports
	 * a view on a background thread. Every call counts as one impression, including the call made
	 * again by onConfigurationChanged through initViews.
	 */
	final void showAdvertisement() {
		// fullImage and linkUrl are read with isEmpty directly, so both must be non-null for every
		// item.
		if(!AdvertisingInfo.getInstance().items.get(currentIndex).fullImage.isEmpty()) {
			final String imageUrl = Utility.isBlank(AdvertisingInfo.getInstance().items.get(currentIndex).fullImage) ? null : AdvertisingInfo.getInstance().items.get(currentIndex).fullImage;
			IceImageManager.getInstance().display(getActivity(), imageUrl, imageView);
			imageView.setVisibility(View.VISIBLE);
		}
		else
		{
			imageView.setVisibility(ImageView.GONE);
		}
		
		if(!AdvertisingInfo.getInstance().items.get(currentIndex).linkUrl.isEmpty())
		{
			try {
				// only checks that the link is a well-formed URL
				URL url = new URL(AdvertisingInfo.getInstance().items.get(currentIndex).linkUrl);
				// Any exception from parsing or opening hides the button and logs the item name.
				url.openConnection();
				moreButton.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				Log.w("AnnouncementDetailDialogFragment", "Announcement " + AdvertisingInfo.getInstance().items.get(currentIndex).advertisingName + " url is invalid");
				moreButton.setVisibility(View.GONE);
			}
		}
		else
		{
			moreButton.setVisibility(View.GONE);
		}
		
		titleView.setText(AdvertisingInfo.getInstance().items.get(currentIndex).title);
		subtitleView.setText(AdvertisingInfo.getInstance().items.get(currentIndex).subTitle);
		// The paging loops skip an item once perUser is no longer above 0, unless its
		// allImpressions is set.
		AdvertisingInfo.getInstance().items.get(currentIndex).perUser--;

		// reports the impression in the background
		new Thread(new AnnouncementDetailDialogFragment$6(this)).start();
	}
	
	@Override
	protected void initViews() {
		imageView = (ImageView) ButterKnife.findById(dialogView, R.id.announcementdetails_image);
		titleView = (TextViewPlus) ButterKnife.findById(dialogView, R.id.announcementdetails_title);
		subtitleView = (TextViewPlus) ButterKnife.findById(dialogView, R.id.announcementdetails_subtitle);
		
		moreButton = (ButtonPlus)ButterKnife.findById(dialogView, R.id.announcementdetails_more);
		moreButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
		moreButton.setOnClickListener(new AnnouncementDetailDialogFragment$1(this));

        // Must stay after the image, title, subtitle and moreButton lookups, because
        // showAdvertisement writes to all four.
        showAdvertisement();

		backButton = (Button) ButterKnife.findById(dialogView, R.id.announcementdetails_back);
		backButton.setOnClickListener(new AnnouncementDetailDialogFragment$2(this));

		forwardButton = (Button) ButterKnife.findById(dialogView, R.id.announcementdetails_forward);
		forwardButton.setOnClickListener(new AnnouncementDetailDialogFragment$3(this));


        closeButton = (Button) ButterKnife.findById(dialogView, R.id.announcementdetails_close);
        closeButton.setOnClickListener(new AnnouncementDetailDialogFragment$4(this));

		contentView = (View)ButterKnife.findById(dialogView, R.id.announcementdetails_content);

		contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// With one item there is nothing to page to, so no swipe listener is attached and the
		// arrows are hidden.
		if(AdvertisingInfo.getInstance().items.size() > 1)
		{
			contentView.setOnTouchListener(new AnnouncementDetailDialogFragment$5(this));
		}
		else
		{
			backButton.setVisibility(View.GONE);
			forwardButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		((ViewGroup)getView()).removeAllViewsInLayout();
		dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.announcement_details_dialog_fragment_layout, (ViewGroup)getView());
		initViews();
		loadLabels();
	}
	
	@Override
	protected void loadLabels() {
		// Also runs whenever descriptions reload, so moreButton must already be bound.
		moreButton.setText(IceDescriptions.getDescription("announcements", "moreLabel"));
	}
}
