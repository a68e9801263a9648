/*
 * Collects app analytics hits on Android and sends each one to a gather server as a GET query.
 * getInstance builds one shared object and, on first use, reads the gather URL, timeout and
 * WCS_GCODE from manifest meta-data, loads or creates a hashed device id, and builds a user-agent
 * string from OS, device and app data. Each onTrack* method fills static per-hit fields (network,
 * page name, type, screen, Wi-Fi) and an option list, then calls sendToServerAsync, which builds
 * the URL and hands it to HttpRequestAsyncTask. Per-hit fields are static and are cleared after
 * every send, so getInstance must run before any track method.
 */
package com.naver.wcs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * サイト・イベント計測用main class (Singleton)
 * 
 */
public class WCSLogEventAPI {

	private static boolean DEBUG_MODE = false;

    /**
     * Gather endpoint used when the manifest meta-data has no WCS_GATHER_URL entry.
     */
    private static final String GATHER_DEFAULT_URL = "http://nac.naver.com/m";
    /**
     * Kept as a string because it is passed on to LogParam.getST as text, like the configured
     * value.
     */
    private static final String GATHER_DEFAULT_TIMEOUT = "60";
    private static final String API_VERSION = "1.1.0";
    
    private static final int GATHER_DEFAULT_HTTP_PORT = 80;
    private static final int GATHER_DEFAULT_HTTPS_PORT = 443;
    
    /**
     * Appended after the encoded query in every request URL, so it is always the last parameter.
     */
    private static final String WCS_EOU = "&EOU";
    
    /**
     * ANDROID_ID values that getNVUniqueDeviceId refuses: an id equal to either of these is
     * discarded and treated as null.
     */
    private static final String DEVICE_ID_BY_BUG = "9774d56d682e549c";
    private static final String DEVICE_ID_BY_EMULATOR = "000000000000000";
    
    private static final int DEVICE_ID_LENGTH = 16;
    
    /**
     * One LogParam shared by all calls; it builds, encodes and joins the query parameters.
     */
    private static LogParam logParam = new LogParam();
    /**
     * Extra parameters for the current hit only; every track method clears the list before adding
     * its own pairs.
     */
    private List<NameValuePair> option = new ArrayList<NameValuePair>();
    /**
     * The singleton; getInstance creates it when null and onTerminate sets it back to null.
     */
    private static WCSLogEventAPI logObj = null;
    
    /**
     * Per-hit values. The trailing comments give each value's query key. clearPageParameters
     * resets them after every send.
     */
    private static String pageName = "";			//sn
    private static String logType = "";			//t
    private static String gCode = "";			//wa
    private static String uniqueDeviceId = "";	//ni
    private static String wifiFlag = "";			//wi
    private static String networkProviderName = "";	//np
    private static String networkType = "";			//nt
    private static String bearerType = "";			//bt
    private static String locale = "";			//ul
    private static String screenResolution = "";	//sr
    
    /**
     * Loaded once in getInstance from meta-data and kept across hits, like gCode.
     */
    private static String GATHER_URL = "";
    private static String timeout = "";

    private static String dev = "";
    private static String brandid = "";
    private static String osVersion = "";
    private static String appVersionCode = "";
    private static String versionName = "";
    private static String appPackageName = ""; 
    
    /**
     * Built once in getInstance and sent with every request as the user-agent, e.g.
     * "naApps(Android 4.4; brand model; com.example.app; 1.0)".
     */
    private static String ua_str = "";
    
    private static String order_str = "";
    
    private static String urlstring = "";
    @SuppressWarnings("unused")
	private static String e_string = "";			//e
    
    /**
     * Set to 1 only by onTrackHybrid; while it is 1, sendToServerAsync keeps a copy of the built
     * URL in urlstring_re for rSt.
     */
    private static int hybridFlag = 0;
    
    private static String hy_param = "";
    private static String urlstring_re = "";


    /**
     * Package-private constructor; callers outside the package obtain the instance through
     * getInstance.
     */
    WCSLogEventAPI() { };
    
    /* WCSLogger 객체 종료 */
    public static void onTerminate() {
    	// Drops only the instance. The next getInstance call repeats the full setup and overwrites
    	// the static configuration.
    	logObj = null;
    }

    /* WCSLogger라이브러리 버전 리턴 */
    public static String getVersion() {
    	return API_VERSION;
    }
    
