package com.tornelia.icedroidplus.brand.activities;

import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.json.JSONException;

/**
 * Refresh task. onPreExecute and onPostExecute run on the UI thread, doInBackground on a worker
 * thread.
 */
class GlobalSettingsBrandIceActivity$2$1
  extends AsyncTask<Void, Void, Boolean>
{
  final GlobalSettingsBrandIceActivity$2 listener;
  final View view;
  
  GlobalSettingsBrandIceActivity$2$1(GlobalSettingsBrandIceActivity$2 listener, View view)
  {
    this.listener = listener;
    this.view = view;
  }
  
  private Boolean fetchRemoteSettings()
  {
    boolean isSuccess = false;
    ServiceResponse response = Utility.getJson(this.listener.activity.remoteSettingsUrlView.getText().toString());
    // A failed response leaves GlobalSettings unchanged and yields false.
    if (response.isSuccess())
    {
      // Settings are applied here before onPostExecute calls populateSettingsFields to read them.
      GlobalSettings.getInstance().loadSettings(response.body);
      isSuccess = true;
    }
    return Boolean.valueOf(isSuccess);
  }
  
  //Gets settings from remote server in background
  @Override
  protected Boolean doInBackground(Void... params)
  {
    return fetchRemoteSettings();
  }
  
  //Removes the ProgressBar and updates the UI if we've succeeded
  @Override
  protected void onPostExecute(Boolean result)
  {
    if (result.booleanValue())
    {
      this.listener.activity.populateSettingsFields();
      // 1 is Toast.LENGTH_LONG.
      Toast.makeText(this.listener.activity.getApplicationContext(), "Successfully retrieved remote settings configuration", 1).show();
    }
    else
    {
      this.listener.activity.remoteSettingsUrlWrapper.setActivated(true);
      Toast.makeText(this.listener.activity.getApplicationContext(), "There was a problem retrieving remote settings configuration", 1).show();
    }
    // 8 is View.GONE and 0 is View.VISIBLE. The spinner and refresh button swap back whatever the
    // result.
    this.listener.activity.remoteSettingsUrlProgressBar.setVisibility(8);
    this.listener.activity.remoteSettingsUrlRefreshButton.setVisibility(0);
  }
  
  //Clears focus, displays the ProgressBar and hides the keyboard
  @Override
  protected void onPreExecute()
  {
    // Dropping focus makes $1 disable the wrapper for the length of the request.
    this.listener.activity.remoteSettingsUrlWrapper.clearFocus();
    this.listener.activity.remoteSettingsUrlView.clearFocus();
    this.listener.activity.remoteSettingsUrlRefreshButton.setVisibility(8);
    this.listener.activity.remoteSettingsUrlProgressBar.setVisibility(0);
    // "input_method" is Context.INPUT_METHOD_SERVICE.
    InputMethodManager keyboard = (InputMethodManager)this.listener.activity.getSystemService("input_method");
    keyboard.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
  }
}
