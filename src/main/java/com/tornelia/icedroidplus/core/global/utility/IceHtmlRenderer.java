/*
 * Renders HTML to styled text; blank input gives empty text.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

public class IceHtmlRenderer {
	public static Spanned render(String html) {
		if (Utility.isBlank(html)) {
			return new SpannedString("");
		} else {
			// fromHtml folds newlines into spaces, so each becomes <br>: "a\nb" turns into
			// "a<br>b".
			if (html.contains("\n")) {
				html = html.replace("\n", "<br>");
			}
			return Html.fromHtml(html);
		}
	}
}
