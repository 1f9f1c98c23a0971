/*
 * Builds the query parameters for the stock/getdetail command: the item id, the stored currency,
 * optional total-price options from a TotalPriceCalculaterInfoManager, and either the UCID or an
 * IP address, depending on login state. Preferences are read through getContext() when
 * addCustomPara runs, not at construction.
 */
package jp.co.galdavia.tcv.connection.api.stock.stockdetail;

import android.content.Context;

import java.util.List;

import jp.co.galdavia.tcv.app.totalprice.TotalPriceCalculaterInfoManager;
import jp.co.galdavia.tcv.connection.api.ReqBaseItem;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqStockDetailParam  extends ReqBaseItem {


    private int stockId;

    /**
     * May be null; null skips every sougaku parameter.
     */
    private TotalPriceCalculaterInfoManager totalPriceSettings;


    public ReqStockDetailParam(Context context, int stockId, TotalPriceCalculaterInfoManager totalPriceSettings) {
        super(context);

        this.stockId = stockId;
        this.totalPriceSettings = totalPriceSettings;
    }

    @Override
    protected void addCustomPara(List<NameValuePair> nameValuePair) {
        nameValuePair.add(new BasicNameValuePair("cmd", "stock/getdetail"));

        if(stockId > 0)
            nameValuePair.add(new BasicNameValuePair("itemid", Integer.toString(stockId)));

        // Read on each call; a null result omits currencyid.
        String currencuId = PrefUtils.getCurrencyUnit(getContext());
        if (currencuId != null) {
            nameValuePair.add(new BasicNameValuePair("currencyid", currencuId));
        }

        if(totalPriceSettings != null && StringUtils.isNotEmpty(totalPriceSettings.selectCountryId)) {
            nameValuePair.add(new BasicNameValuePair("sougakucountry", totalPriceSettings.selectCountryId));
            // Country "0" sends only sougakucountry=0. Any other country also sends the three
            // flags as 1 or 0, and the port unless it is empty or "0". Country "12", port "0" and
            // insurance checked give sougakucountry=12 and sougakuinsurance=1, with no
            // sougakuport.
            if(!totalPriceSettings.selectCountryId.equals(Integer.toString(0))) {
                if (StringUtils.isNotEmpty(totalPriceSettings.selectPortId) && !totalPriceSettings.selectPortId.equals(Integer.toString(0))) {
                    nameValuePair.add(new BasicNameValuePair("sougakuport", totalPriceSettings.selectPortId));
                }

                nameValuePair.add(new BasicNameValuePair("sougakuinsurance", totalPriceSettings.isCheckInsrance ? "1" : "0"));
                nameValuePair.add(new BasicNameValuePair("sougakuinspection", totalPriceSettings.isCheckInspection ? "1" : "0"));
                nameValuePair.add(new BasicNameValuePair("sougakushipping", totalPriceSettings.isCheckShipping  ? "1" : "0"));
            }
        }

        // At most one of country or useripaddress is sent: a logged-in user sends the UCID,
        // otherwise the address goes only when getLocalIpAddress returns non-null.
        if (PrefUtils.isLogin(getContext())) {
            nameValuePair.add(new BasicNameValuePair("country", PrefUtils.getUCID(getContext())));
        } else {
            String userIpAddress = CommonUtils.getLocalIpAddress();
            if (userIpAddress != null) {
                nameValuePair.add(new BasicNameValuePair("useripaddress", userIpAddress));
            }
        }
    }
}
