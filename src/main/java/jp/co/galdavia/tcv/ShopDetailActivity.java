/*
 * Shows a shop's details by placing ShopDetailFragment into the left_draw container and passing on
 * the shop id and screen title from the launching intent. It then sets up the navigation drawer
 * and reports a screen view to analytics, with the seller id under custom key 23.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class ShopDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdetail);

		ShopDetailFragment fragment = new ShopDetailFragment();
		final Intent intent = getIntent();
		long shopId = intent.getLongExtra("KEY_SHOP_ID", 0);
		// A missing extra reads as 0, in which case the fragment gets no arguments at all and the
		// title is not passed on either.
		if(shopId != 0) {
			Bundle bundle = new Bundle();
			bundle.putLong("KEY_SHOP_ID", shopId);
			bundle.putString("KEY_SCREEN_TITLE", intent.getStringExtra("KEY_SCREEN_TITLE"));
			fragment.setArguments(bundle);
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.left_draw, fragment);
		ft.commit();

		setNavigationDrawer();

		// Copied into a final local so the anonymous map initializer can capture it; when the
		// extra is missing, "0" is sent.
		final long sellerID = shopId;
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState(), new HashMap<Integer, String>(){{put(23, String.valueOf(sellerID));}});
	}

	@Override
	String getAnalyticsTrackState() {
		return "CS-08 ショップ詳細画面";
	}
}
