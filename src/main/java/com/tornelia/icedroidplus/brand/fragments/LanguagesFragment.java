/*
 * Lets the user choose the app language from a grid. On phones it also shows a localized title and
 * a blurred copy of the screen beneath, laid over with a modal gradient. For that backdrop it
 * reuses a pre-blurred bitmap from the arguments when one was given, and otherwise blurs the
 * parent image itself. setupViews preselects the current language before attaching the tap
 * handler. A tap stores the new choice, switches the locale and notifies language listeners.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.adapters.LanguagesGridAdapter;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceFragment;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.brand.viewmodels.LanguagesViewModel;
import com.tornelia.icedroidplus.core.global.domain.BrandLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.Utility;

public class LanguagesFragment extends BaseBrandIceFragment
{
	TextViewPlus titleView;
	GridView languageGrid;
	ImageSwitcher blurredImageSwitcher;
	ImageView modalGradient;
	
	private LanguagesViewModel viewModel;
	private Bitmap parentImage;
    private Bitmap blurredImage;
	

	@Override
	public final void initFields()
	{
		viewModel = new LanguagesViewModel();
	}

	@Override
	public final void loadData()
	{
		// The title is set only on phones, matching the optional title lookup in the injector.
		if (!Utility.isTablet(context))
		{
			titleView.setText(BrandIceDescriptions.getDescription("ice", "settings", "languageLabel"));
		}
	}

    @Override
	public final void refreshLanguage()
	{
		
	}

	@Override
	public final void setupViews()
	{
		if (!Utility.isTablet(context))
		{
            // Reusing the bitmap blurred by the link menu avoids a second blur. If that blur had
            // not finished when this fragment was created, the parent image is blurred here
            // instead.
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

		BrandLanguage globalLanguage = BrandLanguage.getInstance();
		languageGrid.setAdapter(new LanguagesGridAdapter(context, globalLanguage.languages));

		String currentLanguageId = BrandLanguage.getInstance().getCurrentId(context);
		// Linear search by languageId. If no entry matches the current id, nothing is preselected.
		for (int i = 0; i < languageGrid.getCount(); i++)
		{
			if (((BrandLanguage) languageGrid.getItemAtPosition(i)).languageId.equals(currentLanguageId))
			{
				// The tap handler is attached only after this loop, so preselecting the current
				// language never triggers a language change.
				Utility.clickItemSilently(languageGrid, i);
				languageGrid.smoothScrollToPosition(i);
				break;
			}
		}

		languageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id)
			{
				// The grid is disabled on the first tap so further taps are ignored; nothing here
				// enables it again.
				languageGrid.setEnabled(false);
				BrandLanguage language = (BrandLanguage) languageGrid.getItemAtPosition(position);
				// The id is persisted and the locale set before listeners are notified, so they
				// read the new language.
				IceCache.setString(context, "language", language.languageId);
				GlobalSettings.getInstance().setLocale(language.languageCode);
				
				BrandLanguage.notifyListeners();
			}
		});
	}



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
		if (arguments != null)
		{
			// Both bitmaps are optional. blurredImage is null when the caller's blur had not
			// completed.
			parentImage = arguments.getParcelable("parentImage");
            blurredImage = arguments.getParcelable("blurredImage");
	    }
	}

	

	@Override
	public View onCreateView(LayoutInflater mLayoutInflater, ViewGroup container, Bundle savedInstanceState)
	{	
		return super.createView(mLayoutInflater, container, R.layout.fragment_languages);
	}

	
}
