/*
 * Hosts the proforma invoice request form for one service contact. onCreate reads the contact ids
 * and the amend flag from the launching intent, copies them into the fragment arguments under the
 * same keys and puts the fragment into the body container. onResume sends the screen name to
 * analytics along with extra values keyed by index, one of which is the service contact id.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class RequestProformaInvoiceActivity extends SimpleDetailBaseActivity {

	private int serviceContactId;
	private int memberContactId;
	private boolean isAmendForOldPi;

	@Override
	protected void onResume() {
		super.onResume();

		// The anonymous HashMap subclass is built on each resume, so it always sends the current
		// serviceContactId.
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState(), new HashMap<Integer, String>() {{
			put(6, "マイトレ_バイヤー");
			put(28, String.valueOf(serviceContactId));
		}});
	}

	// ********************************************************************** 
	// Override Methods
	// **********************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Request Proforma Invoice");
		// Missing extras default to 0 for the ids and false for the flag. These defaults are
		// passed on to the fragment unchanged.
		serviceContactId = getIntent().getIntExtra("KEY_SERVICE_CONTACT_ID", 0);
		memberContactId = getIntent().getIntExtra("KEY_MEMBER_CONTACT_ID", 0);
		isAmendForOldPi = getIntent().getBooleanExtra("KEY_IS_AMEND_FOR_OLD_PI", false);

		RequestProformaInvoiceFragment requestProformaInvoiceFragment = new RequestProformaInvoiceFragment();
		// in order to pass serviceContactId to fragment from parent activity
		Bundle argument = new Bundle();

		// Passed as arguments, not setters, so the values reach the fragment through its argument
		// bundle.
		argument.putInt("KEY_SERVICE_CONTACT_ID", serviceContactId);
		argument.putInt("KEY_MEMBER_CONTACT_ID", memberContactId);
		argument.putBoolean("KEY_IS_AMEND_FOR_OLD_PI", isAmendForOldPi);
		requestProformaInvoiceFragment.setArguments(argument);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		// There is no setContentView here, so R.id.body has to exist in the content view set
		// before this point.
		fragmentTransaction.replace(R.id.body, requestProformaInvoiceFragment);
		fragmentTransaction.commit();
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	// === Navigation Drawer の選択肢を押したときの処理 ===
	@Override
	protected void onClickCustomerSupport() {
	}

	@Override
	String getAnalyticsTrackState() {
		return "B-03 request proforma invoice画面";
	}
}
