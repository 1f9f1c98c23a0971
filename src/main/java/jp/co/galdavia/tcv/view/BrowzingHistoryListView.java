/*
 * A pull-to-refresh list that shows browsing-history records read from the local database. Refresh
 * and next-loading both run the same background task. That task reads the whole list and pauses,
 * and then, on the UI thread, ends the refresh state and replaces the rows. Only one task is kept
 * at a time: starting a new one cancels the old one, and the completion hooks clear the reference.
 * Tapping a row opens the stock detail screen for that item.
 */
package jp.co.galdavia.tcv.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.StockDetailActivity;
import jp.co.galdavia.tcv.app.totalprice.TotalPriceUtils;
import jp.co.galdavia.tcv.database.BrowzingHistoryListItem;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;
import jp.co.galdavia.tcv.widget.PullDownRefreshListView;

public class BrowzingHistoryListView extends PullDownRefreshListView implements AdapterView.OnItemClickListener {

    /**
     * The same list object backs the adapter. It is changed in place and never replaced, so the
     * adapter sees new rows after notifyDataSetChanged.
     */
    private ArrayList<BrowzingHistoryListItem> stockListItem;
    private BrowzingHistoryListAdapter adapter;
    private BrowzingHistoryTask task;

    public BrowzingHistoryListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BrowzingHistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrowzingHistoryListView(Context context) {
        super(context);
        init();
    }

    /**
     * 作成時
     */
    private void init(){
		setOnItemClickListener(this);

        // notSerachText is inherited from PullDownRefreshListView. Here it is given the message
        // shown when there is no history.
        notSerachText.setText(R.string.no_browzing_history_message);

        stockListItem = new ArrayList<BrowzingHistoryListItem>();
        // The resource id 0 is never inflated, because getView inflates its own row layout.
        adapter = new BrowzingHistoryListAdapter(getContext(),0,stockListItem);
        setAdapter(adapter);
    }

    /**
     * 読み込み
     */
    public void requestLoad() {
    	// Loading goes through the base class's refresh entry point, not by running the task
    	// directly.
    	startRefreshingAndForceRefreshHeaderShown();
    }

    private void onRefreshSuccessed(ArrayList<BrowzingHistoryListItem> list){
    	// A null result keeps the previous rows and only logs a warning.
    	if (list != null) {
            stockListItem.clear();
            stockListItem.addAll(list);
        } else {
            LogUtils.w("galdavia", "response json data convert failed.");
        }

        // When the list ends up empty, the no-history message is made visible.
        if (stockListItem.size() <= 0)
			setNotSerachTextVisible(View.VISIBLE);

        // 読み込み終了
        setNextLoadingViewVisible(View.GONE);

        adapter.notifyDataSetChanged();

        // After every reload, the list scrolls back to the first row.
        setSelection(0);
    }

    /**
     * リフレッシュ
     */
    public void refresh(){

    	// cancel(true) interrupts a running background thread. A cancelled AsyncTask never reaches
    	// onPostExecute, so only the newest task applies its result.
    	if (task != null)
    		task.cancel(true);
    	task = new BrowzingHistoryTask();
    	// doInBackground ignores this argument.
    	task.execute("");
    }

    /**
     * 次のリスト読み込み
     */
    public void nextLoading(){

    	// Next loading reloads the entire list, just as refresh does. There is no paging here.
    	if (task != null)
    		task.cancel(true);
    	task = new BrowzingHistoryTask();
    	task.execute("");
    }

    //--------------------------------------------
    // Override Method
    //--------------------------------------------
    @Override
    protected void onStartRefresh() {
    	LogUtils.v("TEST","onStartRefresh");
    	refresh();
    }

    @Override
    protected void onStartNextLoading() {
        nextLoading();
    }

    @Override
    public void completeRefreshing() {

    	// Clearing the reference means the next start does not try to cancel a task that has
    	// already finished.
    	task = null;
        super.completeRefreshing();
    }

    @Override
    public void completeNextLoading() {

    	task = null;
        super.completeNextLoading();
    }

