/*
 * Hosts the shop review list: it shows the title from the intent, passes the shop id to a new
 * review fragment placed in left_draw, sets up the navigation drawer and reports the screen to
 * analytics.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class ShopReviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shopdetail);

        ShopReviewFragment fragment = new ShopReviewFragment();
        Intent intent = getIntent();
        getSupportActionBar().setTitle(intent.getStringExtra("KEY_SCREEN_TITLE"));
        long shopId = intent.getLongExtra("KEY_SHOP_ID", 0L);

        // A missing or zero id attaches no arguments to the fragment.
        if (shopId != 0L) {
            Bundle bundle = new Bundle();
            bundle.putLong("KEY_SHOP_ID", shopId);
            fragment.setArguments(bundle);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.left_draw, fragment);
        ft.commit();

        setNavigationDrawer();
        final long sellerID = shopId;
        // The shop id goes to analytics under key 23, as "0" when absent.
        GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState(), new HashMap<Integer, String>() {{ put(23, String.valueOf(sellerID)); }});
    }

    @Override
    String getAnalyticsTrackState() {
        return "CS-09 ショップレビュー一覧画面";
    }
}
