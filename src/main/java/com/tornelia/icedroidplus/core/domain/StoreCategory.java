/*
 * Turns a JSON array of store categories into GenericMenu entries. parseCategories passes each
 * element as text to parseCategory. That method maps CategoryId to menuId and CategoryName to both
 * description and link, then hands the object to fillFromJson for the remaining fields.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreCategory extends GenericMenu {

    public static List parseCategories(String json) {
        List<GenericMenu> categories = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                // A category that fails to parse is still added partly filled. A failure on the
                // array returns the entries collected so far.
                categories.add(parseCategory(jsonArray.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categories;
    }

    private static GenericMenu parseCategory(String json) {
        StoreCategory category = new StoreCategory();
        try {
            JSONObject jsonObject = new JSONObject(json);
            category.menuId = jsonObject.getString("CategoryId");
            category.description = jsonObject.getString("CategoryName");
            category.link = jsonObject.getString("CategoryName");
            category = (StoreCategory) fillFromJson(jsonObject, category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return category;
    }
}
