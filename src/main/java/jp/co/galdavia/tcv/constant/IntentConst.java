/*
 * String keys grouped by feature, plus two dotted action strings and two int codes. Most key
 * values repeat their constant's name, but some do not. The code that writes a value and the code
 * that reads it must both use the same constant, never a literal.
 */
package jp.co.galdavia.tcv.constant;

public class IntentConst {

    /* 共通 */
    public static final String KEY_SCREEN_TITLE = "KEY_SCREEN_TITLE";

    public static final String KEY_URL = "KEY_URL";

    public static final String KEY_EMAIL = "KEY_EMAIL";

    // Push通知からの起動
    public static final String KEY_PUSH_ISLUNCH_FLAG = "KEY_PUSH_ISLUNCH_FLAG";

    /**
     * The LUNCH spelling is part of the key values, so readers and writers must keep it.
     */
    public static final String KEY_PUSH_LUNCH_CATEGORY = "KEY_PUSH_LUNCH_CATEGORY";

    public static final String KEY_PUSH_LUNCH_LABEL = "KEY_PUSH_LUNCH_LABEL";

    public static final String KEY_CAMPAIGN_NOTIFICATION_ID = "KEY_CAMPAIGN_NOTIFICATION_ID";

    public static final String KEY_CAMPAIGN_NOTIFICATION_IMAGE_URL = "";

    public static final String KEY_CAMPAIGN_NOTIFICATION_TITLE = "";

    public static final String KEY_CAMPAIGN_NOTIFICATION_DETAIL = "";

    // アクション
    public static final String KEY_FROM_CAMPAIGN_NOTIFICATION = "KEY_FROM_CAMPAIGN_NOTIFICATION";

    // CS国情報
    public static final String KEY_CS_COUNTRY_NAME = "KEY_CS_COUNTRY_NAME";

    public static final String KEY_CS_DETAIL_PAGE_URL = "KEY_CS_DETAIL_PAGE_URL";

    // BroadCastAction
    public static final String ACTION_LOGOUT = "com.tcv.app.action.logout";

    /**
     * The two action values use a dotted action form instead of the KEY_ pattern, so anything
     * matching them must use these exact strings.
     */
    public static final String ACTION_LOGIN = "com.tcv.app.action.login";

    public static final String KEY_MAKER_ID = "KEY_MAKER_ID";

    public static final String KEY_BODY_TYPE1 = "KEY_BODY_TYPE1";

    public static final String KEY_MAKER_NAME = "KEY_MAKER_NAME";

    /**
     * An int, 51, unlike the String keys around it; it differs from KEY_REQUEST_CODE's 5, so the
     * two values never compare equal.
     */
    public static final int REQUEST_CODE_LOGIN = 51;

    /* B2B */
    // ホームタブに遷移させるフラグ
    public static final String KEY_GO_TO_HOME_TAB = "KEY_GO_TO_HOME_TAB";

    public static final String KEY_WIRE_TRANSFER_AMOUNT = "KEY_WIRE_TRANSFER_AMOUNT";

    public static final String KEY_BRANCH_NO = "KEY_BRANCH_NO";

    public static final String KEY_BANK_INFO = "KEY_BANK_INFO";

    /**
     * Stored under the string KEY_PAYMENT_DATE_DIFF, not KEY_DAYS_OVER, so a literal copied from
     * the constant name would miss it.
     */
    public static final String KEY_DAYS_OVER = "KEY_PAYMENT_DATE_DIFF";

    public static final String KEY_MONEY_COLLECTION_SET_TLEMENT = "KEY_MONEY_COLLECTION_SET_TLEMENT";

    public static final String KEY_INVOICE_BRANCH_ID = "KEY_INVOICE_BRANCH_ID";

    public static final String KEY_INVOICE_ID = "KEY_INVOICE_ID";

    public static final String KEY_MONTH_FROM = "KEY_MONTH_FROM";

    public static final String KEY_MONTH_TO = "KEY_MONTH_TO";

    public static final String KEY_YEAR_FROM = "KEY_YEAR_FROM";

    public static final String KEY_YEAR_TO = "KEY_YEAR_TO";

