/*
 * Hosts AskPriceFragment in the left_draw container, copying the stock id and market price ticker
 * status from the launch intent into its arguments, with 0 for either when absent. It also sets up
 * the navigation drawer and sends a screen hit tagged with the item id.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class AskPriceActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_askprice);
		getSupportActionBar().setTitle("Ask Price");
		
		Intent intent = getIntent();

		final int itemId = intent.getIntExtra("KEY_STOCK_ID", 0);
		int marketPriceTickerStatus = intent.getIntExtra("KEY_MARKET_PRICE_TICKER_STATUS", 0);
		AskPriceFragment fragment = new AskPriceFragment();
		Bundle bundle = new Bundle();
        bundle.putInt("KEY_STOCK_ID", itemId);
        bundle.putInt("KEY_MARKET_PRICE_TICKER_STATUS", marketPriceTickerStatus);
        fragment.setArguments(bundle);
        
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.replace(R.id.left_draw, fragment);
		ft.commit();
		
		setNavigationDrawer();
		// The item id is sent as text under key 22 alongside the screen name.
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState(),
				new HashMap<Integer, String>() {
					{
						put(22, String.valueOf(itemId));
					}
				});
	}
	@Override
	String getAnalyticsTrackState() {
		return "CS-07 お問い合わせ画面";
	}
}
