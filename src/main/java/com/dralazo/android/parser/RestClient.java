/*
 * Posts name/value pairs to a URL as one flat JSON object and returns the reply body as a single
 * string. If the request fails, it instead returns a code string: "1001" for a connect timeout,
 * "2002" for a protocol error, "3003" for other I/O failures and "4004" for anything else. One
 * shared instance is reached through getInstance(). sendJson is synchronized because its reader
 * and buffer fields are shared across calls.
 */
package com.dralazo.android.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public final class RestClient{

	private final static String URL = "http://203.0.113.51:9801/parsergateservices.svc/getToken";
	
	/**
	 * These reader fields are reused on every call. They stay consistent only because sendJson is
	 * synchronized.
	 */
	BufferedReader BR;
	
	InputStreamReader ISR;
	
	StringBuilder SB;
	
	String result;

    /**
     * Created eagerly when the class loads. The private constructor keeps this as the only
     * instance.
     */
    private static RestClient instance = new RestClient();

    public static RestClient getInstance(){
        return instance;
    }

    private RestClient() {}

    /**
     *
     * @param params Parameters to the Server
     * @param url client URL
     * @return Servers response to the PasserGateway web methods
     */
    public synchronized String sendJson(ArrayList<NameValuePair> params, String url) {
            // This local shadows the field of the same name. It ends up holding the body, an error
            // code, or null.
            String result = null;
            // A new client is built on each call, so no connection settings carry over between
            // requests.
            HttpClient client = new DefaultHttpClient();
            /**Timeout in Milli-Seconds*/
            HttpConnectionParams.setConnectionTimeout(client.getParams(),
                            10000);
            JSONObject json = new JSONObject();
            // The catches below run from specific to general. ConnectTimeoutException and
            // ClientProtocolException are both IOExceptions, so catching IOException first would
            // turn 1001 and 2002 into 3003.
            try {
                    HttpPost post = new HttpPost(url);
                    // Values become JSON strings. If a name repeats, put overwrites it, so [a=1,
                    // a=2] sends {"a":"2"}.
                    for (NameValuePair p : params) {
                            json.put(p.getName(), p.getValue());
                    }
                    // Encodes the body as UTF-8 to match the JSON content-type header set below.
                    StringEntity se = new StringEntity(json.toString(), "UTF-8");
                    post.setEntity(se);
                    post.setHeader("Accept", "application/json");
                    post.setHeader("Content-type", "application/json");
                    HttpResponse response = client.execute(post);
 
                    // If execute returns no response, the method falls through to the final return
                    // with result still null.
                    if (response != null) {
                            InputStream in = response.getEntity().getContent();
                            ISR = new InputStreamReader(in);
             			
             			BR = new BufferedReader(ISR);
             			
             			SB = new StringBuilder();

             			try {
             				// readLine strips line breaks, so a body of "{", "\"a\":1", "}" on
             				// three lines is returned as {"a":1}.
             				while ((result = BR.readLine()) != null) {
             					
             					SB.append(result);
             				}
             			} finally {
             				// The finally block closes the stream even when reading fails. The
             				// IOException then propagates to the catch that yields "3003".
             				in.close();
             				
             				ISR.close();
             				
             				BR.close();
             			}

             			// Returns the joined body directly, skipping the error-code path.
             			result = SB.toString();
             			return result;
                    }
            } 
            catch (ConnectTimeoutException ce) {
            	/**
            	 * Timeout. Values: 1001
            	 */
            	result = "1001";
            } 
            catch (ClientProtocolException cpe) {
				/** *
				 * Protocol error. Values: 2002
				 */
            	result = "2002";
			}
            catch (IOException ioe) {
				/**
				 * IOException, bad connection. Values: 3003
				 */
            	result = "3003";
			}
            catch (Exception e) {
            	/**
            	 * Other exception. Values: 4004
            	 */
            	result = "4004";
            }
            // Returns the code set by whichever catch ran, or null when there was no response.
            return result;
    }
}
