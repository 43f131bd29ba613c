/*
 * Shows a dialog that offers store categories for upselling, loaded from a remote service after
 * the views are built. initViews wires the views and starts a background task that posts the
 * language, device name and cart order time, parses the returned categories and removes those
 * matching items already in the cart. When the task ends, a non-empty list fills the grid and
 * replaces the progress bar with the content; otherwise the dialog dismisses itself. Tapping a
 * category opens a second dialog for it, and that dialog's completion also closes this one.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.adapters.MenuAdapter;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.StoreCategory;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.fragments.StoreCategoryItemsDialogFragment.OnStoreCategoryDialogCompletedListener;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.util.List;

import org.joda.time.DateTimeZone;

public class StoreUpsellDialogFragment extends BaseIceDialogFragment {

	/**
	 * Hidden behind progressBar until the category list arrives; onPostExecute makes it visible
	 * and hides the bar.
	 */
	LinearLayout contentLayout;

	ProgressBar progressBar;

	private ButtonPlus doneButton;
	private TextViewPlus descriptionView;

	private ImageButton closeButton;

	GridView categoriesGrid;

	/**
	 * Raw list of GenericMenu entries, null until a successful response is parsed; written on the
	 * background thread and read in onPostExecute, which AsyncTask runs on the main thread after
	 * doInBackground returns.
	 */
	List categories;

	public StoreUpsellDialogFragment() {
	}

	@Override
	protected final void loadLabels() {
		doneButton.setText(IceDescriptions.getDescription("stores", "upsellDoneLabel"));
		descriptionView.setText(IceDescriptions.getDescription("stores", "upsellText"));
	}

	@Override
	protected final void initViews() {

		dialogView.findViewById(R.id.storeupselldialog_main).setBackgroundDrawable(this.themeUtils.getContentBackground(this.context));
		dialogView.findViewById(R.id.storeupselldialog_header).setBackgroundDrawable(this.themeUtils.getHeaderBackground(this.context));

		// Only tablets get a close icon; on phones the done button's container takes the header
		// background instead, and the done button is the exit.
		if (Utility.isTablet(this.getActivity())) {
			this.closeButton = (ImageButton) this.dialogView.findViewById(R.id.storeupselldialog_close);
			this.closeButton.setImageDrawable(this.themeUtils.getCloseIcon(this.context));
			this.closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					StoreUpsellDialogFragment.this.dismiss();
				}
			});
		} else {
			this.dialogView.findViewById(R.id.storeupselldialog_donecontainer).setBackgroundDrawable(this.themeUtils.getHeaderBackground(this.context));
		}

		this.doneButton = (ButtonPlus) this.dialogView.findViewById(R.id.storeupselldialog_done);
		this.doneButton.setBackgroundDrawable(this.themeUtils.getButtonBackground(this.context));
		this.doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StoreUpsellDialogFragment.this.dismiss();
			}
		});

		this.descriptionView = (TextViewPlus) this.dialogView.findViewById(R.id.storeupselldialog_description);

		this.categoriesGrid = (GridView) this.dialogView.findViewById(R.id.storeupselldialog_categories);
		// Two columns on tablets, one on phones.
		this.categoriesGrid.setNumColumns(Utility.isTablet(this.getActivity()) ? 2 : 1);
		this.categoriesGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View arg1, int pos, long arg3) {

				// The adapter set in onPostExecute is built from categories, so each position
				// holds a GenericMenu, passed to the child dialog as the "category" argument.
				GenericMenu menu = (GenericMenu) parent.getItemAtPosition(pos);
				Bundle bundle = new Bundle();
				bundle.putParcelable("category", menu);
				StoreCategoryItemsDialogFragment dialog = new StoreCategoryItemsDialogFragment();
				dialog.setArguments(bundle);
				// When the child dialog reports completion this dialog is dismissed too, so the
				// user does not land back on the upsell list.
				dialog.completedListener = new OnStoreCategoryDialogCompletedListener() {
					@Override
					public final void onDialogCompleted() {
						StoreUpsellDialogFragment.this.dismiss();
					}
				};
				dialog.show(StoreUpsellDialogFragment.this.getFragmentManager(), "StoreCategoryItemsDialogFragment");
			}
		});

		this.contentLayout = (LinearLayout) this.dialogView.findViewById(R.id.storeupselldialog_content);
		this.progressBar = (ProgressBar) this.dialogView.findViewById(R.id.storeupselldialog_progress);

		new AsyncTask() {

			@Override
			protected Object doInBackground(Object[] arg) {
				JSONBuilder json = new JSONBuilder();
				json.put("languageId", PropertyLanguage.getInstance().getCurrentId(context));
				json.put("device", GlobalSettings.getInstance().resolvedDeviceName);
				// The order time from the shared cart is printed in UTC with the given pattern
				// before it is sent.
				json.put("dateTime", IceCalendarManager.forPatternInZone("EH:m:s").withZone(DateTimeZone.UTC).print(StoreIceActivity.cartManager.orderDateTime));

				ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + StoreIceActivity.storeType.upSellUrl, json.toString());
				if (response.isSuccess()) {
					categories = StoreCategory.parseCategories(response.body);
					// Drop the categories of items already in the cart
					for (StoreItem item : (List<StoreItem>) StoreIceActivity.cartManager.items) {
						// Per cart item only the first category whose description equals the
						// item's category is removed. Example: categories Drinks and Desserts with
						// one cart item of category "Drinks" leave only Desserts to show.
						GenericMenu found = null;
						for (Object obj : categories) {
							GenericMenu menu = (GenericMenu) obj;
							if (item.category.equals(menu.description)) {
								found = menu;
								break;
							}
						}
						StoreUpsellDialogFragment.this.categories.remove(found);
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// The activity check skips UI work when the fragment was detached during loading;
				// a failed request (categories still null) or a list emptied by the cart filter
				// dismisses the dialog rather than showing an empty grid.
				if (StoreUpsellDialogFragment.this.getActivity() != null && StoreUpsellDialogFragment.this.categories != null && StoreUpsellDialogFragment.this.categories.size() > 0) {
					StoreUpsellDialogFragment.this.categoriesGrid.setAdapter(new MenuAdapter(StoreUpsellDialogFragment.this.getActivity(), StoreUpsellDialogFragment.this.categories));
					StoreUpsellDialogFragment.this.progressBar.setVisibility(View.GONE);
					StoreUpsellDialogFragment.this.contentLayout.setVisibility(View.VISIBLE);
				} else if (StoreUpsellDialogFragment.this.getActivity() != null) {
					StoreUpsellDialogFragment.this.dismiss();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getArguments();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.createView(inflater, R.layout.store_upsell_dialog_fragment_layout);

		LayoutParams params = this.getDialog().getWindow().getAttributes();

		if (Utility.isTablet(getActivity())) {
			// Tablet size comes from integer resources treated as dp, e.g. a width of 600 at
			// density 2.0 becomes 1200 pixels.
			int formDialogWidth = getActivity().getResources().getInteger(R.integer.form_dialog_width);
			int formDialogHeight = getActivity().getResources().getInteger(R.integer.form_dialog_height);
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, formDialogWidth, getActivity().getResources().getDisplayMetrics());
			params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, formDialogHeight, getActivity().getResources().getDisplayMetrics());
			params.dimAmount = 0.8f;
		} else {
			// On phones the dialog takes the full screen size; applyDimension with COMPLEX_UNIT_PX
			// returns the pixel count unchanged.
			int formDialogWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
			int formDialogHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, formDialogWidth, getActivity().getResources().getDisplayMetrics());
			params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, formDialogHeight, getActivity().getResources().getDisplayMetrics());
			params.dimAmount = 0.8f;
		}

		// Applies the size, dims the activity behind at the 0.8 amount set above, and stops
		// touches outside the dialog from cancelling it.
		this.getDialog().getWindow().setAttributes(params);
		this.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.getDialog().setCanceledOnTouchOutside(false);

		this.dialogView.setLayoutParams(params);
		return this.dialogView;
	}
}
