/*
 * Formats the total price label: "Total " plus the price only when the price is non-empty and the
 * saved settings have both a country and a port, otherwise "Total -".
 */
package jp.co.galdavia.tcv.app.totalprice;

import android.content.Context;

import jp.co.galdavia.tcv.app.abtest.ABTestManager;
import jp.co.galdavia.tcv.util.StringUtils;

public class TotalPriceUtils {

    public static String makeTotalPriceShow(Context context, String totalPrice) {
        
        String totalString = "";
        
        ABTestManager abTestManager = new ABTestManager(context);
        abTestManager.getTestCaseFobAndTotalPriceTention();
        
        if (!StringUtils.isEmpty(totalPrice)) {

            // A new manager loads preferences in its constructor, so the label follows whatever
            // the dialog last saved.
            TotalPriceCalculaterInfoManager manager = new TotalPriceCalculaterInfoManager(context);
            if (manager.isSettings()) {
                totalString = "Total " + totalPrice;
            } else {
                totalString = "Total -";
            }
        } else {
            totalString = "Total -";
        }
        return totalString;
    }
}
