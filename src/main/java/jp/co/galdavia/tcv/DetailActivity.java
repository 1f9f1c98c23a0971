/*
 * Adds nothing to its base activity except a fixed analytics screen name.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;

public class DetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	String getAnalyticsTrackState() {
		return "CS-06 \u5728\u5eab\u8a73\u7d30\u753b\u9762";
	}
	
}
