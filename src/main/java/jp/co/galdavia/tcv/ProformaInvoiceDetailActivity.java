package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

/**
 * Hosts ProformaInvoiceDetailFragment for the purchase id and PayTrade flag of the intent. The
 * fragment closes this screen with RESULT_OK once the item is ordered.
 */
public class ProformaInvoiceDetailActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState(), new HashMap<Integer, String>() {{
			put(6, "マイトレ_バイヤー");
		}});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Proforma Invoice");
		setContentView(R.layout.activity_proformainvoicedetail);

		// KEY_IS_PT defaults to true, as in the fragment.
		Bundle args = new Bundle();
		args.putInt("KEY_PURCHASE_ID", getIntent().getIntExtra("KEY_PURCHASE_ID", 0));
		args.putBoolean("KEY_IS_PT", getIntent().getBooleanExtra("KEY_IS_PT", true));

		ProformaInvoiceDetailFragment fragment = new ProformaInvoiceDetailFragment();
		fragment.setArguments(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.body, fragment);
		ft.commit();
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	String getAnalyticsTrackState() {
		return "プロフォーマインボイス詳細画面";
	}
}
