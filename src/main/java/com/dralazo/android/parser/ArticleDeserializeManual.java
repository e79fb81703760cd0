/*
 * Parses one JSON response of articles into parallel lists, one list per field, where index i of
 * every list belongs to the i-th entry of the response's data array. Construct it with the raw
 * text, call ArticleDeserialize, then read the getters; before that call every getter returns
 * null. code and message are always read, but the lists are filled only when code is 200, so after
 * any other code they keep their earlier values.
 */
package com.dralazo.android.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDeserializeManual {
    private String code;
    private String message;
    /**
     * Raw response text given to the constructor; it is parsed again on every ArticleDeserialize
     * call.
     */
    private String jsonData;
    private ArrayList<String> Author;
    private ArrayList<String> Content;
    private ArrayList<String> CreatedAt;
    private ArrayList<String> FeedId;
    /**
     * The only list holding numbers; every other list keeps its JSON values as text.
     */
    private ArrayList<Integer> id;
    private ArrayList<String> Published;
    private ArrayList<String> Summary;
    private ArrayList<String> Title;
    private ArrayList<String> Url;

    public ArticleDeserializeManual(String s) {
        this.jsonData = s;
    }

    public void setCode(String s) {
        this.code = s;
    }

    public void setMessage(String s) {
        this.message = s;
    }

    public void setAuthor(ArrayList<String> s) {
        this.Author = s;
    }

    public void setContent(ArrayList<String> s) {
        this.Content = s;
    }

    public void setCreatedAt(ArrayList<String> s) {
        this.CreatedAt = s;
    }

    public void setFeedId(ArrayList<String> s) {
        this.FeedId = s;
    }

    public void setId(ArrayList<Integer> s) {
        this.id = s;
    }

    public void setPublished(ArrayList<String> s) {
        this.Published = s;
    }

    public void setSummary(ArrayList<String> s) {
        this.Summary = s;
    }

    public void setTitle(ArrayList<String> s) {
        this.Title = s;
    }

    public void setUrl(ArrayList<String> s) {
        this.Url = s;
    }


    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<String> getAuthor() {
        return Author;
    }

    public ArrayList<String> getContent() {
        return Content;
    }

    public ArrayList<String> getCreatedAt() {
        return CreatedAt;
    }

    public ArrayList<String> getFeedId() {
        return FeedId;
    }

    public ArrayList<Integer> getId() {
        return id;
    }

    public ArrayList<String> getPublished() {
        return Published;
    }

    public ArrayList<String> getSummary() {
        return Summary;
    }

    public ArrayList<String> getTitle() {
        return Title;
    }

    public ArrayList<String> getUrl() {
        return Url;
    }


    /**
     * Lists are built in local variables and assigned only after the whole loop succeeds, so a
     * JSONException midway leaves the fields as they were rather than half filled.
     */
    public void ArticleDeserialize() throws JSONException {
        ArrayList<String> Author_temp = new ArrayList<>();
        ArrayList<String> Content_temp = new ArrayList<>();
        ArrayList<String> CreatedAt_temp = new ArrayList<>();
        ArrayList<String> FeedId_temp = new ArrayList<>();
        ArrayList<Integer> id_temp = new ArrayList<>();
        ArrayList<String> Published_temp = new ArrayList<>();
        ArrayList<String> Summary_temp = new ArrayList<>();
        ArrayList<String> Title_temp = new ArrayList<>();
        ArrayList<String> Url_temp = new ArrayList<>();


        JSONObject jsonObj = new JSONObject(jsonData);

        // A missing code key throws before anything is stored; a missing message key throws after
        // code has already been set.
        setCode(jsonObj.getString("code"));
        setMessage(jsonObj.getString("message"));

        // The code arrives as text and is converted, so a non-numeric code throws
        // NumberFormatException. For example, {"code":"200","message":"ok","data":[]} gives code
        // "200" and nine empty lists.
        if (Integer.valueOf(jsonObj.getString("code")) == 200) {
            // This local variable hides the jsonData field for the rest of the block.
            JSONArray jsonData = jsonObj.getJSONArray("data");
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject cursor = jsonData.getJSONObject(i);
                Author_temp.add(cursor.getString("author"));
                Content_temp.add(cursor.getString("content"));
                CreatedAt_temp.add(cursor.getString("created_at"));
                FeedId_temp.add(cursor.getString("feed_id"));
                // Every entry must contain all nine keys. The id is read as a string and
                // converted, so "15" becomes 15.
                id_temp.add(Integer.valueOf(cursor.getString("id")));
                Published_temp.add(cursor.getString("published"));
                Summary_temp.add(cursor.getString("summary"));
                Title_temp.add(cursor.getString("title"));
                Url_temp.add(cursor.getString("url"));
            }
            setAuthor(Author_temp);
            setContent(Content_temp);
            setCreatedAt(CreatedAt_temp);
            setFeedId(FeedId_temp);
            setId(id_temp);
            setPublished(Published_temp);
            setSummary(Summary_temp);
            setTitle(Title_temp);
            setUrl(Url_temp);
        }
    }
}
