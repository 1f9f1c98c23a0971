/*
 * Hosts the confirmation screen for an invoice change by handing everything it receives to an
 * InvoiceChangeConfirmFragment. onCreate reads the ids and the serialized InvoiceChangeItem from
 * the intent, copies them under the same keys into the fragment's argument bundle, and places the
 * fragment in R.id.body. onResume then pushes an analytics hit with this screen's track state and
 * the service contact id read in onCreate.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.app.InvoiceChangeItem;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class InvoiceChangeConfirmActivity extends SimpleDetailBaseActivity {

    /**
     * Left empty, so the base class's customer-support hook does nothing on this screen.
     */
    @Override
    protected void onClickCustomerSupport() {
    }

    /**
     * Kept as a field rather than a local because onResume reads it after onCreate has filled it.
     */
    private int serviceContactId;

    /**
     * Only read in onCreate to forward to the fragment.
     */
    private int memberContactId;

    /**
     * Whether the advanced search icon is shown.
     */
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
                // The anonymous HashMap subclass fills itself in its instance initializer, so the
                // map is complete before pushGA360 receives it.
                put(6, "マイトレ_バイヤー");
                // Reads the field at resume time, so it is 0 when the intent carried no service
                // contact id.
                put(28, String.valueOf(serviceContactId));

            }
        });
    }

    @Override
    String getAnalyticsTrackState() {
        return "B-11 invoice変更内容確認画面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle("Request for Invoice Amendment");

        // get params
        serviceContactId = getIntent().getIntExtra("KEY_SERVICE_CONTACT_ID", 0);
        // Each int extra falls back to 0 when absent, and the fragment forwards these values
        // unchanged into the send request.
        memberContactId = getIntent().getIntExtra("KEY_MEMBER_CONTACT_ID", 0);
        int itemId = getIntent().getIntExtra("KEY_ITEM_ID", 0);
        int purchaseId = getIntent().getIntExtra("KEY_PURCHASE_ID", 0);
        // Null if the extra is missing, and the fragment's setDisplay dereferences it immediately.
        InvoiceChangeItem invoiceChangeItem = (InvoiceChangeItem) getIntent().getSerializableExtra("KEY_INVOICE_CHANGE_ITEM");

        // build fragment
        InvoiceChangeConfirmFragment fragment = new InvoiceChangeConfirmFragment();
        // Keys must match those read in InvoiceChangeConfirmFragment.onCreateView.
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_SERVICE_CONTACT_ID", serviceContactId);
        bundle.putInt("KEY_MEMBER_CONTACT_ID", memberContactId);
        bundle.putInt("KEY_ITEM_ID", itemId);
        bundle.putInt("KEY_PURCHASE_ID", purchaseId);
        bundle.putSerializable("KEY_INVOICE_CHANGE_ITEM", invoiceChangeItem);
        fragment.setArguments(bundle);

        // replace fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment R.id.body currently holds before adding the new one.
        ft.replace(R.id.body, fragment);
        ft.commit();
    }
}
