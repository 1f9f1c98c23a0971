/*
 * Hosts the campaign news list screen: onCreate inflates its layout, sets the title, replaces the
 * left_draw container with a new CampaignNotificationListFragment and then sets up the navigation
 * drawer. Analytics state is pushed on each resume, and the advanced-search icon is hidden.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class CampaignNotificationListActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campaignnotificatillist);
		getSupportActionBar().setTitle("Latest news list");

		CampaignNotificationListFragment fragment = new CampaignNotificationListFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.left_draw, fragment);
		ft.commit();
		
		setNavigationDrawer();

	}

	@Override
	String getAnalyticsTrackState() {
		return "CS-19 キャンペーンお知らせ一覧画面";
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

}
