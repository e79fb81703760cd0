/*
 * Posts a JSON string to a caller-given URL and returns the reply body as one string, or a code
 * string on failure. One eager instance is shared through getInstance, and sendJson is
 * synchronized because its reader, buffered reader and builder live in instance fields that
 * concurrent calls would otherwise overwrite.
 */
package com.dralazo.android.parser;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public final class RestClientRegister {

	private final static String URL = "http://192.168.0.51:9801/parsergateservices.svc/getToken";

	InputStreamReader ISR;
	BufferedReader BR;
	String result;
	StringBuilder SB;
	private static RestClientRegister instance = new RestClientRegister();

	public static RestClientRegister getInstance() {
		return instance;
	}

	private RestClientRegister() {
	}

	public synchronized String sendJson(String params, String url) {
		String result = null;
		// Only the connect timeout, 10000 ms, is set; no read timeout is set here.
		final int timeout = 10000; 
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
		try {
			HttpPost post = new HttpPost(url);
			
            StringEntity se = new StringEntity(params, "UTF-8");
            Log.i("params", "" + se);  
            post.setEntity(se);
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-type", "application/json");
            
			HttpResponse response = client.execute(post);
			

			// Checking response
			if (response != null) {
				InputStream in = response.getEntity().getContent(); // Get the
																	// data in
																	// the
																	// entity
				ISR = new InputStreamReader(in);
				BR = new BufferedReader(ISR);
				SB = new StringBuilder();
				try {
					// readLine drops line terminators, so a body of two lines "a" and "b" comes
					// back as "ab".
					while ((result = BR.readLine()) != null)
						SB.append(result);
				} finally {
					in.close();
					ISR.close();
					BR.close();
				}
				result = SB.toString();
			}

		} catch (ConnectTimeoutException e) {
			// Both specific exceptions extend IOException, so their clauses must stay above it;
			// the codes are 1001 connect timeout, 2002 protocol error, 3003 other I/O failure and
			// 4004 any other exception.
			result = "1001";
		} catch (ClientProtocolException e) {
			result = "2002";
		} catch (IOException e) {
			result = "3003";
		} catch (Exception e) {
			result = "4004";
		}
		// Null when execute returns no response, since result is then never assigned.
		return result;
	}
}
