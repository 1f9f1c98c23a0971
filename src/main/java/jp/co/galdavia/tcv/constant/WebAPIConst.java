/*
 * Holds the fixed strings and numbers the app uses to talk to its web API: base addresses for
 * production and staging, page names, command paths, request parameter names, response key names,
 * coded option values and numeric result codes. Nothing here runs; every member is a public static
 * final field set from a literal. Base addresses end in a slash and the page names do not start
 * with one, so joining a base and a page with + leaves exactly one separator. Many names share one
 * literal, so any two such constants name the same key on the wire. Because each field is a
 * compile-time constant, javac copies its value into every class that reads it, so a changed value
 * only reaches callers that are recompiled.
 */
package jp.co.galdavia.tcv.constant;

/**
 * Declares only static fields and no constructor, so Java supplies a public no-argument one;
 * instances carry no state, and members are read through the class name.
 */
public class WebAPIConst {
    /**
     * app to webURL
     */
    public static final String URL_APP_TO_WEB = "SmartApp/AppToWeb.aspx";

    /**
     * webAPI URL
     */
    public static final String URL_MAIN = "https://www.trade.example/api/app/";
    /**
     * Staging twin of the app API base above; apart from the host it also spells the path segment
     * in upper case, so switching environments means taking the whole string rather than swapping
     * only the host part.
     */
    public static final String URL_MAIN_DEV = "https://3rd.staging.trade.example/API/app/";
    /**
     * Identity API base, separate from the app API base; with its trailing slash, appending
     * URL_AUTH gives the base followed directly by auth.aspx.
     */
    public static final String URL_ID_MAIN = "https://id.trade.example/api/";
    /**
     * Staging twin of URL_ID_MAIN; it keeps the same lower-case api/ segment and trailing slash,
     * so the same page-name constants append to either one.
     */
    public static final String URL_ID_MAIN_DEV = "https://mid.staging.trade.example/api/";
    /**
     * Same host as URL_ID_MAIN but without the api/ segment, so it addresses the site root instead
     * of the API root; it still ends in a slash for joining.
     */
    public static final String URL_ID_MAIN_SITE = "https://id.trade.example/";
    /**
     * Staging twin of URL_ID_MAIN_SITE, again ending in a slash so page paths append without a
     * separator of their own.
     */
    public static final String URL_ID_MAIN_SITE_DEV = "https://mid.staging.trade.example/";
    
    /**
     * auth.aspx
     */
    public static final String URL_AUTH = "auth.aspx";
    
    /**
     * get.aspx
     */
    public static final String URL_GET = "get.aspx";
    
    /**
     * changemember.aspx
     */
    public static final String URL_CHANGE_MEMBER = "changemember.aspx";
    
    /**
     * info.aspx
     */
    public static final String URL_INFO = "info.aspx";

    /**
     * changepassword.aspx
     */
    public static final String URL_CHANGE_PASSWORD = "trade/changepassword.aspx";

    /**
     * changeemail.aspx
     */
    public static final String URL_CHANGE_EMAIL = "changeemail.aspx";

    /**
     * newbyemail.aspx
     */
    public static final String URL_NEWACCOUNTREQUEST = "newbyemail.aspx";
    
    /**
     * newbyemaildecode.aspx
     */
    public static final String URL_NEWACCOUNTEMAILDECODE = "newbyemaildecode.aspx";
    
    /**
     * newbyemailregist.aspx
     */
    public static final String URL_NEWACCOUNTEMAILREGIST = "newbyemailregist.aspx";
    
    /**
     * パラメータ
     */
    //CMD
    public static final String PARA_CMD = "cmd";
    /**
     * osver, appversion and platform are lower-case query keys; like every PARA_ constant they
     * hold only the key, and the value sent with each comes from the caller.
     */
    public static final String PARA_OS_VER = "osver";
    public static final String PARA_APP_VERSION = "appversion";
    public static final String PARA_PLATFORM = "platform";
    /**
     * ud is also the literal of TAG_UD among the response tags, so the same key appears in
     * requests and responses.
     */
    public static final String PARA_UD = "ud";
    public static final String PARA_I = "i";
    /**
     * PARA_U shares the literal u with PARA_LOGINIDCHECK, PARA_NEWACCOUNTREGIST_ACCOUNT and TAG_U;
     * a request map keyed by these strings keeps only one entry for u, whichever was put last.
     */
    public static final String PARA_U = "u";
    /**
     * pw is also the literal of PARA_NEWACCOUNTREGIST_PASSWORD, and it differs from the oldpw and
     * newpw keys of the password-change constants further down.
     */
    public static final String PARA_PW = "pw";
    /**
     * h matches TAG_H, and i on the line above matches TAG_I, so these request keys and response
     * tags are the same strings.
     */
    public static final String PARA_H = "h";
    public static final String PARA_LANGUAGE = "lang";
    /**
     * nn is shared with PARA_NEWACCOUNTREGIST_NICKNAME, while PARA_LOGINIDCHECK below reuses u;
     * putting both checks into one map gives two distinct keys.
     */
    public static final String PARA_NICKNAMECHECK = "nn";
    public static final String PARA_LOGINIDCHECK = "u";
    
    
    
    /**
     * deviceid is also the literal of PARAM_DEVICE_ID further down; equal string literals are
     * interned by the JVM, so the two constants are even the same String object and either name
     * can be used.
     */
    public static final String PARA_DEVICE_ID = "deviceid";
    public static final String PARA_APLNAME = "aplname";
    /**
     * version and appversion are distinct keys; PARA_API_VERSION and PARA_APP_VERSION must not be
     * swapped, because their values would then be sent under the other key.
     */
    public static final String PARA_API_VERSION = "version";
    
    
    public static final String PARA_LOGIN_OUTPUT = "output";
    // newaccount
    public static final String PARA_NEWACCOUNTREGIST_ACCOUNT = "u";
    public static final String PARA_NEWACCOUNTREGIST_NICKNAME = "nn";
    public static final String PARA_NEWACCOUNTREGIST_PASSWORD = "pw";
    /**
     * Registration takes the short key em, while the new-account request page has its own constant
     * PARA_NEWACCOUNTREQUEST_EMAIL with the literal email, so each page gets the email field under
     * a different key.
     */
    public static final String PARA_NEWACCOUNTREGIST_EMAIL = "em";
    public static final String PARA_NEWACCOUNTREGIST_COUNTRY = "c";
    /**
     * bd appears again among the response tags as TAG_BIRTH, so the same key is used when sending
     * and when reading the field.
     */
    public static final String PARA_NEWACCOUNTREGIST_BIRTH = "bd";
    public static final String PARA_NEWACCOUNTREGIST_HASH = "hash";
    public static final String PARA_NEWACCOUNTREGIST_ENTERDATE = "enterdate";
    /**
     * qu is the single key kept for the decode page, separate from the registration keys above it.
     */
    public static final String PARA_NEWACCOUNTEMAILDECODE_QU = "qu";
    public static final String PARA_NEWACCOUNTREQUEST_EMAIL = "email";
    /**
     * email is the literal of PARA_NEWACCOUNTREQUEST_EMAIL, PARA_NEWSLETTER_EMAIL,
     * PARA_EMAILCHANGE_EMAIL and TAG_EMAIL alike, so any of these names produces the same key.
     */
    public static final String PARA_NEWSLETTER_EMAIL = "email";
    public static final String PARA_NEWSLETTER_ISSUBSCRIBE = "issubscribe";
    /**
     * te and uh on the next line equal TAG_TE and TAG_UH, so the same strings serve as request
     * keys and as response tags.
     */
    public static final String PARA_TE = "te";
    public static final String PARA_UH = "uh";
    public static final String PARA_MID_UPDATE_DATE = "midupdatedate";



    //change email/password
    public static final String PARA_EMAILCHANGE_EMAIL = "email";
    /**
     * The old and new passwords go under oldpw and newpw, not under pw, so building a
     * password-change request with PARA_PW would send a key outside this pair.
     */
    public static final String PARA_PASSWORDCHANGE_OLDPASSWORD = "oldpw";
    public static final String PARA_PASSWORDCHANGE_NEWPASSWORD = "newpw";

    /**
     * 通貨ID
     */
    public static final String VALUE_CURRENCY_USD = "1";
    /**
     * Currency IDs run from 1 to 14 without gaps but are Strings, so they must be compared with
     * equals rather than ==; Integer.parseInt(VALUE_CURRENCY_ZMW) gives 10 when a number is
     * needed.
     */
    public static final String VALUE_CURRENCY_EUR = "2";
    public static final String VALUE_CURRENCY_RUB = "3";
    public static final String VALUE_CURRENCY_JPY = "4";
    public static final String VALUE_CURRENCY_GBP = "5";
    public static final String VALUE_CURRENCY_KES = "6";
    public static final String VALUE_CURRENCY_AUD = "7";
    public static final String VALUE_CURRENCY_CAD = "8";
    public static final String VALUE_CURRENCY_NZD = "9";
    public static final String VALUE_CURRENCY_ZMW = "10";
    public static final String VALUE_CURRENCY_AED = "11";
    public static final String VALUE_CURRENCY_ZAR = "12";
    public static final String VALUE_CURRENCY_MMK = "13";
    /**
     * 14 is the highest currency ID named here; any other ID has no constant in this class and has
     * to be handled by the caller as raw text.
     */
    public static final String VALUE_CURRENCY_TZS = "14";
    
    /**
     * CMDの値
     */
    //CMDの値 必要なID取得
    public static final String VALUE_CMD_GET_NECESSARYIDS = "common/getnecessaryids";

    //共通
    public static final String VALUE_CMD_GET_UNREAD_COUNT = "common/getunreadcount";
    /**
     * Command values take the form area/action in lower case with one slash; getunreadcount and
     * getguid share the common area with getnecessaryids above.
     */
    public static final String VALUE_CMD_GET_GUID = "common/getguid";
    
    // 出品車情報マスター
    public static final String VALUE_CMD_MAKER_LIST = "master/make";
    // 出品車情報マスター
    public static final String VALUE_CMD_MODEL_LIST = "master/model";
    //CMDの値 ボディタイプリスト
    public static final String VALUE_CMD_BODY_TYPE_LIST = "master/bodystyle";
    
    //　出品される車情報取得（在庫取得）
    public static final String VALUE_CMD_STOCK_GET = "stock/get";
    
    //出品される車情報取得（詳細情報）
    public static final String VALUE_CMD_STOCK_GET_DETAIL = "stock/getdetail";

    //stockmenu
    public static final String VALUE_CMD_SHOP_STOCK_MENU = "shop/stockmenu";

