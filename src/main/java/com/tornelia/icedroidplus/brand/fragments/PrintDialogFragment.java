package com.tornelia.icedroidplus.brand.fragments;

import android.graphics.Picture;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceDialogFragment;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.viewmodels.PrintViewModel;
import com.tornelia.icedroidplus.core.global.location.IceLocationManager;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

/**
 * Print dialog flow: look up the device location, load nearby printers, pick a printer, enter an
 * email address, then print. Each step swaps which panels and buttons are visible.
 */
public class PrintDialogFragment extends BaseBrandIceDialogFragment
{
    ImageButton closeButton;
    ImageButton backButton;
    ButtonPlus printButton;
    ProgressBar progressBar;
    ListView printerList;
    LinearLayout emailLayout;
    LinearLayout messageLayout;
    TextViewPlus messageLabel;
    TextViewPlus emailHeader;
    EditTextPlus emailField;
    TextViewPlus emailError;

    PrintViewModel viewModel;
    private IceThemeUtils themeUtils2 = new IceThemeUtils();

    public PrintDialogFragment(Picture picture)
    {
        viewModel.picture = picture;
    }

    @Override
    public final void init()
    {
        viewModel = new PrintViewModel();
    }

    @Override
    public final void setupViews()
    {
        // Icons, list selector and edit field styling come from the current theme.
        closeButton.setImageDrawable(themeUtils2.getCloseIcon(context));
        backButton.setImageDrawable(IceThemeUtils.getBackButtonDrawable(context));
        printerList.setSelector(themeUtils2.getListSelector(context));
        emailField.setBackgroundDrawable( IceThemeUtils.getFieldBackground(context));
        emailField.setHintTextColor(IceThemeUtils.getHintTextColor(context));

        closeButton.setOnClickListener(new PrintDialogFragment$2(this));

        backButton.setOnClickListener(new PrintDialogFragment$3(this));

        printerList.setOnItemClickListener(new PrintDialogFragment$4(this));

        printButton.setOnClickListener(new PrintDialogFragment$5(this));

        emailField.setOnFocusChangeListener(new PrintDialogFragment$6(this));
    }

    @Override
    public final void loadData()
    {
        // Label text is looked up by description keys, so it follows the loaded descriptions.
        emailHeader.setText(BrandIceDescriptions.getDescription("ice", "print", "userEmailLabel"));
        printButton.setText(BrandIceDescriptions.getDescription("ice", "print", "printLabel"));
        emailField.setHint(BrandIceDescriptions.getDescription("ice", "print", "emailHint"));
    }

    /**
     * Built at construction so it already exists when onCreateView requests the location.
     */
    private IceLocationManager.OnLocationRetrievedListener locationListener = new PrintDialogFragment$1(this);

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.createView(inflater, R.layout.dialog_fragment_print);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Size resources are plain integers read as dp, for example 400 at density 2.0 gives 800
        // px.
        int w = getActivity().getResources().getInteger(R.integer.print_dialog_width);
        int h = getActivity().getResources().getInteger(R.integer.print_dialog_height);
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, getActivity().getResources().getDisplayMetrics());
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, getActivity().getResources().getDisplayMetrics());
        // Dims the screen behind the dialog to 90%; FLAG_DIM_BEHIND below makes this take effect.
        params.dimAmount = .9f;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Tapping outside the dialog dismisses it.
        getDialog().setCanceledOnTouchOutside(true);
        view.setLayoutParams(params);
        // A location is requested each time the view is created. The printer list or location
        // error follows from the listener.
        IceLocationManager.getInstance().requestLocation(getActivity(), locationListener);

        return view;
    }
}
