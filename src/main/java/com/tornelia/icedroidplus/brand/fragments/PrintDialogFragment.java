/*
 * Runs a small print flow in a dialog: it sizes and dims its window, asks for the device location,
 * searches for nearby printers with it, lets the user pick one and enter an email address, then
 * uploads through PrintViewModel and shows the outcome. Static nested listener classes drive each
 * step; each holds the fragment and changes its package-private views and shared viewModel
 * directly. The screen moves between states: progress, printer list, email form, and a closing
 * message with only the close button, shown after a location error, a search error or a print
 * result. Back returns from the email form to the list and clears the chosen printer.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Picture;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceDialogFragment;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;
import com.tornelia.icedroidplus.brand.viewmodels.PrintViewModel;
import com.tornelia.icedroidplus.brand.viewmodels.PrintViewModel.PrintUploadTask;
import com.tornelia.icedroidplus.brand.viewmodels.PrintViewModel.PrinterSearchTask;
import com.tornelia.icedroidplus.core.adapters.PrinterAdapter;
import com.tornelia.icedroidplus.core.domain.PrinterOnInfo;
import com.tornelia.icedroidplus.core.global.location.IceLocationManager;
import com.tornelia.icedroidplus.core.global.utility.IceValidator;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

public class PrintDialogFragment extends BaseBrandIceDialogFragment
{
    /**
     * Bound by the view injector, where every one is required.
     */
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

    /**
     * Holds the state shared by all listeners: the picture, location, found printers and chosen
     * printerInfo.
     */
    PrintViewModel viewModel;
    /**
     * Instance helper for the close icon and list selector; the other theme values come from
     * static methods.
     */
    private IceThemeUtils themeUtils2 = new IceThemeUtils();

    public PrintDialogFragment(Picture picture)
    {
        viewModel.picture = picture;
    }

    /**
     * Creates the view model every listener relies on; the listeners read viewModel without null
     * checks.
     */
    @Override
    public final void init()
    {
        viewModel = new PrintViewModel();
    }

    @Override
    public final void setupViews()
    {
        closeButton.setImageDrawable(themeUtils2.getCloseIcon(context));
        backButton.setImageDrawable(IceThemeUtils.getBackButtonDrawable(context));
        printerList.setSelector(themeUtils2.getListSelector(context));
        emailField.setBackgroundDrawable( IceThemeUtils.getFieldBackground(context));
        emailField.setHintTextColor(IceThemeUtils.getHintTextColor(context));

        // Each listener gets this fragment and works on its fields directly.
        closeButton.setOnClickListener(new CloseClickListener(this));

        backButton.setOnClickListener(new BackClickListener(this));

        printerList.setOnItemClickListener(new PrinterClickListener(this));

        printButton.setOnClickListener(new PrintClickListener(this));

        emailField.setOnFocusChangeListener(new EmailFocusListener(this));
    }

    @Override
    public final void loadData()
    {
        // Texts are looked up under the ice/print keys of BrandIceDescriptions.
        emailHeader.setText(BrandIceDescriptions.getDescription("ice", "print", "userEmailLabel"));
        printButton.setText(BrandIceDescriptions.getDescription("ice", "print", "printLabel"));
        emailField.setHint(BrandIceDescriptions.getDescription("ice", "print", "emailHint"));
    }

    /**
     * Created with the fragment and handed to the location manager in onCreateView; its callback
     * starts the printer search.
     */
    private IceLocationManager.OnLocationRetrievedListener locationListener = new PrintLocationListener(this);

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.createView(inflater, R.layout.dialog_fragment_print);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Width and height are dp values stored as integers and converted to pixels. At density
        // 2.0 a width of 400 becomes 800 px, and the cast cuts off any fraction.
        int w = getActivity().getResources().getInteger(R.integer.print_dialog_width);
        int h = getActivity().getResources().getInteger(R.integer.print_dialog_height);
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, getActivity().getResources().getDisplayMetrics());
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, getActivity().getResources().getDisplayMetrics());
        // With FLAG_DIM_BEHIND added below, content behind the dialog is darkened by 90%.
        params.dimAmount = .9f;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().setCanceledOnTouchOutside(true);
        // The same params object also becomes the root view's layout params.
        view.setLayoutParams(params);
        // The printer search waits for this location, and each call of onCreateView asks again.
        IceLocationManager.getInstance().requestLocation(getActivity(), locationListener);

        return view;
    }

    static class PrintLocationListener
        implements IceLocationManager.OnLocationRetrievedListener
    {
        final PrintDialogFragment fragment;
    
        PrintLocationListener(PrintDialogFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public final void onLocationRetrieved(Location location)
        {
            // With a location, stores it in the view model for the search task and starts
            // PrinterSearchTask on the thread pool; the return skips the error path.
            if (location != null)
            {
                fragment.viewModel.location = location;
                PrintViewModel model = fragment.viewModel;
                Context context = fragment.context;
                PrintersLoadedListener dataListener = new PrintersLoadedListener(this);
                (new PrinterSearchTask(model, context, dataListener)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }
            // A null location shows the locationError message, posted with runOnUiThread so the
            // views change on the main thread. With no activity attached, nothing is shown.
            if (fragment.getActivity() != null)
            {
                fragment.getActivity().runOnUiThread(new LocationErrorRunnable(this));
            }
        }
    }

    /**
     * Takes the result of the printer search: success lists the printers, and failure shows the
     * genericError message.
     */
    static class PrintersLoadedListener implements OnDataLoadedListener
    {
        /**
         * The fragment is reached through the location listener that made this one.
         */
        final PrintLocationListener outer;

        PrintersLoadedListener(PrintLocationListener listener)
        {
            outer = listener;
        }

        @Override
        public final void onDataLoaded()
        {
            // The adapter shows viewModel.printers in order, and PrinterClickListener maps a row
            // position straight back into the same list.
            outer.fragment.printerList.setAdapter(new PrinterAdapter(outer.fragment.getActivity(), outer.fragment.viewModel.printers));
            outer.fragment.printerList.setVisibility(View.VISIBLE);
            outer.fragment.progressBar.setVisibility(View.GONE);
        }

        @Override
        public final void onDataError()
        {
            outer.fragment.progressBar.setVisibility(View.GONE);
            outer.fragment.printerList.setVisibility(View.GONE);
            outer.fragment.emailLayout.setVisibility(View.GONE);
            outer.fragment.backButton.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the print button's space in the layout, as in every
            // end state here.
            outer.fragment.printButton.setVisibility(View.INVISIBLE);
            outer.fragment.messageLabel.setText(BrandIceDescriptions.getDescription("ice", "print", "genericError"));
            outer.fragment.closeButton.setVisibility(View.VISIBLE);
            outer.fragment.messageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the same end state as the search error, with the locationError text instead.
     */
    static class LocationErrorRunnable implements Runnable
    {

        final PrintLocationListener outer;

        LocationErrorRunnable(PrintLocationListener listener)
        {
            outer = listener;
        }

        @Override
        public void run()
        {
            outer.fragment.progressBar.setVisibility(View.GONE);
            outer.fragment.printerList.setVisibility(View.GONE);
            outer.fragment.emailLayout.setVisibility(View.GONE);
            outer.fragment.backButton.setVisibility(View.GONE);
            outer.fragment.printButton.setVisibility(View.INVISIBLE);
            outer.fragment.messageLabel.setText(BrandIceDescriptions.getDescription("ice", "print", "locationError"));
            outer.fragment.closeButton.setVisibility(View.VISIBLE);
            outer.fragment.messageLayout.setVisibility(View.VISIBLE);
        }
    }

    static class CloseClickListener
        implements android.view.View.OnClickListener
    {
    	final PrintDialogFragment fragment;
	
    	CloseClickListener(PrintDialogFragment fragment)
        {
    		this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            // Dismisses the dialog from any state.
            fragment.dismiss();
        }
    }

    static class BackClickListener
        implements android.view.View.OnClickListener
    {
    	final PrintDialogFragment fragment;
	
    	BackClickListener(PrintDialogFragment fragment)
        {
    		this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            // Undoes PrinterClickListener: back is replaced by close and the email form by the
            // list. The print button is hidden, dimmed to half alpha and disabled, any email error
            // is hidden, and printerInfo is set to null until another printer is picked.
            fragment.backButton.setVisibility(View.GONE);
            fragment.closeButton.setVisibility(View.VISIBLE);
            fragment.emailLayout.setVisibility(View.GONE);
            fragment.printerList.setVisibility(View.VISIBLE);
            fragment.printButton.setVisibility(View.INVISIBLE);
            fragment.printButton.setAlpha(0.5F);
            fragment.printButton.setEnabled(false);
            fragment.emailError.setVisibility(View.INVISIBLE);
            fragment.viewModel.printerInfo = null;
        }
    }

    static class PrinterClickListener
        implements android.widget.AdapterView.OnItemClickListener
    {
    	final PrintDialogFragment fragment;
	
    	PrinterClickListener(PrintDialogFragment fragment)
        {
    		this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int i, long l)
        {
            // Shows the email form for the tapped row; position i indexes viewModel.printers, so
            // tapping the third row picks printers.get(2). The print button is restored to full
            // alpha and enabled, reversing the back button's changes.
            fragment.closeButton.setVisibility(View.GONE);
            fragment.backButton.setVisibility(View.VISIBLE);
            fragment.printerList.setVisibility(View.GONE);
            fragment.emailLayout.setVisibility(View.VISIBLE);
            fragment.printButton.setAlpha(1.0F);
            fragment.printButton.setEnabled(true);
            fragment.printButton.setVisibility(View.VISIBLE);
            fragment.viewModel.printerInfo = (PrinterOnInfo)fragment.viewModel.printers.get(i);
        }
    }

    static class PrintClickListener
        implements android.view.View.OnClickListener
    {
    	final PrintDialogFragment fragment;
	
    	PrintClickListener(PrintDialogFragment fragment)
        {
    		this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            // flag stays true only when the field is non-empty and holds a valid email; otherwise
            // the invalidEmail error is shown and nothing is sent.
            boolean flag = true;
            if (IceValidator.isEmpty((TextView) fragment.emailField) || !IceValidator.isValidEmail(fragment.emailField))
            {
                fragment.emailError.setText(BrandIceDescriptions.getDescription("ice", "print", "invalidEmail"));
                fragment.emailError.setVisibility(View.VISIBLE);
                flag = false;
            }
            if (flag)
            {
            	// Locks the form for the upload: print and back are disabled and dimmed, back is
            	// hidden, close stays visible, and the email form gives way to the progress bar.
            	fragment.printButton.setEnabled(false);
            	fragment.printButton.setAlpha(0.5F);
            	fragment.backButton.setEnabled(false);
            	fragment.backButton.setAlpha(0.5F);
            	fragment.backButton.setVisibility(View.INVISIBLE);
            	fragment.closeButton.setVisibility(View.VISIBLE);
            	fragment.emailLayout.setVisibility(View.GONE);
            	fragment.progressBar.setVisibility(View.VISIBLE);
                PrintViewModel model = fragment.viewModel;
                Activity activity = fragment.getActivity();
                // The email text is read once here and passed to the upload task, together with
                // the view model that holds the chosen printerInfo, location and picture.
                String s = fragment.emailField.getText().toString();
                PrintResultListener dataListener = new PrintResultListener(this);
                (new PrintUploadTask(model, activity, s, dataListener)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

    }

    /**
     * Takes the result of the upload: success shows printSuccess and failure shows printError,
     * both in the closing message state with only the close button left.
     */
    static class PrintResultListener implements OnDataLoadedListener
    {
        final PrintClickListener outer;

        PrintResultListener(PrintClickListener listener)
        {
            outer = listener;
        }

        @Override
        public final void onDataLoaded()
        {
            outer.fragment.progressBar.setVisibility(View.GONE);
            outer.fragment.printerList.setVisibility(View.GONE);
            outer.fragment.emailLayout.setVisibility(View.GONE);
            outer.fragment.backButton.setVisibility(View.GONE);
            outer.fragment.printButton.setVisibility(View.INVISIBLE);
            outer.fragment.messageLabel.setText(BrandIceDescriptions.getDescription("ice", "print", "printSuccess"));
            outer.fragment.closeButton.setVisibility(View.VISIBLE);
            outer.fragment.messageLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onDataError()
        {
            outer.fragment.progressBar.setVisibility(View.GONE);
            outer.fragment.printerList.setVisibility(View.GONE);
            outer.fragment.emailLayout.setVisibility(View.GONE);
            outer.fragment.backButton.setVisibility(View.GONE);
            outer.fragment.printButton.setVisibility(View.INVISIBLE);
            outer.fragment.messageLabel.setText(BrandIceDescriptions.getDescription("ice", "print", "printError"));
            outer.fragment.closeButton.setVisibility(View.VISIBLE);
            outer.fragment.messageLayout.setVisibility(View.VISIBLE);
        }


    }

    static class EmailFocusListener
        implements android.view.View.OnFocusChangeListener
    {
    	final PrintDialogFragment fragment;
	
    	EmailFocusListener(PrintDialogFragment fragment)
        {
    		this.fragment = fragment;
        }

        @Override
        public void onFocusChange(View view, boolean flag)
        {
            // Gaining focus hides the invalid email error; losing focus leaves it as is.
            if (flag)
            {
                fragment.emailError.setVisibility(View.INVISIBLE);
            }
        }
    }
}