    //お問い合わせ
    public static final String VALUE_CMD_REQUEST_CAR_SEND = "requestcar/send";

    //お問い合わせ取得
    public static final String VALUE_CMD_REQUEST_CAR_GET = "requestcar/get";

    //カーリクエスト数取得
    public static final String VALUE_CMD_REQUEST_CAR_COUNT = "requestcar/getcount";

    //カーリクエスト詳細取得
    public static final String VALUE_CMD_REQUEST_CAR_DETAIL = "requestcar/getdetail";

    // お気に入り一覧取得
    public static final String VALUE_CMD_FAVORITE_LIST = "favorite/get";
    
    //お気に入り登録
    public static final String VALUE_CMD_FAVORITE_ADD = "favorite/send";

    //お気に入り削除
    public static final String VALUE_CMD_FAVORITE_DELETE = "favorite/delete";

    //ショップ情報詳細
    public static final String VALUE_CMD_SHOP_DETAIL = "shop/detail";

    //ショップレビュー取得
    public static final String VALUE_CMD_SHOP_REVIEW = "shop/reviews";

    // Message(headerlist)
    public static final String VALUE_CMD_MESSAGE_HEADER = "message/getheader";

    // 対話状態（前回取得日時より後の新着、変化がある対話の一覧）取得
    public static final String VALUE_CMD_MESSAGE_LIST = "message/get";

    // 対話に通知を追加
    public static final String VALUE_CMD_MESSAGE_SEND = "message/send";

    // 対話状態（前回取得日時より後の新着、変化がある対話の一覧）取得
    public static final String VALUE_CMD_NEGOTIATION_LIST = "negotiation/get";
    /**
     * Though named for the negotiation list, this command sits in the message area, so a
     * constant's name does not tell which path prefix it uses.
     */
    public static final String VALUE_CMD_NEGOTIATION_LIST_DIFF = "message/getdifference";

    // PI書式を取得
    public static final String VALUE_CMD_OFFER_GET_PI_FILL = "offer/getpifill";

    // PI詳細取得
    public static final String VALUE_CMD_PROFORMA_INVOICE_DETAIL = "pi/get";

    // PI依頼
    public static final String VALUE_CMD_SEND_REQUEST_PROFORMA_INVOICE = "offer/requestpi";

    // Proforma Invoiceの発行を行う
    public static final String VALUE_CMD_OFFER_SEND = "offer/send";

    // 注文前チェック
    public static final String VALUE_CMD_BEFORE_ORDER = "order/getbeforeorder";

    // 注文書を取得
    public static final String VALUE_CMD_ORDER_FILL = "order/getorderfill";

    // 注文する
    public static final String VALUE_CMD_ORDER_SEND = "order/send";

    // 注文取得
    public static final String VALUE_CMD_ORDER_LIST = "order/get";

    // Transactionを取得する情報取得AllTransactionなどで使う
    public static final String VALUE_CMD_TRANSACTION_DETAIL = "transaction/get";

    // 商品受取
    public static final String VALUE_CMD_ITEM_RECEIVED = "message/arrive";

    // 送金通知
    public static final String VALUE_CMD_PAYMENT_NOTIFICATION = "message/transfer";

    // Bank情報を取得
    public static final String VALUE_CMD_BANK_INFORMATION = "bank/getdetail";

    // Bank情報を登録
    public static final String VALUE_CMD_REGIST_BANK_INFORMATION = "bank/send";

    // ファイルリスト (PI等の画像リスト取得)
    public static final String VALUE_CMD_GET_FILE_LIST = "message/getfilelist";

    //Invoice変更可能チェック
    public static final String VALUE_CMD_INVOICE_GET_CHANGE = "invoice/getchange";

    //Invoice送信
    public static final String VALUE_CMD_INVOICE_CHANGE = "invoice/change";

    //Invoice変更取消
    public static final String VALUE_CMD_INVOICE_CANCEL_CHANGE = "invoice/cancelchange";

    //Invoice削除取消
    public static final String VALUE_CMD_INVOICE_CANCEL_REVOKE = "invoice/canceldelete";

    //Invoice取得(レポート表示用)
    public static final String VALUE_CMD_INVOICE_GET_DISPLAY = "invoice/getdisplay";

    //Invoice取得(更新用)
    public static final String VALUE_CMD_INVOICE_GET = "invoice/get";

    //FCA Address送付
    public static final String VALUE_CMD_FCA_SEND_ADDRESS = "fca/sendaddress";

    //FCA住所リスト取得
    public static final String VALUE_CMD_FCA_GET_ADDRESS = "fca/getaddress";

    //ニュースレター
    public static final String VALUE_CMD_NEWSLETTER = "newsletter/update";

    //プッシュ通知更新
    public static final String VALUE_CMD_PUSH_UPDATE = "push/update";

    //出品車通知一覧取得
    public static final String VALUE_CMD_CAMPAIGN_NOTIFICATION_LIST = "campaignnotification/campaignnotificationlist";

    //出品車通知明細取得
    public static final String VALUE_CMD_CAMPAIGN_NOTIFICATION_DETAIL = "campaignnotification/campaignnotificationdetail";

    //重要なお知らせ取得
    public static final String VALUE_CMD_IMPORTANT_NOTIFICATION_LIST = "important/get";

    // 承認・拒否
    public static final String VALUE_CMD_ACCEPT_CANCEL_INVOICE = "invoice/acceptcancelinvoice";

    // ロジスティック
    public static final String VALUE_CMD_LOGSTICS = "master/logistics";

    // 車台番号
    public static final String VALUE_CMD_CHASSIS_NO = "master/chassisnumberreq";
    
    /**
     * パラメータリクエスト値
     */
    //JSONを取得
    public static final String VALUE_JSON = "json";

    //カーリクエスト一覧取得
    public static final String VALUE_REQUEST_CAR_LIST_SORT_NEW_TO_OLD = "0";// 新着順
    /**
     * Request-car sort codes are 0 for newest first and 1 for oldest first, whereas the
     * negotiation sort further down uses 2 for newest and 1 for oldest, so values from one list
     * must not be reused for another.
     */
    public static final String VALUE_REQUEST_CAR_LIST_SORT_OLD_TO_NEW = "1";// 古い順

    //ストック一覧を取得するときのソート順
    public static final String VALUE_STOCK_LIST_SORT_UPDATE_ASC = "21"; // 更新日順（登録の古い順）
    /**
     * Stock sort codes are not sequential; the pairs are 21/22 for update date, 1/2 for price,
     * 60/61 for total price, 7/8 for year and 36/37 for mileage, each with the ascending code
     * first, so cheapest total first is 60 and its reverse is 61.
     */
    public static final String VALUE_STOCK_LIST_SORT_UPDATE_DESC = "22"; // 更新日順（登録の新しい順）
    public static final String VALUE_STOCK_LIST_SORT_PRICE_ASC = "1"; // 車輛価格順（安い順）
    public static final String VALUE_STOCK_LIST_SORT_PRICE_DESC = "2"; // 車輛価格順（高い順）
    public static final String VALUE_STOCK_LIST_SORT_TOTAL_PRICE_ASC = "60"; // 合計金額順（安い順）
    public static final String VALUE_STOCK_LIST_SORT_TOTAL_PRICE_DESC = "61"; // 合計金額順（高い順）
    public static final String VALUE_STOCK_LIST_SORT_YEAR_ASC = "7"; // 年式順（古い順）
    public static final String VALUE_STOCK_LIST_SORT_YEAR_DESC = "8"; // 年式順（新しい順）
    public static final String VALUE_STOCK_LIST_SORT_MILEAGE_ASC = "36"; // 走行距離順（少ない順）
    public static final String VALUE_STOCK_LIST_SORT_MILEAGE_DESC = "37"; // 走行距離順（多い順）

    //ショップレビュー一覧の絞り込み
    public static final String VALUE_SHOP_REVIEW_LIST_SORT_ANY = "0";
    /**
     * Review filter codes: 0 for ANY, 1 for NO, 2 for YES; as Strings they are compared with
     * equals.
     */
    public static final String VALUE_SHOP_REVIEW_LIST_SORT_NO = "1";
    public static final String VALUE_SHOP_REVIEW_LIST_SORT_YES = "2";

    /**
     * ドアの値
     */
    public static final String VALUE_DOOR_ONE = "87";//1ドア
    /**
     * Door codes are not door counts: two doors is 1, three is 2, four is 3 and five is 4, while
     * one door and unset sit apart at 87 and 88. Sending a literal 4 for a four-door car would
     * select five doors.
     */
    public static final String VALUE_DOOR_TWO = "1"; // 2ドア
    public static final String VALUE_DOOR_THREE = "2"; // 3ドア
    public static final String VALUE_DOOR_FOUR = "3"; // 4ドア
    public static final String VALUE_DOOR_FIVE = "4";// 5ドア
    /**
     * 88 is the unset code, far from the count codes 1 to 4 and one above the one-door code 87.
     */
    public static final String VALUE_DOOR_ZERO = "88";//未設定

    /**
     * Consignee状態の値
     */
    public static final String VALUE_CONSIGNEE_STATUS_SAME_AS_CONSIGNEE = "1";
    /**
     * Consignee status codes run 1 to 3; SAME_AS_CONSIGNEE here is 1, while
     * VALUE_NOTIFY_PARTY_SAME_AS_CONSIGNEE below is 2, so the two code sets cannot be mixed.
     */
    public static final String VALUE_CONSIGNEE_STATUS_NOTIFY_PARTY = "2";
    public static final String VALUE_CONSIGNEE_STATUS_OTHERS = "3";

    /**
     * others
     */
    public static final int VALUE_DOCUMENT_DISTINATION_STATUS_NONE = 0;
    /**
     * Document destination status codes are ints 0, 1 and 2, unlike most coded values here, so ==
     * works for them, but String.valueOf is needed to send one as text; the matching key is
     * TAG_DOCUMENT_DISTINATION_STATUS.
     */
    public static final int VALUE_DOCUMENT_DISTINATION_STATUS_INPUT = 1;
    public static final int VALUE_DOCUMENT_DISTINATION_STATUS_EDIT = 2;

    /**
     * 重要なお知らせSortID
     */
    public static final String VALUE_IMPORTANT_LIST_KIND_ID_ALL = "99";
    /**
     * Important-notice kind IDs are not contiguous: 99 for all and 1, 3 and 5 for the named
     * states, so no loop over a range can produce them.
     */
    public static final String VALUE_IMPORTANT_LIST_KIND_ID_UREAD_INPROGRESS = "1";
    public static final String VALUE_IMPORTANT_LIST_KIND_ID_DONE = "3";
    public static final String VALUE_IMPORTANT_LIST_KIND_ID_EXPIRED = "5";

