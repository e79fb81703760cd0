/*
 * Callback that receives the raw JSON body of a finished token request.
 */
package com.dralazo.android.interfaces;

public interface PostReqPromInterfaceToken_ {
    void postReqPromSuccesToken(String jsonString);
}
