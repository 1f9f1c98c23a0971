/*
 * Hosts the stock detail fragment for the stock id passed in the launching Intent, and adds a
 * share action for the loaded item. onCreate builds the fragment through the overridable
 * getStockDetailFragment, passes the id to it as an argument and registers it under a tag.
 * onClickShare later finds the fragment by that tag to read its StockDetailItem.
 * useNavigationDrawer and getStockDetailFragment are the hooks a subclass overrides to change the
 * drawer and the fragment.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import jp.co.galdavia.tcv.app.ShareDialog;
import jp.co.galdavia.tcv.database.StockDetailItem;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

/**
 * 在庫詳細画面Activity
 */
public class StockDetailActivity extends BaseActivity {

    /** 在庫詳細fragment用Tag */
    private String STOCK_DETAIL_FRAGMENT_TAG= "STOCK_DETAIL_FRAGMENT_TAG";

    /**
     * コンストラクタ
     */
    public StockDetailActivity() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives stock id 0. The value is passed on under the same key for the
        // fragment to read.
        int stockId = getIntent().getIntExtra( "KEY_STOCK_ID", 0 );
        setContentView(R.layout.activity_stockdetail);
        // Fragment作成
        StockDetailFragment fragment = getStockDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt( "KEY_STOCK_ID", stockId);
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The tag must match the one onClickShare looks up, or the share action cannot reach the
        // fragment.
        ft.replace(R.id.left_draw, fragment, STOCK_DETAIL_FRAGMENT_TAG );
        ft.commit();

        if(useNavigationDrawer()){
            setNavigationDrawer();
        }
    }
    
    /**
     * 在庫詳細Fragmentの取得
     */
    protected StockDetailFragment getStockDetailFragment(){
        return new StockDetailFragment();
    }
    
    /**
     * NavigationDrawerを使用するかの判定
     */
    protected boolean useNavigationDrawer(){
        return true;
    }

    @Override
    String getAnalyticsTrackState() {
        return "CS-06 在庫詳細画面";
    }
    
    
    /**
     * シェアボタンの表示
     */
    @Override
    protected boolean isShareIconShown() {
        return true;
    }

    
    @Override
    protected void onClickShare(MenuItem item) {
        FragmentManager fm = getSupportFragmentManager();
        final StockDetailFragment stockDetailFragment = (StockDetailFragment) fm.findFragmentByTag( STOCK_DETAIL_FRAGMENT_TAG );
        // If getStockDetailItem returns null, tapping share does nothing.
        final StockDetailItem stockDetailItem = stockDetailFragment.getStockDetailItem();
        
        if( stockDetailItem != null){
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
    
            // シェア先選択Dialogの作成
            final ShareDialog dialog = new ShareDialog( this, intent );
            dialog.setOnShareDialogListener( new ShareDialog.OnShareDialogListener() {
                
                @Override
                public void onShareAppSelected(ResolveInfo appInfo) {
                    final String packageName = appInfo.activityInfo.applicationInfo.packageName;
                    intent.setPackage(packageName);
                    // Twitter gets only the detail URL. Every other app gets year, make, model,
                    // price and URL separated by spaces, with make and model lowercased; for
                    // example, make TOYOTA and model COROLLA give 2010 toyota corolla, then the
                    // price and the URL.
                    if( packageName.equals("com.twitter.android")){
                        // twitterの場合はURLのみ
                        intent.putExtra(Intent.EXTRA_TEXT, stockDetailItem.detailUrl );
                    }else{
                        intent.putExtra(Intent.EXTRA_TEXT, 
                                stockDetailItem.registrationYear + " " +
                                        stockDetailItem.makeName.toLowerCase() + " "+ 
                                        stockDetailItem.modelName.toLowerCase() + " " +
                                        stockDetailItem.price  + " " + 
                                        stockDetailItem.detailUrl );
                    }
                    // The intent is pinned to the package chosen in ShareDialog, so no system
                    // chooser appears. The same package name is sent as the analytics event label.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    dialog.dismiss();
                    
                    getPackageManager();
                    GoogleAnalyticsUtils.pushEventGA360(StockDetailActivity.this, "シェア実行", "シェア", packageName);
                }
            });
            // 表示
            dialog.show();
        }
    }
    
}
