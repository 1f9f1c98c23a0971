/*
 * Shows a searched stock list that can be drawn three ways (a list, a one-column grid or a
 * two-per-row grid) and can be paged and bookmarked. The search condition comes from the launching
 * intent and the A/B test case picks the layout. Loading runs through the pull-down list:
 * requestLoad starts its refresh state, its callbacks reach refresh or nextLoading, and the
 * ConnectionTask results fill ListItemManager, whose lists the current adapter shows. A slide
 * header follows vertical drags in dispatchTouchEvent and is snapped open or shut by a
 * self-reposting Handler. The total-price settings are shared state: they drive the sort menu, the
 * banner and every request.
 */
package jp.co.galdavia.tcv;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.app.abtest.ABTestManager;
import jp.co.galdavia.tcv.app.stocklist.SearchCondition;
import jp.co.galdavia.tcv.app.stocklist.StockGrid1Adapter;
import jp.co.galdavia.tcv.app.stocklist.StockGrid2Adapter;
import jp.co.galdavia.tcv.app.stocklist.StockGrid2Item;
import jp.co.galdavia.tcv.app.stocklist.StockListAdapter;
import jp.co.galdavia.tcv.app.totalprice.TotalPriceCalculaterDialog;
import jp.co.galdavia.tcv.app.totalprice.TotalPriceCalculaterInfoManager;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.connection.api.stock.stocklist.ReqStockListItem;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.ModelListItem;
import jp.co.galdavia.tcv.database.SearchHistoryItem;
import jp.co.galdavia.tcv.database.StockListItem;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.widget.PullDownRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在庫一覧画面
 * 
 */
