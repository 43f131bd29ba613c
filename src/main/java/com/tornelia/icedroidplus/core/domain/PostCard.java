/*
 * Reads post card names, with their large and small image references, from a JSON object that
 * holds a Cards array.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCard {
    public String name;
    public String smallImage;
    public String largeImage;

    /**
     * Returns the cards parsed before the first JSONException, which is dropped without logging.
     * Invalid root JSON or a missing Cards key gives an empty list.
     */
    public static List<PostCard> parseList(String json) {
        List<PostCard> menus = new ArrayList<PostCard>();
        try {
            JSONObject jsonObject;
            JSONObject jsonPushRootObject = new JSONObject(json);
            JSONArray jsonMenuObject = new JSONArray(jsonPushRootObject.getString("Cards"));

            for (int i = 0; i < jsonMenuObject.length(); i++) {
                String menu = jsonMenuObject.getString(i);
                PostCard card = new PostCard();

                jsonObject = new JSONObject(menu);
                card.name = jsonObject.getString("Name");

                // Images is a nested object that needs both large and small; a card missing either
                // is not added and stops the loop.
                jsonObject = new JSONObject(jsonObject.getString("Images"));
                card.largeImage = jsonObject.getString("large");
                card.smallImage = jsonObject.getString("small");

                menus.add(card);
            }
        } catch (JSONException e) {
        }

        return menus;
    }
}
