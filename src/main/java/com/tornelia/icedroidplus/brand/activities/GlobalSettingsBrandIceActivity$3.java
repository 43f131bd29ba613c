package com.tornelia.icedroidplus.brand.activities;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class GlobalSettingsBrandIceActivity$3
  implements View.OnClickListener
{
  final GlobalSettingsBrandIceActivity activity;
  
  GlobalSettingsBrandIceActivity$3(GlobalSettingsBrandIceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    ((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
    // Focus is dropped before validating, so the wrapper is disabled and shows red if validation
    // marks it activated.
    this.activity.remoteSettingsUrlView.clearFocus();
    // A URL that fails validation saves nothing and keeps the screen open.
    if (this.activity.isRemoteSettingsUrlValid()) {
      this.activity.saveSettingsAndLaunch(true);
    }
  }
}
