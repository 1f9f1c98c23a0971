/*
 * Shows campaign news as a paged, pull-to-refresh list. The fragment registers itself as the list
 * view's item-click and refresh listener. onStartLoading resets to page 1 and reloads, while
 * onNextLoading fetches the page after pageIndex and appends it. Both paths parse the response's
 * items array into campaignNotificationListItem, the list the adapter reads, and then use the
 * response's count to decide whether the next-page footer is shown. Tapping a row opens
 * CampaignNotificationDetailActivity with that item's id.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.app.CampaignNotificationItem;
import jp.co.galdavia.tcv.connection.TradeAPIConnectionManager;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;
import jp.co.galdavia.tcv.widget.PullDownRefreshListView;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignNotificationListFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullDownRefreshListView.OnPullDownRefreshListViewListener {

	private PullDownRefreshListView listView;
	private CampaignNotificationListAdapter adapter;
	
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place rather than
	 * replaced, so the adapter keeps seeing the same list.
	 */
	private ArrayList<CampaignNotificationItem> campaignNotificationListItem;
	
	/**
	 * 1-based number of the last page loaded; hasNext multiplies it by pageSize to count the rows
	 * already shown.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		/* --------------------
		 * ViewやListViewの初期化
		 * --------------------
		 */
		baseView = (View)inflater.inflate(R.layout.fragment_campaignnotificationlist, container, false);

		listView = (PullDownRefreshListView)baseView.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnPullDownRefreshListViewListener(this);

		// リストアイテムの初期化とセット
		campaignNotificationListItem = new ArrayList<CampaignNotificationItem>();
		adapter = new CampaignNotificationListAdapter(getContext(), 0, campaignNotificationListItem);
		listView.setAdapter(adapter);

		// Starts the first load by putting the list view into its refreshing state with the header
		// forced visible.
		requestRefresh();

		return baseView;
	}

	private void requestRefresh() {
		listView.startRefreshingAndForceRefreshHeaderShown();
	}

	/**
	 * キャンペーンお知らせ一覧をロードする
	 */
	private void refreshLoadCampaignNotificationList() {

		// Requests page pageIndex, which onStartLoading has just reset to 1.
		List<NameValuePair> param = WebAPIUtils.getCampaignNotificationList(getApplicationContext(), pageIndex, pageSize);
		TradeAPIConnectionManager connectionManager = new TradeAPIConnectionManager(getApplicationContext());
		connectionManager.callTradeAPI(param, new BaseConnectionTaskListener() {
			@Override
			public void onPreExecute() {
			}
			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
				onRefreshSuccessed(result);
			}
			@Override
			public void onPostExecute() {
				// Ends the list view's refreshing state once the call completes.
				listView.completeRefreshing();
			}
		});
	}
	/**
	 * Called from onNextLoading when the list view asks for more rows.
	 */
	public void nextLoadCampaignNotificationList() {
		// The page requested is the one after the last page loaded. pageIndex advances only once
		// that page has arrived.
		final int nextPageIndex = pageIndex + 1;
		List<NameValuePair> param = WebAPIUtils.getCampaignNotificationList(getApplicationContext(), nextPageIndex, pageSize);
		TradeAPIConnectionManager connectionManager = new TradeAPIConnectionManager(getApplicationContext());
		connectionManager.callTradeAPI(param, new BaseConnectionTaskListener() {
			@Override
			public void onPreExecute() {
			}
			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
					// Must come before onNextLoadingSuccessed, because hasNext there reads
					// pageIndex to count the rows now shown.
					pageIndex = nextPageIndex;
					onNextLoadingSuccessed(result);
			}
			@Override
			public void onPostExecute() {
				listView.completeRefreshing();
			}
		});
	}
	
	/** 更新完了時 */
	private void onRefreshSuccessed(JSONObject result) {
		ArrayList<CampaignNotificationItem> list = convertToCampaignNotificationItemListFromJson(result);
		// A null list means parsing failed, and the current rows are then kept unchanged.
		if(list != null) {
			campaignNotificationListItem.clear();
			campaignNotificationListItem.addAll(list);
			// An empty items array clears the list and shows the no-results text.
			if(list.size() <= 0){
				listView.setNotSerachTextVisible(View.VISIBLE);
			} else {
				listView.setNotSerachTextVisible(View.GONE);
			}
		}else {
			LogUtils.w("exampleapp", "response json data convert failed.");
		}

		// optInt yields 0 when count is absent, which hides the next-page footer. With pageIndex 1
		// and count 45, 20 < 45 keeps the footer shown.
		int maxCount = result.optInt("count");
		if(hasNext(maxCount)) {
			listView.setNextLoadingViewVisible(View.VISIBLE);
		}else {
			listView.setNextLoadingViewVisible(View.GONE);
		}
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
	}
	
	/** 次ページ読込完了時 */
	private void onNextLoadingSuccessed(JSONObject result) {
		try {
			ArrayList<CampaignNotificationItem> list = convertToCampaignNotificationItemListFromJson(result);
			if(list != null) {
				// New rows are appended after the existing ones, and nothing is deduplicated.
				campaignNotificationListItem.addAll(list);
			}else {
				LogUtils.w("exampleapp", "response json data convert failed.");
			}

			// getInt throws when count is absent, which skips the footer update and
			// notifyDataSetChanged even though the parsed rows were already appended.
			int maxCount = result.getInt("count");
			if(hasNext(maxCount)) {
				listView.setNextLoadingViewVisible(View.VISIBLE);
			}else {
				listView.setNextLoadingViewVisible(View.GONE);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private boolean hasNext(int maxCount) {
		// Compares pageIndex * pageSize with the total. With count 45, page 2 gives 40 < 45,
		// so true; page 3 gives 60, so false.
		int showCount = pageIndex * pageSize;
		
		if(showCount < maxCount) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * JSONデータからデータを抽出する
	 */
	private ArrayList<CampaignNotificationItem> convertToCampaignNotificationItemListFromJson(JSONObject infoJson) {
		// Stays null if the items key is missing. A failing entry also discards every entry parsed
		// so far, because list is reset to null in the catch.
		ArrayList<CampaignNotificationItem> list = null;
		
		try {
			JSONArray array = infoJson.getJSONArray("items");
			
			list = new ArrayList<CampaignNotificationItem>();
			
			for(int i = 0;i < array.length();i++) {
				JSONObject itemJson = array.getJSONObject(i);
				
				CampaignNotificationItem item = new CampaignNotificationItem();
				item.campaignNotificationId = itemJson.getInt("campaignnotificationid");
				item.title = itemJson.getString("title");
				item.detail = itemJson.getString("detail");
				item.imageUrl = itemJson.getString("imageurl");
				
				list.add(item);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			
			Activity activity = getActivity();
			if(activity != null) {
				DialogUtils.showInitFailedDialog(activity, "データの取得に失敗しました。");
			}
			list = null;
		}
		
		return list;
	}

	@Override
	public void onStartLoading() {
		// Reset before refreshLoadCampaignNotificationList so the reload requests page 1 and
		// hasNext counts from one page.
		pageIndex = 1;
		listView.scrollBy(0, 0);
		refreshLoadCampaignNotificationList();
	}

	@Override
	public void onNextLoading() {
		nextLoadCampaignNotificationList();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		CampaignNotificationItem item = campaignNotificationListItem.get(pos);
		startCampaignNotificationDetailActivity(item);
	}
	
	/**
	 * Renders each CampaignNotificationItem into a campaign_notification_list_item row, reusing
	 * convertView when one is given.
	 */
	private class CampaignNotificationListAdapter extends ArrayAdapter<CampaignNotificationItem> {
		public CampaignNotificationListAdapter(Context context, int resource, List<CampaignNotificationItem> objects) {
			super(context, resource, objects);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View tmpView = convertView;
			if (tmpView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				tmpView = layoutInflater.inflate(R.layout.campaign_notification_list_item, null);
			}

			CampaignNotificationItem item = (CampaignNotificationItem) getItem(position);
			
			TextView titleTextView = (TextView)tmpView.findViewById(R.id.titleTextView);
			TextView detailTextView = (TextView)tmpView.findViewById(R.id.detailTextView);
			AsyncImageLayout campaignNotificationImageView = (AsyncImageLayout)tmpView.findViewById(R.id.campaignNotificationImageView);

			if(item.title != null) {
				titleTextView.setText(item.title);
			}
			
			if(item.detail != null) {
				detailTextView.setText(item.detail);
			}
			
			// Both branches set visibility, so a recycled row never keeps the previous item's
			// image state.
			if(StringUtils.isNotEmpty(item.imageUrl)) {
				campaignNotificationImageView.setVisibility(View.VISIBLE);
				
				campaignNotificationImageView.loadImageUrl(item.imageUrl);
			}
			else {
				campaignNotificationImageView.setVisibility(View.GONE);
			}
			
			
			return tmpView;
		}
	}

	/**
	 * 詳細画面を起動する。
	 * @param item - お知らせ詳細のモデル
	 */
	private void startCampaignNotificationDetailActivity(CampaignNotificationItem item) {
		Intent intent = new Intent(getApplicationContext(), CampaignNotificationDetailActivity.class);
		// The detail activity reads this id under the same key and defaults to 0 if it is absent.
		intent.putExtra("KEY_CAMPAIGN_NOTIFICATION_ID", item.campaignNotificationId);

		startActivity(intent);
	}
}