    /**
     * 支払情報用
     */
    //種類
    public static final String VALUE_PAY_INTERNATIONALLY_USD = "1";
    /**
     * The local USD and KES codes 12 and 11 come back under the Kenya names with the same values,
     * so either name selects the same option; the international USD option is 1.
     */
    public static final String VALUE_PAY_LOCALLY_USD = "12";
    public static final String VALUE_PAY_LOCALLY_KES = "11";
    public static final String VALUE_PAY_LOCALLY_KENYA_USD = "12";
    public static final String VALUE_PAY_LOCALLY_KENYA_KES = "11";
    /**
     * Zambia has its own pair, 14 for USD and 13 for ZMW, following the same local-currency-first
     * order as the Kenya pair 11 and 12.
     */
    public static final String VALUE_PAY_LOCALLY_ZAMBIA_USD = "14";
    public static final String VALUE_PAY_LOCALLY_ZAMBIA_ZMW = "13";
    //通知先
    public static final String VALUE_NOTIFY_PARTY_APPLY_FOR_LOGISTIC_SERVICE = "1";
    /**
     * Notify-party choices are 1 to 3, with same-as-consignee at 2; the consignee status codes
     * above put same-as-consignee at 1.
     */
    public static final String VALUE_NOTIFY_PARTY_SAME_AS_CONSIGNEE = "2";
    public static final String VALUE_NOTIFY_PARTY_FILL_IN_NOTIFY_PARTY_DETAILS = "3";

    /**
     * Action url取得時のStep種類
     */
    public static final String VALUE_STATUS_ALL = "0";
    /**
     * Step kinds are 0 for all and 1, 2, 3, 6, 8 and 11 for single steps, so the codes leave gaps
     * and match only by equals.
     */
    public static final String VALUE_STATUS_RECIVE_PROFORMA_INVOICE = "1";
    public static final String VALUE_STATUS_ORDER_ITEM = "2";
    public static final String VALUE_STATUS_PAYMENT_NOTIFICATION = "3";
    public static final String VALUE_STATUS_RECIVE_B_L_COPY = "6";
    public static final String VALUE_STATUS_ITEM_RECEIVEDM = "8";
    public static final String VALUE_STATUS_NEGOTIATION = "11";

    /**
     * Negotiation sort codes are 1 oldest first, 2 newest first, 3 name A to Z and 4 name Z to A;
     * the date pair runs the other way from the request-car sort.
     */
    public static final String VALUE_NEGOTIATION_SORT_DATE_NEW_TO_OLD = "2";
    public static final String VALUE_NEGOTIATION_SORT_DATE_OLD_TO_NEW = "1";
    public static final String VALUE_NEGOTIATION_SORT_NAME_A_TO_Z = "3";
    public static final String VALUE_NEGOTIATION_SORT_NAME_Z_TO_A = "4";

    /**
     * Only the old-message direction has a named value; it goes with the key
     * PARAM_MESSAGE_DIRECTION further down.
     */
    public static final String VALUE_MESSAGE_DIRECTION_OLD = "1";

    //Incoterms
    public static final String VALUE_INCOTERMS_FOB = "1";
    /**
     * Incoterms codes are 1 FOB, 2 CIF and 3 CF; the key for them, incoterms, is held by both
     * PARAM_INCOTERMS and TAG_INCOTERMS.
     */
    public static final String VALUE_INCOTERMS_CIF = "2";
    public static final String VALUE_INCOTERMS_CF = "3";

    /**
     * int value 999, well above the small int codes nearby such as the file kinds 1 to 4, so the
     * two cannot collide.
     */
    public static final int VALUE_INVOICE_DETAIL_BRANCH_NEW = 999;

    //メッセージのファイル種別(ドロワーArchive取得時に必要)
    public static final int VALUE_FILE_LIST_KIND_PI = 1;
    /**
     * File-list kinds are ints 1 to 4: PI, invoice, BL and CIC in that order.
     */
    public static final int VALUE_FILE_LIST_KIND_INVOICE = 2;
    public static final int VALUE_FILE_LIST_KIND_BL = 3;
    public static final int VALUE_FILE_LIST_KIND_CIC = 4;

    /**
     * Page status values are Strings 11, 21 and 255 with no codes named between them; each is
     * compared with equals against a status read under TAG_PAGE_STATUS.
     */
    public static final String VALUE_PAGE_STATUS_RESERVE = "11";    // 予約中
    public static final String VALUE_PAGE_STATUS_SOLD_OUT = "21";   // SOLD OUT
    public static final String VALUE_PAGE_STATUS_HIDE = "255";  // 非表示

    /**
     * notifypartystreet is a different key from TAG_NOTIFY_STREET, which holds notifystreet.
     */
    public static final String tAG_NOTIFY_PARTY_STREET = "notifypartystreet";
    /**
     * A String.format template with one %d slot; String.format(HTTP_STATUS_JSON, 404) gives
     * {"httpstatus":"404"}, with the number written inside quotes, so it is read back as a string.
     */
    public static final String HTTP_STATUS_JSON = "{\"httpstatus\":\"%d\"}";

    // HTTPステータス
    public static final int HTTP_STATUS_OK = 200;
    /**
     * These are the standard HTTP codes for Not Found, Internal Server Error and Service
     * Unavailable; they are separate from the app-level RESULT_ codes below, such as 5002 for
     * maintenance.
     */
    public static final int HTTP_STATUS_NOT_FOUND = 404;
    public static final int HTTP_STATUS_INTERNAL_SERVER_ERROR = 500;
    public static final int HTTP_STATUS_SERVICE_UNAVAILABLE = 503;

    /**
     * レスポンスのタグ名
     */
    public static final String TAG_UD = "ud";
    /**
     * Response tags u, i, h, te and uh repeat the literals of the matching PARA_ request keys, so
     * one string serves both directions.
     */
    public static final String TAG_U = "u";
    public static final String TAG_I = "i";
    public static final String TAG_H = "h";
    public static final String TAG_TE = "te";
    public static final String TAG_UH = "uh";

    
    //response
    // フリーフォーマット
    public static final String TAG_URL = "url";
    /**
     * val and val2 are generic free-format tags, distinct from url on the line above.
     */
    public static final String TAG_VAL = "val";
    public static final String TAG_VAL2 = "val2";

    // 基本パラメーター
    public static final String PARAM_PAGE_INDEX = "pageindex";
    /**
     * Paging is set by pageindex and pagesize.
     */
    public static final String PARAM_PAGE_SIZE = "pagesize";
    public static final String PARAM_SORT = "sort";
    /**
     * PARAM_SORT_ID holds sort, the same literal as PARAM_SORT, so both name one key; sortkey on
     * the next line is a separate key.
     */
    public static final String PARAM_SORT_ID = "sort";
    public static final String PARAM_SORT_KEY = "sortkey";

    // 通信エラーコード
    // 共通
    public static final int RESULT_STATUS_RELEASE_NEW_VERSION = 3000;
    /**
     * 2000 and 2999 frame a span of 1000 codes; every other result code named here, 3000, 4011 to
     * 4015, 5002 and 6003 to 6005, falls outside it.
     */
    public static final int RESULT_STATUS_REGULAR = 2000;
    public static final int RESULT_STATUS_REGULAR_END = 2999;
    /**
     * 5002 is an app result code, not an HTTP status; it sits apart from
     * HTTP_STATUS_SERVICE_UNAVAILABLE, which is 503.
     */
    public static final int RESULT_IS_MAINTENANCE = 5002;

    // 4000番台
    public static final int RESULT_STATUS_LOGIN_NG = 4011;
    /**
     * Login-related codes run consecutively from 4011 to 4015; 4012 lies between the login failure
     * code and the expired-ticket code 4013.
     */
    public static final int RESULT_STATUS_NOT_LOGIN = 4012;
    public static final int RESULT_STATUS_OUT_OF_DATE_TICKET = 4013;
    public static final int RESULT_STATUS_NOT_ACTIVATION = 4014;
    public static final int RESULT_STATUS_OUT_OF_SELLER_ACCOUNT = 4015;

    // 注文を送信する時のエラーコード（６０００番台）
    public static final int RESULT_ORDER_ERROR_NOTLATESTPIID = 6003;
    /**
     * Order errors run 6003, 6004 and 6005; no constant names 6000 to 6002.
     */
    public static final int RESULT_ORDER_ERROR_ALREADYPURCHASE = 6004;
    public static final int RESULT_ORDER_ERROR_ALREADYRESERVED = 6005;

    // 通信ステータスパラメーター
    public static final String TAG_HTTP_STATUS = "httpstatus";
    /**
     * httpstatus is the key written by HTTP_STATUS_JSON, so a body built from that template can be
     * read back through TAG_HTTP_STATUS.
     */
    public static final String TAG_TOTAL_PRICE_NON_FEE = "totalpricenonfee";
    public static final String TAG_TOTAL_PRICE_FEE = "totalpricefee";
    public static final String TAG_MONEY_RECEIVED_TERM = "moneyreceivedterm";
    public static final String TAG_ERR = "err";

    public static final String TAG_LOCAL_TRADE_NAME = "localtradename";
    public static final String TAG_DRIVE_TYPE = "drivetype";
    /**
     * The key is odmeter; TAG_ODOMETER and PARAM_ODOMETER further down hold odometer, a different
     * string, so each has to be matched by its own literal.
     */
    public static final String TAG_ODMETER_OPTION = "odmeteroption";
    public static final String TAG_ITEM_COUNTRY = "itemcountry";
    public static final String TAG_TRANSMISSION_NAME = "transmissionname";
    /**
     * stock1 to stock3 are three numbered keys, so they are read one by one rather than as a list.
     */
    public static final String TAG_STOCK1 = "stock1";
    public static final String TAG_STOCK2 = "stock2";
    public static final String TAG_STOCK3 = "stock3";
    public static final String TAG_FILE_URL = "fileurl";
    /**
     * pdflg takes the int flags VALUE_PDFLG_USE_NOTIFY_PARTY (0) and
     * VALUE_PDFLG_NOT_USE_NOTIFY_PARTY (1).
     */
    public static final String TAG_PDFLG = "pdflg";
    public static final String TAG_ARTICLE_ITEMS_PTK = "articleitemsptk";
    public static final String TAG_CHASSIS_NO = "chassisno";

