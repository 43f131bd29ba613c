/*
 * Splits a JSON array of menus into display groups. Element 0 of the result is an untitled group
 * collecting the single menus, and after it comes one group for each qualifying menu that has
 * children. Each such group takes its title and system function from its parent menu, and every
 * child card has its title overwritten with that system function.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllMenu {
    public String title;
    public String systemFunction;
    public List menus = new ArrayList();

    public AllMenu() {
    }

    public static List parseMenus(String jsonMenus) {
        List allMenus = new ArrayList();
        AllMenu mainMenu = new AllMenu();
        mainMenu.title = "";
        try {
            JSONArray jAllMenus = new JSONArray(jsonMenus);
            for (int i = 0; i < jAllMenus.length(); i++) {
                JSONObject jMenuInfo = jAllMenus.getJSONObject(i);
                AllMenu menuInfo = new AllMenu();
                // A menu becomes its own group only when it has children and its SystemFunction is
                // not "Daily Events"; otherwise it is parsed as a single card into the first
                // group, even when it has children.
                if (jMenuInfo.getJSONArray("ChildMenus").length() > 0 && !jMenuInfo.getString("SystemFunction").equals("Daily Events")) {
                    menuInfo.title = jMenuInfo.getString("MenuTitle");
                    menuInfo.systemFunction = jMenuInfo.getString("SystemFunction");
                    menuInfo.menus = CardMenu.parseList(jMenuInfo.getString("ChildMenus"));
                    Iterator iterator = menuInfo.menus.iterator();
                    while (iterator.hasNext()) {
                        ((GenericMenu) iterator.next()).title = menuInfo.systemFunction;
                    }
                    allMenus.add(menuInfo);
                } else {
                    mainMenu.menus.add(CardMenu.parseMenu(jAllMenus.getString(i)));
                }
            }
            // Inserted at index 0 after the loop, so on success the catch-all group comes first; a
            // JSON error skips this line, and the catch-all group is left out of the result.
            allMenus.add(0, mainMenu);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allMenus;
    }
}