    //--------------------------------------------
    // イベントメソッド
    //--------------------------------------------
    /**
     * 在庫詳細へ遷移
     * @param item
     */
    private void startStockDetailActivity(final BrowzingHistoryListItem item) {

    	Intent intent = new Intent(getContext(), StockDetailActivity.class);
    	// The title uses the same "year make model" text as the row's name line.
    	intent.putExtra("KEY_SCREEN_TITLE", item.modelYear + " " + item.makeName + " " + item.modelName);
    	intent.putExtra("KEY_STOCK_ID", item.itemId);
    	getContext().startActivity(intent);
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The clicked position is used directly as an index into the backing list.
        BrowzingHistoryListItem item = stockListItem.get(pos);
        startStockDetailActivity(item);
    }

	//--------------------------------------------
    // リストアダプタ
    //--------------------------------------------
	/** CarList Adapterクラス */
	private class BrowzingHistoryListAdapter extends ArrayAdapter<BrowzingHistoryListItem>{

		public BrowzingHistoryListAdapter(Context context, int resource,List<BrowzingHistoryListItem> objects) {
			super(context, resource, objects);
		}

		/**
		 * 行ViewとItemとをバインド
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused. Only a missing row is inflated, and it is inflated without
			// a parent.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.stock_list_item, null);
			}

			BrowzingHistoryListItem item = (BrowzingHistoryListItem) getItem(position);

			AsyncImageLayout thumbnail = (AsyncImageLayout) convertView.findViewById(R.id.thumbnail);
			thumbnail.loadImageUrl(item.imageUrl);

			TextView nameText = (TextView) convertView.findViewById(R.id.nameText);
			nameText.setText(item.modelYear + " " + item.makeName + " " + item.modelName);

			TextView priceText = (TextView) convertView.findViewById(R.id.priceText);
			// A second line is added with the browse time in the device's default time zone. MONTH
			// gets +1 because Calendar months start at zero. The fields are not zero-padded, so
			// five past nine shows as "9:5".
			String price = "FOB " + item.price;

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(item.browzingTime);

            //TODO 要リソース化
            price += "\n(" + cal.get(Calendar.YEAR) + "/"
                    + (cal.get(Calendar.MONTH)+1) + "/"
                    + cal.get(Calendar.DATE) + " "
                    + cal.get(Calendar.HOUR_OF_DAY) + ":"
                    + cal.get(Calendar.MINUTE) + ":"
                    + cal.get(Calendar.SECOND) + " "
                    + cal.getTimeZone().getID() + ")";
			priceText.setText(price);


			TextView totalPriceText = (TextView) convertView.findViewById(R.id.totalPriceText);
			totalPriceText.setText(TotalPriceUtils.makeTotalPriceShow(getContext(), item.totalPrice));

			TextView gradeText = (TextView) convertView.findViewById(R.id.odometerText);
			gradeText.setText(item.odometer);

			TextView carInfoText = (TextView) convertView.findViewById(R.id.carInfoText);
			// A displacement of 0 is shown as "-", followed by " cc".
			carInfoText.setText( ((item.displacement==0)?"-":item.displacement) + " cc, "+ item.modelNo + ", " + item.transmissionName);

			// お気に入りにボタンは非表示
			View favoriteButton = convertView.findViewById(R.id.favoriteButton);
			// The row layout may not contain this button, so it is hidden only when it is found.
			if (favoriteButton != null)
				favoriteButton.setVisibility(View.GONE);

			return convertView;
		}
	}

    /**
     * データ問い合わせタスク
     *
     */
    private class BrowzingHistoryTask extends AsyncTask<String, Integer, ArrayList<BrowzingHistoryListItem>> {

		@Override
		protected ArrayList<BrowzingHistoryListItem> doInBackground(String... params) {

            // This runs on a background thread and opens a new helper on each run.
            DatabaseOpenHelper db = new DatabaseOpenHelper(getContext());
            ArrayList<BrowzingHistoryListItem> item = db.getBrowzingHistoryList();

            // 500m秒WaitをいれてLoading Animation表示
            try {
				// If cancel(true) interrupts the sleep, the exception is only printed, and the
				// already-read list is still returned.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return item;
		}

		@Override
		protected void onPostExecute(ArrayList<BrowzingHistoryListItem> result) {
			super.onPostExecute(result);

            // doLoading, data load の順
			completeRefreshing();
			onRefreshSuccessed(result);
		}
	}
}
