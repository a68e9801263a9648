package com.naver.wcs;

import java.util.Locale;

public class StringHelper {

	public static String trimFloatZero(double c) {
		
		// 20 decimals avoids exponent notation; Locale.US keeps the dot in any default locale.
		// Trailing zeros and a bare dot are then stripped, e.g. 2.5 gives "2.5", 3.0 gives "3".
		String result = String.format(Locale.US, "%.20f", c);
		if(!result.contains(".")) return result;
		
		result = result.replaceAll("\\.?0*$", "");	
		
		return result;
	}

	public static String escapeJson(String s) {
		return String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
