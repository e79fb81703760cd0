package com.dralazo.android.interfaces;

/**
 * Callback for a finished token request, with the URL of the request to send again.
 */
public interface PostReqPromInterfaceToken {
    void postReqPromSucces(String jsonString, String reqUrl, String toUrl);
}
