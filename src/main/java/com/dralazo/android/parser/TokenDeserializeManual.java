package com.dralazo.android.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a token response: code and message, and the token itself when code is 200.
 */
public class TokenDeserializeManual {
    private String code;
    private String message;
    private String jsonData;
    private String token;

    public TokenDeserializeManual(String s) {
        this.jsonData = s;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public void TokenDeserialize() throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonData);
        code = jsonObj.getString("code");
        message = jsonObj.getString("message");
        if (Integer.valueOf(code) == 200) {
            token = jsonObj.getString("token");
        }
    }
}
