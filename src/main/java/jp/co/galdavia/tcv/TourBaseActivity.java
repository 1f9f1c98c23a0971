/*
 * Runs a paged tutorial whose page count and page fragments come from a subclass through
 * getTourPageCount and getTourPageFragment. onCreate builds one indicator image per page and
 * attaches a pager adapter that asks the subclass for each fragment. It routes page selection and
 * next-button clicks to showPageChanged and onClickNextButton. Both methods read the pager's
 * current item: one to label the button, the other to decide whether a click advances one page or
 * opens MainActivity and finishes. Pressing back also opens MainActivity before the default back
 * handling runs.
 */
package jp.co.galdavia.tcv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * チュートリアル画面の抽象クラス
 * ビューのセットアップやページの実装はこの抽象クラスを継承することで統一されている。
 */
public abstract class TourBaseActivity extends BaseActivity {

	private ViewGroup pageScrollFrame;
	/**
	 * Holds one indicator per page, in page order, so index i here matches pager page i in
	 * showPageChanged.
	 */
	private ArrayList<ImageView> pageScrollPoints = new ArrayList<ImageView>();
	private ViewPager tourPagerAdapter;
	private Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();
		setContentView(R.layout.activity_tour);

		// 現在のツアーページを表すインジケータ画像
		pageScrollFrame = (ViewGroup)findViewById(R.id.pagescrollFrame);
		LayoutInflater inflater = (LayoutInflater)getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		// getTourPageCount is asked on every pass, so it must return the same value throughout;
		// with 4 pages, four indicators are added.
		for (int i=0; i<getTourPageCount(); i++) {
			// Inflating with attachToRoot false returns the image itself, which is then added to
			// the frame by hand and kept in the list.
			ImageView pageScrollPoint = (ImageView)inflater.inflate
					(R.layout.pagescroll_point, pageScrollFrame, false);
			pageScrollFrame.addView(pageScrollPoint);
			pageScrollPoints.add(pageScrollPoint);
		}

		// ページのセットアップ
		tourPagerAdapter = (ViewPager)findViewById(R.id.tourPagerAdapter);
		FragmentManager fm = getSupportFragmentManager();
		TourPagerAdapter adapter = new TourPagerAdapter(fm);
		tourPagerAdapter.setAdapter(adapter);
		// Only page selection matters here; scroll progress and scroll state callbacks are
		// ignored.
		tourPagerAdapter.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 何もしない
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// 何もしない
			}

			@Override
			public void onPageSelected(int pos) {
				showPageChanged(pos);
			}
		});

		// ページの送ボタン
		nextButton = (Button)findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickNextButton(v);
			}
		});

		// ViewPager does not report the initial page through onPageSelected, so the first
		// indicator and the button label are set here.
		showPageChanged(0);
	}

	/**
	 * ツアー画面のページ数を返します
	 * @return ツアー画面のページ数
	 */
	protected abstract int getTourPageCount();

	/**
	 * 指定ページインデックスのフラグメントを返します
	 * @param pageIndex ページインデックス
	 * @return フラグメント
	 */
	protected abstract Fragment getTourPageFragment(int pageIndex);

	/**
	 * ページ切り替え時にインジケータとボタンの表示を更新します
	 * @param pos 選択されたページ
	 */
	private void showPageChanged(int pos) {
		// Only the indicator at pos shows the on image; every other indicator shows the off image.
		for (int i=0; i<pageScrollPoints.size(); i++) {
			ImageView pageScrollPoint = pageScrollPoints.get(i);
			if (i == pos) {
				pageScrollPoint.setImageResource(R.drawable.tour_page_on);
			} else {
				pageScrollPoint.setImageResource(R.drawable.tour_page_off);
			}
		}

		if (tourPagerAdapter != null) {
			// The label is chosen from the pager's current item rather than from pos; with 4
			// pages, item 3 gives CLOSE and items 0 to 2 give NEXT.
			if (getTourPageCount()-1 == tourPagerAdapter.getCurrentItem()) {
				nextButton.setText("CLOSE");
			} else {
				nextButton.setText("NEXT");
			}
		}
	}

	/**
	 * 次ページへ進むまたはチュートリアル画面を閉じるボタンを押した時動作を定義しました
	 * @param v
	 */
	private void onClickNextButton(View v) {
		if (tourPagerAdapter != null) {
			// On the last page (count minus one) a click leaves the tour; otherwise it moves one
			// page forward, which fires onPageSelected and refreshes the indicators and label.
			if (getTourPageCount()-1 == tourPagerAdapter.getCurrentItem()) {
				// 最後のページならメイン画面へ
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				// 次のページへ移動する
				tourPagerAdapter.setCurrentItem(tourPagerAdapter.getCurrentItem()+1);
			}
		}
	}

	/**
	 * ツアー画面のアナリティクス用ステートを返します
	 * @return ステート名
	 */
	@Override
	String getAnalyticsTrackState() {
		return "PRE-03 ツアー画面";
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
		startActivity(intent);
		// MainActivity is started first; the default back handling then finishes this activity.
		super.onBackPressed();
	}

	/**
	 * 1枚目のツアーページのフラグメント
	 */
	public static class TourPageOneFragment extends BaseFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The inflated view is stored in the inherited baseView field as well as returned.
			baseView = inflater.inflate(R.layout.fragment_tour_page_one, container, false);
			return baseView;
		}
	}

	/**
	 * 2枚目のツアーページのフラグメント
	 */
	public static class TourPageTwoFragment extends BaseFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			baseView = inflater.inflate(R.layout.fragment_tour_page_two, container, false);
			return baseView;
		}
	}

	/**
	 * ３枚目のツアーページのフラグメント
	 */
	public static class TourPageThreeFragment extends BaseFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			baseView = inflater.inflate(R.layout.fragment_tour_page_three, container, false);
			return baseView;
		}
	}

	/**
	 * 4枚目のツアーページのフラグメント
	 */
	public static class TourPageFourFragment extends BaseFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			baseView = inflater.inflate(R.layout.fragment_tour_page_four, container, false);
			return baseView;
		}
	}

	/**
	 * 共通のツアーページのフラグメント
	 */
	public static class TourPageAllPtFragment extends BaseFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			baseView = inflater.inflate(R.layout.fragment_tour_allpt, container, false);
			return baseView;
		}
	}

	/**
	 * ツアーページのアダプタを定義しています
	 */
	private class TourPagerAdapter extends FragmentPagerAdapter {

		/**
		 * コンストラクタ
		 * @param fm
		 */
		public TourPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			// The pager asks for one fragment per position from 0 to getCount minus one, and the
			// subclass supplies each one.
			return getTourPageFragment(pos);
		}

		@Override
		public int getCount() {
			return getTourPageCount();
		}
	}
}
