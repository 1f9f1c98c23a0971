/*
 * Shows the user's vehicle requests in a pull-down-refresh list, sorted by a spinner choice, with
 * paging. requestLoad puts the list view into its refreshing state. The listener methods
 * onStartLoading and onNextLoading run refresh or nextLoading, each of which sends a
 * ConnectionTask to get.aspx with the page number, page size and sort. A refresh replaces the
 * rows, while a next load appends them. The response count decides whether the next-loading view
 * stays visible. The adapter, the backing ArrayList, the single task field and pageNumber are
 * shared state across these methods. Tapping a row opens the detail screen with that row's service
 * contact id.
 */
package jp.co.galdavia.tcv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.database.RequestCarListItem;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;
import jp.co.galdavia.tcv.widget.PullDownRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item-click handler and pull-down listener for the list view it sets up in
 * setRequestCarListView.
 */
public class RequestCarListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,
		PullDownRefreshListView.OnPullDownRefreshListViewListener {

	// ********************************************************************** 
	// Inner classes
	// **********************************************************************
	private class RequestCarListAdapter extends ArrayAdapter<RequestCarListItem> {

		/**
		 * Resource 0 is passed because getView inflates request_car_list_item itself and never
		 * uses the adapter's resource.
		 */
		public RequestCarListAdapter(Context context, int resource,
				List<RequestCarListItem> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused. Every field below is overwritten, so no value from a
			// previous row is left behind.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.request_car_list_item, null);
			}

			RequestCarListItem item = getItem(position);

			TextView idText = (TextView)convertView.findViewById(R.id.idText);
			idText.setText("ID:" + item.serviceContactId);
			
			TextView dateText = (TextView)convertView.findViewById(R.id.dateText);
			dateText.setText(item.contactDate);
			
			TextView makerAndModelText = (TextView)convertView.findViewById(R.id.makeAndModelDescription);
			// When at least one part is present, both are joined with "/", so a missing model
			// shows as "A/".
			if(StringUtils.isEmpty(item.makeName) && StringUtils.isEmpty(item.modelName)) {
				makerAndModelText.setText("-");
			}
			else {
				makerAndModelText.setText(item.makeName+"/"+item.modelName);
			}

			TextView priceText = (TextView)convertView.findViewById(R.id.priceDescription);
			// Three cases: both ends empty gives "-"; equal non-null ends show one value, for
			// example "500" and "500" gives "500"; anything else shows "min～max".
			if(StringUtils.isEmpty(item.priceMax) && StringUtils.isEmpty(item.priceMin)) {
				priceText.setText("-");
			}
			else if((item.priceMax != null) && (item.priceMin != null) 
				&& (item.priceMax).equals(item.priceMin)) {
				priceText.setText(item.priceMax);
			}
			else {
				priceText.setText(item.priceMin+"～"+item.priceMax);
			}

			TextView yearText = (TextView)convertView.findViewById(R.id.yearDescription);
			// Years of "0" were blanked during conversion, so an unset year reaches this row as
			// empty.
			if(StringUtils.isEmpty(item.yearMax) && StringUtils.isEmpty(item.yearMin)) {
				yearText.setText("-");
			}
			else if((item.yearMin != null) && (item.yearMax != null) 
					&& (item.yearMax).equals(item.yearMin)) {
				yearText.setText(item.yearMax);
			}
			else {
				yearText.setText(item.yearMin+"～"+item.yearMax);
			}

			TextView transmissionText = (TextView)convertView.findViewById(R.id.transmissionDescription);
			if(StringUtils.isEmpty(item.transmissionName)) {
				transmissionText.setText("-");
			}
			else {
				transmissionText.setText(item.transmissionName);
			}

			TextView odmaterText = (TextView)convertView.findViewById(R.id.odmaterDescription);
			// These strings are already formatted, and 0 was blanked during conversion, so equal
			// ends such as "50,000" and "50,000" show once.
			if(StringUtils.isEmpty(item.odometerFrom) && StringUtils.isEmpty(item.odometerTo)) {
				odmaterText.setText("-");
			}
			else if((item.odometerTo != null) && (item.odometerFrom != null) 
					&& (item.odometerFrom).equals(item.odometerTo)) {
				odmaterText.setText(item.odometerTo);
			}
			else {
				odmaterText.setText(item.odometerFrom+"～"+item.odometerTo);
			}

			TextView requestStatusText = (TextView)convertView.findViewById(R.id.requestStatusDescription);
			if(StringUtils.isEmpty(item.requestStatus)) {
				requestStatusText.setText("-");
			}
			else {
				requestStatusText.setText(item.requestStatus);	
			}

			TextView statusText = (TextView)convertView.findViewById(R.id.statusDescription);
			// offerStatus is only assigned when the response has the key, so this row falls back
			// to "-" whenever StringUtils.isEmpty reports it empty.
			if(StringUtils.isEmpty(item.offerStatus)) {
				statusText.setText("-");
			}
			else {
				statusText.setText(item.offerStatus);
			}

			return convertView;
		}
	}

	// ********************************************************************** 
	// Override Methods
	// **********************************************************************

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: the spinner and the list must exist before requestLoad, because
		// requestLoad uses mListView.
		baseView = inflater.inflate(R.layout.fragment_requestcarlist, container, false);
		// ソートスピナー読込
		setSortListSpinner();

		// リスト表示イナシャライズ
		setRequestCarListView();
		
		requestLoad();
		
		return baseView;
	}

	// ********************************************************************** 
	// Private Methods
	// **********************************************************************
	/**
	 * ソートスピナーセットアップ
	 */
	private void setSortListSpinner(){
		Spinner sortListSpinner = (Spinner) baseView.findViewById(R.id.sortListSpinner);
		SpinnerAdapter tcvSpinnerAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item, SpinnerParams.REQUEST_CAR_LIST_SORT_ITEMS);
	
		sortListSpinner.setAdapter(tcvSpinnerAdapter);
		tcvSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		
		sortListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				SpinnerItem item = (SpinnerItem)parent.getItemAtPosition(position);
				// The spinner item id must be a numeric string, or Integer.parseInt throws.
				// Choosing a sort reloads the list, and Android can also call this once for the
				// initial selection.
				sort = Integer.parseInt(item.id);
				requestLoad();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}	

	/**
	 * リスト表示セットアップ
	 */
	private void setRequestCarListView(){
		mListView = (PullDownRefreshListView) baseView.findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		mListView.setOnPullDownRefreshListViewListener(this);
		
		// The adapter keeps this same ArrayList instance. Later loads change it in place, and
		// replacing it would cut the adapter off from the data.
		requestCarListItem = new ArrayList<RequestCarListItem>();
		adapter = new RequestCarListAdapter(getContext(), 0, requestCarListItem);
		mListView.setAdapter(adapter);
	}
	
	/**
	 * 一覧データロード
	 */
	public void requestLoad(){
		// This only puts the list view into its refreshing state. The fetch itself runs in
		// refresh(), which onStartLoading calls.
		mListView.startRefreshingAndForceRefreshHeaderShown();
	}
	
	/**
	 * 車両要望一覧データ作成
	 * @param jsonArray
	 * @return 車両要望一覧データ
	 */
	private ArrayList<RequestCarListItem> convertToArrayListFromJSON(JSONArray jsonArray){
		// Returns null only for a null array. A parse error stops the loop but keeps the items
		// already added: if element 3 of 5 is bad, the list holds 2 items.
		ArrayList<RequestCarListItem> list = null;

		if(jsonArray != null){
			list = new ArrayList<RequestCarListItem>();

			try{
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					
					RequestCarListItem item = new RequestCarListItem();					
					// 車両要望ＩＤ
					item.serviceContactId = jsonItem.getInt("servicecontactid");
					// 要望日付
					item.contactDate = jsonItem.getString("contactdate");
					// メーカー
					item.makeName = jsonItem.getString("makename");
					// モデル
					item.modelName = jsonItem.getString("modelname");
					// Priceレンジ
					item.priceMin = jsonItem.getString("pricemin");
					item.priceMax = jsonItem.getString("pricemax");
					// 年
					item.yearMin = jsonItem.getString("yearmin").equals("0")?"":jsonItem.getString("yearmin");
					item.yearMax = jsonItem.getString("yearmax").equals("0")?"":jsonItem.getString("yearmax");
					// ミッション
					item.transmissionName = jsonItem.getString("transmissionname");
					// 要望ステータス
					item.requestStatus = jsonItem.getString("requeststatus");
					// Locale-aware grouping, so 120000 shows as "120,000" in an English locale. A
					// value of 0 is stored as empty instead.
					NumberFormat nf = NumberFormat.getInstance();
					// 走行距離
					item.odometerFrom = jsonItem.getInt("odometerfrom")==0?"":nf.format(jsonItem.getInt("odometerfrom"));
					item.odometerTo = jsonItem.getInt("odometerto")==0?"":nf.format(jsonItem.getInt("odometerto"));
					// Offerステータス
					if (jsonItem.has("offerstatus")){
					item.offerStatus = jsonItem.getString("offerstatus");
					}
											
					list.add(item);
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * 追加読込があるか否かを取得
	 * @return 追加読込があるかを表すフラグ
	 * true: 追加読込がある
	 * false: 追加読込がない
	 */
	private boolean hasNext(int itemCount){
		// pageNumber counts the pages loaded so far. For example, with size 20 and count 45, page
		// 2 gives 40 < 45, so there is more, while page 3 gives 60, so there is not.
		final int showingItemCount = pageNumber * pageSize;
		
		return (showingItemCount < itemCount);
	}
	
	/*
	 * リスト内容リフレッシュ処理成功
	 * @param json リフレッシュレスポンスJSONデータ
	 */
	private void onRefreshSuccessed(JSONObject json) {
		try {
			// json 2 ArrayList<RequestCarListItem>データ変換
			final JSONArray jsonArray = json.getJSONArray("items");
			ArrayList<RequestCarListItem> list = convertToArrayListFromJSON(jsonArray);
			
			// 画面表示データ更新
			if(list != null) {
				// A failed conversion keeps the old rows instead of clearing the list.
				requestCarListItem.clear();
				requestCarListItem.addAll(list);
			} else {
				LogUtils.w("galdavia", "response json data convert failed.");
			}
	
			// A missing count throws before notifyDataSetChanged, so rows already changed above
			// are not redrawn until the next notify.
			int itemCount = json.getInt("count");
			// 追加読込有無
			if(hasNext(itemCount)){
				mListView.setNextLoadingViewVisible(View.VISIBLE);
			} else {
				mListView.setNextLoadingViewVisible(View.GONE);
			}
	
			adapter.notifyDataSetChanged();
			// Scrolls back to the top, since a refresh replaces the content from page 1.
			mListView.setSelection(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * リスト内容追加読み込み処理成功
	 * @param json 追加読み込みレスポンスJSONデータ
	 */
	private void onNextLoadingSuccessed(JSONObject json) {
		try {
			// json 2 ArrayList<RequestCarListItem>データ変換
			final JSONArray jsonArray = json.getJSONArray("items");
			ArrayList<RequestCarListItem> list = convertToArrayListFromJSON(jsonArray);
	
			// データ作成成功
			if(list != null) {
				// Appends to the rows already shown. pageNumber was already advanced when the
				// page arrived, even if this conversion fails.
				requestCarListItem.addAll(list);
			} else {
				LogUtils.w("galdavia", "response json data convert failed.");
			}
	
			// The has-more check uses pageNumber as already advanced by the success callback.
			int itemCount = json.getInt("count");
			// 追加読込あり
			if(hasNext(itemCount)){
				mListView.setNextLoadingViewVisible(View.VISIBLE);
			} else {// 追加読込なし
				mListView.setNextLoadingViewVisible(View.GONE);
			}
	
			// Unlike refresh, there is no scroll, so the user stays at the rows they were reading.
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	

	// ********************************************************************** 
	// Public Methods
	// **********************************************************************
	/**
	 * 再読込
	 */
	public void refresh() {
		// Only one load runs at a time. Starting a refresh cancels any refresh or next load still
		// in flight.
		if(task != null) {
			task.cancel(true);
		}
		// A refresh always restarts from the first page.
		pageNumber = 1;
		
		task = new ConnectionTask(getContext(), 
				WebAPIUtils.getRequestCarList(getContext(), pageNumber, pageSize, sort), new BaseConnectionTaskListener() {
	
			@Override
			public void onPostExecute() {
				// The refreshing indicator ends on completion, whether or not the response
				// succeeded.
				mListView.completeRefreshing();
			}

			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject json, int param, String message) {
				onRefreshSuccessed(json);
			}			
		});
		task.execute(SystemState.URL_MAIN + "get.aspx");
		
	}

	/**
	 * 追加読み込み
	 */
	public void nextLoading() {
		// A next load also cancels any other load in flight, including a refresh.
		if(task != null) {
			task.cancel(true);
		}
		
		task = new ConnectionTask(getContext(), 
				WebAPIUtils.getRequestCarList(getContext(), pageNumber + 1, pageSize, sort), new BaseConnectionTaskListener() {

			@Override
			public void onPostExecute() {
				mListView.completeNextLoading();
			}

			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject json, int param, String message) {
				pageNumber++;
				onNextLoadingSuccessed(json);
			}
		});
		task.execute(SystemState.URL_MAIN + "get.aspx");		
	}

	// ********************************************************************** 
	// Event Methods
	// **********************************************************************

	@Override
	public void onStartLoading() {
		LogUtils.v("TEST", "onStartRefresh");
		// refresh() also resets pageNumber, so a pull-down always starts from page 1.
		pageNumber = 1;
		refresh();
	}

	@Override
	public void onNextLoading() {
		nextLoading();
	}

	/**
	 * 依頼詳細画面へ遷移
	 * @param item
	 */
	private void startRequestCarDetailActivity(RequestCarListItem item) {
		Intent intent = new Intent(getContext(), RequestCarDetailActivity.class);
		// Same key name that the detail fragment reads from its arguments.
		intent.putExtra("KEY_SERVICE_CONTACT_ID", item.serviceContactId);
		startActivity(intent);
	}	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The position is used directly as an index into the backing list.
		RequestCarListItem item = requestCarListItem.get(pos);
		startRequestCarDetailActivity(item);
	}	
	
	// ********************************************************************** 
	// Member variables
	// **********************************************************************
	private PullDownRefreshListView mListView;
	private RequestCarListAdapter adapter;
	/**
	 * The only in-flight load. Refresh and nextLoading cancel it before replacing it.
	 */
	private ConnectionTask task;	
	
	/**
	 * Number of pages loaded so far, starting at 1. It is reset by refresh and increased only by a
	 * successful next load.
	 */
	private int pageNumber = 1;
	/**
	 * Rows per page. It is sent with each request and used by hasNext.
	 */
	private int pageSize = 20;
	/**
	 * Sort key sent with each request. It stays 0 until the spinner reports a selection.
	 */
	private int sort = Integer.parseInt("0");

	/**
	 * Backing list shared with the adapter and used by onItemClick to map a tap to its item.
	 */
	private ArrayList<RequestCarListItem> requestCarListItem;	
}
