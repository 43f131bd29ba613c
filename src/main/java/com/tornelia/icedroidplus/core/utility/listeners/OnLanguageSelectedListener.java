/*
 * Declares a callback that hands the chosen PropertyLanguage to its listener.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;

public interface OnLanguageSelectedListener {
    public void onLanguageSelected(PropertyLanguage language);
}
