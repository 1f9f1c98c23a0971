/*
 * Lists vehicle body types and opens a stock list filtered by the tapped type. The list comes from
 * the local database when it was saved less than 24 hours ago, read on a background task.
 * Otherwise the parent class fetches it from the web API, and saveListData then writes it to the
 * database and records the save time that sets the next 24-hour window. Tapping an item stores a
 * search history entry and starts StockListActivity with that body style id. Thumbnails come from
 * bundled drawables chosen by id, not from the network.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.app.stocklist.SearchCondition;
import jp.co.galdavia.tcv.database.BodyTypeListItem;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.SearchHistoryItem;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;
import jp.co.galdavia.tcv.widget.AsyncImageView;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ボディタイプ一覧画面.
 *
 */
public class BodyTypeListFragment extends CategoryListFragment<BodyTypeListItem> {

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * ボディタイプ一覧を取得するためのリクエストパラメータを生成します。
	 * @return
	 */
	@Override
	List<NameValuePair> getRequestParam() {
		List<NameValuePair> nameValuePairs = WebAPIUtils.getBodyTypeList(getApplicationContext());
		return nameValuePairs;
	}

	/**
	 * WebAPIから取得したJSONオブジェクトを変換します。
	 * @param result
	 * @return
	 */
	@Override
	ArrayList<BodyTypeListItem> convertToCategoryListItemFromJSON(JSONObject result) {
		LogUtils.v("TEST", "list = " + result);

		ArrayList<BodyTypeListItem> items = new ArrayList<BodyTypeListItem>();
		try {
			// Each element of "items" must have id, name and count.
			JSONArray makerList = result.getJSONArray("items");

			if (makerList == null) {
				items = null;
			} else {
				// item数分の配列を使って行う
				for (int i = 0; i < makerList.length(); i++) {
					JSONObject makerItem = makerList.getJSONObject(i);
					BodyTypeListItem item = new BodyTypeListItem();
					// If any element lacks one of these fields, the JSONException makes the whole
					// result null rather than a partial list.
					item.id = makerItem.getInt("id");
					item.name = makerItem.getString("name");
					item.count = makerItem.getInt("count");
					items.add(item);
				}
				return items;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}

	private boolean useCacheData() {
		boolean ret = false;
		// キャッシュした時間を取得
		long cacheTime = PrefUtils.getBodyTypeListCacheTime(getApplicationContext());
		// -1 is treated as never cached, so the API is used.
		if (cacheTime != -1) {

			// 現在の時間を取得
			long nowTime = System.currentTimeMillis();

			// （現在時刻 - キャッシュした時間）＜キャッシュ保持時間(24時間)
			// ＝有効期限内であればtrueを返す
			if (((nowTime - cacheTime) < 86400000L)) {
				ret = true;
			}
		}

		return ret;
	}

	@Override
	protected void getCategoryList() {

		// 一覧表示時には保存データを使うかどうかの判定を行う
		if (useCacheData()) {
			// 保存データを使う場合はテーブルからデータを読み出し、View表示用のリストを生成します
			// データベースからの読み込み時間が必要なので、非同期タスクでデータベースからの読込を行う
			ReadMakerListFromDBTask task = new ReadMakerListFromDBTask();
			// The database read runs off the main thread, and the list is filled in onPostExecute.
			task.execute();
		} else {
			// 保存データを使わない場合は、API通信を行う
			super.getCategoryList();
		}
	}

	@Override
	protected void saveListData(ArrayList<BodyTypeListItem> bodyTypeList) {
		// The parent runs first, then the database copy is written. The timestamp is stored only
		// when the write succeeds, so a failed write leaves the earlier cache time in place.
		super.saveListData(bodyTypeList);

		// データベースの操作のクラスを生成
		DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
		// データベースに保存
		if (helper.saveBodyTypeList(bodyTypeList)) {
			// データベースの保存に成功した場合は、Prefに時間を保存する。
			PrefUtils.setBodyTypeListCacheTime(getApplicationContext(), System.currentTimeMillis());
		}
	}

	/**
	 * リストアイテムクリック時処理. 選択時に各リストIDに応じたintentへ飛ぶ
	 *
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter items are BodyTypeListItem objects, so the cast matches what updateListView
		// was given.
		BodyTypeListItem item = (BodyTypeListItem)parent.getItemAtPosition(position);

		saveSearchCondition(item);
		startStockListActivity(item);
	}

	private void saveSearchCondition(BodyTypeListItem item) {

		SearchHistoryItem searchItem = new SearchHistoryItem();
		// Only the body style fields are set on the history entry.
		searchItem.BodyStyleID = item.id;
		searchItem.BodyStyleName = item.name;

		DatabaseOpenHelper db = new DatabaseOpenHelper(getApplicationContext());
		db.saveSearchHistory(searchItem);
	}

	private void startStockListActivity(BodyTypeListItem item) {

		Intent intent = new Intent(getApplicationContext(), StockListActivity.class);

		SearchCondition searchCondition = new SearchCondition();
		// The only filter set is the first body style slot, and the item name becomes the screen
		// title.
		searchCondition.setBodyStyleId1(item.id);
		intent.putExtra("KEY_SEARCH_CONDITION", searchCondition);
		intent.putExtra("KEY_SCREEN_TITLE", item.name);
		startActivity(intent);
	}

	@Override
	protected void drawThumbnail(int position, View convertView, BodyTypeListItem item) {

		AsyncImageLayout thumbnailView = (AsyncImageLayout)convertView.findViewById(R.id.thumbnail);

		// ボディタイプに応じたローカル画像をサムネイルとして設定する
		int resId = getThumbnailImageResource(item);
		// 0 comes from an id with no matching drawable, and the thumbnail area is then hidden.
		if (resId == 0) {
			// リソースIDが無いということなので、サムネイルは使わない
			thumbnailView.setVisibility(View.GONE);
		} else {
			// ローカル画像から描画させる
			AsyncImageView imageView = (AsyncImageView)thumbnailView.findViewById(R.id.asyncImageView);
			imageView.setVisibility(View.VISIBLE);
			// Transparent background, so the drawable shows without the loader's backdrop.
			imageView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			imageView.setImageResource(resId);
			// Progressは非表示する
			ProgressBar progress = (ProgressBar)thumbnailView.findViewById(R.id.progress);
			// The progress indicator is hidden because the local drawable is set at once.
			progress.setVisibility(View.GONE);
			thumbnailView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 各ボディタイプIDの画像リソースを取得する。
	 */
	protected int getThumbnailImageResource(BodyTypeListItem item) {
		int ret = 0;
		// Ids 1 to 11 map to drawables; any other id gives 0.
		switch (item.id) {
		case 1:
			ret = R.drawable.bodystyle_bus;
			break;
		case 2:
			ret = R.drawable.bodystyle_convertible;
			break;
		case 3:
			ret = R.drawable.bodystyle_hatchback;
			break;
		case 4:
			ret = R.drawable.bodystyle_machinery;
			break;
		case 5:
			ret = R.drawable.bodystyle_minivehicle;
			break;
		case 6:
			ret = R.drawable.bodystyle_sedan;
			break;
		case 7:
			ret = R.drawable.bodystyle_suv;
			break;
		case 8:
			ret = R.drawable.bodystyle_truck;
			break;
		case 9:
			ret = R.drawable.bodystyle_van;
			break;
		case 10:
			ret = R.drawable.bodystyle_wagon;
			break;
		case 11:
			ret = R.drawable.bodystyle_coupe;
			break;
		}
		return ret;
	}

	/**
	 * ボディタイプ一覧をデータベースから読み込む.
	 */
	private class ReadMakerListFromDBTask extends AsyncTask<Void, Integer, ArrayList<BodyTypeListItem>> {

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the database read.
			showProgress();
		};

		@Override
		protected ArrayList<BodyTypeListItem> doInBackground(Void... params) {
			// Runs on a background thread; the result goes to onPostExecute.
			DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
			ArrayList<BodyTypeListItem> bodyTypeList = helper.getBodyTypeList();
			return bodyTypeList;
		}

		@Override
		protected void onPostExecute(ArrayList<BodyTypeListItem> result) {
			hideProgress();
			// Fills the list with the database rows, the same way an API result is shown.
			updateListView(result);
		};
	}
}
