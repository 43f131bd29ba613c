package com.tornelia.icedroidplus.core.activities;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class BrowserIceActivity$4 implements android.widget.TextView.OnEditorActionListener {
    final BrowserIceActivity activity;

    BrowserIceActivity$4(BrowserIceActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if(actionId == 2)
        {
            String url = activity.addressField.getText().toString();
            if(!url.startsWith("http://") && !url.startsWith("https://"))
            {
                boolean isUrl = false;
                String domains[] = BrowserIceActivity.topLevelDomains;
                int count = domains.length;
                for(int i = 0; i < count; i++)
                {
                    String domain = domains[i];
                    if(!url.endsWith(domain))
                        continue;
                    isUrl = true;
                    break;
                }

                // text without a known domain ending is sent to a web search
                if(isUrl)
                    url = (new StringBuilder()).append("http://").append(url).toString();
                else
                    try
                    {
                        url = (new StringBuilder()).append("http://www.google.com/search?q=").append(URLEncoder.encode(url, "UTF-8")).append("&safe=active").toString();
                    }
                    catch(UnsupportedEncodingException e1)
                    {
                        e1.printStackTrace();
                    }
            }
            activity.addressField.setText(url);
            activity.webView.loadUrl(url);
            activity.addressField.clearFocus();
            InputMethodManager imm = (InputMethodManager)activity.getSystemService("input_method");
            imm.hideSoftInputFromWindow(activity.addressField.getWindowToken(), 0);
            handled = true;
        }
        return handled;
    }
}
