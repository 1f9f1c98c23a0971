package jp.co.galdavia.tcv;

import java.util.ArrayList;

import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.SearchHistoryItem;

/**
 * Search-conditions history list. Each row shows the bookmark button of the base class.
 */
public class SearchConditionsHistoryFragment extends SearchConditionsBaseFragment {

	/**
	 * Rebuilds the history table from reorderList, so the order passed in becomes the stored
	 * order.
	 */
	@Override
	protected void DropInsertData(ArrayList<SearchHistoryItem> reorderList) {
		DatabaseOpenHelper db = new DatabaseOpenHelper(getApplicationContext());
		db.dropandinsertintoSearchConditionsHistory(reorderList);
	}

	@Override
	protected ArrayList<SearchHistoryItem> getListItems() {
		DatabaseOpenHelper db = new DatabaseOpenHelper(getContext());
		// 0: 全件
		return db.getSearchConditionsHistoryList(0);
	}

	@Override
	public void deleteItemFromDB(SearchHistoryItem item) {
		DatabaseOpenHelper db = new DatabaseOpenHelper(getApplicationContext());
		db.deleteSearchHistoryItem(item);
	}
}
