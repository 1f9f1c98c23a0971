/*
 * Builds the home screen. It shows up to three recommended cars, which it fetches from the trade
 * API with a search condition built from stored recommendation preferences. It also shows up to
 * three recent and three bookmarked search conditions read from the local database, and buttons
 * that switch tabs or open other activities. onCreateView and onResume both reload the total-price
 * settings, call refresh() when recommendation preferences exist, and rebuild both history
 * sections. refresh() sends the request, and its success callback calls setRecommendedCarsView
 * before onRefreshSuccessed, because the first creates the adapter that the second notifies.
 * Logging out goes through the dialog that onCreateDialog builds for id 2.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import jp.co.galdavia.tcv.app.stocklist.SearchCondition;
import jp.co.galdavia.tcv.app.toprecommend.PrefsRecommendedCar;
import jp.co.galdavia.tcv.app.totalprice.TotalPriceCalculaterInfoManager;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.connection.TradeAPIConnectionManager;
import jp.co.galdavia.tcv.connection.api.stock.stocklist.ReqStockListItem;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.SearchHistoryItem;
import jp.co.galdavia.tcv.database.StockListItem;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.SearchConditionsHistoryCommon;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ホームページ
 *
 */
public class TopFragment extends BaseFragment {
    
    private static final int MAXIMUM_STRING_LENGTH = 100;
    
    // お勧め車両一覧格納用
	private ArrayList<StockListItem> RecommendedItemsArray = new ArrayList<StockListItem>();
	
	// 車両検索リクエスト用
	private int pageNumber = 1;
	/**
	 * The request asks for page 1 with 20 items, but onRefreshSuccessed keeps only the first
	 * three, so a response of 20 items still shows three cars.
	 */
	private int pageSize = 20;
	/**
	 * The same sort key goes into the recommendation request and into KEY_SORT_TYPE for the "see
	 * more" stock list, so both lists use one ordering.
	 */
	private String sortKey = "22";
    // 可変的な中身が入るところ
    private SearchCondition searchCondition = new SearchCondition();
    
    // 最新の検索条件格納
    private ArrayList<SearchHistoryItem> lastSearchConditionsArray;
    /**
     * The click listeners on the history buttons read these fields when they are clicked, not when
     * they are set. Each rebuild replaces the list, and later clicks use the newest entries.
     */
    private ArrayList<SearchHistoryItem> lastSearchConditionsBookmarkedArray;
    
    // 総額表示に使う変数
    private TotalPriceCalculaterInfoManager totalPriceSettings;

	// オススメの車一覧を表示するためのアダプタ
	private RecommendationsAdapter adapter;
	
	/**
	 * Holds the request started by the latest refresh() so the next refresh() can cancel it. On
	 * first display, onCreateView and then onResume each call refresh(), so the first request is
	 * cancelled by the second.
	 */
	private ConnectionTask task;

	/**
	 * Kept as a field because onResume relabels it from the current login state each time the
	 * fragment resumes.
	 */
	private Button loginButton;

	/**
	 * Inflates the layout, wires every button, loads total-price settings, starts the
	 * recommendation request when preferences exist, fills both history sections and opens the
	 * settings screen once on first use.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.v("TEST", "onCreateView:" + this.getClass().getName());

        // baseView comes from the base class, and every later view lookup in this class goes
        // through it, so it must be assigned before any helper below runs.
        baseView = inflater.inflate(R.layout.fragment_top, container, false);

        // 「find your car」部分
        ViewGroup findYourCarBase = (ViewGroup) baseView.findViewById(R.id.recommendedItemsLayoutCaseA);
        // Inflating with a non-null root attaches the find-your-car layout inside the
        // recommendedItemsLayoutCaseA container, so its buttons can be found later through
        // baseView.
        inflater.inflate(R.layout.layout_top_find_your_car, findYourCarBase);
        
        TextView settingTV = (TextView)baseView.findViewById(R.id.settingsLink);
        // The settings link opens FindYourCarActivity, the same screen that is opened
        // automatically on first use below.
        settingTV.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						getApplicationContext(),
						FindYourCarActivity.class
						);
				startActivity(intent);
			}
        	
        });

        // Makeで探すタブへ遷移
        Button makesButton = (Button)baseView.findViewById(R.id.makesButton);
        // The Make, Body Type and Price buttons only switch the host activity's tab. They do not
        // start a new activity.
        makesButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onClickMakesButton(v);
            }
        });
        
        // Body Typeで探すタブへ遷移
        Button bodyTypeButton = (Button)baseView.findViewById(R.id.bodyTypeButton);
        bodyTypeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onClickBodyTypeButton(v);
            }
        });
        
        // Priceで探すタブへ遷移
        Button priceButton = (Button)baseView.findViewById(R.id.priceButton);
        priceButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onClickPriceButton(v);
            }
        });

        // Historyを起動
        Button historyButton = (Button)baseView.findViewById(R.id.historyButton);
        // History opens the browsing history screen with no login check, unlike the negotiation
        // and order lists below.
        historyButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onClickHistoryButton(v);
            }
        });

        // Negotiation Listを起動
        Button negotiationListButton = (Button)baseView.findViewById(R.id.negotiationListButton);
        // Negotiation List and Order List open their screens only when logged in. Otherwise they
        // open the login screen.
        negotiationListButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onClickNegotiationListButton(v);
            }
        });
        
        // Order Listを起動
        Button orderListButton = (Button)baseView.findViewById(R.id.orderListButton);
        orderListButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onClickOrderListButton(v);
            }
        });
        
        // Loginを起動
        loginButton = (Button)baseView.findViewById(R.id.loginButton);
        // The same button logs in or logs out. Its label is set in onResume, and its handler
        // checks the login state again.
        loginButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onClickLoginButton(v);
            }
        });

        // Settings must be loaded before refresh(), because the request is built with
        // totalPriceSettings and the adapter checks isSettings() for each cell.
        TotalPriceCalculaterInfoManager infoManager = new TotalPriceCalculaterInfoManager(getApplicationContext());
        /* 総額表示のための設定をゲットしておく */
        infoManager.loadSettings();
        totalPriceSettings = infoManager;

