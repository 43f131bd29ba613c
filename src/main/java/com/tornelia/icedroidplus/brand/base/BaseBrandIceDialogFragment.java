package com.tornelia.icedroidplus.brand.base;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.brand.utility.listeners.OnBrandIceDialogDismissListener;
import com.tornelia.icedroidplus.brand.utility.listeners.OnIceDescriptionsLoadedListener;
import com.tornelia.icedroidplus.core.global.domain.BrandLanguage;
import com.tornelia.icedroidplus.core.global.domain.Language.OnLanguageChangedListener;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

/**
 * Base class for all Dialog Fragments
 */
public abstract class BaseBrandIceDialogFragment extends DialogFragment {

	/**
	 * The root view
	 */
	public View view;
	/**
	 * Set in onCreate from getActivity(), so it is null during init().
	 */
	public Context context;

	/**
	 * May stay null; onDismiss checks before calling it.
	 */
	protected OnBrandIceDialogDismissListener dismissListener;

	public BrandIceThemeUtils themeUtils= new BrandIceThemeUtils();

	/**
	 * Reloads data on the UI thread when descriptions arrive; skipped once the fragment has no
	 * activity.
	 */
	private OnIceDescriptionsLoadedListener descriptionsListener = new OnIceDescriptionsLoadedListener() {
		@Override
		public void onIceDescriptionsLoaded () {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run () {
						loadData();
					}
				});
			}
		}
	};

	protected OnLanguageChangedListener languageListener = new OnLanguageChangedListener() {
		@Override
		public void onLanguageChanged () {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run () {
						// Nothing to refresh at this level
					}
				});
			}
		}
	};

	{
		// This runs during construction, before onCreate, so context and view are still null here.
		init();
	}

	/**
	 * Used to initialize dialog fragment, called on construction
	 */
	public abstract void init ();

	/**
	 * Used to create the root view from a layout
	 */
	public final View createView(LayoutInflater inflater, int id) {
		// Call this from onCreateView, after onCreate has set context; getDialog() must be
		// non-null here because it is used without a check.
		if (Utility.isTablet(context)) {
			// Set layout mode
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		} else {
			// Set layout mode
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
			// Set up orientation
			getActivity().setRequestedOrientation(ActivityInfo.
					SCREEN_ORIENTATION_PORTRAIT );
		}
		getDialog().getWindow().getAttributes().windowAnimations = R.style.AppTheme_DialogFragment;
		// Inflate the layout
		view = inflater.inflate(id, null);
		// Bind the views
		ButterKnife.inject(this, view);
		// Set up event listeners
		setupViews();
		// loadData runs once here, after setupViews, and again each time descriptions load while
		// the fragment is started.
		loadData();
		return view;
	}

	/**
	 * Used to set up view, called after view created
	 */
	public abstract void setupViews ();

	/**
	 * Used to load data, called after the view is created and when descriptions are loaded.
	 */
	public abstract void loadData ();

	/**
	 * Used to set dismiss listener
	 */
	public final void setDismissListener (OnBrandIceDialogDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// A frameless style with the shared dialog theme from IceThemeUtils.
		setStyle(DialogFragment.STYLE_NO_FRAME, IceThemeUtils.dialogTheme);
	}

	@Override
	public void onDismiss (DialogInterface dialog) {
		super.onDismiss(dialog);
		// The dismiss listener is notified before the description and language listeners are
		// removed.
		if (dismissListener != null) {
			dismissListener.onDialogDismissed();
		}
		// Remove listeners
		BrandIceDescriptions.removeListener(descriptionsListener);
		BrandLanguage.removeListener(languageListener);
	}

	@Override
	public void onStart () {
		super.onStart();
		// Register listeners
		BrandIceDescriptions.addListener(descriptionsListener);
		BrandLanguage.addListener(languageListener);
	}

	@Override
	public int show (FragmentTransaction transaction, String tag) {
		return super.show(transaction, tag);
	}

	@Override
	public void show (FragmentManager manager, String tag) {
        // Skipped when a fragment with this tag is already present, so repeated calls show one
        // dialog. The transaction overload above has no such check.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }
}
