/*
 * Hosts the email request fragment under a fixed title, attaches an empty sent-listener, and
 * reports the screen to analytics under the name from getAnalyticsTrackState.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class NewAccountRequestActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newaccountrequest);	// レイアウトをセット
		getSupportActionBar().setTitle("Create new account");

		NewAccountRequestFragment fragment = (NewAccountRequestFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);
		// onSent does nothing here; the fragment's own success dialog finishes this activity.
		fragment.setOnMailSentEventListener( new NewAccountRequestFragment.OnMailSentEventListener() {
			@Override
			public void onSent() {
			};
		});

		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	String getAnalyticsTrackState() { return "S-02 新規登録画面"; }
}
