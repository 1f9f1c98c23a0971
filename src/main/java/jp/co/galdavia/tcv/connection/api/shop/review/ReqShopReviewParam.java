/*
 * Builds the query parameters for the shop/reviews command: cmd, the paging values, and optional
 * shop, recommendation and half-year pairs, each sent only when its value is set.
 */
package jp.co.galdavia.tcv.connection.api.shop.review;

import android.content.Context;

import java.util.List;

import jp.co.galdavia.tcv.connection.api.ReqBaseItem;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqShopReviewParam extends ReqBaseItem {

    private int pageIndex;
    private int pageSize;
    private long shopId;
    /**
     * Boxed so it can be null, which makes it three-state: null sends no isrecommend pair, TRUE
     * sends yes, FALSE sends no.
     */
    private Boolean isRecommend;
    private boolean isHerfYear;

    public ReqShopReviewParam(Context context, int pageindex, int pageSize, long shopId, Boolean isRecommend, boolean isHerfYear) {
        super(context);
        this.pageIndex = pageindex;
        this.pageSize = pageSize;
        this.shopId = shopId;
        this.isRecommend = isRecommend;
        this.isHerfYear = isHerfYear;
    }

    @Override
    protected void addCustomPara(List<NameValuePair> nameValuePair) {
        nameValuePair.add(new BasicNameValuePair("cmd", "shop/reviews"));
        // Only positive ids are sent, so shopId 0 or a negative id leaves shopid out.
        if(shopId > 0)
        nameValuePair.add(new BasicNameValuePair("shopid", Long.toString(shopId)));

        // Paging is sent without a range check; pageIndex 2 and pageSize 20 give pageindex=2 and
        // pagesize=20.
        nameValuePair.add(new BasicNameValuePair("pageindex", Integer.toString(pageIndex)));
        nameValuePair.add(new BasicNameValuePair("pagesize", Integer.toString(pageSize)));
        if(isRecommend != null)
            nameValuePair.add(new BasicNameValuePair("isrecommend", isRecommend ? "yes" : "no"));
        // False adds nothing, not ishalfyear=0.
        if(isHerfYear){
            nameValuePair.add(new BasicNameValuePair("ishalfyear", "1"));
        }
    }
}
