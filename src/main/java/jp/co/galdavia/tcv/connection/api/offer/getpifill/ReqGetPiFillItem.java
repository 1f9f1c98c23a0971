/*
 * Builds the offer/getpifill request. After the base class's common pairs it appends the command
 * name, a country code read from preferences, and the two contact IDs given to the constructor.
 */
package jp.co.galdavia.tcv.connection.api.offer.getpifill;

import android.content.Context;

import java.util.List;

import jp.co.galdavia.tcv.connection.api.ReqBaseItem;
import jp.co.galdavia.tcv.util.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * PIフォーム入力情報参照IFリクエスト
 *
 */
public class ReqGetPiFillItem extends ReqBaseItem  {

    //------------------------------
    // メンバ
    //------------------------------

    // 商社ID
    private int serviceContactId;

    // 会員ID
    private int memberContactId;

    //------------------------------
    // メソッド
    //------------------------------

    /**
     * コンストラクタ
     * @param serviceContactId
     * @param memberContactId
     */
    public ReqGetPiFillItem(Context cont, int serviceContactId, int memberContactId) {
        super(cont);
        this.serviceContactId = serviceContactId;
        this.memberContactId = memberContactId;
    }

    /**
     * リクエストデータ-独自パラメータ設定
     * @param paraList 格納先List
     */
    @Override
    public void addCustomPara(List<NameValuePair> paraList) {

        // 独自設定パラメータ
        paraList.add(new BasicNameValuePair("cmd", "offer/getpifill"));

        // Only a null code is skipped; an empty string is still sent under the key country.
        String countryCode = PrefUtils.getUCID(getContext());
        if (countryCode != null) {
            paraList.add(new BasicNameValuePair("country", countryCode));
        }
        // An ID of 0 counts as unset and is left out. The list puts membercontactid before
        // servicecontactid, the reverse of the constructor's argument order.
        if (memberContactId != 0) {
            paraList.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));
        }
        if (serviceContactId != 0) {
            paraList.add(new BasicNameValuePair("servicecontactid", Integer.toString(serviceContactId)));
        }
    }
}