    public static final String TAG_INVOICE_ID = "invoiceid";
    // 条件一覧
    public static final String TAG_YEAR_MIN = "yearmin";
    public static final String TAG_YEAR_MAX = "yearmax";
    /**
     * Named PARAM_ but placed among the condition tags; its literal currencyid is the only key for
     * a currency here, and it takes the VALUE_CURRENCY_ codes as values.
     */
    public static final String PARAM_CURRENCY_ID = "currencyid";
    /**
     * pricemin and pricemax match PARAM_PRICE_MIN and PARAM_PRICE_MAX, so the search request and
     * its echoed conditions use one key each.
     */
    public static final String TAG_PRICE_MIN = "pricemin";
    public static final String TAG_PRICE_MAX = "pricemax";
    /**
     * makeid and modelid match PARAM_MAKE_ID and PARAM_MODEL_ID in the search block.
     */
    public static final String TAG_MAKE_ID = "makeid";
    public static final String TAG_MODEL_ID = "modelid";
    public static final String TAG_MONEY_COLLECTION_FEE = "moneycollectionfee";

    /**
     * Unlike most keys here these two are mixed case; equals and JSON key lookups in Java are case
     * sensitive, so they have to stay spelled exactly as written.
     */
    public static final String TAG_BL_COPY_SEND_DATE = "BLCopySendDate";
    public static final String TAG_BL_COPY_SAVED_UNTIL_TEXT = "BLCopySavedUntil";

    // プロフォーマタグ
    public static final String TAG_DEPARTURE_DATE = "departuredate";
    public static final String TAG_HEADER_TEXT = "headertext";
    public static final String TAG_GRADE = "gradename";
    public static final String TAG_FUEL = "fuel";
    public static final String TAG_MODEL_YEAR = "modelyear";
    public static final String TAG_EXTERIOR_COLOR = "exteriorcolor";
    public static final String TAG_INTERIOR_COLOR = "interiorcolor";
    public static final String TAG_ODMETER = "odmeter";
    public static final String TAG_STEERING_NAME = "steeringname";
    public static final String TAG_DISPLACEMENT = "displacement";
    public static final String TAG_DEPARTURE_PORT = "departureport";
    public static final String TAG_INCOTERMS = "incoterms";
    public static final String TAG_STATUS_NAME = "statusname";
    public static final String TAG_CS_WORKING_HOURS = "cscsofficehours";
    public static final String TAG_CS_TEL_PHONE_NUMBER = "csphonecontact";
    public static final String TAG_TRANSFER_COMFIRM = "transfercomfirm";
    public static final String TAG_INVOICE_NO = "invoiceno";
    public static final String TAG_CREATE_DATE = "createdate";
    /**
     * PaymentDueDate, PaidDate, EnclosedDocument and VesselName are mixed case and match only as
     * written; TAG_VESSELNAME further down holds the lower-case vesselname, a different key.
     */
    public static final String TAG_PAYMENT_DUE_DATE = "PaymentDueDate";
    public static final String TAG_PAID_DATE = "PaidDate";
    public static final String TAG_ENCLOSED_DOCUMENT = "EnclosedDocument";
    public static final String TAG_VESSEL_NAME = "VesselName";
    public static final String TAG_COUNTRY_PORT_FROM = "countryportfrom";
    public static final String TAG_COUNTRY_PORT_TO = "countryportto";
    /**
     * VoyageNo is mixed case too, while its neighbours countryportfrom and countryportto are lower
     * case.
     */
    public static final String TAG_VOYAGE_NO = "VoyageNo";
    public static final String TAG_CATALOG_URL = "catalogurl";
    public static final String TAG_COMPLEX_YEAR = "complexyear";
    public static final String TAG_COMPLEX_STEERING = "complexsteering";
    public static final String TAG_COMPLEX_ODOMETER = "complexodometer";
    public static final String TAG_COMPLEX_FIRST_REGISTRATION = "complexfirstregistrationdate";
    /**
     * swiftcode is also the literal of PARAM_SWIFT_CODE, so the bank key is the same in requests
     * and responses.
     */
    public static final String TAG_SWIFT_CODE = "swiftcode";
    public static final String TAG_BRANCH_NO = "branchno";
    public static final String TAG_BANK_BRANCH = "bankbranch";

    // スタート
    public static final String TAG_CS_DETAIL_PAGE_URL = "csdetailpageurl";

    // MY_Transaction
    public static final String TAG_USER_ID = "userid";
    /**
     * shopid matches PARAM_SHOP_ID, and userid above has no request twin in this class.
     */
    public static final String TAG_SHOP_ID = "shopid";
    public static final String TAG_ATTACH_TEXT = "attachtext";
    public static final String TAG_ATTACH_ID = "attachid";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_PURCHASE_ID = "purchaseid";
    public static final String TAG_MAKE_NAME = "makename";
    public static final String TAG_MODEL_NAME = "modelname";
    public static final String TAG_COLOR = "color";
    public static final String TAG_PI_VISIBILITY = "pivisibility";
    public static final String TAG_DATE = "date";
    public static final String TAG_CONTACT_DATE = "contactdate";
    public static final String TAG_TOTAL_PRICE = "totalprice";
    public static final String TAG_IMAGE_URL = "imageurl";
    public static final String TAG_REQUEST_STATUS = "requeststatus";
    /**
     * step matches PARAM_STEP; the VALUE_STATUS_ codes above are listed as step kinds.
     */
    public static final String TAG_STEP = "step";
    public static final String TAG_TIME_LEFT = "timeleft";
    public static final String TAG_ACCEPT_BUTTON_VISIBLE = "acceptbuttonvisible";
    public static final String TAG_TRANSACTION_VISIBLE = "transactionvisible";
    public static final String TAG_ACTION_URL = "actionurl";
    public static final String TAG_ITEMS = "items";
    public static final String TAG_BUTTON_VISIBLE = "buttonvisible";
    public static final String TAG_BODY = "body";
    public static final String TAG_NOTIFY_NAME = "notifyname";

    public static final String TAG_MESSAGE_STATUS = "messagestatus";
    /**
     * nocount and yescount are review tallies that line up with the NO and YES review filter codes
     * 1 and 2.
     */
    public static final String TAG_NO_COUNT = "nocount";
    public static final String TAG_YES_COUNT = "yescount";

    /**
     * totaldepartureport is also the literal of TAG_TOTAL_DEPARTURE_PORT further down, so both
     * names read the same field.
     */
    public static final String TAG_TOTAL_DEPATURE_PORT = "totaldepartureport";
    public static final String TAG_APPLY_FLG = "applyflg";
    public static final String TAG_PRICE_RATE = "pricerate";
    public static final String TAG_COUNT = "count";

    /**
     * TAG_TRADE_CARVIEW_ID further down holds the same literal, so either name reads this field.
     */
    public static final String TAG_TRADECARVIEW_ID = "tradecarviewid";
    public static final String TAG_NAME = "name";
    public static final String TAG_EMAIL = "email";
    public static final String TAG_COMPANY_NAME = "companyname";
    public static final String TAG_COUNTRY = "country";
    public static final String TAG_STATUS = "status";
    public static final String TAG_REFERENCE_NO = "referenceno";
    public static final String TAG_ADDRESS = "address";
    public static final String TAG_IS_INFO_ACTIVE = "isinfoactive";

    public static final String TAG_CONSIGNEE = "consignee";
    public static final String TAG_USER_NUMBER = "usernumber";
    public static final String TAG_STEERING_ID = "steeringid";
    public static final String TAG_VIN = "vin";

    public static final String TAG_FUEL_ID = "fuelid";
    public static final String TAG_FUEL_TYPE_ID = "fueltypeid";

    public static final String TAG_ID = "id";

    /**
     * EnableChangeInvoice, CancelURL and HeaderMessage nearby are mixed case and match only as
     * written.
     */
    public static final String TAG_ENABLE_CHANGE_INVOICE = "EnableChangeInvoice";
    public static final String TAG_IS_CANCEL_BUTTON = "IsCancelButton";
    public static final String TAG_IS_CANCEL_REVOKE_BUTTON =
            "IsCancelDeleteButton"; // WEBは名称が若干異なるので IsCancelRevokeButton ではないことに注意
    public static final String TAG_CANCEL_URL = "CancelURL";
    public static final String TAG_HEADER_MESSAGE = "HeaderMessage";

    public static final String TAG_INVOICE_CHANGE_URL = "invoicechangeurl";
    public static final String TAG_INVOICE_DOWNLOAD_URL = "invoicedownloadurl";
    public static final String TAG_MODEL = "model";

    /**
     * userreviewcount and userreviewavg sit with the three per-area averages that follow.
     */
    public static final String TAG_USER_REVIEW_COUNT = "userreviewcount";
    public static final String TAG_USER_REVIEW_AVG = "userreviewavg";
    public static final String TAG_COMMUNICATION_AVG_TOTAL = "communicationavgtotal";
    public static final String TAG_QUICKLY_AVG_TOTAL = "quicklyavgtotal";
    public static final String TAG_ACCURATE_AVG_TOTAL = "accurateavgtotal";
    public static final String TAG_SHOP_REVIEW_REVIEWS = "reviews";
    /**
     * countryflagurl and countryname equal TAG_COUNTRY_FLAG_URL and TAG_COUNTRY_NAME, so review
     * entries and other responses use the same keys.
     */
    public static final String TAG_SHOP_REVIEW_COUNTRYFLAGURL = "countryflagurl";
    public static final String TAG_SHOP_REVIEW_COUNTRYNAME = "countryname";
    public static final String TAG_SHOP_REVIEW_REVIEWDATE = "reviewdate";
    /**
     * isrecommend matches PARAM_SHOP_REVIEW_ISRECOMMEND, and comment three lines down matches
     * TAG_COMMENT and PARAM_COMMENT.
     */
    public static final String TAG_SHOP_REVIEW_ISRECOMMEND = "isrecommend";
    public static final String TAG_SHOP_REVIEW_ITEMINFO = "iteminfo";
    public static final String TAG_SHOP_REVIEW_BUYERNAME = "buyername";
    public static final String TAG_SHOP_REVIEW_COMMENT = "comment";
    public static final String TAG_SHOP_REVIEW_COMMUNICATION = "communication";
    public static final String TAG_SHOP_REVIEW_QUICKLY = "quickly";
    public static final String TAG_SHOP_REVIEW_ACCURATE = "accurate";
    public static final String TAG_SHOP_REVIEW_SELLERCOMMENT = "sellercomment";

    /**
     * The four shipping tracking keys are mixed case and match only as written.
     */
    public static final String TAG_SHIPPIHG_COMPANY = "ShippingCompany";
    public static final String TAG_COURIER_COMPANY = "CourierCompany";
    public static final String TAG_TRACKING_NO = "TrackingNo";
    public static final String TAG_BOOKING_NO = "BookingNo";

