/*
 * Shared constants for the whole app: input length limits, photo slot indexes, category and friend
 * status codes, C2DM error names, directory names, WebView script URLs and key strings. Every
 * field is static, so other classes read the values directly without making an instance. All
 * fields are final except CAR_PHOTO_NUM_OF_VIEWS, so any code may reassign that one and every
 * reader then sees the new count.
 */
package jp.co.galdavia.tcv.constant;

/**
 * システムで共通で利用する定数です。
 */
public class SystemConst {
	// 検索条件関係
	/**
	 *  自動車ジャンル選択の最大数
	 */
	public static final int SELECT_CAR_GENRE_MAX_NUM = 3;
	/**
	 * 車両品質情報の写真ページャ全体数
	 */
	public static int CAR_PHOTO_NUM_OF_VIEWS = 5;

	/**
	 * 車両品質情報の写真ポジション画面一覧表示用
	 */
	public static final int CAR_PHOTO_MAIN = 0;
	/**
	 * The side photo positions follow MAIN at 0, giving indexes 0 to 4, one for each of the five
	 * pages in CAR_PHOTO_NUM_OF_VIEWS.
	 */
	public static final int CAR_PHOTO_FRONT = 1;
	public static final int CAR_PHOTO_BACK = 2;
	public static final int CAR_PHOTO_LEFT = 3;
	public static final int CAR_PHOTO_RIGHT = 4;

	public static final int PICTURE_MAX_SIZE = 1024;

	/**
	 * C2DM
	 */
	public static final String C2DM_ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	/**
	 * These are error names that C2DM registration can return, so a received error only matches
	 * one of them while this exact spelling is kept.
	 */
	public static final String C2DM_ERROR_ACCOUNT_MISSING = "ACCOUNT_MISSING";
	public static final String C2DM_ERROR_AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";
	public static final String C2DM_ERROR_TOO_MANY_REGISTRATIONS = "TOO_MANY_REGISTRATIONS";
	public static final String C2DM_ERROR_INVALID_SENDER = "INVALID_SENDER";
	public static final String C2DM_ERROR_PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";


	/**
	 * カテゴリステータス
	 */
	public static final int UPGRADE_CATEGORY_TREE_L = 0;
	/**
	 * UPGRADE_CATEGORY_TREE_S further down takes 2, which completes the level codes L, M and S as
	 * 0, 1 and 2.
	 */
	public static final int UPGRADE_CATEGORY_TREE_M = 1;
	
	/**
	 * パーツカテゴリ（マスター）ステータス
	 */
	public static final int PARTS_CATEGORY_TREE_MASTER_L = 0;
	/**
	 * The master codes 0 and 1 share their values with the upgrade codes 0 and 1, so a bare number
	 * cannot tell the two trees apart.
	 */
	public static final int PARTS_CATEGORY_TREE_MASTER_S = 1;
	
	/**
	 * パーツカテゴリ(API用)ステータス
	 */
	public static final int PARTS_CATEGORY_TREE_API_L = 2;
	/**
	 * The API tree takes 2 and 3, so its codes differ from the master codes 0 and 1.
	 */
	public static final int PARTS_CATEGORY_TREE_API_S = 3;
	
	public static final int UPGRADE_CATEGORY_TREE_S = 2;

	public static final int LIMIT_AGE = 16;

	/**
	 * 編集テキストの最大文字数
	 */
	public static final int EDIT_TEXT_MAX_LENGTH = Integer.MAX_VALUE;
	/**
	 * データベースの下書きコンテキスト最大文字数
	 */
	public static final int DB_DRAFT_CONTEXT_MAX_LENGTH = 100;

	/**
	 * 各文字最低文字数
	 */
	public static final int CHAR_MIN_LENGTH_LOGIN_ID = 4;
	/**
	 * The mail address and the password share the login ID's minimum of 4 characters.
	 */
	public static final int CHAR_MIN_LENGTH_MAIL_ADDRESS = 4;
	public static final int CHAR_MIN_LENGTH_PASSWORD = 4;

