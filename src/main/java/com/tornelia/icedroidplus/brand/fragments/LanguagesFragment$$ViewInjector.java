/*
 * Binds the language fragment's view fields through ButterKnife's finder. Only the language grid
 * is a required lookup. The title, blurred image switcher and modal gradient are optional, so a
 * layout that omits them injects nulls. The fragment only touches those three on phones. reset
 * nulls all four.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class LanguagesFragment$$ViewInjector
  implements ButterKnife.Injector<LanguagesFragment>
{
  public void inject(ButterKnife.Finder paramFinder, LanguagesFragment paramLanguagesFragment, Object paramObject)
  {
    paramLanguagesFragment.titleView = ((TextViewPlus)((View)paramFinder.findOptionalView(paramObject, R.id.fraglanguages_title, null)));
    paramLanguagesFragment.languageGrid = ((GridView)((View)paramFinder.findRequiredView(paramObject, R.id.fraglanguages_languagegrid, "field 'mLanguageGrid'")));
    paramLanguagesFragment.blurredImageSwitcher = ((ImageSwitcher)((View)paramFinder.findOptionalView(paramObject, R.id.fraglanguages_blurredimage, null)));
    paramLanguagesFragment.modalGradient = ((ImageView)((View)paramFinder.findOptionalView(paramObject, R.id.fraglanguages_modalgradient, null)));
  }

  public void reset(LanguagesFragment paramLanguagesFragment)
  {
    paramLanguagesFragment.titleView = null;
    paramLanguagesFragment.languageGrid = null;
    paramLanguagesFragment.blurredImageSwitcher = null;
    paramLanguagesFragment.modalGradient = null;
  }
}
