/*
 * Collects XML fragments in insertion order and wraps them in a ResRequest root in toString. Start
 * and end tags are not checked against each other, so callers must pair them.
 */
package com.tornelia.icedroidplus.core.utility;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class XMLBuilder {

	private List elements;
	
	public XMLBuilder() {
		this.elements = new ArrayList();
	}

	public final XMLBuilder appendStartTag(String name) {
        this.elements.add("<" + name + ">");
        return this;
    }

    public final XMLBuilder appendElement(final String name, final String value) {

        String html = "<" + name + ">";
        if(value != null) {
            // Only the value is HTML-escaped and tag names go in as given; a null value yields an
            // empty element such as <Name></Name>.
            html += TextUtils.htmlEncode(value);
        } else {
            html += "";
        }
        html += "</" + name + ">";

        this.elements.add(html);

        return this;
    }

    public final XMLBuilder appendEndTag(String name) {
        this.elements.add("</" + name + ">");
        return this;
    }

    @Override
    public String toString() {

        StringBuilder buff = new StringBuilder();
        buff.append("<ResRequest>");

        for(int i = 0; i < this.elements.size(); i++) {
            buff.append("" + this.elements.get(i));
        }

        buff.append("</ResRequest>");
        return buff.toString();
    }
	
}
