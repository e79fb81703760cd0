package com.dralazo.android;

import android.app.Activity;

import com.dralazo.android.interfaces.PostReqPromInterface;

public class PoiReview extends Activity implements PostReqPromInterface {

	@Override
	public void postReqPromSucces(String jsonString, String reqUrl) {
	}
}