	/**
	 * ニックネーム設定での文字最大文字数
	 */
	public static final int CHAR_MAX_LENGTH_NICKNAME = 100;

	/**
	 * プロフィール設定時の各文字最大文字数
	 */
	public static final int CHAR_MAX_LENGTH_PROFILE_FOOT_MARK = 35;
	public static final int CHAR_MAX_LENGTH_PROFILE_CURRENT_CITY = 500;
	public static final int CHAR_MAX_LENGTH_PROFILE_BIRTH_CITY = 500;
	public static final int CHAR_MAX_LENGTH_PROFILE_INTRODUCTION = 1000;
	public static final int CHAR_MAX_LENGTH_PROFILE_FAVORITE = 1500;
	public static final int CHAR_MAX_LENGTH_PROFILE_AFFILICATION = 500;
	public static final int CHAR_MAX_LENGTH_PROFILE_FRIEND_OFFER = 150;

	// 最大文字数
	public static final int CHAR_MAX_LENGTH_FUEL_TITLE = 100;
	public static final int CHAR_MAX_LENGTH_FUEL_COMMENT = 1000;
	public static final int CHAR_MAX_LENGTH_FUEL_CITY = 5;
	public static final int CHAR_MAX_LENGTH_UPDATE_TITLE = 50;
	public static final int CHAR_MAX_LENGTH_PHOTO_GALLERY_TITLE = 50;
	public static final int CHAR_MAX_LENGTH_PARTS_MAKER = 50;
	public static final int CHAR_MAX_LENGTH_PARTS_BRAND = 100;
	
	/**
	 * その他のジャンルで入力可能な最大文字数 
	 */
	public static final int CHAR_MAX_LENGTH_GENRE_OTHER = 200;

	/**
	 * ブログ関係の定数
	 */
	// 投稿時のタイトル文字数の上限
	public static final int BLOG_TITLE_MAX_LENGTH = 100;
	public static final int BLOG_POST_GET_PAGE_NUM = 3;
	public static final int BLOG_POST_PHOTO_NUM = 8;

	/**
	 * Message limits are 50 characters for the title and 2000 for the body.
	 */
	public static final int MESSAGE_TITLE_MAX_LENGTH = 50;
	public static final int MESSAGE_BODY_MAX_LENGTH = 2000;

	public static final int ANDROID_ISCREAM = 14;
	public static final int GRID_CULUMN_NUM = 2;

	/**
	 * 作成したファイルを格納するディレクトリ名
	 */
	public static final String DIR_NAME_APP = "tcv";
	public static final String DIR_NAME_TEMPORARY = "temporary";

	/**
	 * JavaScript
	 */
	// いいね
	public static final String JS_LIKECOUNT_ADD = "javascript:LikeCount.Add()";
	/**
	 * A string with the javascript: scheme calls the named script function when it is loaded as a
	 * URL in a WebView, here LikeCount.Add or LikeCount.Sub.
	 */
	public static final String JS_LIKECOUNT_SUB = "javascript:LikeCount.Sub()";
	// 続きを読む
	public static final String JS_READNEXT = "javascript:readnext()";

	// GCM
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * シード値・Feather APIキー
	 */
	public static final String SEED = "YOUR_SEED";
	public static final String FEATHER_API_KEY = "YOUR_FEATHER_API_KEY";


	/**
	 * 解像度
	 */
	public final static int HDPI = 240;
	
	/**
	 * 友達ステータス
	 */
	public final static int FRIEND_STATUS_NOT_FRINED = 0;
	/**
	 * The friend status codes 0 to 3 are all distinct, so each value maps to exactly one state.
	 */
	public final static int FRIEND_STATUS_FRIEND = 1;
	public final static int FRIEND_STATUS_INVITING = 2;
	public final static int FRIEND_STATUS_INVITED = 3;
	
	/**
	 * アプリ内レビュー起動保留数
	 */
	public final static int KEY_APP_REVIEW_BORDER_COUNT = 15;
	
	/**
	 * カメラ起動時に対応する画像のURIを保存する為のキー
	 */
	public final static String CONTAINS_KEY_IMAGE_URI = "cameraImageUri";
}
