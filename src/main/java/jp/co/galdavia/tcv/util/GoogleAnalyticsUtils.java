/*
 * Sends Google Analytics screen views and events through the application's default tracker. Every
 * hit carries the same base custom dimensions: device country (1), device language (2), the saved
 * currency's name or "no_setting" (3), "login" or "logout" (4) and, when logged in, the user id
 * (5). The Activity and Context overloads differ in how they reach the application and in whether
 * caller-supplied dimensions are added, and the event overloads all end in the five-argument
 * Context version. Each call also changes tracker-level state that later hits from the same
 * tracker inherit: the screen name for screen views, and "&uid" for both kinds. The nested classes
 * hold category, action and label strings for events, and OfferButtonPosition fixes a randomly
 * chosen offer button position on first use.
 */
package jp.co.galdavia.tcv.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import jp.co.galdavia.tcv.app.TradecarviewApplication;
import jp.co.galdavia.tcv.master.Master;

/**
 * Google Analytics 全画面共通化ユーティリティクラス for TCV Anroid App
 *
 */
public class GoogleAnalyticsUtils {

	/**
	 * Overwritten with the current application on every send, so it only holds the most recent
	 * one, and no method here reads it after the call that set it.
	 */
	private static TradecarviewApplication application;
	
	/**
	 * Passes an empty map, so the hit carries only the five base dimensions.
	 */
	public static void pushGA360(Activity activity, String pageNm) {
		HashMap<Integer, String> dimensionList = new HashMap<Integer, String>();
		pushGA360(activity, pageNm, dimensionList);
	}
	
	/**
	 * Reaches the application through getApplicationContext, so any Context works, but unlike the
	 * Activity overloads it accepts no extra dimensions.
	 */
	public static void pushGA360(Context context, String pageNm) {
		// The cast requires the app's Application class to be TradecarviewApplication; any other
		// class throws ClassCastException before anything is sent.
		application = (TradecarviewApplication) context.getApplicationContext();
		Tracker mTracker = application.getDefaultTracker();
		// The screen name is set on the tracker, not on the hit, so later events sent from this
		// tracker also carry it until the next screen view changes it.
		mTracker.setScreenName(pageNm);
		
		HitBuilders.ScreenViewBuilder data = new HitBuilders.ScreenViewBuilder();
		
		// custom dimension index=1 country
		data.setCustomDimension(1, Locale.getDefault().getCountry().toString());
		
		// custom dimension index=2 language
		data.setCustomDimension(2, Locale.getDefault().getLanguage().toString());
		
		// custom dimension index=3 currencyID
		String currencyID = PrefUtils.getCurrencyUnit(context);
		// An empty stored currency is reported as "no_setting". Otherwise the value must be
		// decimal digits, because parseInt throws NumberFormatException on anything else and the
		// hit is then never sent. For example, a stored "1" is passed as 1 to
		// Master.getCurrencyName.
		if (!StringUtils.isEmpty(currencyID)) {
			data.setCustomDimension(3, Master.getCurrencyName(Integer.parseInt(currencyID)));
		} else {
			data.setCustomDimension(3, "no_setting");
		}
		
		// custom dimension index=4,5 login,uid
		if (PrefUtils.isLogin(context)) {
			data.setCustomDimension(4, "login");
			String useID = PrefUtils.getUserId(context);
			// The same id goes out as dimension 5 on this hit and, on the next line, as the
			// tracker's user id.
			data.setCustomDimension(5, useID);
			// "&uid" is set on the tracker itself, so it travels with every later hit from this
			// tracker. The logout branch clears it.
			mTracker.set("&uid", useID);
		} else {
			data.setCustomDimension(4, "logout");
			mTracker.set("&uid", null);
		}
	
		mTracker.send(data.build());
	}
	
	/**
	 * Adds the same base dimensions as the Context version, but reaches the application through
	 * activity.getApplication() and then applies the caller's dimensions.
	 */
	public static void pushGA360(Activity activity, String pageNm, HashMap<Integer, String> addDimension) {
		application = (TradecarviewApplication) activity.getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName(pageNm);
		
		HitBuilders.ScreenViewBuilder data = new HitBuilders.ScreenViewBuilder();
		
		// custom dimension index=1 country
		data.setCustomDimension(1, Locale.getDefault().getCountry().toString());
		
		// custom dimension index=2 language
		data.setCustomDimension(2, Locale.getDefault().getLanguage().toString());
		
		// custom dimension index=3 currencyID
		String currencyID = PrefUtils.getCurrencyUnit(activity);
		if (!StringUtils.isEmpty(currencyID)) {
			data.setCustomDimension(3, Master.getCurrencyName(Integer.parseInt(currencyID)));
		} else {
			data.setCustomDimension(3, "no_setting");
		}
		
		// custom dimension index=4,5 login,uid
		if (PrefUtils.isLogin(activity)) {
			data.setCustomDimension(4, "login");
			String useID = PrefUtils.getUserId(activity);
			data.setCustomDimension(5, useID);
			mTracker.set("&uid", useID);
		} else {
			data.setCustomDimension(4, "logout");
			mTracker.set("&uid", null);
		}
		
		// Caller entries are applied after the base ones, so a key from 1 to 5 replaces the base
		// value for that index, and an empty map adds nothing. A null map throws
		// NullPointerException here, after the tracker's screen name and user id have already been
		// changed.
		for (Integer key : addDimension.keySet()) {
			data.setCustomDimension(key, addDimension.get(key));
		}
	
		mTracker.send(data.build());
	}
	
