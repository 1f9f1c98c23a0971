/*
 * Builds the new-message push. loadData keeps the message text and three id strings from the JSON,
 * and getIntent turns each non-empty id into an int extra for the offer detail screen opened on
 * tap.
 */
package jp.co.galdavia.tcv.push;

import android.content.Context;
import android.content.Intent;

import jp.co.galdavia.tcv.OfferDetailActivity;
import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.util.StringUtils;

import org.json.JSONObject;

public class PushNewMessageNotificationMaker extends PushNotificationMaker {

    /**
     * These are null until loadData runs; make calls loadData before the notification getters run.
     */
    private String message;
    private String serviceContactId;
    private String memberContactId;
    private String itemId;

    public PushNewMessageNotificationMaker(Context context) {
        super(context);
    }

    @Override
    protected void loadData(JSONObject obj) {
        message = obj.optString("message");
        serviceContactId = obj.optString("servicecontactid");
        memberContactId = obj.optString("membercontactid");
        itemId = obj.optString("itemid");
    }

    @Override
    protected Intent getIntent() {
        Intent intent = new Intent(getContext(), OfferDetailActivity.class);

        // Any id that is present must be a decimal integer. parseInt throws NumberFormatException
        // on anything else, for example "12a", and that aborts making the notification. An absent
        // id is skipped and its extra is left unset.
        if (StringUtils.isNotEmpty(serviceContactId)) {
            intent.putExtra("KEY_SERVICE_CONTACT_ID", Integer.parseInt(serviceContactId));
        }

        if (StringUtils.isNotEmpty(memberContactId)) {
            intent.putExtra("KEY_MEMBER_CONTACT_ID", Integer.parseInt(memberContactId));
        }

        if (StringUtils.isNotEmpty(itemId)) {
            intent.putExtra("KEY_ITEM_ID", Integer.parseInt(itemId));
        }

        intent.putExtra("KEY_PUSH_ISLUNCH_FLAG", true);
        intent.putExtra("KEY_PUSH_LUNCH_CATEGORY", "新着メッセージ通知起動回数");
        intent.putExtra("KEY_PUSH_LUNCH_LABEL", "新着メッセージ通知");

        return intent;
    }

    @Override
    protected String getNotificationMessage() {
        return message;
    }

    @Override
    protected int getNotificationId() {
        // This id is a fixed value, so each new-message notification replaces the previous one.
        return R.string.app_name;
    }

    @Override
    protected int getPendingIntentReqestCode() {
        return 0;
    }

    @Override
    protected String getNotificationTitle() {
        return "New message";
    }
}
