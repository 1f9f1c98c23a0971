/*
 * Hosts ModelListFragment for the maker given in the launching intent. It forwards the maker id
 * and name as fragment arguments, and it passes the maker id to the advanced search screen as a
 * SearchCondition. Each resume sends an analytics event with extra values under keys 6 and 7, the
 * second being the lower-cased maker name.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.app.stocklist.SearchCondition;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class ModelListActivity extends BaseActivity {

	int makerId = 0;
	String makerName = "";

    protected void onResume(){
        super.onResume();
        // GoogleAnalyticsの送信

        GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState(), new HashMap<Integer, String>() {{
            put(6, "車両一覧");
            put(7, makerName.toLowerCase());
        }});
    }
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modellist);

		ModelListFragment modelListFragment = new ModelListFragment();

		Intent intent = this.getIntent();
        makerId = intent.getIntExtra("KEY_MAKER_ID", 0);
        makerName = intent.getStringExtra("KEY_MAKER_NAME");
        // With no maker id in the intent, the value stays 0 and the fragment gets no arguments, so
        // its own fields stay at their defaults.
        if (makerId != 0) {
        	Bundle args = new Bundle();
        	args.putInt("KEY_MAKER_ID", makerId);
        	args.putString("KEY_MAKER_NAME", makerName);
            modelListFragment.setArguments(args);
        }

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.left_draw, modelListFragment);
		ft.commit();

		setNavigationDrawer();
    }

	@Override
	protected void addAdvancedSearchParameter(Intent intent) {
		super.addAdvancedSearchParameter(intent);

		// The search screen starts from a condition that already holds this maker, which is 0 when
		// none was given.
		SearchCondition condition = new SearchCondition();
		condition.setMakerId(makerId);
		intent.putExtra("KEY_SEARCH_CONDITION", condition);
	}

	@Override
	protected String getAnalyticsTrackState() {
		return "CS-02 モデル一覧画面";
	}
}
