package com.dralazo.android.interfaces;

/**
 * Callback for a finished request that also reports its type.
 */
public interface PostReqPromInterfaceToken {
    void postReqPromSucces(String jsonString, String reqUrl, String reqType);
}
