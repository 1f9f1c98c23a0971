/*
 * Builds the form parameter lists that the app sends to its web API, and turns error replies into
 * dialogs, toasts or screen changes. Every request builder starts a fresh list and seeds it in one
 * of two ways: with client-environment fields only, for the sign-up and login calls, or with the
 * stored session fields plus those same environment fields, for every other call. It then appends
 * its own command and arguments, mostly skipping an argument that is zero or null. The finished
 * list goes to getJSONData, getBinaryData or downloadFile, which each create a new HttpRequest to
 * send it. After a reply comes back, the callHttp* and callJsonStatusMessage methods react to a
 * failed HTTP status or to the status code inside the JSON.
 */
package jp.co.galdavia.tcv.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.LoginActivity;
import jp.co.galdavia.tcv.MainActivity;
import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.app.BankInformation;
import jp.co.galdavia.tcv.app.DownloadFile;
import jp.co.galdavia.tcv.app.InvoiceChangeItem;
import jp.co.galdavia.tcv.app.totalprice.TotalPriceCalculaterInfoManager;
import jp.co.galdavia.tcv.connection.HttpRequest;
import jp.co.galdavia.tcv.constant.WebAPIConst;
import jp.co.galdavia.tcv.crypto.Crypto;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * クラウド通信ユーティリティ.
 * 
 */
public class WebAPIUtils {
	
	private static CookieStore cookieStr;
		
	/**
	 * 共通ペイロードを設定
	 * 
	 * @param context
	 * @param param
	 */
	public static void setCommonPara(Context context, List<NameValuePair> param) {
		
		// The session fields are read from the private "tcv" preferences file, where each one is
		// stored encrypted and is decrypted with PrefUtils.CRYPT_KEY before it is added.
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		if ("" != pref.getString("KEY_I", "")) {
			try {
				// The six session pairs are added in a fixed order inside one try block. If any
				// decrypt call throws, the pairs already added stay in the list, the remaining
				// ones are skipped, and the request goes out with only part of the session.
				param.add(new BasicNameValuePair("i", Crypto.decrypt(PrefUtils.CRYPT_KEY, pref.getString("KEY_I", ""))));
				param.add(new BasicNameValuePair("u", Crypto.decrypt(PrefUtils.CRYPT_KEY, pref.getString("KEY_U", ""))));
				param.add(new BasicNameValuePair("uh", Crypto.decrypt(PrefUtils.CRYPT_KEY, pref.getString("KEY_UH", ""))));
				param.add(new BasicNameValuePair("te", Crypto.decrypt(PrefUtils.CRYPT_KEY, pref.getString("KEY_TE", ""))));
				param.add(new BasicNameValuePair("ud", Crypto.decrypt(PrefUtils.CRYPT_KEY, pref.getString("KEY_UD", ""))));
				param.add(new BasicNameValuePair("h", Crypto.decrypt(PrefUtils.CRYPT_KEY, pref.getString("KEY_H", ""))));
			} catch (Exception e) {
				// A decryption failure is only printed; the guid and environment fields below are
				// still added, so the caller always gets a usable list back.
				e.printStackTrace();
			}
		}

		// The guid is added only when PrefUtils holds a non-empty one. This lets the getGUID
		// request go out before any guid has been stored.
		String guid = PrefUtils.getGUID(context);
		if(StringUtils.isNotEmpty(guid)){
			param.add(new BasicNameValuePair("guid", guid));
		}
		// Environment fields come last, so every session-based request ends its common block with
		// osver, version, appversion, platform and aplname.
		setClientEnvPara(context, param);

	}

	/**
	 * クライアント環境共通ペイロードを設定
	 * 
	 * @param context
	 * @param param
	 */
	public static void setClientEnvPara(Context context, List<NameValuePair> param) {

		try {
			// getPackageInfo is the only call here that can throw, and it runs before any add. A
			// NameNotFoundException therefore leaves the list with none of the five environment
			// fields rather than with some of them.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// osver is the Android release string of the device, for example "4.4.2", taken from
			// Build.VERSION.RELEASE.
			param.add(new BasicNameValuePair("osver", Build.VERSION.RELEASE));
			// The API version, platform and app name are fixed string resources, so they change
			// only with a new build of the app. appversion comes from the installed package's
			// versionName.
			param.add(new BasicNameValuePair("version", context.getString(R.string.value_common_api_version)));
			param.add(new BasicNameValuePair("appversion", String.valueOf(packageInfo.versionName)));
			param.add(new BasicNameValuePair("platform", context.getString(R.string.value_common_platform)));
			param.add(new BasicNameValuePair("aplname", context.getString(R.string.value_common_aplname)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ログイン用ペイロードを取得
	 * 
	 * @param loginId
	 * @param password
	 * @return
	 */
	public static List<NameValuePair> getLoginPara(Context context, String loginId, String password) {

		// Login runs before any session exists, so this list is seeded with setClientEnvPara
		// instead of setCommonPara and carries no encrypted session fields or guid.
		List<NameValuePair>nameValuePair = new ArrayList<NameValuePair>();
		setClientEnvPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("u", loginId));					// ログインユーザID
		nameValuePair.add(new BasicNameValuePair("pw", password));					// パスワード
		nameValuePair.add(new BasicNameValuePair("lang", "en"));	// 地域
		nameValuePair.add(new BasicNameValuePair("output", "json"));				// データ取得フォーマット
		// deviceid is the push registration ID and is sent only when PrefUtils has a non-empty
		// one. Before push registration finishes, the request simply goes without it.
		if(!StringUtils.isEmpty(PrefUtils.getRegistrationId(context))){
			nameValuePair.add(new BasicNameValuePair("deviceid", PrefUtils.getRegistrationId(context)));
		}

		return nameValuePair;

	}

	/**
	 * 新規アカウント登録メール送信用ペイロードを取得
	 * 
	 * @param context
	 * @param emailAddress
	 * @return
	 */
	public static List<NameValuePair> getNewAccountRequestPara(Context context, String emailAddress) {

		// The sign-up mail request has no session either, so it is seeded with environment fields
		// only. Its arguments are the address, the fixed lang "en" and output "json".
		List<NameValuePair>nameValuePair = new ArrayList<NameValuePair>();
		setClientEnvPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("email", emailAddress));		// メールアドレス
		nameValuePair.add(new BasicNameValuePair("lang", "en"));	// 地域
		nameValuePair.add(new BasicNameValuePair("output", "json"));				// データ取得フォーマット
		// As in the login builder, deviceid is attached only when a push registration ID has been
		// stored.
		if(!StringUtils.isEmpty(PrefUtils.getRegistrationId(context))){
			nameValuePair.add(new BasicNameValuePair("deviceid", PrefUtils.getRegistrationId(context)));
		}

		return nameValuePair;
	}

	/**
	 * 新規アカウントメール検証用ペイロードを取得
	 * 
	 * @param context
	 * @param qu
	 * @return
	 */
	public static List<NameValuePair> getNewAccountEmailDecodePara(Context context, String qu) {

		// qu is passed through exactly as given; the server decodes the query taken from the
		// verification mail. This list too is built from environment fields without a session.
		List<NameValuePair>nameValuePair = new ArrayList<NameValuePair>();
		setClientEnvPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("qu", qu));				// メールのクエリ
		nameValuePair.add(new BasicNameValuePair("lang", "en"));	// 地域
		nameValuePair.add(new BasicNameValuePair("output", "json"));				// データ取得フォーマット
		if(!StringUtils.isEmpty(PrefUtils.getRegistrationId(context))){
			nameValuePair.add(new BasicNameValuePair("deviceid", PrefUtils.getRegistrationId(context)));
		}

		return nameValuePair;
	}

	/**
	 * 新規アカウント登録用ペイロードを取得
	 * 
	 * @param context
	 * @param loginId
	 * @param password
	 * @param email
	 * @param userName
	 * @param birthDate
	 * @param country
	 * @param enterdate
	 * @param hash
	 * @return
	 */
	public static List<NameValuePair> getNewAccountRegistPara(Context context, String loginId, String password, String email, String userName, String birthDate, String country, String enterdate, String hash) {

		// Account creation sends every argument unconditionally, so a null field is still added as
		// a pair with a null value; the builder does no checking of its own.
		List<NameValuePair>nameValuePair = new ArrayList<NameValuePair>();
		setClientEnvPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("u", loginId));			// ログインユーザID
		nameValuePair.add(new BasicNameValuePair("pw", password));					// パスワード
		nameValuePair.add(new BasicNameValuePair("em", email));						// メールアドレス
		nameValuePair.add(new BasicNameValuePair("nn", userName));					// ユーザ名
		nameValuePair.add(new BasicNameValuePair("bd", birthDate));					// 生年月日
		nameValuePair.add(new BasicNameValuePair("c", country));		// 国コード
		nameValuePair.add(new BasicNameValuePair("enterdate", enterdate));			// 入力日時
		nameValuePair.add(new BasicNameValuePair("hash", hash));					// ハッシュ
		nameValuePair.add(new BasicNameValuePair("lang", "en"));	// 地域
		nameValuePair.add(new BasicNameValuePair("output", "json"));				// データ取得フォーマット
		if(!StringUtils.isEmpty(PrefUtils.getRegistrationId(context))){
			nameValuePair.add(new BasicNameValuePair("deviceid", PrefUtils.getRegistrationId(context)));
		}

		return nameValuePair;

	}

	/**
	 * ログインID重複チェック用ペイロードを取得
	 * 
	 * @param context
	 * @param loginId
	 * @return
	 */
	public static List<NameValuePair> getLoginIDCheckPara(Context context, String loginId) {

		// The login-ID availability check runs during sign-up, before any session exists, so only
		// the environment fields precede the candidate ID.
		List<NameValuePair>nameValuePair = new ArrayList<NameValuePair>();
		setClientEnvPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("u", loginId));		// ログインユーザID
		nameValuePair.add(new BasicNameValuePair("lang", "en"));	// 地域
		nameValuePair.add(new BasicNameValuePair("output", "json"));				// データ取得フォーマット
		if(!StringUtils.isEmpty(PrefUtils.getRegistrationId(context))){
			nameValuePair.add(new BasicNameValuePair("deviceid", PrefUtils.getRegistrationId(context)));
		}

