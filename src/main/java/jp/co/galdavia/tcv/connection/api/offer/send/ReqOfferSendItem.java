/*
 * Builds the offer/send request for one item. The constructor copies the caller's message and
 * contact choices, reads the currency unit and stock-list sort setting from preferences, and takes
 * the total-price selections from the given manager. addCustomPara then appends these after the
 * common pairs. The total-price options are sent only when a country is chosen.
 */
package jp.co.galdavia.tcv.connection.api.offer.send;

import android.content.Context;

import java.util.List;

import jp.co.galdavia.tcv.app.totalprice.TotalPriceCalculaterInfoManager;
import jp.co.galdavia.tcv.connection.api.ReqBaseItem;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * お問い合わせ IFリクエスト
 *
 */
public class ReqOfferSendItem extends ReqBaseItem{

    //------------------------------
    // メンバ
    //------------------------------

    /** クエリパラメータ key:
     *  商品ID
     * */
    private int itemId;

    /** key:
     *  送信メッセージ
     * */
    private String msg;

    /** key:
     *  取引国商社
     * */
    private String countryNo;

    /** key:
     *  お問い合わせ者IPアドレス
     * */
    private String userIpAddress;

    /** key:
     *  情報提供に同意するかどうか
     * */
    private boolean informationCheck;

    /** key:
     *  通貨
     * */
    private String currencyId;

    /** key:
     *  総額投影室国
     * */
    private String sougakuCountry;

    /** key:
     *  総額投影指定港
     * */
    private String sougakuPort;

    /** key:
     *  総額投影保険
     * */
    private boolean sougakuInsurance;


    /** key:
     *  総額投影検査
     * */
    private boolean sougakuInspection;

    /** key:
     *  総額投影輸送
     * */
    private boolean sougakuShipping;

    /** key:
     *  問い合わせ商品のソート順
     * */
    private int sortKey;

    //------------------------------
    // メソッド
    //------------------------------

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param itemId 商品ID
     * @param msg 送信メッセージ
     * @param countryNo 送信対象 ?
     */
    public ReqOfferSendItem(Context context,
                            int itemId,
                            String msg,
                            String countryNo,
                            String userIpAddress,
                            boolean informationCheck,
                            TotalPriceCalculaterInfoManager totalPriceSettings
    ) {
        // totalPriceSettings is read field by field below, so passing null throws a
        // NullPointerException during construction.
        super(context);
        this.itemId             = itemId;
        this.msg                = msg;
        this.countryNo          = countryNo;
        this.userIpAddress      = userIpAddress;
        this.informationCheck   = informationCheck;

        // 通貨
        this.currencyId         = PrefUtils.getCurrencyUnit(context);

        // The manager's current selections are copied now; later changes to the manager do not
        // reach this request.
        this.sougakuCountry = totalPriceSettings.selectCountryId;
        this.sougakuPort = totalPriceSettings.selectPortId;
        this.sougakuInsurance = totalPriceSettings.isCheckInsrance;
        this.sougakuInspection = totalPriceSettings.isCheckInspection;
        this.sougakuShipping = totalPriceSettings.isCheckShipping;

        // The sort setting is likewise fixed at construction and is always sent as sortkey.
        this.sortKey = PrefUtils.getSelectedStockListSortStatus(context);
    }

    /**
     * リクエストデータ-独自パラメータ設定
     * @param paraList 格納先List
     */
    @Override
    public void addCustomPara(List<NameValuePair> paraList) {

        // 独自設定パラメータ
        paraList.add(new BasicNameValuePair("cmd", "offer/send"));
        paraList.add(new BasicNameValuePair("itemid", Integer.toString(itemId)));
        // msg and countryNo are added without a null check, so a null value goes straight into the
        // pair.
        paraList.add(new BasicNameValuePair("msg", msg));
        paraList.add(new BasicNameValuePair("countryno", countryNo));
        if (userIpAddress != null){
            paraList.add(new BasicNameValuePair("useripaddress", userIpAddress));
        }
        // informationCheck is always sent, as 1 when true and 0 when false.
        paraList.add(new BasicNameValuePair("informationcheck", informationCheck ? "1" : "0"));
        if (currencyId != null) {
            paraList.add(new BasicNameValuePair("currencyid", currencyId));
        }
        // sougakucountry is sent whenever it is non-empty, including when its value is "0".
        if (StringUtils.isNotEmpty(sougakuCountry)) {
            paraList.add(new BasicNameValuePair("sougakucountry", sougakuCountry));
            // A country of "0" stops here. For example, sougakuCountry "0" sends only
            // sougakucountry=0, with no port or flag pairs. A country of "5" with port "0" sends
            // the country and the three flags but no port.
            if (!sougakuCountry.equals(Integer.toString(0))) {
                // To be sent, the port must be both non-empty and different from "0".
                if (StringUtils.isNotEmpty(sougakuPort) && !sougakuPort.equals(Integer.toString(0))) {
                    paraList.add(new BasicNameValuePair("sougakuport", sougakuPort));
                }
                // Once a non-zero country is set, all three flags are sent as 1 or 0, whether or
                // not a port was added.
                paraList.add(new BasicNameValuePair("sougakuinsurance", sougakuInsurance ? "1" : "0"));
                paraList.add(new BasicNameValuePair("sougakuinspection", sougakuInspection ? "1" : "0"));
                paraList.add(new BasicNameValuePair("sougakushipping", sougakuShipping ? "1" : "0"));
            }
        }
        paraList.add(new BasicNameValuePair("sortkey", Integer.toString(sortKey)));
    }
}