	/**
	 * Converts to the application context and passes an empty map, so the event carries only the
	 * base dimensions.
	 */
	public static void pushEventGA360(Activity activity, String categoryName, String actionName, String labelName) {
		HashMap<Integer, String> dimensionList = new HashMap<Integer, String>();
		Context context = activity.getApplicationContext();
		pushEventGA360(context, categoryName, actionName, labelName, dimensionList);
	}
	
	public static void pushEventGA360(Activity activity, String categoryName, String actionName, String labelName, HashMap<Integer, String> addDimension) {
		Context context = activity.getApplicationContext();
		pushEventGA360(context, categoryName, actionName, labelName, addDimension);
	}
	
	/**
	 * Passes an empty map, so only the base dimensions are sent.
	 */
	public static void pushEventGA360(Context context, String categoryName, String actionName, String labelName) {
		HashMap<Integer, String> dimensionList = new HashMap<Integer, String>();
		pushEventGA360(context, categoryName, actionName, labelName, dimensionList);
	}
	
	/**
	 * Unlike the screen-view methods this never calls setScreenName, so the event is reported
	 * under whatever screen name the tracker last received from pushGA360.
	 */
	public static void pushEventGA360(Context context, String categoryName, String actionName, String labelName, HashMap<Integer, String> addDimension) {
		application = (TradecarviewApplication) context.getApplicationContext();
		Tracker mTracker = application.getDefaultTracker();
		
		HitBuilders.EventBuilder data = new HitBuilders.EventBuilder();
		data.setCategory(categoryName);
		data.setAction(actionName);
		data.setLabel(labelName); 
		
		// custom dimension index=1 country
		data.setCustomDimension(1, Locale.getDefault().getCountry().toString());
		
		// custom dimension index=2 language
		data.setCustomDimension(2, Locale.getDefault().getLanguage().toString());
		
		// custom dimension index=3 currencyID
		String currencyID = PrefUtils.getCurrencyUnit(context);
		if (!StringUtils.isEmpty(currencyID)) {
			data.setCustomDimension(3, Master.getCurrencyName(Integer.parseInt(currencyID)));
		} else {
			data.setCustomDimension(3, "no_setting");
		}
		
		// custom dimension index=4,5 login,uid
		if (PrefUtils.isLogin(context)) {
			data.setCustomDimension(4, "login");
			String useID = PrefUtils.getUserId(context);
			data.setCustomDimension(5, useID);
			mTracker.set("&uid", useID);
		} else {
			data.setCustomDimension(4, "logout");
			mTracker.set("&uid", null);
		}
		
		// As in the screen-view version, a caller entry replaces any base dimension with the same
		// index.
		for (Integer key : addDimension.keySet()) {
			data.setCustomDimension(key, addDimension.get(key));
		}
	
		mTracker.send(data.build());
	}
	
	/**
	 * CS項目タップイベント
	 * 
	 */
	public static class CustomerSupportEvents {
		/** カテゴリ名 */
		public static final String CATEGORY = "ユーザーアクション";

		/** アクション名 */
		public static final String ACTION = "タップ";

		/** ラベル名 車両詳細CS電話番号をタップ */
		public static final String LABEL_ACTION_VEHICLE_DETAIL_PHONE_NO_TAP = "車両詳細CS電話番号をタップ";
		
		/** ラベル名 車両詳細CS詳細リンクをタップ */
		public static final String LABEL_ACTION_VEHICLE_DETAIL_SHOW_DETAIL_TAP = "車両詳細CS詳細リンクをタップ";
		
		/** ラベル名 メッセージ詳細のCSアイコンをタップ */
		public static final String LABEL_ACTION_MESSAGE_DETAIL_CS_ICON_TAP = "メッセージ詳細のCSアイコンをタップ";
		
