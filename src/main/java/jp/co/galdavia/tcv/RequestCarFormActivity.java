/*
 * Hosts the vehicle request form. onCreate sets the layout and title, puts a new
 * RequestCarFormFragment into the left_draw container and sets up the navigation drawer. onResume
 * reports the screen name to analytics each time the screen comes back to the front.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class RequestCarFormActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not only on first creation, so returning to this screen is tracked
		// again.
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}

	// ********************************************************************** 
	// Override Methods
	// **********************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_requestcarform);
		getSupportActionBar().setTitle("Request car form");
		
		RequestCarFormFragment requestCarFormFragment = new RequestCarFormFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.left_draw, requestCarFormFragment);
		// The fragment is given no arguments; the form starts from its own defaults.
		fragmentTransaction.commit();
		
		// ナヴィゲーションドロワーの設定
		setNavigationDrawer();
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		// Turns off the base class's advanced-search icon for this screen.
		return false;
	}

	@Override
	String getAnalyticsTrackState() {
		return "CS-11 車両要望画面";
	}
}