    public static final String TAG_LOGO_URL = "logourl";
    public static final String TAG_SUBJECT_TEXT = "subjecttext";
    public static final String TAG_MESSAGE_TEXT = "messagetext";
    public static final String TAG_MESSAGE_DETAIL_ID = "messagedetailid";
    public static final String TAG_ARTICLE_ITEMS = "articleitems";

    /**
     * These _i keys are separate strings from their plain forms such as istcvcheck; a lookup under
     * one never finds the other.
     */
    public static final String TAG_IS_TCV_CHECK_I = "istcvcheck_i";
    public static final String TAG_IS_MONEY_COLLECTION_I = "ismoneycollection_i";
    public static final String TAG_IS_LOCAL_TRADE_I = "islocaltrade_i";
    public static final String TAG_PAYTRADE_I = "paytrade_i";

    // Invoice系
    public static final String TAG_IS_LOCAL_TRADE = "islocaltrade";
    public static final String TAG_IS_MONEY_COLLECTION = "ismoneycollection";
    public static final String TAG_IS_TCV_CHECK = "istcvcheck";
    /**
     * tcvcheck_i differs from istcvcheck_i above only by the leading is, so the two names must not
     * be swapped.
     */
    public static final String TAG_TCV_CHECK_I = "tcvcheck_i";
    public static final String TAG_IS_NEW = "isnew";
    public static final String TAG_IS_NEW2 = "isnew2";
    public static final String TAG_IS_NOTIFY = "isnotify";
    public static final String TAG_BUYER_ID = "buyerid";
    public static final String TAG_BUYER_COMPANY = "buyercompany";
    public static final String TAG_BUYER_ADRESS = "buyeradress";
    public static final String TAG_BUYER_TEL = "buyertel";
    public static final String TAG_BUYER_FAX = "buyerfax";
    public static final String TAG_BUYER_STREET_ADDRESS = "buyerstreetaddress";

    /**
     * The key under which the int codes VALUE_DOCUMENT_DISTINATION_STATUS_ 0 to 2 travel.
     */
    public static final String TAG_DOCUMENT_DISTINATION_STATUS = "documentdestinationstatus";
    /**
     * finaldes and finaldis are different keys, and neither is the finaldestination used by
     * TAG_FINAL_DESTINATION.
     */
    public static final String TAG_FINALDES = "finaldes";
    /**
     * inspection here equals TAG_INSPECTION further down, so both names read one field.
     */
    public static final String TAG_INSPECITON = "inspection";
    public static final String TAG_FINAL_DIS = "finaldis";
    public static final String TAG_FINAL_DIS_COUNTRY = "finaldiscountry";
    public static final String TAG_CONSIGNEE_NAME = "consigneename";
    public static final String TAG_CONSIGNEE_COUNTRY = "consigneecountry";
    public static final String TAG_NOTIFY_PARTY = "notifyparty";
    public static final String TAG_BANK_NAME = "bankname";

    public static final String TAG_PAYMENT_TERMS = "paymentterms";
    public static final String TAG_BENEFICIARY_INFORMATION = "beneficiaryinformation";
    public static final String TAG_BANK_ADDRESS = "bankaddress";

    public static final String TAG_LATITUDE = "latitude";
    public static final String TAG_LONGITUDE = "longitude";
    public static final String TAG_CONTACT_PERSON = "contactperson";
    public static final String TAG_PHONE = "phone";
    public static final String TAG_FAX = "fax";
    public static final String TAG_IMAGES = "images";

    public static final String TAG_POPULAR_ITEMS = "popularitems";

    public static final String TAG_CONSIGNEE_FAX = "consigneefax";
    public static final String TAG_CONSIGNEE_PHONE = "consigneephone";
    public static final String TAG_CONSIGNEE_STREET = "consigneestreet";

    /**
     * statuscode is distinct from status, held by TAG_STATUS.
     */
    public static final String TAG_STATUS_CODE = "statuscode";
    public static final String TAG_CONSIGNEE_CITY = "consigneecity";
    public static final String TAG_CONSIGNEE_PROVINCE = "consigneeprovince";
    public static final String TAG_CONSIGNEE_ZIP = "consigneezip";
    public static final String TAG_VEHICLE_WIDTH = "vehiclewidth";
    public static final String TAG_VEHICLE_LENGTH = "vehiclelength";
    public static final String TAG_VEHICLE_HEIGHT = "vehicleheight";
    public static final String TAG_IS_SHOW_CAUTION = "isshowcaution";
    public static final String TAG_IS_CIC_SELLER = "iscicseller";
    /**
     * havenext is the only paging flag among the response tags.
     */
    public static final String TAG_HAVE_NEXT = "havenext";
    public static final String TAG_IS_PT_CAUTION = "isptcaution";
    public static final String TAG_PI_CONTROL_TYPE = "picontroltype";
    public static final String TAG_IS_USER_REVIEW_VISIBLE = "isuserreviewvisible";
    public static final String TAG_WITH_PT_PSC = "withptpsc";
    public static final String TAG_PTK_KES_TOTAL_PRICE = "ptkkestotalprice";
    public static final String TAG_USD_PRICE = "usdprice";

    public static final String TAG_BUSINESS_CLASS_IFICATION = "businessclassification";

    //ユーザーIPアドレス
    public static final String PARAM_USER_IP_ADDRESS = "useripaddress";

    //cookie
    public static final String TAG_UCID = "_ucid";
    //リクエストキー
    public static final String PARAM_IP_ADDRESS = "ipaddress";

    //PI修正依頼タイプ
    public static final int VALUE_PI_MODIFY_REQUEST_FROM_BUYER = 120;

    //マーケット通知種別
    public static final int VALUE_MARKET_PRICE_TICKER_STATUS_NONE = 0;

    // 特価の種別
    public static final int VALUE_SPECIAL_PRICE_GREAT = 1;
    /**
     * Special-price kinds are ints, 1 for great and 2 for good; the request key for them is
     * isspecialprice on the next line.
     */
    public static final int VALUE_SPECIAL_PRICE_GOOD = 2;

    public static final String PARAM_IS_SPECIAL_PRICE = "isspecialprice";
    public static final String TAG_IS_COMPLETE = "iscomplete";

    /* 通知人関連の pdflg フラグ値 */
    public static final int VALUE_PDFLG_USE_NOTIFY_PARTY = 0;
    /**
     * 0 selects the notify party and 1 leaves it out, so an int left at its default 0 means use.
     */
    public static final int VALUE_PDFLG_NOT_USE_NOTIFY_PARTY = 1;

    /* 通知人関連の pdflg フラグ */
    // param:
    public static final String PARAM_NOTIFY_NAME = "notifyname";
    /**
     * Request keys for the notify party; notifyfax is also TAG_NOTIFY_FAX, and each PARAM_NOTIFY_
     * key has a TAG_NOTIFY_ twin with the same literal.
     */
    public static final String PARAM_NOTIFY_FAX = "notifyfax";
    public static final String PARAM_NOTIFY_PHONE = "notifyphone";
    public static final String PARAM_NOTIFY_COUNTRY = "notifycountry";
    public static final String PARAM_NOTIFY_CITY = "notifycity";
    public static final String PARAM_NOTIFY_PROVINCE = "notifyprovince";
    public static final String PARAM_NOTIFY_STREET = "notifystreet";
    public static final String PARAM_NOTIFY_ZIP = "notifyzip";

    // response:
    public static final String TAG_NOTIFY_FAX = "notifyfax";
    /**
     * Each notify key has an _i form here that is a different string, e.g. notifyname_i beside
     * notifyname.
     */
    public static final String TAG_NOTIFY_NAME_I = "notifyname_i";
    public static final String TAG_NOTIFY_RADIO_I = "notifyradio_i";
    public static final String TAG_NOTIFY_FAX_I = "notifyfax_i";
    public static final String TAG_NOTIFY_PHONE_I = "notifyphone_i";
    public static final String TAG_NOTIFY_COUNTRY_I = "notifycountry_i";
    public static final String TAG_NOTIFY_CITY_I = "notifycity_i";
    public static final String TAG_NOTIFY_PROVINCE_I = "notifyprovince_i";
    public static final String TAG_NOTIFY_STREET_I = "notifystreet_i";
    public static final String TAG_NOTIFY_ZIP_I = "notifyzip_i";

    /* Consigneeの通知人透過Check */
    // param:
    public static final String PARAM_IS_AGREE = "isagree";

    //通知ID
    public static final String PARAM_INFORMATION_CHECK = "informationcheck";
    /**
     * PIID is upper case, while PARAM_PI_ID holds piid; a case-sensitive lookup treats them as two
     * keys.
     */
    public static final String TAG_PIID = "PIID";

    /* リクエスト と レスポンス で同じパラメータ名の項目 */
    //通知人期待値群:
    public static final String TAG_NOTIFY_COMPANY_NAME = "notifycompanyname";

    /**
     * ismoneycollection is also TAG_IS_MONEY_COLLECTION; ismoneycollectionseller further down is
     * separate.
     */
    public static final String PARAM_IS_MONEY_COLLECTION = "ismoneycollection";

    /* リクエスト と レスポンス で同じパラメータ名の項目 */
    //InquiryForLocalTradeOrPaytrade: :
    public static final String PARAM_SOUGAKU_PORT = "sougakuport";
    /**
     * The sougaku keys for port and country pair with the shipping, inspection and insurance
     * sougaku keys below.
     */
    public static final String PARAM_SOUGAKU_COUNTRY = "sougakucountry";
    public static final String TAG_IS_PAYTRADE = "ispaytrade";
    public static final String TAG_LOCAL_TRADE_ID = "localtradeid";
    public static final String TAG_LOCAL_TRADE_FEE = "localtradefee";
    /**
     * isfca equals PARAM_IS_FCA further down.
     */
    public static final String TAG_IS_FCA = "isfca";

    // 国旗画像URL・国名
    public static final String TAG_COUNTRY_FLAG_URL = "countryflagurl";
    public static final String TAG_COUNTRY_NAME = "countryname";

    public static final String TAG_NOTE2 = "notes2";

    /* リクエスト と レスポンス で同じパラメータ名の項目 */
    //本送金期待値群:
    public static final String PARAM_SOUGAKU_SHIPPING = "sougakushipping";
    /**
     * Shipping, inspection and insurance sougaku keys share the sougaku prefix with port and
     * country above.
     */
    public static final String PARAM_SOUGAKU_INSPECTION = "sougakuinspection";
    public static final String PARAM_SOUGAKU_INSURANCE = "sougakuinsurance";

