/*
 * Fetches a store's top-level menus and shows each as a MenuSectionFragment in its own generated
 * container. initViews starts an AsyncTask that reuses a non-empty cached list or posts a request
 * built from language, device, store type, guest and store ids. onPostExecute adds one
 * LinearLayout per menu and works out whether that menu is open now through the activity's
 * cartManager. It then fills every container in one fragment transaction. On phones initViews also
 * cuts the activity's title stack back to its first title.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.adapters.MenuAdapter;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.StoreMenu;
import com.tornelia.icedroidplus.core.domain.StoreMenuTime;
import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.listeners.StoreMenuItemClickListener;

import java.util.List;

public class StoreMenusFragment extends BaseIceFragment {
    ProgressBar progressBar;
    /**
     * Cached across initViews runs. It is written from the background thread when a request
     * succeeds.
     */
    List menus;
    LinearLayout sectionsLayout;

    @Override
    protected final void bindData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, R.layout.store_menus_fragment_layout);
    }

    @Override
    public final void initViews() {
        this.sectionsLayout = (LinearLayout) this.rootView.findViewById(R.id.storemenus_sections);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.storemenus_progress);
        (new AsyncTask() {
            @Override
            protected Object doInBackground(Object ... params) {
                // A non-empty cached list skips the network; an empty one triggers a new request.
                if (StoreMenusFragment.this.menus != null && StoreMenusFragment.this.menus.size() != 0)
                    return StoreMenusFragment.this.menus;
                JSONBuilder json = new JSONBuilder();

                json.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));
                json.put("device", GlobalSettings.getInstance().resolvedDeviceName);

                // Only laundry/valet and spa requests carry the guest id.
                if (StoreIceActivity.storeType.equals(StoreType.LAUNDRY_VALET) ||
                        StoreIceActivity.storeType.equals(StoreType.SPA))
                    json.put("guestId", GuestUserInfo.getInstance().guestUserId);

                // CUSTOM stores identify themselves with the activity's menuId.
                if (StoreIceActivity.storeType.equals(StoreType.CUSTOM)) json.put("storeId", StoreIceActivity.menuId);

                ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + StoreIceActivity.storeType.menusUrl, json.toString());
                // On failure the cached list is left unchanged and null is returned, so no
                // sections are built.
                if (response.isSuccess()) {
                    StoreMenusFragment.this.menus = StoreMenu.parseList(response.body);
                    return StoreMenusFragment.this.menus;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                List menus = (List) result;
                // Once the fragment has lost its activity, nothing is built and the spinner is
                // left as is.
                if (StoreMenusFragment.this.getActivity() == null) return;
                if (menus != null && menus.size() > 0) {
                    StoreMenusFragment.this.sectionsLayout.removeAllViews();
                    FragmentTransaction ft = StoreMenusFragment.this.getFragmentManager().beginTransaction();

                    for (int i = 0; i < menus.size(); i++) {
                        // inject layout section
                        LinearLayout section = new LinearLayout(StoreMenusFragment.this.getActivity());
                        // Ids are squares: 1, 4, 9, 16 for i = 0..3, so each section gets a
                        // distinct positive id. ft.replace below targets the same value.
                        section.setId((i + 1) * (i + 1)); // dynamic generation of ids
                        section.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        StoreMenusFragment.this.sectionsLayout.addView(section);

                        // A menu is enabled unless it has times and the cart manager says the
                        // current moment is outside them; a menu without times is always enabled.
                        boolean timeValid = true;

                        if (((StoreMenu) menus.get(i)).menuTimes != null && ((StoreMenu) menus.get(i)).menuTimes.size() > 0) {
                            timeValid = StoreIceActivity.cartManager.isAvailableInMenuTimes(((StoreMenu) menus.get(i)).menuTimes);
                        }

                        // fill section
                        Bundle args = new Bundle();

                        args.putString("header", ((GenericMenu) menus.get(i)).description);
                        args.putBoolean("enabled", timeValid);

                        // The range is always shown as h:mm a, whatever the 24-hour setting, for
                        // example "7:00 AM - 11:00 AM". With no current slot it is null.
                        StoreMenuTime menuTime = StoreIceActivity.cartManager.findCurrentMenuTime(((StoreMenu) menus.get(i)).menuTimes);

                        if (menuTime != null) {
                            String startTime = IceCalendarManager.reformatDate(menuTime.startTime, "h:mm a");
                            String endTime = IceCalendarManager.reformatDate(menuTime.endTime, "h:mm a");
                            args.putString("timeRange", startTime + " - " + endTime);
                        } else {
                            args.putString("timeRange", null);
                        }

                        MenuSectionFragment sec = new MenuSectionFragment();
                        sec.setArguments(args);
                        // Each section gets its child menus, its times and the enabled flag, so
                        // the click listener can act on disabled menus too.
                        sec.adapter = new MenuAdapter(StoreMenusFragment.this.getActivity(), ((StoreMenu) menus.get(i)).childMenus);
                        sec.itemClickListener = new StoreMenuItemClickListener(StoreMenusFragment.this.getActivity(), ((GenericMenu) menus.get(i)).description,
                                ((StoreMenu) menus.get(i)).childMenus, ((StoreMenu) menus.get(i)).menuTimes, StoreMenusFragment.this.changeFragmentListener, timeValid);
                        ft.replace((i + 1) * (i + 1), sec, null);
                    }

                    // This runs asynchronously and may come after the state is saved, where a
                    // plain commit would throw IllegalStateException.
                    ft.commitAllowingStateLoss();
                }

                // The spinner is hidden on success, on an empty list and on failure alike.
                StoreMenusFragment.this.progressBar.setVisibility(View.GONE);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // on phones keep only the root title
        if (!Utility.isTablet(this.getActivity())) {
            // Requires the host to be a StoreIceActivity whose title stack has at least one entry.
            // A stack of Store, Breakfast, Eggs becomes just Store.
            StoreIceActivity storeActivity = (StoreIceActivity) this.getActivity();
            String rootTitle = (String) storeActivity.titleStack.get(0);
            storeActivity.titleStack.clear();
            storeActivity.titleStack.push(rootTitle);
            storeActivity.titleView.setText(rootTitle);
        }
    }
}
