/*
 * Runs a full-screen search over destinations passed as arguments and opens the detail screen of
 * the one tapped. The search model watches the input field and calls back when results change; the
 * callback then switches between the result list and a no-results message and creates the list
 * adapter on its first run. Behind the dialog sits a blurred capture of the activity's
 * destinations view under a dark gradient. On a configuration change the whole view is rebuilt in
 * place, keeping only the typed query.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.adapters.DestinationSearchAdapter;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceActivity;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceDialogFragment;
import com.tornelia.icedroidplus.brand.domain.Destination;
import com.tornelia.icedroidplus.brand.domain.DestinationSearchableModel;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.brand.viewmodels.DestinationSearchViewModel;
import com.tornelia.icedroidplus.core.global.listeners.OnSearchCompleteListener;
import com.tornelia.icedroidplus.core.global.utility.Blur;
import com.tornelia.icedroidplus.core.global.utility.Utility;

public class DestinationSearchDialogFragment extends BaseBrandIceDialogFragment
{

    DestinationSearchViewModel viewModel;
    DestinationSearchAdapter resultsAdapter;
    Button closeButton;
    ImageSwitcher blurredImage;
    ImageView modalGradient;
    EditText searchInput;
    ListView results;
    TextView noResults;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // viewModel is written without a check, so it must already exist here; init is where it is
        // created.
        if (getArguments() != null)
        {
            viewModel.destinations = getArguments().getParcelableArrayList("destinations");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.createView(inflater, R.layout.dialog_fragment_destination_search);

        // The window attributes are written back unchanged and the same params are applied to the
        // root view.
        WindowManager.LayoutParams params =
            getDialog().getWindow().getAttributes();

        getDialog().getWindow().setAttributes(params);

        // keep the dialog open when touched outside
        getDialog().setCanceledOnTouchOutside(false);

        view.setLayoutParams(params);
        // A fully transparent window background means only the layout's own drawing (blurred image
        // and gradient) is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The query text is saved before the views are torn down, because reset and removeAllViews
        // drop the old input field.
        String searchInputText = searchInput.getText().toString();
        // Dropping the adapter makes the next search completion build a new one and attach it to
        // the newly inflated list.
        resultsAdapter = null;
        ButterKnife.reset(this);
        ViewGroup v = (ViewGroup) getView();
        v.removeAllViews();
        // The new layout is inflated into the existing root, so the dialog stays open across the
        // change.
        View fragment = this.onCreateView(LayoutInflater.from(context), v, null);
        v.addView(fragment);
        searchInput.setText(searchInputText);
    }

    @Override
    public final void init()
    {
        viewModel = new DestinationSearchViewModel();
    }

    @Override
    public final void setupViews()
    {
        view.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Unregistering first means the blur is captured only once, after the first
                    // layout pass of this view tree.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // The captured view is looked up in the activity, not in this dialog, so the
                    // activity layout must contain fragdestinations.
                    Bitmap bitmap = Blur
                        .captureScaledView(((Activity) context).findViewById(R.id.fragdestinations));
                    Utility.setBlurredImage(context, bitmap, blurredImage);
                }
            });

        viewModel.searchableModel =
            new DestinationSearchableModel(searchInput, viewModel.destinations, new OnSearchCompleteListener()
            {
                @Override
                public void onSearchComplete()
                {
                    // The no-results message only shows for a non-empty query with no matches, so
                    // an empty query still shows the list.
                    if (viewModel.searchableModel.searchResults.size() == 0 &&
                        searchInput.getText().length() > 0)
                    {
                        results.setVisibility(View.GONE);
                        noResults.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        noResults.setVisibility(View.GONE);
                        results.setVisibility(View.VISIBLE);
                        // The adapter is made once per view tree. Later completions pass no new
                        // list; they only update the highlighted query text and call
                        // notifyDataSetChanged, so the list shows what the results list it was
                        // given now holds.
                        if (resultsAdapter == null)
                        {
                            resultsAdapter = new DestinationSearchAdapter(context, viewModel.searchableModel.searchResults,
                                searchInput.getText().toString());
                            results.setAdapter(resultsAdapter);
                            results.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView adapter, View v, int position, long arg3)
                                {

                                    // The dialog is dismissed before the detail screen opens, with
                                    // the tapped Destination taken from the adapter.
                                    dismiss();
                                    viewModel.openDestinationDetail((BaseBrandIceActivity) context,
                                        (Destination) adapter
                                            .getItemAtPosition(position));
                                }
                            });
                        }
                        else
                        {
                            resultsAdapter.searchText = searchInput.getText().toString();
                            resultsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

        // The overlay fades from black_90_percent at the top to black_50_percent at the bottom,
        // over the blurred image.
        modalGradient.setBackgroundDrawable(
            new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{BrandIceThemeUtils.getColor(context,
                    R.color.black_90_percent), BrandIceThemeUtils.getColor(context,
                    R.color.black_50_percent)}));

        searchInput.setBackgroundDrawable(BrandIceThemeUtils.getEditTextBackground(context));
        searchInput.setTextColor(BrandIceThemeUtils.getColor(context,
            R.color.white));

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    @Override
    public final void loadData()
    {
        // Hint and no-results texts come from the descriptions store under the ice and
        // destinations keys.
        searchInput
            .setHint(BrandIceDescriptions.getDescription("ice", "destinations", "search"));
        noResults
            .setText(BrandIceDescriptions.getDescription("ice", "destinations", "noResults"));
    }
}
