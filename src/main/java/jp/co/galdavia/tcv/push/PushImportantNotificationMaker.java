/*
 * Builds the important-notice push from the JSON's message field; tapping it opens the important
 * notification list with launch-tracking extras.
 */
package jp.co.galdavia.tcv.push;

import android.content.Context;
import android.content.Intent;

import jp.co.galdavia.tcv.ImportantNotificationListActivity;
import jp.co.galdavia.tcv.R;

import org.json.JSONObject;

public class PushImportantNotificationMaker extends PushNotificationMaker {

    private String message = "";

    public PushImportantNotificationMaker(Context context) {
        super(context);
    }

    @Override
    protected void loadData(JSONObject obj) {
        message = obj.optString("message");
    }

    @Override
    protected Intent getIntent() {
        Intent intent = new Intent(getContext(), ImportantNotificationListActivity.class);

        intent.putExtra("KEY_PUSH_ISLUNCH_FLAG", true);
        intent.putExtra("KEY_PUSH_LUNCH_CATEGORY", "重要なお知らせ通知起動回数");
        intent.putExtra("KEY_PUSH_LUNCH_LABEL", "重要なお知らせ通知");

        return intent;
    }

    @Override
    protected String getNotificationMessage() {
        return message;
    }

    @Override
    protected int getNotificationId() {
        // This id is a fixed value, so a new important notice replaces the one already shown
        // instead of stacking.
        return R.drawable.notify_icon;
    }

    @Override
    protected int getPendingIntentReqestCode() {
        // With a fixed code and the base class's FLAG_UPDATE_CURRENT, a later important notice
        // reuses the same pending intent and updates it.
        return 0;
    }

    @Override
    protected String getNotificationTitle() {
        return "Important Notification";
    }
}
