/*
 * Shows the details of an important notice in a web view loaded by POST, titled "Important
 * Notification" and reported to analytics under its own screen name.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;

public class ImportantNotificationDetailActivity extends PostWebViewActivity {

	@Override
	String getAnalyticsTrackState() {
		return "重要なお知らせ詳細(WebView)";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle("Important Notification");
	}
}
