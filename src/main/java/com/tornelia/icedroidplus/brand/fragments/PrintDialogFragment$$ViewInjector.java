/*
 * Binds the eleven views of the print dialog layout to PrintDialogFragment's fields and clears
 * them, through ButterKnife's Injector interface. Every binding is required: a layout lacking any
 * of these ids makes inject fail, naming the field in the message, so the fragment can use each
 * view without null checks. The Object overloads cast the target and delegate to the typed
 * methods.
 */
package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class PrintDialogFragment$$ViewInjector implements ButterKnife.Injector {
  /**
   * Each lookup is independent of the others. The quoted text goes into the failure message when
   * the id is not found.
   */
  public void inject(ButterKnife.Finder finder, final com.tornelia.icedroidplus.brand.fragments.PrintDialogFragment target, Object source) {
    target.closeButton = (ImageButton) ((View) finder.findRequiredView(source, R.id.printdialog_close, "field 'mClose'"));
    target.backButton = (ImageButton) ((View) finder.findRequiredView(source, R.id.printdialog_back, "field 'mBack'"));
    target.printButton = (ButtonPlus) ((View) finder.findRequiredView(source, R.id.printdialog_print, "field 'mPrint'"));
    target.progressBar = (ProgressBar) ((View) finder.findRequiredView(source, R.id.printdialog_progress, "field 'mProgress'"));
    target.printerList = (ListView) ((View) finder.findRequiredView(source, R.id.printdialog_printerlist, "field 'mPrinterList'"));
    target.emailLayout = (LinearLayout) ((View) finder.findRequiredView(source, R.id.printdialog_emaillayout, "field 'mEmailLayout'"));
    target.messageLayout = (LinearLayout) ((View) finder.findRequiredView(source, R.id.printdialog_messageLayout, "field 'mMessageLayout'"));
    target.messageLabel = (TextViewPlus) ((View) finder.findRequiredView(source, R.id.printdialog_message, "field 'mMessageLabel'"));
    target.emailHeader = (TextViewPlus) ((View) finder.findRequiredView(source, R.id.printdialog_emailheader, "field 'mEmailHeader'"));
    target.emailField = (EditTextPlus) ((View) finder.findRequiredView(source, R.id.printdialog_emailaddress, "field 'mEmail'"));
    target.emailError = (TextViewPlus) ((View) finder.findRequiredView(source, R.id.printdialog_emailerror, "field 'mEmailError'"));
  }

  @Override
  public void inject(ButterKnife.Finder finder, Object target, Object source) {
    // Casting fails with ClassCastException for any target that is not a PrintDialogFragment.
    inject(finder, (com.tornelia.icedroidplus.brand.fragments.PrintDialogFragment) target, source);
  }

  /**
   * Sets all eleven fields back to null, releasing the views; using the fragment's views after
   * this throws NullPointerException.
   */
  public void reset(com.tornelia.icedroidplus.brand.fragments.PrintDialogFragment target) {
    target.closeButton = null;
    target.backButton = null;
    target.printButton = null;
    target.progressBar = null;
    target.printerList = null;
    target.emailLayout = null;
    target.messageLayout = null;
    target.messageLabel = null;
    target.emailHeader = null;
    target.emailField = null;
    target.emailError = null;
  }

  /**
   * Uses the same cast-and-delegate pattern as inject.
   */
  @Override
  public void reset(Object target) {
    reset((com.tornelia.icedroidplus.brand.fragments.PrintDialogFragment) target);
  }
}
