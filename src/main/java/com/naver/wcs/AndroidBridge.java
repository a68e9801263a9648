/*
 * Exposes two methods to JavaScript in a WebView: sendLog hands the page's log string to
 * WCSLogEventAPI, and getSdk reports the SDK version as JSON text.
 */
package com.naver.wcs;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class AndroidBridge {

	Activity curActivity=null; 
	WebView mWebView;
	String params = "";
	
	public AndroidBridge(Activity act){
		curActivity = act;
	}
	
	@JavascriptInterface
	public void sendLog(String hybrid_param){
		
		// The shared instance is looked up on every call, using the activity given at
		// construction.
		WCSLogEventAPI wcs_Log = WCSLogEventAPI.getInstance(curActivity);
    	wcs_Log.onTrackHybrid(curActivity, hybrid_param);		
		
	}
	
	@JavascriptInterface
	public String getSdk() {
		return "{\"version\" : \""+WCSLogEventAPI.getVersion()+"\"}";
	}

}
