/*
 * Top screen with five tabs, each described by a TabItem entry that supplies its tag, title,
 * analytics screen name and a new fragment on demand. The tab base class gets the count, fragments
 * and titles through getTabCount, getTabItem and getTabPageTitle, all indexed by array position,
 * so the order of tabItems is the tab order. On resume and on each tab selection, the selected
 * tab's screen name is pushed to analytics, with custom dimension 6 chosen by tag. The back key
 * first closes the market-price popup, then returns to the first tab, and only from there leaves
 * the screen. That popup is shown on a window focus change until a preference records that it was
 * shown.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.PrefUtils;

/**
 * トップ画面アクティビティクラス
 *
 */
public class MainActivity extends BaseTabActivity {

	// タブの種類
	public static final String TAB_TAG_HOME = "HOME";
	/**
	 * These tags are compared by reference with TabItem tags in the analytics branches below,
	 * which matches because the same constants are passed into the TabItem constructors.
	 */
	public static final String TAB_TAG_SPECIAL_PRICE = "SPECIAL PRICE";
	/**
	 * The MAKE tab shows the title MAKES; getTabIndex matches on this tag, not on the title.
	 */
	public static final String TAB_TAG_MAKE = "MAKE";
	public static final String TAB_TAG_BODY_TYPE = "BODY TYPE";
	public static final String TAB_TAG_PRICE = "PRICE";

	// タブ情報
	private TabItem[] tabItems = {
			new TabItem(TAB_TAG_HOME, "HOME", "CS-17 ホーム画面", "ホーム") {
				// [TopFragment]
				protected Fragment getFragment() {
					// Each call builds a new fragment, so getTabItem hands out a fresh instance
					// every time it is asked for a position.
					return new TopFragment();
				}
			}, new TabItem(TAB_TAG_SPECIAL_PRICE, "SPECIAL PRICE", "CS-01 SpecialPrice特設画面",
					"SpecialPrice") {
				// [SpecialPriceFragment]
				protected Fragment getFragment() {
					return new SpecialPriceFragment();
				}
			}, new TabItem(TAB_TAG_MAKE, "MAKES", "CS-01 メーカー一覧画面", "メーカー") {
				// [MakerListFragment]
				protected Fragment getFragment() {
					return new MakerListFragment();
				}
			}, new TabItem(TAB_TAG_BODY_TYPE, "BODY TYPE", "CS-03 ボディタイプ一覧画面", "ボディタイプ") {
				// [BodyTypeListFragment]
				protected Fragment getFragment() {
					return new BodyTypeListFragment();
				}
			}, new TabItem(TAB_TAG_PRICE, "PRICE", "CS-04 価格検索画面", "価格検索") {
				// [PriceSearchFragment]
				protected Fragment getFragment() {
					return new PriceSearchFragment();
				}
			} };

	/**
	 * Stays null until showMarketPriceFeelingPopup runs; onBackPressed dismisses it while it is
	 * showing.
	 */
	private PopupWindow popup;

	/**
	 * 指定されたタブTAGの位置を取得する ※見つからない場合は先頭のタブ位置を返す。
	 *
	 * @param tabTag
	 * @return int タブ位置
	 */
	public int getTabIndex(String tabTag) {
		// A null tag, or one that matches no entry, falls through to 0, the HOME tab; for example
		// MAKE yields 2, while the title MAKES yields 0.
		if (tabTag != null) {
			int c = 0;
			for (TabItem tabItem : tabItems) {
				String tagName = tabItem.getTag();
				if (tabTag.equals(tagName)) {
					return c;
				}
				c++;
			}
		}
		return 0;
	}

