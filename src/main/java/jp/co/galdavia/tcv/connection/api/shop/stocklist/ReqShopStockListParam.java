/*
 * Supplies the parameters for the shop/stockmenu command: the cmd pair and, when the id is
 * positive, shopid.
 */
package jp.co.galdavia.tcv.connection.api.shop.stocklist;

import android.content.Context;

import java.util.List;

import jp.co.galdavia.tcv.connection.api.ReqBaseItem;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqShopStockListParam extends ReqBaseItem {

    private long shopId;

    public ReqShopStockListParam(Context context, long shopId) {
        super(context);
        this.shopId = shopId;
    }

    @Override
    protected void addCustomPara(List<NameValuePair> nameValuePair) {
        nameValuePair.add(new BasicNameValuePair("cmd", "shop/stockmenu"));

        // A zero or negative id sends no shopid, so shopId 0 yields only cmd=shop/stockmenu.
        if (shopId > 0)
            nameValuePair.add(new BasicNameValuePair("shopid", Long.toString(shopId)));

    }
}
