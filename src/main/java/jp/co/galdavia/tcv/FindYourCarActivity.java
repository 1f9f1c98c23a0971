/*
 * Hosts FindYourCarFragment in the body container, reports a fixed analytics screen label, and
 * turns off the advanced-search icon for this screen.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

/**
 * レコメンド車両設定画面
 */
public class FindYourCarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_findyourcar);

        // Each onCreate adds a new fragment, replacing whatever the body container already holds,
        // including one restored by super.onCreate.
        FindYourCarFragment fragment = new FindYourCarFragment();
        FragmentTransaction ft= getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.body, fragment);
        ft.commit();
    }

    @Override
    String getAnalyticsTrackState() {
        return "CS-23 \u30ec\u30b3\u30e1\u30f3\u30c9\u8eca\u4e21\u8a2d\u5b9a\u753b\u9762";
    }

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}
}
