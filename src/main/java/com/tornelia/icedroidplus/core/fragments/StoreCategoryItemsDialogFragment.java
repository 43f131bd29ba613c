/*
 * Shows one upsell category's items in a dialog, loading them from the server when the views are
 * built. onCreate reads the category from the arguments. initViews then sets up the views,
 * registers a cart listener and starts a background request for the items. When the request
 * finishes it either fills the grid or closes the dialog if nothing came back. Adding any item to
 * the cart, or pressing Done, calls complete, which notifies completedListener and dismisses. The
 * cart listener stays registered from initViews until onDestroyView.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.adapters.StoreItemsAdapter;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceStoreCartManager;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.List;

/**
 * The dining upsell's second step: lists the items of one upsell category ("category" argument,
 * a GenericMenu). A tapped item opens the item detail dialog; once it reaches the cart, or on Done,
 * this dialog closes and tells completedListener.
 */
public class StoreCategoryItemsDialogFragment extends BaseIceDialogFragment {
    /**
     * Package-visible and set by the caller; it may stay null, which complete allows.
     */
    OnStoreCategoryDialogCompletedListener completedListener;
    private GenericMenu category;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask makes the write
     * visible to the main thread.
     */
    private List items;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    private GridView itemsGrid;
    private ButtonPlus doneButton;

    // An item added to the cart while this dialog shows is the upsell pick.
    private IceStoreCartManager.OnItemsChangedListener cartListener = new IceStoreCartManager.OnItemsChangedListener() {
        @Override
        public void onItemsChanged(StoreItem item, boolean added) {
            // Removals are ignored, so taking an item out of the cart does not close the dialog.
            if (added) complete();
        }
    };

    final void complete() {
        // The listener is notified before dismiss, so it runs while the dialog is still attached.
        if (completedListener != null) completedListener.onDialogCompleted();
        dismiss();
    }

    @Override
    protected final void initViews() {
        dialogView.findViewById(R.id.storecategoryitemsdialog_main).setBackgroundDrawable(themeUtils.getContentBackground(context));
        dialogView.findViewById(R.id.storecategoryitemsdialog_header).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
        // Tablets get a back button that only dismisses, without notifying completedListener;
        // phones instead get a themed Done bar.
        if (Utility.isTablet(getActivity())) {
            ImageButton backButton = (ImageButton) dialogView.findViewById(R.id.storecategoryitemsdialog_back);
            backButton.setImageDrawable(IceThemeUtils.getBackButtonDrawable(context));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            dialogView.findViewById(R.id.storecategoryitemsdialog_donecontainer).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
        }
        doneButton = (ButtonPlus) dialogView.findViewById(R.id.storecategoryitemsdialog_done);
        doneButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
        ((TextViewPlus) dialogView.findViewById(R.id.storecategoryitemsdialog_title)).setText(category.description);
        contentLayout = (LinearLayout) dialogView.findViewById(R.id.storecategoryitemsdialog_content);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.storecategoryitemsdialog_progress);
        itemsGrid = (GridView) dialogView.findViewById(R.id.storecategoryitemsdialog_categoryitems);
        // Same columns as the store's items grid.
        itemsGrid.setNumColumns(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1);
        // Registered here and removed in onDestroyView; any item added to the cart from this point
        // on completes the dialog.
        StoreIceActivity.cartManager.addOnItemsChangedListener(cartListener);

        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                JSONBuilder json = new JSONBuilder();
                // The request body carries the current language and this category's menuId.
                json.put("languageId", PropertyLanguage.getInstance().getCurrentId(context));
                json.put("categoryId", category.menuId);
                ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + StoreIceActivity.storeType.itemsByCategoryUrl, json.toString());
                // On failure items stays null, and onPostExecute then closes the dialog.
                if (response.isSuccess()) {
                    items = StoreItem.parseList(response.body, StoreIceActivity.storeType);
                    // The order sends this flag as the item's "Upsell" element; the order's date and
                    // time are checked against the menu times of the menu being ordered from.
                    for (Object item : items) {
                        ((StoreItem) item).available = true;
                        ((StoreItem) item).menuTimes = StoreIceActivity.cartManager.menuTimes;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // A detached fragment has no activity for the adapter, so the result is dropped.
                if (getActivity() == null) return;
                // An empty category closes the dialog at once instead of showing an empty grid,
                // and does not call completedListener.
                if (items == null || items.isEmpty()) {
                    dismiss();
                    return;
                }
                itemsGrid.setAdapter(new StoreItemsAdapter(getActivity(), items));
                // The progress bar is hidden and the content shown only after the adapter is set.
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected final void loadLabels() {
        doneButton.setText(IceDescriptions.getDescription("stores", "upsellDoneLabel"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "category" argument that the caller must supply; without it initViews fails on
        // category.description.
        category = getArguments().getParcelable("category");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createView(inflater, R.layout.store_category_items_dialog_fragment_layout);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        if (Utility.isTablet(getActivity())) {
            // The dialog size is given in dp by integer resources and converted to pixels; for
            // example 600 dp at density 2.0 becomes 1200 px.
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getActivity().getResources().getInteger(R.integer.form_dialog_width), getActivity().getResources().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getActivity().getResources().getInteger(R.integer.form_dialog_height), getActivity().getResources().getDisplayMetrics());
        } else {
            // On phones the dialog takes the full screen in pixels.
            params.width = getActivity().getResources().getDisplayMetrics().widthPixels;
            params.height = getActivity().getResources().getDisplayMetrics().heightPixels;
        }
        params.dimAmount = 0.8f;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touches outside do not close the dialog, so it ends only through Done, back, an empty
        // load or a cart addition.
        getDialog().setCanceledOnTouchOutside(false);
        dialogView.setLayoutParams(params);
        return dialogView;
    }

    @Override
    public void onDestroyView() {
        // Removed before super.onDestroyView so the cart manager no longer calls into this dialog
        // once its views are gone.
        StoreIceActivity.cartManager.removeOnItemsChangedListener(cartListener);
        super.onDestroyView();
    }

    public interface OnStoreCategoryDialogCompletedListener {
        void onDialogCompleted();
    }
}
