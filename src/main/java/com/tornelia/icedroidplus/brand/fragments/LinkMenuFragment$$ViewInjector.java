/*
 * Binds the link menu fragment's six view fields through ButterKnife's finder, and clears them in
 * reset. Every lookup is required, so the layout must contain the blurred image switcher, modal
 * gradient, close button, link list, progress bar and link fragment frame. Injection fails if any
 * of them is missing. Clearing the fields in reset lets the fragment drop its references before a
 * rebuilt view tree is bound again.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class LinkMenuFragment$$ViewInjector
  implements ButterKnife.Injector<LinkMenuFragment>
{
  public void inject(ButterKnife.Finder paramFinder, LinkMenuFragment paramLinkMenuFragment, Object paramObject)
  {
    paramLinkMenuFragment.blurredImageSwitcher = ((ImageSwitcher)((View)paramFinder.findRequiredView(paramObject, R.id.fragdestinationmenu_blurredimage, "field 'mBlurredImageSwitcher'")));
    paramLinkMenuFragment.modalGradient = ((ImageView)((View)paramFinder.findRequiredView(paramObject, R.id.fragdestinationmenu_modalgradient, "field 'mModalGradient'")));
    paramLinkMenuFragment.menuCloseButton = ((ImageView)((View)paramFinder.findRequiredView(paramObject, R.id.fragdestinationmenu_menuclose, "field 'mMenuClose'")));
    paramLinkMenuFragment.menuItemListView = ((ListView)((View)paramFinder.findRequiredView(paramObject, R.id.fragdestinationmenu_menuitemlistview, "field 'mMenuItemListView'")));
    paramLinkMenuFragment.progressBar = ((ProgressBar)((View)paramFinder.findRequiredView(paramObject, R.id.fragdestinationmenu_progress, "field 'mProgress'")));
    paramLinkMenuFragment.fragmentFrameLayout = ((FrameLayout)((View)paramFinder.findRequiredView(paramObject, R.id.fragdestinationmenu_linkfragment, "field 'mFragmentFrameLayout'")));
  }

  public void reset(LinkMenuFragment paramLinkMenuFragment)
  {
    paramLinkMenuFragment.blurredImageSwitcher = null;
    paramLinkMenuFragment.modalGradient = null;
    paramLinkMenuFragment.menuCloseButton = null;
    paramLinkMenuFragment.menuItemListView = null;
    paramLinkMenuFragment.progressBar = null;
    paramLinkMenuFragment.fragmentFrameLayout = null;
  }
}
