/*
 * Unit tests of LogParam and StringHelper: the session and page-time bookkeeping that getST keeps
 * in preferences, the order and empty-value checks of getParamList, how buildQueryString and
 * toUrlEncode shape the query, and number formatting that does not follow the default locale.
 */
package com.naver.wcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that every hit rests on. */
@RunWith(RobolectricTestRunner.class)
public class LogParamTest {

	private final LogParam logParam = new LogParam();

	@Test
	public void getSTKeepsThePageTimeAndStartsANewSessionOnANewAv() {
		Context context = RuntimeEnvironment.getApplication();
		long tenSecondsAgo = System.currentTimeMillis() - 10000;
		PrefHelper.savePrefS(context, "av", "1");
		PrefHelper.savePref(context, "ppt", tenSecondsAgo);

		assertTrue(logParam.getST(context, "30", "1", "x").endsWith("|1"));
		assertTrue("a page within the timeout moves the page time on", PrefHelper.loadPref(context, "ppt") > tenSecondsAgo);
		// The page time is reset before each case, so each assertion sees only the move made by
		// the getST call after it; with 30 the ten-second gap is within the timeout, with 5 it is
		// past it, and in both cases ppt moves on.
		PrefHelper.savePref(context, "ppt", tenSecondsAgo);
		logParam.getST(context, "5", "1", "x");
		assertTrue("past the timeout", PrefHelper.loadPref(context, "ppt") > tenSecondsAgo);

		PrefHelper.savePref(context, "ppt", tenSecondsAgo);
		// An av of 2 against the stored 1 must move ppt and store the new av.
		logParam.getST(context, "30", "2", "x");
		assertTrue("a new av", PrefHelper.loadPref(context, "ppt") > tenSecondsAgo);
		assertEquals("2", PrefHelper.loadPrefS(context, "av"));
		logParam.writeLogST(tenSecondsAgo, System.currentTimeMillis(), 10);
	}

	private List<NameValuePair> params(String sn, String wi, String np, List<NameValuePair> option) throws Exception {
		// Every value but sn, wi, np and the options is fixed; the list comes back in its own
		// order, not argument order, so wi and np land right after ni and va, filled from 1.1.0,
		// comes last before the options.
		return logParam.getParamList(sn, "ev", "wa", "ni", "nt", "bt", "ln", "sr", wi, np, "1.1.0", option);
	}

	private static List<String> names(List<NameValuePair> list) {
		List<String> names = new ArrayList<String>();
		for (NameValuePair pair : list) {
			names.add(pair.getName());
		}
		return names;
	}

	@Test
	public void getParamListRefusesEmptyValuesButNp() throws Exception {
		assertFalse("no np on Wi-Fi", names(params("p", "1", "carrier", new ArrayList<NameValuePair>())).contains("np"));
		List<NameValuePair> option = new ArrayList<NameValuePair>(Arrays.asList(new BasicNameValuePair("e_cat", "c")));
		// With wi 0 and an empty np, the np pair is still listed; np is the only value allowed to
		// be empty, because an empty sn or option value throws the messages checked below.
		assertEquals(Arrays.asList("sn", "t", "wa", "ni", "wi", "np", "nt", "bt", "ln", "sr", "va", "e_cat"),
				names(params("p", "0", "", option)));
		try {
			params("", "0", "carrier", option);
			fail();
		} catch (Exception e) {
			assertEquals("Empty ERROR params", e.getMessage());
		}
		try {
			params("p", "0", "carrier", new ArrayList<NameValuePair>(Arrays.asList(new BasicNameValuePair("e_cat", ""))));
			fail();
		} catch (Exception e) {
			assertEquals("Empty ERROR options", e.getMessage());
		}
	}

	@Test
	public void buildQueryStringSkipsEmptyValues() {
		// The empty np pair is dropped from the query rather than sent as np=.
		assertEquals("sn=p&t=ev", logParam.buildQueryString(Arrays.<NameValuePair>asList(
				new BasicNameValuePair("sn", "p"), new BasicNameValuePair("np", ""), new BasicNameValuePair("t", "ev"))));
	}

	@Test
	public void toUrlEncodeEncodesOnlyItsKeys() {
		List<?> encoded = logParam.toUrlEncode(Arrays.<NameValuePair>asList(
				new BasicNameValuePair("sn", "a b/ü!"), new BasicNameValuePair("ua", "a b")));
		// Traced as encodeURIComponent: space to %20, / to %2F, ü to its UTF-8 bytes %C3%BC, and !
		// kept; the ua value is left raw.
		assertEquals("a%20b%2F%C3%BC!", ((NameValuePair) encoded.get(0)).getValue());
		assertEquals("a b", ((NameValuePair) encoded.get(1)).getValue());
	}

	@Test
	public void trimFloatZeroKeepsZerosBeforeThePoint() {
		assertEquals("10", StringHelper.trimFloatZero(10));
		assertEquals("0.25", StringHelper.trimFloatZero(0.25));
		Locale.setDefault(Locale.GERMANY);
		try {
			// The German default writes a decimal comma, so expecting 2.5 checks that the default
			// locale is not used.
			assertEquals("2.5", StringHelper.trimFloatZero(2.5));
		} finally {
			// Sets US back, whatever the default was before, so later tests do not run in German.
			Locale.setDefault(Locale.US);
		}
	}
}
