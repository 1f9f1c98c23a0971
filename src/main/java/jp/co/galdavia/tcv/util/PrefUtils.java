/*
 * Keeps the app's settings in one private SharedPreferences file named "tcv", which every method
 * opens again on each call. The auth ticket fields are encrypted with CRYPT_KEY through Crypto
 * before they are written and decrypted when read, and login state is judged only by whether KEY_I
 * holds a value. Four reset methods clear the ticket, each over a different set of keys, and a
 * decrypt failure in any ticket getter calls setNotLogin so the bad ticket is dropped. The
 * remaining methods are plain get/set pairs for flags, IDs and cache timestamps, and every setter
 * writes with a synchronous commit().
 */
package jp.co.galdavia.tcv.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

import jp.co.galdavia.tcv.crypto.Crypto;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefUtils {

	/** プリファレンス値の暗号鍵 */
	public static final String CRYPT_KEY = "CRYPT_KEY_PLACEHOLDER";

	/**
	 * AuthTicket保存
	 * @param context
	 * @param jsonObject
	 */
	public static void saveAuthticket(Context context, JSONObject jsonObject) {
		Iterator<String> it = jsonObject.keys();
		while(it.hasNext()){
			it.next();
		}
		// The file name "tcv" and MODE_PRIVATE are repeated in every method, so any change here
		// must be made in all of them or values will land in a different store.
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		//AuthTicket取得
		try {
			// getString throws JSONException when "i" is missing, which skips to the catch before
			// commit(). When "i" is present but empty nothing is written, so any ticket saved
			// earlier stays in place.
			if(StringUtils.isEmpty(jsonObject.getString("i")) == false) {
				editor.putString("KEY_I", Crypto.encrypt(CRYPT_KEY, jsonObject.getString("i")));
				// "u", "uh", "te", "ud" and "h" are all required: if any one is absent, getString
				// throws before commit(), so the puts already made on this editor are never saved
				// and no half-written ticket reaches the file.
				editor.putString("KEY_U", Crypto.encrypt(CRYPT_KEY, jsonObject.getString("u")));
				editor.putString("KEY_UH", Crypto.encrypt(CRYPT_KEY, jsonObject.getString("uh")));
				editor.putString("KEY_TE", Crypto.encrypt(CRYPT_KEY, jsonObject.getString("te")));
				editor.putString("KEY_UD", Crypto.encrypt(CRYPT_KEY,jsonObject.getString("ud")));
				editor.putString("KEY_H", Crypto.encrypt(CRYPT_KEY,jsonObject.getString("h")));
				// "_ucid" is optional and is stored as received, without Crypto, which is why
				// getUCID reads it back directly instead of decrypting it.
				if(jsonObject.has("_ucid")) {
					editor.putString("KEY_UCID", jsonObject.getString("_ucid"));
				}
				// commit() writes synchronously on the calling thread; its boolean result is not
				// checked.
				editor.commit();
			}
		} catch (JSONException e) {
			// Reached when a required ticket field is missing from the JSON.
			e.printStackTrace();
		} catch (Exception e) {
			// Reached when Crypto.encrypt fails; as with a missing field, nothing is committed.
			e.printStackTrace();
		}
	}
	
	/**
	 * ログイン状態ですか
	 * true: ログイン状態
	 * false: ログアウト状態
	 * @param context
	 * @return
	 */
	public static boolean isLogin(Context context) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// Only checks whether the stored string is present and non-empty; it does not decrypt it,
		// so an unreadable ticket still counts as logged in until a getter fails and clears it.
		String temp = pref.getString("KEY_I", "");
		if(StringUtils.isEmpty(temp)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * ログアウト
	 * @param context
	 */
	public static void setLogout(Context context) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// The broadest reset: besides the six ticket keys it also clears the terms flag, push
		// registration ID, push flag and UCID. Keys are overwritten with ""/false rather than
		// removed, which isLogin treats the same as a missing value.
		editor.putString("KEY_I", "");
		editor.putString("KEY_U", "");
		editor.putString("KEY_UH", "");
		editor.putString("KEY_TE", "");
		editor.putString("KEY_UD", "");
		editor.putString("KEY_H", "");
		editor.putBoolean("KEY_TERMS", false);
		editor.putString("KEY_REGISTRATION_ID", "");
		editor.putBoolean("KEY_PUSH", false);
		editor.putString("KEY_UCID", "");
		
		editor.commit();
		
	}
	
	/**
	 * 非ログイン設定
	 * @param context
	 */
	public static void setNotLogin(Context context) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// The same key set as setOutOfDateTicket: the ticket, push flag and UCID are cleared,
		// while KEY_TERMS and KEY_REGISTRATION_ID are kept. None of the resets touch KEY_I_RE,
		// KEY_GUID or the cache times.
		editor.putString("KEY_I", "");
		editor.putString("KEY_U", "");
		editor.putString("KEY_UH", "");
		editor.putString("KEY_TE", "");
		editor.putString("KEY_UD", "");
		editor.putString("KEY_H", "");
		
		editor.putBoolean("KEY_PUSH", false);
		editor.putString("KEY_UCID", "");
		
		editor.commit();
	}
	
	/**
	 * 期限切れ
	 * @param context
	 */
	public static void setOutOfDateTicket(Context context) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// Clears exactly the same keys as setNotLogin, so the two stay interchangeable only as
		// long as both lists are edited together.
		editor.putString("KEY_I", "");
		editor.putString("KEY_U", "");
		editor.putString("KEY_UH", "");
		editor.putString("KEY_TE", "");
		editor.putString("KEY_UD", "");
		editor.putString("KEY_H", "");
		
		editor.putBoolean("KEY_PUSH", false);
		editor.putString("KEY_UCID", "");
		
		editor.commit();
	}
	
	/**
	 * ユーザー削除
	 * AuthTicketのみ削除
	 * @param context
	 */
	public static void setDeleteTicket(Context context) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// Clears only the six ticket keys, so the push flag, UCID and registration ID survive,
		// unlike with the other three resets.
		editor.putString("KEY_I", "");
		editor.putString("KEY_U", "");
		editor.putString("KEY_UH", "");
		editor.putString("KEY_TE", "");
		editor.putString("KEY_UD", "");
		editor.putString("KEY_H", "");
		
		editor.commit();
	}
	
	/**
	 * AuthTicket
	 * I
	 * 取得
	 * @param context
	 * @return
	 */
	public static String getUserId(Context context) {
		// Stays "" when decryption throws, so callers get an empty ID rather than an exception.
		String ret = "";
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		try {
			// If decryption throws, setNotLogin wipes the ticket, so a following isLogin returns
			// false and the caller receives "".
			ret = Crypto.decrypt(CRYPT_KEY, pref.getString("KEY_I", ""));
		} catch (Exception e) {
			setNotLogin(context);
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * AuthTicket
	 * U
	 * 取得
	 * @param context
	 * @return
	 */
	public static String getUserAccount(Context context) {
		String ret = "";
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		try {
			// Same failure handling as getUserId: an unreadable value logs the user out and "" is
			// returned.
			ret = Crypto.decrypt(CRYPT_KEY, pref.getString("KEY_U", ""));
		} catch (Exception e) {
			setNotLogin(context);
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * AuthTicket
	 * UH ニックネーム
	 * 取得
	 * @param context
	 * @return
	 */
	public static String getUserNickName(Context context) {
		String ret = "";
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		try {
			// Same pattern for the nickname field "uh"; a failure here also clears the whole
			// ticket, not just this key.
			ret = Crypto.decrypt(CRYPT_KEY, pref.getString("KEY_UH", ""));
		} catch (Exception e) {
			setNotLogin(context);
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * プッシュ登録ID設定
	 * @param context
	 * @param registrationId プッシュ登録ID
	 */
	public static void setRegistrationId(Context context, String registrationId) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Stored unencrypted; only setLogout clears it, so it survives setNotLogin,
		// setOutOfDateTicket and setDeleteTicket.
		editor.putString("KEY_REGISTRATION_ID", registrationId);
		editor.commit();
	}
	
	/**
	 * プッシュ登録ID取得
	 * @param context
	 * @return
	 */
	public static String getRegistrationId(Context context) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		return pref.getString("KEY_REGISTRATION_ID", "");
	}
	
	/**
	 * 再ログイン用ユーザーID保存
	 * @param context
	 */
	public static void setReLoginUserId(Context context) {
		
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		try {
			// getUserId decrypts KEY_I, and the result is re-encrypted into KEY_I_RE, which no
			// reset method clears. This has to run before any reset, because afterwards KEY_I is
			// "" and that empty value would be stored instead.
			editor.putString("KEY_I_RE", Crypto.encrypt(CRYPT_KEY, getUserId(context)));
		} catch (Exception e) {
			setNotLogin(context);
			e.printStackTrace();
		}
		// Runs even after the catch. setNotLogin has already committed through its own editor, and
		// this one then commits without a new KEY_I_RE.
		editor.commit();
	}
	
	/**
	 * 再ログイン用ユーザーID取得
	 * @param context
	 */
	public static String getReLoginUserId(Context context) {
		String ret = "";

		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		
		try {
			// A decrypt failure here also calls setNotLogin, clearing the current ticket even
			// though KEY_I_RE itself is left as it was.
			ret = Crypto.decrypt(CRYPT_KEY, pref.getString("KEY_I_RE", ""));
		} catch (Exception e) {
			setNotLogin(context);
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * プッシュONOFF処理
	 * @param context
	 * @param pushFlg true:ON false:OFF
	 */
	public static void setPush(Context context, boolean pushFlg) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// setLogout, setNotLogin and setOutOfDateTicket all force this back to false.
		editor.putBoolean("KEY_PUSH", pushFlg);
		editor.commit();
	}
	
	/**
	 * プッシュON OFF取得
	 * true:ON false:OFF
	 * @param context
	 * @return
	 */
	public static boolean isPush(Context context) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// Defaults to false, the same value the resets write.
		return pref.getBoolean("KEY_PUSH", false);
	}
	
	/**
	 * メーカー情報キャッシュ更新時間設定
	 * @param context
	 * @param time
	 */
	public static void setMakerListCacheTime(Context context, long time) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Stored as a raw long whose units are set by the caller; no conversion happens here.
		editor.putLong("KEY_MAKER_LIST_CACHE", time);
		editor.commit();
	}
	
	/**
	 * メーカー情報キャッシュ更新時間取得
	 * @param context
	 * @return
	 */
	public static long getMakerListCacheTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// -1 is returned only when no time was ever saved, which callers can use to tell "never
		// cached" apart from a real time.
		return pref.getLong("KEY_MAKER_LIST_CACHE", -1);
	}

	/**
	 * モデル情報キャッシュ更新時間設定
	 * @param context
	 * @param time
	 */
	public static void setModelListUpdateTime(Context context, long time) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The key is "KEY_MODEL_LIST", with no _CACHE suffix unlike its neighbours; renaming it
		// would orphan times already saved.
		editor.putLong("KEY_MODEL_LIST", time);
		editor.commit();
	}
	
	/**
	 * モデル情報キャッシュ更新時間取得
	 * @param context
	 * @return
	 */
	public static long getModelListUpdateTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// -1 when unset, matching the other cache getters.
		return pref.getLong("KEY_MODEL_LIST", -1);
	}

	
	/**
	 * ボディタイプキャッシュ更新時間設定
	 * @param context
	 * @param time
	 */
	public static void setBodyTypeListCacheTime(Context context, long time) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("KEY_BODY_TYPE_LIST_CACHE", time);
		editor.commit();
	}
	
	/**
	 * ボディタイプキャッシュ更新時間取得
	 * @param context
	 * @return
	 */
	public static long getBodyTypeListCacheTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// -1 when unset.
		return pref.getLong("KEY_BODY_TYPE_LIST_CACHE", -1);
	}
	
	/**
	 * UCID取得
	 * @param context
	 * @return
	 */
	public static String getUCID(Context context) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// Read as stored by saveAuthticket, without decryption; "" when the ticket carried no
		// "_ucid" or after any reset except setDeleteTicket.
		return pref.getString("KEY_UCID", "");
	}
	
	/**
	 * GUID設定
	 * @param context
	 * @param guid
	 */
	public static void setGUID(Context context, String guid) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Not touched by any reset method, so the GUID persists across logouts.
		editor.putString("KEY_GUID", guid);
		editor.commit();
	}
	
	/**
	 * GUID取得
	 * @param context
	 * @return
	 */
	public static String getGUID(Context context) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// The default here is null, not "" as in the other string getters, so callers must
		// null-check before using the value.
		return pref.getString("KEY_GUID", null);
	}
	
	/**
	 * 通貨種別設定
	 * @param context
	 * @param currencyUnitId
	 */
	public static void setCurrencyUnit(Context context, String currencyUnitId) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("KEY_CURRENCY_UNIT", currencyUnitId);
		editor.commit();
	}
	
	/**
	 * 通貨種別取得
	 * @param context
	 * @return
	 */
	public static String getCurrencyUnit(Context context) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// Returns "1" when no currency has been chosen.
		return pref.getString("KEY_CURRENCY_UNIT", "1");
	}
	
	/**
	 * チュートリアル起動済設定
	 * @param context
	 * @param tourId true:チュートリアル起動済 false:チュートリアル未起動
	 */
	public static void setTourShown(Context context, boolean tourId) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Despite its name, tourId is the boolean shown/not-shown flag.
		editor.putBoolean("KEY_TOUR_SHOWN", tourId);
		editor.commit();
	}
	
	/**
	 * チュートリアル起動済取得
	 * @param context
	 * @return true:チュートリアル起動済 false:チュートリアル未起動
	 */
	public static boolean isTourShown(Context context){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		return pref.getBoolean("KEY_TOUR_SHOWN", false);
	}
	
	/**
	 * 物流会社情報キャッシュ更新時間設定
	 * @param context
	 * @param time
	 */
	public static void setLogisticsTargetUpdateTime(Context context, long time) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The key string is spelled "LOGISTICIS" and must stay so; renaming it would make existing
		// saved times unreadable.
		editor.putLong("KEY_LOGISTICIS_TARGET", time);
		editor.commit();
	}

	/**
	 * 物流会社情報キャッシュ更新時間を取得します
	 * @param context
	 * @return
	 */
	public static long getLogisticsTargetUpdateTime(Context context) {
		// This initial -1 is always replaced by the getLong result, which carries its own -1
		// default.
		long time = -1;
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		time = pref.getLong("KEY_LOGISTICIS_TARGET", -1);
		return time;
	}
	
	
	/**
	 * 総額表示設定グループ：国設定 設定
	 * 
	 * @param context
	 * @param countryId
	 */
	public static void setTotalPriceSettingCountryId(Context context , String countryId){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("KEY_TOTALPRICE_SETTINGS_COUNTRY", countryId);
		editor.commit();
	}
	
	/**
	 * 総額表示設定グループ：国設定 取得
	 */
	public static String getTotalPriceSettingCountryId(Context context){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// Integer.toString(0) gives "0", returned as a string when no country has been set.
		return pref.getString("KEY_TOTALPRICE_SETTINGS_COUNTRY", Integer.toString(0));
	}
	
	/**
	 * 総額表示設定グループ：港設定 設定
	 * 
	 * @param context
	 * @param portId
	 */
	public static void setTotalPriceSettingPortId(Context context, String portId){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("KEY_TOTALPRICE_SETTINGS_PORT", portId);
		editor.commit();
	}
	
	/**
	 * 総額表示設定グループ：港設定 取得
	 */
	public static String getTotalPriceSettingPortId(Context context){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// Likewise "0" when no port has been set.
		return pref.getString("KEY_TOTALPRICE_SETTINGS_PORT", Integer.toString(0));
	}
	
	/**
	 * 総額表示設定保存：保険をつける 設定
	 * 
	 * @param context
	 * @param insurance
	 */
	public static void setTotalPriceSettingCheckInsrance(Context context , boolean insurance){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The stored key keeps the "INSRANCE" spelling used in the method names; the getter must
		// use the identical string.
		editor.putBoolean("KEY_TOTALPRICE_SETTINGS_CHECK_INSRANCE", insurance);
		editor.commit();
	}
	/**
	 * 総額表示設定保存：保険をつける 取得
	 */
	public static boolean getTotalPriceSettingCheckInsrance(Context context){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// Defaults to false, so insurance is unchecked until set.
		return pref.getBoolean("KEY_TOTALPRICE_SETTINGS_CHECK_INSRANCE", false);
	}
	
	/**
	 * 総額表示設定保存：検査をつける 設定
	 * 
	 * @param context
	 * @param inspection
	 */
	public static void setTotalPriceSettingCheckInspection(Context context , boolean inspection){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Stored separately from insurance and shipping; each option has its own boolean key.
		editor.putBoolean("KEY_TOTALPRICE_SETTINGS_CHECK_INSPECTION", inspection);
		editor.commit();
	}
	/**
	 * 総額表示設定保存：検査をつける 取得
	 */
	public static boolean getTotalPriceSettingCheckInspection(Context context){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// false when unset.
		return pref.getBoolean("KEY_TOTALPRICE_SETTINGS_CHECK_INSPECTION", false);
	}
	
	/**
	 * 総額表示設定保存：輸送をつける 設定
	 * 
	 * @param context
	 * @param shipping
	 */
	public static void setTotalPriceSettingCheckShipping(Context context , boolean shipping){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// false when unset, like the other two total-price checkboxes.
		editor.putBoolean("KEY_TOTALPRICE_SETTINGS_CHECK_SHIPPING", shipping);
		editor.commit();
	}
	/**
	 * 総額表示設定保存：輸送をつける 取得
	 */
	public static boolean getTotalPriceSettingCheckShipping(Context context){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		return pref.getBoolean("KEY_TOTALPRICE_SETTINGS_CHECK_SHIPPING", false);
	}

	
	/**
	 * Saves the list display style as an int; the meaning of each value is defined by the caller.
	 */
	public static void setListStyle(Context context , int style) {
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("KEY_LIST_STYLE", style);
		editor.commit();
	}
	
	/**
	 * Returns 1 when no style has been saved.
	 */
	public static int getListStyle(Context context) {
		// The initial 1 is overwritten by getInt, whose own default is also 1.
		int ret = 1;
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		ret = pref.getInt("KEY_LIST_STYLE", 1);
		return ret;
	}
	
	/*
	 * 商談申込ボタンの位置を設定
	 */
	public static void setOfferButtonPosition(Context context, int style){
		// Saves the offer button position as an int chosen by the caller.
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("KEY_OFFER_BUTTON_POSITION", style);
		editor.commit(); 
	}
	
	/*
	 * 商談申込ボタンの位置を取得
	 */
	public static int getOfferButtonPosition(Context context){
		int ret;
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// 0 when no position has been saved.
		ret = pref.getInt("KEY_OFFER_BUTTON_POSITION", 0);
		return ret; 
	}
	
	/**
	 * 在庫一覧ソート 選択済ソートカテゴリ 保存
	 * @param context
	 * @param sortStatusId
	 */
	public static void setSelectedStockListSortStatus(Context context , int sortStatusId){
		// Saves the selected sort category ID for the stock list.
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("KEY_SELECTED_STOCK_LIST_SORT_STATUS", sortStatusId);
		editor.commit();
	}
	
	/**
	 * 在庫一覧ソート 選択済ソートカテゴリ 取得
	 * @param context
	 * @return 選択済ソートカテゴリ（未設定時は0）
	 */
	public static int getSelectedStockListSortStatus(Context context){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// 0 when no sort has been selected, as its Javadoc states.
		return pref.getInt("KEY_SELECTED_STOCK_LIST_SORT_STATUS", 0);
	}
	
	/**
	 * 総額順ソートバナーを表示するかどうか 設定
	 * @param context
	 * @param isTotalPriceSortBannerShown
	 */
	public static void setTotalPriceSortBannerShown(Context context, boolean isTotalPriceSortBannerShown){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("KEY_IS_TOTAL_PRICE_SORT_BANNER_SHOWN", isTotalPriceSortBannerShown);
		editor.commit();
	}
	
	/**
	 * 総額順ソートバナーを表示するかどうか 取得
	 * @param context
	 * @return 未設定時はtrue
	 */
	public static boolean getTotalPriceSortBannerShown(Context context){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// Defaults to true, so the banner counts as shown until the setter stores false.
		return pref.getBoolean("KEY_IS_TOTAL_PRICE_SORT_BANNER_SHOWN", true);
	}

	/**
	 * マーケットプライスバナー表示済みかどうか 設定
	 * @param context
	 * @param isMarketPriceFeelingBannerShown
	 */
	public static void setMarketPriceFeelingBannerShown(Context context, boolean isMarketPriceFeelingBannerShown){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Records whether the market price banner has been shown; no reset method clears it.
		editor.putBoolean("KEY_MARKET_PRICE_FEELING_BANNER_SHOWN", isMarketPriceFeelingBannerShown);
		editor.commit();
	}
	
	/**
	 * マーケットプライスバナー表示済みかどうか 取得
	 * @param context
	 * @return 未設定時はfalse
	 */
	public static boolean isMarketPriceFeelingBannerShown(Context context){
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// false until the setter stores true.
		return pref.getBoolean("KEY_MARKET_PRICE_FEELING_BANNER_SHOWN", false);
	}
	
	/**
	 * 設定画面のおすすめ設定ページをみたことがあるかどうか
	 * @param applicationContext
	 * @return true: すでにみたことがある false: まだみたことがない
	 */
	public static boolean isRecommendedSettingPageShown(Context applicationContext) {
		SharedPreferences pref = applicationContext.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		// Reads the same key that setRecommendedSettingOageShown writes.
		return pref.getBoolean("KEY_RECOMMENDED_SETTING_SHOWN", false);
	}
	
	/**
	 * 設定画面のおすすめ設定ページをみたことがあるとして記録する
	 * @param applicationContext
	 */
	public static void setRecommendedSettingOageShown(Context applicationContext) {
		SharedPreferences pref = applicationContext.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Only ever writes true; nothing in this class sets it back to false.
		editor.putBoolean("KEY_RECOMMENDED_SETTING_SHOWN", true);
		editor.commit();
	}
}
