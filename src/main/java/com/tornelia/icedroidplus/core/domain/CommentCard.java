/*
 * Reads a comment card's titles, destination email address, description, link and question list
 * from one JSON object, returning a partly filled card if a key is missing.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentCard {
    public String title;
    public String subTitle;
    public String destinationEmailAddress;
    public String description;
    public String link;
    public List<CommentCardQuestion> questions;

    public static CommentCard fromJson(String json) {
        CommentCard commentCardInfo = new CommentCard();
        try {
            JSONObject jsonObject = new JSONObject(json);
            commentCardInfo.title = jsonObject.getString("MainTitle");
            commentCardInfo.subTitle = jsonObject.getString("SubTitle");
            commentCardInfo.destinationEmailAddress = jsonObject.getString("DestinationEmailAddress");
            commentCardInfo.description = jsonObject.getString("Description");
            commentCardInfo.link = jsonObject.getString("Link");
            // The question list arrives as a JSON array string for CommentCardQuestion.parseList;
            // if any key above is missing, the exception skips this line and questions stays null.
            commentCardInfo.questions = CommentCardQuestion.parseList(jsonObject.getString("CommentCardInfoList"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commentCardInfo;
    }
}