        // おすすめ車の取得が必要かどうかを判定
        if(PrefsRecommendedCar.existPrefs(getContext())){
            // おすすめ車更新処理
            refresh();
        }
        
        // Both history sections are rebuilt from the database, and onResume rebuilds them again.
        setSearchHistoryView();
        setBookmarkedSearchHistoryView();
        
        // Recommended Settings画面が未だ呼出されていなければ、起動する。
        if (!PrefUtils.isRecommendedSettingPageShown(getApplicationContext())) {
            // Only on the first view, the recommended-settings screen opens automatically.
            Intent intent = new Intent(
                    getApplicationContext(),
                    FindYourCarActivity.class
                    );
            startActivity(intent);
            // The shown flag is set right after the activity starts, so later creations of this
            // fragment skip the automatic launch.
            PrefUtils.setRecommendedSettingOageShown(getApplicationContext());
        }

        return baseView;
    }

    /**
     * オススメ車の表示部分の準備を行う
     */
    private void setRecommendedCarsView() {

        // お勧め車両グリッド部分
        GridView gd = (GridView)findViewById(R.id.recommendationsGridView); 

        // The list field is created with the fragment, and the shown code only clears and refills
        // it. This branch therefore runs on each call and replaces the adapter with a new one over
        // the same list.
        if (RecommendedItemsArray != null) {
            // お勧め車両の検索結果をすべて見る
            Button seemoreRecommendedCarsButton = (Button)baseView.findViewById(R.id.seemoreRecommendedCarsButton);
            // "See more" opens the full stock list with the same searchCondition and sortKey that
            // produced the three recommendations.
            seemoreRecommendedCarsButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    startRecommendedStockListActivity();
				}
			});

            // RecommendedItemsArrayを表示するアダプタの準備
            adapter = new RecommendationsAdapter(getContext(), RecommendedItemsArray);

            // お勧め車両一覧グリッドにアダプタをセット
            gd.setAdapter(adapter);
            
            // アイテムタップ時のイベントを登録
            gd.setOnItemClickListener(new GridView.OnItemClickListener() {  

                // The grid's adapter wraps RecommendedItemsArray, so the clicked position maps to
                // the StockListItem at the same index in that list.
                @Override  
                public void onItemClick(AdapterView<?> parent, View view, int position,  
                        long id) {

                    // タップされた車両の情報を取得
                    StockListItem item = (StockListItem)parent.getItemAtPosition(position);

                    onRecommendedItemClick(item);

                }  

            });

        }

    }
    
    /**
     * Opens the stock list for the current recommendation search. searchCondition holds whatever
     * setValuesFromPreferences last copied into it.
     */
    private void startRecommendedStockListActivity(){
        
        Intent intent = new Intent(
                getApplicationContext(),
                StockListActivity.class
                );
        
        // 検索条件格納
        intent.putExtra("KEY_SEARCH_CONDITION", searchCondition);
        // ソート順指定
        intent.putExtra("KEY_SORT_TYPE", sortKey);
        // 画面Title用
        intent.putExtra("KEY_SCREEN_TITLE", "Recommendations");
        
        startActivity(intent);  
        
    }

    /**
     * おすすめ車グリッドのアイテムがタップされたときに呼び出される
     * 
     * @param item タップされたおすすめ車のデータ
     */
    private void onRecommendedItemClick(StockListItem item) {

        // 車両詳細画面を開く
        startStockDetailActivity(item);

    }

    /**
     * 車両詳細画面を開く
     * @param item 車両データ
     */
    private void startStockDetailActivity(StockListItem item) {

        // 画面遷移
        Intent intent = new Intent(
                getApplicationContext(),
                StockDetailActivity.class
                );
        // The title joins year, make and model with spaces, so modelYear 2010, makeName "M" and
        // modelName "X" give "2010 M X". The grid cells use the same format.
        intent.putExtra("KEY_SCREEN_TITLE", item.modelYear + " " + item.makeName + " " + item.modelName);
        // The detail screen receives only the stock id and the title. Everything else about the
        // car is left for that screen to obtain.
        intent.putExtra("KEY_STOCK_ID", item.itemId);
        startActivity(intent);

    }

    /**
     * 設定に応じたおすすめ車を取得
     */
	public void refresh() {

        // Cancels any earlier request, so a slower earlier response cannot replace the list after
        // a newer refresh has started.
        if (task != null) {
            task.cancel(true);
        }
        
        // SearchConditionの準備
        setValuesFromPreferences();
        
        // The request is built from searchCondition just after it was filled from preferences,
        // with page 1, size 20, sort key "22" and the total-price settings.
        ReqStockListItem reqStockListItem = new ReqStockListItem(
                getApplicationContext(),
                searchCondition,
                pageNumber,
                pageSize,
                sortKey,
                totalPriceSettings
                );
        
        // 検索結果一覧取得
        TradeAPIConnectionManager tradeAPIConnectionManager = new TradeAPIConnectionManager(getApplicationContext());
        // The listener toggles the spinner, no-data text and grid around the call. Only a
        // successful response rebuilds the grid and the list.
        task = tradeAPIConnectionManager.callTradeAPI(reqStockListItem, new BaseFragment.BaseConnectionTaskListener() {
            @Override
            public void onPreExecute() {
                // While loading, only the spinner is visible, so the three stale cells and the
                // no-data text are hidden.
                baseView.findViewById(R.id.recommendLoadingProgress).setVisibility(View.VISIBLE);
                baseView.findViewById(R.id.nodataTextView).setVisibility(View.GONE);
                baseView.findViewById(R.id.recommendationsGridView).setVisibility(View.GONE);
            }
            
            @Override
            public void onPostExecute() {
                // After the call, the grid and no-data text are shown again. On success,
                // onRefreshSuccessed then shows either the no-data text or the see-more button,
                // depending on the item count.
                baseView.findViewById(R.id.recommendLoadingProgress).setVisibility(View.GONE);
                baseView.findViewById(R.id.nodataTextView).setVisibility(View.VISIBLE);
                baseView.findViewById(R.id.recommendationsGridView).setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecuteFinishSuccessed(JSONObject result, int status,
                    String message) {
                
                // おすすめ車の詳細取得レスポンス表示処理
                setRecommendedCarsView();
                // This runs after setRecommendedCarsView so that adapter is non-null when
                // onRefreshSuccessed calls notifyDataSetChanged.
                onRefreshSuccessed(result);
            }
        });
        
	}

    /**
     * Copies the stored recommendation preferences into the shared searchCondition field. When
     * nothing is stored, the condition keeps the values from the previous call.
     */
    private void setValuesFromPreferences() {
        
        StockListItem sdt = new StockListItem();
        
        // The StockListItem created on the line above is replaced here by the stored preferences,
        // which may be null.
        sdt = PrefsRecommendedCar.getPreferences(getContext());
        
        if(sdt != null){
            
            // The mapping is one to one except for these renames: bodyStyleId goes to
            // setBodyStyleId1, odometerId to setOdmaterMax and drive to setDriveType. Fields not
            // set here keep earlier values.
            searchCondition.setMakerId(sdt.makeId);
            searchCondition.setModelId(sdt.modelId);
            searchCondition.setBodyStyleId1(sdt.bodyStyleId);
            searchCondition.setTransmissionId(sdt.transmissionId);
            searchCondition.setColorId(sdt.colorId);
            searchCondition.setYearFrom(sdt.yearFrom);
            searchCondition.setYearTo(sdt.yearTo);
            searchCondition.setMonthFrom(sdt.monthFrom);
            searchCondition.setMonthTo(sdt.monthTo);
            searchCondition.setMaxPrice(sdt.maximumPrice);
            searchCondition.setMinPrice(sdt.minnimumPrice);            
            searchCondition.setFuelTypeId(sdt.fuelTypeId);
            searchCondition.setSteeringId(sdt.steeringId);
            searchCondition.setDisplacementLowest(sdt.displacementLowest);
            searchCondition.setDisplacementHighest(sdt.displacementHighest);
            searchCondition.setOdmaterMax(sdt.odometerId);
            searchCondition.setDoor(sdt.door);
            searchCondition.setDriveType(sdt.drive);
        }
    }

    /**
     * Parses the response into at most three cars, refreshes the grid and switches between the
     * no-data text and the see-more button.
     */
    private void onRefreshSuccessed(JSONObject result) {

        try {
            // getJSONArray throws when "items" is missing. The catch below then only prints the
            // trace, and the list, grid and visibility stay as they were.
            JSONArray array = result.getJSONArray("items");
            ArrayList<StockListItem> list = convertToArrayListFromJSON(array);

            if (list != null) {
                // Clearing first makes each successful refresh replace the cars rather than append
                // to them.
                RecommendedItemsArray.clear();
                // お勧め車両の3台表示
                if(list.size() < 3){
                	// With fewer than three results, all of them are kept, so two results give two
                	// cells and zero results give an empty grid.
                	RecommendedItemsArray.addAll(list.subList(0, list.size()));
                }else{
                	// With three or more results, only the first three are kept, so a full page of
                	// 20 still shows three cars.
                	RecommendedItemsArray.addAll(list.subList(0, 3));
                }
                
            } else {
                LogUtils.w("galdavia", "response json data convert failed.");
            }

            // The adapter wraps RecommendedItemsArray itself, so notifying it is enough for the
            // grid to redraw the new contents.
            adapter.notifyDataSetChanged();
            
            TextView nodataTextView = (TextView)baseView.findViewById(R.id.nodataTextView);
            Button seemoreRecommendedCarsButton = (Button)baseView.findViewById(R.id.seemoreRecommendedCarsButton);
            
            // お勧め車両の有無で表示を切り替える
            if(RecommendedItemsArray != null && RecommendedItemsArray.size() > 0){
            	// When there are cars, the no-data text is hidden and "see more" is offered. An
            	// empty result does the reverse.
            	nodataTextView.setVisibility(View.GONE);
            	seemoreRecommendedCarsButton.setVisibility(View.VISIBLE);
            }else{
            	nodataTextView.setVisibility(View.VISIBLE);
            	seemoreRecommendedCarsButton.setVisibility(View.GONE);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * お勧め車両データ取得時のjsonから車両情報一覧を取得
     * @param array jsonデータ
     * @return 車両情報一覧
     */
    private ArrayList<StockListItem> convertToArrayListFromJSON(JSONArray array) {

        // Returns null only for a null array. An empty array gives an empty list.
        if (array == null) {
            return null;
        }

        ArrayList<StockListItem> items = new ArrayList<StockListItem>();

        // One try wraps the whole loop, so a missing required key in any object stops parsing
        // there. The cars parsed before it are still returned: if the third object lacks "price",
        // the first two come back.
        try {
            for (int i = 0; i < array.length() ; i++){
                JSONObject json = array.getJSONObject(i);

                StockListItem item = new StockListItem();

                // The getX calls throw when a key is missing or has the wrong type. The optX calls
                // fall back to an empty string or 0 instead, so imageurlw, totalprice and
                // marketpricetickerstatus are optional.
                item.itemId             = json.getInt("itemid");
                item.imageUrl           = json.getString("imageurl");
                item.imageUrlW          = json.optString("imageurlw");
                item.modelYear          = json.getInt("modelyear");
                item.makeId             = json.getInt("makeid");
                item.makeName           = json.getString("makename");
                item.modelId            = json.getInt("modelid");
                item.modelName          = json.getString("modelname");
                item.price              = json.getString("price");
                item.totalPrice         = json.optString("totalprice");
                // The response key is spelled "odmeter", and the value is kept as a string.
                item.odometer           = json.getString("odmeter");
                item.displacement       = json.getInt("displacement");
                item.modelNo            = json.getString("modelno");

                item.transmissionId     = json.getInt("transmissionid");
                item.transmissionName   = json.getString("transmissionname");

                // Flags arrive as integers, and any positive value counts as true, so 1 gives true
                // and 0 gives false.
                item.isFavorite         = json.getInt("isfavorite") > 0;
                item.isPayTrade         = json.getInt("ispaytrade") > 0;

                // The shop name is read from the plain "name" key.
                item.shopName           = json.getString("name");
                item.usdPrice           = json.getInt("usdprice");
                item.specialPriceStatus = json.optInt("marketpricetickerstatus");

                items.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;

    }

    /**
     * 最後に押された検索条件をセットする
     */
    private void setSearchHistoryView() {
        
        // DBから検索条件を取得。3種類取得。
        lastSearchConditionsArray = new DatabaseOpenHelper(getContext()).getSearchConditionsHistoryList(3);
        
        LinearLayout layout = (LinearLayout)baseView.findViewById(R.id.searchConditionsLayOut);

        // Each slot has a container layout and a button. The rebuild below shows or hides the
        // containers by how many entries the database returned.
        LinearLayout searchCondition1LinearLayout = (LinearLayout)baseView.findViewById(R.id.searchCondition1LinearLayout);
        LinearLayout searchCondition2LinearLayout = (LinearLayout)baseView.findViewById(R.id.searchCondition2LinearLayout);
        LinearLayout searchCondition3LinearLayout = (LinearLayout)baseView.findViewById(R.id.searchCondition3LinearLayout);
        LinearLayout searchConditionNotFoundLinearLayout = (LinearLayout)baseView.findViewById(R.id.searchConditionNotFoundLinearLayout);

        /* 検索条件をすべて見るボタン */
        Button seeMoreHistoryButton = (Button)baseView.findViewById(R.id.seemoreLastSearchConditionsButton);
        // REORDER_TO_FRONT brings an existing history activity to the front instead of stacking a
        // second copy.
        seeMoreHistoryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(
                        getApplicationContext(),
                        SearchConditionsHistoryActivity.class
                        );
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

            }
        });

        String searchDisplayText = "";
        
        // 検索条件一覧が空じゃないなら
        if(lastSearchConditionsArray != null && lastSearchConditionsArray.size() > 0){
            // 検索条件が見つからなかったメッセージは非表示
            searchConditionNotFoundLinearLayout.setVisibility(View.GONE);
            // １個目は常に表示
            Button searchCondition1Button = (Button)baseView.findViewById(R.id.searchCondition1Button);
            // The first slot is shown whenever the list is non-empty, and its text is built from
            // the first history item.
            searchCondition1Button.setVisibility(View.VISIBLE);
            searchCondition1LinearLayout.setVisibility(View.VISIBLE);
            searchDisplayText = SearchConditionsHistoryCommon.makeSearchDisplayText(lastSearchConditionsArray.get(0));
            searchCondition1Button.setText(searchDisplayText);
            
            // 押されたら検索実行（ここで行っているだけで実際は他ボタンも同様）
            searchCondition1Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 検索実行
                    onclickSearchButton(lastSearchConditionsArray.get(0));
                }
            });

            // Slot 2 is hidden first and shown again only when a second entry exists. Shrinking
            // from three entries to one therefore hides slots 2 and 3 from the previous build.
            searchCondition2LinearLayout.setVisibility(View.GONE);
            
            // ２個目以降は設定されている場合のみ表示
            if (lastSearchConditionsArray.size() > 1 && lastSearchConditionsArray.get(1) != null) {
                // The second slot's label and click both use index 1 of the current list.
                Button searchCondition2Button = (Button)baseView.findViewById(R.id.searchCondition2Button);
                searchCondition2Button.setVisibility(View.VISIBLE);
                searchCondition2LinearLayout.setVisibility(View.VISIBLE);
                searchDisplayText = SearchConditionsHistoryCommon.makeSearchDisplayText(lastSearchConditionsArray.get(1));
                searchCondition2Button.setText(searchDisplayText);
                // 押されたら検索実行（ここで行っているだけで実際は他ボタンも同様）
                searchCondition2Button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 検索実行
                        onclickSearchButton(lastSearchConditionsArray.get(1));
                    }
                });
            }

            // Slot 3 follows the same hide-then-show rule and needs at least three non-null
            // entries.
            searchCondition3LinearLayout.setVisibility(View.GONE);
            
            // ３個目以降は設定されている場合のみ表示
            if (lastSearchConditionsArray.size() > 2 && lastSearchConditionsArray.get(2) != null) {
                Button searchCondition3Button = (Button)baseView.findViewById(R.id.searchCondition3Button);
                searchCondition3Button.setVisibility(View.VISIBLE);
                searchCondition3LinearLayout.setVisibility(View.VISIBLE);
                searchDisplayText = SearchConditionsHistoryCommon.makeSearchDisplayText(lastSearchConditionsArray.get(2));
                searchCondition3Button.setText(searchDisplayText);
                // 押されたら検索実行（ここで行っているだけで実際は他ボタンも同様）
                searchCondition3Button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 検索実行
                        onclickSearchButton(lastSearchConditionsArray.get(2));
                    }
                });
            }

        }
        
        // 検索条件が保存されていない場合
        else {

            // With no stored conditions, only the not-found message remains, and all three slots
            // are hidden.
            searchConditionNotFoundLinearLayout.setVisibility(View.VISIBLE);

            searchCondition1LinearLayout.setVisibility(View.GONE);
            searchCondition2LinearLayout.setVisibility(View.GONE);
            searchCondition3LinearLayout.setVisibility(View.GONE);

        }

    }

    /**
     * Mirrors setSearchHistoryView for bookmarked conditions, with its own slots, message and
     * see-more screen.
     */
    private void setBookmarkedSearchHistoryView() {
        
        // DBからブックマークされた検索条件を取得。3種類取得。
        lastSearchConditionsBookmarkedArray = new DatabaseOpenHelper(getContext()).getSearchBookmarkedConditionsHistoryList(3);
        
        LinearLayout searchConditionsBookmarkedLayOut = (LinearLayout)baseView.findViewById(R.id.searchConditionsBookmarkedLayOut);

        LinearLayout searchConditionBookmarked1LinearLayout = (LinearLayout)baseView.findViewById(R.id.searchConditionBookmarked1LinearLayout);
        LinearLayout searchConditionBookmarked2LinearLayout = (LinearLayout)baseView.findViewById(R.id.searchConditionBookmarked2LinearLayout);
        LinearLayout searchConditionBookmarked3LinearLayout = (LinearLayout)baseView.findViewById(R.id.searchConditionBookmarked3LinearLayout);
        LinearLayout searchConditionBookmarkNotFoundLinearLayout = (LinearLayout)baseView.findViewById(R.id.searchConditionBookmarkNotFoundLinearLayout);

        /* ブックマークされた検索条件をすべて見るボタン */
        Button seeMoreHistoryBookmarkedButton = (Button)baseView.findViewById(R.id.seemoreLastSearchConditionsBookmarkedButton);
        seeMoreHistoryBookmarkedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(
                        getApplicationContext(),
                        BookmarkedSearchConditionsHistoryActivity.class
                        );
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

            }
        });

        String searchDisplayText = "";
        
        // 検索条件一覧が空じゃないなら
        if(lastSearchConditionsBookmarkedArray != null && lastSearchConditionsBookmarkedArray.size() > 0){
            // In the non-empty case the whole bookmarked section is made visible. The empty case
            // below leaves that section's visibility unchanged.
            searchConditionsBookmarkedLayOut.setVisibility(View.VISIBLE);
            // 検索条件が見つからなかったメッセージは非表示
            searchConditionBookmarkNotFoundLinearLayout.setVisibility(View.GONE);
            // １個目は常に表示
            searchConditionBookmarked1LinearLayout.setVisibility(View.VISIBLE);
            Button searchConditionBookmarked1Button = (Button)baseView.findViewById(R.id.searchConditionBookmarked1Button);
            searchConditionBookmarked1Button.setVisibility(View.VISIBLE);
            searchDisplayText = SearchConditionsHistoryCommon.makeSearchDisplayText(lastSearchConditionsBookmarkedArray.get(0));
            searchConditionBookmarked1Button.setText(searchDisplayText);
            
            // 押されたら検索実行（ここで行っているだけで実際は他ボタンも同様）
            searchConditionBookmarked1Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 検索実行
                    onclickSearchButton(lastSearchConditionsBookmarkedArray.get(0));
                }
            });

            // As with recent history, slot 2 is hidden before the check, so an old entry cannot
            // stay on screen.
            searchConditionBookmarked2LinearLayout.setVisibility(View.GONE);
            
            // ２個目以降は設定されている場合のみ表示
            if (lastSearchConditionsBookmarkedArray.size() > 1 && lastSearchConditionsBookmarkedArray.get(1) != null) {
                Button searchConditionBookmarked2Button = (Button)baseView.findViewById(R.id.searchConditionBookmarked2Button);
                searchConditionBookmarked2Button.setVisibility(View.VISIBLE);
                searchConditionBookmarked2LinearLayout.setVisibility(View.VISIBLE);
                searchDisplayText = SearchConditionsHistoryCommon.makeSearchDisplayText(lastSearchConditionsBookmarkedArray.get(1));
                searchConditionBookmarked2Button.setText(searchDisplayText);
                // 押されたら検索実行（ここで行っているだけで実際は他ボタンも同様）
                searchConditionBookmarked2Button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 検索実行
                        onclickSearchButton(lastSearchConditionsBookmarkedArray.get(1));
                    }
                });
            }

            // Slot 3 appears only when three non-null bookmarked entries exist.
            searchConditionBookmarked3LinearLayout.setVisibility(View.GONE);
            
            // ３個目以降は設定されている場合のみ表示
            if (lastSearchConditionsBookmarkedArray.size() > 2 && lastSearchConditionsBookmarkedArray.get(2) != null) {
                Button searchConditionBookmarked3Button = (Button)baseView.findViewById(R.id.searchConditionBookmarked3Button);
                searchConditionBookmarked3Button.setVisibility(View.VISIBLE);
                searchConditionBookmarked3LinearLayout.setVisibility(View.VISIBLE);
                searchDisplayText = SearchConditionsHistoryCommon.makeSearchDisplayText(lastSearchConditionsBookmarkedArray.get(2));
                searchConditionBookmarked3Button.setText(searchDisplayText);
                // 押されたら検索実行（ここで行っているだけで実際は他ボタンも同様）
                searchConditionBookmarked3Button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 検索実行
                        onclickSearchButton(lastSearchConditionsBookmarkedArray.get(2));
                    }
                });
            }

        }
        
        // 検索条件が保存されていない場合
        else {

            // With no bookmarks, the not-found message is shown and every slot is hidden.
            searchConditionBookmarkNotFoundLinearLayout.setVisibility(View.VISIBLE);

            searchConditionBookmarked1LinearLayout.setVisibility(View.GONE);
            searchConditionBookmarked2LinearLayout.setVisibility(View.GONE);
            searchConditionBookmarked3LinearLayout.setVisibility(View.GONE);

        }

    }

    /**
     * 検索ボタンが押された時
     * @param searchHistoryItem
     */
    protected void onclickSearchButton(SearchHistoryItem searchHistoryItem) {
        // 車両一覧のアクティビティへ遷移
        startStockListActivity(searchHistoryItem);
    }
    
    /**
     * 車両一覧画面へ遷移
     * @param sHItem
     * 
     */
    protected void startStockListActivity(SearchHistoryItem sHItem){

        Intent intent = new Intent(
                getApplicationContext(),
                StockListActivity.class
                );

        // The history item's stored search is written into the intent extras that the stock list
        // reads.
        SearchConditionsHistoryCommon.SetIntentData(intent, sHItem);

        startActivity(intent);  
        
    }

    @Override
    public void onResume() {
        // Runs after onCreateView on first display, so the initial refresh and history rebuild
        // happen twice, and the second refresh cancels the first.
        super.onResume();
        
        // ログイン・ログアウトボタン切替制御
        if (PrefUtils.isLogin(getApplicationContext())) {
            // ログイン済みの場合、ログアウトボタンを表示
            loginButton.setText("Log out");
        } else {
            // ログアウト済みの場合、ログインボタンを表示
            loginButton.setText("Log in");
        }
        
        // Settings are reloaded on each resume so the next request and the adapter's total-price
        // check use the values current at that time.
        TotalPriceCalculaterInfoManager infoManager = new TotalPriceCalculaterInfoManager(getApplicationContext());
        /* 総額表示のための設定をゲットしておく */
        infoManager.loadSettings();
        totalPriceSettings = infoManager;

        // おすすめ車の取得が必要かどうかを判定
        if(PrefsRecommendedCar.existPrefs(getContext())){
            // おすすめ車更新処理
            refresh();
        }
        
        // Rebuilding here picks up searches run or bookmarked in other screens since the fragment
        // was created.
        setSearchHistoryView();
        setBookmarkedSearchHistoryView();
    }
    
    /**
     * The four helpers below each start one activity through the application context with no
     * extras.
     */
    private void startHistoryActivity() {
        Intent intent = new Intent(
                getApplicationContext(),
                BrowzingHistoryActivity.class
                );
        startActivity(intent);
    }
    
    private void startLoginActivity() {
        Intent intent = new Intent(
                getApplicationContext(),
                LoginActivity.class
                );
        startActivity(intent);
    }
    
    private void startNegotiationListActivity() {
        Intent intent = new Intent(
                getApplicationContext(),
                NegotiationListActivity.class
                );
        startActivity(intent);
    }
    
    private void startOrderListActivity() {
        Intent intent = new Intent(
                getApplicationContext(),
                OrderListActivity.class
                );
        startActivity(intent);
    }
 
    /**
     * Makeで探すが押された場合
     * @param v
     */
    private void onClickMakesButton(View v) {
        
        // The tab is switched only when the host is MainActivity. Under any other host the button
        // does nothing.
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getSupportActionBar().getTabAt(((MainActivity)activity).getTabIndex("MAKE")).select();
        }
        
    }

    /**
     * BodyTypeで探すが押された場合
     * @param v
     */
    protected void onClickBodyTypeButton(View v) {
        
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getSupportActionBar().getTabAt(((MainActivity)activity).getTabIndex("BODY TYPE")).select();
        }
        
    }

    /**
     * Priceで探すが押された場合
     * @param v
     */
    protected void onClickPriceButton(View v) {
        
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getSupportActionBar().getTabAt(((MainActivity)activity).getTabIndex("PRICE")).select();
        }
        
    }
    
    /**
     * Historyが押された場合
     * @param v
     */
    protected void onClickHistoryButton(View v) {
        
        // History needs no login, so it opens the browsing history directly.
        startHistoryActivity();
        
    }
    
    /**
     * Login/Logoutが押された場合
     * @param v
     */
    private void onClickLoginButton(View v) {
        // ログイン状態チェック
        if (PrefUtils.isLogin(getApplicationContext())) {
            // ダイアログ表示
            showDialog(2);
        } else {
            // When logged out, the same button starts the login screen. When logged in,
            // showDialog(2) opens the logout confirmation built by onCreateDialog.
            startLoginActivity();
        }
    }

    /**
     * Order Listが押された場合
     * @param v
     */
    private void onClickOrderListButton(View v) {
        
        // ログイン状態チェック
        if (PrefUtils.isLogin(getApplicationContext())) {
            // Logged-in users see the order list, and everyone else is sent to login first.
            startOrderListActivity();
        } else {
            startLoginActivity();
        }
    }
    
    /**
     * Negotiation Listが押された場合
     * @param v
     */
    private void onClickNegotiationListButton(View v) {
        
        // ログイン状態チェック
        if (PrefUtils.isLogin(getApplicationContext())) {
            // Negotiation uses the same login gate as the order list.
            startNegotiationListActivity();
        } else {
            startLoginActivity();
        }
    }
    
	/**
	 * Builds the dialog for an id. Only 2, the logout confirmation, is handled.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than 2 returns null.
		Dialog dialog = null;

		switch (id) {
		case 2:
		    // ログアウト確認ダイアログの生成
			dialog = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.dialog_title_confirm)
            .setMessage(R.string.dialog_logout)
            .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                // "Yes" turns off push, unregisters from GCM if a registration id exists, marks
                // the user logged out, sends the logout broadcast and restarts MainActivity.
                @Override
				public void onClick(DialogInterface dialog, int which) {
		            // PUSH通知の解除処理
		            PrefUtils.setPush(getApplicationContext(), false);
		            String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
		            // Unregistering is skipped when no registration id is stored.
		            if (!StringUtils.isEmpty(regId)) {
		                GCMRegistrar.unregister(getApplicationContext());
		            }
		            
                    // ログアウト処理
                    PrefUtils.setLogout(getApplicationContext());
                    
                    // ログイン・ログアウトボタンの切替処理
                    Intent intent = new Intent();
                    // Receivers of this action update their login or logout state. This fragment
                    // updates its own button in onResume.
                    intent.setAction("com.tcv.app.action.logout");
                    getActivity().sendBroadcast(intent);
                    
                    // MainActivityを再起動する
                    Intent intent_mainActivity = new Intent(
                            getApplicationContext(),
                            MainActivity.class
                            );
                    // CLEAR_TOP with SINGLE_TOP removes the activities above an existing
                    // MainActivity and hands the intent to that instance rather than creating a
                    // new one.
                    intent_mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent_mainActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent_mainActivity);
                    
				}
			})
            .setNegativeButton(R.string.dialog_btn_no, null)
			.create();
			
			break;
		// "No" uses a null listener, so it just dismisses the dialog.
		default:
			break;
		}

		return dialog;
	}

    /**
     * おすすめ車両情報一覧を表示するためのアダプタ
     */
    private class RecommendationsAdapter extends ArrayAdapter<StockListItem>{

        private Context context;
        /**
         * The same list is given to the superclass. get(position) here and getItemAtPosition in
         * the grid listener therefore read identical items.
         */
        private ArrayList<StockListItem> recommendationsData;    

        public RecommendationsAdapter(Context context ,ArrayList<StockListItem> recommendationsData){
            super(context, R.layout.recommended_itemgrid_layout, recommendationsData);    
            this.context = context;
            this.recommendationsData = recommendationsData;    
        }

        /**
         * Builds one grid cell with the thumbnail, "year make model", the FOB price and the total
         * price.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View recommendationsView = null;

            // A recycled cell is reused, and a new one is inflated only when none is given.
            if(convertView != null) {
                recommendationsView = convertView;
            } else {
                LayoutInflater inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                recommendationsView = inflator.inflate(R.layout.recommended_itemgrid_layout, parent, false);
            }

            StockListItem item = recommendationsData.get(position);

            // サムネイル
            AsyncImageLayout thumbnail = (AsyncImageLayout) recommendationsView.findViewById(R.id.thumbnail);
            // The image loads only when a URL is present. An empty imageurl skips loading.
            if(StringUtils.isNotEmpty(item.imageUrl)) {
                thumbnail.loadImageUrl(item.imageUrl);
            }

            // 車名
            TextView titleText = (TextView) recommendationsView.findViewById(R.id.titleText);
            titleText.setText(item.modelYear + " " + item.makeName + " " + item.modelName);

            // 車の価格
            TextView fobPriceText = (TextView) recommendationsView.findViewById(R.id.fobPriceText);
            // The price is shown as received from the server, after the "FOB " prefix.
            fobPriceText.setText("FOB " + item.price);

            // 合計金額
            TextView totalPriceText = (TextView) recommendationsView.findViewById(R.id.totalPriceText);

            // The total is shown only when the response had a non-empty totalprice and total-price
            // settings exist. Otherwise the cell reads "Total -".
            if(StringUtils.isEmpty(item.totalPrice) || !totalPriceSettings.isSettings()) {
                // 合計金額が無いか総額表示設定が無い場合は、「-」を表示
                totalPriceText.setText("Total -");
            } else {
                totalPriceText.setText("Total " + item.totalPrice);
            }

            return recommendationsView;

        }

    }

}
