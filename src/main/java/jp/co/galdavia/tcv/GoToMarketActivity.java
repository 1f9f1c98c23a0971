package jp.co.galdavia.tcv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

/**
 * アプリが古いとき (status 3000) に表示し、ストアのアプリページへ誘導する
 */
public class GoToMarketActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gotomarket);
		findViewById(R.id.goToMarketButton).setOnClickListener(this);
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
		}
		finish();
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	String getAnalyticsTrackState() {
		return "PRE-02 アップデート誘導";
	}
}
