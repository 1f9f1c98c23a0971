/*
 * Builds the query parameters for the stock/get search command from a SearchCondition plus paging,
 * sort and optional total-price settings. addCustomPara appends cmd and paging first, then one
 * pair for each non-zero search field, then sortkey, currency, the sougaku total-price block, and
 * the UCID or the IP address by login state. isspecialprice comes last and is the one condition
 * value always sent. The getters return the same values the request is built from.
 */
package jp.co.galdavia.tcv.connection.api.stock.stocklist;

import android.content.Context;

import java.util.List;

import jp.co.galdavia.tcv.app.stocklist.SearchCondition;
import jp.co.galdavia.tcv.app.totalprice.TotalPriceCalculaterInfoManager;
import jp.co.galdavia.tcv.connection.api.ReqBaseItem;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqStockListItem extends ReqBaseItem {

    /**
     * Must be non-null when addCustomPara runs, since its getters are called with no null check.
     */
    private SearchCondition searchCondition;

    /**
     * Stays null with the shorter constructor, which turns off the whole sougaku block.
     */
    private TotalPriceCalculaterInfoManager totalPriceSettings;

    /**
     * Both constructors overwrite these defaults (1, 20 and "1"), so the values passed in are the
     * ones sent.
     */
    private int pageIndex = 1;

    private int pageSize = 20;

    private String sortKey = "1";


    public ReqStockListItem(Context context, SearchCondition searchCondition, int page, int pageSize, String sortKey) {

        super(context);

        this.searchCondition = searchCondition;
        this.pageIndex = page;
        this.pageSize = pageSize;
        this.sortKey = sortKey;
    }

    /**
     * Same as the shorter constructor but also keeps total-price settings, so sougaku parameters
     * can be sent.
     */
    public ReqStockListItem(Context context, SearchCondition searchCondition, int page, int pageSize, String sortKey,
    		TotalPriceCalculaterInfoManager totalPriceSettings) {

        super(context);

        this.searchCondition = searchCondition;
        this.pageIndex = page;
        this.pageSize = pageSize;
        this.sortKey = sortKey;
        this.totalPriceSettings = totalPriceSettings;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getSortKey() {
        return sortKey;
    }

    public TotalPriceCalculaterInfoManager getTotalPriceSettings() {
        return totalPriceSettings;
    }

    public SearchCondition getSearchCondition() {
        return searchCondition;
    }

    @Override
    protected void addCustomPara(List<NameValuePair> nameValuePair) {
        nameValuePair.add(new BasicNameValuePair("cmd", "stock/get"));

        // Paging is sent unchecked: page 3 with pageSize 20 sends pageindex=3 and pagesize=20.
        nameValuePair.add(new BasicNameValuePair("pageindex", Integer.toString(this.pageIndex)));
        nameValuePair.add(new BasicNameValuePair("pagesize", Integer.toString(this.pageSize)));

        // This local shadows the field and holds the same reference, and each filter below reads
        // from it.
        SearchCondition searchCondition = getSearchCondition();
        // Zero means unset for each numeric filter: makerId 0 sends nothing, while 5 sends
        // makeid=5. Unlike the shop classes, a negative value passes the != 0 test and is sent as
        // is.
        if (searchCondition.getMakerId() != 0) {
            // Keys differ from getter names here (makeid for getMakerId), and below too
            // (odmetermax, exteriorcolorid, displacementfrom), so renaming a getter must not
            // change the key strings.
            nameValuePair.add(new BasicNameValuePair("makeid", Integer.toString(searchCondition.getMakerId())));
        }
        if (searchCondition.getModelId() != 0) {
            nameValuePair.add(new BasicNameValuePair("modelid", Integer.toString(searchCondition.getModelId())));
        }
        // The two price bounds are checked and sent separately, so either can be set alone.
        if (searchCondition.getMaxPrice() != 0) {
            nameValuePair.add(new BasicNameValuePair("pricemax", Integer.toString(searchCondition.getMaxPrice())));
        }
        if (searchCondition.getMinPrice() != 0) {
            nameValuePair.add(new BasicNameValuePair("pricemin", Integer.toString(searchCondition.getMinPrice())));
        }
        if (searchCondition.getBodyStyleId1() != 0) {
            nameValuePair.add(new BasicNameValuePair("bodystyleid1", Integer.toString(searchCondition.getBodyStyleId1())));
        }
        if (searchCondition.getShopId() != 0) {
            nameValuePair.add(new BasicNameValuePair("shopid", Long.toString(searchCondition.getShopId())));
        }

        if(searchCondition.getTransmissionId() != 0) {
            nameValuePair.add(new BasicNameValuePair("transmissionid",Integer.toString(searchCondition.getTransmissionId())));
        }
        if(searchCondition.getOdmaterMax() != 0) {
            nameValuePair.add(new BasicNameValuePair("odmetermax",Integer.toString(searchCondition.getOdmaterMax())));
        }
        if(searchCondition.getColorId() != 0) {
            nameValuePair.add(new BasicNameValuePair("exteriorcolorid",Integer.toString(searchCondition.getColorId())));
        }
        if(searchCondition.getYearFrom() != 0) {
            nameValuePair.add(new BasicNameValuePair("modelyearfrom",Integer.toString(searchCondition.getYearFrom())));
        }
        if(searchCondition.getYearTo() != 0) {
            nameValuePair.add(new BasicNameValuePair("modelyearto",Integer.toString(searchCondition.getYearTo())));
        }

        if(searchCondition.getFuelTypeId() != 0) {
            nameValuePair.add(new BasicNameValuePair("fueltypeid",Integer.toString(searchCondition.getFuelTypeId())));
        }

        if(searchCondition.getSteeringId() != 0) {
            nameValuePair.add(new BasicNameValuePair("steeringid",Integer.toString(searchCondition.getSteeringId())));
        }

        if(searchCondition.getDisplacementLowest() != 0) {
            nameValuePair.add(new BasicNameValuePair("displacementfrom",Integer.toString(searchCondition.getDisplacementLowest())));
        }
        if(searchCondition.getDisplacementHighest() != 0) {
            nameValuePair.add(new BasicNameValuePair("displacementto",Integer.toString(searchCondition.getDisplacementHighest())));
        }
        // Month bounds are checked apart from the year bounds, so a month is sent even when no
        // year is set.
        if(searchCondition.getMonthFrom() != 0) {
            nameValuePair.add(new BasicNameValuePair("modelmonthfrom",Integer.toString(searchCondition.getMonthFrom())));
        }
        if(searchCondition.getMonthTo() != 0) {
            nameValuePair.add(new BasicNameValuePair("modelmonthto", Integer.toString(searchCondition.getMonthTo())));
        }

        if(searchCondition.getDoor() != 0) {
            nameValuePair.add(new BasicNameValuePair("door", Integer.toString(searchCondition.getDoor())));
        }

        if(searchCondition.getDriveType() != 0) {
            nameValuePair.add(new BasicNameValuePair("drivetype", Integer.toString(searchCondition.getDriveType())));
        }

        // Each constructor stores the argument as given, so a null sortKey omits sortkey.
        if(this.getSortKey() != null) {
            nameValuePair.add(new BasicNameValuePair("sortkey", this.getSortKey()));
        }

        // Currency and the login-dependent pairs below are read from preferences on each call, not
        // at construction.
        String currencuId = PrefUtils.getCurrencyUnit(getContext());
        if (currencuId != null) {
            nameValuePair.add(new BasicNameValuePair("currencyid", currencuId));
        }

        TotalPriceCalculaterInfoManager totalPriceSettings = this.getTotalPriceSettings();
        if(totalPriceSettings != null && StringUtils.isNotEmpty(totalPriceSettings.selectCountryId)) {
            nameValuePair.add(new BasicNameValuePair("sougakucountry", totalPriceSettings.selectCountryId));
            // Country "0" sends only sougakucountry=0. Any other country adds the three option
            // flags as 1 or 0, plus sougakuport unless the port is empty or "0".
            if(!totalPriceSettings.selectCountryId.equals(Integer.toString(0))) {
                if (StringUtils.isNotEmpty(totalPriceSettings.selectPortId) && !totalPriceSettings.selectPortId.equals(Integer.toString(0))) {
                    nameValuePair.add(new BasicNameValuePair("sougakuport", totalPriceSettings.selectPortId));
                }

                nameValuePair.add(new BasicNameValuePair("sougakuinsurance", totalPriceSettings.isCheckInsrance ? "1" : "0"));
                nameValuePair.add(new BasicNameValuePair("sougakuinspection", totalPriceSettings.isCheckInspection ? "1" : "0"));
                nameValuePair.add(new BasicNameValuePair("sougakushipping", totalPriceSettings.isCheckShipping  ? "1" : "0"));
            }
        }

        // Sends country with the UCID when logged in. Otherwise it sends useripaddress only if
        // getLocalIpAddress returns non-null, so at most one of the two appears.
        if (PrefUtils.isLogin(getContext())) {
            nameValuePair.add(new BasicNameValuePair("country", PrefUtils.getUCID(getContext())));
        } else {
            String userIpAddress = CommonUtils.getLocalIpAddress();
            if (userIpAddress != null) {
                nameValuePair.add(new BasicNameValuePair("useripaddress", userIpAddress));
            }
        }

        // Unlike the filters above, this pair is always appended, with 0 when the flag is off.
        nameValuePair.add(new BasicNameValuePair("isspecialprice", searchCondition.isSpecialPrice() ? "1" : "0"));
    }
}
