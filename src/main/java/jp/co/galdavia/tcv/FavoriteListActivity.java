/*
 * Opens the favourites list by placing a FavoriteListFragment in the left_draw container, sets up
 * the navigation drawer, and reports the favourites screen name to analytics each time the
 * activity resumes.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class FavoriteListActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// View
		setContentView(R.layout.activity_favoritelist);

		FavoriteListFragment fragment = new FavoriteListFragment();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.left_draw, fragment);
		ft.commit();

		setNavigationDrawer();
	}

	@Override
	String getAnalyticsTrackState() {
		return "CS-15 お気に入り一覧画面";
	}
}
