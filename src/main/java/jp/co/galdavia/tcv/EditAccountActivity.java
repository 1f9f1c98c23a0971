/*
 * Hosts the account-editing fragment in an activity that requires login and hides the
 * advanced-search icon. onCreate sets the action bar title and the layout, then replaces the body
 * container with a new EditAccountFragment.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

/**
 * アカウントの変更
 *
 */
public class EditAccountActivity extends BaseActivity {
	
	@Override
	public boolean isNeedLogin() {
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		// Pushed on every resume, not only on first creation, so each return to the screen is
		// reported.
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Edit information");
		setContentView(R.layout.activity_editaccount);
		
		
		{
			// Create new fragment and transaction
			final EditAccountFragment newFragment = new EditAccountFragment();
			// A new fragment is committed on every onCreate, including recreation, and replaces
			// whatever the body container held.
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
		return "S-07 \u30a2\u30ab\u30a6\u30f3\u30c8\u7de8\u96c6\u753b\u9762";
	}
}