    /**
     * Singleton 방식의 Loger API 객체 생성 메소드
     * @param Application 객체
     */
    public static WCSLogEventAPI getInstance(Context context){
    	if(DEBUG_MODE) { Log.d("WCSLogging getInstance", "in"); }
    	
    	// Runs on every call, even when the instance already exists, so leftover per-hit values
    	// from an earlier call are discarded.
    	clearPageParameters();
    	
    	try{
    		if(logObj == null){
    			logObj = new WCSLogEventAPI();
    			
    			try{
    				if(DEBUG_MODE){
    					Log.d("WCSLogging getInstance", "try in");
    				}
    				
    				// Reads the application's manifest meta-data. If there is none, bundle is
    				// null, and the next lookup throws into the catch below.
    				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    				Bundle bundle = ai.metaData;
    				
    				GATHER_URL = (String) bundle.get("WCS_GATHER_URL");
    				
        	    	if(GATHER_URL == null) {
        	    		GATHER_URL = GATHER_DEFAULT_URL;
        	    	}
        	    	
	    			// WCS_TIMEOUT is read as an int and stored as text, e.g. 30 becomes "30"; if
	    			// it is absent, "60" is used.
	    			if(bundle.get("WCS_TIMEOUT") == null) {
	    				timeout = GATHER_DEFAULT_TIMEOUT;
	    			} else {
	    				timeout = Integer.toString(bundle.getInt("WCS_TIMEOUT"));
	    			}
	    			
	    			// A timeout of zero is rejected the same way as a missing code, by throwing
	    			// into the catch.
	    			if(timeout.equals("0")){
	    				throw new Exception("WCS_GCODE is not valid");
	    			}
	    			
	    			// WCS_GCODE may be of any meta-data type; it is accepted only when its
	    			// toString form is non-empty.
	    			if(bundle.get("WCS_GCODE") == null || bundle.get("WCS_GCODE").toString().equals("")) {
	    				throw new Exception("WCS_GCODE is not valid");
	    			} else {
	    				gCode = bundle.get("WCS_GCODE").toString();
	    			}
	    			
					if(DEBUG_MODE) {
						Log.d("WCSLogging load xml", GATHER_URL+"|"+gCode+"|"+timeout);
					}
    			} catch(Exception e) {
    				if(DEBUG_MODE){
    					Log.d("WCSLogging getInstance", e.getMessage());
    				}
    				// Any failure while reading the configuration ends the whole process with exit
    				// status 0, so a bad manifest entry stops the app at the first getInstance
    				// call.
    				System.exit(0);
    			}
    			
				// The id is persisted under "wcs_uqid", so it is computed only when the stored
				// value is empty and stays the same on later runs.
				String prev_device_id = PrefHelper.loadPrefS(context, "wcs_uqid");
				
				//prev_device_id 즉, ni 값이 없는경우 -> 신규로 get하여 ni 사용
				if(prev_device_id.equals("")){
					uniqueDeviceId = getNVUniqueDeviceId(context);
					PrefHelper.savePrefS(context, "wcs_uqid", uniqueDeviceId);
				} else {
					uniqueDeviceId = prev_device_id;
				}
				
				if(DEBUG_MODE) {
					Log.e("WCSLogging", "ni - prev_device_id : " + prev_device_id);
					// Debug builds call getNVUniqueDeviceId a second time here only to log it; the
					// stored id is unchanged.
					Log.e("WCSLogging", "ni - getNVUniqueDeviceId : " + getNVUniqueDeviceId(context));
					Log.e("WCSLogging", "ni - ni : " + uniqueDeviceId);
				}

				/* device & os & version */
				dev = Build.MODEL;
				brandid = Build.MANUFACTURER;
				try {
				    // A fingerprint of the form "brand/product/device:release/id/incr:type/tags",
				    // e.g. "b/p/dev:4.4/KK/1:user/keys", gives "KK" at index 3, which has no ':'
				    // and throws. The fallback then takes index 2, "dev:4.4", and yields "Android
				    // 4.4".
				    osVersion = "Android " + Build.FINGERPRINT.split("/")[3].split(":")[1];
				} catch( Exception e ) {
					try {
					    osVersion = "Android " + Build.FINGERPRINT.split("/")[2].split(":")[1];
					}catch( Exception ea ) {
						osVersion = "Android Unknown";
					}
				}
				
				// If the package lookup fails, the version code, version name and package name
				// keep their earlier values, which are "" on first setup.
				try {
		        	PackageManager manager = context.getPackageManager();
		            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
		            appVersionCode = Integer.toString(info.versionCode);
		            versionName = info.versionName;
		            appPackageName = info.packageName;
		        } catch(Exception e) {
				}
		        
				// Uses the default Locale's toString form, e.g. "ko_KR", and is sent as the locale
				// value of every hit.
				locale = Locale.getDefault().toString();
				
				if(DEBUG_MODE) {
					Log.d("WCSLogging getInstance", "ul : " + locale);
				}
				
				// Brand and model pass through UrlHelper.encodeURIComponent before they are placed
				// in the user-agent string; the OS version and app fields do not.
				brandid = UrlHelper.encodeURIComponent(brandid);
				dev = UrlHelper.encodeURIComponent(dev);
				ua_str = "naApps(" + osVersion + "; " + brandid + " " + dev + "; " + appPackageName
						+ "; " + versionName + ")";
				
				if(DEBUG_MODE) {
					Log.d("WCSLogging getInstance", "User-Agent String : "+ ua_str);
				}
    		}
    	} catch(Exception e){ }
    	return logObj;
    }

    
    /**
     * android_id + deviceId 기반의 os 업그레이드 시에도 동일한 자신의 기기라고 인식 가능한 uniqueDeviceID 값을 생성
     */
    @SuppressWarnings("unused")
	private static String getAmazingUniqueDeviceId(Context context){
    	String amazing_device_id = "";
        String deviceId = "";
        String orgid = "";
        
        TelephonyManager tManager = null;
        tManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        try {
        	deviceId = tManager.getDeviceId();
        }catch(Exception e){
        	
        }
        
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        
        if(androidId != null){
        	orgid = deviceId + androidId;
        }else{
        	orgid = deviceId;
        }
        
        MessageDigest m = null;
        try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {}
        
        m.update(orgid.getBytes(), 0, orgid.length());
           
        byte[] md5bytes = m.digest();

        for (int i=0; i < md5bytes.length && i < 64; i++) {
	    	int b = md5bytes[i] & 0xff;
			if (b <= 0xf)
				amazing_device_id += "0";
			amazing_device_id += Integer.toHexString(b);
        }
        
        return amazing_device_id;
    }
    
