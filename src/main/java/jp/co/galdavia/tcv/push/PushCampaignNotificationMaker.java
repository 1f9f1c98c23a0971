/*
 * Builds the push notification for a campaign notice. loadData copies the id, title, detail and
 * image URL out of the push JSON, and the base class then uses them for the notification's text,
 * id and tap intent. The campaign id serves as both the notification id and the pending-intent
 * request code. Pushes for different campaigns therefore show side by side, while a repeat of one
 * id replaces its earlier notification and pending intent.
 */
package jp.co.galdavia.tcv.push;

import android.content.Context;
import android.content.Intent;

import jp.co.galdavia.tcv.CampaignNotificationDetailActivity;

import org.json.JSONObject;

public class PushCampaignNotificationMaker extends PushNotificationMaker {

    private static final String PARAM_CAMPAIGN_NOTIFICATION_ID = "campaignnotificationid";
    private static final String PARAM_CAMPAIGN_TITLE = "title";
    private static final String PARAM_CAMPAIGN_DETAIL = "detail";
    private static final String PARAM_CAMPAIGN_IMAGE_URL = "imageurl";

    private int campaignNotificationId = 0;
    private String title = "";
    private String detail = "";
    private String imageUrl = "";

    public PushCampaignNotificationMaker(Context context) {
        super(context);
    }

    @Override
    protected void loadData(JSONObject obj) {
        // optInt yields 0 and optString an empty string when a key is absent, so a push without an
        // id falls back to id 0.
        campaignNotificationId = obj.optInt(PARAM_CAMPAIGN_NOTIFICATION_ID);
        title = obj.optString(PARAM_CAMPAIGN_TITLE);
        detail = obj.optString(PARAM_CAMPAIGN_DETAIL);
        imageUrl = obj.optString(PARAM_CAMPAIGN_IMAGE_URL);
    }

    @Override
    protected Intent getIntent() {
        Intent intent = new Intent(getContext(), CampaignNotificationDetailActivity.class);
        // NEW_TASK together with MULTIPLE_TASK starts the detail screen in a new task rather than
        // reusing an existing one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("KEY_CAMPAIGN_NOTIFICATION_ID", campaignNotificationId);
        intent.putExtra("", title);
        intent.putExtra("", detail);
        intent.putExtra("", imageUrl);
        intent.putExtra("KEY_FROM_CAMPAIGN_NOTIFICATION", true);
        intent.putExtra("KEY_FROM_CAMPAIGN_NOTIFICATION", true);

        intent.putExtra("KEY_PUSH_ISLUNCH_FLAG", true);
        intent.putExtra("KEY_PUSH_LUNCH_CATEGORY", "キャンペーンお知らせ通知起動回数");
        intent.putExtra("KEY_PUSH_LUNCH_LABEL", "キャンペーンお知らせ通知");

        return intent;
    }

    @Override
    protected String getNotificationMessage() {
        return detail;
    }

    @Override
    protected int getNotificationId() {
        return campaignNotificationId;
    }

    @Override
    protected int getPendingIntentReqestCode() {
        return campaignNotificationId;
    }

    @Override
    protected String getNotificationTitle() {
        return title;
    }

    public int getCampaignNotificationId() {
        return campaignNotificationId;
    }

}
