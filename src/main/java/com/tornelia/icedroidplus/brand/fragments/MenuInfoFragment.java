/*
 * Shows a brand's title and its about text, rendered from HTML with tappable links, and on phones
 * a blurred background image behind a modal gradient. onCreate reads the BrandInfo and both
 * bitmaps from the fragment arguments, and setupViews puts them into the views bound by the
 * injector, so the arguments must carry brandInfo. refreshLanguage and loadData do nothing,
 * because all content comes from the arguments.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceFragment;
import com.tornelia.icedroidplus.brand.domain.BrandInfo;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.brand.utility.CustomLinkMovementMethod;
import com.tornelia.icedroidplus.brand.viewmodels.MenuInfoViewModel;
import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;
import com.tornelia.icedroidplus.core.global.utility.Utility;

public class MenuInfoFragment extends BaseBrandIceFragment
{
    TextViewPlus title;
    TextViewPlus info;
    /**
     * These are optional bindings and are null when the layout lacks them; they are only used off
     * tablets.
     */
    ImageSwitcher blurredImageSwitcher;
    ImageView modalGradient;

    private BrandInfo brandInfo;
    private Bitmap parentImage;
    private Bitmap blurredImage;

    private MenuInfoViewModel viewModel;

    @Override
    public final void initFields()
    {
        viewModel = new MenuInfoViewModel();
    }

    @Override
    public final void setupViews()
    {
        // On tablets the blurred background and gradient are skipped. A ready blurred bitmap is
        // shown as is; otherwise Utility.setBlurredImage blurs parentImage into the switcher.
        if (!Utility.isTablet(context))
        {
            if (blurredImage != null)
            {
                blurredImageSwitcher.setImageDrawable(new BitmapDrawable(context.getResources(), blurredImage));
            }
            else
            {
                Utility.setBlurredImage(context, parentImage, blurredImageSwitcher);
            }
            modalGradient.setBackgroundDrawable(BrandIceThemeUtils.getModalGradient(context));
        }
        title.setText(brandInfo.title);
        info.setMovementMethod(CustomLinkMovementMethod.getInstance(context));
        info.setText(IceHtmlRenderer.render(brandInfo.about));
    }
    @Override
    public final void refreshLanguage()
    {

    }

    @Override
    public final void loadData()
    {

    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments all three stay null, and setupViews then throws NullPointerException
        // at brandInfo.title.
        if (getArguments() != null) {
            brandInfo = getArguments().getParcelable("brandInfo");
            parentImage = getArguments().getParcelable("parentImage");
            blurredImage = getArguments().getParcelable("blurredImage");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.createView(inflater, container, R.layout.fragment_menu_info);
    }
}
