/*
 * Shows one stock vehicle. onCreateView reads the stock id from the arguments, picks one of two
 * layouts by A/B test case, wires the buttons and starts the detail request. When the Trade API
 * answers, convertToStockDetailItemFromJSON turns the JSON into a StockDetailItem and fills the
 * shared csitem. setStockDetail then writes the rows, favorite state, review stars, images and
 * contact block into baseView. Total-price settings chosen in TotalPriceCalculaterDialog are kept
 * in totalPriceSettings and sent with each request, so a later request refreshes only the total
 * price text.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.galdavia.tcv.app.abtest.ABTestManager;
import jp.co.galdavia.tcv.app.totalprice.TotalPriceCalculaterDialog;
import jp.co.galdavia.tcv.app.totalprice.TotalPriceCalculaterInfoManager;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.connection.TradeAPIConnectionManager;
import jp.co.galdavia.tcv.connection.api.stock.stockdetail.ReqStockDetailParam;
import jp.co.galdavia.tcv.database.CSInfoItem;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.FavoriteListItem;
import jp.co.galdavia.tcv.database.StockDetailItem;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StockDetailFragment extends BaseFragment {
	
	/**
	 * Request code for AskPriceActivity. onActivityResult matches it to close the host activity
	 * when that screen returns RESULT_OK.
	 */
	private static final int REQUEST_CODE_ASK_PRICE = 1;
	
	/**
	 * Last parsed detail response. It is null until the first load succeeds, and both onResume and
	 * getStockDetailItem depend on that.
	 */
	private StockDetailItem item;
	
	private View baseView;

	private View progress;
	
	private View bodyView;

	private View errorView;
	
	/**
	 * Stock id from the KEY_STOCK_ID argument. It stays 0 when no arguments were given, and it is
	 * reused by the reload, ask price and total price requests.
	 */
	private int itemId;
	
	private Button askPriceButton;
	
	private Button favoriteButton;
	
	private Button modelInfoButton;
	
	/**
	 * Item last written to the screen by setStockDetail. The shop, review, model info and
	 * analytics code read it, so they need a completed load.
	 */
	private StockDetailItem showItem;
	
	private GridView imageGridView;
	
	private View shopReviewSeeMoreButton;
	
	/**
	 * Current total-price settings. setupTotalPriceSelection sets them, and they are passed into
	 * every ReqStockDetailParam so the server computes the total for them.
	 */
	private TotalPriceCalculaterInfoManager totalPriceSettings;
	
	/**
	 * Customer-center data. It is never null, and every convertToStockDetailItemFromJSON call
	 * overwrites its fields, including calls made for total-price refreshes.
	 */
	private CSInfoItem csitem = new CSInfoItem();
	private Button reloadButton;
		
	/**
	 * Shows a plain error alert whose OK button only dismisses it.
	 */
	private void errDialog(String mes){
		new AlertDialog.Builder(getActivity())
		.setTitle("Error")
		.setMessage(mes)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * Builds the view and starts loading. The order matters: setupTotalPriceSelection must store
	 * totalPriceSettings before requestLoadStockDetail runs, because the request reads that field.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				
		Bundle bundle = getArguments();
		if(bundle != null) {
			itemId = bundle.getInt("KEY_STOCK_ID");
		}
		
		ABTestManager abTestManager = new ABTestManager(getApplicationContext());
		ABTestManager.ABTestCase testCase = abTestManager.getTestCaseFobAndTotalPriceTention();
		
		// Case B swaps only the layout file. Every lookup below assumes the same ids exist in
		// either layout.
		if( testCase == ABTestManager.ABTestCase.CASE_B ) {
			baseView = inflater.inflate(R.layout.fragment_stock_detail_case_b, container, false);
		} else {
			baseView = inflater.inflate(R.layout.fragment_stock_detail, container, false);
		}
		
		progress = baseView.findViewById(R.id.loadingProgress);
		bodyView = baseView.findViewById(R.id.bodyView);
		imageGridView = (GridView)baseView.findViewById(R.id.imageGridView);
		errorView = baseView.findViewById(R.id.errorView);
		errorView.setVisibility(View.GONE);
		

		// Offer button position status. It decides which of the three ask-price button variants is
		// used.
		int offerButtonType = GoogleAnalyticsUtils.OfferButtonPosition.getOfferButtonPositionStatus(getApplicationContext());
		Button askPriceButtonTypeScreenBottom = (Button)baseView.findViewById(R.id.askPriceButton);
		Button askPriceButtonTypeScrollTop = (Button)baseView.findViewById(R.id.askPriceButtonTypeScrollTop);
		Button askPriceButtonTypeScrollBottom = (Button)baseView.findViewById(R.id.askPriceButtonTypeScrollBottom);
		
		// Subclasses can return false from showAskPriceButton to hide the button frame and all
		// three variants. askPriceButton is then never assigned and stays null.
		if(showAskPriceButton() == false) {
			baseView.findViewById(R.id.sendButtonFrame).setVisibility(View.GONE);
			askPriceButtonTypeScreenBottom.setVisibility(View.GONE);
			askPriceButtonTypeScrollTop.setVisibility(View.GONE);
			askPriceButtonTypeScrollBottom.setVisibility(View.GONE);
			
		} else {
			// Both branches pick the screen-bottom button and hide the two scroll variants, so any
			// status value gives the same layout.
			switch( offerButtonType ) {
			case 1:
				askPriceButton = askPriceButtonTypeScreenBottom;
				baseView.findViewById(R.id.sendButtonFrame).setVisibility(View.VISIBLE);
				askPriceButtonTypeScreenBottom.setVisibility(View.VISIBLE);
				askPriceButtonTypeScrollTop.setVisibility(View.GONE);
				askPriceButtonTypeScrollBottom.setVisibility(View.GONE);
				break;
			default:
				askPriceButton = askPriceButtonTypeScreenBottom;
				baseView.findViewById(R.id.sendButtonFrame).setVisibility(View.VISIBLE);
				askPriceButtonTypeScreenBottom.setVisibility(View.VISIBLE);
				askPriceButtonTypeScrollTop.setVisibility(View.GONE);
				askPriceButtonTypeScrollBottom.setVisibility(View.GONE);
				break;
			}
			
			askPriceButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickAskPriceButton(v);
				}
			});
		}
		
		favoriteButton = (Button)baseView.findViewById(R.id.favoriteButton);
		// Placeholder listener. setStockDetail replaces it once the data the favorite toggle needs
		// has loaded.
		favoriteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		if(showfavoriteButton() == false) {
			favoriteButton.setVisibility(View.GONE);
		}
		
		modelInfoButton = (Button)baseView.findViewById(R.id.modelInfoButton);
		modelInfoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickModelInfoButton(v);
			}
		});
		if(showModelInfoButton() == false) {
			modelInfoButton.setVisibility(View.GONE);
		}
		
		reloadButton = (Button)baseView.findViewById(R.id.reloadButton);
		reloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the error state and repeats the full detail request for the same itemId.
				bodyView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				requestLoadStockDetail(itemId);
			}
		});
		
		Button shopInfoButton = (Button)baseView.findViewById(R.id.shopInfoButton);
		shopInfoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickShopInfoButton(v);
			}
		});
		if(showShoplInfoButton() == false) {
			shopInfoButton.setVisibility(View.GONE);
		}
		
		Button localAreaInfoButton = (Button)baseView.findViewById(R.id.localAreaInfoButton);
		localAreaInfoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickLocalAreaInfoButton(v);
			}
		});
		
		
		Button backToTopButton = (Button)baseView.findViewById(R.id.backToTopButton);
		backToTopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickBackToTopButton(v);
			}
		});
		
		shopReviewSeeMoreButton = baseView.findViewById(R.id.reviewSeeMoreButton);
		shopReviewSeeMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickShopReviewSeeMoreButton(v);
			}
		});
		
		View totalPriceCalcButton = baseView.findViewById(R.id.totalPriceButton);
		totalPriceCalcButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickTotalPriceButton(view);
			}
		});
		
		// Loads the saved total-price settings so the first request already asks for a total that
		// matches them.
		TotalPriceCalculaterInfoManager infoManager = new TotalPriceCalculaterInfoManager(getApplicationContext());
		infoManager.loadSettings();
		setupTotalPriceSelection(infoManager);
		
		
	 	// リクエスト実行.
		requestLoadStockDetail(itemId);
		return baseView;
	}

	/**
	 * 合計金額計算ボタンクリックイベント
	 */
	private void onClickTotalPriceButton(View view) {
		// On OK, the dialog's manager becomes the new totalPriceSettings and only the total price
		// is requested again; the rest of the screen is left as it is.
		TotalPriceCalculaterDialog dialog = new TotalPriceCalculaterDialog(getActivity());
		dialog.setTotalPriceCalculaterDialogListener(new TotalPriceCalculaterDialog.TotalPriceCalculaterDialogListener() {
			
			@Override
			public void onClickOkButton(TotalPriceCalculaterInfoManager item) {
				getActivity();
				CheckBox checkBox = (CheckBox)baseView.findViewById(R.id.totalPriceCheckBox);
				// Country and port ids both "0" mean nothing was picked, so the box is cleared.
				// setupTotalPriceSelection then sets the box again from isSettings(), and that
				// later value is the one that stays.
				if( item.selectCountryId.equals(Integer.toString(0)) && item.selectPortId.equals(Integer.toString(0)) ) {
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(true);
				}
				setupTotalPriceSelection(item);
				
				//合計金額の取得
				requestLoadTotalPrice(itemId);
			}
			
			@Override
			public void onClickCancelButton() {
			}
		});
		dialog.show();
	}
	
	/**
	 * 合計金額選択状態の反映
	 * @param item
	 */
	private void setupTotalPriceSelection(TotalPriceCalculaterInfoManager item) {
		TextView totalPriceConditionText = (TextView)baseView.findViewById(R.id.totalPriceConditionText);
		String text = item.getConditionText();
		totalPriceConditionText.setText(text);
		
		CheckBox totalPriceSettingsCheckBox = (CheckBox)baseView.findViewById(R.id.totalPriceCheckBox);
		totalPriceSettingsCheckBox.setChecked(item.isSettings());
		// Storing the manager here makes it the settings for the next request and for
		// setTotalPrice.
		totalPriceSettings = item;
	}
	
	/**
	 * サーバから合計金額取得時のローディングアイコン表示/非表示
	 * @param isLoading
	 */
	private void setTotalPriceLoading(boolean isLoading) {
		// INVISIBLE rather than GONE keeps the text's space, so the row does not shift while the
		// spinner shows.
		if( isLoading ) {
			baseView.findViewById(R.id.totalPriceText).setVisibility(View.INVISIBLE);
			baseView.findViewById(R.id.totalPriceTextProgress).setVisibility(View.VISIBLE);
		} else {
			baseView.findViewById(R.id.totalPriceText).setVisibility(View.VISIBLE);
			baseView.findViewById(R.id.totalPriceTextProgress).setVisibility(View.INVISIBLE);
			
		}
	}
	
	/**
	 * ショップ情報ボタンを表示するか否か
	 * @return
	 */
	protected boolean showShoplInfoButton() {
		// Hook for subclasses. In this class each of the four show hooks returns true.
		return true;
	}
	
	/**
	 * 型式情報ボタンを表示するか否か
	 * @return
	 */
	protected boolean showModelInfoButton() {
		return true;
	}
	
	/**
	 * お気に入りボタンを表示するか否か
	 * @return
	 */
	protected boolean showfavoriteButton() {
		return true;
	}

	/**
	 * 問い合わせボタンを表示するか否か
	 * @return
	 */
	protected boolean showAskPriceButton() {
		return true;
	}
	
	/**
	 * 上に戻るボタンクリック
	 * @param v
	 */
	protected void onClickBackToTopButton(View v) {
		ScrollView scrollView = (ScrollView)baseView.findViewById(R.id.scrollView);
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * 地域情報ボタンクリック
	 * @param v
	 */
	protected void onClickLocalAreaInfoButton(View v) {
		// Opens the regional page with ACTION_VIEW, so an outside app such as a browser handles
		// it.
		String url = SystemState.URL_BASE + "/smart/region/all/";
		Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
		startActivity(intent);
	}


	
	/**
	 * A logged-out user is sent to LoginActivity with no result callback, so they must tap again
	 * after logging in.
	 */
	private void onClickAskPriceButton(View v) {
		// ログインチェック.
		if(PrefUtils.isLogin(getApplicationContext())) {
	    	Intent intent = new Intent(getApplicationContext(),
	    			AskPriceActivity.class);
			// The ticker status is sent only once the detail has loaded. Before that,
			// AskPriceActivity gets no such extra.
			if(item != null) {
				intent.putExtra("KEY_MARKET_PRICE_TICKER_STATUS", item.marketPriceTickerStatus);
			}
	    	intent.putExtra("KEY_STOCK_ID", itemId);
	    	// Started for a result so onActivityResult can close this screen after a successful
	    	// inquiry.
	    	startActivityForResult(intent, REQUEST_CODE_ASK_PRICE);
		} else {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
		}
	}
	
	private void onClickModelInfoButton(View v) {
		// Does nothing before the load or when the response had no catalog URL. setStockDetail
		// also hides the button in that case.
		if(showItem != null) {
			if(StringUtils.isNotEmpty(showItem.catalogUrl)) {
				startBrowzer(showItem.catalogUrl);
			}
		}
	}

	private void onClickShopInfoButton(View v) {
		startShopDetailActivity();
	}

	private void onClickShopReviewSeeMoreButton(View v) {
		startShopReviewActivity();
	}

	/**
	 * Maps the detail JSON to a StockDetailItem. The opt getters never throw on a missing key:
	 * absent ints and longs become 0, strings become empty, and userreviewavg becomes NaN. Flags
	 * such as isfavorite, ispaytrade and iscscountry count as true only when they equal exactly 1.
	 */
	private StockDetailItem convertToStockDetailItemFromJSON(JSONObject result) {
		StockDetailItem item = new StockDetailItem();
		
		item.itemId = result.optInt("itemid");
		item.price  = result.optString("price");
		item.registrationYear = result.optInt("registrationyear");				//登録年
		item.registrationMonth = result.optInt("registrationmonth");			//登録月
		item.manufactureYear = result.optInt("manufactureyear");				//製造年
		item.manufactureMonth = result.optInt("manufacturemonth");				//製造月
		item.odmeter = result.optInt("odmeter");								//走行距離
		item.odmeterOption = result.optString("odmeteroption");					//走行距離オプション
		item.displacement = result.optInt("displacement");						//排気量
		item.steeringId   = result.optInt("steeringid");						//ハンドルID
		item.steeringName = result.optString("steeringname");					//ハンドル名
		item.transmissionId = result.optInt("transmissionid");					//変速機ID
		item.transmissionName = result.optString("transmissionname");			//変速機名
		item.fuelId = result.optInt("fuelid");									//燃料ID
		item.fuelName = result.optString("fuelname");							//燃料名
		item.makeId = result.optInt("makeid");									//メーカーID
		item.makeName = result.optString("makename");							//メーカー名
		item.modelId  = result.optInt("modelid");								//型式ID
		item.modelName = result.optString("modelname");							//型式名
		item.chassisNo =  result.optString("chassisno");						//車体番号
		item.bodyStyle1Id = result.optInt("bodystyle1id");						//ボディーカテゴリ1ID
		item.bodyStyle1Name =  result.optString("bodystyle1name");				//ボディーカテゴリ1名
		item.bodyStyle2Id = result.optInt("bodystyle2id");						//ボディーカテゴリ2ID
		item.bodyStyle2Name =  result.optString("bodystyle2name");				//ボディーカテゴリ2名
		item.door = result.optInt("door");										//ドア数
		item.passengers = result.optString("passengers");						//乗車人数
		item.vehicleLength = result.optInt("vehiclelength");					//車体全長
		item.vehicleWidth = result.optInt("vehiclewidth");						//車体全幅
		item.vehicleHeight = result.optInt("vehicleheight");					//車体全高
		item.vehicleOption = result.optString("vehicleoption");					//車体オプション装備
		item.name = result.optString("name");									//名前
		item.country = result.optString("country");								//国名
		item.address = result.optString("address");								//アドレス
		item.contactPerson = result.optString("contactperson");					//連絡先
		item.operatingHours = result.optString("operatinghours");				//営業時間
		item.laungage = result.optString("language");							//言語
		item.totalSales = result.optString("totalsales");						//年間販売台数
		item.userreviewAvg = result.optDouble("userreviewavg");					//レビュー平均
		item.userreviewCount = result.optInt("userreviewcount");				//レビュー数
		item.isFavorite = (result.optInt("isfavorite") == 1);					//お気に入り
		item.catalogUrl = result.optString("catalogurl");
		item.trimName = result.optString("trimname");
		item.modelNo = result.optString("modelno");
		item.shopId = result.optLong("shopid");
		
		item.isPayTrade = (result.optInt("ispaytrade") == 1);					//ペイトレードを含むか？（ 0-まだカートに入れていない, 1- すでにカートに入れている ）
		item.usdPrice = result.optInt("usdprice");								//ドル価格
		item.totalPrice = result.optString("totalprice");						//合計金額
		item.detailUrl = result.optString("detailurl");							//詳細画面PC
		item.marketPriceTickerStatus = result.optInt("marketpricetickerstatus");//相場表示
		
		
		// Side effect: the customer-center fields go into the shared csitem rather than into the
		// returned item.
		csitem.isCSCountry = (result.optInt("iscscountry") == 1);
		csitem.TelphoneNumber = result.optString("csphonecontact");	
		csitem.WorkingHours = result.optString("cscsofficehours");
		csitem.CountryName = result.optString("cscountryname");
		csitem.FlagUrl = result.optString("cscountryflagurl");
		csitem.CSDetailUrl = result.optString("csdetailpageurl");
		
		// A missing images array leaves the list empty. A non-object entry makes optJSONObject
		// return null, so the next call throws; the callers' catch blocks turn that into the error
		// view.
		JSONArray array = result.optJSONArray("images");
		
		ArrayList<String> imageUrls = new ArrayList<String>();
		
		for(int i = 0; array != null && i < array.length(); i++) {
			JSONObject imageJSON = array.optJSONObject(i);
			String imageUrl = imageJSON.optString("imageurl");
			imageUrls.add(imageUrl);
		}
		
		item.images = imageUrls;

		return item;
	}
	
	/**
	 * Writes a parsed item into the views. The isAdded check stops the work when the response
	 * arrives after the fragment was detached, since getString and getResources would then fail.
	 */
	private void setStockDetail(final StockDetailItem item) {
		if(isAdded() == false) {
			return;
		}
		
		// Set first so the click handlers and analytics below see the new item.
		showItem = item;
		
		setPrice(item.price);
		setTotalPrice(item.totalPrice);		//合計金額を計算して表示
		
		NumberFormat nfNum = NumberFormat.getNumberInstance();
		
		setGroupItemText(R.id.vehicleInformationGroupItem, "Vehicle Information");
		// Unset parts print as "-". For example, year 2015 with month 0 gives "2015/-".
		setChildItemText(R.id.registration, "Registration Year / Month", (item.registrationYear > 0 ? item.registrationYear : "-") + "" +
					"/" + (item.registrationMonth > 0 ? item.registrationMonth : "-"));
		
		// A zero manufacture year hides the row entirely. A negative year still shows the row,
		// with "-" in place of the year.
		if(item.manufactureYear != 0){			
			setChildItemText(R.id.manufacture, "Manufacture Year / Month", (item.manufactureYear > 0 ? item.manufactureYear : "-") + "" +
					"/" + (item.manufactureMonth > 0 ? item.manufactureMonth : "-"));
		} else{
			View view = baseView.findViewById(R.id.manufacture);
			view.setVisibility(View.GONE);
		}
		
		// Example in an English locale: odmeter 45000 with option "Actual" gives "45,000 km" with
		// "Actual" on a second line. A value of 0 or less keeps "- km" and drops the option.
		String odmeterText = "- km";
		
		if(item.odmeter > 0) {
			odmeterText = (nfNum.format(item.odmeter) + " km");
			if(StringUtils.isNotEmpty(item.odmeterOption)) {
				odmeterText += "\n" + item.odmeterOption;
			}
		}
		
		setChildItemText(R.id.odmeter, "Mileage", odmeterText);
		setChildItemText(R.id.displacement, "Displacement", (item.displacement > 0 ? nfNum.format(item.displacement) : "-") + " cc");
		setChildItemText(R.id.steering, "Steering", (StringUtils.isNotEmpty(item.steeringName) ? item.steeringName : "-"));					//ステアリングパワー
		setChildItemText(R.id.transmission, "Transmission", (StringUtils.isNotEmpty(item.transmissionName) ? item.transmissionName : "-"));		//変速機
		setChildItemText(R.id.fuel, "Fuel", (StringUtils.isNotEmpty(item.fuelName) ? item.fuelName : "-"));											//燃料
		setChildItemText(R.id.modelCode, "Model code", (StringUtils.isNotEmpty(item.modelNo) ? item.modelNo : "-"));
		
		setGroupItemText(R.id.specificInformationItem, "Specific Information");
		setChildItemText(R.id.chassisNo, "VIN/Serial No.", (StringUtils.isNotEmpty(item.chassisNo) ? item.chassisNo : "-"));						//車台番号
		setChildItemText(R.id.bodyStyle1, "Body Style1", (StringUtils.isNotEmpty(item.bodyStyle1Name) ? item.bodyStyle1Name : "-"));						//ボディータイプ
		setChildItemText(R.id.bodyStyle2, "Body Style2", (StringUtils.isNotEmpty(item.bodyStyle2Name) ? item.bodyStyle2Name : "-"));						//ボディータイプ
		setChildItemText(R.id.door, "Door", (item.door > 0 ? Integer.toString(item.door) : "-"));																		//ドア数
		setChildItemText(R.id.passengers, "Number of Passengers", (StringUtils.isNotEmpty(item.passengers) ? item.passengers : "-"));	//乗車定員
		
		// Dimensions appear only when all three values are positive. Each is divided by 10 and
		// rounded to whole centimetres before the volume is taken, so the volume matches the shown
		// figures. Example: 4405, 1695 and 1525 become 441, 170 and 153 cm, and 441 × 170 × 153 /
		// 1,000,000 = 11.47041, shown as "441cm×170cm×153cm=11.47㎥".
		if(item.vehicleWidth > 0 && item.vehicleHeight > 0 && item.vehicleLength > 0){
			
			NumberFormat format = NumberFormat.getInstance();
			
			double length_cm = (double)item.vehicleLength / 10.0;		//cm
			double width_cm  = (double)item.vehicleWidth / 10.0;
			double height_cm = (double)item.vehicleHeight / 10;
						
			long length_cm_i = Math.round(length_cm);
			long width_cm_i  = Math.round(width_cm);
			long height_cm_i = Math.round(height_cm);
			
			// The inputs are already whole numbers, so zero fraction digits only formats them,
			// adding the locale's grouping separators.
			format.setRoundingMode(RoundingMode.UP);
			format.setMaximumFractionDigits(0);

			String length_cmStr = format.format(length_cm_i);
			String width_cmStr  = format.format(width_cm_i);
			String height_cmStr = format.format(height_cm_i);			
			
			// m3
			double capacity = (double)length_cm_i * (double)width_cm_i * (double)height_cm_i / 100.0 / 100.0 / 100.0;
			
			// The same formatter is reset to two decimals, rounding half up, for the volume.
			format.setRoundingMode(RoundingMode.HALF_UP);
			format.setMaximumFractionDigits(2);

			
			 //車体サイズ全長x全幅x全高=容量
			 
			String capacityStr  = format.format(capacity);
			
			setChildItemText(R.id.dimmention, "Dimension", "" + length_cmStr + "cm" + "×" + width_cmStr + "cm" + "×" +  height_cmStr + "cm" + "=" + capacityStr + "㎥");				//寸法（全長-全幅-全高、容積）	
		} else {			
			setChildItemText(R.id.dimmention, "Dimension", "-");
		}
		setChildItemText(R.id.options, "Options", (StringUtils.isNotEmpty(item.vehicleOption) ? item.vehicleOption : "-"));
		
		setGroupItemText(R.id.sellerInformationItem, "Seller's Information");
		setChildItemText(R.id.sellerName, "Name", (StringUtils.isNotEmpty(item.name) ? item.name : "-"));				//名前			
		setChildItemText(R.id.country, "Country", (StringUtils.isNotEmpty(item.country) ? item.country : "-"));	//国名					
		setChildItemText(R.id.address, "Address", (StringUtils.isNotEmpty(item.address) ? item.address : "-"));
		setChildItemText(R.id.countactPerson, "Contact Person", (StringUtils.isNotEmpty(item.contactPerson) ? item.contactPerson : "-"));	//連絡先
		setChildItemText(R.id.operatingHours, "Operating Hours", (StringUtils.isNotEmpty(item.operatingHours) ? item.operatingHours : "-"));	//営業時間
		setChildItemText(R.id.laungage, "Language", (StringUtils.isNotEmpty(item.laungage) ? item.laungage : "-"));				                			//言語
		setChildItemText(R.id.totalSales, "Total Annual Sales Volume", (StringUtils.isNotEmpty(item.totalSales) ? item.totalSales : "-"));							//年間販売台数
		
		setGroupItemText(R.id.localAreaInformationItem, "Regional information");
		
		
		// Snapshot used by the favorite toggle. When logged out, it is also written back to the
		// local database so a stored favorite carries current data. The first image, or an empty
		// string, serves as its thumbnail.
		final FavoriteListItem favorite = new FavoriteListItem();
		
		favorite.itemId = item.itemId;
		favorite.makerName = item.makeName;
		favorite.modelName = item.modelName;
		favorite.modelYear = item.registrationYear;
		favorite.price = item.price;
		favorite.isPaytrade = item.isPayTrade ? 1 : 0;
		
		if(item.images != null && item.images.size() > 0) {
			favorite.imageUrl = item.images.get(0);
		} else {
			favorite.imageUrl = "";
		}
		
		favorite.shopName = item.name;
		favorite.usdPrice = item.usdPrice;
		favorite.totalPrice = item.totalPrice;
		
		favoriteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// While a logged-in add or delete request is running, further taps are ignored so
				// requests do not overlap.
				if( PrefUtils.isLogin(getContext()) && isWaiting ) {
					return;
				}
				// The button label itself holds the favorite state: the add label means the item
				// is not yet a favorite. The label flips right away, without waiting for the
				// server's reply.
				if( favoriteButton.getText().toString().equals(getString(R.string.add_favorite)) ) {
					addFavorite(favorite);
					favoriteButton.setText(R.string.delete_favorite);
					GoogleAnalyticsUtils.pushEventGA360(getContext(), "お気に入りボタンタップ回数", "お気に入り", "お気に入り追加");
				} else {
					deleteFavorite(favorite);
					favoriteButton.setText(R.string.add_favorite);
				}
			}
		});
		
		// When logged in, the server's isfavorite flag sets the label. When logged out, the local
		// database decides, and its row is refreshed from the new data.
		if(PrefUtils.isLogin(getApplicationContext())) {
			if(item.isFavorite) {
				favoriteButton.setText(R.string.delete_favorite);
			} else {
				favoriteButton.setText(R.string.add_favorite);
			}
		}else{
			DatabaseOpenHelper helper =  new DatabaseOpenHelper(getContext());
			if(helper.existFavorite(item.itemId)){
				helper.updateFavorite(favorite);
				favoriteButton.setText(R.string.delete_favorite);
			}else{
				favoriteButton.setText(R.string.add_favorite);
			}
		}
		
		// Shown only when the response has a catalog URL and the subclass allows the button.
		if(StringUtils.isNotEmpty(showItem.catalogUrl) && showModelInfoButton()) {
			modelInfoButton.setVisibility(View.VISIBLE);
		} else {
			modelInfoButton.setVisibility(View.GONE);
		}

		setUserReview(item.userreviewAvg, item.userreviewCount);
		
		ImagePagerAdapter adapter = new ImagePagerAdapter(item.images);
		adapter.setListener(new ClickPagerImgListerner() {
			@Override
			public void tap(ArrayList<String> images, int position) {
				Intent intent = new Intent(getApplicationContext(), ImageViewPagerActivity.class);
				intent.putExtra("KEY_IMAGES", images);
				intent.putExtra("KEY_IMAGES_POSITION", position);
				startActivity(intent);
			}
		});
		
		// With two or more images, the grid gets one column per image and a width of one cell per
		// image, so all thumbnails sit in one row. For example, 4 images give 4 columns and 4 cell
		// widths. A tap opens the pager at that index.
		if(item.images.size() > 1) {
			//画像が２枚以上ある場合
			//グリッドで表示する
			ViewGroup.LayoutParams params = imageGridView.getLayoutParams();
			params.width = getResources().getDimensionPixelSize(R.dimen.stock_detail_image_grid_cell_width) * item.images.size();
			
			imageGridView.setNumColumns(item.images.size());
			
			ImageGridAdapter gridAdapter = new ImageGridAdapter(getApplicationContext(), 0, item.images);
			imageGridView.setAdapter(gridAdapter);
			imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
						long id) {
					Intent intent = new Intent(getApplicationContext(), ImageViewPagerActivity.class);
					intent.putExtra("KEY_IMAGES", item.images);
					intent.putExtra("KEY_IMAGES_POSITION", position);
					startActivity(intent);
				}
			});
		
		} else if(item.images.size() > 0) {
			// Exactly one image swaps the grid frame for a single thumbnail that opens the pager
			// at index 0. With no images neither branch runs, and the layout's default frames
			// stay.
			baseView.findViewById(R.id.multiImageViewFrame).setVisibility(View.GONE);
			baseView.findViewById(R.id.imageSingleViewFrame).setVisibility(View.VISIBLE);
			AsyncImageLayout thumbnail = (AsyncImageLayout)baseView.findViewById(R.id.singleThumbnail);
			thumbnail.loadImageUrl(item.images.get(0));
			thumbnail.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getApplicationContext(), ImageViewPagerActivity.class);
					intent.putExtra("KEY_IMAGES", item.images);
					intent.putExtra("KEY_IMAGES_POSITION", 0);
					startActivity(intent);
				}
			});
		}

		/* CS用情報設定 */
		if(csitem != null && csitem.isCSCountry) {
			// Shown only when the last parsed response flagged a customer-center country. csitem
			// was just filled by that parse.
			final LinearLayout csContactInfoLayout = (LinearLayout)baseView.findViewById(R.id.csContactInfoLayout);
			csContactInfoLayout.setVisibility(View.VISIBLE);
			
			TextView csCustomerCenterTextView = (TextView)baseView.findViewById(R.id.csCustomerCenterTextView);
			TextView csTelContact    = (TextView)baseView.findViewById(R.id.csTelContactTextView);	
			AsyncImageLayout countryflagAsyncImageLayout  = (AsyncImageLayout)baseView.findViewById(R.id.countryflagAsyncImageLayout);
			TextView csWorkingHoursTextView  = (TextView)baseView.findViewById(R.id.csWorkingHoursTextView);
			TextView show_cs_detail = (TextView)baseView.findViewById(R.id.show_cs_detail);
			csCustomerCenterTextView.setText("TCV \nCustomer Center in " + csitem.CountryName);
			// csTelContact (電話番号確認ボタン）
			csTelContact.setPaintFlags(csTelContact.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			csTelContact.setText("Tel : " + csitem.TelphoneNumber);
			
			if( StringUtils.isNotEmpty(csitem.FlagUrl)) {
				countryflagAsyncImageLayout.loadImageUrl(csitem.FlagUrl);
			}
			csWorkingHoursTextView.setText(csitem.WorkingHours);
				
			show_cs_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickShowCSDetail(csitem);
					
				}
				
			});
			
			// Tapping the number opens the dialer and logs the tapped number to analytics.
			csTelContact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					onClickPhoneContact(csitem);
					GoogleAnalyticsUtils.pushEventGA360(getActivity(), "電話番号タップ", "電話", csitem.TelphoneNumber);
				}
			});
			
		}
		
		setSpecialPriceIcon(item);
		
		// 閲覧履歴を保存
		DatabaseOpenHelper db = new DatabaseOpenHelper(getApplicationContext());
		
		// Each successful display records a browsing-history entry built from the item.
		db.saveBrowzingHistory(item.createStockListItem());

		// Screen-view event with custom values keyed by integer index. On the first resume item is
		// still null, so the first event is sent here and onResume sends the same map on later
		// resumes.
		GoogleAnalyticsUtils.pushGA360(getActivity(), "CS-06 在庫詳細画面", new HashMap<Integer, String>(){{
			put(6, "車両詳細");
			put(7, showItem.makeName);
			put(8, showItem.modelName);
			put(9, showItem.bodyStyle1Name);
			put(10, String.valueOf(showItem.registrationYear));
			put(11, showItem.modelNo);
			put(12, showItem.steeringName);
			put(14, showItem.transmissionName);
			put(15, showItem.fuelName);
			put(16, String.valueOf(showItem.displacement));
			put(20, String.valueOf(showItem.door));
			put(21, String.valueOf(showItem.odmeter));
			put(22, String.valueOf(showItem.itemId));
			put(23, String.valueOf(showItem.shopId));
			put(30, String.valueOf(showItem.manufactureYear));
		}});
	}

	/**
	 * ACTION_DIAL fills the number into the dialer without placing a call. Because it starts from
	 * the application context rather than an activity, FLAG_ACTIVITY_NEW_TASK is required.
	 */
	private void onClickPhoneContact(CSInfoItem csitem) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		callIntent.setData(Uri.parse("tel:" + csitem.TelphoneNumber));
        getApplicationContext().startActivity(callIntent);
	}

	/**
	 * Opens the customer-center detail URL from the response in an outside viewer.
	 */
	private void onClickShowCSDetail(CSInfoItem csitem) {
		Uri uri = Uri.parse(csitem.CSDetailUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	/**
	 * 価格の下に市場価格と同一or以下で売り出されている車にアイコンをつける。
	 * @param item
	 */
	private void setSpecialPriceIcon(StockDetailItem item) {
		TextView specialPriceIcon = (TextView)baseView.findViewById(R.id.specialPriceIcon);
		// Only ticker status 1 or 2 shows the icon. Any other value, or a null item, hides it.
		if( item != null ) {
			if( item.marketPriceTickerStatus == 1 || item.marketPriceTickerStatus == 2 ) {
				specialPriceIcon.setVisibility(View.VISIBLE);	
			} else {
				specialPriceIcon.setVisibility(View.GONE);	
			}
		} else {
			specialPriceIcon.setVisibility(View.GONE);							
		}
		
	}
	/**
	 * True between onPreExecute and onPostExecute of a favorite request. The favorite button reads
	 * it to ignore taps in the meantime.
	 */
	private boolean isWaiting;
	/**
	 * When logged in, posts an add request unless one is already running; the reply body is not
	 * read. When logged out, the item is saved to the local favorites table.
	 */
	private void addFavorite(FavoriteListItem item) {
		if(PrefUtils.isLogin(getContext())){
			if (!isWaiting) {
				List<NameValuePair> param = WebAPIUtils.getFavoriteAdd(getContext(), Integer.toString(item.itemId));
				ConnectionTask task = new ConnectionTask(getContext(), param,
						new BaseFragment.BaseConnectionTaskListener() {
					@Override
					public void onPreExecute() {
						isWaiting = true;
					}
					@Override
					public void onPostExecute() {
						isWaiting = false;
					}
					@Override
					protected void onPostExecuteFinishSuccessed(
							JSONObject result, int resultCode,
							String resultMessage) {
					}

				});
	
				task.execute(SystemState.URL_MAIN
						+ "get.aspx");
			}
			
		}else{
			DatabaseOpenHelper helper =  new DatabaseOpenHelper(getContext());
			helper.saveFavoriteList(item);
		}
	}
	
	/**
	 * Mirror of addFavorite: a server delete when logged in, or removal by item id from the local
	 * table otherwise.
	 */
	private void deleteFavorite(FavoriteListItem item) {
		if(PrefUtils.isLogin(getContext())){
			if (!isWaiting) {
				List<NameValuePair> param = WebAPIUtils.getFavoriteDelete(getContext(), item.itemId);
				ConnectionTask task = new ConnectionTask(getContext(), param,
						new BaseFragment.BaseConnectionTaskListener() {
					
					@Override
					public void onPreExecute() {
						isWaiting = true;
					}
					@Override
					public void onPostExecute() {
						isWaiting = false;
					}
									
					@Override
					protected void onPostExecuteFinishSuccessed(
							JSONObject result, int resultCode,
							String resultMessage) {
					}
				});
	
				task.execute(SystemState.URL_MAIN
						+ "get.aspx");
			}
			
		}else{
			DatabaseOpenHelper helper =  new DatabaseOpenHelper(getContext());
			helper.deleteFavoriteList(item.itemId);
		}
	}
	
	/**
	 * Any exception from parsing or from filling the views lands in the catch. It hides the body
	 * and shows the reload view and an alert.
	 */
	private void onRequestLoadStockDetailSuccessed(JSONObject result) {
		 try {
			// JSONオブジェクトを取得
			item = convertToStockDetailItemFromJSON(result);
			
			if(item != null) {
				setStockDetail(item);
			}
			
		 } catch (Exception e) {
			// 失敗時の処理
			bodyView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);			
			errDialog("Loading error occurred. Please try again.");
			return;
		}
	}

	/**
	 * Sends the screen-view event again on each resume after the first load has finished.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if( item != null ) {
			// 閲覧画面Loggingの送信
			GoogleAnalyticsUtils.pushGA360(getActivity(), "CS-06 在庫詳細画面", new HashMap<Integer, String>(){{
				put(6, "車両詳細");
				put(7, showItem.makeName);
				put(8, showItem.modelName);
				put(9, showItem.bodyStyle1Name);
				put(10, String.valueOf(showItem.registrationYear));
				put(11, showItem.modelNo);
				put(12, showItem.steeringName);
				put(14, showItem.transmissionName);
				put(15, showItem.fuelName);
				put(16, String.valueOf(showItem.displacement));
				put(20, String.valueOf(showItem.door));
				put(21, String.valueOf(showItem.odmeter));
				put(22, String.valueOf(showItem.itemId));
				put(23, String.valueOf(showItem.shopId));
				put(30, String.valueOf(showItem.manufactureYear));
			}});
		}

	}
	
	/**
	 * Full detail request with the current total-price settings. The progress spinner replaces the
	 * body while it runs, and onPostExecute shows the body again.
	 */
	private void requestLoadStockDetail(int itemId) {
		TradeAPIConnectionManager tradeAPIConnectionManager = new TradeAPIConnectionManager(getContext());
		tradeAPIConnectionManager.callTradeAPI(new ReqStockDetailParam(getApplicationContext(), itemId, totalPriceSettings),
				new BaseFragment.BaseConnectionTaskListener() {

					@Override
					public void onPreExecute() {
						progress.setVisibility(View.VISIBLE);
						bodyView.setVisibility(View.GONE);
					}

					@Override
					public void onPostExecute() {
						progress.setVisibility(View.GONE);
						bodyView.setVisibility(View.VISIBLE);
					}

					@Override
					protected void onPostExecuteFinishSuccessed(JSONObject result, int resultCode, String resultMessage) {
						onRequestLoadStockDetailSuccessed(result);
					}
				});
	}
	
	/**
	 * TradeAPIより合計金額を取得する
	 * @param itemId
	 */
	private void requestLoadTotalPrice(int itemId) {
		// Repeats the same detail request with the new settings but uses only its total price. A
		// spinner covers just the total price text.
		TradeAPIConnectionManager tradeAPIConnectionManager = new TradeAPIConnectionManager(getContext());
		tradeAPIConnectionManager.callTradeAPI(new ReqStockDetailParam(getApplicationContext(), itemId, totalPriceSettings),
				new BaseFragment.BaseConnectionTaskListener() {

					@Override
					public void onPreExecute() {
						setTotalPriceLoading(true);
					}

					@Override
					public void onPostExecute() {
						setTotalPriceLoading(false);
					}

					@Override
					protected void onPostExecuteFinishSuccessed(JSONObject result, int resultCode, String resultMessage) {
						onRequestLoadTotalPriceSuccessed(result);
					}
				});
	}

	/**
	 * 合計金額取得時のonSuccess
	 * @param result
	 */
	protected void onRequestLoadTotalPriceSuccessed(JSONObject result) {
		// Only the total price of the response is applied, though the parse also refreshes csitem.
		// A failure switches the whole screen to the error view, as a full load failure does.
		try {
			// JSONオブジェクトを取得
			StockDetailItem item = convertToStockDetailItemFromJSON(result);
			
			if(item != null) {
				setTotalPrice(item.totalPrice);
			}
			
		} catch (Exception e) {
			// 失敗時の処理
			bodyView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			
			errDialog("Loading error occurred. Please try again.");
			return;
		}
	}
	
	private void setPrice(String price) {
		TextView priceTextView = (TextView)baseView.findViewById(R.id.priceText);
		priceTextView.setText(price);
	}
	
	/**
	 * The total shows only when settings have been chosen; otherwise "-" is shown, whatever the
	 * server sent.
	 */
	private void setTotalPrice(String totalPrice) {
		TextView totalPriceTextView = (TextView)baseView.findViewById(R.id.totalPriceText);
		if( totalPriceSettings != null && totalPriceSettings.isSettings() ) {
			totalPriceTextView.setText(totalPrice);
		} else{
			totalPriceTextView.setText("-");
		}
	}
	
	/**
	 * resId names an included row whose groupText child receives the title.
	 */
	private void setGroupItemText(int resId, String title) {
		View view = (View)baseView.findViewById(resId);
		TextView textView = (TextView)view.findViewById(R.id.groupText);
		// フォーマットすべき
		textView.setText(title);
	}
	
	/**
	 * resId names an included row that holds a headingText and a descriptionText child.
	 */
	private void setChildItemText(int resId, String title, String description) {
		View view = baseView.findViewById(resId);
		TextView headingTextView = (TextView)view.findViewById(R.id.headingText);
		// フォーマットすべき
		headingTextView.setText(title);
		
		TextView descriptionTextView = (TextView)view.findViewById(R.id.descriptionText);
		descriptionTextView.setText(description);
	}
	
	/**
	 * Stars use a scale of 50 so that half-star steps fit: avg 4.5 gives progress 45 of 50. A NaN
	 * average from a missing field casts to 0. The see-more link shows only when at least one
	 * review exists.
	 */
	private void setUserReview(double avg, int count){
		ProgressBar userReviewProgress = (ProgressBar)baseView.findViewById(R.id.model_top_user_evaluetion_star);
		userReviewProgress.setMax(50);	//*5:  0.5size
		userReviewProgress.setProgress((int)(avg*10));
		
		TextView userReviewCountText = (TextView)baseView.findViewById(R.id.model_top_user_evaluetion);
		userReviewCountText.setText("(" + count + ")");
		
		if( count > 0 ) {
			shopReviewSeeMoreButton.setVisibility(View.VISIBLE);
		} else {
			shopReviewSeeMoreButton.setVisibility(View.GONE);
		}
	}
	
	

	/**
	 * Needs a loaded showItem. A shop id below 1, which includes the 0 given for a missing field,
	 * or a null name shows an error instead.
	 */
	private void startShopDetailActivity() {
		String shopName = showItem.name;
		long shopId = showItem.shopId;
		if ( shopId < 1 || shopName == null) {
			errDialog("Sorry. Can't open Shop Information. Please ask to our support team.");
			return;
		}

		Intent intent = new Intent(getApplicationContext(), ShopDetailActivity.class);
		intent.putExtra("KEY_SHOP_ID", shopId);
		intent.putExtra("KEY_SCREEN_TITLE", shopName);
		startActivity(intent);
	}
	
	/**
	 * Same checks as startShopDetailActivity, then opens the review list for that shop.
	 */
	private void startShopReviewActivity() {
		String shopName = showItem.name;
		long shopId = showItem.shopId;
		
		if ( shopId < 1 || shopName == null ) {
			errDialog("Sorry. Can't open Shop Information. Please ask to our support team.");
			return;
		}
		
		Intent intent = new Intent(getApplicationContext(), ShopReviewActivity.class);
		intent.putExtra("KEY_SHOP_ID", shopId);
		intent.putExtra("KEY_SCREEN_TITLE", shopName);	
		startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the ask-price result is handled. RESULT_OK finishes the host activity; other result
		// codes leave the screen open.
		switch(requestCode) {
		case REQUEST_CODE_ASK_PRICE:
			if(resultCode == Activity.RESULT_OK) {
				getActivity().finish();
			}
			break;
		}
	}
	
	/**
	 * Grid cells inflate image_view_pager themselves instead of using the resource id given to the
	 * superclass. Recycled views are reused and only the URL is reloaded, with the image
	 * background set to transparent.
	 */
	private class ImageGridAdapter extends ArrayAdapter<String> {
		public ImageGridAdapter(Context context, int resource,
				List<String> objects) {
			super(context, resource, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.image_view_pager, null);
			}
			AsyncImageLayout thumbnail = (AsyncImageLayout)convertView.findViewById(R.id.thumbnail);
			thumbnail.loadImageUrl(getItem(position));
			thumbnail.findViewById(R.id.asyncImageView).setBackgroundResource(android.R.color.transparent);
			return convertView;
		}
	}
	
	
	/**
	 * Pager adapter whose page key is the inflated view itself: instantiateItem adds it to the
	 * container and returns it, isViewFromObject compares identity, and destroyItem removes it.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<String> items;
		
		private ClickPagerImgListerner listener;
		
		public ImagePagerAdapter(ArrayList<String> items) {
			this.items = items;
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero pages, which keeps instantiateItem from being asked for
			// any position.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.image_view_pager, null);
			
			AsyncImageLayout thumbnail = (AsyncImageLayout)view.findViewById(R.id.thumbnail);
			thumbnail.loadImageUrl(items.get(position));
			thumbnail.findViewById(R.id.asyncImageView).setBackgroundResource(android.R.color.transparent);
			thumbnail.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Taps are ignored until setListener has been called.
					if(listener != null) {
						listener.tap(items, position);
					}
				}
			});
			
			
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void setListener(ClickPagerImgListerner listener) {
			this.listener = listener;
		}
		
		
		
	}
	
	/**
	 * Returns the last parsed item, or null before the first successful load.
	 */
	public StockDetailItem getStockDetailItem() {
		return this.item;
	}
	
	/**
	 * Receives the whole image list and the tapped index, so the viewer can open at that image.
	 */
	public static interface ClickPagerImgListerner {
		public void tap(ArrayList<String> images, int position);
	}
	
	
	
}
