/*
 * Loads and presents the brand's link menu. loadLinkMenu runs fetchLinks on a background thread,
 * which posts the device name and language id to the getBrandLinks endpoint and parses the reply
 * into linkMenuModel. The Boolean outcome reaches the listener on the UI thread. createAdapter
 * then reads that model, while the static helpers place a link fragment in a container chosen by
 * device type and unwind the fragment back stack.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.adapters.LinkMenuAdapter;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceFragment;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;
import com.tornelia.icedroidplus.brand.domain.BrandInfo;
import com.tornelia.icedroidplus.brand.domain.LinkMenuModel;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;
import com.tornelia.icedroidplus.core.global.domain.BrandLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.TransitionUtils;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.json.JSONException;

public class LinkMenuViewModel extends BaseBrandIceViewModel {

    public LinkMenuModel linkMenuModel;
    public BrandInfo brandInfo;

    /**
     * popBackStackImmediate with flags 0 pops every entry above the named one, leaving it in
     * place; the second call then pops that named entry as well. If the name is not on the stack,
     * the first call pops nothing and only the top entry is removed.
     */
    public static void popBackStackTo(Activity activity, String name) {
        activity.getFragmentManager().popBackStackImmediate(name, 0);
        activity.getFragmentManager().popBackStackImmediate();
    }

    /**
     * On tablets the fragment goes into the link pane with false as the final argument; on phones
     * it replaces the menu container and passes true.
     */
    public static void navigateToLinkFragment(Context context, BaseBrandIceFragment fragment) {
        if (Utility.isTablet(context)) {
            TransitionUtils.replaceFragment(((Activity)context).getFragmentManager(), fragment, R.id.fragdestinationmenu_linkfragment, "BaseBrandIceFragment", false);
        } else {
            TransitionUtils.replaceFragment(((Activity)context).getFragmentManager(), fragment, R.id.fragdestinations_menufragment, "BaseBrandIceFragment", true);
        }
    }

    public final LinkMenuAdapter createAdapter(Context context) {
        return new LinkMenuAdapter(context, this.linkMenuModel);
    }

    /**
     * THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in the
     * default serial queue.
     */
    public final void loadLinkMenu(final Context context, final OnDataLoadedListener dataLoadedListener) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] array) {
                return fetchLinks(context);
            }

            @Override
            protected void onPostExecute(Object result) {
                if ((boolean) result) {
                    dataLoadedListener.onDataLoaded();
                } else {
                    dataLoadedListener.onDataError();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private Boolean fetchLinks(Context context) {
        JSONBuilder jsonBuilder = new JSONBuilder();
        jsonBuilder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
        jsonBuilder.put("languageId", BrandLanguage.getInstance().getCurrentId(context));
        String url = GlobalSettings.getInstance().icsUrlNormalized + "WSBrandService.asmx/getBrandLinks";
        ServiceResponse serviceResponse = Utility.postJson(url, jsonBuilder.toString());
        if (serviceResponse.isSuccess()) {
            // linkMenuModel is replaced before parsing, so a JSONException leaves the new model in
            // place rather than the previous one while false is returned.
            try {
                this.linkMenuModel = new LinkMenuModel();
                this.linkMenuModel.parseLinks(serviceResponse.body);
            } catch (JSONException e) {
                e.printStackTrace();
                IceLogger.error("LinkMenuViewModel", "Unable to parse the brand link menu JSON response");
                return false;
            }
            return true;
        }
        else return false;
    }
}
