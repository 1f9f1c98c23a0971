/*
 * Hosts NegotiationListFragment in the body container under a fixed title. It answers
 * BaseActivity's checkImportantNotification with a flag that is true from onCreate until the first
 * pause and false afterwards, so only the first showing after creation asks for the important
 * notification check. Each resume sends an analytics event with an extra value under key 6.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class NegotiationListActivity extends BaseActivity {

    private boolean isNeedImportantNotification = true;

    protected void onResume(){
        super.onResume();
        // GoogleAnalyticsの送信
        GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState(), new HashMap<Integer, String>() {{
            put(6, "マイトレ_バイヤー");
        }});
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The flag is set again here so that every new creation of the activity starts with the
        // check enabled.
        isNeedImportantNotification = true;

        getSupportActionBar().setTitle("Negotiation List");
        setContentView(R.layout.activity_negotiationlist);

        NegotiationListFragment negotiationListFragment = new NegotiationListFragment();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.body, negotiationListFragment);
		ft.commit();
	}

    @Override
    protected boolean checkImportantNotification() {
        return isNeedImportantNotification;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once the screen has been paused, later resumes of this same instance skip the important
        // notification check.
        isNeedImportantNotification = false;
    }

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	String getAnalyticsTrackState() {
		return "B-01 交渉中オファー一覧画面";
	}
}