	/**
	 * onCreate（初期処理）を行うメソッド
	 *
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Drawer setup follows the base initialisation; closeDrawer in onNewIntent acts on this
		// drawer.
		setNavigationDrawer();
	}

	/**
	 * onResume（復帰処理）
	 *
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (tabItems != null) {
			ActionBar bar = getSupportActionBar();
			// The action bar's selected tab position indexes tabItems directly, so the action bar
			// tabs must be in the same order as tabItems.
			int tabPos = bar.getSelectedTab().getPosition();

			TabItem tabItem = tabItems[tabPos];
			final String analyticsScreenName = tabItem.getAnalyticsScreenName();
			final String analyticsTapActionLabelName = tabItem
					.getAnalyticsTapActionLabelName();
			if (analyticsScreenName != null) {
				// MAKE, BODY_TYPE and SPECIAL_PRICE push with dimension 6 set to 車両一覧, PRICE
				// pushes with no dimension, and HOME, the only remaining tag, pushes with
				// dimension 6 set to TOP. onTabSelected repeats this same branching, so a change
				// here must be mirrored there.
				if (tabItem.getTag() != TAB_TAG_MAKE
						&& tabItem.getTag() != TAB_TAG_BODY_TYPE
						&& tabItem.getTag() != TAB_TAG_SPECIAL_PRICE) {
					if (tabItem.getTag() == TAB_TAG_PRICE) {
						GoogleAnalyticsUtils.pushGA360(this,
								analyticsScreenName);
					} else {
						// The anonymous HashMap subclass fills key 6 in its instance initialiser;
						// 6 is the dimension index passed to pushGA360.
						HashMap<Integer, String> dimension = new HashMap<Integer, String>() {
							{
								put(6, "TOP");
							}
						};
						GoogleAnalyticsUtils.pushGA360(this,
								analyticsScreenName, dimension);
					}
				} else {
					HashMap<Integer, String> dimension = new HashMap<Integer, String>() {
						{
							put(6, "車両一覧");
						}
					};
					GoogleAnalyticsUtils.pushGA360(this, analyticsScreenName,
							dimension);
				}
			}
		}
	}

	/**
	 * onNewIntent（PendingIntent処理）
	 *
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only this extra is read; when it is absent it defaults to false and the current tab is
		// kept.
		boolean gotoHomeTab = intent.getBooleanExtra("KEY_GO_TO_HOME_TAB",
				false);
		if (gotoHomeTab) {
			closeDrawer();
			// Moving the pager to page 0 shows HOME; the null check covers a layout without the
			// pager view.
			ViewPager pager = getViewPager();
			if (pager != null) {
				pager.setCurrentItem(0);
			}
		}
	}

	/**
	 * 該当画面のViewResourceを返す
	 *
	 * @return
	 */
	@Override
	protected int getContentView() {
		// getViewPager looks up R.id.pager in this layout.
		return R.layout.activity_top;
	}

	/**
	 * ViewPagerを取得する
	 *
	 */
	@Override
	protected ViewPager getViewPager() {
		return (ViewPager) findViewById(R.id.pager);
	}

	/**
	 * タブ数を返す
	 *
	 * @return タブ数
	 */
	@Override
	protected int getTabCount() {
		return tabItems.length;
	}

	/**
	 * タブFragmentを返す
	 *
	 * @param position
	 * @return Fragment
	 */
	@Override
	protected Fragment getTabItem(int position) {

		Fragment tabFragment = null;
		// A position at or past the array length yields null rather than throwing; for example,
		// position 5 with five tabs returns null.
		if (tabItems.length > position) {
			TabItem tabItem = tabItems[position];
			tabFragment = tabItem.getFragment();
		}

		return tabFragment;
	}

	/**
	 * タブタイトルを返す
	 *
	 * @param position
	 */
	@Override
	protected CharSequence getTabPageTitle(int position) {
		String title = null;

		// Same bounds rule as getTabItem: an out-of-range position returns a null title.
		if (tabItems.length > position) {
			TabItem tabItem = tabItems[position];
			title = tabItem.getTitle();
		}

		return title;
	}

	/**
	 * トラッキングする画面名なし
	 */
	@Override
	String getAnalyticsTrackState() {
		return null;
	}

