/*
 * Shows the order list screen. onCreate sets the title and layout and places a new
 * OrderListFragment in the body container. onResume sends a screen view tagged with one extra
 * analytics entry. A flag that onPause clears makes checkImportantNotification answer true only
 * until the screen is first paused.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

/**
 * 注文一覧画面。OrderListFragment を R.id.body に表示する。
 */
public class OrderListActivity extends BaseActivity {

    /**
     * True only until the first pause, as in NegotiationListActivity: the important-notification
     * check applies to the first display after creation.
     */
    private boolean isNeedImportantNotification = true;

    protected void onResume() {
        super.onResume();
        // GoogleAnalyticsの送信
        GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState(), new HashMap<Integer, String>() {{
            // The map holds one entry, key 6, which is sent along with the screen name from
            // getAnalyticsTrackState.
            put(6, "マイトレ_バイヤー");
        }});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matches the field initializer, so each new instance starts with the check enabled for
        // its first display.
        isNeedImportantNotification = true;

        getSupportActionBar().setTitle(R.string.orders_title_order_list);
        setContentView(R.layout.activity_orderlist);

        OrderListFragment orderListFragment = new OrderListFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace, not add, so the body container holds only this one fragment.
        ft.replace(R.id.body, orderListFragment);
        ft.commit();
    }

    @Override
    protected boolean checkImportantNotification() {
        return isNeedImportantNotification;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared after super.onPause, so any later resume answers false from
        // checkImportantNotification.
        isNeedImportantNotification = false;
    }

    @Override
    protected boolean isAdvancedSearchIconShown() {
        return false;
    }

    @Override
    String getAnalyticsTrackState() {
        return "注文一覧画面";
    }
}