    /* リクエスト と レスポンス で同じパラメータ名の項目 */
    //本送金期待値群:
    public static final String PARAM_IS_TCV_CHECK = "istcvcheck";

    /* リクエスト と レスポンス で同じパラメータ名の項目 */
    /* Seracher関連 */
    public static final String PARAM_YEAR_FROM = "modelyearfrom";
    /**
     * Search range keys come in from/to pairs: modelyearfrom/modelyearto and
     * modelmonthfrom/modelmonthto; response tags TAG_YEAR_FROM and TAG_YEAR_TO hold yearfrom and
     * yearto, different strings.
     */
    public static final String PARAM_YEAR_TO = "modelyearto";
    public static final String PARAM_MONTH_FROM = "modelmonthfrom";
    public static final String PARAM_MONTH_TO = "modelmonthto";
    public static final String PARAM_PRICE_MIN = "pricemin";
    public static final String PARAM_PRICE_MAX = "pricemax";
    public static final String PARAM_ODMETER = "odmeter";
    /**
     * Mileage search keys are odmeter and odmetermax, while the response tags TAG_ODOMETER_FROM
     * and TAG_ODOMETER_TO use odometerfrom and odometerto.
     */
    public static final String PARAM_ODMETER_MAX = "odmetermax";
    public static final String PARAM_KIND_ID = "kindid";
    public static final String PARAM_MAKE_ID = "makeid";
    public static final String PARAM_MODEL_ID = "modelid";
    public static final String PARAM_DRIVE_ID = "drivetypeid";
    /**
     * Displacement ranges go under displacementfrom and displacementto; PARAM_DISPLACEMENT holds
     * the plain displacement key.
     */
    public static final String PARAM_DISPLACEMENT_LOWEST = "displacementfrom";
    public static final String PARAM_DISPLACEMENT_HIGHEST = "displacementto";

    public static final String PARAM_COMMENT = "comment";
    //国コード
    public static final String PARAM_COUNTRY_NO = "countryno";

    //通知広告を読んだフラグ
    public static final String PARAM_CAMPAIGN_NOTIFICATION_ID = "campaignnotificationid";

    // BankTransfer
    public static final String PARAM_BRANCH_NAME = "branchname";
    public static final String PARAM_SWIFT_CODE = "swiftcode";
    public static final String PARAM_TRANSFER_NAME = "transfername";
    public static final String PARAM_BANK_COUNTRY = "bankcountry";
    public static final String PARAM_BANK_PROVINCE = "bankprovince";
    /**
     * PARAM_BANK_CITY holds city, the same literal as PARAM_CITY, while PARAM_BANK_CITY_ on the
     * next line holds bankcity; they are two different keys.
     */
    public static final String PARAM_BANK_CITY = "city";
    public static final String PARAM_BANK_CITY_ = "bankcity";
    public static final String PARAM_BANK_STREET = "bankstreet";
    public static final String PARAM_BANK_ZIP = "bankzip";
    /**
     * branchnumber, branchname, bankbranch and branch below are four distinct keys for branch
     * data.
     */
    public static final String PARAM_BRANCH_NUMBER = "branchnumber";
    public static final String PARAM_ACCOUNT_NUMBER = "accountnumber";
    public static final String PARAM_ACCOUNT_HOLDER = "accountholder";
    public static final String PARAM_ACCOUNT_HOLDER_NAME = "accountholdername";
    public static final String PARAM_ACCOUNT_NO = "accountno";
    public static final String PARAM_BANK_BRANCH = "bankbranch";
    public static final String PARAM_BANK_NAME = "bankname";
    public static final String PARAM_BRANCH_ID = "branch";

    //送信メッセージタグ
    public static final String PARAM_MASSEGE = "msg";

    //ContactInput以下に含まれているタグ
    public static final String PARAM_FINAL_DISTINCTION = "finaldestination";
    /**
     * PARAM_FINAL_DISTINATION_COUNTRY_ID holds the same finaldestinationcountry literal, and
     * PARAM_FINAL_DISTINATION, TAG_FINAL_DSTINATION and TAG_FINAL_DESTINATION all hold
     * finaldestination.
     */
    public static final String PARAM_FINAL_DISTINCTION_COUNTRY = "finaldestinationcountry";

    public static final String PARAM_FINAL_DISTINATION_COUNTRY_ID = "finaldestinationcountry";
    public static final String PARAM_FINAL_DISTINATION = "finaldestination";
    /**
     * notifyparty equals TAG_NOTIFY_PARTY, so one key serves both directions.
     */
    public static final String PARAM_FINAL_NOTIFY_PARTY = "notifyparty";

    public static final String PARAM_CONSIGNEE_NAME = "consigneename";

    //検査ID
    public static final String PARAM_INSPECTION_ID = "inspectionid";

    /* POSTリクエスト時の注文送信時オプション 表示.非表示選択 */
    // CIC
    public static final String PARAM_IS_NOTIFY = "isnotify";

    /* POSTリクエスト時の注文 Flg 等 */
    public static final String PARAM_BUYER_COUNTRY = "buyercountry";
    /**
     * The buyer request keys have response twins with the same literals among the TAG_BUYER_
     * constants, such as buyerstreet and buyercity.
     */
    public static final String PARAM_BUYER_STREET = "buyerstreet";
    public static final String PARAM_BUYER_CITY = "buyercity";
    public static final String PARAM_BUYER_FAX = "buyerfax";

    public static final String PARAM_BUYER_PROVINCE = "buyerprovince";

    public static final String PARAM_BUYER_ZIP = "buyerzip";

    public static final String PARAM_BUYER_PHONE = "buyerphone";
    public static final String TAG_FINAL_DSTINATION = "finaldestination";

    // オファーフォーム
    public static final String TAG_TOTAL_DEPARTURE_PORT = "totaldepartureport";

    // POST InquiryForPI - InquiryForProforma
    public static final String PARAM_INCOTERMS = "incoterms";
    public static final String PARAM_IS_FCA = "isfca";
    public static final String TAG_PORT_COUNTRY_ID = "portcountryid";
    /**
     * portid and portcountryid on the line above are separate keys from dischargeportid and
     * dischargeportcountry.
     */
    public static final String TAG_PORT_ID = "portid";
    // Buyer Area Param
    public static final String PARAM_BUYER_COMPANY_NAME = "buyercompanyname";

    // POST Orderer住所を送信する
    public static final String PARAM_STREET_ADDRESS = "streetaddress";
    public static final String PARAM_BUYER_NAME = "buyername";
    /**
     * dischargeportcountry and dischargeportid here equal PARAM_DISCHARGE_PORT_COUNTRY and
     * PARAM_DISCHARGE_PORT_ID further down.
     */
    public static final String PARAM_BUYER_DISCHARGE_PORT_COUNTRY = "dischargeportcountry";
    public static final String PARAM_BUYER_DISCHARGE_PORT_ID = "dischargeportid";

    // 写真タブ
    public static final String PARAM_BODY_STYLE_ID1 = "bodystyleid1";
    /**
     * Request keys are bodystyleid1 and bodystyleid2, while TAG_BODY_STYLE_1_ID holds
     * bodystyle1id; the digit sits in a different place, so these keys cannot be swapped.
     */
    public static final String PARAM_BODY_STYLE_ID2 = "bodystyleid2";
    // 詳細タブ
    public static final String PARAM_COLOR_ID = "colorid";
    public static final String PARAM_TRANSMISSION_ID = "transmissionid";
    public static final String PARAM_DOOR = "door";
    public static final String PARAM_STEERING_ID = "steeringid";
    public static final String PARAM_ODOMETER = "odometer";

    // 出品車情報を追加　Body, Drive
    public static final String VALUE_2_WHEEL_DRIVE = "9";
    /**
     * Drive codes are Strings 9, 10 and 11 for two-wheel, four-wheel and all-wheel drive; they are
     * compared with equals.
     */
    public static final String VALUE_4_WHEEL_DRIVE = "10";
    public static final String VALUE_ALL_WHEEL_DRIVE = "11";
    public static final String PARAM_DISCHARGE_PORT_COUNTRY = "dischargeportcountry";
    public static final String PARAM_DISCHARGE_PORT_ID = "dischargeportid";
    public static final String PARAM_SELLER_ID = "sellerid";
    public static final String PARAM_BUYER_ID = "buyerid";
    public static final String PARAM_LOCAL_TRADE_ID = "localtradeid";
    /* FooterTabs開始 */
    public static final String TAG_UNREAD_COUNT = "unreadcount";
    public static final String TAG_IMPORTANT_UNREAD_COUNT = "importantunreadcount";
    /**
     * InvoiceNo differs from TAG_INVOICE_NO, invoiceno, only in case, so the two are separate
     * keys.
     */
    public static final String TAG_INVOICE_NO_ = "InvoiceNo";
    public static final String TAG_MAKE = "make";
    public static final String TAG_ODOMETER = "odometer";
    public static final String TAG_FUEL_NAME = "fuelname";
    public static final String TAG_DRIVE_TYPE_ID = "drivetypeid";
    public static final String TAG_BODY_STYLE_ID_1 = "bodystyleid1";
    public static final String TAG_BODY_STYLE_ID_2 = "bodystyleid2";
    public static final String TAG_BODY_STYLE_1_NAME = "bodystyle1name";
    public static final String TAG_BODY_STYLE_2_NAME = "bodystyle2name";
    public static final String TAG_LANGUAGE = "language";
    /**
     * ETD and ETA are upper case and match only as written.
     */
    public static final String TAG_ETD = "ETD";
    public static final String TAG_ETA = "ETA";
    public static final String TAG_INSPECTION = "inspection";
    /**
     * The dif-prefixed keys are separate strings from the buyer keys without the prefix, e.g.
     * difbuyercity beside buyercity.
     */
    public static final String TAG_DIFF_BUYER_COMPANY = "difbuyercompany";
    public static final String TAG_DIFF_BUYER_STREET_ADDRESS = "difbuyerstreetaddress";
    public static final String TAG_DIFF_BUYER_COUNTRY = "difbuyercountry";
    public static final String TAG_DIFF_BUYER_CITY = "difbuyercity";
    public static final String TAG_DIFF_BUYER_PROVINCE = "difbuyerprovince";
    public static final String TAG_DIFF_BUYER_ZIP = "difbuyerzip";
    public static final String TAG_DIFF_BUYER_TEL = "difbuyertel";
    public static final String TAG_DIFF_BUYER_FAX = "difbuyerfax";
    public static final String TAG_BUYER_COMPANY_NAME = "buyercompanyname";
    public static final String TAG_BUYER_STREET = "buyerstreet";
    public static final String TAG_BUYER_COUNTRY = "buyercountry";
    public static final String TAG_BUYER_CITY = "buyercity";
    public static final String TAG_BUYER_PROVINCE = "buyerprovince";
    public static final String TAG_BUYER_ZIP = "buyerzip";
    public static final String TAG_BUYER_PHONE = "buyerphone";
    public static final String TAG_DIFF_IS_LOCAL_TRADE = "difislocaltrade";
    public static final String TAG_DIFF_IS_MONEY_COLLECTION = "difismoneycollection";
    public static final String TAG_IS_FAVORITE = "isfavorite";
    /**
     * Each buyer _i key pairs with a plain buyer key of the same stem, such as buyercity_i beside
     * buyercity.
     */
    public static final String TAG_BUYER_COMPANY_I = "buyercompany_i";
    public static final String TAG_BUYER_COUNTRY_I = "buyercountry_i";
    public static final String TAG_BUYER_CITY_I = "buyercity_i";
    public static final String TAG_BUYER_PROVINCE_I = "buyerprovince_i";
    public static final String TAG_BUYER_ZIP_I = "buyerzip_i";
    public static final String TAG_BUYER_PHONE_I = "buyerphone_i";
    public static final String TAG_BUYER_FAX_I = "buyerfax_i";
    public static final String TAG_INSPECTION_I = "inspection_i";
    public static final String TAG_LOCAL_TRADE_I = "localtrade_i";
    public static final String TAG_PORT_OF_DISCHARGE_COUNTRY_I = "portofdischargecountry_i";
    public static final String TAG_PORT_OF_DISCHAGE_I = "portofdischarge_i";
    public static final String TAG_BUYER_NOTIFY_COMPANY_NAME_I = "notifycompanyname_i";
    public static final String TAG_NOTIFY_TEL_I = "notifytel_i";
    public static final String TAG_BUYER_FINAL_DES_COUNTRY_I = "buyerfinaldescountry_i";
    public static final String TAG_BUYER_FINAL_DES_I = "buyerfinaldes_i";
    public static final String TAG_BUYER_PORT_COUNTRY_I = "buyerportcountry_i";
    public static final String TAG_BUYER_PORT_I = "buyerport_i";
    public static final String TAG_FINAL_DESTINATION_COUNTRY_I = "finaldestinationcountry_i";
    public static final String TAG_FINAL_DESTINATION_I = "finaldestination_i";