		return nameValuePair;

	}

	/**
	 * ユーザネーム重複チェック用ペイロードを取得
	 * 
	 * @param context
	 * @param nickName
	 * @return
	 */
	public static List<NameValuePair> getNickNameCheckPara(Context context, String nickName) {

		// The nickname availability check is also a pre-session call. It sends the candidate as
		// "nn", the same key that getNewAccountRegistPara and getChangeNickName use.
		List<NameValuePair>nameValuePair = new ArrayList<NameValuePair>();
		setClientEnvPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("nn", nickName));		// ニックネーム
		nameValuePair.add(new BasicNameValuePair("lang", "en"));	// 地域
		nameValuePair.add(new BasicNameValuePair("output", "json"));				// データ取得フォーマット
		if(!StringUtils.isEmpty(PrefUtils.getRegistrationId(context))){
			nameValuePair.add(new BasicNameValuePair("deviceid", PrefUtils.getRegistrationId(context)));
		}

		return nameValuePair;

	}

	/**
	 * パスワード更新用ペイロードを取得
	 * 
	 * @param context
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 */
	public static List<NameValuePair> getPasswordChangePara(Context context, String oldPassword, String newPassword) {

		// From here on the builders use setCommonPara, because these calls act on a logged-in
		// account and the server needs the decrypted session fields and guid.
		List<NameValuePair>nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		// Both passwords are sent as given, with no comparison or validation in this builder.
		// Whether the old password is correct is decided by the server.
		nameValuePair.add(new BasicNameValuePair("oldpw", oldPassword));			// 変更前パスワード
		nameValuePair.add(new BasicNameValuePair("newpw", newPassword));			// 変更後パスワード
		nameValuePair.add(new BasicNameValuePair("lang", "en"));		// 地域
		nameValuePair.add(new BasicNameValuePair("output", "json"));				// データ取得フォーマット

		return nameValuePair;
	}

	/**
	 * E-mail変更用ペイロードを取得
	 * 
	 * @param context
	 * @param email
	 * @return
	 */
	public static List<NameValuePair> getEmailChangePara(Context context, String email) {

		// Like the password change, the email change sends no cmd pair, only session fields, the
		// new address and the lang/output pair.
		List<NameValuePair>nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("email", email));		// 新規E-mail
		nameValuePair.add(new BasicNameValuePair("lang", "en"));	// 地域
		nameValuePair.add(new BasicNameValuePair("output", "json"));				// データ取得フォーマット

		return nameValuePair;
	}

	/**
	 * ニュースレターの登録を更新するためのペイロードを取得
	 * 
	 * @param context
	 * @param email
	 * @param isSubscribe
	 * @return
	 */
	public static List<NameValuePair> getNewsLetterPara(Context context, String email, boolean isSubscribe) {

		// The newsletter call names its command in "cmd" and does not add lang or output, unlike
		// the account builders above.
		List<NameValuePair>nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "newsletter/update"));
		nameValuePair.add(new BasicNameValuePair("email", email));
		// The boolean is sent as "1" for subscribe and "0" for unsubscribe.
		nameValuePair.add(new BasicNameValuePair("issubscribe", isSubscribe ? "1" : "0"));

		return nameValuePair;
	}

	
	/**
	 * HTTPステータスコードに応じたメッセージを表示
	 * 
	 * @param context
	 * @param status
	 */
	public static void callHttpStatusMessage(Context context, int status) {

		// Only 404, 500 and 503 get their own message. Any other code, for example 502 or 403,
		// falls to the generic message.
		switch(status) {
	        case 404:
	        	Toast.makeText(context, R.string.common_https_status_error_not_found, Toast.LENGTH_SHORT).show();
	    		break;
	        case 500:
	        	Toast.makeText(context, R.string.common_https_status_error_internal_server_error, Toast.LENGTH_SHORT).show();
	    		break;
	        case 503:
	        	Toast.makeText(context, R.string.common_https_status_error_server_unavailable, Toast.LENGTH_SHORT).show();
	    		break;
	    	default:
	    		Toast.makeText(context, R.string.common_https_status_error_other, Toast.LENGTH_SHORT).show();
	    		break;
		}

	}
	/**
	 * Does the same status-to-message mapping as callHttpStatusMessage, but shows a modal error
	 * dialog. The caller's listener runs when the single OK button is tapped.
	 */
	public static void callHttpStatusAlert(Activity activity, int status, DialogInterface.OnClickListener onClickListener) {
		// With a null activity there is no window to attach a dialog to, so nothing is shown and
		// the listener is never called.
		if(activity != null){
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.dialog_title_error);
			// The listener is set on the neutral button, which is the dialog's only button, so it
			// is the only way the caller hears that the user acknowledged the error.
			builder.setNeutralButton(R.string.dialog_btn_ok,onClickListener);
			// The switch only picks the message text; the title and button are already set, so
			// every status gets the same dialog layout.
			switch(status) {
			case 404:
				builder.setMessage(R.string.common_https_status_error_not_found);
				break;
			case 500:
				builder.setMessage(R.string.common_https_status_error_internal_server_error);
				break;
			case 503:
				builder.setMessage(R.string.common_https_status_error_server_unavailable);
				break;
			default:
				builder.setMessage(R.string.common_https_status_error_other);
				break;
			}
			// The dialog is created and shown right away on the calling thread, which must be the
			// UI thread for the builder to work.
			builder.create().show();
		}
	}

	
	/**
	 * JSONステータスコードに応じたメッセージを表示
	 * また、ログインエラー時の場合は、ログイン画面を起動
	 * 
	 * @param json
	 */
	public static void callJsonStatusMessage(final Activity activity, JSONObject json) {

		try {
			// getInt throws when "status" is missing or is not a number. The catch at the end
			// swallows that, so such a reply shows nothing and triggers no screen change.
			final int status = json.getInt("status");
			// The if/else chain picks at most one immediate message for the status. The switch
			// after it runs on its own for every status and may also start activities or finish
			// the screen.
			if (status == WebAPIConst.RESULT_STATUS_NOT_ACTIVATION){

					AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
					.setTitle("\u30a8\u30e9\u30fc")
					.setMessage(json.getString("err"))
					.setPositiveButton("OK", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int whichButton){
							// OK opens the account page for the stored user ID in an external
							// browser. The address is built by appending PrefUtils.getUserId to a
							// fixed path.
							Uri uri = Uri.parse("https://www.carshop.example/smart/userid/" + PrefUtils.getUserId(activity) + "/my");
							Intent i = new Intent(Intent.ACTION_VIEW, uri);
							// FLAG_ACTIVITY_NEW_TASK makes the browser open in its own task
							// instead of being stacked on this activity's task.
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(i);
							
						}
					});
					dialog.show();
					
			} else if (status == WebAPIConst.RESULT_STATUS_OUT_OF_SELLER_ACCOUNT) {
				// A seller account cannot sign in here. The dialog uses a fixed resource message
				// instead of the server's "err" text, and OK sends the user to the web site's
				// mobile top page.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.dialog_title_error);
				builder.setMessage(R.string.dialog_message_failed_login_by_seller_account);
				builder.setNeutralButton("OK", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						Uri uri = Uri.parse("https://www.carshop.example/smart");
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(i);
					}
				});
				builder.create().show();
			} else if (status == WebAPIConst.RESULT_STATUS_RELEASE_NEW_VERSION) { //バージョンアップさせる
				// When the server says a newer app version is required, control passes to
				// CommonUtils, which opens the store listing. No message is shown here.
				CommonUtils.startGoToMarketTradecarviewActivity(activity);
			
			} else if(status == WebAPIConst.RESULT_STATUS_LOGIN_NG){
				// A dialog cannot be shown on an activity that is finishing, because its window is
				// being torn down. In that case the login error is dropped silently.
				if (!activity.isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(R.string.dialog_title_error);
					builder.setMessage(json.getString("err"));
					// A null listener on the OK button means tapping it only dismisses the dialog;
					// nothing else happens after a failed login.
					builder.setNeutralButton("OK", null);
					builder.create().show();
				}
			}else{
				// The "err" toast is shown only when the reply carries "err"; the switch below
				// still runs either way.
				if (json.has("err")) {
					// For any status not handled above, the server's "err" text, when present, is
					// shown as a long toast rather than a dialog.
					Toast.makeText(activity, json.getString("err"), Toast.LENGTH_LONG).show();
				}
			}
			// The switch is separate from the chain above. A status can get an "err" toast from
			// the else branch and then be redirected here as well.
			switch(status) {
				case WebAPIConst.RESULT_STATUS_NOT_LOGIN:
				case WebAPIConst.RESULT_STATUS_OUT_OF_DATE_TICKET:
					Toast.makeText(activity, "Please sign in.", Toast.LENGTH_LONG).show();

					// CLEAR_TOP together with SINGLE_TOP brings back the existing main screen and
					// closes every activity above it, instead of making a second instance.
					Intent mainIntent = new Intent(activity, MainActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					activity.startActivity(mainIntent);
					
					// The login screen is started after the main screen so that it opens on top of
					// it. Its result comes back to the calling activity under request code 51.
					Intent intent = new Intent(activity, LoginActivity.class);
					// The extra and the PrefUtils marker both record why login is needed: an
					// expired ticket versus never having been logged in. The login screen can then
					// word its prompt to match.
					if (status == WebAPIConst.RESULT_STATUS_OUT_OF_DATE_TICKET) {
						intent.putExtra("KEY_OUT_OF_DATE_TICKET", true);
						// チケットが期限切れであることを設定
						PrefUtils.setOutOfDateTicket(activity);
					} else {
						intent.putExtra("KEY_OUT_OF_DATE_TICKET", false);
						// 未ログインであることを設定
						PrefUtils.setNotLogin(activity);
					}
					activity.startActivityForResult(intent, 51);
					break;
				// These three order errors share one outcome: the screen reports RESULT_OK to its
				// caller and closes, so the caller can reload its list.
				case WebAPIConst.RESULT_ORDER_ERROR_ALREADYRESERVED:
				case WebAPIConst.RESULT_ORDER_ERROR_NOTLATESTPIID:
				case WebAPIConst.RESULT_ORDER_ERROR_ALREADYPURCHASE:
					if (activity != null) {
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * JSONデータ取得
	 * 
	 * @param urlString 接続先URL
	 */
	public static JSONObject getJSONData(String urlString, List<NameValuePair> param) {
		// A new HttpRequest is made for every call, so no connection state or cookies are kept
		// between calls through this method.
		HttpRequest rq = new HttpRequest();
		String ret = rq.load(urlString, param);
		JSONObject retJson = null;
		// An empty or null response body skips parsing. Callers must handle a null return, which
		// also comes back when the body is not valid JSON.
		if (StringUtils.isNotEmpty(ret)) {
			try {
				retJson = new JSONObject(ret);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returns null in three cases: no body, a parse error, or a body that was never set.
		// Otherwise it returns the parsed top-level object, whose "status" is read by
		// callJsonStatusMessage.
		return retJson;
	}
	
	/**
	 * バイナリデータ取得
	 * 
	 * @param urlString 接続先URL
	 * @param param パラメータ
	 * @return
	 */
	public static Bitmap getBinaryData(String urlString, List<NameValuePair> param) {
		// Decoding the image and handling errors are left to HttpRequest.downloadBitmapData; its
		// result is returned unchanged.
		HttpRequest rq = new HttpRequest();
		return rq.downloadBitmapData(urlString, param);
	}
	
	public static DownloadFile downloadFile(Context context, String urlString, List<NameValuePair> param, String fileName, String extention) {
		// The context, file name and extension go straight to HttpRequest.downloadImageFile, which
		// decides where the file is written. What it returns is passed back unchanged.
		HttpRequest rq = new HttpRequest();
		return rq.downloadImageFile(context, urlString, param, fileName, extention);
	}

	/**
	 * 逆引きDNSの不具合を回避するために、ソケットにHostnameを強制的に設定
	 * 
	 * @param client
	 */
	private static void workAroundReverseDnsBugInHoneycombAndEarlier(
			HttpClient client) {
		// Builds a layered HTTPS socket factory. Each call is forwarded to the stock
		// SSLSocketFactory, except that the host name is pushed onto the socket's address before
		// TLS is layered on top of it.
		org.apache.http.conn.scheme.SocketFactory socketFactory = new LayeredSocketFactory() {
		    // The delegate is the platform's default SSLSocketFactory, so certificate and host
		    // checks stay the same as those of an unmodified client.
		    SSLSocketFactory delegate = SSLSocketFactory.getSocketFactory();

		    @Override
		    public java.net.Socket createSocket() throws IOException {
		        return delegate.createSocket();
		    }

		    @Override
		    public Socket connectSocket(
		            java.net.Socket sock,
		            String host,
		            int port,
		            InetAddress localAddress,
		            int localPort,
		            HttpParams params) throws IOException {
		        return delegate.connectSocket(sock, host, port, localAddress, localPort, params);
		    }

		    @Override
		    public boolean isSecure(java.net.Socket sock) throws IllegalArgumentException {
		        return delegate.isSecure(sock);
		    }

		    @Override
		    public java.net.Socket createSocket(
		            java.net.Socket socket,
		            String host,
		            int port,
		            boolean autoClose) throws IOException {
		        // The host name is written onto the address before the delegate wraps the socket,
		        // so the TLS layer reads the given name instead of doing a reverse lookup of the
		        // IP.
		        injectHostname(socket, host);
		        return delegate.createSocket(socket, host, port, autoClose);
		    }

		    private void injectHostname(java.net.Socket socket, String host) {
		        try {
		            // The private InetAddress.hostName field is set through reflection. If the
		            // field is missing or cannot be reached, the exception is ignored and the
		            // socket is used as it is.
		            java.lang.reflect.Field field = InetAddress.class.getDeclaredField("hostName");
		            field.setAccessible(true);
		            field.set(socket.getInetAddress(), host);
		        } catch (Exception ignored) {
		        }
		    }
		};

		// The factory replaces whatever "https" scheme the client had on port 443, so every later
		// HTTPS connection through this client goes through it.
		client.getConnectionManager().getSchemeRegistry()
		        .register(new Scheme("https", socketFactory, 443));
	}

	/**
	 * メーカーリスト取得ペイロード
	 *
	 * @param context
	 * @return
	 */
	public static List<NameValuePair> getMakerList(Context context) {

		// Master-data requests carry only the session block and a cmd. The server decides the
		// contents of the list.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "master/make"));

		return nameValuePair;

	}

	/**
	 * モデルリスト取得ペイロード
	 * 
	 * @param context
	 * @param makeId
	 * @return
	 */
	public static List<NameValuePair> getModelList(Context context, int makeId) {

		// Fetches models for one maker, or with no maker filter when makeId is 0.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "master/model"));
		// A makeId of 0 means no maker was chosen, so the key is left out. For example, makeId 0
		// sends only cmd=master/model, while makeId 12 also sends makeid=12.
		if (makeId != 0) {
			nameValuePair.add(new BasicNameValuePair("makeid", Integer.toString(makeId)));
		}

		return nameValuePair;

	}

	/**
	 * ボデータイプ取得ペイロード
	 * 
	 * @param context
	 * @return
	 */
	public static List<NameValuePair> getBodyTypeList(Context context) {

		// The body style list takes no arguments beyond the session block, like the maker list.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "master/bodystyle"));

		return nameValuePair;

	}

	/**
	 * リクエストリスト取得ペイロード
	 * 
	 * @param context
	 * @param pageIndex
	 * @param pageSize
	 * @param sortKey
	 * @return
	 */
	public static List<NameValuePair> getRequestCarList(Context context, int pageIndex, int pageSize, int sortKey) {

		// Paging values are always sent, including 0, because the page index can legitimately be
		// 0. Only the sort key treats 0 as "not set".
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "requestcar/get"));
		nameValuePair.add(new BasicNameValuePair("pageindex", Integer.toString(pageIndex)));
		nameValuePair.add(new BasicNameValuePair("pagesize", Integer.toString(pageSize)));
		// A sortKey of 0 leaves "sort" out, so the server's default order applies.
		if (sortKey != 0) {
			nameValuePair.add(new BasicNameValuePair("sort", Integer.toString(sortKey)));
		}
		// The country sent with the list is the stored UCID. It is added only when PrefUtils
		// returns non-null, which lets guest sessions fetch without it.
		String selectedCountryCode = PrefUtils.getUCID(context);
		if (selectedCountryCode != null) {
			nameValuePair.add(new BasicNameValuePair("country", selectedCountryCode));
		}

		return nameValuePair;

	}

	/**
	 * リクエスト送信前の件数取得ペイロード
	 * 
	 * @param context
	 * @param makeId
	 * @param modelId
	 * @param chassisNo
	 * @param modelYearFrom
	 * @param modelYearTo
	 * @param priceMax
	 * @param priceMin
	 * @param transMissionId
	 * @param odoMeter
	 * @param colorId
	 * @return
	 */
	public static List<NameValuePair> getRequestCarCount(Context context, int makeId, int modelId, String chassisNo,
			int modelYearFrom, int modelYearTo, int priceMax, int priceMin, int transMissionId, int odoMeter, int colorId) {

		// Every numeric filter uses 0 as "not set" and every string filter uses null. Only the
		// filters the user actually set reach the server.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "requestcar/getcount"));
		// For example, makeId 5, modelId 0, priceMax 20000 and the rest 0 or null gives cmd,
		// makeid=5 and pricemax=20000 after the session block.
		if (makeId != 0) {
			nameValuePair.add(new BasicNameValuePair("makeid", Integer.toString(makeId)));
		}
		if (modelId != 0) {
			nameValuePair.add(new BasicNameValuePair("modelid", Integer.toString(modelId)));
		}
		if (chassisNo != null) {
			nameValuePair.add(new BasicNameValuePair("chassisno", chassisNo));
		}
		// Price, transmission, odometer and colour are checked one by one, so a real value of 0,
		// such as a price of 0, cannot be sent.
		if (priceMax != 0) {
			nameValuePair.add(new BasicNameValuePair("pricemax", Integer.toString(priceMax)));
		}
		if (priceMin != 0) {
			nameValuePair.add(new BasicNameValuePair("pricemin", Integer.toString(priceMin)));
		}
		if (transMissionId != 0) {
			nameValuePair.add(new BasicNameValuePair("transmissionid", Integer.toString(transMissionId)));
		}
		if (odoMeter != 0) {
			nameValuePair.add(new BasicNameValuePair("odmeter", Integer.toString(odoMeter)));
		}
		if (colorId != 0) {
			nameValuePair.add(new BasicNameValuePair("colorid", Integer.toString(colorId)));
		}
		if (modelYearFrom != 0) {
			nameValuePair.add(new BasicNameValuePair("modelyearfrom", Integer.toString(modelYearFrom)));
		}
		if (modelYearTo != 0) {
			nameValuePair.add(new BasicNameValuePair("modelyearto", Integer.toString(modelYearTo)));
		}

		return nameValuePair;

	}

	/**
	 * リクエスト送信ペイロード
	 *
	 * @param context
	 * @param makeId
	 * @param modelId
	 * @param chassisNo
	 * @param modelYearFrom
	 * @param modelYearTo
	 * @param priceMax
	 * @param priceMin
	 * @param transMissionId
	 * @param odoMeter
	 * @param colorId
	 * @param isTcvCheck
	 * @param comment
	 * @param userIpAddress
	 * @return
	 */
	public static List<NameValuePair> getRequestCarSend(Context context, int makeId, int modelId, String chassisNo,
			int modelYearFrom, int modelYearTo, int priceMax, int priceMin, int transMissionId, int odoMeter, int colorId, int isTcvCheck, String comment, String userIpAddress) {

		// Submitting a request uses the same filter rules as getRequestCarCount, so the count
		// shown before sending matches the criteria that are sent.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "requestcar/send"));
		if (makeId != 0) {
			nameValuePair.add(new BasicNameValuePair("makeid", Integer.toString(makeId)));
		}
		if (modelId != 0) {
			nameValuePair.add(new BasicNameValuePair("modelid", Integer.toString(modelId)));
		}
		if (chassisNo != null) {
			nameValuePair.add(new BasicNameValuePair("chassisno", chassisNo));
		}
		if (priceMax != 0) {
			nameValuePair.add(new BasicNameValuePair("pricemax", Integer.toString(priceMax)));
		}
		if (priceMin != 0) {
			nameValuePair.add(new BasicNameValuePair("pricemin", Integer.toString(priceMin)));
		}
		if (transMissionId != 0) {
			nameValuePair.add(new BasicNameValuePair("transmissionid", Integer.toString(transMissionId)));
		}
		if (odoMeter != 0) {
			nameValuePair.add(new BasicNameValuePair("odmeter", Integer.toString(odoMeter)));
		}
		if (colorId != 0) {
			nameValuePair.add(new BasicNameValuePair("colorid", Integer.toString(colorId)));
		}
		if (modelYearFrom != 0) {
			nameValuePair.add(new BasicNameValuePair("modelyearfrom", Integer.toString(modelYearFrom)));
		}
		if (modelYearTo != 0) {
			nameValuePair.add(new BasicNameValuePair("modelyearto", Integer.toString(modelYearTo)));
		}
		// tcvcheck is sent only when non-zero, so a value of 0 is expressed by leaving the key
		// out.
		if (isTcvCheck != 0) {
			nameValuePair.add(new BasicNameValuePair("tcvcheck", Integer.toString(isTcvCheck)));
		}
		if (comment != null) {
			nameValuePair.add(new BasicNameValuePair("comment", comment));
		}
		// The user's IP address is supplied by the caller here, while most other send builders
		// look it up themselves through CommonUtils.getLocalIpAddress.
		if (userIpAddress != null) {
			nameValuePair.add(new BasicNameValuePair("useripaddress", userIpAddress));
		}

		return nameValuePair;

	}

	/**
	 * リクエスト詳細取得ペイロード
	 * 
	 * @param context
	 * @param serviceContactId
	 * @return
	 */
	public static List<NameValuePair> getRequestCarDetail(Context context, int serviceContactId) {

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "requestcar/getdetail"));
		nameValuePair.add(new BasicNameValuePair("servicecontactid", Integer.toString(serviceContactId)));

		return nameValuePair;

	}

	/**
	 * お気に入りリスト取得ペイロード
	 * 
	 * @param context
	 * @param pageIndex
	 * @param pageSize
	 * @param sortKey
	 * @return
	 */
	public static List<NameValuePair> getFavoriteList(Context context, int pageIndex, int pageSize, int sortKey) {

		// Besides paging, the favourite list carries the display currency and the settings of the
		// total-price calculator, so the server can return prices computed for the user's chosen
		// destination.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "favorite/get"));
		nameValuePair.add(new BasicNameValuePair("pageindex", Integer.toString(pageIndex)));
		nameValuePair.add(new BasicNameValuePair("pagesize", Integer.toString(pageSize)));
		// The currency unit is read from PrefUtils and sent as currencyid only when set.
		String selectedCurrencyCode = PrefUtils.getCurrencyUnit(context);
		if (selectedCurrencyCode != null) {
			nameValuePair.add(new BasicNameValuePair("currencyid", selectedCurrencyCode));
		}
		if (sortKey != 0) {
			nameValuePair.add(new BasicNameValuePair("sortkey", Integer.toString(sortKey)));
		}

		// Total Price calculating parameter

		final TotalPriceCalculaterInfoManager infomanager = new TotalPriceCalculaterInfoManager(context);
		// loadSettings must run before the fields below are read. The manager is freshly made
		// here, so without it the fields would hold their initial values rather than the saved
		// choices.
		infomanager.loadSettings();

		// The total-price block is added only when a destination country has been chosen. An empty
		// country id skips all five sougaku keys.
		if (StringUtils.isNotEmpty(infomanager.selectCountryId)) {
			nameValuePair.add(new BasicNameValuePair("sougakucountry",
					infomanager.selectCountryId));
			// A country id of "0" is still sent, but it turns off the rest of the block. For
			// example, country "0" sends only sougakucountry=0, with no port or option flags.
			if (!infomanager.selectCountryId.equals(Integer.toString(0))) {
				// The port is optional within a real country. It is left out when empty or "0",
				// while the three option flags below are always sent as "1" or "0".
				if (StringUtils.isNotEmpty(infomanager.selectPortId)
						&& !infomanager.selectPortId
								.equals(Integer.toString(0))) {
					nameValuePair.add(new BasicNameValuePair("sougakuport",
							infomanager.selectPortId));
				}
				nameValuePair.add(new BasicNameValuePair("sougakuinsurance",
						infomanager.isCheckInsrance ? "1" : "0"));
				nameValuePair.add(new BasicNameValuePair("sougakuinspection",
						infomanager.isCheckInspection ? "1" : "0"));
				nameValuePair.add(new BasicNameValuePair("sougakushipping",
						infomanager.isCheckShipping ? "1" : "0"));
			}

		}

		return nameValuePair;
	}

	/**
	 * お気に入り削除ペイロード
	 * 
	 * @param context
	 * @param itemId
	 * @return
	 */
	public static List<NameValuePair> getFavoriteDelete(Context context, int itemId) {

		// With itemId 0 the request carries only the cmd; a real item id adds itemid.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "favorite/delete"));
		if (itemId != 0) {
			nameValuePair.add(new BasicNameValuePair("itemid", Integer.toString(itemId)));
		}

		return nameValuePair;
	}

	/**
	 * GUID取得用ペイロードを取得
	 * 
	 * @param context
	 * @return
	 */
	public static List<NameValuePair> getGUID(Context context) {

		// The session block already carries any guid held in PrefUtils, so this request also
		// passes along the current guid when one exists.
		List<NameValuePair>nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "common/getguid"));

		return nameValuePair;
	}

	/**
	 * お気に入り登録ペイロード
	 * 
	 * @param context
	 * @param itemIds
	 * @return
	 */
	public static List<NameValuePair> getFavoriteAdd(Context context, String itemIds) {

		// itemIds is sent as one string without splitting or checking. The caller must format
		// several ids the way the server expects.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "favorite/send"));
		nameValuePair.add(new BasicNameValuePair("itemids", itemIds));

		return nameValuePair;
	}

	/**
	 * アカウント取得ペイロード
	 * 
	 * @param context
	 * @return
	 */
	public static List<NameValuePair> getAccountInfo(Context context) {

		// No cmd is added; the request is only the session block plus lang and output, and the
		// target URL decides which account data comes back.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("lang", "en"));	// 地域
		nameValuePair.add(new BasicNameValuePair("output", "json"));				// データ取得フォーマット

		return nameValuePair;

	}

	/**
	 * ユーザ名変更ペイロード
	 * 
	 * @param context
	 * @param nickName
	 * @return
	 */
	public static List<NameValuePair> getChangeNickName(Context context, String nickName) {

		// The new nickname uses key "nn", the same key as the sign-up and availability checks, and
		// is sent without any checking here.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("nn", nickName));		// ニックネーム
		nameValuePair.add(new BasicNameValuePair("lang", "en"));	// 地域
		nameValuePair.add(new BasicNameValuePair("output", "json"));				// データ取得フォーマット

		return nameValuePair;
	}

	/**
	 * 銀行情報取得ペイロード
	 * 
	 * @param context
	 * @return
	 */
	public static List<NameValuePair> getBankInformation(Context context) {

		// The bank details request needs only the session block, because the server finds the
		// account from the session fields.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "bank/getdetail"));

		return nameValuePair;
	}

	/**
	 * 銀行情報登録ペイロード
	 * 
	 * @param context
	 * @param bankName
	 * @param swiftCode
	 * @param branchName
	 * @param accountHolderName
	 * @param accountNumber
	 * @param streetAddress
	 * @param bankCity
	 * @param bankProvince
	 * @param zip
	 * @param countryCode
	 * @return
	 */
	public static List<NameValuePair> getRegistBankInformation(Context context, String bankName, String swiftCode, String branchName, String accountHolderName,
			String accountNumber, String streetAddress, String bankCity, String bankProvince, String zip, String countryCode) {

		// All ten bank fields are added unconditionally, so any null argument goes to the server
		// as a pair with a null value rather than being left out.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "bank/send"));
		nameValuePair.add(new BasicNameValuePair("bankname", bankName));
		nameValuePair.add(new BasicNameValuePair("swiftcode", swiftCode));
		nameValuePair.add(new BasicNameValuePair("branchname", branchName));
		nameValuePair.add(new BasicNameValuePair("accountholdername", accountHolderName));
		nameValuePair.add(new BasicNameValuePair("accountno", accountNumber));
		nameValuePair.add(new BasicNameValuePair("streetaddress", streetAddress));
		nameValuePair.add(new BasicNameValuePair("city", bankCity));
		nameValuePair.add(new BasicNameValuePair("province", bankProvince));
		nameValuePair.add(new BasicNameValuePair("zip", zip));
		nameValuePair.add(new BasicNameValuePair("country", countryCode));

		return nameValuePair;
	}

	/**
	 * ネゴシエーションリスト取得ペイロード
	 * 
	 * @param context
	 * @param pageIndex
	 * @param pageSize
	 * @param sTepKey
	 * @param startDate
	 * @param dateSpan
	 * @param sortKey
	 * @return
	 */
	public static List<NameValuePair> getNegotiationList(Context context, int pageIndex, int pageSize, int sTepKey, String startDate, int dateSpan, String sortKey) {

		// Paging is always sent; the step, date span and sort are optional, and the country and
		// currency come from stored preferences rather than arguments.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "negotiation/get"));
		nameValuePair.add(new BasicNameValuePair("pageindex", Integer.toString(pageIndex)));
		nameValuePair.add(new BasicNameValuePair("pagesize", Integer.toString(pageSize)));
		// A step of 0 means all steps, so the "step" key is left out.
		if (sTepKey != 0) {
			nameValuePair.add(new BasicNameValuePair("step", Integer.toString(sTepKey)));
		}

		// The stored UCID is the user's country. It is sent only when PrefUtils returns one.
		String selectedCountryCode = PrefUtils.getUCID(context);

		if (selectedCountryCode != null) {
			nameValuePair.add(new BasicNameValuePair("country", selectedCountryCode));
		}

		// startDate is passed as the caller formats it. A null value leaves both the start filter
		// and any server default in effect.
		if (startDate != null) {
		nameValuePair.add(new BasicNameValuePair("startdate", startDate));
		}

		if (dateSpan != 0) {
			nameValuePair.add(new BasicNameValuePair("datespan", Integer.toString(dateSpan)));
		}
		String selectedCurrencyCode = PrefUtils.getCurrencyUnit(context);
		if (selectedCurrencyCode != null) {
			nameValuePair.add(new BasicNameValuePair("currencyid", selectedCurrencyCode));
		}

		// Unlike the int sort keys of the car and favourite lists, this sort key is a string, and
		// only null leaves it out.
		if (sortKey != null) {
			nameValuePair.add(new BasicNameValuePair("sort", sortKey));
		}

		return nameValuePair;
	}


	/**
	 * オーダーリスト取得ペイロード
	 * 
	 * @param context
	 * @param pageIndex
	 * @param pageSize
	 * @param sTepKey
	 * @param startDate
	 * @param dateSpan
	 * @param sortKey
	 * @return
	 */
	public static List<NameValuePair> getOrderList(Context context, int pageIndex, int pageSize, int sTepKey, String startDate, int dateSpan, String sortKey) {

		// The order list follows the same rules as the negotiation list: 0 or null omits the step,
		// date and sort filters, and the country and currency come from preferences.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "order/get"));
		nameValuePair.add(new BasicNameValuePair("pageindex", Integer.toString(pageIndex)));
		nameValuePair.add(new BasicNameValuePair("pagesize", Integer.toString(pageSize)));
		if (sTepKey != 0) {
			nameValuePair.add(new BasicNameValuePair("step", Integer.toString(sTepKey)));
		}

		// A null UCID leaves out the country filter, in the same way as the negotiation list.
		String strCountryCode = PrefUtils.getUCID(context);
		if (strCountryCode != null) {
			nameValuePair.add(new BasicNameValuePair("country", strCountryCode));
		}

		if (startDate != null) {
			nameValuePair.add(new BasicNameValuePair("startdate", startDate));
		}

		if (dateSpan != 0) {
			nameValuePair.add(new BasicNameValuePair("datespan", Integer.toString(dateSpan)));
		}
		String selectedCurrencyCode = PrefUtils.getCurrencyUnit(context);
		if (selectedCurrencyCode != null) {
			nameValuePair.add(new BasicNameValuePair("currencyid", selectedCurrencyCode));
		}

		if (sortKey != null) {
			nameValuePair.add(new BasicNameValuePair("sort", sortKey));
		}

		return nameValuePair;
	}

	/**
	 * 重要なお知らせ取得ペイロード
	 * 
	 * @param context
	 * @param pageIndex
	 * @param pageSize
	 * @param kindId
	 * @return
	 */
	public static List<NameValuePair> getImportantNotificationList(Context context, int pageIndex, int pageSize, String kindId) {

		// Only kindid is optional; paging is always sent, with the session block in front.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "important/get"));
		nameValuePair.add(new BasicNameValuePair("pageindex", Integer.toString(pageIndex)));
		nameValuePair.add(new BasicNameValuePair("pagesize", Integer.toString(pageSize)));
		// A null kindId means every kind of notice is requested.
		if (kindId != null) {
			nameValuePair.add(new BasicNameValuePair("kindid", kindId));
		}

		return nameValuePair;
	}

	/**
	 * コメント取得ペイロード
	 * 
	 * @param context
	 * @param serviceContactId
	 * @param memberContactId
	 * @return
	 */
	public static List<NameValuePair> getMessageList(Context context, int serviceContactId, int memberContactId) {

		// Both contact ids are sent even when 0. The server uses them to choose which
		// conversation's messages to return.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "message/get"));
		nameValuePair.add(new BasicNameValuePair("servicecontactid", Integer.toString(serviceContactId)));
		nameValuePair.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));
		String selectedCountryCode = PrefUtils.getUCID(context);
		// The country is added even when getUCID returns null, unlike most list builders, which
		// skip it in that case.
		nameValuePair.add(new BasicNameValuePair("country", selectedCountryCode));

		return nameValuePair;
	}

	/**
	 * PI取得ペイロード
	 * 
	 * @param context
	 * @param proformaInvoiceId
	 * @param isPt
	 * @return
	 */
	public static List<NameValuePair> getProformaInvoiceDetail(Context context, int proformaInvoiceId, boolean isPt) {

		// The invoice id is always sent, and the mode flag is coded as a number rather than a
		// boolean.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "pi/get"));
		nameValuePair.add(new BasicNameValuePair("piid", Integer.toString(proformaInvoiceId)));
		// ism is "1" when isPt is true and "2" otherwise, not the "1"/"0" used by the other
		// boolean flags here.
		nameValuePair.add(new BasicNameValuePair("ism", isPt ? "1" : "2"));

		return nameValuePair;
	}

	/**
	 * オーダー送信ペイロード
	 * 
	 * @param context
	 * @param serviceContactId
	 * @param memberContactId
	 * @param ipAddress
	 * @param isSettlement
	 * @param transName1
	 * @param transName2
	 * @param country
	 * @param city
	 * @param street
	 * @param province
	 * @param phone
	 * @param fax
	 * @param dischargePortId
	 * @param dischargePortCountry
	 * @param finalDestncationCountryId
	 * @param finalDestncation
	 * @param notifyParty
	 * @param isTcvCheck
	 * @param orderZip
	 * @param notifyName
	 * @param notifyCountry
	 * @param notifyZip
	 * @param notifyProvince
	 * @param notifyCity
	 * @param notifyStreet
	 * @param notifyPhone
	 * @param notifyFax
	 * @param localTradeId
	 * @param isFca
	 * @return
	 */
	public static List<NameValuePair> getOrderSend(Context context, int serviceContactId, int memberContactId, String ipAddress, boolean isSettlement, String transName1,
			String transName2, int country, String city, String street, String province, String phone, String fax, int dischargePortId, int dischargePortCountry,
			int finalDestncationCountryId, String finalDestncation, int notifyParty, int isTcvCheck, String orderZip, String notifyName, int notifyCountry,
			String notifyZip, String notifyProvince, String notifyCity, String notifyStreet, String notifyPhone, String notifyFax, int localTradeId, boolean isFca) {

		// Each int argument uses 0 as "not set" and each string uses null. Only the two boolean
		// flags, moneycollectionsettlement and isfca, are always sent.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "order/send"));
		if (serviceContactId != 0) {
			nameValuePair.add(new BasicNameValuePair("servicecontactid", Integer.toString(serviceContactId)));
		}
		if (memberContactId != 0) {
			nameValuePair.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));
		}
		if (ipAddress != null) {
			nameValuePair.add(new BasicNameValuePair("useripaddress", ipAddress));
		}
		// The settlement choice is always sent as "1" or "0", so the server always knows which way
		// it was set.
		nameValuePair.add(new BasicNameValuePair("moneycollectionsettlement", isSettlement ? "1" : "0"));

		if (transName1 != null) {
			nameValuePair.add(new BasicNameValuePair("transfername", transName1));
		}
		if (transName2 != null) {
			nameValuePair.add(new BasicNameValuePair("consigneename", transName2));
		}
		// For example, country 0 with a city of "Tokyo" sends city but not country; each field is
		// checked on its own, with no cross-checks.
		if (country != 0) {
			nameValuePair.add(new BasicNameValuePair("country", Integer.toString(country)));
		}
		if (city != null) {
			nameValuePair.add(new BasicNameValuePair("city", city));
		}
		if (street != null) {
			nameValuePair.add(new BasicNameValuePair("street", street));
		}
		if (province != null) {
			nameValuePair.add(new BasicNameValuePair("province", province));
		}
		if (phone != null) {
			nameValuePair.add(new BasicNameValuePair("phone", phone));
		}
		if (fax != null) {
			nameValuePair.add(new BasicNameValuePair("fax", fax));
		}
		if (dischargePortId != 0) {
			nameValuePair.add(new BasicNameValuePair("dischargeportid", Integer.toString(dischargePortId)));
		}
		if (dischargePortCountry != 0) {
			nameValuePair.add(new BasicNameValuePair("dischargeportcountry", Integer.toString(dischargePortCountry)));
		}
		if (finalDestncationCountryId != 0) {
			nameValuePair.add(new BasicNameValuePair("finaldestinationcountry", Integer.toString(finalDestncationCountryId)));
		}
		if (finalDestncation != null) {
			nameValuePair.add(new BasicNameValuePair("finaldestination", finalDestncation));
		}
		if (notifyParty != 0) {
			nameValuePair.add(new BasicNameValuePair("notifyparty", Integer.toString(notifyParty)));
		}
		if (isTcvCheck != 0) {
			nameValuePair.add(new BasicNameValuePair("istcvcheck", Integer.toString(isTcvCheck)));
		}
		// The order's own postal code is sent as "zip", while the notify party's uses "notifyzip".
		// The two address blocks stay apart by their key prefixes.
		if (orderZip != null) {
			nameValuePair.add(new BasicNameValuePair("zip", orderZip));
		}

		if (notifyName != null) {
			nameValuePair.add(new BasicNameValuePair("notifyname", notifyName));
		}

		if (notifyCountry != 0) {
			nameValuePair.add(new BasicNameValuePair("notifycountry", Integer.toString(notifyCountry)));
		}

		if (notifyZip != null) {
			nameValuePair.add(new BasicNameValuePair("notifyzip", notifyZip));
		}
		if (notifyProvince != null) {
			nameValuePair.add(new BasicNameValuePair("notifyprovince", notifyProvince));
		}
		if (notifyCity != null) {
			nameValuePair.add(new BasicNameValuePair("notifycity", notifyCity));
		}
		if (notifyStreet != null) {
			nameValuePair.add(new BasicNameValuePair("notifystreet", notifyStreet));
		}
		if (notifyPhone != null) {
			nameValuePair.add(new BasicNameValuePair("notifyphone", notifyPhone));
		}
		if (notifyFax != null) {
			nameValuePair.add(new BasicNameValuePair("notifyfax", notifyFax));
		}
		if (localTradeId != 0) {
			nameValuePair.add(new BasicNameValuePair("localtradeid", Integer.toString(localTradeId)));
		}
		// isfca closes the list and is sent in every case, as "1" or "0".
		nameValuePair.add(new BasicNameValuePair("isfca", isFca ? "1" : "0"));

		return nameValuePair;
	}

	/**
	 * オーダフィル取得ペイロード
	 * 
	 * @param context
	 * @param memberContactId
	 * @param isMoneyCollection
	 * @return
	 */
	public static List<NameValuePair> getOrderFill(Context context, int memberContactId, boolean isMoneyCollection) {
		
		// Both arguments are always sent; the money-collection choice is "1" or "0", and the
		// server returns matching pre-filled order data.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "order/getorderfill"));
		nameValuePair.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));
		nameValuePair.add(new BasicNameValuePair("ismoneycollection", isMoneyCollection ? "1" : "0"));

		return nameValuePair;
	}

	/**
	 * トランザクション取得ペイロード
	 * 
	 * @param context
	 * @param invoiceId
	 * @return
	 */
	public static List<NameValuePair> getTransactionDetail(Context context, String invoiceId) {

		// The invoiceId string is sent under the key "purchaseid", as used by the invoice builders
		// below.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "transaction/get"));
		nameValuePair.add(new BasicNameValuePair("purchaseid", invoiceId));

		return nameValuePair;
	}

	/**
	 * 未読件数取得ペイロード
	 * 
	 * @param context
	 * @return
	 */
	public static List<NameValuePair> getUnreadCount(Context context) {

		// The unread counter needs only the session block, because the server counts for the
		// logged-in user.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "common/getunreadcount"));

		return nameValuePair;
	}

	/**
	 * オーダー前チェックペイロード
	 * 
	 * @param context
	 * @param memberContactId
	 * @return
	 */
	public static List<NameValuePair> getOrderBefore(Context context, int memberContactId) {

		// When memberContactId is 0 the request carries only the cmd, and the check runs without a
		// contact.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "order/getbeforeorder"));
		if (memberContactId != 0) {
			nameValuePair.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));
		}

		return nameValuePair;

	}

	/**
	 * メッセージヘッダ取得ペイロード
	 * 
	 * @param context
	 * @param serviceContactId
	 * @param memberContactId
	 * @return
	 */
	public static List<NameValuePair> getMessageHeader(Context context, int serviceContactId, int memberContactId) {

		// The header request uses the same ids as getMessageList and likewise adds the country
		// even when it is null.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "message/getheader"));
		nameValuePair.add(new BasicNameValuePair("servicecontactid", Integer.toString(serviceContactId)));
		nameValuePair.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));
		String country = PrefUtils.getUCID(context);
		nameValuePair.add(new BasicNameValuePair("country", country));

		return nameValuePair;
	}

	/**
	 * 送状取得ペイロード
	 * 
	 * @param context
	 * @param purchaseId
	 * @param invoiceBranchId
	 * @return
	 */
	public static List<NameValuePair> getInvoiceDetail(Context context, int purchaseId, int invoiceBranchId) {

		// The purchase and branch ids are always sent; mode is fixed at "2" for every caller.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "invoice/get"));
		nameValuePair.add(new BasicNameValuePair("purchaseid", Integer.toString(purchaseId)));
		nameValuePair.add(new BasicNameValuePair("branch", Integer.toString(invoiceBranchId)));
		// This builder has no argument for the mode value, so a caller that needs another mode
		// must build its own list.
		nameValuePair.add(new BasicNameValuePair("mode", "2"));

		return nameValuePair;
	}

	/**
	 * 送金通知ペイロード
	 * 
	 * @param context
	 * @param invoiceId
	 * @param memberContactId
	 * @param transferDate
	 * @param bankName
	 * @param comment
	 * @param attachFilePath
	 * @return
	 */
	public static List<NameValuePair> getSendPaymentNotification(Context context, int invoiceId, int memberContactId, String transferDate, String bankName,
			String comment, String attachFilePath) {

		// The invoice and contact ids are always sent. The transfer date goes as "wiredate" and
		// the bank name as "name", each only when non-null.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "message/transfer"));
		nameValuePair.add(new BasicNameValuePair("purchaseid", Integer.toString(invoiceId)));
		nameValuePair.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));
		if (transferDate != null) {
			nameValuePair.add(new BasicNameValuePair("wiredate", transferDate));
		}
		if (bankName != null) {
			nameValuePair.add(new BasicNameValuePair("name", bankName));
		}
		if (comment != null) {
			nameValuePair.add(new BasicNameValuePair("comment", comment));
		}
		// attachFilePath is sent only as a path string under "file"; this builder reads and
		// attaches no file data.
		if (attachFilePath != null) {
			nameValuePair.add(new BasicNameValuePair("file", attachFilePath));
		}
		// The device's local IP comes from CommonUtils.getLocalIpAddress and is left out when that
		// returns null.
		String ipAddress = CommonUtils.getLocalIpAddress();
		if (ipAddress != null) {
			nameValuePair.add(new BasicNameValuePair("ipaddress", ipAddress));
		}

		return nameValuePair;
	}

	/**
	 * 着荷通知ペイロード
	 * 
	 * @param context
	 * @param invoiceId
	 * @param memberContactId
	 * @param comment
	 * @param attachFilePath
	 * @return
	 */
	public static List<NameValuePair> getSendItemReceived(Context context, int invoiceId, int memberContactId, String comment, String attachFilePath) {

		// The arrival notice follows the payment notice's layout without date or bank, with the
		// same null checks and the same IP lookup.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "message/arrive"));
		nameValuePair.add(new BasicNameValuePair("purchaseid", Integer.toString(invoiceId)));
		nameValuePair.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));
		if (comment != null) {
			nameValuePair.add(new BasicNameValuePair("comment", comment));
		}
		if (attachFilePath != null) {
			nameValuePair.add(new BasicNameValuePair("file", attachFilePath));
		}
		String ipAddress = CommonUtils.getLocalIpAddress();
		if (ipAddress != null) {
			nameValuePair.add(new BasicNameValuePair("ipaddress", ipAddress));
		}

		return nameValuePair;
	}

	/**
	 * 送状変更確認取得ペイロード
	 * 
	 * @param context
	 * @param invoiceId
	 * @param memberContactId
	 * @return
	 */
	public static List<NameValuePair> getInvoiceChangeDisplay(Context context, int invoiceId, int memberContactId) {

		// Both ids are always sent, even when 0, to fetch the current invoice for display before a
		// change.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "invoice/getdisplay"));
		nameValuePair.add(new BasicNameValuePair("purchaseid", Integer.toString(invoiceId)));
		nameValuePair.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));

		return nameValuePair;
	}

	/**
	 * 送状データ取消依頼ペイロード
	 * 
	 * @param context
	 * @param invoiceId
	 * @return
	 */
	public static List<NameValuePair> getSendInvoiceCancelRevoke(Context context, int invoiceId) {

		// Only the purchase id is sent, without the contact id or IP used by the other invoice
		// actions.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "invoice/canceldelete"));
		nameValuePair.add(new BasicNameValuePair("purchaseid", Integer.toString(invoiceId)));

		return nameValuePair;
	}

	/**
	 * 送状変更取得ペイロード
	 * 
	 * @param context
	 * @param invoiceChangeItem
	 * @param purchaseId
	 * @param serviceContactId
	 * @param memberContactId
	 * @param itemId
	 * @param message
	 * @return
	 */
	public static List<NameValuePair> getSendInvoiceChange(Context context, InvoiceChangeItem invoiceChangeItem,
			int purchaseId, int serviceContactId, int memberContactId, int itemId, String message) {
		// The four ids are always sent. The IP comes from CommonUtils and is added only when
		// available.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "invoice/change"));
		nameValuePair.add(new BasicNameValuePair("purchaseid", Integer.toString(purchaseId)));
		nameValuePair.add(new BasicNameValuePair("servicecontactid", Integer.toString(serviceContactId)));
		nameValuePair.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));
		nameValuePair.add(new BasicNameValuePair("itemid", Integer.toString(itemId)));
		String ipAddress = CommonUtils.getLocalIpAddress();
		if (ipAddress != null) {
			nameValuePair.add(new BasicNameValuePair("ipaddress", ipAddress));
		}

		// Each optional field reads the .after value of its change pair and is sent only when
		// non-null. Every change pair object named here must itself be non-null, since .after is
		// read directly.
		if (invoiceChangeItem.buyerCompanyName.after != null) {
			nameValuePair.add(new BasicNameValuePair("buyercompanyname", invoiceChangeItem.buyerCompanyName.after));
		}
		if (invoiceChangeItem.buyerStreet.after != null) {
			nameValuePair.add(new BasicNameValuePair("buyerstreet", invoiceChangeItem.buyerStreet.after));
		}
		if (invoiceChangeItem.buyerCity.after != null) {
			nameValuePair.add(new BasicNameValuePair("buyercity", invoiceChangeItem.buyerCity.after));
		}
		if (invoiceChangeItem.buyerProvince.after != null) {
			nameValuePair.add(new BasicNameValuePair("buyerprovince", invoiceChangeItem.buyerProvince.after));
		}
		if (invoiceChangeItem.buyerZip.after != null) {
			nameValuePair.add(new BasicNameValuePair("buyerzip", invoiceChangeItem.buyerZip.after));
		}
		if (invoiceChangeItem.buyerCountry.after != null) {
			nameValuePair.add(new BasicNameValuePair("buyercountry", invoiceChangeItem.buyerCountry.after));
		}
		if (invoiceChangeItem.buyerPhone.after != null) {
			nameValuePair.add(new BasicNameValuePair("buyerphone", invoiceChangeItem.buyerPhone.after));
		}
		if (invoiceChangeItem.buyerFax.after != null) {
			nameValuePair.add(new BasicNameValuePair("buyerfax", invoiceChangeItem.buyerFax.after));
		}
		// isnotify carries notify.after exactly as it is, whenever that value is non-null.
		if (invoiceChangeItem.notify.after != null) {
			if ("2".equals(invoiceChangeItem.notify.after)) {
				
			}
			nameValuePair.add(new BasicNameValuePair("isnotify", invoiceChangeItem.notify.after));
		}
		if (invoiceChangeItem.notifyName.after != null) {
			nameValuePair.add(new BasicNameValuePair("notifyname", invoiceChangeItem.notifyName.after));
		}
		if (invoiceChangeItem.notifyStreet.after != null) {
			nameValuePair.add(new BasicNameValuePair("notifystreet", invoiceChangeItem.notifyStreet.after));
		}
		if (invoiceChangeItem.notifyCity.after != null) {
			nameValuePair.add(new BasicNameValuePair("notifycity", invoiceChangeItem.notifyCity.after));
		}
		if (invoiceChangeItem.notifyProvince.after != null) {
			nameValuePair.add(new BasicNameValuePair("notifyprovince", invoiceChangeItem.notifyProvince.after));
		}
		if (invoiceChangeItem.notifyZip.after != null) {
			nameValuePair.add(new BasicNameValuePair("notifyzip", invoiceChangeItem.notifyZip.after));
		}
		if (invoiceChangeItem.notifyCountry.after != null) {
			nameValuePair.add(new BasicNameValuePair("notifycountry", invoiceChangeItem.notifyCountry.after));
		}
		if (invoiceChangeItem.notifyPhone.after != null) {
			nameValuePair.add(new BasicNameValuePair("notifyphone", invoiceChangeItem.notifyPhone.after));
		}
		if (invoiceChangeItem.notifyFax.after != null) {
			nameValuePair.add(new BasicNameValuePair("notifyfax", invoiceChangeItem.notifyFax.after));
		}
		if (invoiceChangeItem.buyerDischargePortId.after != null) {
			nameValuePair.add(new BasicNameValuePair("dischargeportid", invoiceChangeItem.buyerDischargePortId.after));
		}
		if (invoiceChangeItem.buyerDischargePortCountry.after != null) {
			nameValuePair.add(new BasicNameValuePair("dischargeportcountry", invoiceChangeItem.buyerDischargePortCountry.after));
		}
		if (invoiceChangeItem.finalDis.after != null) {
			nameValuePair.add(new BasicNameValuePair("finaldestination", invoiceChangeItem.finalDis.after));
		}
		if (invoiceChangeItem.finalDisCountry.after != null) {
			nameValuePair.add(new BasicNameValuePair("finaldestinationcountry", invoiceChangeItem.finalDisCountry.after));
		}
		if (invoiceChangeItem.inspection.after != null) {
			nameValuePair.add(new BasicNameValuePair("inspectionid", invoiceChangeItem.inspection.after));
		}
		if (invoiceChangeItem.isTcvCheck.after != null) {
			nameValuePair.add(new BasicNameValuePair("istcvcheck", invoiceChangeItem.isTcvCheck.after));
		}
		// chassisNo is a plain field rather than a change pair, and it is sent only when non-null.
		if (invoiceChangeItem.chassisNo != null) {
			nameValuePair.add(new BasicNameValuePair("chassisno", invoiceChangeItem.chassisNo));
		}
		// The vehicle spec fields are ints and are sent every time, including a value of 0, unlike
		// the optional strings above.
		nameValuePair.add(new BasicNameValuePair("odometer", Integer.toString(invoiceChangeItem.odometer)));
		nameValuePair.add(new BasicNameValuePair("displacement", Integer.toString(invoiceChangeItem.displacement)));
		nameValuePair.add(new BasicNameValuePair("fueltypeid", Integer.toString(invoiceChangeItem.fuelTypeId)));
		nameValuePair.add(new BasicNameValuePair("exteriorcolorid", Integer.toString(invoiceChangeItem.exteriorColorId)));
		nameValuePair.add(new BasicNameValuePair("bodystyleid1", Integer.toString(invoiceChangeItem.bodyStyleId1)));
		nameValuePair.add(new BasicNameValuePair("bodystyleid2", Integer.toString(invoiceChangeItem.bodyStyleId2)));
		nameValuePair.add(new BasicNameValuePair("steeringid", Integer.toString(invoiceChangeItem.steeringId)));
		nameValuePair.add(new BasicNameValuePair("door", Integer.toString(invoiceChangeItem.door)));
		nameValuePair.add(new BasicNameValuePair("numberofpassengers", Integer.toString(invoiceChangeItem.numberOfPassengers)));
		nameValuePair.add(new BasicNameValuePair("drivetypeid", Integer.toString(invoiceChangeItem.driveTypeId)));
		nameValuePair.add(new BasicNameValuePair("transmissionid", Integer.toString(invoiceChangeItem.transmissionId)));
		// localTradeId.after is added without a null check, so a null value still produces a
		// "localtradeid" pair.
		nameValuePair.add(new BasicNameValuePair("localtradeid", invoiceChangeItem.localTradeId.after));

		// Country comes from preferences and is sent even when null, followed by the buyer and
		// seller ids, the free-text message and the money-collection flag.
		String country = PrefUtils.getUCID(context);
		nameValuePair.add(new BasicNameValuePair("country", country));
		nameValuePair.add(new BasicNameValuePair("buyerid", Integer.toString(invoiceChangeItem.buyerId)));
		nameValuePair.add(new BasicNameValuePair("sellerid", Integer.toString(invoiceChangeItem.sellerId)));
		nameValuePair.add(new BasicNameValuePair("message", message));
		nameValuePair.add(new BasicNameValuePair("ismoneycollection", invoiceChangeItem.isMoneyCollection.after));
		// isFca is a plain boolean on the item and is sent as "1" or "0".
		nameValuePair.add(new BasicNameValuePair("isfca", invoiceChangeItem.isFca ? "1" : "0"));
		return nameValuePair;
	}

	/**
	 * ファイルリスト取得ペイロード
	 * 
	 * @param context
	 * @param memberContactId
	 * @return
	 */
	public static List<NameValuePair> getFiles(Context context, int memberContactId) {

		// The file list is requested for one contact, whose id is always sent.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "message/getfilelist"));
		nameValuePair.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));

		return nameValuePair;
	}

	/**
	 * 必須ID取得ペイロード
	 * 
	 * @param context
	 * @param serviceContactID
	 * @return
	 */
	public static List<NameValuePair> getNecessaryIDs(Context context, int serviceContactID) {

		// The single service contact id is always sent, even when it is 0.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "common/getnecessaryids"));
		nameValuePair.add(new BasicNameValuePair("servicecontactid", Integer.toString(serviceContactID)));

		return nameValuePair;
	}

	/**
	 * ネゴシエーションリスト取得ペイロード
	 * 
	 * @param context
	 * @param pageSize
	 * @param memberContactId
	 * @param messageDetailId
	 * @return
	 */
	public static List<NameValuePair> getNegotiationListOld(Context context, int pageSize, int memberContactId, int messageDetailId) {

		// Page size, contact and the starting message detail id are always sent, so the server can
		// return messages relative to that detail id.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "message/getdifference"));
		nameValuePair.add(new BasicNameValuePair("pagesize", Integer.toString(pageSize)));
		nameValuePair.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));
		nameValuePair.add(new BasicNameValuePair("messagedetailid", Integer.toString(messageDetailId)));
		// The direction is fixed at "1"; no argument lets a caller choose the opposite direction.
		nameValuePair.add(new BasicNameValuePair("messagedirection", "1"));
		String selectedCountryCode = PrefUtils.getUCID(context);
		if (selectedCountryCode != null) {
			nameValuePair.add(new BasicNameValuePair("country", selectedCountryCode));
		}

		return nameValuePair;

	}

	/**
	 * メッセージ送信ペイロード
	 * 
	 * @param context
	 * @param serviceContactId
	 * @param memberContactId
	 * @param comment
	 * @param attachFilePath
	 * @return
	 */
	public static List<NameValuePair> getSendMessage(Context context, int serviceContactId, int memberContactId, String comment, String attachFilePath) {

		// Both contact ids are always sent; comment and attachment each go only when non-null, so
		// a message with just a file is possible.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "message/send"));
		nameValuePair.add(new BasicNameValuePair("servicecontactid", Integer.toString(serviceContactId)));
		nameValuePair.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));
		if (comment != null) {
			nameValuePair.add(new BasicNameValuePair("comment", comment));
		}
		if (attachFilePath != null) {
			nameValuePair.add(new BasicNameValuePair("file", attachFilePath));
		}
		// The country and the IP are each added only when available, like the other message
		// builders.
		String selectedCountryCode = PrefUtils.getUCID(context);
		if (selectedCountryCode != null) {
			nameValuePair.add(new BasicNameValuePair("country", selectedCountryCode));
		}
		String ipAddress = CommonUtils.getLocalIpAddress();
		if (ipAddress != null) {
			nameValuePair.add(new BasicNameValuePair("ipaddress", ipAddress));
		}

		return nameValuePair;

	}

	/**
	 * 車台番号取得ペイロード
	 * 
	 * @param context
	 * @param modelId
	 * @return
	 */
	public static List<NameValuePair> getChassisNo(Context context, String modelId) {

		// modelId is a string here. A null value sends only the cmd.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "master/chassisnumberreq"));
		if (modelId != null) {
			nameValuePair.add(new BasicNameValuePair("modelid", modelId));
		}

		return nameValuePair;

	}

	/**
	 * Push通知登録用ペイロードを取得
	 *
	 * @param context
	 * @param registrationId
	 * @param valid
	 * @return
	 */
	public static List<NameValuePair> getPushNotificationPara(Context context, String registrationId, int valid) {

		// Push registration uses the session block, the cmd and a fixed device type of "2".
		// deviceid is left out when registrationId is null.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "push/update"));
		if (registrationId != null) {
			nameValuePair.add(new BasicNameValuePair("deviceid", registrationId));
		}
		nameValuePair.add(new BasicNameValuePair("devicetype", "2"));
		// valid is sent as given, for example 1 or 0. The builder does not limit the range.
		nameValuePair.add(new BasicNameValuePair("valid", Integer.toString(valid)));

		// midupdatedate is the same encrypted KEY_UD value that setCommonPara sends as "ud". It is
		// decrypted again here, and only this pair is lost if decryption throws.
		SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
		try {
			nameValuePair.add(new BasicNameValuePair("midupdatedate",
					Crypto.decrypt(PrefUtils.CRYPT_KEY, pref.getString("KEY_UD", ""))));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nameValuePair;

	}

	/**
	 * AppToWeb通知用ペイロードを取得
	 *
	 * @param context
	 * @param url
	 *            リダイレクトするURL
	 * @return
	 */
	public static List<NameValuePair> getAppToWebPara(Context context, String url) {

		// This builder reuses cmd "push/update", but adds isredirect=1 and the target url in place
		// of device fields, so the server can tell it apart from a push registration.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "push/update"));
		if (url != null) {
			nameValuePair.add(new BasicNameValuePair("url", url));
		}
		nameValuePair.add(new BasicNameValuePair("isredirect", "1"));

		return nameValuePair;
	}

	/**
	 * 送状変更取得ペイロード
	 * 
	 * @param context
	 * @param purchaseId
	 * @param branchNumber
	 * @param primodifyRequestId
	 * @param memberContactId
	 * @return
	 */
	public static List<NameValuePair> getInvoiceChangeDetail(Context context, int purchaseId, int branchNumber,
			int primodifyRequestId, int memberContactId) {
		// All four ids are optional, with 0 meaning left out. The country from preferences is
		// added only when non-null.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "invoice/getchange"));
		if (purchaseId != 0) {
			nameValuePair.add(new BasicNameValuePair("purchaseid", Integer.toString(purchaseId)));
		}
		if (branchNumber != 0) {
			nameValuePair.add(new BasicNameValuePair("branchnumber", Integer.toString(branchNumber)));
		}
		if (primodifyRequestId != 0) {
			nameValuePair.add(new BasicNameValuePair("pimodifyrequestid", Integer.toString(primodifyRequestId)));
		}
		if (memberContactId != 0) {
			nameValuePair.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));
		}

		String selectedCountryCode = PrefUtils.getUCID(context);
		if (selectedCountryCode != null) {
			nameValuePair.add(new BasicNameValuePair("country", selectedCountryCode));
		}
		return nameValuePair;
	}

	/**
	 * 送状変更キャンセルペイロード
	 * 
	 * @param context
	 * @param serviceContactId
	 * @param primodifyRequestId
	 * @param memberContactId
	 * @return
	 */
	public static List<NameValuePair> getInvoiceChangeCancel(Context context, int serviceContactId, int primodifyRequestId,
			int memberContactId) {
		// Each of the three ids is sent only when non-zero, and the local IP is added when
		// CommonUtils can find it.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "invoice/cancelchange"));
		if (primodifyRequestId != 0) {
			nameValuePair.add(new BasicNameValuePair("pimodifyrequestid", Integer.toString(primodifyRequestId)));
		}
		if (memberContactId != 0) {
			nameValuePair.add(new BasicNameValuePair("membercontactid", Integer.toString(memberContactId)));
		}
		if (serviceContactId != 0) {
			nameValuePair.add(new BasicNameValuePair("servicecontactid", Integer.toString(serviceContactId)));
		}
		String ipAddress = CommonUtils.getLocalIpAddress();
		if (ipAddress != null) {
			nameValuePair.add(new BasicNameValuePair("ipaddress", ipAddress));
		}
		return nameValuePair;
	}

	/**
	 * 陸送地取得ペイロード
	 * 
	 * @param context
	 * @return
	 */
	public static List<NameValuePair> getLogsticsTarget(Context context) {

		// The logistics target list takes no arguments beyond the session block.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "master/logistics"));

		return nameValuePair;
	}

	/**
	 * 取消同意ペイロード
	 * 
	 * @param context
	 * @param memberContactId
	 * @param isAgree
	 * @param purchaseInvoiceId
	 * @param comment
	 * @param attach
	 * @param bankInfo
	 * @return
	 */
	public static List<NameValuePair> getAcceptCancelInvoice(Context context, int memberContactId, int isAgree, int purchaseInvoiceId,
			String comment, String attach, BankInformation bankInfo) {
		// The purchase and contact ids are sent only when non-zero; the IP is added when known.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "invoice/acceptcancelinvoice"));
		if (purchaseInvoiceId != 0) {
			nameValuePair.add(new BasicNameValuePair("purchaseid",
					Integer.toString(purchaseInvoiceId)));
		}
		// isagree is always sent as a number, for example "1" to agree or "0" to refuse.
		nameValuePair.add(new BasicNameValuePair("isagree",
				Integer.toString(isAgree)));
		if (memberContactId != 0) {
			nameValuePair.add(new BasicNameValuePair("membercontactid",
					Integer.toString(memberContactId)));
		}
		String ipAddress = CommonUtils.getLocalIpAddress();
		if (ipAddress != null) {
			nameValuePair.add(new BasicNameValuePair("ipaddress", ipAddress));
		}
		// Only an agreement (isAgree == 1) carries the comment, attachment and refund bank
		// details. Any other value sends just the ids, the flag and the IP.
		if (1 == isAgree) {
			if (comment != null) {
				nameValuePair.add(new BasicNameValuePair("comment", comment));
			}
			if (attach != null) {
				nameValuePair.add(new BasicNameValuePair("file", attach));
			}
			// A null bankInfo skips the whole bank block. Within it, each field is sent only when
			// non-null, under keys that differ from those of getRegistBankInformation.
			if (bankInfo != null) {
				if (bankInfo.bankCountry != null) {
					nameValuePair.add(new BasicNameValuePair("bankcountry", bankInfo.bankCountry));
				}
				if (bankInfo.bankName != null) {
					nameValuePair.add(new BasicNameValuePair("bankname", bankInfo.bankName));
				}
				if (bankInfo.swiftCode != null) {
					nameValuePair.add(new BasicNameValuePair("swiftcode", bankInfo.swiftCode));
				}
				if (bankInfo.bankBranch != null) {
					nameValuePair.add(new BasicNameValuePair("bankbranch", bankInfo.bankBranch));
				}
				if (bankInfo.accountHolder != null) {
					nameValuePair.add(new BasicNameValuePair("accountholder", bankInfo.accountHolder));
				}
				if (bankInfo.accountNumber != null) {
					nameValuePair.add(new BasicNameValuePair("accountnumber", bankInfo.accountNumber));
				}
				if (bankInfo.bankStreet != null) {
					nameValuePair.add(new BasicNameValuePair("bankstreet", bankInfo.bankStreet));
				}
				if (bankInfo.bankCity != null) {
					nameValuePair.add(new BasicNameValuePair("bankcity", bankInfo.bankCity));
				}
				if (bankInfo.bankProvince != null) {
					nameValuePair.add(new BasicNameValuePair("bankprovince", bankInfo.bankProvince));
				}
				if (bankInfo.bankZip != null) {
					nameValuePair.add(new BasicNameValuePair("bankzip", bankInfo.bankZip));
				}
			}
		}
		return nameValuePair;
	}

	/**
	 * 宛先結果取得ペイロード
	 * 
	 * @param context
	 * @param memberContactId
	 * @return
	 */
	public static List<NameValuePair> getDocumentsDistinationFill(Context context, int memberContactId) {
		// Only the session block, the cmd and, when non-zero, the contact id are sent; the server
		// returns the saved document address.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "fca/getaddress"));
		if (memberContactId != 0) {
			nameValuePair.add(new BasicNameValuePair("membercontactid",
					Integer.toString(memberContactId)));
		}
		return nameValuePair;
	}

	/**
	 * 宛先送信ペイロード
	 * 
	 * @param applicationContext
	 * @param memberContactId
	 * @param consigneeId
	 * @param name
	 * @param street
	 * @param city
	 * @param province
	 * @param zip
	 * @param country
	 * @param phone
	 * @param fax
	 * @return
	 */
	public static List<NameValuePair> getDocumentsDistinationSend(Context applicationContext, int memberContactId, String consigneeId, String name, String street,
			String city, String province, String zip, String country, String phone, String fax) {
		// The context parameter is only used to build the session block, as in the other builders.
		// Every address field is optional and is left out when null.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(applicationContext, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "fca/sendaddress"));
		if (memberContactId != 0) {
			nameValuePair.add(new BasicNameValuePair("membercontactid",
					Integer.toString(memberContactId)));
		}
		if (consigneeId != null) {
			nameValuePair.add(new BasicNameValuePair("consignee", consigneeId));
		}
		if (name != null) {
			nameValuePair.add(new BasicNameValuePair("name", name));
		}
		if (street != null) {
			nameValuePair.add(new BasicNameValuePair("street", street));
		}
		if (city != null) {
			nameValuePair.add(new BasicNameValuePair("city", city));
		}
		if (province != null) {
			nameValuePair.add(new BasicNameValuePair("province", province));
		}
		if (zip != null) {
			nameValuePair.add(new BasicNameValuePair("zip", zip));
		}
		if (country != null) {
			nameValuePair.add(new BasicNameValuePair("country", country));
		}
		if (phone != null) {
			nameValuePair.add(new BasicNameValuePair("phone", phone));
		}
		if (fax != null) {
			nameValuePair.add(new BasicNameValuePair("fax", fax));
		}
		return nameValuePair;
	}

	/**
	 * キャンペーン詳細取得ペイロード
	 * 
	 * @param context
	 * @param campaignNotificationId
	 * @return
	 */
	public static List<NameValuePair> getCampaignNotificationDetail(Context context,
			int campaignNotificationId) {

		// The campaign id is always sent, even when 0.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "campaignnotification/campaignnotificationdetail"));
		nameValuePair.add(new BasicNameValuePair("campaignnotificationid", Integer.toString(campaignNotificationId)));
		
		return nameValuePair;
	}

	/**
	 * キャンペーン一覧取得ペイロード
	 * 
	 * @param context
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public static List<NameValuePair> getCampaignNotificationList(Context context, int pageIndex, int pageSize) {

		// Paging is always sent. Which location key follows depends on the login state.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		setCommonPara(context, nameValuePair);
		nameValuePair.add(new BasicNameValuePair("cmd", "campaignnotification/campaignnotificationlist"));
		nameValuePair.add(new BasicNameValuePair("pageindex", Integer.toString(pageIndex)));
		nameValuePair.add(new BasicNameValuePair("pagesize", Integer.toString(pageSize)));
		
		// A logged-in user is identified by the stored country, which is sent even when null. A
		// guest falls back to the device's local IP below.
		if (PrefUtils.isLogin(context)) {
			nameValuePair.add(new BasicNameValuePair("country", PrefUtils.getUCID(context)));
		} else {
			// When the IP cannot be found, a guest request carries neither country nor
			// useripaddress.
			String ipAddress = CommonUtils.getLocalIpAddress();
			if (ipAddress != null) {
				nameValuePair.add(new BasicNameValuePair("useripaddress", ipAddress));
			}
		}
		
		return nameValuePair;
	}
}
