/*
 * Binds the two views of DestinationInfoFragment's layout to its fields by id and clears them
 * again on reset; the list is required, while the select message is optional because the fragment
 * only touches it on tablets.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class DestinationInfoFragment$$ViewInjector
    implements ButterKnife.Injector<DestinationInfoFragment>
{
    @Override
    public void inject(ButterKnife.Finder finder,
                       DestinationInfoFragment target, Object source)
    {
        // The quoted field name is only used in the error raised when this view is missing from
        // the layout.
        target.infoSections = (ListView) ((View) finder.findRequiredView(source, R.id.fragdestinationinfo_infosections,
                "field 'mInfoSections'"));
        target.selectMessage = (TextView) ((View) finder.findOptionalView(source, R.id.fragdestinationinfo_selectmessage, null));
    }

    @Override
    public void reset(DestinationInfoFragment target)
    {
        // Clearing both fields lets the fragment's views be released once its view is torn down.
        target.infoSections = null;
        target.selectMessage = null;
    }
}
