/*
 * Abstract base for brand fragments that inflates a layout, binds its views and then calls
 * subclass hooks in a fixed order: initFields during construction, then setupViews and loadData
 * inside createView. From onStart until onDestroy it listens for description loads and language
 * changes. When either fires, it reruns loadData or refreshLanguage on the UI thread. Touching the
 * root view hides the keyboard, and on phones the scroll position drives a parallax effect once
 * the subclass has assigned scrollView and parallaxView.
 */
package com.tornelia.icedroidplus.brand.base;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.tornelia.android.widget.IceScrollView;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.brand.utility.listeners.OnFragmentDestroyedListener;
import com.tornelia.icedroidplus.brand.utility.listeners.OnIceDescriptionsLoadedListener;
import com.tornelia.icedroidplus.core.global.domain.BrandLanguage;
import com.tornelia.icedroidplus.core.global.domain.Language.OnLanguageChangedListener;
import com.tornelia.icedroidplus.core.global.utility.Utility;

public abstract class BaseBrandIceFragment extends Fragment {

    protected View rootView;
    /**
     * Set from getActivity() in createView and null before that, so getOrientation and the touch
     * handler rely on createView having run.
     */
    public Context context;
    protected int layoutId;
    public BrandIceThemeUtils themeUtils = new BrandIceThemeUtils();
    protected OnFragmentDestroyedListener destroyedListener;
    /**
     * Subclasses must assign scrollView and parallaxView before setupViews returns, or no parallax
     * listener is attached.
     */
    public IceScrollView scrollView;
    public View parallaxView;

    /**
     * Calls the subclass's initFields while the base constructor runs, which is before the
     * subclass's own field initializers. Any field that also has an initializer ends up holding
     * the initializer's value.
     */
    public BaseBrandIceFragment() {
        initFields();
    }

    public abstract void initFields();
    public abstract void setupViews();
    public abstract void loadData();
    public abstract void refreshLanguage();

    /**
     * Reads the orientation constant from the current configuration, which needs the context that
     * createView sets.
     */
    public final int getOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Inflates without attaching to container, so attaching the view is left to whoever receives
     * the returned root.
     */
    public final View createView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        this.rootView = inflater.inflate(layoutId, container, false);
        this.layoutId = layoutId;
        this.context = getActivity();
        // Binding has to come before setupViews so that injected view fields are populated when
        // subclass code reads them.
        ButterKnife.inject(this, rootView);
        // Any touch that reaches the root view dismisses the soft keyboard and is reported as
        // consumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                return true;
            }
        });
        // On phones the window resizes when the keyboard shows, while tablets keep the layout as
        // it is.
        if (!Utility.isTablet(context)) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        // setupViews runs before loadData so data lands in configured views, and both run before
        // the parallax check so setupViews can assign the two views it tests.
        setupViews();
        loadData();
        // Only phones get parallax. scrollY / 2 is integer division, so a scroll of 101 places
        // parallaxView at y 50.
        if (!Utility.isTablet(context) && scrollView != null && parallaxView != null) {
            scrollView.setScrollViewListener(new IceScrollView.ScrollViewListener() {
                @Override
                public void onScrolled(int scrollY) {
                    // Parallax: the view moves at half the scroll speed
                    parallaxView.setY(scrollY / 2);
                }
            });
        }
        return rootView;
    }

    /**
     * Descriptions may finish loading off the UI thread, so loadData is posted to the UI thread.
     * The callback is skipped while detached, because getActivity() is then null.
     */
    protected OnIceDescriptionsLoadedListener descriptionsListener = new OnIceDescriptionsLoadedListener() {
        @Override
        public void onIceDescriptionsLoaded() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            }
        }
    };

    /**
     * Language changes follow the same pattern: refreshLanguage is called on the UI thread, and
     * only while an activity is attached.
     */
    protected OnLanguageChangedListener languageListener = new OnLanguageChangedListener() {
        @Override
        public void onLanguageChanged() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLanguage();
                    }
                });
            }
        }
    };

    public final void setDestroyedListener(OnFragmentDestroyedListener destroyedListener) {
        this.destroyedListener = destroyedListener;
    }

    /**
     * Unregisters both listeners from the static registries so they stop calling into this
     * fragment, then notifies the optional destroyedListener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        BrandIceDescriptions.removeListener(descriptionsListener);
        BrandLanguage.removeListener(languageListener);
        if (destroyedListener != null) {
            destroyedListener.onFragmentDestroyed();
        }
    }

    /**
     * The listeners are registered on each start and removed only in onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();

        BrandIceDescriptions.addListener(descriptionsListener);
        BrandLanguage.addListener(languageListener);
    }

}