    public static final String PARAM_IS_NEED_INSPECTION = "isneedinspection";

    //　出品一覧
    public static final String TAG_OPTIONS = "options";

    /**
     * isoldpi and iscscountry are response flags read by their own key.
     */
    public static final String TAG_IS_OLD_PI = "isoldpi";
    public static final String TAG_IS_CS_COUNTRY = "iscscountry";

    /* 出品一覧 商品リスト用 */
    public static final String TAG_SELLER_PR_IMAGE_URL = "sellerprimageurl";
    public static final String TAG_PTK_USD_TOTAL_PRICE = "ptkusdtotalprice";
    public static final String TAG_KENYA_PAY_FINAL_DESTINATION = "kenyapayfinaldesitination";

    // 112 プロフォーマインボイス修正依頼
    public static final String PARAM_PRIMODIFY_REQUEST_ID = "pimodifyrequestid";

    public static final String PARAM_SERVICE_CONTACT_ID = "servicecontactid";
    public static final String PARAM_MEMBER_CONTACT_ID = "membercontactid";
    /**
     * servicecontactid and membercontactid are held by both PARAM_ and TAG_ constants, so sending
     * and reading use one string each.
     */
    public static final String TAG_SERVICE_CONTACT_ID = "servicecontactid";
    public static final String TAG_MEMBER_CONTACT_ID = "membercontactid";

    //通知種別
    public static final String TAG_IS_MONEY_RECEIVED_TERM = "ismoneyreceivedterm";
    public static final String TAG_IS_OVER_PURCHASE_TERM = "isoverpurchaseterm";

    public static final String TAG_KIND = "kind";
    public static final String TAG_IMAGE_COMMENT = "imagecomment";
    public static final String TAG_PASSENGERS = "passengers";
    public static final String TAG_MODEL_CODE = "modelcode";

    public static final String TAG_VEHICLE_OPTION = "vehicleoption";

    public static final String TAG_BUYER_STREET_I = "buyerstreet_i";

    // 支払情報
    public static final String TAG_WIRE_TRANSFER_AMOUNT = "WireTransferAmount";

    /**
     * Amount is mixed case, like WireTransferAmount above.
     */
    public static final String TAG_AMOUNT = "Amount";

    public static final String TAG_PI_MODIFY_REQUEST_ID = "pimodifyrequestid";

    // Country/SpecificationFooterTabs
    public static final String TAG_SEAT = "seat";
    public static final String TAG_ODOMETER_FROM = "odometerfrom";
    public static final String TAG_ODOMETER_TO = "odometerto";
    public static final String TAG_BRANCH_CODE = "branchcode";
    public static final String TAG_ACCOUNT_NO = "accountno";

    public static final int VALUE_IS_AGREE_FALSE = 0;
    /**
     * isagree takes ints here, 0 for false and 1 for true; they are turned into text before being
     * sent as a request value.
     */
    public static final int VALUE_IS_AGREE_TURE = 1;

    public static final String TAG_WEBSITE_URL = "websiteurl";
    public static final String TAG_WEBSITE_BANNER_URL = "websitebannerurl";

    // リクエストパラメータ
    public static final String PARAM_CHASSIS_NO = "chassisno";
    public static final String PARAM_CITY = "city";
    public static final String PARAM_CONSIGNEE = "consignee";
    public static final String PARAM_COUNTRY = "country";
    /**
     * couponAmount and couponCount are camel case, unlike the lower-case keys around them, and
     * match only as written.
     */
    public static final String PARAM_COUPON_AMOUNT = "couponAmount";
    public static final String PARAM_COUPON_COUNT = "couponCount";
    public static final String PARAM_DATE_SPAN = "datespan";
    public static final String PARAM_DEVICE_ID = "deviceid";
    public static final String PARAM_DEVICE_TYPE = "devicetype";
    public static final String PARAM_DISPLACEMENT = "displacement";
    public static final String PARAM_DRIVE_TYPE = "drivetype";
    public static final String PARAM_EXTERIOR_COLOR_ID = "exteriorcolorid";
    public static final String PARAM_FAX = "fax";
    public static final String PARAM_FILE = "file";
    public static final String PARAM_FUEL_TYPE_ID = "fueltypeid";
    public static final String PARAM_ITEM_ID = "itemid";
    public static final String PARAM_ITEM_IDS = "itemids";
    /**
     * marketpricetickerstatus goes with VALUE_MARKET_PRICE_TICKER_STATUS_NONE, the int 0.
     */
    public static final String PARAM_MARKET_PRICE_TICKER_STATUS = "marketpricetickerstatus";
    public static final String PARAM_MESSAGE = "message";
    public static final String PARAM_MESSAGE_DETAIL_ID = "messagedetailid";
    /**
     * messagedirection goes with VALUE_MESSAGE_DIRECTION_OLD, the String 1.
     */
    public static final String PARAM_MESSAGE_DIRECTION = "messagedirection";
    public static final String PARAM_MESSAGE_TEXT = "messagetext";
    public static final String PARAM_MODE = "mode";
    public static final String PARAM_MONEY_COLLECTION_SET_TLEMENT = "moneycollectionsettlement";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_NUMBER_OF_PASSENGERS = "numberofpassengers";
    public static final String PARAM_PHONE = "phone";
    public static final String PARAM_PI_ID = "piid";
    public static final String PARAM_PI_IS_PT = "ism";
    public static final String PARAM_PRICE = "price";
    public static final String PARAM_PROVINCE = "province";
    public static final String PARAM_PURCHASE_ID = "purchaseid";
    public static final String PARAM_SHOP_ID = "shopid";
    public static final String PARAM_SHOP_REVIEW_ISRECOMMEND = "isrecommend";
    public static final String PARAM_SHOP_REVIEW_IS_HERF_YEAR = "ishalfyear";
    public static final String PARAM_START_DATE = "startdate";
    public static final String PARAM_STEP = "step";
    public static final String PARAM_STREET = "street";
    public static final String PARAM_TCV_CHECK = "tcvcheck";
    public static final String PARAM_URL = "url";
    public static final String PARAM_VALID = "valid";
    public static final String PARAM_WIRE_DATE = "wiredate";
    public static final String PARAM_ZIP = "zip";

