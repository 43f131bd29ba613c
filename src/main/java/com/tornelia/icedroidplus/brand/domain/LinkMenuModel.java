/*
 * Turns a JSON array of brand links into MenuLink objects kept in ascending order.
 */
package com.tornelia.icedroidplus.brand.domain;

import com.tornelia.icedroidplus.brand.base.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LinkMenuModel extends BaseModel {

    public List<MenuLink> links;

    /**
     * Parses the brand links array into links, ordered by their Order value. An element missing
     * one of its keys throws, as MenuLink requires all four.
     */
    public final void parseLinks(String json) throws JSONException {
        // links is replaced before parsing starts, so a failed parse leaves an empty or partly
        // filled list, not the previous one.
        links = new ArrayList<MenuLink>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            links.add(new MenuLink(jsonArray.getJSONObject(i)));
        }
        Collections.sort(links, new Comparator<MenuLink>() {
            @Override
            public int compare(MenuLink a, MenuLink b) {
                // Collections.sort is stable, so links with equal order keep the order they had in
                // the JSON array.
                return a.order < b.order ? -1 : (a.order == b.order ? 0 : 1);
            }
        });
    }
}
