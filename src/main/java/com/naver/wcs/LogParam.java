package com.naver.wcs;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LogParam {

	public static boolean DEBUG_MODE = false;
    public String TYPE_EVENT = "ev";                // 일반 이벤트 
    public String TYPE_TIMING = "tm";                // 성능 로그
    public String TYPE_CAMPAIGN = "cp";      // 유입 로그
    public String TYPE_ECOM = "ec";                  // 이커머스
    public String TYPE_EXCEPTION = "ex";
    public String TYPE_SITE = "st";
    
    public String[] URLENCODE_KEYS = new String[]{"sn", "np", "e_cat", "e_act", "e_val", "order", "na_name", "na_src", "na_campaign" };

	/**
	 * debug log of session timestamps
	 * 
	 * @param prev_page_ts
	 * @param cur_ts
	 * @param secs
	 */
	public void writeLogST(long prev_page_ts, long cur_ts, long secs) {
		String log = "";
		// substring(9, 13) keeps the last four digits of a 13-digit millisecond timestamp, e.g.
		// "0000" of 1700000000000; secs is short, so it is written whole.
		log += "getST: prev_page_ts-" + Long.toString(prev_page_ts).substring(9, 13);
		log += "-cur_ts-" + Long.toString(cur_ts).substring(9, 13);
		log += "- cur_ts-" + Long.toString(secs);  			
		if ( DEBUG_MODE ) { 
			Log.d("WCSLogging getST",log); 
		}

	}

	/**
	 * auto-event for start new session, end session
	 * 
	 * @param context
	 * @param timeout
	 * @param av
	 * @param session
	 * @return [cur_ts|vt]
	 */

	public String getST(Context context, String timeout, String av, String session) {
		if ( DEBUG_MODE ) { Log.d("WCSLogging getST","getS:in================");}

		long prev_page_ts = 0;
		long cur_ts = System.currentTimeMillis();
		long st = 0;
		String prev_av = "";
		int vt = -1;

		long timeout_t = 0, time = 0, secs=0;
		// Timeout is in seconds and must parse as an int; otherwise NumberFormatException
		// propagates.
		timeout_t = Integer.parseInt(timeout);

		prev_av = PrefHelper.loadPrefS(context, "av");
		prev_page_ts = PrefHelper.loadPref(context, "ppt");

		if ( DEBUG_MODE ) {Log.d("WCSLogging getST","getST:"+prev_av+"|"+prev_page_ts+"|"+cur_ts);}

		// First run with no stored page time counts as zero elapsed time, so the session expiry
		// test falls to av and session.
		if ( prev_page_ts == 0 )  {
			prev_page_ts = cur_ts;						
		}

		time = cur_ts - prev_page_ts;
		if ( time > 0 ) {
			// Truncates to whole seconds, e.g. 65999 ms gives 65; clock going backwards gives 0.
			secs = time / 1000;								
		} else {
			secs = 0;
		}				

		if ( DEBUG_MODE ) { Log.d("WCSLogging getST","getST:"+prev_page_ts+"-"+cur_ts+"- " +"="+secs);}

		// New session when the session string is empty, the stored av differs, or more than
		// timeout seconds have passed; equal to the timeout still continues.
		if ( session == null || session.equals("") || !(av.equals(prev_av) && secs <= timeout_t) ) {   // session 이 없거나 만료된 경우 새로운 세션 생성
			st = cur_ts;
			if ( DEBUG_MODE ) { Log.d("WCSLogging getST","getST : new session"+st); }
			PrefHelper.savePrefS(context, "av", av);
		} else {
			st = prev_page_ts;
		}

		// "ppt" always ends up as this page's time, so the timeout counts from the last page.
		PrefHelper.savePref(context, "ppt", cur_ts);

		// vt is 1 once any av has been stored before, otherwise -1.
		if (!prev_av.equals("")) {
			vt = 1;
		}

		if ( DEBUG_MODE ) {Log.d("WCSLogging getST","getST:out================cur_ts : "+cur_ts);}

		// Always returns the current time, not st, e.g. "1700000000000|1".
		return Long.toString(cur_ts)+"|"+vt;
	}
	
	public String getDim(Activity context){
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		String resolution = Integer.toString(dm.widthPixels)+"x"+Integer.toString(dm.heightPixels);
		
		return resolution;
	}
	
	public String getPageName(Context context, String sn) {
	    
	    String packagename = context.getPackageName(); //패키지 명을 얻어옴
	    String className = "";
	    if ( sn != null && !sn.equals("")) {
	       className = sn; 
	    } else {  
    	    // Falls back to the runtime class name with the package prefix swapped for slash form;
    	    // if the class is outside the package, substring output is unrelated or it throws and
    	    // the result stays empty.
    	    String fullname = context.getClass().getName(); //전체 텍스트
    	    try {    	        
        	    className = fullname.substring(packagename.length()); //패키지명 잘라냄
        		className = className.replaceAll("[.]", "/");
        		className = packagename + className;
    	    } catch ( Exception e ) { }    	    
	    }

		return className;
	}
	
	public String getWifi(Context context){
		
		 /**
         *  Wi-Fi 연결 여부 확인
         */
		String wi = "0";
       
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if ( cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected() ) {
        	NetworkInfo ni = cm.getActiveNetworkInfo();

        	boolean isWiFi = (ni.getType() == ConnectivityManager.TYPE_WIFI);           	
            if ( isWiFi ) {
            	if ( DEBUG_MODE ) { Log.d("WCSLogging getInstance", "isWiFi if in"); }            	
            	wi = "1";
            } else {
            	if ( DEBUG_MODE ) { Log.d("WCSLogging getInstance", "isWiFi else in");}
            	wi = "0";
            }
        }   else {
        	if ( DEBUG_MODE ) { Log.d("WCSLogging getInstance", "isWiFi cm is not Connected");}
        	wi = "0";
        }
        
        return wi;
		
	}
	
	public String getOrder(ArrayList<LogProduct> logProductList, String oid){
		String order_str = "";		
		String product_str = "";
		LogProduct logProduct;
		// oid, pid and name are JSON-escaped, so a quote in them keeps the array whole. An empty
		// list gives "[]".
		for( int i=0;i<logProductList.size();i++ ){
			logProduct = logProductList.get(i);
			product_str += "{\"oid\":\""+StringHelper.escapeJson(oid)+"\"";				
			product_str += ",\"pid\":\""+StringHelper.escapeJson(logProduct.getPid())+"\"";
			product_str += ",\"name\":\""+StringHelper.escapeJson(logProduct.getName())+"\"";
			product_str += ",\"cnt\":"+logProduct.getCnt();
			product_str += ",\"price\":"+logProduct.getPrice();
			product_str += "}";
			if ( i < logProductList.size() - 1 ) {
				product_str += ",";
			}
				if ( DEBUG_MODE ) { Log.d("WCSLogging getOrder", product_str+"\n");}
		}
		order_str = "["+product_str+"]";
		if ( DEBUG_MODE ) { Log.d("WCSLogging getOrder", order_str);}
		return order_str;
		
	}
	
	public List toUrlEncode(List<NameValuePair> nvps){
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();				
		
		for( NameValuePair item : nvps ) {
			String k = item.getName(); 
			String v = item.getValue();
			// Only keys in URLENCODE_KEYS are encoded; other values pass through unchanged.
			if(Arrays.asList(URLENCODE_KEYS).contains(k)){
				v = UrlHelper.encodeURIComponent(v);
			}
			
			list.add(new BasicNameValuePair(k,v));
		}
		
		return list;
	}
	
	/**
	 *  빈 값을 제외한 파라미터들로 쿼리 문자열을 만듦
	 * @param nvps
	 * @return
	 */
	public String buildQueryString(List<NameValuePair> nvps) {	
	    String queryString="";
	    String name, value;
	    for ( NameValuePair lnvp : nvps ) {
	    	name = lnvp.getName();
	    	value = lnvp.getValue();
	    	// getValue() must be non-null here or this throws NullPointerException.
	    	if(!lnvp.getValue().equals(""))
	    		queryString += name + "=" + value + "&";    	
	    }
	
	    // Reference comparison; works because an unmodified queryString is still the "" literal.
	    if ( queryString != "" ){
	        queryString = queryString.substring(0, queryString.length()-1);    // 마지막 & 제거
	    }
	    
	    return queryString;
	}
	
	/**
	 * Log parameter setting 
	 * 
	 * @throws Exception if a required value or an option is empty
	 */
	public synchronized List<NameValuePair> getParamList(String val_sn, String val_t, String val_wa, String val_ni, String val_nt, String val_bt, String val_ln, String val_sr, String val_wi, String val_np, String val_va, List<NameValuePair> option) throws Exception {
	
		List<NameValuePair> list= new ArrayList<NameValuePair>();
		
		list.add(new BasicNameValuePair("sn", val_sn));								// Page Name for 연속성
	
		list.add(new BasicNameValuePair("t", val_t));						// log type
	
		list.add(new BasicNameValuePair("wa", val_wa));		    			// boolean
		list.add(new BasicNameValuePair("ni", val_ni));                              // new user flag
		
		list.add(new BasicNameValuePair("wi", val_wi));                          // wifi is used bolean value
	    
	    // wifi 접속 상태에서는 네트워크 프로바이더가 없으므로 np값 제외
	    if ( val_wi.equals("0") )  {     
	    	list.add(new BasicNameValuePair("np", val_np));                 // network provider
		}
	    
		list.add(new BasicNameValuePair("nt", val_nt));                              // network type
		list.add(new BasicNameValuePair("bt", val_bt));                              // browser type (build_number)
		list.add(new BasicNameValuePair("ln", val_ln));                              // device language
		list.add(new BasicNameValuePair("sr",val_sr) );                         // device resolution
		list.add(new BasicNameValuePair("va", val_va));                              // wcs sdk version             
		
		int d_val = 0;    
		for( int i=0;i<list.size(); i++ ) { 
			if ( DEBUG_MODE ) {Log.d( "LogParam","for in : "+list.get(i).getValue());}
			if ( list.get(i).getValue() == null || list.get(i).getValue().equals("") ) {
				if ( DEBUG_MODE ) {Log.d( "LogParam i : ",i+"");}
				// An empty np is tolerated; every other fixed field must be non-empty.
				if ( list.get(i).getName().equals("np")==false ) {       // checking on np because value is empty on wifi mode.
					d_val = 1;
				}
			}
		}    
	
		// 가변 parameter 필드 checking
		int o_val = 0;
		for( int i=0;i<option.size();i++ ) {
			if ( DEBUG_MODE ) {Log.d("LogParam", "for in : "+option.get(i).getValue());}
			if ( option.get(i).getValue() == null || option.get(i).getValue().equals("") ) {
				if ( DEBUG_MODE ) {Log.d("LogParam ERROR option empty - ", option.get(i).getName()+"");}
				o_val = 1;
			}
		}    
	
		// Fixed-field errors take precedence; note the caller's option list is cleared on an
		// option error.
		if ( d_val == 1 ) {
			list.clear();
			throw new Exception("Empty ERROR params");
		} else if ( o_val == 1 ) {
			option.clear();
			throw new Exception("Empty ERROR options");
		} else {
			// Options are appended after fixed fields, preserving their order.
			list.addAll(option);
		}
	
		if ( DEBUG_MODE ) {Log.d("LogParam", "d_val : "+d_val );}
		
		return list;
	}

}