    public static final String KEY_PRICE_RATE = "KEY_PRICE_RATE";

    public static final String KEY_OUT_OF_DATE_TICKET = "KEY_OUT_OF_DATE_TICKET";

    public static final String KEY_SEARCH_CONDITION = "KEY_SEARCH_CONDITION";

    public static final String KEY_IS_AMEND_FOR_OLD_PI = "KEY_IS_AMEND_FOR_OLD_PI";

    public static final String KEY_INVOICE_CHANGE_ITEM = "KEY_INVOICE_CHANGE_ITEM";

    /**
     * Despite the KEY_ prefix this is an int, 5, and Java will not accept it where a String key is
     * required.
     */
    public static final int KEY_REQUEST_CODE = 5;

    public static final String KEY_SERVICE_CONTACT_ID = "KEY_SERVICE_CONTACT_ID";

    public static final String KEY_COMMENT = "KEY_COMMENT";

    public static final String KEY_EXTRAS = "KEY_EXTRAS";

    public static final String KEY_IMAGES = "KEY_IMAGES";

    public static final String KEY_IMAGES_POSITION = "KEY_IMAGES_POSITION";

    public static final String KEY_CHASSIS_NUMBER_ID = "KEY_CHASSIS_NUMBER_ID";

    public static final String KEY_PIID = "KEY_PIID";

    public static final String KEY_PRIMODIFY_REQUEST_ID = "KEY_PRIMODIFY_REQUEST_ID";

    /**
     * REMINED is the stored spelling, so keep it as is.
     */
    public static final String KEY_START_FROM_PAYMENT_REMINED = "KEY_START_FROM_PAYMENT_REMINED";

    public static final String KEY_PAYMENT_DUE_DATE = "KEY_PAYMENT_DUE_DATE";

    public static final String KEY_MEMBER_CONTACT_ID = "KEY_MEMBER_CONTACT_ID";

    public static final String KEY_ATTACH_FILE = "KEY_ATTACH_FILE";

    public static final String KEY_MARKET_PRICE_TICKER_STATUS = "KEY_MARKET_PRICE_TICKER_STATUS";

    public static final String KEY_ITEM_ID = "KEY_ITEM_ID";
    
    public static final String KEY_SHOP_ID = "KEY_SHOP_ID";

    public static final String KEY_PURCHASE_ID = "KEY_PURCHASE_ID";

    public static final String KEY_STOCK_ID = "KEY_STOCK_ID";
    
    public static final String KEY_MESSAGE_TEMPLETE_DATA = "KEY_MESSAGE_TEMPLETE_DATA";
    
    public static final String KEY_IS_PT = "KEY_IS_PT";
    
    /**
     * From here down are search-filter keys; each value repeats its name except
     * KEY_TRANSMISSION_ID.
     */
    public static final String KEY_SORT_TYPE = "KEY_SORT_TYPE";

    public static final String KEY_MODEL_ID = "KEY_MODEL_ID";
 
    public static final String KEY_MODEL_NAME = "KEY_MODEL_NAME";
 
    public static final String KEY_FUEL_TYPE_ID = "KEY_FUEL_TYPE_ID";
 
    /**
     * The value is KEY_TRANDMIDDION_ID, so only this constant finds data written with it.
     */
    public static final String KEY_TRANSMISSION_ID = "KEY_TRANDMIDDION_ID";
 
    public static final String KEY_PRICE_MIN = "KEY_PRICE_MIN";
 
    public static final String KEY_PRICE_MAX = "KEY_PRICE_MAX";
 
    public static final String KEY_DISPLACEMENT_LOWEST = "KEY_DISPLACEMENT_LOWEST";
 
    public static final String KEY_DISPLACEMENT_HIGHEST = "KEY_DISPLACEMENT_HIGHEST";
 
    public static final String KEY_ODMATER_MAX = "KEY_ODMATER_MAX";
 
    public static final String KEY_DOOR = "KEY_DOOR";
 
    public static final String KEY_COLOR_ID = "KEY_COLOR_ID";
 
    public static final String KEY_DRIVE = "KEY_DRIVE";
    
    public static final String KEY_STEERING_ID = "KEY_STEERING_ID";

}
