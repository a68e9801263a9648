/*
 * Sends one HTTP GET in the background and ignores the reply. The URL must be the first argument
 * to execute and the User-Agent value the second. The constructor builds a client for this one
 * task instance. Failures are swallowed: the status code, the URL and any errors are logged only
 * while DEBUG_MODE is set.
 */
package com.naver.wcs;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequestAsyncTask extends AsyncTask<String, Void, Void> {

	private HttpClient client ;
	private static boolean DEBUG_MODE = false;

	public HttpRequestAsyncTask() {
		HttpParams httpParameters = new BasicHttpParams();
		// Both values are in milliseconds, so the connect wait and the wait for socket data are
		// each ten seconds.
		int timeoutConnection = 10000;
		int timeoutSocket = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		client = new DefaultHttpClient(httpParameters);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(String... params) {

		// These lines run outside the try block, so passing fewer than two arguments throws
		// ArrayIndexOutOfBoundsException before any request is made.
		String url = params[0];
		String user_agent = params[1];
		
		HttpResponse response = null;

		HttpGet get = new HttpGet(url);		
		get.setHeader("User-Agent", user_agent);
		
		try {                    	
			response = client.execute(get);
			if (DEBUG_MODE) {
				int responsecode = response.getStatusLine().getStatusCode();
				// A 405 status is logged as an error, and every other status as debug output.
				if (responsecode == HttpStatus.SC_METHOD_NOT_ALLOWED) {
					Log.e("WCSLogEventAPI http response code :", Integer.toString(responsecode));
				}
				else {
					Log.d("WCSLogEventAPI http response code :", Integer.toString(responsecode));
				}
				Log.d("WCSLogEventAPI urlstring : ", get.getURI().toString());   							
			}
		} catch (ClientProtocolException e) {
			if (DEBUG_MODE) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			if (DEBUG_MODE) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			if (DEBUG_MODE) {
				if (e.getMessage() == null) {
					Log.e("WCSLogging ERROR", "NETWORK ERROR");
				} else {
					Log.e("WCSLogging ERROR", e.getMessage());
				}
			}
		}
		// The result type is Void, so onPostExecute gets nothing from this task.
		return null;
	}
}