public class StockListActivity extends BaseActivity
		implements
		AdapterView.OnItemClickListener,
		PullDownRefreshListView.OnPullDownRefreshListViewListener,
		StockGrid2Adapter.StockGrid2AdapterListener {

	/** リストアイテムマネージャー */
	private ListItemManager			listItemManager				= new ListItemManager();

	/** リストビューアダプター */
	private ArrayAdapter			adapter;

	/** 一覧のスタイル */
	private int						stockViewMode				= 0;

	/** リストビュー */
	private PullDownRefreshListView	mListView;

	/** リスト一覧切り替えボタン */
	private ImageButton				changeListButton;

	/** グリッド一覧(タイプ1)切り替えボタン */
	private ImageButton				changeGrid1Button;

	/** グリッド一覧(タイプ2)切り替えボタン */
	private ImageButton				changeGrid2Button;

	/** スライドヘッダービュー */
	private View					slideHeaderView;

	/** スライドヘッダーを移動するサイズ */
	private int						slideHeaderScrollDimen		= 0;

	/** 表示開始 */
	private static final int		SLIDE_HEADER_OPEN			= 0;

	/** 非表示 */
	private static final int		SLIDE_HEADER_CLOSE			= 1;

	/** 表示ページ数 */
	private int						pageNumber					= 1;

	/** 表示アイテム上限 */
	private int						pageSize					= 20;

	/** 検索結果のリスト表示数 */
	private TextView				serachResultCountText;

	/** タッチ座標 */
	private float					startTouchX, startTouchY, endTouchedX, endTouchedY;

	/** ソート条件 */
	private String					sortKey						= "1";

	/** 推奨のソート条件 */
	private String					sortKeyRecommended			= "";

	/** 在庫一覧コネクションタスク */
	private ConnectionTask			task;

	/**
	 * Taken from the intent or built with defaults in onCreate. It feeds every stock request, is
	 * passed on by addAdvancedSearchParameter, and is the source of the bookmark items built in
	 * makeSearchHistoryItem.
	 */
	private SearchCondition			searchCondition;

	/**
	 * Assigned only in setTotalPriceSelection. setSortListSpinner, setTotalPriceSortBanner and
	 * both request methods dereference it, so it must be set before any of them runs. onCreate
	 * keeps that order.
	 */
	private TotalPriceCalculaterInfoManager totalPriceSettings;

	private CheckBox totalPriceSettingsCheckBox;

	/**
	 * onCreate
	 * 
	 * @param savedInstanceState
	 *            savedInstanceState
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both layout variants are followed by the same findViewById lookups, used without null
		// checks, so each variant needs every ID looked up below.
		final ABTestManager abTestManager = new ABTestManager(getApplicationContext());
		final ABTestManager.ABTestCase testCase = abTestManager.getTestCaseFobAndTotalPriceTention();
		if (testCase == ABTestManager.ABTestCase.CASE_B) {
			setContentView(R.layout.activity_stocklist_case_b);
		} else {
			setContentView(R.layout.activity_stocklist);
		}
		
		// 初期化
		slideHeaderScrollDimen = getResources().getDimensionPixelSize(R.dimen.slide_header_scroll_dimen);

		serachResultCountText = (TextView) findViewById(R.id.serachResultCountText);

		totalPriceSettingsCheckBox = (CheckBox) findViewById(R.id.totalPriceCheckBox);

		changeListButton = (ImageButton) findViewById(R.id.listButton);
		changeGrid1Button = (ImageButton) findViewById(R.id.grid1Button);
		changeGrid2Button = (ImageButton) findViewById(R.id.grid2Button);
		mListView = (PullDownRefreshListView) findViewById(R.id.listView);
		slideHeaderView = findViewById(R.id.slideHeaderFrame);

		// The key read here is the same one addAdvancedSearchParameter writes.
		searchCondition = (SearchCondition) getIntent().getSerializableExtra("KEY_SEARCH_CONDITION");
		if (searchCondition == null) {
			// nullの場合はデフォルトの条件を生成する
			searchCondition = new SearchCondition();
		}

		// 一覧切り替えのボタン設定
		setExchangeView();

		// ソート条件の推奨値取得
		sortKeyRecommended = getIntent().getStringExtra("KEY_SORT_TYPE");
		// The recommended sort is stored as the saved sort preference, so setSortListSpinner
		// selects it below. Integer.parseInt throws NumberFormatException if the extra is not a
		// whole number.
		if (StringUtils.isEmpty(sortKeyRecommended) == false) {
			PrefUtils.setSelectedStockListSortStatus(getApplicationContext(), Integer.parseInt(sortKeyRecommended));
		}

		// 支払総額計算機
		final View totalPriceCalcButton = findViewById(R.id.totalPriceButton);
		totalPriceCalcButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				onClickTotalPriceButton(view);
			}
		});

		// This must run before setSortListSpinner and setTotalPriceSortBanner, because both read
		// totalPriceSettings.canTotalPriceSort().
		final TotalPriceCalculaterInfoManager infoManager = new TotalPriceCalculaterInfoManager(getApplicationContext());
		setTotalPriceSelection(infoManager);

		// ソートリスト
		setSortListSpinner();

		// 一覧ビューの初期化
		setStockListView();

		setNavigationDrawer();

		// 金額昇順ソート用のバナーの表示
		setTotalPriceSortBanner();

		// 在庫一覧を取得する
		requestLoad();

	}
	
	/**
	 * Adds the current search condition under the key that onCreate reads, so a screen opened from
	 * here gets this screen's condition.
	 */
	@Override
	protected void addAdvancedSearchParameter(final Intent intent) {
		super.addAdvancedSearchParameter(intent);
		intent.putExtra("KEY_SEARCH_CONDITION", searchCondition);
	}

	/**
	 * 一覧切り替えのボタン設定
	 */
	private void setExchangeView() {
		// Each button only forwards to its click method. Those methods set stockViewMode, save it
		// and swap the adapter.
		changeListButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				onClickChangeListButton(view);
			}
		});

		changeGrid1Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				onClickChangeGrid1Button(view);
			}
		});

		changeGrid2Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				onClickChangeGrid2Button(view);
			}
		});
	}

	/**
	 * スライドヘッダーの可視部分の高さを取得する
	 * 
	 * @return 可視部分の高さ
	 */
	private int getVisibleHeaderHeight() {
		// topMargin is kept between -max and 0 by setSlideHeaderHeight, so the result runs from 0
		// (hidden) to max (fully shown). Example: max 100 px and topMargin -40 give 60 visible.
		final int slideHeaderMax = getResources().getDimensionPixelSize(R.dimen.slide_header_height);
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slideHeaderView.getLayoutParams();
		return params.topMargin + slideHeaderMax;
	}

	/**
	 * スライドヘッダーの表示部分の高さを設定
	 * 
	 * @param diffHeight
	 *            差分の高さ
	 */
	private void setSlideHeaderHeight(final float diffHeight) {
		// 最大高さ
		final int slideHeaderMax = getResources().getDimensionPixelSize(R.dimen.slide_header_height);
		// 座標のセット
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slideHeaderView.getLayoutParams();

		// The margin moves by twice the finger delta. A positive diff (finger moving up) hides
		// more of the header. Example: margin -10 and diff 20 give -50. If max is 40 it is clamped
		// to -40, and a result above 0 becomes 0.
		int topMargin = params.topMargin;
		topMargin -= diffHeight * 2;

		if (topMargin > 0) {
			topMargin = 0;
		} else {
			if (topMargin < -slideHeaderMax) {
				topMargin = -slideHeaderMax;
			}
		}

		params.topMargin = topMargin;
		slideHeaderView.setLayoutParams(params);
	}

	/** 1回前のY座標 */
	private float	lastPosY	= 0;

	/** スワイプ判定の閾値 */
	private float	adjust		= 120;

	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		// Raw screen Y is used for the drag delta, so the delta does not change as views move. The
		// event is always passed on at the end, so the list still gets every touch.
		final float posY = event.getRawY();

		// 差分+:上, -:下
		final float diff = lastPosY - posY;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// lastPosY is reset on each new gesture, so the first move's delta is measured from
			// the touch-down point.
			lastPosY = posY;
			startTouchX = event.getX();
			startTouchY = event.getY();

			break;
		// While the finger moves, the header follows by the delta and lastPosY advances. Gestures
		// that start with local Y inside (-10, 10) leave the header where it is.
		case MotionEvent.ACTION_MOVE:
			Math.abs(startTouchX - event.getY());
			ViewConfiguration.get(getApplicationContext());

			// タッチ開始位置が上端付近の場合は移動しない
			if (-10 < startTouchY && startTouchY < 10) {
			} else {
				setSlideHeaderHeight(diff);
				lastPosY = posY;
			}

			break;
		case MotionEvent.ACTION_UP:

			// On release, a mostly vertical swipe longer than adjust (120 px) snaps the header:
			// shut for an upward swipe, open for a downward one. The break skips the half-height
			// rule below. Example: start (100, 500) and end (130, 350) give dy 150 > dx 30 and 500
			// > 350 + 120, so the header closes.
			endTouchedX = event.getX();
			endTouchedY = event.getY();

			// 上スクロールを検出
			if (startTouchY > endTouchedY) {
				// 斜めの許容角度を設ける
				// 左
				if (startTouchX > endTouchedX) {
					// The finger moved left here, so the horizontal distance is startX - endX. A
					// snap needs the vertical distance to be larger.
					if (startTouchY - endTouchedY > startTouchX - endTouchedX) {
						// Y軸の方が大きく移動しているので、スライドヘッダーを移動する
						if (startTouchY > endTouchedY + adjust) {
							closeSlideHeaderView();
							break;
						}
					} else if (startTouchY - endTouchedY < startTouchX - endTouchedX) {
						if (startTouchX > endTouchedX + adjust) {
						}
					}
				} else if (startTouchX < endTouchedX) {
					// The finger moved right here, so the horizontal distance is endX - startX.
					// The same vertical-dominance test applies.
					if (startTouchY - endTouchedY > endTouchedX - startTouchX) {
						if (startTouchY > endTouchedY + adjust) {
							closeSlideHeaderView();
							break;
						}
					} else if (startTouchY - endTouchedY < endTouchedX - startTouchX) {
						if (startTouchX < endTouchedX + adjust) {
						}
					}
				}
			} else if (startTouchY < endTouchedY) { // 下スクロールを検出
				// Downward swipe: endY - startY is compared with the horizontal distance, and a
				// snap opens the header.
				if (startTouchX > endTouchedX) {
					if (endTouchedY - startTouchY > startTouchX - endTouchedX) {
						// Y軸の方が大きく移動しているので、スライドヘッダーを移動する
						if (startTouchY + adjust < endTouchedY) {
							openSlideHeaderView();
							break;
						}
					} else if (endTouchedY - startTouchY < startTouchX - endTouchedX) {
						if (startTouchX > endTouchedX + adjust) {
						}
					}
				} else if (startTouchX < endTouchedX) {
					if (endTouchedY - startTouchY > endTouchedX - startTouchX) {
						if (startTouchY + adjust < endTouchedY) {
							openSlideHeaderView();
							break;
						}
					} else if (endTouchedY - startTouchY < endTouchedX - startTouchX) {
						if (startTouchX < endTouchedX + adjust) {
						}
					}
				}
			}

			// 画面が半分以上なら開く
			final int slideHeaderMax2 = getResources().getDimensionPixelSize(R.dimen.slide_header_height);
			// No snapping swipe was found, so the header snaps to whichever state it is closer to.
			// Example: max 100 px; visible 51 opens it, visible 50 closes it.
			if (getVisibleHeaderHeight() > slideHeaderMax2 / 2) {
				openSlideHeaderView();
			} else {
				closeSlideHeaderView();
			}

			// Cleared at the end of the gesture. The next ACTION_DOWN sets it again before any
			// move uses it.
			lastPosY = 0;

			break;
		case MotionEvent.ACTION_CANCEL:
			lastPosY = 0;
			break;
		default:
			break;
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * A pending close step is removed first, so the two animations do not alternate. The step size
	 * travels in arg1.
	 */
	private void openSlideHeaderView() {
		// ライン表示
		slideHeaderHandler.removeMessages(SLIDE_HEADER_CLOSE);
		slideHeaderHandler.sendMessage(slideHeaderHandler.obtainMessage(SLIDE_HEADER_OPEN, slideHeaderScrollDimen, 0));
	}
	
	/**
	 * This mirrors openSlideHeaderView: pending open steps are dropped before the first close step
	 * is queued.
	 */
	private void closeSlideHeaderView() {
		// ライン非表示
		slideHeaderHandler.removeMessages(SLIDE_HEADER_OPEN);
		slideHeaderHandler.sendMessage(slideHeaderHandler.obtainMessage(SLIDE_HEADER_CLOSE, slideHeaderScrollDimen, 0));
	}

	/**
	 * スライドヘッダーの移動処理アニメーションハンドラー
	 */
	private Handler	slideHeaderHandler	= new Handler() {
											// Each message moves the header one step and reposts
											// itself until the header is fully open or shut.
											// setSlideHeaderHeight doubles arg1, so each step
											// moves 2 × arg1 px. Example: step 10 and max 100 from
											// fully shut take five moves (margin -100 → 0), and a
											// sixth message sees full height and stops.
											@Override
											public void handleMessage(final Message msg) {
												super.handleMessage(msg);

												LogUtils.d("TEST", "handler : " + msg.what + " " + msg.arg1);

												switch (msg.what) {
												case SLIDE_HEADER_OPEN:
													final int slideHeaderMax = getResources().getDimensionPixelSize(
															R.dimen.slide_header_height);

													// A negative argument to setSlideHeaderHeight raises
													// topMargin toward 0, which reveals the header.
													if (getVisibleHeaderHeight() < slideHeaderMax) {
														setSlideHeaderHeight(-msg.arg1);
														slideHeaderHandler.sendMessage(slideHeaderHandler.obtainMessage(msg.what, msg.arg1,
																0));
													} else {
														slideHeaderHandler.removeMessages(SLIDE_HEADER_OPEN);
													}
													break;
												case SLIDE_HEADER_CLOSE:
													// Stops once the visible height reaches 0.
													// setSlideHeaderHeight clamps the margin at -max, so
													// the last step cannot overshoot.
													if (getVisibleHeaderHeight() > 0) {
														setSlideHeaderHeight(msg.arg1);
														slideHeaderHandler.sendMessage(slideHeaderHandler.obtainMessage(msg.what, msg.arg1,
																0));
													} else {
														slideHeaderHandler.removeMessages(SLIDE_HEADER_CLOSE);
													}
													break;
												}
											}
										};

	/**
	 * ListViewにアダプターをセットします。
	 */
	private void setListStyleAdapter() {
		// アダプターを生成
		adapter = new StockListAdapter(getApplicationContext(), 0, listItemManager.getListViewItem());
		// Each adapter wraps ListItemManager's own list instance. That list is only cleared and
		// appended, never replaced, so notifyDataSetChanged after a load is enough, even after the
		// view style has been switched.
		mListView.setAdapter(adapter);
	}

	/**
	 * Grid1ViewにAdapterをセットします。
	 */
	private void setGrid1StyleAdapter() {
		adapter = new StockGrid1Adapter(getApplicationContext(), 0, listItemManager.getGrid1ViewItem());
		mListView.setAdapter(adapter);
	}

	/**
	 * Grid2ViewにAdapterをセットします。
	 */
	private void setGrid2StyleAdapter() {
		// The grid2 adapter gets this activity as its listener, so grid2 taps arrive through
		// onGrid2ViewItemClick rather than onItemClick.
		adapter = new StockGrid2Adapter(getApplicationContext(), 0, listItemManager.getGrid2ViewItem(), this);
		mListView.setAdapter(adapter);
	}

	/**
	 * リスト表示ボタンのクリックイベント
	 * 
	 * @param view
	 *            ビュー
	 */
	private void onClickChangeListButton(final View view) {
		// ユーザ設定で引き継ぐ(1:リスト)
		stockViewMode = 1;
		// Style codes used throughout: 1 is the list, 2 is grid2 and 3 is grid1. The saved value
		// is what initListView restores next time.
		PrefUtils.setListStyle(getApplicationContext(), stockViewMode);

		changeListButton.setSelected(true);
		changeGrid1Button.setSelected(false);
		changeGrid2Button.setSelected(false);

		setListStyleAdapter();
	}

	/**
	 * Grid1表示ボタンのクリックイベント
	 * 
	 * @param view
	 *            ビュー
	 */
	private void onClickChangeGrid1Button(final View view) {
		// ユーザ設定で引き継ぐ(3:Grid1)
		stockViewMode = 3;
		PrefUtils.setListStyle(getApplicationContext(), stockViewMode);

		changeListButton.setSelected(false);
		changeGrid1Button.setSelected(true);
		changeGrid2Button.setSelected(false);

		setGrid1StyleAdapter();
	}

	/**
	 * Grid2表示ボタンのクリックイベント
	 * 
	 * @param view
	 *            ビュー
	 */
	private void onClickChangeGrid2Button(final View view) {
		// ユーザ設定で引き継ぐ(2:Grid2)
		stockViewMode = 2;
		PrefUtils.setListStyle(getApplicationContext(), stockViewMode);

		changeListButton.setSelected(false);
		changeGrid1Button.setSelected(false);
		changeGrid2Button.setSelected(true);

		setGrid2StyleAdapter();
	}

	/**
	 * Builds a fresh settings manager each time the screen comes back, so the checkbox and stored
	 * settings are read again. The sort menu is not rebuilt and nothing is reloaded here.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		final TotalPriceCalculaterInfoManager infoManager = new TotalPriceCalculaterInfoManager(getApplicationContext());
		setTotalPriceSelection(infoManager);
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending list request when the screen is destroyed.
		if (task != null) {
			task.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Stores the settings as shared state and mirrors isSettings() on the checkbox. The condition
	 * text is filled but kept hidden.
	 */
	private void setTotalPriceSelection(final TotalPriceCalculaterInfoManager item) {
		final TextView totalPriceConditionText = (TextView) findViewById(R.id.totalPriceConditionText);
		totalPriceConditionText.setVisibility(View.GONE);
		totalPriceConditionText.setText(item.getConditionText());

		totalPriceSettingsCheckBox.setChecked(item.isSettings());

		totalPriceSettings = item;
	}

	/**
	 * Order matters: the settings are stored first because the spinner rebuild and the banner read
	 * totalPriceSettings, and then the list is reloaded with them.
	 */
	private void onTotalPriceSettingFinished(final TotalPriceCalculaterInfoManager item) {
		totalPriceSettingsCheckBox.setChecked(item.isSettings());

		setTotalPriceSelection(item);

		// スピナーの変更
		setSortListSpinner();

		// バナー
		setTotalPriceSortBanner();

		// Connection
		requestLoad();
	}

	private void onClickTotalPriceButton(final View view) {
		// Only the OK button applies the dialog's result. Cancel leaves the current settings
		// untouched.
		final TotalPriceCalculaterDialog dialog = new TotalPriceCalculaterDialog(StockListActivity.this);

		dialog.setTotalPriceCalculaterDialogListener(new TotalPriceCalculaterDialog.TotalPriceCalculaterDialogListener() {

			@Override
			public void onClickOkButton(final TotalPriceCalculaterInfoManager item) {
				onTotalPriceSettingFinished(item);
			}

			@Override
			public void onClickCancelButton() {
			}
		});
		dialog.show();
	}

	/**
	 * ソート一覧を表示する
	 */
	private void setSortListSpinner() {
		// The sort choices depend on whether total-price sorting is possible. The selection is
		// restored from the saved sort preference. When the spinner reports a selection, the
		// listener updates sortKey, reloads the list and saves the choice.
		final Spinner sortListSpinner = (Spinner) findViewById(R.id.sortListSpinner);

		// 支払総額ソートの可否でソート項目を切り替える
		final SpinnerItem[] sortListSpinnerItems = SpinnerParams.getStockListSortMenuItem(
				totalPriceSettings.canTotalPriceSort());
		final SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
				sortListSpinnerItems);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		sortListSpinner.setAdapter(adapter);

		sortListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				final SpinnerItem item = (SpinnerItem) parent.getItemAtPosition(position);
				// Item ids are sort keys. They must be numeric because they go through
				// Integer.parseInt below.
				sortKey = item.id;

				requestLoad();

				// 選択されたソートを保持する
				PrefUtils.setSelectedStockListSortStatus(getApplicationContext(), Integer.parseInt(sortKey));
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {

			}
		});

		// Before Honeycomb the restoring setSelection is posted to the main thread and runs after
		// the current work. Newer versions set it at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			final Handler h = new Handler();
			h.post(new Runnable() {
				@Override
				public void run() {
					sortListSpinner.setSelection(SpinnerParams.getIndex(sortListSpinnerItems,
							Integer.toString(PrefUtils.getSelectedStockListSortStatus(getApplicationContext()))));
				}
			});
		} else {
			// 選択内容の表示
			sortListSpinner.setSelection(SpinnerParams.getIndex(sortListSpinnerItems,
					Integer.toString(PrefUtils.getSelectedStockListSortStatus(getApplicationContext()))));
		}

	}

	/**
	 * 一覧ビューを設定する
	 */
	private void setStockListView() {
		// リストの初期化
		initList();
	}

	/**
	 * 支払総額ソートへの変更
	 * バナーを表示する
	 * 一度閉じた場合はもう表示しない
	 */
	private void setTotalPriceSortBanner() {
		// 支払総額ソートバナー
		final View totalPriceSortBanner = findViewById(R.id.totalPriceSortBanner);

		// バナーを閉じたらもう表示しない
		if (totalPriceSettings.canTotalPriceSort() && PrefUtils.getTotalPriceSortBannerShown(getApplicationContext())) {
			// The banner appears only while total-price sorting is available and the saved flag is
			// still true. Closing it writes false, so it stays hidden on later screens and
			// launches.
			totalPriceSortBanner.setVisibility(View.VISIBLE);

			final View arrowView = totalPriceSortBanner.findViewById(R.id.arrawImageView);
			final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_top);
			arrowView.setAnimation(anim);

			final View closeButtonView = totalPriceSortBanner.findViewById(R.id.closeButton);
			closeButtonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					totalPriceSortBanner.setVisibility(View.GONE);
					PrefUtils.setTotalPriceSortBannerShown(getApplicationContext(), false);
				}
			});
		} else {
			totalPriceSortBanner.setVisibility(View.GONE);
		}
	}

	/**
	 * リクエストカーフォーム画面へ遷移
	 */
	private void startRequestCarActivity() {
		final Intent intent = new Intent(getApplicationContext(), RequestCarFormActivity.class);
		startActivity(intent);
	}

	/**
	 * リストの初期化
	 */
	private void initListView() {
		// Registers this activity for item taps and for the pull-down list's refresh and paging
		// callbacks. The inflated view with the request-car button is handed to the list as its
		// no-results view.
		mListView.setOnItemClickListener(this);
		mListView.setOnPullDownRefreshListViewListener(this);

		// リクエストカーFormへのボタン表示
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View customNotSearchView = inflater.inflate(R.layout.not_found_stock_list_request_car, null);
		final Button requestCarButton = (Button) customNotSearchView.findViewById(R.id.requestCarButton);
		requestCarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				startRequestCarActivity();
			}
		});
		mListView.setCustomNotSearchView(customNotSearchView);

		// アダプターの設定
		int style = PrefUtils.getListStyle(getApplicationContext());

		// 未選択(0)の場合は3パターンからランダムに決める
		if (style == 0) {
			// First run with no saved style: nextInt(3) gives 0, 1 or 2, mapped to list (1), grid1
			// (3) or grid2 (2). Example: 1 gives style 3 (grid1). The choice is saved, so later
			// visits keep it.
			final Random rnd = new Random();
			final int rand = rnd.nextInt(3);

			if (rand == 0) {
				style = 1;
			} else if (rand == 1) {
				style = 3;
			} else if (rand == 2) {
				style = 2;
			}

			// 次回以降はこの表示方法に統一する
			PrefUtils.setListStyle(getApplicationContext(), style);
		}

		// onItemClick dispatches on stockViewMode, so it has to match the adapter chosen below.
		stockViewMode = style;

		switch (style) {
		case 1:
			changeListButton.setSelected(true);
			changeGrid1Button.setSelected(false);
			changeGrid2Button.setSelected(false);
			setListStyleAdapter();
			break;
		case 2:
			changeListButton.setSelected(false);
			changeGrid1Button.setSelected(false);
			changeGrid2Button.setSelected(true);
			setGrid2StyleAdapter();
			break;
		case 3:
			changeListButton.setSelected(false);
			changeGrid1Button.setSelected(true);
			changeGrid2Button.setSelected(false);
			setGrid1StyleAdapter();
			break;
		default:
			setListStyleAdapter();
			break;
		}
	}

	/**
	 * リストの初期化
	 */
	private void initList() {
		// リストの初期化
		initListView();
	}

	/**
	 * リストの取得リクエストを送信します。
	 */
	public void requestLoad() {
		// 読み込み中に切り替える
		mListView.startRefreshingAndForceRefreshHeaderShown();
	}

	/**
	 * JSONArrayの配列を StockListItemのArrayListに変換します。
	 * 
	 * @param array
	 *            JSONArray
	 * @return ArrayList array
	 */
	private ArrayList<StockListItem> convertToArrayListFromJSON(final JSONArray array) {
		// A null array gives null, which callers treat as a failed conversion. A JSONException
		// stops the loop but keeps the items already parsed. Example: three entries with the
		// second not an object give a list with one item.
		ArrayList<StockListItem> items = null;
		if (array == null) {
			// 変換失敗
			items = null;
		} else {
			items = new ArrayList<StockListItem>();
			try {
				for (int i = 0; i < array.length(); i++) {
					final JSONObject json = array.getJSONObject(i);
					final StockListItem item = new StockListItem();
					item.fill(json);
					items.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return items;
	}

	/**
	 * 次のページがあるか判定します。
	 * 
	 * @return 次ページが存在する場合はtrue,それ以外はFalseを返します。
	 */
	private boolean hasNext(final int maxCount) {
		// True while fewer items have been shown than the server reports. Example: size 20, count
		// 45: page 1 (20) and page 2 (40) are true, page 3 (60) is false.
		final int showCount = pageNumber * pageSize;
		return (showCount < maxCount) ? true : false;
	}

	/**
	 * リストの取得に成功した場合の処理
	 * 
	 * @param result
	 *            JSONObject
	 */
	private void onRefreshSuccessed(final JSONObject result) {
		// A refresh replaces all contents. A missing "items" or "count" throws JSONException and
		// skips everything after it, including the count text, paging footer and adapter notify.
		try {
			final JSONArray array = result.getJSONArray("items");
			final ArrayList<StockListItem> list = convertToArrayListFromJSON(array);
			if (list != null) {
				listItemManager.clearStockListItem();
				listItemManager.addStockListItem(list);
			} else {
				LogUtils.w("galdavia", "response json data convert failed.");
			}

			// count is the total number of matches on the server, not the size of this page. It
			// drives the count text, the paging footer and the no-results view.
			final int maxCount = result.getInt("count");

			// 5000 results found.
			final String text = "<font color=#FF0000>" + maxCount + " </font>  results found.";
			// Html.fromHtml renders the count in red in front of the fixed English text.
			serachResultCountText.setText(Html.fromHtml(text));

			// 次ページ読み込み表示
			if (hasNext(maxCount)) {
				mListView.setNextLoadingViewVisible(View.VISIBLE);
			} else {
				mListView.setNextLoadingViewVisible(View.GONE);
			}
			// 検索結果なしの表示
			if (maxCount == 0) {
				// The no-results view here is the request-car view that initListView installed.
				mListView.setNotSerachTextVisible(View.VISIBLE);
			} else {
				mListView.setNotSerachTextVisible(View.GONE);
			}

			// After a full refresh the list jumps back to the first row.
			adapter.notifyDataSetChanged();
			mListView.setSelection(0);

			// The analytics fields are optional in the response and default to "" or 0 when
			// absent.
			final String searchStr = result.has("gaseachtag") ? result.getString("gaseachtag") : "";

			final int pageNum = result.has("gapagenum") ? result.getInt("gapagenum") : 0;

			final String sortBy = result.has("gasort") ? result.getString("gasort") : "";

			// Uses the same screen name that getAnalyticsTrackState returns.
			GoogleAnalyticsUtils.pushGA360(this, "CS-05 在庫一覧画面",
					new HashMap<Integer, String>() {
						{
							put(25, searchStr);
							put(27, sortBy);
							put(29, String.valueOf(pageNum));
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ページ送りに成功した場合の処理
	 * 
	 * @param result
	 *            JSONObject
	 */
	private void onNextLoadingSuccessed(final JSONObject result) {
		// Appends the next page without clearing. The count text, the no-results view and the
		// scroll position are left as they were.
		try {
			final JSONArray array = result.getJSONArray("items");
			final ArrayList<StockListItem> list = convertToArrayListFromJSON(array);
			if (list != null) {
				listItemManager.addStockListItem(list);
			} else {
				LogUtils.w("galdavia", "response json data convert failed.");
			}

			final int maxCount = result.getInt("count");

			// 次ページ読み込み表示
			if (hasNext(maxCount)) {
				mListView.setNextLoadingViewVisible(View.VISIBLE);
			} else {
				mListView.setNextLoadingViewVisible(View.GONE);
			}

			adapter.notifyDataSetChanged();

			final String searchTag = result.has("gaseachtag") ? result.getString("gaseachtag") : "";

			final int pageNum = result.has("gapagenum") ? result.getInt("gapagenum") : 0;

			GoogleAnalyticsUtils.pushGA360(this, "CS-05 在庫一覧画面",
					new HashMap<Integer, String>() {
						{
							put(25, searchTag);
							put(29, String.valueOf(pageNum));
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在庫一覧を取得します。
	 */
	public void refresh() {
		// Any pending request is cancelled before a new one starts. This always asks for page 1;
		// onStartLoading has already reset pageNumber.
		if (task != null) {
			task.cancel(true);
		}

		final ReqStockListItem reqStockListItem = new ReqStockListItem(getApplicationContext(), searchCondition,
				1, pageSize, sortKey, totalPriceSettings);

		task = new ConnectionTask(getApplicationContext(), reqStockListItem.makeRequestParams(),
				new BaseActivity.BaseConnectionTaskListener() {

					@Override
					public void onPostExecute() {
						// The refresh header is completed here, and the success callback handles
						// the result.
						mListView.completeRefreshing();
					}

					@Override
					protected void onPostExecuteFinishSuccessed(final JSONObject result, final int status,
							final String message) {
						onRefreshSuccessed(result);
					}
				});

		// Refresh and paging send their parameters to the same endpoint.
		task.execute(SystemState.URL_MAIN + "get.aspx");
	}

	/**
	 * リストの更新を行います。
	 */
	public void nextLoading() {
		// A pending refresh or page request is cancelled, so only one request is in flight.
		if (task != null) {
			task.cancel(true);
		}

		// The request asks for the next page, and the page number is advanced only when that
		// page arrives, so hasNext then counts it as shown.
		final int nextPageNumber = pageNumber + 1;

		final ReqStockListItem reqStockListItem = new ReqStockListItem(getApplicationContext(), searchCondition,
				nextPageNumber, pageSize, sortKey, totalPriceSettings);

		task = new ConnectionTask(getApplicationContext(), reqStockListItem.makeRequestParams(),
				new BaseActivity.BaseConnectionTaskListener() {

					@Override
					public void onPostExecute() {
						mListView.completeNextLoading();
					}

					@Override
					protected void onPostExecuteFinishSuccessed(final JSONObject result, final int status,
							final String message) {
						// The page number advances only after a successful response, so after a
						// failure the next attempt asks for the same page. Example: pageNumber 2
						// requests page 3 and becomes 3 on success.
						pageNumber = nextPageNumber;
						onNextLoadingSuccessed(result);
					}
				});

		task.execute(SystemState.URL_MAIN + "get.aspx");
	}

	/**
	 * Pull-down list callback for a fresh load. It resets paging to page 1 before the request is
	 * built.
	 */
	@Override
	public void onStartLoading() {
		LogUtils.v("TEST", "onStartRefresh");
		pageNumber = 1;
		refresh();
	}

	@Override
	public void onNextLoading() {
		nextLoading();
	}

	/**
	 * 在庫詳細画面へ遷移する
	 */
	private void startStockDetailActivity(final StockListItem item) {
		// The detail title is "year make model" and the stock is identified by itemId.
		final Intent intent = new Intent(getApplicationContext(), StockDetailActivity.class);
		intent.putExtra("KEY_SCREEN_TITLE", item.modelYear + " " + item.makeName
				+ " " + item.modelName);
		intent.putExtra("KEY_STOCK_ID", item.itemId);
		startActivity(intent);
	}

	/**
	 * リストアイテムのクリックイベント
	 * 
	 * @param parent
	 *            アダプター
	 * @param view
	 *            ビュー
	 * @param pos
	 *            ポジション
	 * @param id
	 *            ID
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
		// Grid2 rows hold two items each, so a row position does not name one item. Those taps
		// come through onGrid2ViewItemClick instead.
		switch (stockViewMode) {
		case 1:
			onListViewItemClick(pos);
			break;
		case 3:
			onGrid1ViewItemClick(pos);
			break;
		case 2:
			// 反応させない
			break;
		default:
			break;
		}

	}

	/**
	 * リスト一覧アイテムのクリックイベント
	 * 
	 * @param pos
	 *            ポジション
	 */
	private void onListViewItemClick(final int pos) {
		final ArrayList<StockListItem> list = listItemManager.getListViewItem();
		// Positions at or beyond the data size are ignored.
		if (list.size() > pos) {
			startStockDetailActivity(list.get(pos));
		}
	}

	/**
	 * グリッド一覧(Grid1)アイテムのクリックイベント
	 * 
	 * @param pos
	 *            ポジション
	 */
	private void onGrid1ViewItemClick(final int pos) {
		final ArrayList<StockListItem> list = listItemManager.getGrid1ViewItem();
		if (list.size() > pos) {
			startStockDetailActivity(list.get(pos));
		}
	}

	/**
	 * グリッド一覧(Grid2)アイテムのクリックイベント
	 * 
	 * @param item
	 *            リストアイテム
	 */
	@Override
	public void onGrid2ViewItemClick(final StockListItem item) {
		// The grid2 adapter reports the tapped item itself, so no position lookup is needed.
		startStockDetailActivity(item);
	}

	@Override
	String getAnalyticsTrackState() {
		return "CS-05 在庫一覧画面";
	}

	/** ブックマーク */
	private static final int	ADD_BOOKMARK_SEARCH_HISTORY_BUTTON_ID	= Menu.FIRST + 12;

	/**
	 * The star shows whether the current condition is already bookmarked, which is a database
	 * check each time the menu is built. The item is always shown on the action bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// ブックマーク
		final MenuItem actionItem = menu.add(Menu.NONE, ADD_BOOKMARK_SEARCH_HISTORY_BUTTON_ID, Menu.NONE,
				"Bookmark");
		if (isSearchHistoryBookmarked()) {
			actionItem.setIcon(R.drawable.ic_menu_star_on);
		} else {
			actionItem.setIcon(R.drawable.ic_menu_star);
		}
		MenuItemCompat.setShowAsAction(actionItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		// The base class adds its menu items after the bookmark item.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case ADD_BOOKMARK_SEARCH_HISTORY_BUTTON_ID:
			onClickAddBookmarkSearchHistoryButton(item);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * ブックマークの追加Popupを表示します。
	 */
	private void showBookmarkPopupWindow() {
		// The message depends on the bookmark state at the moment of the call.
		// onClickAddBookmarkSearchHistoryButton shows the popup before saving, so a first tap
		// shows the added message and later taps show the already-bookmarked message.
		final PopupWindow popup = new PopupWindow(this);
		final View layout = getLayoutInflater().inflate(R.layout.popupwindow_add_bookmark, null);
		final TextView messageText = (TextView) layout.findViewById(R.id.messageText);
		final Button bookmarkListButton = (Button) layout.findViewById(R.id.bookmarkListButton);

		if (isSearchHistoryBookmarked()) {
			messageText.setText(R.string.already_bookmarked);
		} else {
			messageText.setText(R.string.bookmark_added);
		}

		bookmarkListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Bookmark画面へ遷移
				final Intent intent = new Intent(getApplicationContext(), BookmarkedSearchConditionsHistoryActivity.class);				
				startActivity(intent);
			}
		});

		popup.setContentView(layout);
		// 大きさの設定
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

		popup.setOutsideTouchable(true);
		popup.setFocusable(true);

		// 背景透明化Drawable
		final ColorDrawable cd = new ColorDrawable();
		cd.setAlpha(0);

		// The popup is anchored to the view that has the menu item's ID.
		final View menuView = findViewById(ADD_BOOKMARK_SEARCH_HISTORY_BUTTON_ID);

		popup.showAsDropDown(menuView);
	}

	/**
	 * ブックマークの追加ボタンクリック
	 * 
	 * @param item
	 *            アイテム
	 */
	private void onClickAddBookmarkSearchHistoryButton(final MenuItem item) {
		// Saving and the analytics event happen only when the condition is not yet stored, so
		// repeated taps add no duplicates.
		item.setIcon(R.drawable.ic_menu_star_on);

		// PopupWindowを表示する
		showBookmarkPopupWindow();

		if (!isSearchHistoryBookmarked()) {
			// ブックマークを保存する
			saveSearchHistoryBookmark();

			// GA360 ブックマークイベント記録
			GoogleAnalyticsUtils.pushEventGA360(this,
					"検索履歴ブックマーク追加",
					"ブックマーク", "ブックマーク実行");
		}
	}

	/**
	 * ブックマーク情報を保存します。
	 */
	private void saveSearchHistoryBookmark() {
		// ブックマークアイテムの生成
		final SearchHistoryItem item = makeSearchHistoryItem();

		// 内部DBへ保存
		final DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
		// The item is built from the current condition with the same method that
		// isSearchHistoryBookmarked uses, so the saved item and later checks compare the same
		// fields.
		helper.saveBookmarkedSearchHistory(item);
	}

	/**
	 * 検索履歴アイテムを生成します。
	 * 
	 * @return SearchHistoryItem 検索履歴アイテム
	 */
	private SearchHistoryItem makeSearchHistoryItem() {
		// Copies every field of the condition. Display names are looked up only for IDs above 0
		// and are otherwise null. The model name is "" when the database has no row for the maker
		// and model pair.
		String noDriveTypeName = null;
		final DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
		final SearchHistoryItem searchItem = new SearchHistoryItem();

		searchItem.MakerID = searchCondition.getMakerId();
		searchItem.MakerName = (searchItem.MakerID > 0)
				? SpinnerParams.getName(SpinnerParams.MAKER_SELECT_ITEMS, Integer.toString(searchCondition.getMakerId()))
				: null;
		searchItem.ModelID = searchCondition.getModelId();
		// The model name comes from the local database, while the other names come from the fixed
		// spinner tables.
		final ModelListItem modelItem = helper.getModelItem(searchItem.MakerID, searchItem.ModelID);
		searchItem.ModelName = (modelItem != null) ? modelItem.name : "";
		searchItem.BodyStyleID = searchCondition.getBodyStyleId1();
		searchItem.BodyStyleName = (searchItem.BodyStyleID > 0)
				? SpinnerParams.getName(SpinnerParams.BODY_TYPE_SPINNER_ITEMS,
						Integer.toString(searchItem.BodyStyleID))
				: null;
		searchItem.TransmissionID = searchCondition.getTransmissionId();
		searchItem.TransmissionName = (searchItem.TransmissionID > 0)
				? SpinnerParams.getName(SpinnerParams.TRANSMISSION_ITEMS,
						Integer.toString(searchItem.TransmissionID))
				: null;
		searchItem.ColorID = searchCondition.getColorId();
		searchItem.ColorName = (searchItem.ColorID > 0)
				? SpinnerParams.getName(SpinnerParams.COLOR_ITEMS, Integer.toString(searchItem.ColorID))
				: null;
		searchItem.YearFrom = searchCondition.getYearFrom();
		searchItem.YearTo = searchCondition.getYearTo();
		searchItem.MonthFrom = searchCondition.getMonthFrom();
		searchItem.MonthTo = searchCondition.getMonthTo();
		searchItem.MaximumPrice = searchCondition.getMaxPrice();
		searchItem.MinimumPrice = searchCondition.getMinPrice();
		searchItem.FuelTypeId = searchCondition.getFuelTypeId();
		searchItem.FuelTypeName = (searchItem.FuelTypeId > 0)
				? SpinnerParams.getName(SpinnerParams.FUEL_TYPE_ITEMS,
						Integer.toString(searchItem.FuelTypeId))
				: null;
		searchItem.SteeringID = searchCondition.getSteeringId();
		searchItem.SteeringName = (searchItem.SteeringID > 0)
				? SpinnerParams.getName(SpinnerParams.STEERING_ITEMS, Integer.toString(searchItem.SteeringID))
				: null;
		searchItem.MinimumDisplacement = searchCondition.getDisplacementLowest();
		searchItem.MaximumDisplacement = searchCondition.getDisplacementHighest();
		searchItem.Odometer = searchCondition.getOdmaterMax();
		searchItem.Doors = searchCondition.getDoor();
		searchItem.DriveTypeID = searchCondition.getDriveType();
		searchItem.DriveTypeName = (searchItem.DriveTypeID > 0)
				? SpinnerParams.getName(SpinnerParams.DRIVE_ITEMS, Integer.toString(searchItem.DriveTypeID))
				: noDriveTypeName;
		searchItem.isSpecialPrice = searchCondition.isSpecialPrice();

		return searchItem;
	}

	/**
	 * 現在の画面がブックマーク済みか返却します。
	 * 
	 * @return ブックマーク済の場合にtrue,それ以外はfalse
	 */
	private boolean isSearchHistoryBookmarked() {
		// A fresh item and database helper are built on every call: for the menu icon, the popup
		// message and the save decision.
		final SearchHistoryItem item = makeSearchHistoryItem();
		final DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
		return helper.isBookmarked(item);
	}

	/**
	 * Keeps three views of the same loaded data: the list, grid1, and grid2 rows of two items.
	 * Each list object lives as long as the activity, which lets an adapter made at any time see
	 * later loads.
	 */
	private class ListItemManager {

		/** リスト一覧用 */
		private ArrayList<StockListItem>	listViewItem	= new ArrayList<StockListItem>();

		/** グリッド一覧用(タイプ1) */
		private ArrayList<StockListItem>	grid1ViewItem	= new ArrayList<StockListItem>();

		/** グリッド一覧用(タイプ2) */
		private ArrayList<StockGrid2Item>	grid2ViewItem	= new ArrayList<StockGrid2Item>();

		/**
		 * StockListItemを追加します。
		 * 
		 * @param items StockListItemの配列
		 */
		public void addStockListItem(final ArrayList<StockListItem> items) {
			// All three lists change together, so they stay the same length. Grid2 pairing
			// restarts with each batch. Example: a batch of 5 gives rows (0,1), (2,3) and (4,
			// empty), and the next batch starts a new row.
			listViewItem.addAll(items);
			grid1ViewItem.addAll(items);
			grid2ViewItem.addAll(convertToStockGrid2Item(items));
		}

		/**
		 * StockGrid2Itemの配列に変換します。
		 * 
		 * @param items StockListItemの配列
		 * @return 変換結果
		 */
		private ArrayList<StockGrid2Item> convertToStockGrid2Item(
				final ArrayList<StockListItem> items) {
			final ArrayList<StockGrid2Item> list = new ArrayList<StockGrid2Item>();
			// Steps by two, with the left item always set and the right item only if one remains.
			// A list of 0 items gives no rows.
			for (int i = 0; i < items.size(); i += 2) {
				final StockGrid2Item item = new StockGrid2Item();
				item.stockItemLeft = items.get(i);
				if (items.size() > i + 1) {
					item.stockItemRight = items.get(i + 1);
				}
				list.add(item);
			}
			return list;
		}

		/**
		 * StockListItemをクリアします。
		 */
		public void clearStockListItem() {
			// All three lists are cleared in place, never replaced, so the adapters keep the same
			// list objects.
			listViewItem.clear();
			grid1ViewItem.clear();
			grid2ViewItem.clear();
		}

		/**
		 * リスト一覧用の配列を戻します。
		 * 
		 * @return リスト一覧用配列
		 */
		public ArrayList<StockListItem> getListViewItem() {
			return listViewItem;
		}

		/**
		 * グリッド一覧用(タイプ1)の配列を戻します。
		 * 
		 * @return グリッド一覧用(タイプ1)配列
		 */
		public ArrayList<StockListItem> getGrid1ViewItem() {
			return grid1ViewItem;
		}

		/**
		 * グリッド一覧用(タイプ2)の配列を戻します。
		 * 
		 * @return グリッド一覧用(タイプ2)配列
		 */
		public ArrayList<StockGrid2Item> getGrid2ViewItem() {
			return grid2ViewItem;
		}
	}
}
