package jp.co.galdavia.tcv;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;

/**
 * Shows a web page of the site signed in as the app user: the page URL from the extra "KEY_URL"
 * is posted with the session parameters of getAppToWebPara to AppToWeb.aspx, which redirects to
 * it (the same request TcvImageFileShowActivity and the file downloads make).
 */
public class PostWebViewActivity extends BaseActivity {

	private WebView webView;
	private View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postwebview);

		progress = findViewById(R.id.webViewProgress);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Links stay inside this screen instead of opening a browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});

		String url = getIntent().getStringExtra("KEY_URL");
		List<NameValuePair> param = WebAPIUtils.getAppToWebPara(getApplicationContext(), url);
		webView.postUrl(SystemState.URL_HOME + "SmartApp/AppToWeb.aspx", toPostData(param));
	}

	/**
	 * application/x-www-form-urlencoded body of the parameters.
	 */
	private static byte[] toPostData(List<NameValuePair> param) {
		StringBuilder sb = new StringBuilder();
		try {
			for (NameValuePair pair : param) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				sb.append('=');
				sb.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first, then closes the screen.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	String getAnalyticsTrackState() {
		// Subclasses name their screens; the plain web view sends no screen view.
		return null;
	}
}
