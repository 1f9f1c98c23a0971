/*
 * Builds the list of name-value pairs sent with every API request. makeRequestParams creates an
 * empty list and fills it in two steps. First addCommonPara adds the shared entries: user values
 * decrypted from preferences, a GUID and client environment details. Then the same list goes to
 * the subclass's addCustomPara, so command-specific pairs come after the common ones. A subclass
 * supplies only its own fields, plus the Context passed to this constructor.
 */
package jp.co.galdavia.tcv.connection.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.crypto.Crypto;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * リクエストデータクラス
 * 全リクエストデータクラスの親リクエストデータ
 */
public abstract class ReqBaseItem {

    // コンテキスト
    private Context context;

    /**
     * コンストラクタ
     * @param cont コンテキスト
     */
    public ReqBaseItem(Context cont) {
        // The Context is kept for the object's lifetime and is read later for preferences, package
        // info and string resources, so it must be usable when makeRequestParams runs.
        this.context = cont;
    }

    /**
     * コンテキスト取得
     * @return コンテキスト
     */
    protected Context getContext() {
        return this.context;
    }

    /**
     * リクエストデータ生成
     * @return リクエストデータ
     */
    public List<NameValuePair> makeRequestParams() {

        // A new list is created on each call, so calling makeRequestParams twice gives two
        // separate lists rather than one list with duplicated entries.
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

        // 共通パラメータ設定
        addCommonPara(getContext(), nameValuePair);

        // 独自パラメータ設定
        addCustomPara(nameValuePair);

        return nameValuePair;
    }

    /**
     * リクエストデータ-共通部料設定
     * @param context
     */
    protected void addCommonPara(Context context, List<NameValuePair> paraList) {
        // This is protected so a subclass can override it to change or skip the shared pairs; by
        // default it just delegates to the private setter.
        setCommonPara(context, paraList);
    }

    /**
     * リクエストデータ-共通部分-内設定
     * @param context
     */
    private void setCommonPara(Context context, List<NameValuePair> paraList) {

        // ユーザ情報設定
        SharedPreferences pref = context.getSharedPreferences("tcv", Context.MODE_PRIVATE);
        // User pairs are added only when KEY_I holds a non-empty value; the other five keys are
        // then read with an empty-string default and decrypted even if they are absent.
        if (!pref.getString("KEY_I", "").isEmpty()) {
            try {
                // Values are decrypted one by one. If one throws, the pairs added before it stay
                // in the list and the rest are skipped. Execution then carries on to the GUID
                // step.
                paraList.add(new BasicNameValuePair("i", Crypto.decrypt(PrefUtils.CRYPT_KEY, pref.getString("KEY_I", ""))));
                paraList.add(new BasicNameValuePair("u", Crypto.decrypt(PrefUtils.CRYPT_KEY, pref.getString("KEY_U", ""))));
                paraList.add(new BasicNameValuePair("uh", Crypto.decrypt(PrefUtils.CRYPT_KEY, pref.getString("KEY_UH", ""))));
                paraList.add(new BasicNameValuePair("te", Crypto.decrypt(PrefUtils.CRYPT_KEY, pref.getString("KEY_TE", ""))));
                paraList.add(new BasicNameValuePair("ud", Crypto.decrypt(PrefUtils.CRYPT_KEY, pref.getString("KEY_UD", ""))));
                paraList.add(new BasicNameValuePair("h", Crypto.decrypt(PrefUtils.CRYPT_KEY, pref.getString("KEY_H", ""))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //GUID
        String guid = PrefUtils.getGUID(context);
        // The GUID is sent only when it is non-empty, whether or not the user values were present.
        if (StringUtils.isNotEmpty(guid)) {
            paraList.add(new BasicNameValuePair("guid", guid));
        }

        // クライアント環境設定
        setClientEnvPara(context, paraList);
    }

    /**
     * リクエストデータ-クライアント環境パラメータ設定
     * @param context
     */
    private void setClientEnvPara(Context context, List<NameValuePair> paraList) {

        try {
            // Package info is fetched before any pair is added, so if the package lookup throws
            // NameNotFoundException, none of the five client pairs are sent.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            paraList.add(new BasicNameValuePair("osver", Build.VERSION.RELEASE));
            paraList.add(new BasicNameValuePair("version", context.getString(R.string.value_common_api_version)));
            // String.valueOf turns a null versionName into the text "null" instead of throwing.
            paraList.add(new BasicNameValuePair("appversion", String.valueOf(packageInfo.versionName)));
            paraList.add(new BasicNameValuePair("platform", context.getString(R.string.value_common_platform)));
            paraList.add(new BasicNameValuePair("aplname", context.getString(R.string.value_common_aplname)));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * リクエストデータ-共通以外のデータ取得
     * @param paraList 格納先List
     */
    protected abstract void addCustomPara(List<NameValuePair> paraList);
}
