/*
 * Hosts the receivable bank account editing fragment with the advanced-search icon hidden.
 * onCreate sets the action bar title and the layout, then replaces the body container with a new
 * EditBankInfomationFragment.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

/**
 * 受取口座情報の変更
 *
 */
public class EditBankInfomationActivity extends BaseActivity {
	
	@Override
	protected void onResume() {
		super.onResume();	
		// Reported on every resume, so returning to this screen counts again.
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Receivable Bank Account");
		setContentView(R.layout.activity_editbankinformation);
		
		{
			// Create new fragment and transaction
			final EditBankInfomationFragment newFragment = new EditBankInfomationFragment();
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			// Replace whatever is in the fragment_container view with this fragment
			ft.replace(R.id.body, newFragment);

			// Commit the transaction
			ft.commit();
		}
	}
	
	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}
	
	@Override
	String getAnalyticsTrackState() {
		return "S-04 \u9280\u884c\u60c5\u5831\u8a2d\u5b9a\u753b\u9762";
	}
}
