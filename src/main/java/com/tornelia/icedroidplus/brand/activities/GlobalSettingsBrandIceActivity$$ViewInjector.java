/*
 * Binds ten view fields of GlobalSettingsBrandIceActivity to views found by resource id in a
 * source, and clears them again. The typed inject and reset do the work, while the Object
 * overloads required by ButterKnife.Injector cast their target and delegate to them. The fields
 * stay null until inject runs, and reset undoes exactly the fields that inject sets.
 */
package com.tornelia.icedroidplus.brand.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;

public class GlobalSettingsBrandIceActivity$$ViewInjector
  implements ButterKnife.Injector
{
  /**
   * Each field is looked up as a required view, and its quoted field description goes to the
   * finder so that a missing id can be named in the finder's error.
   */
  public void inject(ButterKnife.Finder finder, GlobalSettingsBrandIceActivity target, Object source)
  {
    // The result is cast to View and then to the field's widget type, so a layout view of any
    // other type throws ClassCastException here.
    target.versionView = ((TextViewPlus)((View)finder.findRequiredView(source, R.id.globalsettings_version, "field 'version'")));
    target.gcmStatusView = ((TextViewPlus)((View)finder.findRequiredView(source, R.id.globalsettings_gcm, "field 'gcm'")));
    target.gcmIdView = ((TextView)((View)finder.findRequiredView(source, R.id.globalsettings_gcmid, "field 'gcmId'")));
    target.remoteSettingsUrlView = ((TextView)((View)finder.findRequiredView(source, R.id.globalsettings_remotesettingsurl, "field 'remoteSettingsUrl'")));
    target.saveButton = ((ButtonPlus)((View)finder.findRequiredView(source, R.id.globalsettings_savebutton, "field 'save'")));
    target.debugIceDescriptionsBox = ((CheckBox)((View)finder.findRequiredView(source, R.id.globalsettings_debugicedescriptions, "field 'debugICEDescriptions'")));
    target.loggingEnabledBox = ((CheckBox)((View)finder.findRequiredView(source, R.id.globalsettings_loggingenabledbox, "field 'loggingEnabledBox'")));
    target.remoteSettingsUrlWrapper = ((LinearLayout)((View)finder.findRequiredView(source, R.id.globalsettings_remotesettingsurlwrapper, "field 'remoteSettingsUrlWrapper'")));
    target.remoteSettingsUrlRefreshButton = ((ImageButton)((View)finder.findRequiredView(source, R.id.globalsettings_remotesettingsurlrefresh, "field 'remoteSettingsUrlRefresh'")));
    target.remoteSettingsUrlProgressBar = ((ProgressBar)((View)finder.findRequiredView(source, R.id.globalsettings_remotesettingsurlprogress, "field 'remoteSettingsUrlProgress'")));
  }
  
  @Override
  public void inject(ButterKnife.Finder finder, Object target, Object source)
  {
    // A target that is not a GlobalSettingsBrandIceActivity throws ClassCastException before any
    // field is set.
    inject(finder, (GlobalSettingsBrandIceActivity)target, source);
  }
  
  /**
   * Nulls the same ten fields that inject sets, so the activity keeps no view references, and a
   * newly bound field needs a line in both methods.
   */
  public void reset(GlobalSettingsBrandIceActivity target)
  {
    target.versionView = null;
    target.gcmStatusView = null;
    target.gcmIdView = null;
    target.remoteSettingsUrlView = null;
    target.saveButton = null;
    target.debugIceDescriptionsBox = null;
    target.loggingEnabledBox = null;
    target.remoteSettingsUrlWrapper = null;
    target.remoteSettingsUrlRefreshButton = null;
    target.remoteSettingsUrlProgressBar = null;
  }
  
  @Override
  public void reset(Object target)
  {
    // Uses the same cast as inject and fails the same way on a wrong target type.
    reset((GlobalSettingsBrandIceActivity)target);
  }
}
