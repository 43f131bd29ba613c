/*
 * Lazily created singleton for the brand language list. selectCurrent loads the list and picks the
 * entry that matches the default language resource, and getCurrentId maps the id cached in
 * IceCache to a loaded entry. Entries in the list are separate BrandLanguage objects made by
 * loadLanguages, not the singleton itself.
 */
package com.tornelia.icedroidplus.core.global.domain;

import android.content.Context;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.IceCache;

public class BrandLanguage extends Language {

    private static BrandLanguage instance;

    public BrandLanguage() {

        super(BrandLanguage.class);
    }

    public static BrandLanguage getInstance() {
        if (BrandLanguage.instance == null) {

            BrandLanguage.instance = new BrandLanguage();
        }
        return BrandLanguage.instance;
    }

    /**
     * Returns the entry whose languageId equals id exactly; with no match, or before any load, it
     * returns selected, which may be null.
     */
    final public BrandLanguage findLanguage(String id) {
        if (this.languages != null) {
            for (Object language : this.languages) {
                BrandLanguage lang = (BrandLanguage) language;
                if (lang.languageId.equals(id)) {
                    return lang;
                }
            }
            return (BrandLanguage) this.selected;
        }
        return (BrandLanguage) this.selected;
    }

    final public String getCurrentId(Context context) {

        if (context != null) {
            String langId = IceCache.getString(context, "language", context.getString(R.string.language_default_guid));
            BrandLanguage lang = this.findLanguage(langId);

            // Because findLanguage falls back to selected, a cached id "x" that is not in the list
            // while "y" is selected yields "y"; the cached id comes back unchanged only when
            // nothing is selected.
            return lang != null ? lang.languageId : langId;
        }

        return null;
    }


    final public void selectCurrent(Context context, String restPath) {
        super.loadLanguages(restPath);


        if (this.languages != null) {

            for (int i = 0; i < this.languages.size(); i++) {
                BrandLanguage selectedLang = (BrandLanguage) this.languages.get(i);
                // context must be non-null; if several entries match, the last one wins, and if
                // none match, selected keeps its former value.
                if (selectedLang.languageId.equals(context.getResources().getString(R.string.language_default_guid))) {
                    this.selected = (Language) this.languages.get(i);

                }
            }
        }

    }

}
