package com.tornelia.icedroidplus.brand.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.brand.viewmodels.PrintViewModel;
import com.tornelia.icedroidplus.brand.viewmodels.PrintViewModel.PrintUploadTask;
import com.tornelia.icedroidplus.core.global.utility.IceValidator;

/**
 * The print button validates the email, then sends the print job.
 */
class PrintDialogFragment$5
    implements android.view.View.OnClickListener
{
	final PrintDialogFragment fragment;
	
	PrintDialogFragment$5(PrintDialogFragment fragment)
    {
		this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        boolean flag = true;
        // Empty or malformed addresses show an error and nothing is sent.
        if (IceValidator.isEmpty((TextView) fragment.emailField) || !IceValidator.isValidEmail(fragment.emailField))
        {
            fragment.emailError.setText(BrandIceDescriptions.getDescription("ice", "print", "invalidEmail"));
            fragment.emailError.setVisibility(View.VISIBLE);
            flag = false;
        }
        if (flag)
        {
        	// Print and back are disabled during the request so the job cannot be sent twice or
        	// the flow left midway; close stays available.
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
            // The email text is read here, on the UI thread, before the background task starts.
            String s = fragment.emailField.getText().toString();
            PrintDialogFragment$5$1 dataListener = new PrintDialogFragment$5$1(this);
            (new PrintUploadTask(model, activity, s, dataListener)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
