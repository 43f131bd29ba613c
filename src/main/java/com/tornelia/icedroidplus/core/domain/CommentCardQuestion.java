/*
 * Parses comment card questions from a JSON array, one CommentCardQuestion per element, each with
 * response and note starting as empty strings.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentCardQuestion {
    public String questionId;
    public int questionNumber;
    public String text;
    public String type;
    public String response;
    public String note;

    public CommentCardQuestion() {
        super();
        this.response = "";
        note = "";
    }

    public static List parseList(String json) {
        List questions = new ArrayList();
        try {
            JSONArray jsonQuestions = new JSONArray(json);
            for(int i = 0; i < jsonQuestions.length(); i++) {
                // A bad element does not stop the list: parseQuestion handles its own JSON errors
                // and returns a partly filled question, so only an error reading the array itself
                // ends the loop.
                questions.add(parseQuestion(jsonQuestions.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return questions;
    }

    private static CommentCardQuestion parseQuestion(String json) {
        CommentCardQuestion info = new CommentCardQuestion();
        try {
            JSONObject jsonObj = new JSONObject(json);
            info.questionId = jsonObj.getString("QuestionId");
            // QuestionNumber is read as text and then parsed, so both "3" and 3 in the JSON give
            // 3.
            info.questionNumber = Integer.parseInt(jsonObj.getString("QuestionNumber"));
            info.text = jsonObj.getString("QuestionText");
            info.type = jsonObj.getString("QuestionType");
        } catch (JSONException ex) {
            // Fields after the failing key stay unset, but the question is still returned and
            // added to the list.
            ex.printStackTrace();
        }
        return info;
    }
}
