/*
 * Hosts the login screen around a LoginFragment taken from the activity_login layout. onCreate
 * gives the fragment a listener, so a completed login sets RESULT_OK and closes this activity,
 * returning to whatever opened it. onResume reports the screen to analytics.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class LoginActivity extends BaseActivity {

    @Override
    String getAnalyticsTrackState() {
        return "S-01 ログイン画面";
    }

	@Override
    protected void onResume() {
	    super.onResume();

	    // GoogleAnalyticsにデータ送信
		GoogleAnalyticsUtils.pushGA360(LoginActivity.this,getAnalyticsTrackState());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		getSupportActionBar().setTitle("Login");

		// Found by ID right after setContentView, so the fragment must already exist in
		// activity_login.
		LoginFragment lf = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);
		lf.setOnLoginEventListener(new LoginFragment.OnLoginEventListener() {
			
			@Override
			public void onLogin() {
				setResult(RESULT_OK);
				finish();
			}
		});

	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}
}
