/*
 * Fetches localized description strings from the brand web service and serves them by dotted key.
 * load posts the current language id and stores each returned pair in both an in-memory map and
 * the persistent IceCache. It then marks the set as loaded and notifies the registered listeners.
 * The first load also registers a language-change listener, which reruns load on a background
 * thread. getDescription builds "section.key.subKey", checks the map first, then the cache, and
 * renders the result as HTML. In debug mode it returns the braced key instead of text.
 */
package com.tornelia.icedroidplus.brand.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.brand.utility.listeners.OnIceDescriptionsLoadedListener;
import com.tornelia.icedroidplus.core.global.domain.BrandLanguage;
import com.tornelia.icedroidplus.core.global.domain.Language;
import com.tornelia.icedroidplus.core.global.domain.Language.OnLanguageChangedListener;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandIceDescriptions
{
  /**
   * Context captured by load and used by the three-argument getDescription; it stays null until
   * load has run once.
   */
  public static Context context;
  private static Map<String, String> descriptions = new ConcurrentHashMap<String, String>();
  private static List<OnIceDescriptionsLoadedListener> listeners = new CopyOnWriteArrayList<OnIceDescriptionsLoadedListener>();
  private static OnLanguageChangedListener languageListener;

  /**
   * False before the first successful fetch and during every reload. It decides whether a missing
   * key shows the "..." placeholder or an empty string. It is volatile because load may run on a
   * background thread while the UI reads it.
   */
  private static volatile boolean loaded;

  public static String getDescription(String section,
                                      String key,
                                      String subKey)
  {
    return getDescription(context,
                          section,
                          key,
                          subKey);
  }

  /**
   * Example: section "home", key "title", subKey null looks up "home.title". In debug mode the
   * same call returns "{home.title}" without consulting any stored text.
   */
  public static String getDescription(Context context,
                                      String section,
                                      String key,
                                      String subKey)
  {
    String result = null;
    if (GlobalSettings.getInstance().isDebugEnabled())
    {
      result = "";
      result += "{";
      result += section;
      result += ".";
      result += key;
      if (subKey != null)
      {
        result += ".";
        result += subKey;
      }
      result += "}";
    }
    else
    {
      String iceDescriptionKey = "";
      iceDescriptionKey += section;
      if (key != null)
      {
        iceDescriptionKey += ".";
        iceDescriptionKey += key;
      }
      if (subKey != null)
      {
        iceDescriptionKey += ".";
        iceDescriptionKey += subKey;
      }
      result = descriptions.get(iceDescriptionKey);
      if (result == null)
      {
        // A key absent from memory falls back to the value persisted by an earlier load. The
        // default is "..." while loading and "" once loaded.
        if (context != null)
        {
          result = IceCache.getString(context,
                                      iceDescriptionKey,
                                      (loaded ? "" : "..."));
        }
        else if (loaded)
        {
          result = "";
        }
        else
        {
          result = "...";
        }
      }
    }
    return IceHtmlRenderer.render(result).toString();
  }

  private static void notifyListeners()
  {
    for (OnIceDescriptionsLoadedListener listener : listeners)
    {
      listener.onIceDescriptionsLoaded();
    }
  }

  public static void load(final Context context)
  {
    BrandIceDescriptions.context = context;
    // Registered only once, so repeated loads do not stack listeners. The listener keeps the
    // context of this first call for every later reload.
    if (languageListener == null)
    {
      languageListener = new Language.OnLanguageChangedListener()
      {
        @Override
        public void onLanguageChanged()
        {
          new AsyncTask<Object, Object, Object>()
          {
            @Override
            protected Object doInBackground(Object... params)
            {
              load(context);
              return null;
            }
          }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
      };
      Language.addListener(languageListener);
    }
    // Reset before the request, so lookups show "..." during the fetch. If the response fails or
    // the JSON cannot be parsed, it stays false and no listener is notified.
    loaded = false;
    JSONBuilder builder = new JSONBuilder();
    builder.put("languageId",
                BrandLanguage.getInstance().getCurrentId(context));
    ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized
                                                    + "WSBrandService.asmx/GetIceDescriptions",
                                                builder.toString());
    if (response.isSuccess())
    {
      try
      {
        JSONObject content = new JSONObject(response.body);
        JSONObject locals = content.getJSONObject("locals");
        for (Iterator<?> keys = locals.keys(); keys.hasNext();)
        {
          String key = (String) keys.next();
          descriptions.put(key,
                           locals.getString(key));
          IceCache.setString(context,
                             key,
                             locals.getString(key));
          keys.remove();
        }
        loaded = true;
        // Listeners run on whatever thread called load, which is a pool thread when the reload was
        // triggered by a language change.
        notifyListeners();
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }

  public static void addListener(OnIceDescriptionsLoadedListener listener)
  {
    listeners.add(listener);
  }

  public static void removeListener(OnIceDescriptionsLoadedListener listener)
  {
    listeners.remove(listener);
  }
}
