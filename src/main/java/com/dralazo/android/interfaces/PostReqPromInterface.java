package com.dralazo.android.interfaces;

/**
 * Callback for a finished request.
 */
public interface PostReqPromInterface {
    void postReqPromSucces(String jsonString, String reqUrl);
}
