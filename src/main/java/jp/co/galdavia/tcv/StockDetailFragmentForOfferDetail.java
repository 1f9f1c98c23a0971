package jp.co.galdavia.tcv;

/**
 * 在庫詳細画面Fragment
 */
public class StockDetailFragmentForOfferDetail extends StockDetailFragment { 
    /**
     * 機種情報ボタンの表示・非表示<br>
     * true: 表示<br>
     * false: 非表示
     */
    @Override
    protected boolean showModelInfoButton(){
        // All four button switches in this class return false, so this variant shows none of these
        // buttons.
        return false;
    }
    
    /**
     * お気に入りボタンの表示・非表示<br>
     * true: 表示<br>
     * false: 非表示
     */
    @Override
    protected boolean showfavoriteButton(){
        return false;
    }
    
    /**
     * 値段問い合わせボタンの表示・非表示<br>
     * true: 表示<br>
     * false: 非表示
     */
    @Override
    protected boolean showAskPriceButton(){
        return false;
    }

    
    /**
     * ショップ情報ボタンの表示・非表示<br>
     * true: 表示<br>
     * false: 非表示
     */
    @Override
    protected boolean showShoplInfoButton(){
        return false;
    }

}
