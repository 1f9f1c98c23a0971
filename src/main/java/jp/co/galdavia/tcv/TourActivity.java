/*
 * Four-page tutorial. TourBaseActivity asks getTourPageCount for the number of pages and
 * getTourPageFragment for each page's fragment. Opening the tour records it as shown.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.PrefUtils;

/**
 * チュートリアル用TourActivity
 */
public class TourActivity extends TourBaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is stored when the tour opens, before any page is seen. Leaving the tour early
        // therefore still sends later launches from SplashActivity straight to MainActivity.
        super.onCreate(savedInstanceState);
        // ツアー表示済みを保存
        PrefUtils.setTourShown( getApplicationContext(), true);
        // GA360計測
        GoogleAnalyticsUtils.pushGA360( this, getAnalyticsTrackState());
    }

    
    /**
     * ツアーの全ページ数を返す
     */
    @Override
    protected int getTourPageCount(){
        return 4;
    }
    
    /**
     * チュートリアルページを返す
     */
    @Override
    protected Fragment getTourPageFragment(int position) {
        Fragment fragment = new Fragment();
        // Positions 0–3 map to the four pages, and any other position falls back to page one. The
        // cases must stay in step with getTourPageCount.
        switch (position) {
        case 0:
            fragment = new TourPageOneFragment(); // 1ページ目
            break;
        case 1:
            fragment = new TourPageTwoFragment();
            break;
        case 2:
            fragment = new TourPageThreeFragment();
            break;
        case 3:
            fragment = new TourPageFourFragment();
            break;
        default:
            fragment = new TourPageOneFragment();
            break;
        }
        return fragment;
    }
}
