/*
 * Turns menu JSON into CardMenu objects, either one level at a time as a list or the whole tree
 * flattened. Both paths map the same JSON keys onto inherited GenericMenu fields, call
 * fillFromJson for the rest, and then set subtitle from Video or VideoId. parseFlattened recurses
 * into ChildMenus and keeps only menus with premiumContent set, in depth-first order with each
 * parent ahead of its descendants.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardMenu extends GenericMenu {

    public static List parseList(String menus) {
        List cardMenus = new ArrayList();
        try {
            JSONArray jMenus = new JSONArray(menus);
            for (int i = 0; i < jMenus.length(); i++) {
                // parseMenu declares GenericMenu but builds a CardMenu, so the cast holds; an
                // error here ends the loop, and the cards parsed so far are returned.
                cardMenus.add((CardMenu) parseMenu(jMenus.getJSONObject(i).toString()));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return cardMenus;
    }

    public static GenericMenu parseMenu(String value) {
        CardMenu menu = new CardMenu();
        try {
            JSONObject json = new JSONObject(value);
            menu.label = json.getString("__type");
            menu.link = json.getString("MenuTitle");
            menu.description = json.getString("MenuName");
            menu.menuId = json.getString("MenuId");
            menu.url = json.getString("SystemFunction");
            menu.target = json.getString("Link");
            // fillFromJson runs before subtitle and pageUrl are set, so the values read below
            // replace anything it assigns to those two fields.
            menu = (CardMenu)fillFromJson(json, menu);
            // Video is preferred; without it VideoId is required, and if that is missing too, the
            // exception leaves pageUrl unset on the returned menu.
            if(json.has("Video")) {
                menu.subtitle = json.getString("Video");
            } else {
                menu.subtitle = json.getString("VideoId");
            }

            // LinksMenuId is optional, so pageUrl keeps its inherited default when the key is
            // absent.
            if(json.has("LinksMenuId")) {
                menu.pageUrl = json.getString("LinksMenuId");
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return menu;
    }

    // Walks the whole menu tree and collects the flagged menus into one flat list
    public static List parseFlattened(String menus) {
        List cardMenus = new ArrayList();
        try {
            IceLogger.debug("CardMenu", "parsing json: " + menus);
            JSONArray jMenus = new JSONArray(menus);
            for (int i = 0; i < jMenus.length(); i++) {
                JSONObject jMenu = jMenus.getJSONObject(i);
                CardMenu cMenu = new CardMenu();

                cMenu.label = jMenu.getString("__type");
                cMenu.link = jMenu.getString("MenuTitle");
                cMenu.description = jMenu.getString("MenuName");
                cMenu.menuId = jMenu.getString("MenuId");
                cMenu.url = jMenu.getString("SystemFunction");
                cMenu.target = jMenu.getString("Link");
                cMenu = (CardMenu)fillFromJson(jMenu, cMenu);
                if(jMenu.has("Video")) {
                    cMenu.subtitle = jMenu.getString("Video");
                } else {
                    cMenu.subtitle = jMenu.getString("VideoId");
                }

                // Menus without premium content are dropped here, but their children are still
                // searched below.
                if (cMenu.premiumContent) {
                    cardMenus.add(cMenu);
                }

                // Each menu must carry ChildMenus; a missing key throws, ending this level's loop,
                // yet the cards collected at this level so far are still returned.
                cardMenus.addAll(parseFlattened(jMenu.getString("ChildMenus")));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return cardMenus;
    }
}
