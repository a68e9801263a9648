/*
 * Tests WCSLogEventAPI and AndroidBridge end to end: each test starts ExampleActivity on a
 * Robolectric phone, makes the calls an app would, waits for the serial AsyncTask queue to drain,
 * then checks the hits received by a GatherServer started fresh on port 18080. setUp first clears
 * the shared instance with onTerminate; tearDown drains the queue again before stopping the
 * server.
 */
package com.naver.wcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.example.app.ExampleActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.GatherServer;

/** The jobs, as the example app calls them; the gather stand-in receives what really left. */
@RunWith(RobolectricTestRunner.class)
public class WCSLogEventAPITest {

	/**
	 * A fresh server for each test, so hits.size() counts only this test's hits, including the
	 * site hit from onResume.
	 */
	private GatherServer server;
	private ExampleActivity activity;

	@Before
	public void setUp() throws Exception {
		WCSLogEventAPI.onTerminate();
		server = new GatherServer(18080);
	}

	@After
	public void tearDown() throws Exception {
		waitForSends();
		server.stop();
	}

	/** Starts the example app on a phone with this device id; its onResume logs the page. */
	private WCSLogEventAPI start(String deviceId) {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId(deviceId);
		// setup() drives the activity through onResume, so a start normally sends one site hit
		// before the test's own calls.
		activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		return WCSLogEventAPI.getInstance(activity);
	}

	private static void waitForSends() throws InterruptedException {
		CountDownLatch sent = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so the latch opens only after all
		// work queued earlier; a queue still busy after 30 seconds fails the test.
		assertTrue(sent.await(30, TimeUnit.SECONDS));
	}

	/** The last hit, once every send is done. */
	private GatherServer.Hit lastHit() throws InterruptedException {
		waitForSends();
		return server.hits.get(server.hits.size() - 1);
	}

	@Test
	public void getInstanceConfiguresFromTheManifest() throws Exception {
		start("358240051111110");
		GatherServer.Hit hit = lastHit();
		assertEquals("s_example", hit.params.get("wa"));
		// ni must be lowercase hex only.
		assertTrue(hit.params.get("ni").matches("[0-9a-f]+"));
		assertEquals("1.1.0", hit.params.get("va"));
		// The User-Agent must end with the package name and 1.0 inside naApps(...); the message
		// shows the actual value on failure.
		assertTrue(hit.userAgent, hit.userAgent.matches("naApps\\(.*; com\\.example\\.app; 1\\.0\\)"));
	}

