/*
 * Shows the request-car detail screen by placing a RequestCarDetailFragment into the left_draw
 * container and setting up the navigation drawer. The service contact id from the launching intent
 * is forwarded to the fragment. Each resume pushes this screen's tracking label to analytics.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class RequestCarDetailActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsUtils.pushGA360(this, this.getAnalyticsTrackState());
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_requestcardetail);
		getSupportActionBar().setTitle("Request car");
		
		RequestCarDetailFragment fragment = new RequestCarDetailFragment();
		int serviceContactId = getIntent().getIntExtra("KEY_SERVICE_CONTACT_ID", 0);
		// 0 is both the default and the "not given" value, so in that case the fragment gets no
		// arguments at all.
		if(serviceContactId != 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("KEY_SERVICE_CONTACT_ID", serviceContactId);
			fragment.setArguments(bundle);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.left_draw, fragment);
        ft.commit();
        setNavigationDrawer();
	}
	
	
	/* (非 Javadoc)
	 * @see jp.co.galdavia.tcv.BaseActivity#getAnalyticsTrackState()
	 */
	@Override
	String getAnalyticsTrackState() {
		// Screen label that onResume sends through GoogleAnalyticsUtils.pushGA360.
		return "CS-13 車両要望詳細画面";
	}
}
