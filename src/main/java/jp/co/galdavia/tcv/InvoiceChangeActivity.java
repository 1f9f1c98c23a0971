package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

/**
 * invoice変更画面。InvoiceChangeFragment を R.id.body に表示する。
 * The fragment closes this activity with RESULT_OK once the change has been confirmed and sent.
 */
public class InvoiceChangeActivity extends SimpleDetailBaseActivity {

    private int serviceContactId;

    @Override
    protected void onClickCustomerSupport() {
    }

    @Override
    protected boolean isAdvancedSearchIconShown() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // GoogleAnalytics
        GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState(), new HashMap<Integer, String>() {
            {
                put(6, "マイトレ_バイヤー");
                put(28, String.valueOf(serviceContactId));
            }
        });
    }

    @Override
    String getAnalyticsTrackState() {
        return "invoice変更画面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.orders_title_invoice_change);

        // get params
        serviceContactId = getIntent().getIntExtra("KEY_SERVICE_CONTACT_ID", 0);
        int memberContactId = getIntent().getIntExtra("KEY_MEMBER_CONTACT_ID", 0);
        int itemId = getIntent().getIntExtra("KEY_ITEM_ID", 0);
        int purchaseId = getIntent().getIntExtra("KEY_PURCHASE_ID", 0);

        // build fragment
        InvoiceChangeFragment fragment = new InvoiceChangeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_SERVICE_CONTACT_ID", serviceContactId);
        bundle.putInt("KEY_MEMBER_CONTACT_ID", memberContactId);
        bundle.putInt("KEY_ITEM_ID", itemId);
        bundle.putInt("KEY_PURCHASE_ID", purchaseId);
        fragment.setArguments(bundle);

        // replace fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.body, fragment);
        ft.commit();
    }
}
