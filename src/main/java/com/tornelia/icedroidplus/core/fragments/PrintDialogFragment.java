/*
 * Lets the user send a rendered Picture to a nearby network printer, with the job tied to an
 * e-mail address. onCreateView sizes the dialog window and asks for the device location. The
 * location listener runs a background directory search around that point and fills the list.
 * Tapping a printer stores it in selectedPrinter and swaps the list for an e-mail form. The print
 * button validates the address, then a second background task writes the picture to a PNG, posts
 * it as a multipart form, and shows a queued or error message. The fields location, printers,
 * selectedPrinter and picture carry state from each step to the next, so the dialog only moves
 * forward in that order.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.graphics.Bitmap;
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

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.PrinterAdapter;
import com.tornelia.icedroidplus.core.domain.PrinterOnInfo;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.location.IceLocationManager;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceValidator;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.xml.PrinterOnXmlParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class PrintDialogFragment extends BaseIceDialogFragment
{
    /**
     * These views are bound in initViews. The listeners switch the dialog among its states
     * (printer list, e-mail form, progress, final message) purely by changing their visibility.
     */
    ImageButton closeButton;
    ImageButton backButton;
    ButtonPlus printButton;
    TextViewPlus messageText;
    LinearLayout emailLayout;
    LinearLayout messageLayout;
    private TextViewPlus emailHeader;
    EditTextPlus emailAddress;
    TextViewPlus emailError;
    ListView printerList;
    ProgressBar progressBar;
    /**
     * Holds the last non-null location from the callback. The directory task reads it from a
     * background thread to build the geoLocation query.
     */
    Location location;
    /**
     * Raw list of PrinterOnInfo, written by the directory task on a background thread. The adapter
     * gets this same list, so an item position from a click indexes it directly.
     */
    List printers;
    /**
     * Set when a list item is tapped and cleared by the back button. The upload reads its
     * destination when it builds the request.
     */
    PrinterOnInfo selectedPrinter;
    /**
     * Content to print. It is set only by the one-argument constructor.
     */
    Picture picture;

    /**
     * Android recreates fragments through the no-argument constructor, which leaves picture unset.
     * Only the one-argument form supplies content to print.
     */
    public PrintDialogFragment() { }

    public PrintDialogFragment(Picture picture)
    {
        super();
        this.picture = picture;
    }

    @Override
    protected final void initViews()
    {
        // Header
        View headerView = (View) dialogView.findViewById(R.id.printdialog_header);
        headerView.setBackgroundDrawable(themeUtils.getHeaderBackground(context));

        // Close button
        closeButton = (ImageButton) dialogView.findViewById(R.id.printdialog_close);
        closeButton.setImageDrawable(themeUtils.getCloseIcon(context));

        // Back button
        backButton = (ImageButton) dialogView.findViewById(R.id.printdialog_back);
        backButton.setImageDrawable(IceThemeUtils.getBackButtonDrawable(context));

        // Email Print
        printButton = (ButtonPlus) dialogView.findViewById(R.id.printdialog_print);
        printButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));

        // Progress
        progressBar = (ProgressBar) dialogView.findViewById(R.id.printdialog_progress);

        // Printer List
        printerList = (ListView) dialogView.findViewById(R.id.printdialog_printerlist);
        printerList.setSelector(themeUtils.getListSelector(context));

        // Email Layout
        emailLayout = (LinearLayout) dialogView.findViewById(R.id.printdialog_emaillayout);

        // Email Header
        emailHeader = (TextViewPlus) dialogView.findViewById(R.id.printdialog_emailheader);

        // Email Address
        emailAddress = (EditTextPlus) dialogView.findViewById(R.id.printdialog_emailaddress);
        emailAddress.setBackgroundDrawable(IceThemeUtils.getFieldBackground(context));
        emailAddress.setHintTextColor(IceThemeUtils.getHintTextColor(context));

        emailError = (TextViewPlus) dialogView.findViewById(R.id.printdialog_emailerror);

        // Message Text
        messageLayout = (LinearLayout) dialogView.findViewById(R.id.printdialog_messageLayout);
        messageText = (TextViewPlus) dialogView.findViewById(R.id.printdialog_message);

        // Attach listeners
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PrintDialogFragment.this.dismiss();
            }
        });

        // Back returns to the list state. It hides the form, makes the print button invisible,
        // disabled and half transparent, and hides any validation error. Clearing the selection
        // means a later print cannot reuse the old destination.
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                backButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);
                printerList.setVisibility(View.VISIBLE);
                printButton.setVisibility(View.INVISIBLE);
                printButton.setAlpha(0.5f);
                printButton.setEnabled(false);
                emailError.setVisibility(View.INVISIBLE);

                // De-select printer
                selectedPrinter = null;
            }
        });

        // A tap switches to the e-mail form and enables printing. The clicked position selects the
        // matching entry in printers, which is the list the adapter was built from.
        printerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id)
            {
                closeButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                printerList.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);
                printButton.setAlpha(1.0f);
                printButton.setEnabled(true);
                printButton.setVisibility(View.VISIBLE);

                selectedPrinter = (PrinterOnInfo) printers.get(position);
            }
        });

        // Print first validates the address. Only if that passes does it lock the UI and start the
        // upload.
        printButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                boolean validated = true;

                // Validate e-mail address
                if (IceValidator.isEmpty(emailAddress) || !IceValidator.isValidEmail(emailAddress))
                {
                    String emailErrorText = IceDescriptions.getDescription("printer", "printerOnUserEmailInvalidText");
                    emailError.setText(emailErrorText);
                    emailError.setVisibility(View.VISIBLE);
                    validated = false;
                }

                if (validated)
                {
                    // Disabling print and back while the upload runs prevents a second submission
                    // and stops the user returning to the list mid-job. Close stays visible so the
                    // dialog can still be dismissed.
                    printButton.setEnabled(false);
                    printButton.setAlpha(0.5f);
                    backButton.setEnabled(false);
                    backButton.setAlpha(0.5f);
                    backButton.setVisibility(View.INVISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    emailLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    // doInBackground does the network work off the UI thread. onPostExecute then
                    // updates the views on the UI thread with the Boolean result.
                    AsyncTask<Void, Void, Boolean> uploadTask = new AsyncTask<Void, Void, Boolean>()
                    {
                        // Returns true only when the server answers HTTP 200 and the parser
                        // confirms the response. A non-200 code, an unsuccessful parse or any
                        // exception all give false.
                        private Boolean uploadPrintJob()
                        {
                            try
                            {
                                // Transfer picture to temp file
                                Bitmap bitmap = IceImageManager.getInstance().pictureToBitmap(picture);
                                // The PNG always goes to the same path in the app's private cache
                                // directory, so each job overwrites the previous file. The path at 200
                                // and fileName at 211 must stay in step with this one.
                                FileOutputStream out = new FileOutputStream(getActivity().getCacheDir() + "/print.png");
                                // PNG is lossless, so the quality argument of 100 has no effect on
                                // the output.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.close();
                                File file = new File(getActivity().getCacheDir() + "/print.png");

                                // Build submission form data
                                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                                // Browser-compatible mode builds the multipart body the way a web
                                // form upload would.
                                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                                // The text parts give the API function, the client key, name and
                                // version, the user's e-mail, the selected printer's destination,
                                // and a file name and MIME type describing the binary part.
                                builder.addTextBody("docAPIfunc", "DocProcess");
                                builder.addTextBody("clientSWKey", GlobalSettings.getInstance().printeronApiKey);
                                builder.addTextBody("clientSWName", "ExampleVendor");
                                builder.addTextBody("clientSWVer", getActivity().getString(R.string.version));
                                builder.addTextBody("userEmail", emailAddress.getText().toString());
                                builder.addTextBody("jobDestination", selectedPrinter.destination);
                                builder.addTextBody("fileName", "print.png");
                                builder.addTextBody("mimeType", "image/png");

                                // The PNG itself is sent as the binary part named documentURI.
                                builder.addBinaryBody("documentURI", file);

                                // Begin Doc Process -----------------------------------------------------------
                                String docProcessUrl = "https://www.printeron.net/DocApi";

                                HttpURLConnection conn = Utility.openMultipartPost(docProcessUrl, builder.build());
                                int responseCode = conn.getResponseCode();
                                // The temp file is deleted as soon as the response code is known,
                                // on both the 200 and non-200 paths. An exception thrown earlier
                                // skips this, leaving the file for the next job to overwrite.
                                file.delete();
                                if (responseCode == HttpURLConnection.HTTP_OK)
                                {
                                    // The response body is read only after a 200.
                                    InputStream is = conn.getInputStream();
                                    String response = Utility.readStream(is);
                                    IceLogger.debug("PrintDialogFragment", "PrinterOn DocProcess response:" + response);
                                    // HTTP 200 alone is not treated as success; the parsed
                                    // response must also report that the job was processed.
                                    if (!PrinterOnXmlParser.isDocProcessSuccessful(response))
                                    {
                                        return false;
                                    }
                                }
                                else
                                {
                                    return false;
                                }
                            }
                            catch (Exception ex)
                            { ex.printStackTrace(); return false; }

                            return true;
                        }

                        @Override
                        protected Boolean doInBackground(Void... params)
                        {
                            return uploadPrintJob();
                        }

                        @Override
                        protected void onPostExecute(Boolean success)
                        {
                            // Both outcomes show the same final message layout and differ only in
                            // the description key they display.
                            if (success)
                            {
                                String messageTextString = IceDescriptions.getDescription("printer", "printerOnPrintJobQueuedText");
                                progressBar.setVisibility(View.GONE);
                                printerList.setVisibility(View.GONE);
                                emailLayout.setVisibility(View.GONE);
                                backButton.setVisibility(View.GONE);
                                printButton.setVisibility(View.INVISIBLE);
                                messageText.setText(messageTextString);
                                closeButton.setVisibility(View.VISIBLE);
                                messageLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                String messageTextString = IceDescriptions.getDescription("printer", "printerOnPrinterErrorText");
                                progressBar.setVisibility(View.GONE);
                                printerList.setVisibility(View.GONE);
                                emailLayout.setVisibility(View.GONE);
                                backButton.setVisibility(View.GONE);
                                printButton.setVisibility(View.INVISIBLE);
                                messageText.setText(messageTextString);
                                closeButton.setVisibility(View.VISIBLE);
                                messageLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    };

                    // Running on the thread pool executor lets this task run alongside other
                    // AsyncTasks instead of queueing behind them on the default serial executor.
                    uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        // Refocusing the field hides the error left by the last failed validation.
        emailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean focused)
            {
                if (focused)
                {
                    emailError.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected final void loadLabels()
    {
        emailHeader.setText(IceDescriptions.getDescription("printer", "printerOnUserEmailLabel"));
        printButton.setText(IceDescriptions.getDescription("printer", "printerOnPrintButtonLabel"));
        emailAddress.setHint(IceDescriptions.getDescription("printer", "printerOnUserEmailHint"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // dialogView is used right after this call, so the layout must be inflated here first.
        super.createView(inflater, R.layout.print_dialog_fragment_layout);

        // Get window dimensions
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The resource integers are treated as dp and converted to pixels for the screen density.
        // For example, a width of 400 at density 2.0 becomes 800 px.
        int width = getActivity().getResources().getInteger(R.integer.print_dialog_width);
        int height = getActivity().getResources().getInteger(R.integer.print_dialog_height);

        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getActivity().getResources().getDisplayMetrics());
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity().getResources().getDisplayMetrics());
        // A dim amount of 0.8 with FLAG_DIM_BEHIND darkens whatever lies behind the dialog by 80%.
        params.dimAmount = 0.8f;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Set so dialog closes when tapping outside of it
        getDialog().setCanceledOnTouchOutside(true);

        // The root view gets the same size params as the window.
        dialogView.setLayoutParams(params);

        // Get user location; on callback find local printers and populate list
        IceLocationManager.getInstance().requestLocation(getActivity(), locationListener);

        return dialogView;
    }

    /**
     * A non-null location starts the directory search. A null location shows the location-services
     * error message instead.
     */
    private IceLocationManager.OnLocationRetrievedListener locationListener = new IceLocationManager.OnLocationRetrievedListener()
    {
        @Override
        public void onLocationRetrieved(Location loc)
        {
            if( loc != null)
            {
                location = loc;

                // Execute AsyncTask to get printers
                AsyncTask<Void, Void, Boolean> directoryTask = new AsyncTask<Void, Void, Boolean>()
                {
                    @Override
                    protected Boolean doInBackground(Void... params)
                    {
                        // If the fragment is detached, getActivity is null. The search is then
                        // skipped and false is returned, and onPostExecute exits early on the same
                        // check.
                        if (getActivity() != null)
                        {
                            // Build URL and parameters
                            String directoryUrl = "https://www.printeron.net/DirSearch";
                            // The query string carries the API function, the client version and
                            // credentials, the search centre, the radius and its unit.
                            directoryUrl += "?ponAPIfunc=DirSearch";
                            directoryUrl += "&clientAPIver=1.4.1";
                            directoryUrl += "&clientSWKey=" + GlobalSettings.getInstance().printeronApiKey;
                            directoryUrl += "&clientSWName=ExampleVendor";
                            directoryUrl += "&clientSWVer=" + getActivity().getString(R.string.version);

                            // The coordinates are appended as decimal text, for example
                            // "45.42,-75.69".
                            directoryUrl += "&geoLocation=" + location.getLatitude() + "," + location.getLongitude();
                            // The radius comes from the settings and is interpreted in kilometres
                            // because of the units parameter that follows.
                            directoryUrl += "&geoProximity=" + GlobalSettings.getInstance().printeronSearchDistance;
                            directoryUrl += "&geoProximityUnits=km";

                            // Do the directory search
                            ServiceResponse response = Utility.httpPost(directoryUrl, null, "application/xml", true);
                            IceLogger.debug("PrintDialogFragment", "PrinterOn DirSearch response: " + response);
                            // The parser turns the XML body into the printer list. Its result is
                            // stored in the shared field before the count is checked.
                            printers = PrinterOnXmlParser.parseDirectorySearch(response.body);

                            // If the printers are null or there are no printers, show error
                            if (printers != null && !(printers.size() == 0))
                            {
                                return true;
                            }
                        }

                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean success)
                    {
                        // The activity may be gone by the time the task finishes. Touching the
                        // views then is skipped.
                        if (getActivity() == null)
                        {
                            return;
                        }

                        if (success)
                        {
                            // The adapter wraps the same printers list, so click positions line up
                            // with its entries.
                            printerList.setAdapter(new PrinterAdapter(getActivity(), printers));
                            printerList.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                        else
                        {
                            String messageTextString = IceDescriptions.getDescription("printer", "printerOnErrorLocatingPrinters");
                            progressBar.setVisibility(View.GONE);
                            printerList.setVisibility(View.GONE);
                            emailLayout.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            printButton.setVisibility(View.INVISIBLE);
                            messageText.setText(messageTextString);
                            closeButton.setVisibility(View.VISIBLE);
                            messageLayout.setVisibility(View.VISIBLE);
                        }
                    }
                };

                directoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else
            {
                if(getActivity() != null)
                {
                    // Posting to the UI thread lets the views be changed no matter which thread
                    // delivered the location callback.
                    getActivity().runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            String messageTextString = IceDescriptions.getDescription("printer", "printerOnErrorLocationServices");
                            progressBar.setVisibility(View.GONE);
                            printerList.setVisibility(View.GONE);
                            emailLayout.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            printButton.setVisibility(View.INVISIBLE);
                            messageText.setText(messageTextString);
                            closeButton.setVisibility(View.VISIBLE);
                            messageLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    };
}