    /**
     * Prefers the telephony device id, and falls back to ANDROID_ID when that is null. Returns the
     * MD5 of the chosen id as hex, or null when neither id is usable.
     */
    private static String getNVUniqueDeviceId(Context context) {
		String deviceId = "";
		TelephonyManager tManager = null;

		tManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));
		try {
			deviceId = tManager.getDeviceId();
		} catch (Exception e) {
			// Without phone-state rights getDeviceId throws; ANDROID_ID below stands in.
		}
		if (DEBUG_MODE) {
			Log.e("WCSLogging DEviceID :", deviceId);
		}

		// The ANDROID_ID fallback is tried only when telephony returns null. When getDeviceId
		// throws, deviceId stays "", and "" is then hashed.
		if (deviceId == null) {
			deviceId = Settings.System.getString(
					context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (DEVICE_ID_BY_EMULATOR.equals(deviceId)
					|| DEVICE_ID_BY_BUG.equals(deviceId)) {
				deviceId = null;
			}
		}

		if (deviceId != null) {
			try {
				MessageDigest digest = MessageDigest
						.getInstance("MD5");
				digest.update(deviceId.getBytes(), 0, deviceId.length());
				// BigInteger prints the digest as unsigned hex without leading zeros, so the
				// result can be shorter than 32 characters.
				deviceId = new BigInteger(1, digest.digest())
						.toString(16);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return deviceId;
    }
    
    /**
     * Network Provider Name
     */
    private String getNetworkProviderName(Context context) {
    	
    	String name = "";
    	
    	TelephonyManager tManager = null;
    	
		tManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		
		try {
			// Operator name from telephony; any exception gives "".
			name = tManager.getNetworkOperatorName();
		}catch(Exception e){
			name = "";
		}
		
		return name;
	}
    
    /**
     * 사이트 계측 비동기 처리
     * @param Activity 객체, sn 값
     */
    public void onTrackSite(Activity context, String sn){
    	String nt_bt = "";
    	
    	// getST returns the network and bearer types joined by '|'. The stored "ppt" preference
    	// and the timeout are passed in as strings.
    	nt_bt = logParam.getST(context, timeout, appVersionCode, Long.toString(PrefHelper.loadPref(context, "ppt")));
		
		// split takes a regex, so the pipe is escaped. If the result has no '|', index 1 throws
		// and the hit is not sent.
		networkType = nt_bt.split("\\|")[0]; //nt
		bearerType = nt_bt.split("\\|")[1]; //bt
		logType = logParam.TYPE_SITE; //t
		pageName = logParam.getPageName(context, sn); //sn
		screenResolution = logParam.getDim(context); //sr
		wifiFlag = logParam.getWifi(context); //wi
		// The provider name is looked up only when the Wi-Fi flag is "0"; otherwise it stays ""
		// from the last clear.
		if(wifiFlag.equals("0")) { //3G
			networkProviderName = getNetworkProviderName(context); //np
		}
		// The option list is shared with every other track method; clearing it keeps an earlier
		// hit's extras out of this site hit.
		option.clear();
		
		try {
			sendToServerAsync(option);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 성능(인게이지먼트) 계측 비동기 처리
     * @param Activity 객체, sn 값, e_cat, e_act, e_val 값
     */
    public void onTrackTiming(Activity context, String sn, String e_cat, String e_act, double e_val){
    	String nt_bt = "";
    	
    	nt_bt = logParam.getST(context, timeout, appVersionCode, Long.toString(PrefHelper.loadPref(context, "ppt")));
		
		networkType = nt_bt.split("\\|")[0]; //nt
		bearerType = nt_bt.split("\\|")[1]; //bt
		logType = logParam.TYPE_TIMING; //t
		pageName = logParam.getPageName(context, sn); //sn
		screenResolution = logParam.getDim(context); //sr
		wifiFlag = logParam.getWifi(context); //wi
		if(wifiFlag.equals("0")) {
			networkProviderName = getNetworkProviderName(context); //np
		}
		option.clear();
		option.add(new BasicNameValuePair("e_cat", e_cat));
		option.add(new BasicNameValuePair("e_act", e_act));
		// The numeric value is turned into text by StringHelper.trimFloatZero before it is added
		// as e_val.
		option.add(new BasicNameValuePair("e_val", StringHelper.trimFloatZero(e_val)));
		
		try {
			sendToServerAsync(option);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 오류 계측 비동기 처리
     * @param Activity 객체, sn 값, e_cat, e_act 값
     */
    public void onTrackException(Activity context, String sn, String e_cat, String e_act) {
    	String nt_bt = "";
    	
    	nt_bt = logParam.getST(context, timeout, appVersionCode, Long.toString(PrefHelper.loadPref(context, "ppt")));
		
		networkType = nt_bt.split("\\|")[0]; //nt
		bearerType = nt_bt.split("\\|")[1]; //bt
		// Same steps as onTrackEvent, differing only in the hit type sent as t.
		logType = logParam.TYPE_EXCEPTION; //t
		pageName = logParam.getPageName(context, sn); //sn
		screenResolution = logParam.getDim(context); //sr
		wifiFlag = logParam.getWifi(context); //wi
		if(wifiFlag.equals("0")) {
			networkProviderName = getNetworkProviderName(context); //np
		}
		option.clear();
		option.add(new BasicNameValuePair("e_cat", e_cat));
		option.add(new BasicNameValuePair("e_act", e_act));
		
		try {
			sendToServerAsync(option);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * 이벤트 계측 비동기 처리
	 * @param Activity 객체, sn 값, e_cat, e_act 값
	 */
	public void onTrackEvent(Activity context, String sn, String e_cat, String e_act){
		String nt_bt = "";
		
    	nt_bt = logParam.getST(context, timeout, appVersionCode, Long.toString(PrefHelper.loadPref(context, "ppt")));
		
		networkType = nt_bt.split("\\|")[0]; //nt
		bearerType = nt_bt.split("\\|")[1]; //bt
		// Sends e_cat and e_act as extra options alongside the common fields; they are not checked
		// for null here.
		logType = logParam.TYPE_EVENT; //t
		pageName = logParam.getPageName(context, sn); //sn
		screenResolution = logParam.getDim(context); //sr
		wifiFlag = logParam.getWifi(context); //wi
		if(wifiFlag.equals("0")) {
			networkProviderName = getNetworkProviderName(context); //np
		}
		option.clear();
		option.add(new BasicNameValuePair("e_cat", e_cat));
		option.add(new BasicNameValuePair("e_act", e_act));
		
		try {
			sendToServerAsync(option);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * 캠페인 계측 비동기 처리
	 * @param Activity 객체, sn 값, na_name, na_src, na_campaign 값
	 */
	public void onTrackCampaign(Activity context, String sn, String na_name, String na_src, String na_campaign) {
		String nt_bt = "";
		
		nt_bt = logParam.getST(context, timeout, appVersionCode, Long.toString(PrefHelper.loadPref(context, "ppt")));
		
		networkType = nt_bt.split("\\|")[0]; //nt
		bearerType = nt_bt.split("\\|")[1]; //bt
		logType = logParam.TYPE_CAMPAIGN; //t
		pageName = logParam.getPageName(context, sn); //sn
		screenResolution = logParam.getDim(context); //sr
		wifiFlag = logParam.getWifi(context); //wi
		if(wifiFlag.equals("0")) {
			networkProviderName = getNetworkProviderName(context); //np
		}
		option.clear();
		// Campaign hits carry three extra keys: na_name, na_src and na_campaign.
		option.add(new BasicNameValuePair("na_name", na_name));
		option.add(new BasicNameValuePair("na_src", na_src));
		option.add(new BasicNameValuePair("na_campaign", na_campaign));
		
		try {
			sendToServerAsync(option);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 결제 계측 비동기 처리
     * @param Activity 객체, sn 값, ArrayList<Product> 클래스, oid 값
     */
    public void onTrackEcom(Activity context, String sn, ArrayList<LogProduct> logProductList, String oid){
    	String nt_bt = "";
    	
    	nt_bt = logParam.getST(context, timeout, appVersionCode, Long.toString(PrefHelper.loadPref(context, "ppt")));
		
		networkType = nt_bt.split("\\|")[0]; //nt
		bearerType = nt_bt.split("\\|")[1]; //bt
		logType = logParam.TYPE_ECOM; //t
		pageName = logParam.getPageName(context, sn); //sn
		screenResolution = logParam.getDim(context); //sr
		wifiFlag = logParam.getWifi(context); //wi
		if(wifiFlag.equals("0")) {
			networkProviderName = getNetworkProviderName(context); //np
		}
		// LogParam.getOrder builds a single string from the product list and the order id, and it
		// is sent as one "order" option.
		order_str = logParam.getOrder(logProductList, oid);
		option.clear();
		option.add(new BasicNameValuePair("order", order_str));
		
		try {
			sendToServerAsync(option);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 하이브리드 계측 비동기 처리
     * @param Activity 객체, add_param 값
     */
    public void onTrackHybrid(Activity context, String add_param){
    	String nt_bt = "";
    	// Set before sending so that the URL is saved for rSt; the clear in sendToServerAsync's
    	// finally resets it to 0.
    	hybridFlag = 1;
    	
    	nt_bt = logParam.getST(context, timeout, appVersionCode, Long.toString(PrefHelper.loadPref(context, "ppt")));
		
		networkType = nt_bt.split("\\|")[0]; //nt
		bearerType = nt_bt.split("\\|")[1]; //bt
		// Unlike the other track methods, the page name and type here come from add_param rather
		// than from getPageName and a type constant.
		screenResolution = logParam.getDim(context); //sr
		wifiFlag = logParam.getWifi(context); //wi
		if(wifiFlag.equals("0")) {
			networkProviderName = getNetworkProviderName(context); //np
		}
		option.clear();
		
		// add_param is read by position: the first "key=value" gives sn, the second gives t, and
		// every later pair is URL-decoded and sent as an extra option. A pair with no value gets
		// "", so getParamList refuses the hit.
		String param_s[] = add_param.split("&");
		for (int i = 0; i < param_s.length; i++)
		{
			String option_s[] = param_s[i].split("=");
			if(option_s.length < 2) {
				option_s = new String[] { option_s[0], "" };
			}
			if(i == 0)
			{
				try {
					// Only the page name and the extra values are URL-decoded; the second value is
					// used as the type exactly as given.
					pageName = URLDecoder.decode(option_s[1], "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if(i == 1)
			{
				logType = option_s[1];
			}else
			{
				try {
					// Keys are sent undecoded and values decoded, e.g. "e_cat=a%20b" adds e_cat
					// with value "a b".
					option.add(new BasicNameValuePair(option_s[0], URLDecoder.decode(option_s[1], "UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		try {
			sendToServerAsync(option);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/* hybrid urlstring 값 보내기 */
    public String rSt() {
    	// Returns the URL of the most recent hybrid hit; it is "" before any hybrid hit, and later
    	// non-hybrid hits leave it unchanged.
    	return urlstring_re;
    }
    
    /* 페이지 파라미터 출력 변수 초기화 */
    public static void clearPageParameters() {
    	// Resets only the per-hit values. gCode, the device id, the locale and the server settings
    	// stay in place for the whole session.
    	pageName = "";
    	logType = "";
    	screenResolution = "";
    	wifiFlag = "";
    	networkProviderName = "";
    	networkType = "";
    	bearerType = "";
    	hybridFlag = 0;
    }
    
    /**
     * parse Gather Port 
     */
    private int parseGatherPort(URL url) {
    	
    	int gather_port = -1;
    	
    	if(url.getPort() < 0 && url.getProtocol().equals("http")) {
    		gather_port = GATHER_DEFAULT_HTTP_PORT;
    	} else if (url.getPort() < 0 && url.getProtocol().equals("https")) {
    		gather_port = GATHER_DEFAULT_HTTPS_PORT;
    	} else {
    		gather_port = url.getPort();
    	}
    	
    	if(gather_port == GATHER_DEFAULT_HTTP_PORT || gather_port == GATHER_DEFAULT_HTTPS_PORT) {
    		gather_port = -1;
    	}
    	
		return gather_port;
    }
    
    /**
     * Gather Server Request Async Task
     * 
     * @param 
     *      - WCSLogging img uri 쿼리  
     */
    private void sendToServerAsync(List<NameValuePair> option) throws Exception {
    	
    	List<NameValuePair> nvps;
    	List<NameValuePair> encoded_nvps;
    	String queryString;
    	
    	// Copies the shared static fields at call time; getParamList receives them in this order,
    	// followed by the hit's options.
    	String val_sn = pageName;
    	String val_t = logType;
    	String val_wa = gCode;
    	String val_ni = uniqueDeviceId;
    	String val_wi = wifiFlag; 
    	String val_np = networkProviderName;
    	String val_nt = networkType;
    	String val_bt = bearerType;
    	String val_ln = locale;
    	String val_sr = screenResolution;
    	String val_va = getVersion();
    	
    	nvps = logParam.getParamList(val_sn, val_t, val_wa, val_ni, val_nt, val_bt, 
    			val_ln, val_sr, val_wi, val_np, val_va, option);
    	
		// The parameters are URL-encoded first and then joined into the query string by
		// buildQueryString.
		encoded_nvps = logParam.toUrlEncode(nvps);
		
		queryString = logParam.buildQueryString(encoded_nvps);
		
    	try {
    		
    		// An empty list means getParamList refused the hit. The exception is caught below, so
    		// nothing is sent and no error reaches the caller.
    		if(nvps.isEmpty()) {
    			throw new Exception("nvps is Empty");
    		}
    		
    		if (!nvps.isEmpty()) {
    	    	URL gather_url;
    	    	gather_url = new URL(GATHER_URL);
    	    	URI uri;
    	    	// The URL path has its leading slash removed because URIUtils.createURI adds one;
    	    	// with the default URL "/m" becomes "m", and no path gives "/". The query always ends
    	    	// with "&EOU" so the receiving side can see the parameter list arrived whole.
    	    	uri = URIUtils.createURI(
    	    			gather_url.getProtocol(),
    	    			gather_url.getHost(), 
    	    			parseGatherPort(gather_url),
    	    			gather_url.getPath().replaceFirst("^/", ""), 
    	    			queryString + WCS_EOU,
    	    			null);
    	    	
    	    	urlstring = uri.toString();
    	    	if(hybridFlag == 1) {
    	    		urlstring_re = urlstring;
    	    	}
    	    	
    	    	// A new task is created for each hit because an AsyncTask instance can be executed
    	    	// only once. It receives the URL and the user-agent string.
    	    	HttpRequestAsyncTask asynctask = new HttpRequestAsyncTask();
    	    	asynctask.execute(uri.toString(), ua_str);
    			
    		}
    	} catch (Exception e) {
    		if (DEBUG_MODE) {
    			e.printStackTrace();
    		}
    	} finally {
    		// Runs whether or not a request was started, so every hit must set its fields again
    		// and hybridFlag returns to 0.
    		clearPageParameters();
    	}

    }
}
