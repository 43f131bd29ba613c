/*
 * Shows one announcement from the shared AdvertisingInfo item list in a full-screen dialog. The
 * user can step backward or forward through the items with buttons or a horizontal swipe, and can
 * open the item's link. Each display and each link access is reported to a web service on a new
 * thread. All nested listeners and tasks share the fragment's currentIndex, which onCreate seeds
 * from the arguments before onCreateView runs initViews and shows the first item. Each display
 * lowers the item's perUser count, and stepping skips items that have neither allImpressions nor a
 * positive perUser.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.BrowserIceActivity;
import com.tornelia.icedroidplus.core.domain.AdvertisingInfo;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.XMLBuilder;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;

import java.net.URL;

/**
 * The nested listener, animator and task classes are static and reach this fragment's views and
 * currentIndex only through the fragment reference they are given.
 */
public class AnnouncementDetailDialogFragment extends BaseIceDialogFragment {
	
    private ImageView imageView;
	private TextViewPlus titleView;
	private TextViewPlus subtitleView;
	private ButtonPlus moreButton;
	private Button closeButton;
	Button backButton;
	Button forwardButton;
	/**
	 * Index into AdvertisingInfo items. The report tasks read it when they run on their thread,
	 * not when they are created.
	 */
	int currentIndex = 0;
	/**
	 * Set to the screen width at each button click or touch start. A quarter of it is the swipe
	 * threshold, and the whole width is the slide-out distance.
	 */
	float slideDistance = 0;
	
