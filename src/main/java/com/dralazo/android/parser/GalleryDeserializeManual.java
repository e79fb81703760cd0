/*
 * Parses one JSON response of photos into thirteen parallel lists, where index i of every list
 * describes the i-th object of the response's data array. Create it with the raw text, call
 * GalleryDeserialize, then use the getters; until that call every getter returns null. code and
 * message are always taken from the response, while the lists are replaced only when code is 200,
 * so after any other code they keep their previous values or stay null.
 */
package com.dralazo.android.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryDeserializeManual {
    private String code;
    private String message;
    /**
     * Raw text from the constructor; each GalleryDeserialize call parses it again from scratch, so
     * repeated calls produce new list objects.
     */
    private String jsonData;
    private ArrayList<String> DateUploaded;
    private ArrayList<String> Descriptions;
    /**
     * Integer ids converted from the Id text; every other field stays a string, PhotoId included.
     */
    private ArrayList<Integer> id;
    /**
     * Latitude and Longitude keep the text the server sent and are not parsed into numbers.
     */
    private ArrayList<String> Latitude;
    private ArrayList<String> Longitude;
    private ArrayList<String> MediumUrl;
    private ArrayList<String> OwnerName;
    private ArrayList<String> PathAlias;
    private ArrayList<String> PhotoId;
    private ArrayList<String> SmallUrl;
    private ArrayList<String> ThumbnailUrl;
    private ArrayList<String> Title;
    private ArrayList<String> WebUrl;

    public GalleryDeserializeManual(String s) {
        this.jsonData = s;
    }

    public void setCode(String s) {
        this.code = s;
    }

    public void setMessage(String s) {
        this.message = s;
    }

    public void setDateUploaded(ArrayList<String> s) {
        this.DateUploaded = s;
    }

    public void setDescriptions(ArrayList<String> s) {
        this.Descriptions = s;
    }

    public void setId(ArrayList<Integer> s) {
        this.id = s;
    }

    public void setLatitude(ArrayList<String> s) {
        this.Latitude = s;
    }

    public void setLongitude(ArrayList<String> s) {
        this.Longitude = s;
    }

    public void setMediumUrl(ArrayList<String> s) {
        this.MediumUrl = s;
    }

    public void setOwnerName(ArrayList<String> s) {
        this.OwnerName = s;
    }

    public void setPathAlias(ArrayList<String> s) {
        this.PathAlias = s;
    }

    public void setPhotoId(ArrayList<String> s) {
        this.PhotoId = s;
    }

    public void setSmallUrl(ArrayList<String> s) {
        this.SmallUrl = s;
    }

    public void setThumbnailUrl(ArrayList<String> s) {
        this.ThumbnailUrl = s;
    }

    public void setTitle(ArrayList<String> s) {
        this.Title = s;
    }

    public void setWebUrl(ArrayList<String> s) {
        this.WebUrl = s;
    }


    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<String> getDateUploaded() {
        return DateUploaded;
    }

    public ArrayList<String> getDescriptions() {
        return Descriptions;
    }

    public ArrayList<Integer> getId() {
        return id;
    }

    public ArrayList<String> getLatitude() {
        return Latitude;
    }

    public ArrayList<String> getLongitude() {
        return Longitude;
    }

    public ArrayList<String> getMediumUrl() {
        return MediumUrl;
    }

    public ArrayList<String> getOwnerName() {
        return OwnerName;
    }

    public ArrayList<String> getPathAlias() {
        return PathAlias;
    }

    public ArrayList<String> getPhotoId() {
        return PhotoId;
    }

    public ArrayList<String> getSmallUrl() {
        return SmallUrl;
    }

    public ArrayList<String> getThumbnailUrl() {
        return ThumbnailUrl;
    }

    public ArrayList<String> getTitle() {
        return Title;
    }

    public ArrayList<String> getWebUrl() {
        return WebUrl;
    }


    /**
     * All thirteen lists are built in local variables and assigned only after the loop ends, so a
     * JSONException on any entry leaves every list field untouched instead of partly updated.
     */
    public void GalleryDeserialize() throws JSONException {
        ArrayList<String> DateUploaded_temp = new ArrayList<>();
        ArrayList<String> Descriptions_temp = new ArrayList<>();
        ArrayList<Integer> id_temp = new ArrayList<>();
        ArrayList<String> Latitude_temp = new ArrayList<>();
        ArrayList<String> Longitude_temp = new ArrayList<>();
        ArrayList<String> MediumUrl_temp = new ArrayList<>();
        ArrayList<String> OwnerName_temp = new ArrayList<>();
        ArrayList<String> PathAlias_temp = new ArrayList<>();
        ArrayList<String> PhotoId_temp = new ArrayList<>();
        ArrayList<String> SmallUrl_temp = new ArrayList<>();
        ArrayList<String> ThumbnailUrl_temp = new ArrayList<>();
        ArrayList<String> Title_temp = new ArrayList<>();
        ArrayList<String> WebUrl_temp = new ArrayList<>();


        JSONObject jsonObj = new JSONObject(jsonData);

        // code is stored before message is read, so a missing message key throws with code already
        // set.
        setCode(jsonObj.getString("code"));
        setMessage(jsonObj.getString("message"));

        // Example: code "404" skips the block and leaves the lists as they were, while code "200"
        // with a data array of three objects gives thirteen lists of size three. A non-numeric
        // code throws NumberFormatException.
        if (Integer.valueOf(jsonObj.getString("code")) == 200) {
            // This local variable hides the jsonData field, which was already used when the
            // JSONObject was built.
            JSONArray jsonData = jsonObj.getJSONArray("data");
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject cursor = jsonData.getJSONObject(i);
                // The keys here are capitalized, unlike the snake_case keys in
                // ArticleDeserializeManual. Each object must contain every key, or getString
                // throws JSONException.
                DateUploaded_temp.add(cursor.getString("DateUploaded"));
                Descriptions_temp.add(cursor.getString("Descriptions"));
                // The Id is fetched as a string and converted, so "42" becomes 42; a non-numeric
                // value throws NumberFormatException, not JSONException.
                id_temp.add(Integer.valueOf(cursor.getString("Id")));
                Latitude_temp.add(cursor.getString("Latitude"));
                Longitude_temp.add(cursor.getString("Longitude"));
                MediumUrl_temp.add(cursor.getString("MediumUrl"));
                OwnerName_temp.add(cursor.getString("OwnerName"));
                PathAlias_temp.add(cursor.getString("PathAlias"));
                PhotoId_temp.add(cursor.getString("PhotoId"));
                SmallUrl_temp.add(cursor.getString("SmallUrl"));
                ThumbnailUrl_temp.add(cursor.getString("ThumbnailUrl"));
                Title_temp.add(cursor.getString("Title"));
                WebUrl_temp.add(cursor.getString("WebUrl"));
            }
            // Each setter only swaps one reference, so the order of these assignments has no
            // effect.
            setDateUploaded(DateUploaded_temp);
            setDescriptions(Descriptions_temp);
            setId(id_temp);
            setLatitude(Latitude_temp);
            setLongitude(Longitude_temp);
            setMediumUrl(MediumUrl_temp);
            setOwnerName(OwnerName_temp);
            setPathAlias(PathAlias_temp);
            setPhotoId(PhotoId_temp);
            setSmallUrl(SmallUrl_temp);
            setThumbnailUrl(ThumbnailUrl_temp);
            setTitle(Title_temp);
            setWebUrl(WebUrl_temp);
        }
    }
}