	@Test
	public void withoutPhoneStateTheAndroidIdNamesTheDevice() throws Exception {
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "1234abcd5678ef90");
		// With the phone-state permission off, ni must equal the wcs_uqid preference.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		start("358240051111110");
		assertEquals(PrefHelper.loadPrefS(activity, "wcs_uqid"), lastHit().params.get("ni"));
	}

	@Test
	public void onTrackSiteNamesThePageAfterTheActivity() throws Exception {
		start("358240051111110");
		GatherServer.Hit hit = lastHit();
		assertEquals("com.example.app/ExampleActivity", hit.params.get("sn"));
		assertEquals("st", hit.params.get("t"));
		// sn must come first in the /m query, and EOU must close it.
		assertTrue(hit.uri.startsWith("/m?sn=") && hit.uri.endsWith("&EOU"));
	}

	@Test
	public void onTrackEventEncodesItsValues() throws Exception {
		start("358240051111110").onTrackEvent(activity, "home", "menu bar", "open");
		GatherServer.Hit hit = lastHit();
		assertEquals("ev", hit.params.get("t"));
		// Checked on the raw uri: the second and third strings become e_cat and e_act, and the
		// space goes out as %20, not +.
		assertTrue(hit.uri.contains("&e_cat=menu%20bar&e_act=open&"));
	}

	@Test
	public void onTrackTimingDropsATrailingZero() throws Exception {
		start("358240051111110").onTrackTiming(activity, "home", "load", "draw", 2.5);
		// 2.5 keeps its fraction; 3.0 below must go out as 3.
		assertEquals("2.5", lastHit().params.get("e_val"));
		WCSLogEventAPI.getInstance(activity).onTrackTiming(activity, "home", "load", "draw", 3.0);
		GatherServer.Hit hit = lastHit();
		assertEquals("tm", hit.params.get("t"));
		assertEquals("3", hit.params.get("e_val"));
	}

	@Test
	public void onTrackExceptionSendsEx() throws Exception {
		start("358240051111110").onTrackException(activity, "home", "io", "disk full");
		GatherServer.Hit hit = lastHit();
		assertEquals("ex", hit.params.get("t"));
		assertEquals("disk full", hit.params.get("e_act"));
	}

	@Test
	public void onTrackCampaignSendsItsThreeNames() throws Exception {
		start("358240051111110").onTrackCampaign(activity, "home", "spring", "mail", "sale");
		GatherServer.Hit hit = lastHit();
		assertEquals("cp", hit.params.get("t"));
		// The last three strings map in order to na_name, na_src and na_campaign.
		assertEquals(Arrays.asList("spring", "mail", "sale"),
				Arrays.asList(hit.params.get("na_name"), hit.params.get("na_src"), hit.params.get("na_campaign")));
	}

	@Test
	public void onTrackEcomSendsTheOrderAsJson() throws Exception {
		ArrayList<LogProduct> products = new ArrayList<LogProduct>();
		products.add(new LogProduct("p1", "Tea", 2, 3.5));
		products.add(new LogProduct("p2", "Cup", 1, 12));
		start("358240051111110").onTrackEcom(activity, "cart", products, "o7");
		GatherServer.Hit hit = lastHit();
		assertEquals("ec", hit.params.get("t"));
		// Each product carries the order id as oid, with keys in the order oid, pid, name, cnt,
		// price; cnt stays an integer, and the int price 12 comes out as 12.0.
		assertEquals("[{\"oid\":\"o7\",\"pid\":\"p1\",\"name\":\"Tea\",\"cnt\":2,\"price\":3.5},"
				+ "{\"oid\":\"o7\",\"pid\":\"p2\",\"name\":\"Cup\",\"cnt\":1,\"price\":12.0}]", hit.params.get("order"));
	}

	@Test
	public void sendLogFromAPageIsKeptForRSt() throws Exception {
		WCSLogEventAPI wcs = start("358240051111110");
		new AndroidBridge(activity).sendLog("sn=my%20page&t=ev&e_cat=c");
		GatherServer.Hit hit = lastHit();
		assertEquals("my page", hit.params.get("sn"));
		assertEquals("ev", hit.params.get("t"));
		assertEquals("c", hit.params.get("e_cat"));
		// rSt must give the full URL of the bridge's hit, made from the host and port plus that
		// hit's raw uri; the onTrackEvent hit below must leave it unchanged.
		assertEquals("http://127.0.0.1:18080" + hit.uri, wcs.rSt());
		WCSLogEventAPI.getInstance(activity).onTrackEvent(activity, "home", "menu", "open");
		assertEquals("http://127.0.0.1:18080" + hit.uri, wcs.rSt());
		new AndroidBridge(activity).sendLog("sn=p&t=ev&e_cat");
		waitForSends();
		// Three hits: the site hit, the bridge hit and the onTrackEvent hit; the bare e_cat makes
		// the last sendLog send nothing.
		assertEquals("a pair with no value is not sent", 3, server.hits.size());
	}

	@Test
	public void getSdkGivesTheVersion() {
		start("358240051111110");
		assertEquals("{\"version\" : \"1.1.0\"}", new AndroidBridge(activity).getSdk());
	}

	@Test
	public void aSessionGoesOnAcrossCalls() throws Exception {
		start("358240051111110");
		assertEquals("-1", lastHit().params.get("bt"));
		WCSLogEventAPI.getInstance(activity).onTrackEvent(activity, "home", "menu", "open");
		// bt goes from -1 on the first hit of a start to 1 on the next call.
		assertEquals("1", lastHit().params.get("bt"));
	}

	@Test
	public void afterOnTerminateANewInstanceStillSends() throws Exception {
		WCSLogEventAPI first = start("358240051111110");
		WCSLogEventAPI.onTerminate();
		WCSLogEventAPI second = WCSLogEventAPI.getInstance(activity);
		// onTerminate drops the shared instance, so getInstance builds a new one, which must still
		// send.
		assertNotSame(first, second);
		second.onTrackEvent(activity, "home", "menu", "open");
		assertEquals("ev", lastHit().params.get("t"));
	}

	@Test
	public void anEmptyValueIsNotSent() throws Exception {
		start("358240051111110").onTrackEvent(activity, "home", "", "open");
		waitForSends();
		// Only the site hit arrives; the event with an empty e_cat sends nothing.
		assertEquals(1, server.hits.size());
	}

	@Test
	public void sharedAndroidIdsAreRefused() throws Exception {
		for (String androidId : new String[] { "000000000000000", "9774d56d682e549c", "1234abcd5678ef90" }) {
			Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
			// Each pass clears the instance and starts with no device id, so each start begins
			// fresh with only the android id just written.
			WCSLogEventAPI.onTerminate();
			start(null);
		}
		waitForSends();
		// Three starts but one hit, so two of them send nothing; the hit that does go out still
		// has a hex-only ni.
		assertEquals(1, server.hits.size());
		assertTrue(server.hits.get(0).params.get("ni").matches("[0-9a-f]+"));
	}
}
