/*
 * Car info check page built on PostWebViewActivity: after the base onCreate it pushes its
 * analytics state with one extra entry under key 6, then sets the title.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class CarInfoCheckActivity extends PostWebViewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState(), new HashMap<Integer, String>() {{
					put(6, "マイトレ_バイヤー");
				}});

		getSupportActionBar().setTitle("Car Info Check");
	}

	@Override
	String getAnalyticsTrackState() {
		return "B-12 Car Info Check詳細画面";
	}

}
