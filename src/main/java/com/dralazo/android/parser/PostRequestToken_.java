/*
 * Requests a token by posting the app's API key to ROOT_URL plus the url_getToken resource through
 * the RestClient singleton on a background thread. No params are read. The reply alone is handed
 * to postReq.postReqPromSuccesToken on the UI thread, so the listener must be set before
 * execute().
 */
package com.dralazo.android.parser;

import android.app.Activity;
import android.os.AsyncTask;

import com.dralazo.android.globalVar;
import com.dralazo.android.interfaces.PostReqPromInterfaceToken_;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import net.dralazo.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;

public class PostRequestToken_ extends AsyncTask<String, Void, String> 
{
	
	/**
	 * Gets only the reply text, with no request context. It must be set before the task completes.
	 */
	public PostReqPromInterfaceToken_ postReq = null;
	
	Activity act;
	
	String result;
	
	HttpClient client;

    HttpPost post;
    
    HttpParams httpParameters;
    
    HttpResponse response;
 
    InputStream IS;
    
    InputStreamReader ISR;
 
    BufferedReader BR;
    
    StringBuilder SB;
    
    final int reqToken = 0;
    
    final int reqWilayahAll = 1;
    
	public PostRequestToken_ (Activity act) {
		
    	this.act = act;
	}
	
	@Override
	protected void onPreExecute(){

        super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		// The URL is fixed, so any params passed to execute() have no effect.
		String Url = globalVar.ROOT_URL+act.getResources().getString(R.string.url_getToken);
        
    	ArrayList<NameValuePair> paramss = new ArrayList<NameValuePair>();
    	
    	// The key travels as the single field of the JSON body, in the form {"key": API_KEY}.
    	paramss.add(new BasicNameValuePair("key", globalVar.API_KEY));
    	
    	RestClient.getInstance().sendJson(paramss, Url);
    	
        return RestClient.getInstance().sendJson(paramss, Url).toString();
    }
	
	@Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The reply may be the server body or one of RestClient's error-code strings, such as
        // "1001".
        postReq.postReqPromSuccesToken(result);
    }
}
