/*
 * Base for language lists fetched from a web service. loadLanguages posts an empty JSON object,
 * and for each entry of the returned array it creates an instance of the concrete subclass given
 * to the constructor and fills in its fields. Subclasses keep the list and a selected entry. A
 * static listener set, shared by all subclasses, is notified of language changes through
 * notifyListeners.
 */
package com.tornelia.icedroidplus.core.global.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Language {
    /**
     * Created on the first addListener; as a HashSet it keeps one entry when the same listener is
     * added twice, and the call order in notifyListeners is unspecified.
     */
    protected static HashSet listeners;
    public String languageId;
    public String languageCode;
    public String languageName;
    public String languageFlag;
    public String languageDisplayName;
    public List<Language> languages;
    public Language selected;
    /**
     * The class instantiated by reflection for each entry, so it needs an accessible no-argument
     * constructor.
     */
    private Class languageClass;

    public Language(Class languageClass) {
        super();
        this.languageClass = languageClass;
    }

    public static void addListener(OnLanguageChangedListener listener) {
        if (Language.listeners == null)
            Language.listeners = new HashSet();
        Language.listeners.add(listener);
    }

    public static void notifyListeners() {
        if (Language.listeners != null) {
            for (Object listener : Language.listeners) {
                ((OnLanguageChangedListener) listener).onLanguageChanged();
            }
        }
    }

    public static void removeListener(OnLanguageChangedListener listener) {
        if (Language.listeners != null)
            Language.listeners.remove(listener);
    }

    final public void loadLanguages(String webPath) {
        final ServiceResponse response = Utility.postJson(webPath, "{}");
        // On a failed response the previous list is kept unchanged.
        if (response.isSuccess()) {
            final String json = response.body;

            // The list is replaced before parsing, so a JSON error partway through the array
            // leaves only the entries read so far.
            this.languages = new ArrayList();
            try {
                final JSONArray jsonArray = new JSONArray(json);
                Language lang;
                JSONObject jObj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jObj = jsonArray.getJSONObject(i);
                    lang = (Language) this.languageClass.newInstance();
                    // optString yields an empty string for a missing key, so absent fields become
                    // "" rather than null.
                    lang.languageId = jObj.optString("languageId");
                    lang.languageCode = jObj.optString("LanguageCode");
                    lang.languageName = jObj.optString("LanguageName");
                    lang.languageFlag = jObj.optString("LanguageFlag");
                    lang.languageDisplayName = jObj.optString("LanguageDisplayName");
                    // For example, a blank display name with the name "English" gives the display
                    // name "English".
                    if (Utility.isBlank(lang.languageDisplayName)) {
                        lang.languageDisplayName = lang.languageName;
                    }
                    this.languages.add(lang);
                }
            } catch (JSONException ex) {
                IceLogger.error("Language", ex.getMessage());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnLanguageChangedListener {
        public void onLanguageChanged();
    }
}
