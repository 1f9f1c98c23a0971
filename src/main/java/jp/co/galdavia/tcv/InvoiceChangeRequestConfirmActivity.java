/*
 * Hosts the confirmation screen for an existing invoice change request by building an
 * InvoiceChangeRequestConfirmFragment from intent extras. onCreate copies the contact, item and
 * purchase ids, the request id and the branch number into the fragment's arguments under the same
 * keys, then places it in R.id.body. onResume pushes an analytics hit with this screen's track
 * state and the service contact id.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class InvoiceChangeRequestConfirmActivity extends SimpleDetailBaseActivity {

    /**
     * Left empty, so the customer-support hook does nothing here.
     */
    @Override
    protected void onClickCustomerSupport() {
    }

    /**
     * A field because onResume reads it after onCreate sets it.
     */
    private int serviceContactId;

    /**
     * Only forwarded to the fragment in onCreate.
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
                // The map is filled in the anonymous subclass's initializer, before pushGA360
                // receives it.
                put(6, "マイトレ_バイヤー");
                // Reads the field at resume time, so it is 0 if the intent had no service contact
                // id.
                put(28, String.valueOf(serviceContactId));

            }
        });
    }

    @Override
    String getAnalyticsTrackState() {
        return "B-17 invoice変更依頼内容確認画面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle("Confirmation of the invoice change request");

        // get params
        serviceContactId = getIntent().getIntExtra("KEY_SERVICE_CONTACT_ID", 0);
        // Every int extra here defaults to 0 when absent, except the branch number.
        memberContactId = getIntent().getIntExtra("KEY_MEMBER_CONTACT_ID", 0);
        int itemId = getIntent().getIntExtra("KEY_ITEM_ID", 0);
        int purchaseId = getIntent().getIntExtra("KEY_PURCHASE_ID", 0);
        int primodifyRequestId = getIntent().getIntExtra("KEY_PRIMODIFY_REQUEST_ID", 0);
        // Branch number falls back to 999 rather than 0, and the fragment receives that value
        // unchanged.
        int branchNo = getIntent().getIntExtra("KEY_BRANCH_NO", 999);

        // build fragment
        InvoiceChangeRequestConfirmFragment fragment = new InvoiceChangeRequestConfirmFragment();
        // Keys must match those the fragment reads back from its arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_SERVICE_CONTACT_ID", serviceContactId);
        bundle.putInt("KEY_MEMBER_CONTACT_ID", memberContactId);
        bundle.putInt("KEY_ITEM_ID", itemId);
        bundle.putInt("KEY_PURCHASE_ID", purchaseId);
        bundle.putInt("KEY_PRIMODIFY_REQUEST_ID", primodifyRequestId);
        bundle.putInt("KEY_BRANCH_NO", branchNo);
        fragment.setArguments(bundle);

        // replace fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in R.id.body before adding this one.
        ft.replace(R.id.body, fragment);
        ft.commit();
    }
}
