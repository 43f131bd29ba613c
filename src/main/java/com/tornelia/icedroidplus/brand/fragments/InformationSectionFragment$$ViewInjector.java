/*
 * Binds the information-section fragment's view fields from a layout root through ButterKnife's
 * finder, and clears them again in reset. The title and body are required lookups, so a layout
 * without either fails during injection. The image grid and the horizontal image scroll are
 * optional and come back null when the layout lacks them, which lets the fragment use layouts that
 * carry only one of the two. reset nulls all four fields so no detached views are kept.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class InformationSectionFragment$$ViewInjector
  implements ButterKnife.Injector<InformationSectionFragment>
{
  public void inject(ButterKnife.Finder paramFinder, InformationSectionFragment paramInformationSectionFragment, Object paramObject)
  {
    paramInformationSectionFragment.titleView = ((TextView)((View)paramFinder.findRequiredView(paramObject, R.id.fraginformationsection_title, "field 'mTitle'")));
    paramInformationSectionFragment.bodyView = ((TextViewPlus)((View)paramFinder.findRequiredView(paramObject, R.id.fraginformationsection_body, "field 'mBody'")));
    paramInformationSectionFragment.imageGrid = ((GridView)((View)paramFinder.findOptionalView(paramObject, R.id.fraginformationsection_images, null)));
    paramInformationSectionFragment.imageScroll = ((HorizontalScrollView)((View)paramFinder.findOptionalView(paramObject, R.id.fraginformationsection_imagescroll, null)));
  }

  public void reset(InformationSectionFragment paramInformationSectionFragment)
  {
    paramInformationSectionFragment.titleView = null;
    paramInformationSectionFragment.bodyView = null;
    paramInformationSectionFragment.imageGrid = null;
    paramInformationSectionFragment.imageScroll = null;
  }
}
