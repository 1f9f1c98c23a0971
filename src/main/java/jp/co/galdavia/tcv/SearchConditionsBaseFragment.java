/*
 * Shows saved search conditions as rows in a list. onResume reloads the rows from the subclass
 * through getListItems into listItems, the one list the adapter shows. Each row's getView binds a
 * search tap, a delete button, up/down buttons and a bookmark button. Delete and move write
 * through the subclass hooks and then reload, so the list always reflects storage rather than the
 * in-memory edit. The bookmark state is read from the database each time a row is drawn.
 */
package jp.co.galdavia.tcv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.SearchHistoryItem;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.SearchConditionsHistoryCommon;

/**
 * List of saved search conditions. A tap on a condition searches with it again (StockListActivity);
 * each row has a delete button, up/down buttons that reorder the list (the new order is stored
 * through DropInsertData) and a bookmark button. Subclasses supply the rows and the storage and may
 * hide or restyle the row buttons through the hooks below.
 */
public abstract class SearchConditionsBaseFragment extends BaseFragment {

	private ListView listView;
	private TextView noItemText;
	private SearchConditionsListAdapter adapter;
	/**
	 * Final and shared with the adapter: loadList and moveItem change it in place so the adapter
	 * never needs replacing.
	 */
	private final ArrayList<SearchHistoryItem> listItems = new ArrayList<SearchHistoryItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_searchconditions, container, false);
		listView = (ListView) baseView.findViewById(R.id.listView);
		noItemText = (TextView) baseView.findViewById(R.id.noItemText);
		// Resource 0 is never used because getView inflates its own row layout.
		adapter = new SearchConditionsListAdapter(getActivity(), 0, listItems);
		listView.setAdapter(adapter);
		return baseView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 検索で履歴が増えるので表示のたびに読み直す
		loadList();
	}

	/**
	 * DBから一覧を読み直して表示する
	 */
	private void loadList() {
		// A null result is treated like an empty list.
		ArrayList<SearchHistoryItem> items = getListItems();
		listItems.clear();
		if (items != null) {
			listItems.addAll(items);
		}
		adapter.notifyDataSetChanged();
		// The empty-state text shows exactly when no rows were loaded.
		noItemText.setVisibility(listItems.isEmpty() ? View.VISIBLE : View.GONE);
	}

	// **********************************************************************
	// Hooks
	// **********************************************************************

	/**
	 * 並び替え後の一覧をDBへ保存する
	 */
	protected abstract void DropInsertData(ArrayList<SearchHistoryItem> reorderList);

	/**
	 * 表示する一覧をDBから取得する
	 */
	protected abstract ArrayList<SearchHistoryItem> getListItems();

	/**
	 * 1件をDBから削除する
	 */
	public abstract void deleteItemFromDB(SearchHistoryItem item);

	/**
	 * ブックマークボタンの表示・非表示
	 */
	public void ShowBookmarkButton(Button bookmarkButton, Boolean isShow) {
		bookmarkButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * ブックマークボタンの状態(登録済みか)とタップ時の処理を設定する
	 */
	protected void setBookmarkButton(final SearchHistoryItem item, final Button bookmarkButton) {
		DatabaseOpenHelper db = new DatabaseOpenHelper(getApplicationContext());
		// the bookmark table decides: the history row's isbookmarked flag goes stale when the
		// history is reordered (new row ids) and its bookmark is then deleted
		final boolean bookmarked = db.isBookmarked(item);
		// The label shows the state read at bind time; a tap refreshes the adapter, which rebinds
		// and reads it again.
		bookmarkButton.setText(bookmarked ? R.string.detail_search_conditions_bookmarked : R.string.detail_search_conditions_bookmark);
		bookmarkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the state captured at bind time, so the action taken is the opposite of
				// what the label showed.
				onClickBookmarkButton(item, bookmarked);
			}
		});
	}

	/**
	 * 削除ボタンの背景を設定する
	 */
	protected void setDeleteButtonBackground(Button deleteButton) {
		deleteButton.setBackgroundResource(R.drawable.detail_delete_button_bg);
	}

	/**
	 * 並び替えボタンの表示・非表示
	 */
	protected void setDragButtonVisibility(View buttonView) {
		buttonView.setVisibility(View.VISIBLE);
	}

	// **********************************************************************
	// Events
	// **********************************************************************

	private void onClickBookmarkButton(SearchHistoryItem item, boolean bookmarked) {
		DatabaseOpenHelper db = new DatabaseOpenHelper(getApplicationContext());
		if (bookmarked) {
			// ブックマーク解除
			db.deleteBookmarkedSearchHistoryItemByDetail(item, false);
			db.updateToBookmarked(item, false, true);
			item.isBookmarked = 0;
		} else if (db.notMaximumBookmarkCount()) {
			db.saveBookmarkedSearchHistory(item);
			item.isBookmarked = 1;
			Toast.makeText(getApplicationContext(), R.string.bookmark_added, Toast.LENGTH_SHORT).show();
			GoogleAnalyticsUtils.pushEventGA360(getApplicationContext(),
					GoogleAnalyticsUtils.SearchHistoryEvent.CATEGORY_BUTTON,
					GoogleAnalyticsUtils.SearchHistoryEvent.ACTION_TAP,
					GoogleAnalyticsUtils.SearchHistoryEvent.LABEL_BOOKMARK);
		} else {
			Toast.makeText(getApplicationContext(), R.string.detail_search_conditions_bookmark_full, Toast.LENGTH_LONG).show();
		}
		// Runs on every branch, so the row is redrawn and reads the bookmark state again.
		adapter.notifyDataSetChanged();
	}

	private void onClickDeleteButton(SearchHistoryItem item) {
		deleteItemFromDB(item);
		// A positive bookmarkedItemId means the row came from the bookmark store, so the matching
		// history row's flag is cleared as well.
		if (item.bookmarkedItemId > 0) {
			// ブックマーク側の行の削除: 元の履歴行のブックマーク済みフラグを戻す
			new DatabaseOpenHelper(getApplicationContext()).updateToBookmarked(item, false, false);
		}
		// Reloading rather than removing from listItems keeps the list in step with what the
		// subclass stored.
		loadList();
	}

	/**
	 * position の行を direction (-1:上へ, 1:下へ) に1つ移動して保存する
	 */
	private void moveItem(int position, int direction) {
		int target = position + direction;
		// A move past either end is ignored; for example, position 0 with direction -1 gives
		// target -1 and returns.
		if (target < 0 || target >= listItems.size()) {
			return;
		}
		SearchHistoryItem item = listItems.remove(position);
		listItems.add(target, item);
		// A copy is passed, so the subclass never holds the list the adapter is showing.
		DropInsertData(new ArrayList<SearchHistoryItem>(listItems));
		// 再登録でDBのidが変わるので読み直す
		loadList();
	}

	private void onClickSearchCondition(SearchHistoryItem item) {
		// The analytics label depends on which concrete fragment is showing the list.
		String label = (this instanceof BookmarkedSearchConditionsHistoryFragment)
				? GoogleAnalyticsUtils.SearchHistoryEvent.LABEL_BOOKMARKED_SEARCH_HISTORY_ITEM
				: GoogleAnalyticsUtils.SearchHistoryEvent.LABEL_SEARCH_HISTORY_ITEM;
		GoogleAnalyticsUtils.pushEventGA360(getApplicationContext(),
				GoogleAnalyticsUtils.SearchHistoryEvent.CATEGORY_BUTTON,
				GoogleAnalyticsUtils.SearchHistoryEvent.ACTION_TAP, label);

		// 車両一覧画面へ遷移
		Intent intent = new Intent(getApplicationContext(), StockListActivity.class);
		// The stored condition is copied into the intent, so the stock list repeats the saved
		// search.
		SearchConditionsHistoryCommon.SetIntentData(intent, item);
		startActivity(intent);
	}

	// **********************************************************************
	// Adapter
	// **********************************************************************

	private class SearchConditionsListAdapter extends ArrayAdapter<SearchHistoryItem> {

		public SearchConditionsListAdapter(Context context, int resource, List<SearchHistoryItem> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and every listener and label below is set again for
			// the current item.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.search_conditions_list_item, parent, false);
			}
			final SearchHistoryItem item = getItem(position);

			TextView conditionText = (TextView) convertView.findViewById(R.id.conditionText);
			conditionText.setText(SearchConditionsHistoryCommon.makeSearchDisplayText(item));
			conditionText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickSearchCondition(item);
				}
			});

			Button deleteButton = (Button) convertView.findViewById(R.id.deleteButton);
			setDeleteButtonBackground(deleteButton);
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickDeleteButton(item);
				}
			});

			Button bookmarkButton = (Button) convertView.findViewById(R.id.bookmarkButton);
			// Always asks for the button to be visible; a subclass can hide it by overriding
			// ShowBookmarkButton.
			ShowBookmarkButton(bookmarkButton, Boolean.TRUE);
			setBookmarkButton(item, bookmarkButton);

			setDragButtonVisibility(convertView.findViewById(R.id.sortButtonFrame));
			Button upButton = (Button) convertView.findViewById(R.id.upButton);
			// The first row cannot move up and the last row cannot move down, which matches the
			// bounds check in moveItem.
			upButton.setEnabled(position > 0);
			upButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured when the row is bound; moveItem reloads the list, which
					// redraws the rows with their new positions.
					moveItem(position, -1);
				}
			});
			Button downButton = (Button) convertView.findViewById(R.id.downButton);
			downButton.setEnabled(position < getCount() - 1);
			downButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moveItem(position, 1);
				}
			});

			return convertView;
		}
	}
}
