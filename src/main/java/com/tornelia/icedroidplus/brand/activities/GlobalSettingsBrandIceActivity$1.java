package com.tornelia.icedroidplus.brand.activities;

import android.view.View;

class GlobalSettingsBrandIceActivity$1
  implements View.OnFocusChangeListener
{
  final GlobalSettingsBrandIceActivity activity;
  
  GlobalSettingsBrandIceActivity$1(GlobalSettingsBrandIceActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Gaining focus enables the wrapper and clears any error state. Losing focus only disables it,
   * so an error stays visible.
   */
  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    this.activity.remoteSettingsUrlWrapper.setEnabled(hasFocus);
    if (hasFocus) {
      this.activity.remoteSettingsUrlWrapper.setActivated(false);
    }
  }
}