	/**
	 * Raw screen X where the current touch started. Later move and release events are measured
	 * against it.
	 */
	float touchDownX =0;
	View contentView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// createView calls initViews, which displays the item at currentIndex. So currentIndex
		// must already be set by onCreate.
		super.createView(inflater, R.layout.announcement_details_dialog_fragment_layout);

		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		// Dims whatever lies behind the dialog heavily.
		params.dimAmount=0.9f;
		getDialog().getWindow().setAttributes(params);
		getDialog().getWindow().addFlags(2);
		// A tap outside the dialog does not close it, so that a swipe ending outside the content
		// cannot dismiss it by accident.
		getDialog().setCanceledOnTouchOutside(false);
		dialogView.setLayoutParams(params);
		// A transparent window background leaves only the inflated layout visible over the dimmed
		// screen.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialogView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(getArguments() != null)
		{
			// A missing key yields 0, so the dialog starts at the first item.
			currentIndex = getArguments().getInt("announcementIndex");
		}

	}

	/**
	 * Fills the views from the item at currentIndex, decrements its perUser and starts a view
	 * report. It runs on every display, including the first one, each step and each configuration
	 * change.
	 */
	final void showAdvertisement() {
		if(!AdvertisingInfo.getInstance().items.get(currentIndex).fullImage.isEmpty()) {
			// A value that is not empty but blank, such as " ", passes the check above and is
			// turned into null here.
			final String imageUrl = Utility.isBlank(AdvertisingInfo.getInstance().items.get(currentIndex).fullImage) ? null : AdvertisingInfo.getInstance().items.get(currentIndex).fullImage;
			IceImageManager.getInstance().display(getActivity(), imageUrl, imageView);
			imageView.setVisibility(View.VISIBLE);
		}
		else
		{
			imageView.setVisibility(ImageView.GONE);
		}
		
		// The more button appears only when the link is non-empty and the try block completes. On
		// any exception it is hidden.
		if(!AdvertisingInfo.getInstance().items.get(currentIndex).linkUrl.isEmpty())
		{
			try {
				// only checks that the link is a well-formed URL
				URL url = new URL(AdvertisingInfo.getInstance().items.get(currentIndex).linkUrl);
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
		// The stepping listeners read this count to decide which items can still be shown. Items
		// with allImpressions are shown regardless of it.
		AdvertisingInfo.getInstance().items.get(currentIndex).perUser--;

		// reports the impression in the background
		new Thread(new AdvertisingViewReportTask(this)).start();
	}
	
	@Override
	protected void initViews() {
		// All lookups go through dialogView, which onConfigurationChanged replaces before it calls
		// this method again.
		imageView = (ImageView) ButterKnife.findById(dialogView, R.id.announcementdetails_image);
		titleView = (TextViewPlus) ButterKnife.findById(dialogView, R.id.announcementdetails_title);
		subtitleView = (TextViewPlus) ButterKnife.findById(dialogView, R.id.announcementdetails_subtitle);
		
		moreButton = (ButtonPlus)ButterKnife.findById(dialogView, R.id.announcementdetails_more);
		moreButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
		moreButton.setOnClickListener(new MoreButtonClickListener(this));

        // Must stay after the four lookups above, because showAdvertisement uses those fields. The
        // buttons below are not needed yet.
        showAdvertisement();

		backButton = (Button) ButterKnife.findById(dialogView, R.id.announcementdetails_back);
		backButton.setOnClickListener(new BackButtonClickListener(this));

		forwardButton = (Button) ButterKnife.findById(dialogView, R.id.announcementdetails_forward);
		forwardButton.setOnClickListener(new ForwardButtonClickListener(this));


        closeButton = (Button) ButterKnife.findById(dialogView, R.id.announcementdetails_close);
        closeButton.setOnClickListener(new CloseButtonClickListener(this));

		contentView = (View)ButterKnife.findById(dialogView, R.id.announcementdetails_content);

		// A hardware layer keeps the x and alpha animations on this view smooth.
		contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// With a single item there is nothing to step to, so swiping is not attached and both
		// navigation buttons are hidden. With two or more items, both stay visible.
		if(AdvertisingInfo.getInstance().items.size() > 1)
		{
			contentView.setOnTouchListener(new SwipeTouchListener(this));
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
		// The base class calls this again on the UI thread whenever descriptions finish loading.
		moreButton.setText(IceDescriptions.getDescription("announcements", "moreLabel"));
	}

	/**
	 * On tablets the link opens in BrowserIceActivity through the "url" extra. Otherwise an
	 * ACTION_VIEW intent hands it to whatever app handles the URI.
	 */
	static final class MoreButtonClickListener implements View.OnClickListener {

       MoreButtonClickListener(AnnouncementDetailDialogFragment announcementdetaildialogfragment) {
           fragment = announcementdetaildialogfragment;
       }

       @Override
       public void onClick(View v) {
			if (Utility.isTablet(fragment.getActivity()))
			{
				Intent i = new Intent(fragment.getActivity(), BrowserIceActivity.class);
				i.putExtra("url", AdvertisingInfo.getInstance().items.get(fragment.currentIndex).linkUrl);
				fragment.getActivity().startActivity(i);
			}
			else
			{
				Uri uri = Uri.parse(AdvertisingInfo.getInstance().items.get(fragment.currentIndex).linkUrl);
				IceLogger.debug("AnnouncementDetailDialogFragment", "navigating to: " + AdvertisingInfo.getInstance().items.get(fragment.currentIndex).linkUrl);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				fragment.getActivity().startActivity(i);
			}

			// The access report runs after the activity start has been requested, on its own
			// thread.
			new Thread(new AdvertisingAccessReportTask(this)).start();
       }
	
		final AnnouncementDetailDialogFragment fragment;
	}

	/**
	 * Posts the item's id and name, the guest id and the language id as XML. The target is
	 * icsUrlNormalized followed by "WSAdvertisingService.asmx/SaveAdvertisingAccess".
	 */
	static final class AdvertisingAccessReportTask implements Runnable {
    
        AdvertisingAccessReportTask(MoreButtonClickListener moreButtonClickListener) {
            clickListener = moreButtonClickListener;
        }

		@Override
		public final void run() {
           XMLBuilder xmlBuilder = new XMLBuilder();
           xmlBuilder.appendElement("advertisingId", AdvertisingInfo.getInstance().items.get(clickListener.fragment.currentIndex).advertisingId);
           xmlBuilder.appendElement("advertisingName", AdvertisingInfo.getInstance().items.get(clickListener.fragment.currentIndex).advertisingName);
           xmlBuilder.appendElement("GuestId", GuestUserInfo.getInstance().guestUserId);
           xmlBuilder.appendElement("LanguageId", PropertyLanguage.getInstance().getCurrentId(clickListener.fragment.context));
           // The endpoint is simply appended, so icsUrlNormalized must already end in a separator.
           Utility.postXmlParsed((new StringBuilder()).append(GlobalSettings.getInstance().icsUrlNormalized).append("WSAdvertisingService.asmx").append("/").append("SaveAdvertisingAccess").toString(), xmlBuilder.toString());
		
		}

        final MoreButtonClickListener clickListener;

	}

	static final class BackButtonClickListener implements View.OnClickListener {
        BackButtonClickListener(AnnouncementDetailDialogFragment announcementdetaildialogfragment) {
            fragment = announcementdetaildialogfragment;
        }

        @Override
        public final void onClick(View view) {
            // Both animate() calls configure the view's single property animator. The slide right
            // by one screen width and the fade to 0 therefore run together for 250 ms, and the
            // step happens in the listener when they end.
            fragment.slideDistance = Utility.getScreenWidth(fragment.context);
            fragment.contentView.animate().x(fragment.slideDistance).setDuration(250L);
            fragment.contentView.animate().alpha(0.0F).setDuration(250L).setListener(new StepBackAnimatorListener(this));
        }
    
        final AnnouncementDetailDialogFragment fragment;
	}

	/**
	 * Runs once the slide-out finishes. It moves currentIndex backward to the nearest item that
	 * can still be shown and then brings the content back into place.
	 */
	static final class StepBackAnimatorListener extends SimpleAnimatorListener {

        final BackButtonClickListener clickListener;

        StepBackAnimatorListener(BackButtonClickListener backButtonClickListener) {
            this.clickListener = backButtonClickListener;
        }

        @Override // com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener, android.animation.Animator.AnimatorListener
        public void onAnimationEnd(Animator animation) {
            // step back to the previous announcement that may still be shown
            int steps = 0;
            do {
                AnnouncementDetailDialogFragment announcementDetailDialogFragment = this.clickListener.fragment;
                // Steps backwards and wraps around: with 3 items the index goes 0 → 2 → 1. If no
                // item has allImpressions set or perUser above 0, the loop stops after one full
                // round, back at the starting index.
                announcementDetailDialogFragment.currentIndex = announcementDetailDialogFragment.currentIndex == 0 ? AdvertisingInfo.getInstance().items.size() - 1 : this.clickListener.fragment.currentIndex - 1;
            } while (!AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).allImpressions && !(AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).perUser > 0) && ++steps < AdvertisingInfo.getInstance().items.size());
            // After a full fruitless round nothing new is displayed, and the old content simply
            // fades back in.
            if (AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).allImpressions || AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).perUser > 0) {
                this.clickListener.fragment.showAdvertisement();
            }
            // The view is slid off-screen, so it is snapped back to x 0 before fading in.
            this.clickListener.fragment.contentView.setX(0.0f);
            // Clearing the listener keeps the fade-in from triggering another step when it ends.
            this.clickListener.fragment.contentView.animate().alpha(1.0f).setListener(null);
        }
	}

	static final class ForwardButtonClickListener implements View.OnClickListener {
        ForwardButtonClickListener(AnnouncementDetailDialogFragment announcementdetaildialogfragment) {
            fragment = announcementdetaildialogfragment;
        }

        @Override
        public final void onClick(View view) {
            fragment.slideDistance = Utility.getScreenWidth(fragment.context);
            // Mirrors the back button but slides left. A negative distance moves the content off
            // the left edge.
            fragment.contentView.animate().x(fragment.slideDistance * -1.0F).setDuration(250L);
            fragment.contentView.animate().alpha(0.0F).setDuration(250L).setListener(new StepForwardAnimatorListener(this));
        }
    
        final AnnouncementDetailDialogFragment fragment;
	}

	/**
	 * Same as the back step, but it advances the index and uses a countdown of the item count to
	 * stop after one round.
	 */
	static final class StepForwardAnimatorListener extends SimpleAnimatorListener {

        final ForwardButtonClickListener clickListener;

        StepForwardAnimatorListener(ForwardButtonClickListener forwardButtonClickListener) {
            this.clickListener = forwardButtonClickListener;
        }

        @Override // com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener, android.animation.Animator.AnimatorListener
        public void onAnimationEnd(Animator animation) {
            // step forward to the next announcement that may still be shown
            int remaining = AdvertisingInfo.getInstance().items.size();
            do {
                AnnouncementDetailDialogFragment announcementDetailDialogFragment = this.clickListener.fragment;
                // Steps forward and wraps around: with 3 items the index goes 2 → 0 → 1. The same rule
                // applies as going back: the loop stops once every item has been tried.
                announcementDetailDialogFragment.currentIndex = announcementDetailDialogFragment.currentIndex == AdvertisingInfo.getInstance().items.size() - 1 ? 0 : this.clickListener.fragment.currentIndex + 1;
            } while (--remaining > 0 && !AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).allImpressions && !(AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).perUser > 0));
            if (AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).allImpressions || AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).perUser > 0) {
                this.clickListener.fragment.showAdvertisement();
            }
            this.clickListener.fragment.contentView.setX(0.0f);
            this.clickListener.fragment.contentView.animate().alpha(1.0f).setListener(null);
        }
	}

	static final class CloseButtonClickListener implements View.OnClickListener {
        CloseButtonClickListener(AnnouncementDetailDialogFragment announcementdetaildialogfragment) {
            fragment = announcementdetaildialogfragment;
        }

        @Override
        public final void onClick(View view) {
            // Dismissing triggers the base onDismiss, which notifies the dismiss listener and
            // unregisters the descriptions listener.
            fragment.dismiss();
        }
    
        final AnnouncementDetailDialogFragment fragment;
	}

	/**
	 * The content follows the finger while dragging. On release, the drag length decides between
	 * stepping through a button click and springing back.
	 */
	static final class SwipeTouchListener implements View.OnTouchListener {
        SwipeTouchListener(AnnouncementDetailDialogFragment announcementdetaildialogfragment) {
            fragment = announcementdetaildialogfragment;
        }

        @Override
        public final boolean onTouch(View view, MotionEvent motionevent) {
            // The mask keeps only the action code, without the pointer index bits.
            switch (motionevent.getAction() & 0xff) {
                case 0:
                    // The width is refreshed at every touch start, so the threshold follows the
                    // current screen.
                    fragment.slideDistance = Utility.getScreenWidth(fragment.context);
                    fragment.touchDownX = motionevent.getRawX();
                    break;
                case 1:
                    // a swipe longer than a quarter of the screen changes the announcement
                    float deltaX = motionevent.getRawX() - fragment.touchDownX;
                    // Example: on a 1080 px screen the threshold is 270. A release at +300 clicks
                    // back, at −300 clicks forward, and at +100 animates the content back to 0.
                    if (Math.abs(deltaX) > fragment.slideDistance / 4F)
                        if (deltaX > 0.0F)
                            fragment.backButton.performClick();
                        else
                            fragment.forwardButton.performClick();
                    else
                        fragment.contentView.animate().x(0.0F);
                    break;
                case 2:
                    // Moves the content by the drag offset so it tracks the finger.
                    float offsetX = motionevent.getRawX() - fragment.touchDownX;
                    fragment.contentView.setX(offsetX);
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this listener.
            return true;
        }
	
		final AnnouncementDetailDialogFragment fragment;
	}

	/**
	 * Posts one impression, with AdImpression set to 1, for the current item. The id and name are
	 * nested in AdvertisingInfo/Advertising and sent to SaveAdvertisingView.
	 */
	static class AdvertisingViewReportTask implements Runnable {
	
		 AdvertisingViewReportTask(AnnouncementDetailDialogFragment announcementdetaildialogfragment) {
           fragment = announcementdetaildialogfragment;
       }

		@Override
		public void run() {
			XMLBuilder xmlBuilder = new XMLBuilder();
			xmlBuilder.appendElement("GuestId", GuestUserInfo.getInstance().guestUserId);
			// The fragment's context is read on the worker thread.
			xmlBuilder.appendElement("LanguageId", PropertyLanguage.getInstance().getCurrentId(fragment.context));
			xmlBuilder.appendStartTag("AdvertisingInfo").appendStartTag("Advertising");
			xmlBuilder.appendElement("AdvertisingId", AdvertisingInfo.getInstance().items.get(fragment.currentIndex).advertisingId);
			xmlBuilder.appendElement("AdvertisingName", AdvertisingInfo.getInstance().items.get(fragment.currentIndex).advertisingName);
			xmlBuilder.appendElement("AdImpression", "1");
			xmlBuilder.appendEndTag("Advertising").appendEndTag("AdvertisingInfo");
			Utility.postXmlParsed(GlobalSettings.getInstance().icsUrlNormalized + "WSAdvertisingService.asmx/SaveAdvertisingView", xmlBuilder.toString());
		
		}
	
		final AnnouncementDetailDialogFragment fragment;
	}
}
