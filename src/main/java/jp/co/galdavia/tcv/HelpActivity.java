/*
 * Web view screen that loads the help page URL from a string resource, titles its action bar
 * "Help" and sends its screen name to analytics on each resume.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class HelpActivity extends WebViewActivity {

	@Override
	protected String getLoadUrl() {
		return getString(R.string.url_help);
	}

	@Override
	String getAnalyticsTrackState() {
		return "S-10 ヘルプ画面";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle("Help");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends on every resume, so returning to this screen counts as another view.
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}
}
