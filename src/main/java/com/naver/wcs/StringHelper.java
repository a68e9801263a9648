package com.naver.wcs;

public class StringHelper {

	public static String trimFloatZero(double c) {
		
		// 20 decimals avoids exponent notation; trailing zeros and a bare dot are then stripped,
		// e.g. 2.5 gives "2.5", 3.0 gives "3".
		String result = String.format("%.20f", c);
		if(!result.contains(".")) return result;
		
		result = result.replaceAll("\\.?0*$", "");	
		
		return result;
	}
}
