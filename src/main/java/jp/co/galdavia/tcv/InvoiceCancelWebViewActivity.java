package jp.co.galdavia.tcv;

import android.os.Bundle;

/**
 * invoiceキャンセル画面。The cancel procedure is a web page: KEY_URL carries the server's
 * CancelURL, which PostWebViewActivity opens through AppToWeb.
 */
public class InvoiceCancelWebViewActivity extends PostWebViewActivity {

	@Override
	String getAnalyticsTrackState() {
		return "invoiceキャンセル(WebView)";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(R.string.orders_title_invoice_cancel);
	}
}
