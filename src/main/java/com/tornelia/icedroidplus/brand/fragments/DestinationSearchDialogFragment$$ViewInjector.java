/*
 * Binds the six views of the destination search dialog's layout to its fields by id and clears
 * them on reset. Every view here is required, so a layout missing any of these ids fails while
 * binding, with the quoted field name in the error. The dialog calls ButterKnife.reset before
 * rebuilding its views on a configuration change, which runs reset here, and inflating the new
 * layout then binds the fresh views again.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class DestinationSearchDialogFragment$$ViewInjector
    implements ButterKnife.Injector<DestinationSearchDialogFragment>
{
    @Override
    public void inject(ButterKnife.Finder finder,
                       DestinationSearchDialogFragment target, Object source)
    {
        target.closeButton = (Button) ((View) finder.findRequiredView(source, R.id.dfragdestinationsearch_close,
                "field 'mClose'"));
        target.blurredImage = (ImageSwitcher) ((View) finder.findRequiredView(source,
            R.id.dfragdestinationsearch_blurredimage, "field 'mBlurredImage'"));
        target.modalGradient = (ImageView) ((View) finder.findRequiredView(source, R.id.dfragdestinationsearch_modalgradient,
                "field 'mModalGradient'"));
        target.searchInput = (EditText) ((View) finder.findRequiredView(source, R.id.dfragdestinationsearch_searchinput,
                "field 'mSearchInput'"));
        target.results = (ListView) ((View) finder.findRequiredView(source, R.id.dfragdestinationsearch_results,
                "field 'mResults'"));
        target.noResults = (TextView) ((View) finder.findRequiredView(source, R.id.dfragdestinationsearch_noresults,
                "field 'mNoResults'"));
    }

    @Override
    public void reset(DestinationSearchDialogFragment target)
    {
        target.closeButton = null;
        target.blurredImage = null;
        target.modalGradient = null;
        target.searchInput = null;
        target.results = null;
        target.noResults = null;
    }
}
