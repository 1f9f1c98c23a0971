package jp.co.galdavia.tcv;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

/**
 * Screen listing the search-conditions history (newest first), from which a condition can be
 * searched again, deleted, reordered or bookmarked.
 */
public class SearchConditionsHistoryActivity extends SearchConditionsBaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}

	@Override
	String getAnalyticsTrackState() {
		return "CS-21 検索履歴一覧画面";
	}

	@Override
	protected SearchConditionsBaseFragment getFragment() {
		return new SearchConditionsHistoryFragment();
	}

	@Override
	protected String getActiviityTitle() {
		return "Search History";
	}
}
