/*
 * Shows the user's favorites in a pull-to-refresh list. When PrefUtils reports a login, they are
 * read page by page from the server; otherwise they are read all at once from the local database.
 * Startup, a sort change and a deletion all go through requestLoad, and the fetch itself is
 * started in refresh. Each new load cancels the task held in the task field. Results replace or
 * extend the favoriteListItem list that backs the adapter, and pageNumber with pageSize decides
 * whether the next-page footer is shown.
 */
package jp.co.galdavia.tcv;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.app.totalprice.TotalPriceUtils;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.FavoriteListItem;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;
import jp.co.galdavia.tcv.widget.PullDownRefreshListView;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *	お気に入り一覧表示用クラス
 *	ログイン中はサーバから、未ログイン時はローカルDBからお気に入り一覧を読み込む。
 */
public class FavoriteListFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullDownRefreshListView.OnPullDownRefreshListViewListener {

	/** 対象一覧表示用リストビュー */
	private PullDownRefreshListView mListView;
	/** 対象一覧表示用アダプタ */
	private FavoriteListAdapter adapter;
	/** お気に入りアイテム情報 */
	private ArrayList<FavoriteListItem> favoriteListItem;
	/** 次ページ読み込み用ページ番号 */
	private int pageNumber = 1;
	/** 次ページ読み込み用ページサイズ */
	private int pageSize = 20;
	/**
	 * 現在の動いている非同期処理(ConnectionTask or FavoriteListTask)
	 */
	private AsyncTask<String, ?, ?> task;
	/**
	 * データソートID
	 */
	private int sortId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favoritelist, container, false);

		/** お気に入り一覧ソート用スピナー */
		Spinner sortSpinner = (Spinner)view.findViewById(R.id.sortListSpinner);
		SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_item, SpinnerParams.FAVORITE_SORT_KEY_ITEMS);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		sortSpinner.setAdapter(spinnerAdapter);
		sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SpinnerItem item = (SpinnerItem)parent.getItemAtPosition(position);
				// The spinner item's id must be a numeric string, or parseInt throws
				// NumberFormatException. Android usually reports the initial selection too, so
				// this may start a second load right after the one in onCreateView; refresh
				// cancels the earlier one.
				setSortId(Integer.parseInt(item.id));
				requestLoad();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		mListView = (PullDownRefreshListView)view.findViewById(R.id.listView);

		// listInit must run first, because it sets the listeners and adapter that requestLoad and
		// the load callbacks rely on.
		listInit();
		requestLoad();

		return view;
	}

	/**
	 * リスト全体の初期化処理
	 */
	private void listInit(){
		mListView.setNotSerachText(R.string.favorite_list_no_item);
		mListView.setOnItemClickListener(this);
		mListView.setOnPullDownRefreshListViewListener(this);

		// The adapter keeps this same list object, so later code clears and refills it in place
		// and then calls notifyDataSetChanged; assigning a new list would leave the adapter
		// showing the old one.
		favoriteListItem = new ArrayList<FavoriteListItem>();
		adapter = new FavoriteListAdapter(getActivity(), 0, favoriteListItem);
		mListView.setAdapter(adapter);
	};

	public void requestLoad() {
		// The fetch is started in refresh, which this class runs from the onStartLoading callback
		// of the listener registered in listInit.
		mListView.startRefreshingAndForceRefreshHeaderShown();
	}

	public void refresh(){
		// Cancelling the running load keeps an older request from overwriting the list after a
		// newer one finishes.
		if(task != null) task.cancel(true);
		if(PrefUtils.isLogin(getActivity())){
			refreshLoadFromServer();
		}else{
			refreshLoadFromLocalDB();
		}
	}

	private void refreshLoadFromLocalDB(){
		// The local database is not paged, so every local load reads the whole favorites list for
		// the current sortId.
		task = new FavoriteListTask();
		task.execute("");
	}

	/**
	 * サーバから最新一覧情報取得
	 */
	private void refreshLoadFromServer(){
		// A refresh restarts at page 1, and hasNext measures the shown count from this value.
		pageNumber = 1;
		List<NameValuePair> param = WebAPIUtils.getFavoriteList(getActivity(), pageNumber, pageSize, sortId);
		task = new ConnectionTask(getActivity(), param, new BaseConnectionTaskListener() {
			@Override
			public void onPostExecute() {
				mListView.completeRefreshing();
			}

			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
				onRefreshFromServerSuccessed(result);
			}
		});
		// Every server request goes to the same endpoint; the parameters built by WebAPIUtils
		// select the operation.
		task.execute(SystemState.URL_MAIN + "get.aspx");
	}

	/**
	 * 実行中の読み込みを止め、次ページを読み込む
	 */
	public void nextLoading(){
		if(task != null) task.cancel(true);
		if(PrefUtils.isLogin(getActivity())){
			nextLoadFromServer();
		}else{
			nextLoadFromLocalDB();
		}
	}

	/**
	 * サーバから次ページの一覧を読み込む
	 */
	private void nextLoadFromServer(){
		// pageNumber is advanced only when the page arrives, so hasNext counts the page just
		// loaded.
		List<NameValuePair> param = WebAPIUtils.getFavoriteList(getActivity(), pageNumber + 1, pageSize, sortId);
		task = new ConnectionTask(getActivity(), param, new BaseConnectionTaskListener() {

			@Override
			public void onPostExecute() {
				mListView.completeNextLoading();
			}

			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
				// The page counter advances before the handler runs so that hasNext sees the new
				// total. For example, pageNumber 1 requests page 2, becomes 2 on success, and
				// hasNext then compares 40 against count.
				pageNumber++;
				onNextLoadingFromServerSuccessed(result);
			}
		});
		task.execute(SystemState.URL_MAIN + "get.aspx");
	}
	/**
	 * The local path has no pages, so a next-page request reloads and replaces the whole local
	 * list.
	 */
	private void nextLoadFromLocalDB(){
		task = new FavoriteListTask();
		task.execute("");
	}

	private void onNextLoadingFromServerSuccessed(JSONObject result){
		try {
			JSONArray array = result.getJSONArray("items");
			ArrayList<FavoriteListItem> list = convertToArrayListFromJSON(array);

			if(list != null)favoriteListItem.addAll(list);
			else{
				LogUtils.w("galdavia", "response json data convert failed.");
			}

			// count is the server's total number of favorites, which hasNext compares with the
			// rows loaded so far.
			int maxCount = result.getInt("count");
			if(hasNext(maxCount)){
				mListView.setNextLoadingViewVisible(View.VISIBLE);
			}else{
				mListView.setNextLoadingViewVisible(View.GONE);
			}
			adapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartLoading(){
		refresh();
	}

	@Override
	public void onNextLoading(){
		nextLoading();
	}

	private void onRefreshFromServerSuccessed(JSONObject result){
		try {
			JSONArray array = result.getJSONArray("items");

			ArrayList<FavoriteListItem> list = convertToArrayListFromJSON(array);

			if(list != null){
				// The empty-list message is updated only when conversion returned a list.
				if(list.size() == 0){
					mListView.setNotSerachTextVisible(View.VISIBLE);
				} else{
					mListView.setNotSerachTextVisible(View.GONE);
				}
				favoriteListItem.clear();
				favoriteListItem.addAll(list);
			}else{
				LogUtils.w("galdavia", "response json data convert failed.");
			}

			int maxCount = result.getInt("count");
			if(hasNext(maxCount)){
				mListView.setNextLoadingViewVisible(View.VISIBLE);
			}else{
				mListView.setNextLoadingViewVisible(View.GONE);
			}
			adapter.notifyDataSetChanged();

			// After a refresh, the list scrolls back to the first row.
			mListView.setSelection(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each JSON entry is mapped field by field, and the first entry that is malformed or missing a
	 * key stops the loop, so only the entries before it are returned. For example, if the third of
	 * five entries lacks model, two items come back. totalprice is optional, and optString yields
	 * an empty string when it is absent.
	 */
	private ArrayList<FavoriteListItem> convertToArrayListFromJSON(JSONArray array){
		ArrayList<FavoriteListItem> items = new ArrayList<FavoriteListItem>();

		for(int i = 0; i < array.length(); i++){
			FavoriteListItem item = new FavoriteListItem();
			JSONObject json;
			try {
				json = array.getJSONObject(i);
				item.itemId = json.getInt("itemid");
				item.imageUrl = json.getString("imageurl");
				item.isPaytrade = json.getInt("ispaytrade");
				item.price = json.getString("price");
				item.shopName = json.getString("dealername");
				item.registTimeStr = json.getString("date");
				item.modelYear = json.getInt("modelyear");
				item.makerName = json.getString("make");
				item.modelName = json.getString("model");
				item.totalPrice = json.optString("totalprice");

			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}

			items.add(item);
		}
		return items;
	}

	/**
	 * Example: with pageNumber 2 and pageSize 20, showCount is 40, so a count of 45 returns true
	 * and a count of 40 returns false.
	 */
	private boolean hasNext(int maxCount){
		int showCount = pageNumber * pageSize;
		return showCount < maxCount;
	}

	private void onRefreshFromLocalDBSuccessed(ArrayList<FavoriteListItem> items){
		if(items != null){
			favoriteListItem.clear();
			favoriteListItem.addAll(items);
		}else{
			LogUtils.w("galdavia", "response json data convert failed.");
		}

		if(favoriteListItem.size() <= 0){
			mListView.setNotSerachTextVisible(View.VISIBLE);
		}
		// Local results are never paged, so the next-page footer is always hidden.
		mListView.setNextLoadingViewVisible(View.GONE);
		adapter.notifyDataSetChanged();

		mListView.setSelection(0);
	}

	/**
	 * The resource id passed to the superclass is 0, because getView inflates favorite_list_item
	 * itself.
	 */
	private class FavoriteListAdapter extends ArrayAdapter<FavoriteListItem> {

		public FavoriteListAdapter(Context context, int resource, List<FavoriteListItem> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, so every field below must be set again for the new
			// item.
			View vw = convertView;

			if(vw == null){
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vw = inflater.inflate(R.layout.favorite_list_item, null);
			}

			final FavoriteListItem item = getItem(position);

			AsyncImageLayout thumbnail = (AsyncImageLayout)vw.findViewById(R.id.thumbnail);
			thumbnail.loadImageUrl(item.imageUrl);

			TextView titleText = (TextView)vw.findViewById(R.id.titleText);
			titleText.setText(item.modelYear + " " + item.makerName + " " + item.modelName);

			TextView dateText = (TextView)vw.findViewById(R.id.dateText);
			// Server rows carry a ready-made date string; local rows carry registTime in
			// milliseconds. These are formatted as year/month/day with the time-zone id, with 1
			// added because Calendar months start at 0.
			if(item.registTimeStr != null){
				dateText.setText(item.registTimeStr);
			} else{
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(item.registTime);
				dateText.setText(calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.getTimeZone().getID());
			}

			TextView nameText = (TextView)vw.findViewById(R.id.shopNameText);
			nameText.setText(item.shopName);
			TextView totalPriceText = (TextView)vw.findViewById(R.id.totalPriceText);
			totalPriceText.setText(TotalPriceUtils.makeTotalPriceShow(getContext(), item.totalPrice));

			TextView priceText = (TextView)vw.findViewById(R.id.priceText);
			Context context = getApplicationContext();
			// When logged in, the server's price text is shown unchanged. Otherwise, "ASK" is
			// shown as is or usdPrice is formatted with a US$ prefix, and the saved time from
			// updateTime is added. Fields are not zero-padded, so 9:05:03 prints as 9:5:3.
			if(context != null && PrefUtils.isLogin(getApplicationContext())){
				priceText.setText(item.price);
			}else{
				String text;
				if("ASK".equals(item.price)){
					text = "ASK";
				}else{
					text = "US$" + CommonUtils.getNumberFormattedString(item.usdPrice);
				}
				priceText.setText(text);
				String saveDate = "";
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(item.updateTime);
				saveDate += " (" + calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND) + " " + calendar.getTimeZone().getID() + ")";
				TextView saveDateText = (TextView)vw.findViewById(R.id.saveDateText);
				saveDateText.setText(saveDate);
			}

			Button deleteButton = (Button) vw.findViewById(R.id.deleteButton);
			// A new listener is set on every bind so a recycled row deletes the item it now shows,
			// captured through the final local.
			deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteFavorite(item);
				}
			});

			return vw;
		}
		
	}

	private void deleteFavorite(FavoriteListItem item){
		// When logged in, the list reloads only after the server reports success; the local branch
		// deletes from the database and reloads at once. This delete task is not stored in task,
		// so refresh does not cancel it.
		if(PrefUtils.isLogin(getActivity())){
			List<NameValuePair> param = WebAPIUtils.getFavoriteDelete(getActivity(), item.itemId);
			ConnectionTask task = new ConnectionTask(getActivity(), param, new BaseConnectionTaskListener() {

				@Override
				protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
					requestLoad();
				}
			});
			task.execute(SystemState.URL_MAIN + "get.aspx");
		}else{
			DatabaseOpenHelper helper = new DatabaseOpenHelper(getActivity());
			helper.deleteFavoriteList(item.itemId);
			requestLoad();
		}
	}

	private void startStockDetailActivity(FavoriteListItem item){
		Intent intent = new Intent(getActivity(), StockDetailActivity.class);
		intent.putExtra("KEY_SCREEN_TITLE", item.modelYear + " " + item.makerName + " " + item.modelName);
		intent.putExtra("KEY_STOCK_ID", item.itemId);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos is used directly as an index into the backing list.
		FavoriteListItem item = favoriteListItem.get(pos);
		startStockDetailActivity(item);
	}

	private class FavoriteListTask extends AsyncTask<String, Integer, ArrayList<FavoriteListItem>> {

		@Override
		protected ArrayList<FavoriteListItem> doInBackground(String... params) {
			// This runs off the main thread and reads sortId at run time, so it uses the sort
			// selected when the task starts.
			DatabaseOpenHelper db = new DatabaseOpenHelper(getActivity());
			ArrayList<FavoriteListItem> item = db.getFavoriteList(sortId);
			try {
				// The result is held back by 500 ms. A cancel(true) interrupts the thread and ends
				// the pause early, and AsyncTask then skips onPostExecute.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return item;
		}

		@Override
		protected void onPostExecute(ArrayList<FavoriteListItem> result) {
			super.onPostExecute(result);

			// The refresh indicator is cleared for both refresh and next-page loads, since both
			// local paths use this task.
			mListView.completeRefreshing();

			onRefreshFromLocalDBSuccessed(result);
		}
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
}
