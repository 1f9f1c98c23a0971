/*
 * Lists stock items flagged as special price in a pull-to-refresh list, loading them page by page
 * from the trade API and opening the detail screen for a tapped row. The list view's listener
 * callbacks drive paging: onStartLoading resets to page 1 and replaces the list, and onNextLoading
 * requests the following page and appends it. Both compare pageNumber with the reply's count to
 * decide whether the next-page row stays visible. A second part resizes a header view while the
 * user drags the list: touch moves change its height directly, and on release a Handler grows or
 * shrinks it in fixed steps until it is fully open or closed.
 */
package jp.co.galdavia.tcv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.galdavia.tcv.app.stocklist.SearchCondition;
import jp.co.galdavia.tcv.app.stocklist.StockListAdapter;
import jp.co.galdavia.tcv.app.totalprice.TotalPriceCalculaterInfoManager;
import jp.co.galdavia.tcv.connection.TradeAPIConnectionManager;
import jp.co.galdavia.tcv.connection.api.stock.stocklist.ReqStockListItem;
import jp.co.galdavia.tcv.database.StockListItem;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.widget.PullDownRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialPriceFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PullDownRefreshListView.OnPullDownRefreshListViewListener {

    /**
     * One search condition shared by every instance of this fragment. The static block marks it
     * special-price once, when the class loads, and the same object is passed to the advanced
     * search screen.
     */
    private static final SearchCondition searchCondition = new SearchCondition();

    static {
        searchCondition.setSpecialPrice(true);
    }

    /**
     * Backing list for the adapter. It is only cleared and refilled in place and never reassigned,
     * so the adapter keeps seeing the same list.
     */
    private ArrayList<StockListItem> specialPriceStockList = new ArrayList<StockListItem>();

    private StockListAdapter adapter;
    private PullDownRefreshListView listView;

    /**
     * Last page that has been loaded, counted from 1.
     */
    private int pageNumber = 1;
    private final int pageSize = 20;
    /**
     * Sort code sent with every list request.
     */
    private final String sortKey = "22";

    private View baseView;

    /**
     * Connection for the request in flight, kept so the next refresh or page load can cancel it
     * first.
     */
    private TradeAPIConnectionManager api;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        baseView = inflater.inflate(R.layout.fragment_special_price, container, false);
        listView = (PullDownRefreshListView) baseView.findViewById(R.id.listView);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchListView(v, event);
                // Returning false lets the list keep handling the touch, so scrolling still works
                // while the header is resized.
                return false;
            }
        });
        // The header that gets resized is the view with id slideFooterView.
        slideHeaderView = baseView.findViewById(R.id.slideFooterView);

        initStockListView();

        initAdvancedSearchButton();

        // Data is fetched only in refresh and nextLoading, which are reached through the list's
        // listener callbacks.
        requestLoad();

        return baseView;
    }

    private void initStockListView() {
        listView.setOnItemClickListener(this);
        listView.setOnPullDownRefreshListViewListener(this);

        adapter = new StockListAdapter(getApplicationContext(), 0, specialPriceStockList);
        listView.setAdapter(adapter);

        //
        // 0件の場合のViewを作成・設定
        //
        LayoutInflater mInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Custom view for an empty result; onRefreshSuccessed toggles the list's not-found state
        // from the reply's count, and this view's button opens the car request form.
        View customNotSearchView = mInflater.inflate(R.layout.not_found_stock_list_request_car, null);

        Button requestCarButton = (Button) customNotSearchView.findViewById(R.id.requestCarButton);
        requestCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRequestCarActivity();
            }
        });

        listView.setCustomNotSearchView(customNotSearchView);
    }

    private void initAdvancedSearchButton() {
        View advencedSearchButton = baseView.findViewById(R.id.advencedSearchButton);
        advencedSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAdvancedSearch(v);
            }
        });
    }

    private void onClickAdvancedSearch(View v) {
        startAdvancedSearchActivity();
    }

    private void startAdvancedSearchActivity() {

        Intent intent = new Intent(getApplicationContext(), AdvancedSearchActivity.class);
        intent.putExtra("KEY_SEARCH_CONDITION", searchCondition);
        startActivity(intent);
    }

    private void startRequestCarActivity() {
        Intent intent = new Intent(getApplicationContext(), RequestCarFormActivity.class);
        startActivity(intent);
    }

    /**
     * Asks the list to enter its refreshing state with the header shown.
     */
    public void requestLoad() {
        listView.startRefreshingAndForceRefreshHeaderShown();
    }

    /**
     * Cancels any request in flight, then asks for page 1. pageNumber is not changed here;
     * onStartLoading resets it before calling this.
     */
    public void refresh() {
        if (this.api != null) {
            this.api.connectionCancel(true);
        }

        ReqStockListItem reqStockListItem = new ReqStockListItem(getContext(), searchCondition, 1, pageSize, sortKey, new TotalPriceCalculaterInfoManager(getApplicationContext()));

        api = new TradeAPIConnectionManager(getApplicationContext());
        api.callTradeAPI(reqStockListItem.makeRequestParams(), new BaseFragment.BaseConnectionTaskListener() {

            @Override
            public void onPostExecute() {
                listView.completeRefreshing();
            }

            @Override
            protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
                onRefreshSuccessed(result);
            }

        });
    }

    /**
     * Cancels any request in flight and asks for the page after pageNumber, for example page 3
     * when two pages are loaded.
     */
    public void nextLoading() {
        if (this.api != null) {
            this.api.connectionCancel(true);
        }

        // pageNumber is incremented once the requested page arrives, so hasNext counts that page
        // as already shown.
        ReqStockListItem reqStockListItem = new ReqStockListItem(getContext(), searchCondition, pageNumber + 1, pageSize, sortKey, new TotalPriceCalculaterInfoManager(getApplicationContext()));
        api = new TradeAPIConnectionManager(getApplicationContext());
        api.callTradeAPI(reqStockListItem.makeRequestParams(), new BaseFragment.BaseConnectionTaskListener() {

            @Override
            public void onPostExecute() {
                listView.completeRefreshing();
            }

            @Override
            protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
                pageNumber++;
                onNextLoadingSuccessed(result);
            }
        });
    }

    /**
     * Turns each JSON object into a StockListItem. A null array gives null, which the callers log.
     * A JSONException part way through returns the items built so far.
     */
    private ArrayList<StockListItem> convertToArrayListFromJSON(JSONArray array) {
        if (array == null) {
            return null;
        }

        ArrayList<StockListItem> items = new ArrayList<StockListItem>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                StockListItem item = new StockListItem();
                item.fill(json);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Replaces the whole list with page 1, sets the next-page row and the not-found view from the
     * reply's count, and scrolls to the top. A missing key throws JSONException, which ends the
     * method at that point.
     */
    private void onRefreshSuccessed(JSONObject result) {
        try {
            JSONArray array = result.getJSONArray("items");

            ArrayList<StockListItem> list = convertToArrayListFromJSON(array);
            if (list != null) {
                specialPriceStockList.clear();
                specialPriceStockList.addAll(list);
            } else {
                LogUtils.w("galdavia", "response json data convert failed.");
            }
            int maxCount = result.getInt("count");

            if (hasNext(maxCount)) {
                listView.setNextLoadingViewVisible(View.VISIBLE);
            } else {
                listView.setNextLoadingViewVisible(View.GONE);
            }

            if (maxCount == 0) {
                listView.setNotSerachTextVisible(View.VISIBLE);
            } else {
                listView.setNotSerachTextVisible(View.GONE);
            }

            adapter.notifyDataSetChanged();
            listView.setSelection(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the next page without scrolling, so the user stays at the current position; the
     * not-found view is left as it was.
     */
    private void onNextLoadingSuccessed(JSONObject result) {

        try {
            JSONArray array = result.getJSONArray("items");
            ArrayList<StockListItem> list = convertToArrayListFromJSON(array);
            if (list != null) {
                specialPriceStockList.addAll(list);
            } else {
                LogUtils.w("galdavia", "response json data convert failed.");
            }
            int maxCount = result.getInt("count");

            if (hasNext(maxCount)) {
                listView.setNextLoadingViewVisible(View.VISIBLE);
            } else {
                listView.setNextLoadingViewVisible(View.GONE);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True while the reply's count exceeds what the loaded pages can hold. With pageSize 20 and
     * count 45, page 1 gives 20 < 45, so the next row shows; after page 3, 60 < 45 is false and
     * the row hides.
     */
    private boolean hasNext(int maxCount) {
        int showCount = pageNumber * pageSize;
        return showCount < maxCount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startStockDetailActivity(specialPriceStockList.get(position));
    }

    @Override
    public void onStartLoading() {
        // Reset before the refresh so that hasNext, after the reply arrives, counts only one page.
        pageNumber = 1;
        refresh();
    }

    @Override
    public void onNextLoading() {
        nextLoading();
    }

    private void startStockDetailActivity(StockListItem item) {
        Intent intent = new Intent(getApplicationContext(), StockDetailActivity.class);
        intent.putExtra("KEY_SCREEN_TITLE",
        		item.modelYear + " " + item.makeName + " " + item.modelName);
        intent.putExtra("KEY_STOCK_ID", item.itemId);
        startActivity(intent);
    }

    /**
     * Message codes for slideHeaderHandler; arg1 carries the step size in pixels.
     */
    private static final int SLIDE_HEADER_OPEN = 0;
    private static final int SLIDE_HEADER_CLOSE = 1;

    /**
     * Pixels the header grows or shrinks per handler message.
     */
    private int slideHeaderScrollDimen = 10;

    /**
     * Animates the header in steps on the main thread. An OPEN message adds arg1 pixels and posts
     * itself again until the height reaches the cached maximum; a CLOSE message subtracts arg1
     * until the height reaches 0. Steps are posted with no delay, so the speed depends only on how
     * fast the looper runs. Example: a 100 px header at 35 px steps to 45, 55 and on to 95, then
     * 100 (clamped), and stops.
     */
    private Handler slideHeaderHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.d("TEST", "handler : "+msg.what+" "+msg.arg1);
            switch (msg.what) {
                case SLIDE_HEADER_OPEN:
                    int limit = getSlideFooterMaxHeight();
                    if (getVisibleHeaderHeight() < limit) {
                        setSlideHeaderHeight(-msg.arg1);

                        slideHeaderHandler.sendMessage(slideHeaderHandler.obtainMessage(msg.what, msg.arg1, 0));
                    } else {
                        slideHeaderHandler.removeMessages(SLIDE_HEADER_OPEN);
                    }
                    break;
                case SLIDE_HEADER_CLOSE:
                    if (getVisibleHeaderHeight() > 0) {
                        setSlideHeaderHeight(msg.arg1);

                        slideHeaderHandler.sendMessage(slideHeaderHandler.obtainMessage(msg.what, msg.arg1, 0));
                    } else {
                        slideHeaderHandler.removeMessages(SLIDE_HEADER_CLOSE);
                    }
                    break;
            }
        }
    };

    /**
     * Full header height, read once from the view and then cached, so later shrinking does not
     * lower the limit.
     */
    private int slideFooterMaxHeight = 0;
    private View slideHeaderView;

    /**
     * Reads the header's height only while the cache is 0 or less, so a call made before layout,
     * when getHeight is 0, is retried on the next call.
     */
    private int getSlideFooterMaxHeight() {
        if (slideFooterMaxHeight <= 0) {
            slideFooterMaxHeight = slideHeaderView.getHeight();
        }
        return slideFooterMaxHeight;
    }

    /**
     * Returns the height stored in the header's layout params. Calling getSlideFooterMaxHeight
     * first captures the full height before any resize can lower it.
     */
    private int getVisibleHeaderHeight() {
        getSlideFooterMaxHeight();
        LinearLayout.LayoutParams lp
                = (LinearLayout.LayoutParams) slideHeaderView.getLayoutParams();
        return lp.height;
    }

    /**
     * Subtracts diffHeight from the current height and clamps the result to 0..max, so a positive
     * value shrinks the header and a negative one grows it. With max 100 and height 40, diff 60
     * gives -20, clamped to 0, and diff -80 gives 120, clamped to 100.
     */
    private void setSlideHeaderHeight(float diffHeight) {
        int slideHeaderMax = getSlideFooterMaxHeight();

        LinearLayout.LayoutParams lp
                = (LinearLayout.LayoutParams) slideHeaderView.getLayoutParams();

        int nowHeight = lp.height;

        nowHeight = (int) (nowHeight - diffHeight);

        if (nowHeight < 0) {
            nowHeight = 0;
        } else if (nowHeight > slideHeaderMax) {
            nowHeight = slideHeaderMax;
        }

        lp.height = nowHeight;
        slideHeaderView.setLayoutParams(lp);
    }

    /**
     * Raw screen Y of the previous touch event, used to measure the distance moved since then.
     */
    private float lastPosY = 0;

    private void onTouchListView(View v, MotionEvent event) {
        // スクロールの方向を取得する
        float posY = event.getRawY();
        // Positive when the finger moved up since the last event, which shrinks the header by that
        // many pixels.
        float diff = lastPosY - posY;

        switch (event.getAction()) {

            // ACTION_DOWN
            case MotionEvent.ACTION_DOWN:
                // Start point in view coordinates, used on release to tell the swipe direction.
                lastPosY = posY;
                startTouchX = event.getX();
                startTouchY = event.getY();

                break;


            // ACTION_MOVE
            case MotionEvent.ACTION_MOVE:
                Math.abs(startTouchX - event.getY());
                ViewConfiguration.get(getApplicationContext());

                // 開始位置が -10 ～ 10 の範囲外の場合のみ移動
                if (!(-10F < startTouchY && startTouchY < 10F)) {
                    // Moves the header with the finger: dragging up 15 px shrinks it by 15, and
                    // dragging down grows it, within its range.
                    setSlideHeaderHeight(diff);
                    // 前回の値を更新
                    lastPosY = posY;
                }

                break;

            // ACTION_UP
            case MotionEvent.ACTION_UP:
                // On release, a mostly vertical swipe longer than adjust pixels decides the
                // result: up closes the header, down opens it, and break skips the snap below.
                // Mostly horizontal or shorter swipes fall through to the snap.
                endTouchedX = event.getX();
                endTouchedY = event.getY();

                // 上、左、右、下のスクロール、感知
                if (startTouchY > endTouchedY) { // 上

                    if (startTouchX > endTouchedX) {
                        if ((startTouchY - endTouchedY) > (startTouchX - endTouchedX)) {
                            // 上下方向のほうが左右方向よりも大きい
                            if (startTouchY > (endTouchedY + adjust)) {
                                closeSlideHeaderView();
                                break;
                            }

                        } else if ((startTouchY - endTouchedY) < (startTouchX - endTouchedX)) {
                            // 左右方向のほうが上下方向よりも大きい
                            if (startTouchX > (endTouchedX + adjust)) {
                            }

                        }

                    } else if (startTouchX < endTouchedX) {
                        if ((startTouchY - endTouchedY) > (endTouchedX - startTouchX)) {
                            // 上下方向のほうが左右方向よりも大きい
                            if (startTouchY > (endTouchedY + adjust)) {
                                closeSlideHeaderView();
                                break;
                            }

                        } else if ((startTouchY - endTouchedY) < (endTouchedX - startTouchX)) {
                            // 左右方向のほうが上下方向よりも大きい
                            if (startTouchX < (endTouchedX + adjust)) {
                            }
                        }

                    }

                } else if (startTouchY < endTouchedY) { // 下

                    if (startTouchX > endTouchedX) {
                        if ((endTouchedY - startTouchY) > (startTouchX - endTouchedX)) {
                            // 上下方向のほうが左右方向よりも大きい
                            if (endTouchedY > (startTouchY + adjust)) {
                                openSlideHeaderView();
                                break;
                            }

                        } else if ((endTouchedY - startTouchY) < (startTouchX - endTouchedX)) {
                            // 左右方向のほうが上下方向よりも大きい
                            if (startTouchX > (endTouchedX + adjust)) {
                            }

                        }

                    } else if (startTouchX < endTouchedX) {
                        if ((endTouchedY - startTouchY) > (endTouchedX - startTouchX)) {
                            // 上下方向のほうが左右方向よりも大きい
                            if (endTouchedY > (startTouchY + adjust)) {
                                openSlideHeaderView();
                                break;
                            }

                        } else if ((endTouchedY - startTouchY) < (endTouchedX - startTouchX)) {
                            // 左右方向のほうが上下方向よりも大きい
                            if (startTouchX < (endTouchedX + adjust)) {
                            }

                        }
                    }
                }
                // Snaps to the nearer end: with a 100 px header, 51 px opens it fully and 50 px
                // closes it.
                if (getVisibleHeaderHeight() > (getSlideFooterMaxHeight() / 2)) {
                    openSlideHeaderView();
                } else {
                    closeSlideHeaderView();
                }

                // Cleared after release; the next ACTION_DOWN sets it again before any move uses
                // it.
                lastPosY = 0;
                break;

            // ACTION_CANCEL
            case MotionEvent.ACTION_CANCEL:
                lastPosY = 0;
                break;
        }
    }

    /**
     * Removing pending close steps first keeps the two loops from running at once and fighting
     * over the height.
     */
    private void openSlideHeaderView() {
        slideHeaderHandler.removeMessages(SLIDE_HEADER_CLOSE);
        slideHeaderHandler.sendMessage(slideHeaderHandler.obtainMessage(SLIDE_HEADER_OPEN, slideHeaderScrollDimen, 0));
    }

    /**
     * Drops pending open steps before the close loop starts.
     */
    private void closeSlideHeaderView() {
        slideHeaderHandler.removeMessages(SLIDE_HEADER_OPEN);
        slideHeaderHandler.sendMessage(slideHeaderHandler.obtainMessage(SLIDE_HEADER_CLOSE, slideHeaderScrollDimen, 0));
    }

    private float startTouchX, startTouchY;
    private float endTouchedX, endTouchedY;

    /**
     * Minimum vertical travel in pixels for a release to count as an open or close swipe.
     */
    private float adjust = 120F;
}
