package com.example.app;

import android.app.Activity;

import com.naver.wcs.WCSLogEventAPI;

/** The example app's one activity: it logs its page each time it comes to the front. */
public class ExampleActivity extends Activity {

	@Override
	protected void onResume() {
		// Android requires the super call first in onResume.
		super.onResume();
		// An empty name makes the page take the activity's name.
		WCSLogEventAPI.getInstance(this).onTrackSite(this, "");
	}
}
