/*
 * Search-history bookmark list screen: the shared search-conditions activity supplies layout and
 * behaviour, and this subclass supplies the bookmarked-history fragment, the title and an
 * analytics state pushed on every resume.
 */
package jp.co.galdavia.tcv;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class BookmarkedSearchConditionsHistoryActivity extends SearchConditionsBaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}
	@Override
	String getAnalyticsTrackState() {
		return "CS-22 検索履歴ブックマーク一覧画面";
	}
	@Override
	protected SearchConditionsBaseFragment getFragment() {
		return new BookmarkedSearchConditionsHistoryFragment();
	}

	@Override
	protected String getActiviityTitle() {
		return "Bookmarked Search History";
	}
}
