/*
 * Runs one POST request off the UI thread and hands the server's reply text to a listener. The
 * caller passes a string-resource path as params[0], optionally followed by name/value pairs.
 * onPreExecute may show a progress dialog, chosen by codeReq. doInBackground turns the path into a
 * full URL under globalVar.ROOT_URL and sends the pairs through the RestClient singleton.
 * onPostExecute runs on the UI thread: it dismisses the dialog and passes the reply and the
 * original path to postReq, so postReq must be set before execute() is called.
 */
package com.dralazo.android.parser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.dralazo.android.globalVar;
import com.dralazo.android.interfaces.PostReqPromInterface;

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

public class PostRequest extends AsyncTask<String, Void, String> 
{
	
	/**
	 * Receives every result, along with the path it was requested for. onPostExecute calls it
	 * directly, so it has to be assigned before the task completes.
	 */
	public PostReqPromInterface postReq = null;
	
	Activity act;
	
	/**
	 * Holds params[0] exactly as given, not the expanded URL, so the listener can tell which
	 * request this reply answers.
	 */
	String reqUrl;
	
	String result;
	
	HttpClient client;

    HttpPost post;
    
    HttpParams httpParameters;
    
    HttpResponse response;
 
    InputStream IS;
    
    InputStreamReader ISR;
 
    BufferedReader BR;
    
    StringBuilder SB;
    
    /**
     * May be supplied by the caller, but onPreExecute replaces it with a new dialog when codeReq
     * is 1 to 4.
     */
    ProgressDialog pDialog ;
    
    /**
     * Stays 0 when the one-argument constructor is used, so no dialog is shown.
     */
    int codeReq;
    
	/**
	 * Leaves pDialog null and codeReq 0, which means the request runs with no progress dialog.
	 */
	public PostRequest (Activity act) {
		
    	this.act = act;
	}
	
	public PostRequest (Activity act, ProgressDialog pDialog, int codeReq) {
		
    	this.act = act;

    	this.pDialog = pDialog;
    	
    	this.codeReq = codeReq;
	}

	@Override
	protected void onPreExecute(){
		
		// Codes 1 to 4 show a spinner that cannot be cancelled, with titles Rating, Like, Review
		// and Login. For any other code, a dialog passed to the constructor is kept as it is and
		// is still dismissed in onPostExecute if it is showing.
		if (codeReq == 1) {
			
			pDialog = ProgressDialog.show(act, "Rating", "Please Wait...", true);
			pDialog.setCancelable(false);
		} 
		else if (codeReq == 2) {
			
			pDialog = ProgressDialog.show(act, "Like", "Please Wait...", true);
			pDialog.setCancelable(false);
		} 
		else if (codeReq == 3) {
			
			pDialog = ProgressDialog.show(act, "Review", "Posting Review, Please Wait...", true);
			pDialog.setCancelable(false);
		} 
		else if (codeReq == 4) {
			//login
			pDialog = ProgressDialog.show(act, "Login", "Please Wait...", true);
			pDialog.setCancelable(false);
		} 
		
        super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		// Remains null if params[0] matches none of the resource paths below, and that null is
		// passed on to sendJson.
		String Url = null;
		
		reqUrl = params[0];
		
		// Each branch compares params[0] case-insensitively against a string resource and appends
		// the matched resource to ROOT_URL. The first match wins.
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
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_getArticleImage2)))
		{
			// Unlike the other branches, this one appends a literal path instead of the matched
			// resource, and logs the resulting URL.
			Url = globalVar.ROOT_URL + "/poiservices.svc/imagelist/getbypoi";
			Log.i("url",Url);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_getWilayahTIngkatan)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_getWilayahTIngkatan);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_getProvinceTIngkatan)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_getProvinceTIngkatan);
		}

		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_login_fb)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_login_fb);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_comment_add)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_comment_add);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_comment_edit)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_comment_edit);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_getComment)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_getComment);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_comment_like)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_comment_like);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_poi_rating)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_poi_rating);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_poi_post_rating)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_poi_post_rating);
		}
		else if (reqUrl.equalsIgnoreCase(act.getResources().getString(R.string.url_getcommentbyuser)))
		{
			Url = globalVar.ROOT_URL + act.getResources().getString(R.string.url_getcommentbyuser);
		}
        
    	ArrayList<NameValuePair> paramss = new ArrayList<NameValuePair>();
    	
    	// Everything after params[0] is read as alternating name and value. For {path, "id", "5",
    	// "rate", "4"}, i takes the values 1 and 3, giving id=5 and rate=4. With length 4, only
    	// i=1 passes i < 3, so the unpaired params[3] is dropped. With two or fewer params, no
    	// pairs are added.
    	if (params.length > 2){
    		
    		for (int i = 1; i < params.length - 1 && i < params.length; i += 2)
        	{
        		paramss.add(new BasicNameValuePair(params[i], params[i+1]));
        	}
    	}
        // sendJson returns either the reply body or one of its numeric error-code strings. Both
        // reach the listener unchanged.
        return RestClient.getInstance().sendJson(paramss, Url).toString();
    }
	
	@Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The isShowing check covers the no-dialog cases: a null pDialog, or one the user or
        // caller has already closed.
        if(pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
        // The listener receives reqUrl as the short resource path, not the full URL.
        postReq.postReqPromSucces(result, reqUrl);
    }
}
