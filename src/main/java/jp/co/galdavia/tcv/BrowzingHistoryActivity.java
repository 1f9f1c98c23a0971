/*
 * Browsing-history screen: onCreate sets the title, inflates the layout and asks its
 * BrowzingHistoryListView to load before the navigation drawer is set up, and onResume reports the
 * screen's analytics state.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.view.BrowzingHistoryListView;

public class BrowzingHistoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Browsing History");
		setContentView(R.layout.activity_browzinghistory);
		((BrowzingHistoryListView) findViewById(R.id.browzingHistoryListView)).requestLoad();
		setNavigationDrawer();

	}

	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}
	@Override
	String getAnalyticsTrackState() {
		return "CS-14 閲覧履歴一覧画面";
	}
}
