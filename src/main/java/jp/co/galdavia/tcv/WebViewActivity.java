package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page returned by getLoadUrl() in a WebView. Subclasses give the address, the
 * analytics name and, after super.onCreate, the title.
 */
public abstract class WebViewActivity extends BaseActivity {

	protected WebView webView;

	/**
	 * 表示するページのURL
	 */
	protected abstract String getLoadUrl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		webView = (WebView) findViewById(R.id.webView);
		// Links and redirects stay inside this screen instead of opening the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getLoadUrl());
	}

	@Override
	public void onBackPressed() {
		// Back first walks back through the pages opened in the WebView.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}
}
