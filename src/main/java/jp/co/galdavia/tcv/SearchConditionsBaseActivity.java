package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

/**
 * Base of the saved-search-conditions screens (history and bookmarks). The subclass names the
 * list fragment and the title; this class hosts the fragment in R.id.left_draw and adds the
 * navigation drawer.
 */
public abstract class SearchConditionsBaseActivity extends BaseActivity {

	/** 一覧Fragment用Tag */
	private static final String TAG_SEARCH_CONDITIONS_FRAGMENT = "SearchConditionsFragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchconditions);
		getSupportActionBar().setTitle(getActiviityTitle());

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.left_draw, getFragment(), TAG_SEARCH_CONDITIONS_FRAGMENT);
		ft.commit();

		// ナヴィゲーションドロワーの設定
		setNavigationDrawer();
	}

	/**
	 * 一覧を表示するFragmentを返す
	 */
	protected abstract SearchConditionsBaseFragment getFragment();

	/**
	 * 画面タイトルを返す
	 */
	protected abstract String getActiviityTitle();
}
