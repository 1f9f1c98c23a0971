package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

/**
 * Bank details for accepting a cancellation. Hosts InputBankInformationFragment, which sets
 * RESULT_OK with KEY_BANK_INFO, KEY_ATTACH_FILE and KEY_COMMENT and closes this screen.
 */
public class InputBankInformationActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Bank Information");
		setContentView(R.layout.activity_inputbankinformation);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.body, new InputBankInformationFragment());
		ft.commit();
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	String getAnalyticsTrackState() {
		return "口座情報入力画面";
	}
}
