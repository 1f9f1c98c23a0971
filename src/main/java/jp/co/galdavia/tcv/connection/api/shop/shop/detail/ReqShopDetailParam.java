/*
 * Supplies the parameters for the shop/detail command: the cmd pair, plus shopid when the stored
 * id is positive.
 */
package jp.co.galdavia.tcv.connection.api.shop.shop.detail;

import android.content.Context;

import java.util.List;

import jp.co.galdavia.tcv.connection.api.ReqBaseItem;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqShopDetailParam extends ReqBaseItem {
    private long shopId;

    public ReqShopDetailParam(Context context, long shopId) {
        super(context);
        this.shopId = shopId;
    }

    @Override
    protected void addCustomPara(List<NameValuePair> nameValuePair) {
        nameValuePair.add(new BasicNameValuePair("cmd", "shop/detail"));

        // An id of 0 or below is dropped, which leaves only cmd in the list.
        if (shopId > 0)
            nameValuePair.add(new BasicNameValuePair("shopid", Long.toString(shopId)));
    }
}
