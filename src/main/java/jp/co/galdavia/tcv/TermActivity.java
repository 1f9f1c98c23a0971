/*
 * Terms of use screen. WebViewActivity loads the URL returned by getLoadUrl, here the
 * url_terms_of_use string resource. This subclass only sets the action bar title and sends the
 * screen view to analytics.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

/**
 * 利用規約画面
 */
public class TermActivity extends WebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle( "Terms of use");
        GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
    }

    @Override
    protected String getLoadUrl() {
        return getString( R.string.url_terms_of_use);
    }

    @Override
    String getAnalyticsTrackState() {
        return "PRE-02 利用規約画面";
    }
}
