/*
 * Lazily created singleton for the property language list. selectCurrent loads the list and picks
 * the entry whose id equals the default language resource. getCurrentId and getCurrentCode look up
 * the id cached in IceCache under "language" and fall back to the selected entry. count reports
 * the list size.
 */
package com.tornelia.icedroidplus.core.global.domain;

import android.content.Context;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.IceCache;

public class PropertyLanguage extends Language {

    private static PropertyLanguage instance;

    public PropertyLanguage() {

        super(PropertyLanguage.class);
    }

    public static PropertyLanguage getInstance() {
        if (PropertyLanguage.instance == null) {

            PropertyLanguage.instance = new PropertyLanguage();
        }
        return PropertyLanguage.instance;
    }

    /**
     * Matches languageId exactly; with no match, or before any load, it returns selected, which
     * may be null.
     */
    final public PropertyLanguage findLanguage(String id) {
        if (this.languages != null) {
            for (Object language : this.languages) {
                PropertyLanguage lang = (PropertyLanguage) language;
                if (lang.languageId.equals(id)) {
                    return lang;
                }
            }
            return (PropertyLanguage) this.selected;
        }
        return (PropertyLanguage) this.selected;
    }

    final public String getCurrentId(Context context) {

        if (context != null) {
            String langId = IceCache.getString(context, "language", context.getString(R.string.language_default_guid));
            PropertyLanguage lang = this.findLanguage(langId);
            // A cached id that matches no entry returns the selected entry's id; the cached id
            // itself comes back only when nothing is selected.
            return lang != null ? lang.languageId : langId;
        }

        return null;
    }

    final public String getCurrentCode(Context context) {
        if (context != null) {
            String langId = IceCache.getString(context, "language", context.getString(R.string.language_default_guid));
            PropertyLanguage lang = this.findLanguage(langId);
            // Returns null when nothing matches and no entry is selected.
            return lang == null ? null : lang.languageCode;
        }
        return null;
    }

    final public void selectCurrent(Context context, String restPath) {
        super.loadLanguages(restPath);


        if (this.languages != null) {

            for (int i = 0; i < this.languages.size(); i++) {
                PropertyLanguage selectedLang = (PropertyLanguage) this.languages.get(i);
                // context must be non-null; if several entries match, the last one wins, and if
                // none match, selected is left as it was.
                if (selectedLang.languageId.equals(context.getResources().getString(R.string.language_default_guid))) {
                    this.selected = (Language) this.languages.get(i);

                }
            }
        }

    }

    public final int count() {
        // The languages must have been loaded first, since the list is null before loadLanguages
        // succeeds.
        return this.languages.size();
    }

}
