/*
 * Hosts InvoiceDetailFragment for one invoice, passing on the invoice id and branch from the
 * launching intent. It also sends a screen view with two custom dimensions to analytics on each
 * resume.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class InvoiceDetailActivity extends BaseActivity {
	
	private int serviceContactId;

	@Override
	protected void onResume() {
		super.onResume();
		// The map keys are custom-dimension indexes; serviceContactId is already set because
		// onCreate runs before onResume.
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState(), new HashMap<Integer, String>() {{
			put(6, "マイトレ_バイヤー");  // アプリ種別
			put(28, String.valueOf(serviceContactId));  // サービス契約ID(CD28)	
		}});		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setTitle("Invoice");
		setContentView(R.layout.activity_invoicedetail);
		
		serviceContactId = getIntent().getIntExtra("KEY_SERVICE_CONTACT_ID", 0);
		int purchaseId = getIntent().getIntExtra("KEY_INVOICE_ID", 0);
		// 999 is the default branch when the intent has none.
		int invoiceBranchId = getIntent().getIntExtra("KEY_INVOICE_BRANCH_ID", 999);
		
		InvoiceDetailFragment fragment = new InvoiceDetailFragment();
		// When the invoice id is 0, the fragment gets no arguments at all rather than a bundle of
		// zeros.
		if (purchaseId != 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("KEY_INVOICE_ID", purchaseId);
			bundle.putInt("KEY_INVOICE_BRANCH_ID", invoiceBranchId);
			fragment.setArguments(bundle);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace swaps out any fragment already in R.id.body instead of stacking another one on
		// top.
		ft.replace(R.id.body, fragment);
		ft.commit();
	}
	
	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	String getAnalyticsTrackState() {
		return "B-09 invoice詳細画面";
	}

}
