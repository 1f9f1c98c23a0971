/*
 * Hosts the transaction detail screen. It reads the purchase, service contact, member contact and
 * item ids from the launching Intent and passes them as arguments to a TransactionDetailFragment
 * placed in R.id.body. A page view with the service contact id is reported on each resume. The
 * activity finishes with RESULT_OK when the static close flag is set at resume time, or when a
 * result for request code 1 comes back as RESULT_OK.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class TransactionInformationActivity extends SimpleDetailBaseActivity {

    /**
     * Static, so it is shared by every instance; the flag is cleared before finishing, so it
     * closes only one resumed instance.
     */
    public static boolean close = false;

    private String purchaseId;// Purchase_id
    private int serviceContactId;// Service_Contact_ID
    private int memberContactId;
    private int itemId;// Item_ID

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already run by the first resume, so key 28 carries the Intent's service
        // contact id, or 0 when the extra was absent.
        GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState(), new HashMap<Integer, String>() {
            {
                put(6, "マイトレ_バイヤー");
                put(28, String.valueOf(serviceContactId));
            }
        });

        if (close) {
            close = false;
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Transaction Information");

        purchaseId = getIntent().getStringExtra("KEY_PURCHASE_ID");
        serviceContactId = getIntent().getIntExtra("KEY_SERVICE_CONTACT_ID", 0);
        memberContactId = getIntent().getIntExtra("KEY_MEMBER_CONTACT_ID", 0);
        itemId = getIntent().getIntExtra("KEY_ITEM_ID", 0);

        TransactionDetailFragment fragment = new TransactionDetailFragment();
        Bundle args = new Bundle();
        args.putString("KEY_PURCHASE_ID", purchaseId);
        args.putInt("KEY_SERVICE_CONTACT_ID", serviceContactId);
        args.putInt("KEY_MEMBER_CONTACT_ID", memberContactId);
        args.putInt("KEY_ITEM_ID", itemId);
        fragment.setArguments(args);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.body, fragment);
        ft.commit();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs after every onResume, so the extras are read again and a new fragment replaces the
        // one in R.id.body each time the activity comes back to the foreground.
        getSupportActionBar().setTitle("Transaction Information");

        purchaseId = getIntent().getStringExtra("KEY_PURCHASE_ID");
        serviceContactId = getIntent().getIntExtra("KEY_SERVICE_CONTACT_ID", 0);
        memberContactId = getIntent().getIntExtra("KEY_MEMBER_CONTACT_ID", 0);
        itemId = getIntent().getIntExtra("KEY_ITEM_ID", 0);

        TransactionDetailFragment fragment = new TransactionDetailFragment();
        Bundle args = new Bundle();
        args.putString("KEY_PURCHASE_ID", purchaseId);
        args.putInt("KEY_SERVICE_CONTACT_ID", serviceContactId);
        args.putInt("KEY_MEMBER_CONTACT_ID", memberContactId);
        args.putInt("KEY_ITEM_ID", itemId);
        fragment.setArguments(args);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.body, fragment);
        ft.commit();
    }

    @Override
    String getAnalyticsTrackState() {
        return "B-08 注文詳細画面";
    }

    @Override
    protected boolean isAdvancedSearchIconShown() {
        return false;
    }

    @Override
    protected void onClickCustomerSupport() {
        // Empty override: the customer support action does nothing on this screen.
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK for request code 1 is passed on to this activity's caller and the activity
        // closes; any other code or result leaves it open.
        switch (requestCode) {
        case 1:
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
            break;
        default:
            break;
        }
    }

}
