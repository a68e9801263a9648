/*
 * Drives the example app end to end on Robolectric: starts the activity, which logs its page on
 * resume, fires one hit of each kind through WCSLogEventAPI and one through AndroidBridge, waits
 * for the serial AsyncTask queue to drain, then prints how many hits the loopback GatherServer
 * received.
 */
package com.example.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.naver.wcs.AndroidBridge;
import com.naver.wcs.LogProduct;
import com.naver.wcs.WCSLogEventAPI;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.GatherServer;

/**
 * The host's part: Robolectric is the phone, stubs.GatherServer the gather server on the
 * manifest's port. Run with `mvn -B test -Dtest=RunExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

	@Test
	public void run() throws Exception {
		GatherServer server = new GatherServer(18080);
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Set before the activity is built, because the activity's onResume makes the first
		// WCSLogEventAPI call.
		shadowOf(phone).setDeviceId("358240051111110");

		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		WCSLogEventAPI.getInstance(activity).onTrackEvent(activity, "home", "menu", "open settings");
		WCSLogEventAPI.getInstance(activity).onTrackTiming(activity, "home", "load", "first draw", 1.5);
		WCSLogEventAPI.getInstance(activity).onTrackException(activity, "home", "io", "disk full");
		WCSLogEventAPI.getInstance(activity).onTrackCampaign(activity, "home", "spring", "mail", "sale2026");
		ArrayList<LogProduct> products = new ArrayList<LogProduct>();
		products.add(new LogProduct("p1", "Tea", 2, 3.5));
		// The int 12 widens to the double 12.0, which is how it appears in the order JSON.
		products.add(new LogProduct("p2", "Cup", 1, 12));
		WCSLogEventAPI.getInstance(activity).onTrackEcom(activity, "cart", products, "order-7");

		AndroidBridge bridge = new AndroidBridge(activity);
		bridge.sendLog("sn=web%20page&t=ev&e_cat=button&e_act=tap");
		System.out.println("getSdk: " + bridge.getSdk());
		System.out.println("rSt: " + WCSLogEventAPI.getInstance(activity).rSt());

		CountDownLatch sent = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time in submission order, so the countdown runs
		// only after everything queued there earlier; the await result is ignored, so after 30
		// seconds the count printed is whatever has arrived.
		AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
		sent.await(30, TimeUnit.SECONDS);
		System.out.println(server.hits.size() + " hits received");
		server.stop();
	}
}