	/**
	 * タブが選択された際の処理
	 *
	 * @param tab
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

		super.onTabSelected(tab, ft);

		String analyticsScreenName = "";
		String analyticsTapActionLabelName = "";
		// The guard skips analytics for a position outside tabItems; the strings start empty and
		// are replaced from the entry when it exists.
		if (tabItems.length > tab.getPosition()) {
			TabItem tabItem = tabItems[tab.getPosition()];

			analyticsScreenName = tabItem.getAnalyticsScreenName();
			analyticsTapActionLabelName = tabItem
					.getAnalyticsTapActionLabelName();
			if (analyticsScreenName != null) {
				// Same tag-to-dimension rule as onResume: list tabs get 車両一覧, PRICE gets none,
				// HOME gets TOP.
				if (tabItem.getTag() != TAB_TAG_MAKE
						&& tabItem.getTag() != TAB_TAG_BODY_TYPE
						&& tabItem.getTag() != TAB_TAG_SPECIAL_PRICE) {
					if (tabItem.getTag() == TAB_TAG_PRICE) {
						GoogleAnalyticsUtils.pushGA360(this,
								analyticsScreenName);
					} else {
						HashMap<Integer, String> dimension = new HashMap<Integer, String>() {
							{
								put(6, "TOP");
							}
						};
						GoogleAnalyticsUtils.pushGA360(this,
								analyticsScreenName, dimension);
					}
				} else {
					HashMap<Integer, String> dimension = new HashMap<Integer, String>() {
						{
							put(6, "車両一覧");
						}
					};
					GoogleAnalyticsUtils.pushGA360(this, analyticsScreenName,
							dimension);
				}
			}
		}
	}

	/**
	 * 戻るボタンが押された際の処理
	 *
	 */
	@Override
	public void onBackPressed() {
		// ポップアップが表示されていたらポップアップを消すだけ
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		} else {
			// 現在選択中のタブを取得する
			ActionBar bar = getSupportActionBar();
			int tabPos = bar.getSelectedTab().getPosition();

			if (tabPos == 0) {
				// 現在選択中のタブが一番左であれば標準のbackpressed処理を行う
				super.onBackPressed();
			} else {
				// 一番左のタブを選択する
				bar.getTabAt(0).select();
			}
		}
	}

	// ----------------- popup windowの定義
	private void showMarketPriceFeelingPopup() {
		// A new PopupWindow replaces any earlier one in the field, so onBackPressed and the close
		// button act on the latest popup.
		popup = new PopupWindow(MainActivity.this);

		// カスタムレイアウト
		View layout = getLayoutInflater().inflate(
				R.layout.popupwindow_marketprice_feeling, null);
		// 閉じるボタン
		View closeButton = layout.findViewById(R.id.closeButton);
		// The close button dismisses through the field, which holds the popup just created.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				popup.dismiss();
			}
		});

		popup.setContentView(layout);

		// サイズ、フォーカス、Touchなど
		popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable and outside-touchable, together with the background drawable set below, let a
		// touch outside the popup dismiss it.
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);

		// 背景の透明度設定
		ColorDrawable colorDrawable = new ColorDrawable();
		// Alpha runs from 0 to 255, so 100 is about 39 percent opacity.
		colorDrawable.setAlpha(100);
		popup.setBackgroundDrawable(colorDrawable);

		// 位置の設定（ID 2 のViewの下に表示）
		View menuView = findViewById(2);
		popup.showAsDropDown(menuView);

		// 表示済みをPrefに保存する
		PrefUtils.setMarketPriceFeelingBannerShown(getApplicationContext(),
				true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs on every focus change, gained or lost. The preference, set inside
		// showMarketPriceFeelingPopup, is what stops the popup from appearing again.
		if (!PrefUtils.isMarketPriceFeelingBannerShown(getApplicationContext())) {
			showMarketPriceFeelingPopup();
		}
	}

	/**
	 * タブ情報を持ったクラス
	 *
	 */
	private abstract class TabItem {
		/**
		 * The tag is the lookup key for getTabIndex and the analytics branches; the title is the
		 * text the tab shows.
		 */
		private String tag;
		private String title;
		private String analyticsScreenName;
		private String analyticsTapActionLabelName;

		public TabItem(String tag, String title, String analyticsScreenName,
					   String analyticsTapActionLabelName) {
			super();

			this.tag = tag;
			this.title = title;
			this.analyticsScreenName = analyticsScreenName;
			this.analyticsTapActionLabelName = analyticsTapActionLabelName;
		}

		public String getTag() {
			return tag;
		}

		public String getTitle() {
			return title;
		}

		public String getAnalyticsScreenName() {
			return analyticsScreenName;
		}

		public String getAnalyticsTapActionLabelName() {
			return analyticsTapActionLabelName;
		}

		/**
		 * Each anonymous entry in tabItems implements this to create its tab's fragment.
		 */
		protected abstract Fragment getFragment();
	}
}
