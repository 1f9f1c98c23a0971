/*
 * Same flow as StockDetailActivity, but without the navigation drawer or the advanced-search icon.
 * It uses its own analytics label and supplies the offer-detail fragment variant through
 * getStockDetailFragment.
 */
package jp.co.galdavia.tcv;

/**
 * 在庫詳細画面Activity
 */
public class StockDetailActivityForOfferDetail extends StockDetailActivity {
    
    @Override
    protected boolean useNavigationDrawer(){
        return false;
    }
    
    @Override
    String getAnalyticsTrackState() {
        return "CS-16 在庫詳細画面(オファー詳細画面から)";
    }

    @Override
    protected boolean isAdvancedSearchIconShown() {
        return false;
    }
    
    @Override
    protected StockDetailFragment getStockDetailFragment() {
        return new StockDetailFragmentForOfferDetail();
    }


}
