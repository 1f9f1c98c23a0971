/*
 * Shows a paged list of one shop's reviews fetched from the trade API, filtered by two spinners.
 * Changing either spinner updates the filter fields and calls requestLoad, which only starts the
 * list view's refresh; onStartLoading and onNextLoading, the list view's listener callbacks, issue
 * the actual requests through refresh and nextLoading. Each response's "reviews" array is turned
 * into ShopReviewListItem objects by convertToArrayListFromJSON and either replaces or extends
 * mListItem, the list backing the adapter, while "count" decides whether the next-page footer
 * stays visible. pageNumber, the filter fields and the single task field are shared by both
 * request paths.
 */
package jp.co.galdavia.tcv;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.connection.TradeAPIConnectionManager;
import jp.co.galdavia.tcv.connection.api.shop.review.ReqShopReviewParam;
import jp.co.galdavia.tcv.database.ShopReviewListItem;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;
import jp.co.galdavia.tcv.widget.PullDownRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopReviewFragment extends BaseFragment implements PullDownRefreshListView.OnPullDownRefreshListViewListener {

	private PullDownRefreshListView mListView;
	private ShopReviewListAdapter adapter;
	private ArrayList<ShopReviewListItem> mListItem;

	/**
	 * Zero-based index of the last page loaded; refresh resets it to 0 and each successful next
	 * load raises it by one, so (pageNumber + 1) * pageSize is the number of reviews requested so
	 * far.
	 */
	private int pageNumber = 0;
	private int pageSize = 20;
	private long shopId = 0;
	/**
	 * Recommendation filter set by setSort and sent with every request; sort id 0 sets it to null.
	 */
	private Boolean isRecommend = null;
	/**
	 * Set true by any nonzero span spinner id and false for id 0, then sent with every request.
	 */
	private boolean isHerfYear = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_shopreview, null);
		// Falls back to shop id 0 when no id was passed; the activity then attaches no arguments.
		this.shopId = this.getArguments() == null ? 0 : this.getArguments().getLong("KEY_SHOP_ID", 0);
		// requestLoad must come after setReviewListView, because it works on mListView, which that
		// method creates.
		setSortListSpinner();
		setSpanListSpinner();
		setReviewListView();
		requestLoad();
		return baseView;
	}

	private void setReviewListView() {
		mListView = (PullDownRefreshListView) findViewById(R.id.listView);
		mListView.setOnPullDownRefreshListViewListener(this);
		// The adapter wraps this list object itself, so rows change only through clear or addAll
		// on mListItem followed by notifyDataSetChanged; assigning a new list here later would
		// leave the adapter showing the old one.
		mListItem = new ArrayList<ShopReviewListItem>();
		adapter = new ShopReviewListAdapter(getContext(), 0, mListItem);
		mListView.setAdapter(adapter);
	}

	private void setSortListSpinner() {
		Spinner sortListSpinner = (Spinner) baseView.findViewById(R.id.sortListSpinner);
		SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item, SpinnerParams.SHOP_REVIEW_LIST_SORT_ITEMS);
		sortListSpinner.setAdapter(spinnerAdapter);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		sortListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
				SpinnerItem item = (SpinnerItem) parent.getItemAtPosition(i);
				// The selected item's id string must parse as an integer; setSort maps it onto
				// isRecommend before the reload.
				setSort(Integer.parseInt(item.id));
				requestLoad();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	private void setSpanListSpinner() {
		Spinner spanListSpinner = (Spinner) baseView.findViewById(R.id.spanListSpinner);
		SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item, SpinnerParams.SHOP_REVIEW_LIST_SPAN_ITEMS);
		spanListSpinner.setAdapter(spinnerAdapter);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spanListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
				SpinnerItem item = (SpinnerItem) parent.getItemAtPosition(i);
				if (!(Integer.parseInt(item.id) == 0)) {
					isHerfYear = true;
				} else {
					isHerfYear = false;
				}
				requestLoad();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	/**
	 * Makes no request itself; the fetch is issued by refresh, which onStartLoading calls.
	 */
	public void requestLoad() {
		mListView.startRefreshingAndForceRefreshHeaderShown();
	}

	/**
	 * Maps each review object's fields onto a ShopReviewListItem; isRecommend is true only for the
	 * exact string "yes". A null array gives null, which callers log as a failed conversion. If a
	 * field is missing or of the wrong type, the JSONException ends the loop and the items parsed
	 * before it are still returned, so a page can come back partial rather than null.
	 */
	private ArrayList<ShopReviewListItem> convertToArrayListFromJSON(JSONArray jsonArray) {
		ArrayList<ShopReviewListItem> list;

		if (jsonArray == null) {
			list = null;
		} else {
			list = new ArrayList<ShopReviewListItem>();
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					ShopReviewListItem item = new ShopReviewListItem();
					item.isRecommend = jsonObj.getString("isrecommend").equals("yes");
					item.iteminfo = jsonObj.getString("iteminfo");
					item.buyername = jsonObj.getString("buyername");
					item.countryname = jsonObj.getString("countryname");
					item.countryflagurl = jsonObj.getString("countryflagurl");
					item.reviewdate = jsonObj.getString("reviewdate");
					item.accurate = (float) jsonObj.getDouble("accurate");
					item.communication = (float) jsonObj.getDouble("communication");
					item.quickly = (float) jsonObj.getDouble("quickly");
					item.comment = jsonObj.getString("comment");
					item.sellercomment = jsonObj.getString("sellercomment");
					list.add(item);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Example with pageSize 20 and count 45: pageNumber 0 gives 20 < 45, so more; 1 gives 40 < 45,
	 * so more; 2 gives 60, which is not below 45, so the footer is hidden.
	 */
	private boolean hasNext(int maxCount) {
		int showCount = (pageNumber + 1) * pageSize;
		return (showCount < maxCount);
	}

	/**
	 * Replaces the whole list with the first page, then shows or hides the next-page footer from
	 * "count". A missing "reviews" key throws before anything changes, and the exception is only
	 * printed.
	 */
	private void onRefreshSuccessed(JSONObject response) {
		try {
			JSONArray jsonArray = response.getJSONArray("reviews");
			ArrayList<ShopReviewListItem> list = convertToArrayListFromJSON(jsonArray);
			if (list != null) {
				mListItem.clear();
				mListItem.addAll(list);
			} else {
				LogUtils.w("exampleapp", "response json data convert failed.");
			}

			int maxCount = response.getInt("count");
			if (hasNext(maxCount)) {
				mListView.setNextLoadingViewVisible(View.VISIBLE);
			} else {
				mListView.setNextLoadingViewVisible(View.GONE);
			}

			adapter.notifyDataSetChanged();
			// Scrolls back to the top, since every earlier row has just been replaced.
			mListView.setSelection(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like onRefreshSuccessed, but appends to mListItem and keeps the scroll position, so
	 * rows already shown stay in place.
	 */
	private void onNextLoadingSuccessed(JSONObject response) {
		try {
			JSONArray jsonArray = response.getJSONArray("reviews");
			ArrayList<ShopReviewListItem> list = convertToArrayListFromJSON(jsonArray);
			if (list != null) {
				mListItem.addAll(list);
			} else {
				LogUtils.w("exampleapp", "response json data convert failed.");
			}

			int maxCount = response.getInt("count");
			if (hasNext(maxCount)) {
				mListView.setNextLoadingViewVisible(View.VISIBLE);
			} else {
				mListView.setNextLoadingViewVisible(View.GONE);
			}

			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the latest request; refresh and nextLoading both ask it to cancel before starting
	 * their own, so a new request of either kind takes this field's place.
	 */
	private ConnectionTask task;

	public void refresh() {
		// Resets to page 0 before building the parameters, so the request asks for the first page
		// under the current filters.
		pageNumber = 0;

		if (task != null) {
			task.cancel(true);
		}
		ReqShopReviewParam params = new ReqShopReviewParam(getContext(), pageNumber, pageSize, shopId, isRecommend, isHerfYear);
		TradeAPIConnectionManager connection = new TradeAPIConnectionManager(getContext());
		task = connection.callTradeAPI(params, new BaseConnectionTaskListener() {

			@Override
			public void onPostExecute() {
				mListView.completeRefreshing();
			}

			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject jsonObject, int statusCode, String message) {
				onRefreshSuccessed(jsonObject);
			}

		});
	}

	public void nextLoading() {
		if (task != null) {
			task.cancel(true);
		}
		// The request asks for the page after the last one loaded; pageNumber advances only once
		// that page arrives, for the next hasNext check.
		ReqShopReviewParam params = new ReqShopReviewParam(getContext(), pageNumber + 1, pageSize, shopId, isRecommend, isHerfYear);
		TradeAPIConnectionManager connection = new TradeAPIConnectionManager(getContext());
		task = connection.callTradeAPI(params, new BaseConnectionTaskListener() {

			@Override
			public void onPostExecute() {
				mListView.completeNextLoading();
			}

			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject jsonObject, int statusCode, String message) {
				pageNumber++;
				onNextLoadingSuccessed(jsonObject);
			}

		});
	}


	// PullDownRefreshListView(OnPullDownRefreshListViewListener)イベントハンドリング用リスナー start
	@Override
	public void onStartLoading() {
		LogUtils.v("TEST", "onStartRefresh");
		refresh();
	}

	@Override
	public void onNextLoading() {
		nextLoading();
	}

	// PullDownRefreshListView(OnPullDownRefreshListViewListener)イベントハンドリング用リスナー end


	/**
	 * 評価が押された場合記録
	 */
	public void setSort(int id) {
		// Sort id 0 clears the filter, 2 sets it to true and 1 to false; any other id leaves
		// isRecommend as it was.
		if (id == Integer.parseInt("0")) {
			isRecommend = null;

		} else if (id == Integer.parseInt("2")) {
			isRecommend = true;

		} else if (id == Integer.parseInt("1")) {
			isRecommend = false;

		}
	}

	/**
	 * ショップレビュー一覧アダプター
	 */
	private class ShopReviewListAdapter extends ArrayAdapter<ShopReviewListItem> {

		public ShopReviewListAdapter(Context context, int textViewResourceId, List<ShopReviewListItem> objects) {
			super(context, textViewResourceId, objects);
		}

		// 押せないように制御
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused as it is and only a missing one is inflated, so every
			// field below must be set on each call.
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.shop_review_list_item, null);
			}

			ShopReviewListItem item = this.getItem(position);

			ImageView ivYesNo = (ImageView) convertView.findViewById(R.id.ivYesNo);
			TextView tvYesNo = (TextView) convertView.findViewById(R.id.tvYesNo);
			if (item.isRecommend) {
				tvYesNo.setText("YES");
				ivYesNo.setImageResource(R.drawable.ico_tm_yes);
			} else {
				tvYesNo.setText("NO");
				ivYesNo.setImageResource(R.drawable.ico_tm_no);
			}



			AsyncImageLayout ivFlag = (AsyncImageLayout) convertView.findViewById(R.id.thumbnail);
			ivFlag.loadImageUrl(item.countryflagurl);

			TextView tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			tvUserName.setText(item.buyername);

			TextView tvReviewDate = (TextView) convertView.findViewById(R.id.tvReviewDate);
			tvReviewDate.setText(item.reviewdate);

			TextView tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
			tvItemName.setText(item.iteminfo);

            ProgressBar mProgress = (ProgressBar)convertView.findViewById(R.id.accuracyOfInfomationProgress);
            mProgress.setMax(50);
            // Each rating is drawn on a 0 to 50 bar at ten steps per point: 4.5 becomes 45, and
            // since the cast truncates, 4.56 also becomes 45.
            mProgress.setProgress((int)(item.accurate * 10));

			TextView accuracyOfInfomationPoint = (TextView) convertView.findViewById(R.id.accuracyOfInfomationPoint);
			accuracyOfInfomationPoint.setText(" " + item.accurate + " ");

            ProgressBar mProgress2 = (ProgressBar)convertView.findViewById(R.id.communicationProgress);
            mProgress2.setMax(50);
            mProgress2.setProgress((int)( item.communication * 10 ));

			TextView communicationPoint = (TextView) convertView.findViewById(R.id.communicationPoint);
			communicationPoint.setText(" " + item.communication + " ");

            ProgressBar mProgress3 = (ProgressBar)convertView.findViewById(R.id.timeOfDeliveryProgress);
            mProgress3.setMax(50);
            mProgress3.setProgress((int)( item.quickly * 10 ));

			TextView timeOfDeliveryPoint = (TextView) convertView.findViewById(R.id.timeOfDeliveryPoint);
			timeOfDeliveryPoint.setText(" " + item.quickly + " ");

			TextView tvComment = (TextView) convertView.findViewById(R.id.tvComment);
			// Visibility is set in both branches because a recycled row may still carry the
			// previous review's state.
			if (StringUtils.isNotEmpty(item.comment)) {
				tvComment.setText(item.comment);
				tvComment.setVisibility(View.VISIBLE);
			} else {
				tvComment.setVisibility(View.GONE);
			}

			LinearLayout llSellerComment = (LinearLayout) convertView.findViewById(R.id.llSellerComment);
			TextView tvSellerComment = (TextView) convertView.findViewById(R.id.tvSellerComment);
			// A null or empty seller comment hides the whole seller block, not just its text.
			if ((item.sellercomment == null) || item.sellercomment.equals("")) {
				llSellerComment.setVisibility(View.GONE);
			} else {
				llSellerComment.setVisibility(View.VISIBLE);
				tvSellerComment.setText(item.sellercomment);
			}

			return convertView;

		}
	}

}
