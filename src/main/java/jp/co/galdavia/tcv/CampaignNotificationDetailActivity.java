/*
 * Hosts the campaign news detail screen. onCreate takes the notification id from the launching
 * intent and passes it to a new CampaignNotificationDetailFragment through its arguments. It
 * places that fragment in the left_draw container before the navigation drawer is set up. onResume
 * reports the analytics state, and the advanced-search icon is hidden.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class CampaignNotificationDetailActivity extends BaseActivity {
	
	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campaignnotificatildetail);
		getSupportActionBar().setTitle("Latest news detail");

		/* ------------------------
		 * インテントからデータを取得
		 * ------------------------
		 */
		Intent intent = getIntent();
		// A missing extra yields id 0, and that 0 is still passed on to the fragment.
		int campaignNotificationId = intent.getIntExtra("KEY_CAMPAIGN_NOTIFICATION_ID", 0);
		intent.getBooleanExtra("KEY_FROM_CAMPAIGN_NOTIFICATION", false);
		
		CampaignNotificationDetailFragment fragment = new CampaignNotificationDetailFragment();
		Bundle args = new Bundle();
		// The fragment reads the id back under this same key, so the two strings must stay equal.
		args.putInt("KEY_CAMPAIGN_NOTIFICATION_ID", campaignNotificationId);
		fragment.setArguments(args);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.left_draw, fragment);
		ft.commit();
		
		setNavigationDrawer();
	}

	@Override
	String getAnalyticsTrackState() {
		return "CS-20 キャンペーンお知らせ詳細画面";
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

}
