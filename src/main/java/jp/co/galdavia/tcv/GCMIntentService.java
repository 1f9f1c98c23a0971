/*
 * Receives Google Cloud Messaging callbacks and turns them into local notifications and web API
 * calls. onRegistered stores the new registration id and reports it with flag 1. onUnregistered
 * reports the stored id with flag 0. onMessage runs only when push is enabled in preferences. It
 * reads the "msg" extra as JSON and keeps only messages whose userid equals the logged-in user.
 * showNotice then parses the same text again and routes it by its "type" field to one of four
 * notification makers. JSON errors are printed and the message is dropped.
 */
package jp.co.galdavia.tcv;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;

import jp.co.galdavia.tcv.asynctask.PushNotificationTask;
import jp.co.galdavia.tcv.push.PushCampaignNotificationMaker;
import jp.co.galdavia.tcv.push.PushImportantNotificationMaker;
import jp.co.galdavia.tcv.push.PushNewMessageNotificationMaker;
import jp.co.galdavia.tcv.push.PushPaymentReminderNotificationMaker;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        // Hands this sender ID string to GCMBaseIntentService.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onError(Context context, String errorId) {
        LogUtils.v("TEST", "push onError");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        LogUtils.v("TEST", "push onMessage");
        if(PrefUtils.isPush(context)) {
            // If the "msg" extra is absent, the empty string makes the JSONObject constructor
            // throw, so the catch below drops the message.
            String message = "";
            if(intent.hasExtra("msg")) {
                message = intent.getStringExtra("msg");
            }
            LogUtils.v("TEST", "message = " + message);
            try {
                JSONObject json = new JSONObject(message);
                String loginUserId = PrefUtils.getUserId(getApplicationContext()); //ログインしているユーザーID
                // optString returns an empty string, not null, when the userid key is absent, so
                // the null test matters only for the stored login id.
                String messageUserId = json.optString("userid");    //パラメータに入っているユーザーID
                if(loginUserId != null && messageUserId != null) {
                    if(loginUserId.equals(messageUserId)) {
                        // Passes the raw string rather than the parsed object, so showNotice
                        // parses it a second time.
                        showNotice(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        LogUtils.v("TEST", "gcm regId :" + registrationId);

        // The id is stored before being reported, so onUnregistered can later send the same id.
        PrefUtils.setRegistrationId(context, registrationId);

        //WebAPIにregIdおくる
        List<NameValuePair> para = WebAPIUtils.getPushNotificationPara(
                context, registrationId, 1);
        PushNotificationTask task = new PushNotificationTask(
                this, para, true);
        task.execute(StringUtils.concat(SystemState.URL_MAIN, "get.aspx"));
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        LogUtils.v("TEST", "push onUnregistered");

        //WebAPIに登録解除したということを送る
        List<NameValuePair> para = WebAPIUtils.getPushNotificationPara(
                this, PrefUtils.getRegistrationId(context), 0);
        PushNotificationTask task = new PushNotificationTask(
                this, para, false);
        task.execute(StringUtils.concat(SystemState.URL_MAIN, "get.aspx"));
    }

    private void showNotice(String data) {
        LogUtils.v("TEST", "push受信");

        try {
            JSONObject json = new JSONObject(data);
            // getInt throws if "type" is missing or not numeric, and the catch below then shows
            // nothing.
            int type = json.getInt("type");

            // Types 0 to 3 map to important, new message, payment reminder and campaign notices;
            // any other value is ignored without a notification.
            switch (type) {
                case 0:
                    showImportantNotice(json);
                    break;
                case 1:
                    //ユーザー行動解析用データ計測
                    GoogleAnalyticsUtils.pushEventGA360(getApplicationContext(),
                            "新着メッセージ通知回数", "プッシュ", "新着メッセージ通知受信");
                    showNewMessageNotice(json);
                    break;
                case 2:
                    showPaymentReminderNotice(json);
                    break;
                case 3:
                    showCampaignNotificationNotice(json);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showImportantNotice(JSONObject data) {
        PushImportantNotificationMaker maker = new PushImportantNotificationMaker(getApplicationContext());
        maker.make(data);
    }

    private void showNewMessageNotice(JSONObject data) {
        PushNewMessageNotificationMaker maker = new PushNewMessageNotificationMaker(getApplicationContext());
        maker.make(data);
    }

    private void showPaymentReminderNotice(JSONObject data) {
        PushPaymentReminderNotificationMaker maker = new PushPaymentReminderNotificationMaker(getApplicationContext());
        maker.make(data);
    }

    private void showCampaignNotificationNotice(JSONObject data) {
        PushCampaignNotificationMaker maker = new PushCampaignNotificationMaker(getApplicationContext());
        maker.make(data);
    }
}
