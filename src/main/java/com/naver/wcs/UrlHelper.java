package com.naver.wcs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlHelper {

	/**
	 * Encodes as JavaScript's encodeURIComponent does: UTF-8, and every character as %XX except
	 * A-Z a-z 0-9 - _ . ! ~ * ' ( ), so a space is %20.
	 */
	public static String encodeURIComponent(String s) {
		String result = s;
		// For example, "a b/ü!" becomes a%20b%2F%C3%BC!: the space as %20, ü as its two UTF-8
		// bytes, and ! kept.
		try {
			// URLEncoder leaves - _ . * alone and writes a space as "+"; the rest is put right here.
			result = URLEncoder.encode(s, "UTF-8")
					.replace("+", "%20")
					.replace("%21", "!")
					.replace("%7E", "~")
					.replace("%27", "'")
					.replace("%28", "(")
					.replace("%29", ")");
		} catch (UnsupportedEncodingException e) {
		}
		return result;
	}
}