    // レスポンスタグ
    public static final String TAG_ACCOUNT_HOLDER = "accountholder";
    public static final String TAG_ACCOUNT_HOLDER_NAME = "accountholdername";
    public static final String TAG_ACCOUNT_NUMBER = "accountnumber";
    public static final String TAG_ACTION_URL_TITLE = "actionurltitle";
    public static final String TAG_ADDTIONALINVOICELINKURL = "additionalinvoicelinkurl";
    public static final String TAG_ADDTIONALINVOICELINK_VISIBLE = "additionalinvoicelinkvisible";
    /**
     * bd here equals PARA_NEWACCOUNTREGIST_BIRTH.
     */
    public static final String TAG_BIRTH = "bd";
    public static final String TAG_BODY2 = "body2";
    public static final String TAG_BODY_STYLE_1_ID = "bodystyle1id";
    public static final String TAG_BODY_STYLE_2_ID = "bodystyle2id";
    public static final String TAG_BRANCH_NAME = "branchname";
    public static final String TAG_BUYER_COMPANY_NAME_I = "buyercompanyname_i";
    public static final String TAG_BUYER_DISCHARGE_PORT_COUNTRY = "buyerdischargeportcountry";
    public static final String TAG_BUYER_DISCHARGE_PORT_ID = "buyerdischargeportid";
    public static final String TAG_BUYER_STREET_ADDRESS_I = "buyerstreetaddress_i";
    public static final String TAG_BUYER_TEL_I = "buyertel_i";
    /**
     * Campaign keys detail and title are generic; imageurl equals TAG_IMAGE_URL and title equals
     * TAG_TITLE, so these names read the same fields.
     */
    public static final String TAG_CAMPAIGN_NOTIFICATION_DETAIL = "detail";
    public static final String TAG_CAMPAIGN_NOTIFICATION_ID = "campaignnotificationid";
    public static final String TAG_CAMPAIGN_NOTIFICATION_IMAGE_URL = "imageurl";
    public static final String TAG_CAMPAIGN_NOTIFICATION_TITLE = "title";
    public static final String TAG_CAPITAL = "capital";
    public static final String TAG_CITY = "city";
    public static final String TAG_COMMENT = "comment";
    public static final String TAG_CS_COUNTRY_FLAG_URL = "cscountryflagurl";
    public static final String TAG_CS_COUNTRY_NAME = "cscountryname";
    public static final String TAG_DEALER_NAME = "dealername";
    public static final String TAG_DETAIL_URL = "detailurl";
    public static final String TAG_DIFF_FINAL_DESTINATION = "diffinaldestination";
    public static final String TAG_DIFF_FINAL_DESTINATION_COUNTRY = "diffinaldestinationcountry";
    public static final String TAG_DIFF_INSPECTION = "difinspection";
    public static final String TAG_DIFF_IS_TCV_CHECK = "difistcvcheck";
    public static final String TAG_DIFF_NOTIFY_CITY = "difnotifycity";
    public static final String TAG_DIFF_NOTIFY_COMPANY_NAME = "difnotifycompanyname";
    public static final String TAG_DIFF_NOTIFY_COUNTRY = "difnotifycountry";
    public static final String TAG_DIFF_NOTIFY_FAX = "difnotifyfax";
    public static final String TAG_DIFF_NOTIFY_PARTY = "difnotifyparty";
    public static final String TAG_DIFF_NOTIFY_PROVINCE = "difnotifyprovince";
    public static final String TAG_DIFF_NOTIFY_STREET = "difnotifystreet";
    public static final String TAG_DIFF_NOTIFY_TEL = "difnotifytel";
    public static final String TAG_DIFF_NOTIFY_ZIP = "difnotifyzip";
    public static final String TAG_DIFF_PORT_OF_DISCHAGE = "difportofdischarge";
    public static final String TAG_DIFF_PORT_OF_DISCHAGE_COUNTRY = "difportofdischargecountry";
    public static final String TAG_DISCHARGE_PORT = "dischargeport";
    public static final String TAG_DISCHARGE_PORT_COUNTRY = "dischargeportcountry";
    public static final String TAG_DISCHARGE_PORT_ID = "dischargeportid";
    public static final String TAG_DOOR = "door";
    public static final String TAG_EXTERIOR_COLOR_ID = "exteriorcolorid";
    public static final String TAG_FINAL_DESTINATION = "finaldestination";
    public static final String TAG_FINAL_DESTINATION_COUNTRY = "finaldestinationcountry";
    public static final String TAG_GA_PAGENUM = "gapagenum";
    public static final String TAG_GA_SEARCH = "gaseachtag";
    public static final String TAG_GA_SORT = "gasort";
    public static final String TAG_IMAGE = "image";
    public static final String TAG_IMAGE_FLAG = "imageflag";
    public static final String TAG_IMAGE_URL_W = "imageurlw";
    public static final String TAG_INTRODUCTION = "introduction";
    public static final String TAG_IS_INVOICE_CHANGING = "isinvoicechanging";
    public static final String TAG_IS_MONEY_COLLECTION_SELLER = "ismoneycollectionseller";
    public static final String TAG_IS_NZ_ORDER_UIL = "isnewzealandorderurl";
    public static final String TAG_IS_NZ_POLICY = "isnewzealandpolicy";
    public static final String TAG_IS_SEEN = "isseen";
    public static final String TAG_ITEM = "item";
    public static final String TAG_ITEM_ID = "itemid";
    public static final String TAG_MANUFACTURE_MONTH = "manufacturemonth";
    public static final String TAG_MANUFACTURE_YEAR = "manufactureyear";
    public static final String TAG_MAP_URL = "mapurl";
    public static final String TAG_MODEL_NO = "modelno";
    public static final String TAG_MODEL_NUMBER = "modelnumber";
    public static final String TAG_NOTIFY_CITY = "notifycity";
    public static final String TAG_NOTIFY_COUNTRY = "notifycountry";
    public static final String TAG_NOTIFY_PARTY_ADDRESS = "notifypartyaddress";
    public static final String TAG_NOTIFY_PARTY_COMPANY_NAME = "notifypartycompanyname";
    public static final String TAG_NOTIFY_PARTY_EMAIL = "notifypartyemail";
    public static final String TAG_NOTIFY_PARTY_FAX = "notifypartyfax";
    public static final String TAG_NOTIFY_PARTY_I = "notifyparty_i";
    public static final String TAG_NOTIFY_PARTY_IS_SAME_AS_CONSIGNEE = "notifypartyissameasconsignee";
    public static final String TAG_NOTIFY_PARTY_TEL = "notifypartytel";
    public static final String TAG_NOTIFY_PHONE = "notifyphone";
    public static final String TAG_NOTIFY_PROVINCE = "notifyprovince";
    public static final String TAG_NOTIFY_STREET = "notifystreet";
    public static final String TAG_NOTIFY_TEL = "notifytel";
    public static final String TAG_NOTIFY_ZIP = "notifyzip";
    public static final String TAG_NUMBER_OF_PASSENGERS = "numberofpassengers";
    public static final String TAG_OFFER_STATUS = "offerstatus";
    public static final String TAG_OPERATING_HOURS = "operatinghours";
    /**
     * OrderDate is mixed case and matches only as written.
     */
    public static final String TAG_ORDER_DATE = "OrderDate";
    public static final String TAG_OTHER = "other";
    public static final String TAG_OTHER_CITY = "othercity";
    public static final String TAG_OTHER_COUNTRY = "othercountry";
    public static final String TAG_OTHER_FAX = "otherfax";
    /**
     * The other items and other prices come in numbered keys 1 to 6, each otheritemN beside an
     * otherpriceN with the same N.
     */
    public static final String TAG_OTHER_ITEM1 = "otheritem1";
    public static final String TAG_OTHER_ITEM2 = "otheritem2";
    public static final String TAG_OTHER_ITEM3 = "otheritem3";
    public static final String TAG_OTHER_ITEM4 = "otheritem4";
    public static final String TAG_OTHER_ITEM5 = "otheritem5";
    public static final String TAG_OTHER_ITEM6 = "otheritem6";
    public static final String TAG_OTHER_NAME = "othername";
    public static final String TAG_OTHER_PHONE = "otherphone";
    public static final String TAG_OTHER_PRICE1 = "otherprice1";
    public static final String TAG_OTHER_PRICE2 = "otherprice2";
    public static final String TAG_OTHER_PRICE3 = "otherprice3";
    public static final String TAG_OTHER_PRICE4 = "otherprice4";
    public static final String TAG_OTHER_PRICE5 = "otherprice5";
    public static final String TAG_OTHER_PRICE6 = "otherprice6";
    public static final String TAG_OTHER_PROVINCE = "otherprovince";
    public static final String TAG_OTHER_STREET = "otherstreet";
    public static final String TAG_OTHER_ZIP = "otherzip";
    public static final String TAG_OWNER_SHIP_TYPE = "ownershiptype";
    public static final String TAG_PAGE_STATUS = "pagestatus";
    public static final String TAG_PAYMENT = "payment";
    public static final String TAG_PHOTO_URL = "photourl";
    public static final String TAG_PORT_OF_DISCHAGE = "portofdischarge";
    public static final String TAG_PORT_OF_DISCHARGE_COUNTRY = "portofdischargecountry";
    public static final String TAG_PREMIUM_CLASS_URL = "premiumclassurl";
    public static final String TAG_PREMIUM_CLASS_YEAR = "premiumclassyear";
    public static final String TAG_PRICE = "price";
    public static final String TAG_PROVINCE = "province";
    /**
     * ptk price keys come in KES and USD sets, each with price, psc and lpc forms.
     */
    public static final String TAG_PTK_KES_LPC = "ptkkeslpc";
    public static final String TAG_PTK_KES_PRICE = "ptkkesprice";
    public static final String TAG_PTK_KES_PSC = "ptkkespsc";
    public static final String TAG_PTK_USD_LPC = "ptkusdlpc";
    public static final String TAG_PTK_USD_PRICE = "ptkusdprice";
    public static final String TAG_PTK_USD_PSC = "ptkusdpsc";
    public static final String TAG_PT_TOTAL_PRICE = "withpttotalprice";
    public static final String TAG_RATING_AVG_TOTAL = "ratingavgtotal";
    public static final String TAG_REACH_COUNT = "reachcount";
    public static final String TAG_REGISTRATION_MONTH = "registrationmonth";
    public static final String TAG_REGISTRATION_YEAR = "registrationyear";
    public static final String TAG_REPLY_DATE = "replydate";
    public static final String TAG_SALES_AGREEMENT = "salesagreement";
    public static final String TAG_SALES_VOLUME = "salesvolume";
    public static final String TAG_SELLER_ID = "sellerid";
    public static final String TAG_SENDER_ID = "senderid";
    public static final String TAG_SENDER_NAME = "sendername";
    public static final String TAG_SIGNATURE = "signature";
    public static final String TAG_SIGNATURE_IMAGE_URL = "signatureimageurl";
    public static final String TAG_STREET = "street";
    public static final String TAG_STREET_ADDRESS = "streetaddress";
    /**
     * SupportStatus is mixed case and differs from status and statuscode.
     */
    public static final String TAG_SUPPORT_STATUS = "SupportStatus";
    public static final String TAG_TEL = "tel";
    public static final String TAG_TITLE = "title";
    public static final String TAG_TOTAL_EMPLOYEES = "totalemployees";
    public static final String TAG_TOTAL_INCOTERMS = "totalincoterms";
    public static final String TAG_TOTAL_SALES = "totalsales";
    public static final String TAG_TOTAL_UNIT = "totalunit";
    public static final String TAG_TRADE_CARVIEW_ID = "tradecarviewid";
    public static final String TAG_TRANSMISSION = "transmission";
    public static final String TAG_TRANSMISSION_ID = "transmissionid";
    public static final String TAG_TRIM_NAME = "trimname";
    public static final String TAG_UNIT = "unit";
    public static final String TAG_UNREAD_FLG = "unreadflg";
    /**
     * vesselname is lower case; TAG_VESSEL_NAME holds VesselName, so the two match different keys.
     */
    public static final String TAG_VESSELNAME = "vesselname";
    public static final String TAG_WITHOUT_PT_PRICE = "withoutptprice";
    public static final String TAG_WITHOUT_PT_TOTAL_PRICE = "withoutpttotalprice";
    public static final String TAG_WITH_PT_PRICE = "withptprice";
    public static final String TAG_YEAR_ESTABLISHED = "yearestablished";
    /**
     * yearfrom and yearto are the response tags; the search request uses modelyearfrom and
     * modelyearto.
     */
    public static final String TAG_YEAR_FROM = "yearfrom";
    public static final String TAG_YEAR_TO = "yearto";
    public static final String TAG_ZIP = "zip";
}
