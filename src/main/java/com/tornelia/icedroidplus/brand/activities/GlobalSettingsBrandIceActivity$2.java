package com.tornelia.icedroidplus.brand.activities;

import android.os.AsyncTask;
import android.view.View;

class GlobalSettingsBrandIceActivity$2
  implements View.OnClickListener
{
  final GlobalSettingsBrandIceActivity activity;
  
  GlobalSettingsBrandIceActivity$2(GlobalSettingsBrandIceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    //We first validate the url
    if (this.activity.isRemoteSettingsUrlValid()) {
      // THREAD_POOL_EXECUTOR runs the fetch alongside other AsyncTasks instead of queuing it on
      // the serial default executor. An invalid URL starts no request.
      new GlobalSettingsBrandIceActivity$2$1(this, view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
  }
}
