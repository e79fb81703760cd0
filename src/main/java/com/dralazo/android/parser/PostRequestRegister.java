/*
 * Sends a prepared JSON string to one of a fixed set of endpoints on a background thread and
 * reports the reply to a listener. The JSON text comes from the two-argument constructor.
 * params[0] is a string-resource path, which doInBackground resolves against globalVar.ROOT_URL
 * before calling RestClientRegister.sendJson. No progress dialog is shown. onPostExecute passes
 * the reply and the original path to postReq, which must be set before execute().
 */
package com.dralazo.android.parser;

import android.app.Activity;
import android.os.AsyncTask;

import com.dralazo.android.globalVar;
import com.dralazo.android.interfaces.PostReqPromInterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.dralazo.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.HttpParams;

public class PostRequestRegister extends AsyncTask<String, Void, String> 
{
	
	/**
	 * Called with every reply on the UI thread. It has to be assigned before the task finishes.
	 */
	public PostReqPromInterface postReq = null;
	
	Activity act;
	
	String reqUrl;
	
	String result;

	/**
	 * The request body, passed through as-is. It stays null when the one-argument constructor is
	 * used.
	 */
	String jsonSend;
	
	HttpClient client;

    HttpPost post;
    
    HttpParams httpParameters;
    
    HttpResponse response;
 
    InputStream IS;
    
    InputStreamReader ISR;
 
    BufferedReader BR;
    
    StringBuilder SB;
    
	/**
	 * Leaves jsonSend null, so whatever body sendJson sends depends on how RestClientRegister
	 * handles null.
	 */
	public PostRequestRegister (Activity act) {
		
    	this.act = act;
	}
	
	public PostRequestRegister (Activity act, String jsonSend) {
		
    	this.act = act;
    	
    	this.jsonSend = jsonSend;
	}
	
	@Override
	protected void onPreExecute(){

        super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		String Url = null;
		
		// Only params[0] is read here. Any further params are ignored, because the body comes
		// entirely from jsonSend.
		reqUrl = params[0];
		
		// Resolves the path case-insensitively against the string resources. url_register_fb is
		// included among them, and Url stays null when nothing matches.
		if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_getWilayahAll)))
		{
			Url = globalVar.ROOT_URL+act.getResources().getString(R.string.url_getWilayahAll);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_gallery_all)))
		{
			Url = globalVar.ROOT_URL+act.getResources().getString(R.string.url_gallery_all);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_getPOI)))
		{
			Url = globalVar.ROOT_URL+act.getResources().getString(R.string.url_getPOI);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_getArticle)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_getArticle);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_getRSS)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_getRSS);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_getArticleImage)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_getArticleImage);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_getWilayahTIngkatan)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_getWilayahTIngkatan);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_getProvinceTIngkatan)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_getProvinceTIngkatan);
		}

		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_register_fb)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_register_fb);
		}
		
        // The body and the resolved URL are handed to RestClientRegister's singleton, and its
        // reply becomes the task result.
        return RestClientRegister.getInstance().sendJson(this.jsonSend, Url).toString();
    }
	
	@Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Reports the reply together with the unexpanded resource path that was requested.
        postReq.postReqPromSucces(result, reqUrl);
    }
}
