/*
 * Binds MenuInfoFragment's views from its layout and clears them again, through ButterKnife's
 * Injector interface. The typed inject and reset do the work, and the Object overloads cast the
 * target and delegate, so a target of another type throws ClassCastException.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

@SuppressWarnings("UnusedDeclaration")
public class MenuInfoFragment$$ViewInjector implements ButterKnife.Injector {
  public void inject(ButterKnife.Finder finder, final com.tornelia.icedroidplus.brand.fragments.MenuInfoFragment target, Object source) {
    // title and info are required, so a missing id fails with the quoted field description. The
    // image switcher and gradient are optional and stay null when their ids are absent.
    target.title = (TextViewPlus) ((View) finder.findRequiredView(source, R.id.fragmenuinfo_title, "field 'mTitle'"));
    target.info = (TextViewPlus) ((View) finder.findRequiredView(source, R.id.fragmenuinfo_info, "field 'mInfo'"));
    target.blurredImageSwitcher = (ImageSwitcher) ((View) finder.findOptionalView(source, R.id.fragmenuinfo_blurredimage, null));
    target.modalGradient = (ImageView) ((View) finder.findOptionalView(source, R.id.fragmenuinfo_modalgradient, null));
  }

  @Override
  public void inject(ButterKnife.Finder finder, Object target, Object source) {
    inject(finder, (com.tornelia.icedroidplus.brand.fragments.MenuInfoFragment) target, source);
  }

  /**
   * Drops all four view references.
   */
  public void reset(com.tornelia.icedroidplus.brand.fragments.MenuInfoFragment target) {
    target.title = null;
    target.info = null;
    target.blurredImageSwitcher = null;
    target.modalGradient = null;
  }

  @Override
  public void reset(Object target) {
    reset((com.tornelia.icedroidplus.brand.fragments.MenuInfoFragment) target);
  }
}
