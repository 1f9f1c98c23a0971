/*
 * Hosts InputDocumentsDistinationFragment in R.id.body and passes on the "KEY_MEMBER_CONTACT_ID"
 * int from the launching Intent as a fragment argument, which is 0 when the extra is absent. It
 * also supplies the analytics label, hides the advanced-search icon and ignores customer-support
 * clicks.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class InputDocumentsDistinationActivity extends SimpleDetailBaseActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int memberContactId = getIntent().getIntExtra("KEY_MEMBER_CONTACT_ID", 0);
        Fragment mContent = new InputDocumentsDistinationFragment();
        Bundle data = new Bundle();
        data.putInt("KEY_MEMBER_CONTACT_ID", memberContactId);
        mContent.setArguments(data);

        // Runs on every onCreate, including recreation, so a new fragment replaces any restored
        // one.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.body, mContent);
        ft.commit();
    };

	@Override
	String getAnalyticsTrackState() {
		return "B-17 書類送付先入力画面";
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	protected void onClickCustomerSupport() {
	}

}
