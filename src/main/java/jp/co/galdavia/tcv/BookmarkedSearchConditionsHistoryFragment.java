/*
 * Fills the search-conditions list hooks for bookmarked search history. Rows are read from and
 * written back to the bookmarked-history store through a new DatabaseOpenHelper on each call. The
 * bookmark-button hooks do nothing, and the drag handle is always shown so rows can be reordered.
 */
package jp.co.galdavia.tcv;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.SearchHistoryItem;

public class BookmarkedSearchConditionsHistoryFragment extends SearchConditionsBaseFragment {

	@Override
	protected void DropInsertData(ArrayList<SearchHistoryItem> reorderList) {
		// DBを再構築
		DatabaseOpenHelper db = new DatabaseOpenHelper(getApplicationContext());
		// Saves a new order by replacing the stored bookmarked rows with reorderList as given, so
		// the stored order matches the on-screen order.
		db.dropandinsertintoBookmarkedSearchHistory(reorderList);

	}

	@Override
	public void ShowBookmarkButton(Button bookmarkButton ,Boolean isShow) {
		// 何もしない。
	}

	@Override
	protected void setBookmarkButton(SearchHistoryItem item,Button bookmarkButton) {
		// 何もしない。
	}


	@Override
	protected void setDeleteButtonBackground(Button deleteButton) {
		// 何もしない。
	}

	@Override
	protected ArrayList<SearchHistoryItem> getListItems() {
		DatabaseOpenHelper db = new DatabaseOpenHelper(getContext());
		return db.getSearchBookmarkedConditionsHistoryList(0);
	}

	@Override
	public void deleteItemFromDB(SearchHistoryItem item) {
		DatabaseOpenHelper db = new DatabaseOpenHelper(getApplicationContext());
		db.deleteBookmarkedSearchHistoryItemByDetail(item, false);
	}

	@Override
	protected void setDragButtonVisibility(View buttonView) {
		buttonView.setVisibility(View.VISIBLE);
	}

}
