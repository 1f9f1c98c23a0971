/*
 * Settings screen: onCreate sets the layout and places a new SettingFragment in its body
 * container, and onResume reports this screen's analytics name each time it returns to the front.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

/**
 * 設定画面
 * Hosts SettingFragment in R.id.body.
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout supplies the R.id.body container used below.
		setContentView(R.layout.activity_setting);
		getSupportActionBar().setTitle("Settings");

		final SettingFragment newFragment = new SettingFragment();
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace runs on every creation, re-creation included, so any fragment already in the
		// container is swapped for this new one.
		ft.replace(R.id.body, newFragment);
		ft.commit();
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	String getAnalyticsTrackState() {
		return "S-03 設定画面";
	}
}
