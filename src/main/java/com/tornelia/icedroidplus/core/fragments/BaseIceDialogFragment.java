/*
 * Provides the common setup for dialog fragments. onCreate caches the context, sets the style and
 * loads preferences, then starts the timeout manager's brightness, alarms and idle timer. A
 * subclass's onCreateView calls createView, which wraps the layout in an IceDialogContainer, calls
 * initViews and then loadLabels, and adjusts the window differently for tablets and phones. A
 * listener registered in createView and removed in onDismiss reruns loadLabels on the UI thread
 * whenever descriptions load. show does nothing if a fragment with the same tag is already
 * present.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tornelia.android.widget.IceDialogContainer;
import com.tornelia.android.widget.IceScrollView;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.IceTimeoutManager;

public abstract class BaseIceDialogFragment extends DialogFragment {


    /**
     * Optional. onDismiss calls it only when it is set.
     */
    protected OnIceDialogDismissListener dismissListener;
    protected Context context;
    protected View dialogView;
    protected IceScrollView scrollView;
    /**
     * The view moved at half speed when scrollView scrolls. Subclasses set it together with
     * scrollView inside initViews.
     */
    protected View scrollTarget;
    protected IceThemeUtils themeUtils = new IceThemeUtils();
    protected SharedPreferences preferences;
    protected LayoutInflater layoutInflater;

    /**
     * Kept in a field so the same instance can be removed in onDismiss.
     */
    private IceDescriptions.OnIceDescriptionsLoadedListener descriptionsListener =
            new DescriptionsLoadedListener(this);

    protected abstract void initViews();

    protected abstract void loadLabels();

    /**
     * The order matters: initViews must set scrollView and scrollTarget before the parallax check,
     * and it must find its views before loadLabels fills them.
     */
    public final View createView(LayoutInflater inflater, int resource) {
        IceDialogContainer container = new IceDialogContainer(this.getActivity());
        // -1 for width and height makes the container fill its parent.
        container.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        inflater.inflate(resource, container);
        this.dialogView = container;
        this.layoutInflater = inflater;
        this.initViews();
        // Parallax is attached only on phones and only when the subclass set both the scroll view
        // and the target.
        if (!Utility.isTablet(this.getActivity()) && this.scrollView != null && this.scrollTarget != null) {
            this.scrollView.setScrollViewListener(new ParallaxScrollListener(this));
        }
        this.loadLabels();
        // Registered after the first loadLabels, so later description loads refresh the labels.
        IceDescriptions.addListener(this.descriptionsListener);
        if (!Utility.isTablet(this.getActivity())) {
            this.getDialog().getWindow().setSoftInputMode(0);
        } else {
            this.getActivity().getWindow().setSoftInputMode(48);
        }
        // Tablets get the extra window flags only when screenWakeFlags is set. Phones instead get
        // a fixed requested orientation.
        if (Utility.isTablet(this.getActivity())) {
            if (GlobalSettings.getInstance().screenWakeFlags) {
                this.getDialog().getWindow().addFlags(1024);
                this.getDialog().getWindow().addFlags(128);
                this.getDialog().getWindow().addFlags(524288);
                this.getDialog().getWindow().addFlags(4194304);
            }
        } else {
            this.getActivity().setRequestedOrientation(1);
        }

        return this.dialogView;
    }

    public final void setDismissListener(OnIceDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for subclasses and the nested listeners, which use it on other threads.
        this.context = this.getActivity();
        this.setStyle(STYLE_NO_FRAME, IceThemeUtils.dialogTheme);
        this.preferences = this.getActivity()
                .getSharedPreferences(this.getString(R.string.general_preferences), Context.MODE_PRIVATE);
        // Each dialog creation also sets the brightness, schedules the timeout alarms and restarts
        // the idle timer.
        IceTimeoutManager.getInstance()
                .setScreenBrightness(this.getActivity(), this.getActivity().getWindow(), 2);
        IceTimeoutManager.getInstance().scheduleTimeoutAlarms(this.getActivity());
        IceTimeoutManager.getInstance().startIdleTimer(this.getActivity(), this.getActivity().getWindow());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismissed();
        }

        // Unregistering here stops description loads after dismissal from reaching this fragment.
        IceDescriptions.removeListener(this.descriptionsListener);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A second show with a tag already present does nothing, so repeated calls do not stack
        // identical dialogs.
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev == null) {
            super.show(manager, tag);
        }
    }

    public interface OnIceDialogDismissListener {
        void onDismissed();
    }

    static class DescriptionsLoadedListener implements IceDescriptions.OnIceDescriptionsLoadedListener {
	
		DescriptionsLoadedListener(BaseIceDialogFragment baseicedialogfragment) {
           fragment = baseicedialogfragment;
       }

		@Override
		public final void onDescriptionsLoaded() {
         	// A detached fragment has no activity, so the reload is skipped. Otherwise it is
         	// posted to the UI thread because loadLabels touches views.
         	if(fragment.getActivity() != null) {
				fragment.getActivity().runOnUiThread(new ReloadLabelsRunnable(this));
            }
		}
	
		final BaseIceDialogFragment fragment;
    }

    static class ReloadLabelsRunnable implements Runnable {
	
        ReloadLabelsRunnable(DescriptionsLoadedListener listener) {
           parent = listener;
        }

		@Override
		public void run() {
           parent.fragment.loadLabels();
		}
	
		final DescriptionsLoadedListener parent;
    }

    static final class ParallaxScrollListener implements IceScrollView.ScrollViewListener {

        ParallaxScrollListener(BaseIceDialogFragment baseicedialogfragment) {
           fragment = baseicedialogfragment;
       }

       @Override
       public final void onScrolled(int i) {
          // moves the target at half the scroll speed
          fragment.scrollTarget.setY(i / 2);
       }
   
       final BaseIceDialogFragment fragment;
    }
}
