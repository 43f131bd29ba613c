package com.tornelia.icedroidplus.core.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tornelia.android.widget.IceDialog;
import com.tornelia.android.widget.IceScrollView;
import com.tornelia.android.widget.IceScrollView.ScrollViewListener;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.Session;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionUpdatedListener;

public abstract class BaseIceFragment extends Fragment
{

	protected Context activity;
	protected View rootView;
	protected SharedPreferences generalPreferences;
	protected SharedPreferences messagesReadCache;
	protected PropertyLanguage language;
	protected IceScrollView scrollView;
	protected Resources resources;
	protected GuestUserInfo guestUserInfo;
	protected View parallaxView;
	protected IceThemeUtils themeUtils = new IceThemeUtils();
	protected ChangeFragmentListener changeFragmentListener;
	public Bitmap bitmap;
	protected OnDataLoadedListener dataLoadedListener;
	protected PhoneFragmentStackListener phoneFragmentStackListener;
	
	private IceDescriptions.OnIceDescriptionsLoadedListener descriptionsLoadedListener = new IceDescriptions.OnIceDescriptionsLoadedListener()
	{
		
		@Override
		public void onDescriptionsLoaded()
		{
			// The load callback can arrive off the UI thread after the fragment has detached. In
			// that case getActivity is null and the re-bind is skipped.
			if (getActivity() != null)
				getActivity().runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						bindData();
					}
				});
		}
	};
	private OnSessionUpdatedListener sessionListener = new OnSessionUpdatedListener()
	{
		
		@Override
		public void onSessionUpdated()
		{
		}
		
		@Override
		public void onSessionStateChanged(boolean newState)
		{
		}
		
		@Override
		public void onSessionProgress(boolean result, final int unreadNotifications)
		{
			runOnUi(new Runnable()
			{
				
				@Override
				public void run()
				{
					TextView messagesCount = (TextView) rootView.findViewById(R.id.messagescount);
					if (messagesCount != null)
					{
						// A zero or negative count hides the badge instead of showing "0".
						if (unreadNotifications > 0)
						{
							messagesCount.setVisibility(View.VISIBLE);
							messagesCount.setText(IceNumberManager.formatIntString(Integer.toString(unreadNotifications)));
						}
						else
							messagesCount.setVisibility(View.GONE);
					}
				}
			});
			
		}
		
		@Override
		public void onSessionSyncChanged(boolean newState)
		{
		}
	};
	
	/**
	 * If the service URL is missing, the fragment removes itself and returns null before
	 * initViews, bindData or any listener registration. On that path activity, rootView and the
	 * preferences stay unset.
	 */
	public final View createView(LayoutInflater inflater, ViewGroup container, int layout)
	{
		/*
		 * Without the base service URL this fragment cannot work, so it removes itself.
		 */
		if (GlobalSettings.getInstance().icsUrlNormalized == null)
		{
			IceLogger.error("BaseIceFragment", "REMOVING FRAGMENT: " + this.toString());
			getFragmentManager().beginTransaction().remove(this).commit();
			return null;
		}
		rootView = inflater.inflate(layout, container, false);
		activity = getActivity();
		guestUserInfo = GuestUserInfo.getInstance();
		language = PropertyLanguage.getInstance();
		resources = activity.getResources();
		generalPreferences = getActivity().getSharedPreferences(getString(R.string.general_preferences),
		        Context.MODE_PRIVATE);
		messagesReadCache = getActivity()
		        .getSharedPreferences(getString(R.string.messages_read_cache), Context.MODE_PRIVATE);
		ImageButton profile = (ImageButton) rootView.findViewById(R.id.profile);
		if (profile != null)
			profile.setImageDrawable(themeUtils.getProfileDrawable(activity));
		TextView messagesCount = (TextView) rootView.findViewById(R.id.messagescount);
		if (messagesCount != null)
		{
			messagesCount.setBackgroundDrawable(themeUtils.getBadgeBackground(activity));
			if (Session.getInstance().unreadCount > 0)
			{
				messagesCount.setVisibility(View.VISIBLE);
				messagesCount.setText(IceNumberManager.formatIntString(Integer.toString(Session.getInstance().unreadCount)));
			}
			else
				messagesCount.setVisibility(View.GONE);
		}
		// Paired with the removal in onDestroy.
		Session.addOnSessionUpdatedListener(sessionListener);
		// Any touch on the background hides the keyboard. Returning true consumes the event, so it
		// does not reach the views beneath.
		rootView.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
				return true;
			}
		});
		// Phones resize the window so focused fields stay above the keyboard, while tablets keep
		// the layout fixed.
		if (!Utility.isTablet(activity))
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		else
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		// initViews runs before the scroll listener and bindData, so subclasses must assign
		// scrollView, parallaxView and their own views there.
		initViews();
		if (!Utility.isTablet(activity) && scrollView != null && parallaxView != null)
			scrollView.setScrollViewListener(new ScrollViewListener()
			{
				
				@Override
				public void onScrolled(int y)
				{
					// Moves the header at half the scroll speed for the parallax effect, e.g. a
					// scroll of 200 px places it at 100, and integer division turns 3 into 1.
					parallaxView.setY(y / 2);
				}
			});
		bindData();
		// Registered after the first bindData so later description loads re-bind the texts. It
		// stays registered until onDestroy, not onDestroyView.
		IceDescriptions.addListener(descriptionsLoadedListener);
		return rootView;
	}
	
	protected abstract void initViews();
	
	protected abstract void bindData();
	
	public String getFragmentName()
	{
		return "BaseIceFragment";
	}
	
	public final void setChangeFragmentListener(ChangeFragmentListener changeFragmentListener)
	{
		this.changeFragmentListener = changeFragmentListener;
	}
	
	public final void setOnDataLoadedListener(OnDataLoadedListener dataLoadedListener)
	{
		this.dataLoadedListener = dataLoadedListener;
	}
	
	public final void setPhoneFragmentStackListener(PhoneFragmentStackListener phoneFragmentStackListener)
	{
		this.phoneFragmentStackListener = phoneFragmentStackListener;
	}
	
	/**
	 * Silently drops the runnable when the fragment is not attached to an activity.
	 */
	protected final void runOnUi(Runnable r)
	{
		if (getActivity() != null)
			getActivity().runOnUiThread(r);
	}
	
	/**
	 * Uses the activity field set in createView, so this must not be called before createView has
	 * run.
	 */
	protected final void showMessageDialog(final String message)
	{
		final IceDialog dialog = new IceDialog(activity);
		dialog.setMessage(message);
		dialog.setGrayButtonText(IceDescriptions.getDescription("global", "okLabel"));
		dialog.setGrayButtonListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		IceDescriptions.removeListener(descriptionsLoadedListener);
		Session.removeOnSessionUpdatedListener(sessionListener);
	}
	
	public interface ChangeFragmentListener
	{
		public void onFragmentChanged(BaseIceFragment newFragment, String pushLabel, String popLabel, float trueDuration);
	}
	
	public interface OnDataLoadedListener
	{
		public void onDataLoaded();
	}
	
	public interface PhoneFragmentStackListener
	{
		public void onFragmentStackChanged(BaseIceFragment newFragment, Bitmap screenShot);
	}
	
}
