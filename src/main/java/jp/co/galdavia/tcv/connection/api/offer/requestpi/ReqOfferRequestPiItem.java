/*
 * Holds the buyer, port, destination, message and payment choices for an offer/requestpi request
 * and turns them into name-value pairs after the base class's common ones. The constructor only
 * stores its arguments; all filtering happens in addCustomPara. There, String fields that are null
 * are left out, and most int fields equal to 0 are left out too. The two booleans are always sent
 * as "1" or "0".
 */
package jp.co.galdavia.tcv.connection.api.offer.requestpi;

import android.content.Context;

import java.util.List;

import jp.co.galdavia.tcv.connection.api.ReqBaseItem;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * PI見積り依頼IFリクエスト
 *
 */
public class ReqOfferRequestPiItem extends ReqBaseItem{

    //------------------------------
    // メンバ
    //------------------------------

    /** クエリパラメータ key:
     *  問い合わせ先 商社ID
     * */
    private int serviceContactId;

    /** key:
     *  会員ID
     * */
    private int memberContactId;

    /** key:
     * PI用購入者情報
    */
    private String buyerName;
    /**
     * Together with buyerName, these fields describe the buyer. countryId is the value sent under
     * the key country.
     */
    private String city;
    private String street;
    private int countryId;
    private String phone;
    private String fax;

    /** key:
     * 荷揚げ港の国ID
     * */
    private int dischargePortCountryId;

    /** key:
     * 荷揚げ港ID
     * */
    private int dischargePortId;

    /** key:
     * 最終仕向地の国ID
     * */
    private int finalDistinationCountryId;

    /** key:
     * 最終仕向地
     * */
    private String finalDistination;

    /** key:
     *  お問い合わせ者IPアドレス
     * */
    private String userIpAddress;

    /** key:
     * 問い合わせテキストメッセージ
     */
    private String messageText;

    /** key:
     *  PI見積金額
     */
    private String price;

    /** key:
     *  代金総額後払いにするか
     */
    private boolean moneyCollectionSettlement;

    /** key:
     *  品質検査を要請するかどうか
     */
    private boolean isNeedInspection;

    /** key:
     *  　FOB/C&F/CIF
     */
    private int incoterms;

    //------------------------------
    // メソッド
    //------------------------------

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param serviceContactId 商社ID
     * @param memberContactId 会員ID
     * @param messageText メッセージ
     */
    public ReqOfferRequestPiItem(Context context,
                                 int serviceContactId,
                                 int memberContactId,
                                 String buyerName,
                                 String city,
                                 String street,
                                 int countryId,
                                 String phone,
                                 String fax,
                                 int dischargePortCountryId,
                                 int dischargePortId,
                                 int finalDistinationCountryId,
                                 String finalDistination,
                                 String userIpAddress,
                                 String messageText,
                                 String price,
                                 boolean moneyCollectionSettlement,
                                 boolean isNeedInspection,
                                 int incoterms) {
        // These are plain assignments with no checks, so a null String or a 0 ID reaches
        // addCustomPara unchanged and is filtered there.
        super(context);
        this.serviceContactId   = serviceContactId;
        this.memberContactId    = memberContactId;
        this.buyerName          = buyerName;
        this.city               = city;
        this.street             = street;
        this.countryId          = countryId;
        this.phone              = phone;
        this.fax                = fax;

        this.dischargePortCountryId      = dischargePortCountryId;
        this.dischargePortId             = dischargePortId;
        this.finalDistinationCountryId   = finalDistinationCountryId;
        this.finalDistination            = finalDistination;

        this.userIpAddress      = userIpAddress;
        this.messageText        = messageText;
        this.price              = price;
        this.moneyCollectionSettlement  = moneyCollectionSettlement;
        this.isNeedInspection   = isNeedInspection;
        this.incoterms = incoterms;
    }

    /**
     * リクエストデータ-独自パラメータ設定
     * @param paraList 格納先List
     */
    @Override
    public void addCustomPara(List<NameValuePair> paraList) {

        // 独自設定パラメータ
        paraList.add(new BasicNameValuePair("cmd", "offer/requestpi"));

        // The buyer's countryId fills the country key here, rather than a code read from
        // preferences as in the getpifill request.
        if (countryId != 0) {
            paraList.add(new BasicNameValuePair("country", Integer.toString(countryId)));
        }
        if (serviceContactId != 0) {
            paraList.add(new BasicNameValuePair("servicecontactid", Integer.toString(serviceContactId)));
        }

        if (memberContactId != 0) {
            paraList.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));
        }

        // This is a null check only: an empty buyer name is still sent as buyername with an empty
        // value, and the same holds for city, street, phone and fax.
        if (buyerName != null) {
            paraList.add(new BasicNameValuePair("buyername", buyerName));
        }
        if (city != null) {
            paraList.add(new BasicNameValuePair("city", city));
        }
        if (street != null) {
            paraList.add(new BasicNameValuePair("street", street));
        }
        if (phone != null) {
            paraList.add(new BasicNameValuePair("phone", phone));
        }
        if (fax != null) {
            paraList.add(new BasicNameValuePair("fax", fax));
        }

        // The discharge port country and final destination country IDs follow the same rule: 0
        // means unset and the key is omitted.
        if (dischargePortCountryId != 0) {
            paraList.add(new BasicNameValuePair("dischargeportcountry", Integer.toString(dischargePortCountryId)));
        }
        // dischargeportid has no zero check, so it is always present; with a dischargePortId of 0
        // the request carries dischargeportid=0.
        paraList.add(new BasicNameValuePair("dischargeportid", Integer.toString(dischargePortId)));
        if (finalDistinationCountryId != 0) {
            paraList.add(new BasicNameValuePair("finaldestinationcountry", Integer.toString(finalDistinationCountryId)));
        }
        // finalDistination is free text, sent under the key finaldestination whenever it is
        // non-null.
        if (finalDistination != null) {
            paraList.add(new BasicNameValuePair("finaldestination", finalDistination));
        }

        if (userIpAddress != null){
            paraList.add(new BasicNameValuePair("useripaddress", userIpAddress));
        }
        if (messageText != null) {
            paraList.add(new BasicNameValuePair("messagetext", messageText));
        }
        // price is passed through exactly as the caller's String, with no formatting or numeric
        // check.
        if (price != null) {
            paraList.add(new BasicNameValuePair("price", price));
        }
        // Both flags are always sent. For example, moneyCollectionSettlement true and
        // isNeedInspection false give moneycollectionsettlement=1 and isneedinspection=0.
        paraList.add(new BasicNameValuePair("moneycollectionsettlement", moneyCollectionSettlement ? "1" : "0"));
        paraList.add(new BasicNameValuePair("isneedinspection", isNeedInspection ? "1" : "0"));

        // An incoterms value of 0 omits the key entirely, so 0 cannot be sent as an incoterms
        // value.
        if (incoterms != 0) {
            paraList.add(new BasicNameValuePair("incoterms", Integer.toString(incoterms)));
        }

    }
}