		/** ラベル名 メッセージ詳細のCSダイヤログの電話番号をタップ */
		public static final String LABEL_ACTION_MESSAGE_DETAIL_DIALOG_PHONE_NO_TAP = "メッセージ詳細のCSダイヤログの電話番号をタップ";
		
		/** ラベル名 メッセージ詳細のCSダイヤログのCS詳細リンクをタップ */
		public static final String LABEL_ACTION_MESSAGE_DETAIL_DIALOG_SHOW_DETAIL_TAP = "メッセージ詳細のCSダイヤログのCS詳細リンクをタップ";
	}

	/**
	 * トップレコメンド車両イベント
	 * 
	 */
	public static class TopRecommendedCarEvents {
		/** カテゴリ名 */
		public static final String CATEGORY = "ユーザーアクション";

		/** アクション名 */
		public static final String ACTION = "タップ";

		/** ラベル名 レコメンド車両一覧へ */
		public static final String LABEL_ACTION_SEE_MORE = "レコメンド車両一覧へ";
		
		/** ラベル名 レコメンド車両詳細へ */
		public static final String LABEL_ACTION_RECOMMENDED_CAR = "レコメンド車両詳細へ";
	}

	/**
	 * オファーコメント欄表示／非表示イベント
	 * 
	 */
	public static class ShowAndHideOfferCommentBox {
		/** カテゴリ名 */
		public static final String CATEGORY_BUTTON = "ユーザーアクション";
		
		/** アクション名 */
		public static final String ACTION_TAP = "タップ";

		/** ラベル名 */
		public static final String LABEL_ACTION_OPEN = "オファーコメント欄開く";
		public static final String LABEL_ACTION_CLOSE = "オファーコメント欄閉じる";
	}
	
	/**
	 * オファーボタンの位置
	 * 
	 */
	public static class OfferButtonPosition {
		
		/**
		 * These values are kept in preferences. 0 means no position has been chosen yet and
		 * triggers the random pick in getOfferButtonPositionStatus.
		 */
		public final static int NO_SETTING = 0; // 設定なし
		public final static int SCREEN_BOTTOM = 1; // 画面下部
		public final static int SCROLL_TOP = 2; // スクロール上部
		public final static int SCROLL_BOTTOM = 3; // スクロール下部
		
		/**
		 * オファーボタン表示位置を取得する（未設定ならランダムに決めて保存する）
		 */
		public static int getOfferButtonPositionStatus(Context context) {
			int status = PrefUtils.getOfferButtonPosition(context);
			
			if (status == NO_SETTING) {
				Random rnd = new Random();
				// nextInt(3) yields 0, 1 or 2, and adding 1 maps it onto SCREEN_BOTTOM, SCROLL_TOP
				// or SCROLL_BOTTOM, so NO_SETTING is never chosen. For example, 2 becomes 3, which
				// is SCROLL_BOTTOM.
				int value = rnd.nextInt(3);
				status = value + 1;
				// Saving the pick makes later calls read it back and return the same position
				// instead of drawing again. Any stored value other than 0, even one outside 1 to
				// 3, is returned unchanged.
				PrefUtils.setOfferButtonPosition(context, status);
			}
			
			return status;
		}
	}

	/**
	 * トップ画面タブ・ボタンイベント
	 * 
	 */
	public static class TopScreenEvent {
		/** ボタン・カテゴリ名 */
		public static final String CATEGORY_BUTTON = "ボタン";

		/** アクション名 */
		public static final String ACTION_TAP = "タップ";

		/** ラベル名 */
		public static final String LABEL_MAKE = "メーカー";
		public static final String LABEL_BODY_TYPE = "ボディタイプ";
		public static final String LABEL_PRICE = "価格検索";
		
		/** タブ・カテゴリ名 */
		public static final String CATEGORY_TAB = "タブ";

	}

	/**
	 * 検索履歴イベント
	 * 
	 */
	public static class SearchHistoryEvent {
		/** カテゴリ名 ボタン */
		public static final String CATEGORY_BUTTON = "ボタン";
		
		/** アクション名 */
		public static final String ACTION_TAP = "タップ";
		
		/** カテゴリ名 アクションバー */
		public static final String CATEGORY_ACTIONBAR = "アクションバー";

		/** ラベル名 検索履歴事項 */
		public static final String LABEL_SEARCH_HISTORY_ITEM = "検索履歴";
		
		/** ラベル名 ブックマーク済み検索履歴事項 */
		public static final String LABEL_BOOKMARKED_SEARCH_HISTORY_ITEM = "履歴ブックマーク";
		
		/** ラベル名 ブックマーク */
		public static final String LABEL_BOOKMARK = "ブックマーク";
	}

}
