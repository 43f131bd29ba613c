/*
 * Fetches all menu cards from the remote IceService on a background thread and shows them in a
 * list. On success, the parsed list is stored in a field and passed to the adapter, which also
 * receives the fragment's change listener.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.AllMenusAdapter;
import com.tornelia.icedroidplus.core.domain.AllMenu;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.List;

public class AllMenusFragment extends BaseIceFragment {

    ListView menuListView;

    List menus;

    ProgressBar progressBar;

    @Override
    public final String getFragmentName() {
        return "AllMenusFragment";
    }

    @Override
    public final void initViews() {
        menuListView = (ListView) rootView.findViewById(R.id.allmenu_sections);
        progressBar = (ProgressBar) rootView.findViewById(R.id.allmenu_progress);
        (new AsyncTask() {

            // Runs on the thread-pool executor chosen at the end of initViews, so it can overlap
            // other AsyncTasks instead of queuing behind them.
            @Override
            protected Object doInBackground(Object[] params)
            {

                // Request body: guest id, current language id and resolved device name.
                JSONBuilder json = new JSONBuilder();
                json.put("guestId", GuestUserInfo.getInstance().guestUserId);
                json.put("languageId", PropertyLanguage.getInstance().getCurrentId(activity));
                json.put("device", GlobalSettings.getInstance().resolvedDeviceName);

                // Blocking POST to GetAllMenuCards on the normalized service URL; this is safe to
                // block here only because it runs inside doInBackground.
                ServiceResponse response = Utility.postJson((new StringBuilder()).append(GlobalSettings.getInstance().icsUrlNormalized).append("IceService.asmx/GetAllMenuCards").toString(), json.toString());

                // A failed response returns null, which onPostExecute treats as nothing to show,
                // so the progress bar stays visible.
                if (response.isSuccess())
                {
                    // menus is written here on the worker thread, and the same list becomes the
                    // task result.
                    menus = AllMenu.parseMenus(response.body);
                    return (List)menus;
                } else {
                    return null;
                }
            }

            protected void onPostExecute(Object result) {
                List adapter = (List)result;
                if(adapter == null) {
                    return;
                }
                // Skips the UI update if the fragment was detached while the request ran.
                if(getActivity() != null) {
                    menuListView.setAdapter(new AllMenusAdapter(getActivity(), adapter, changeFragmentListener));
                    progressBar.setVisibility(View.GONE);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Empty because all loading starts in initViews.
     */
    @Override
    public final void bindData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createView(inflater, container, R.layout.all_menus_layout);
        return rootView;
    }
}
