/*
 * Builds the payment-reminder push. loadData copies the title, the message and five id or count
 * strings from the JSON. getIntent opens the offer detail screen with a reminder flag plus an int
 * extra for each value that is present. The item id, when given, is both the notification id and
 * the request code, so reminders for different items stay separate while a repeat for one item
 * replaces its own.
 */
package jp.co.galdavia.tcv.push;

import android.content.Context;
import android.content.Intent;

import jp.co.galdavia.tcv.OfferDetailActivity;
import jp.co.galdavia.tcv.util.StringUtils;

import org.json.JSONObject;

public class PushPaymentReminderNotificationMaker extends PushNotificationMaker {

    /**
     * These start empty rather than null; loadData overwrites them through optString, which gives
     * an empty string for missing keys.
     */
    private String title = "";
    private String message = "";
    private String serviceContactId = "";
    private String memberContactId = "";
    private String itemId = "";
    private String purchaseId = "";
    private String daysOver = "";

    public PushPaymentReminderNotificationMaker(Context context) {
        super(context);
    }

    @Override
    protected void loadData(JSONObject obj) {
        title = obj.optString("title");
        message = obj.optString("message");
        serviceContactId = obj.optString("servicecontactid");
        memberContactId = obj.optString("membercontactid");
        itemId = obj.optString("itemid");
        purchaseId = obj.optString("purchaseid");
        daysOver = obj.optString("daysover");
    }

    @Override
    protected Intent getIntent() {
        Intent intent = new Intent(getContext(), OfferDetailActivity.class);
        intent.putExtra("KEY_START_FROM_PAYMENT_REMINED", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        // Each value that is present must parse as a decimal int, or NumberFormatException
        // propagates out of make; empty values are simply not added.
        if (StringUtils.isNotEmpty(serviceContactId)) {
            intent.putExtra("KEY_SERVICE_CONTACT_ID", Integer.parseInt(serviceContactId));
        }

        if (StringUtils.isNotEmpty(memberContactId)) {
            intent.putExtra("KEY_MEMBER_CONTACT_ID", Integer.parseInt(memberContactId));
        }

        if (StringUtils.isNotEmpty(itemId)) {
            intent.putExtra("KEY_ITEM_ID", Integer.parseInt(itemId));
        }

        if (StringUtils.isNotEmpty(purchaseId)) {
            intent.putExtra("KEY_PURCHASE_ID", Integer.parseInt(purchaseId));
        }

        if (StringUtils.isNotEmpty(daysOver)) {
            intent.putExtra("KEY_PAYMENT_DATE_DIFF", Integer.parseInt(daysOver));
        }

        intent.putExtra("KEY_PUSH_ISLUNCH_FLAG", true);
        intent.putExtra("KEY_PUSH_LUNCH_CATEGORY", "着金催促プッシュ起動回数");
        intent.putExtra("KEY_PUSH_LUNCH_LABEL", "着金催促");

        return intent;
    }

    @Override
    protected String getNotificationMessage() {
        return message;
    }

    @Override
    protected int getNotificationId() {
        // A missing item id falls back to 0. For example, itemid "42" gives notification id 42,
        // while an empty one gives 0, and every such reminder shares that id.
        int id = 0;
        if (StringUtils.isNotEmpty(itemId)) {
            id = Integer.parseInt(itemId);
        }
        return id;
    }

    @Override
    protected int getPendingIntentReqestCode() {
        int code = 0;
        if (StringUtils.isNotEmpty(itemId)) {
            code = Integer.parseInt(itemId);
        }
        return code;
    }

    @Override
    protected String getNotificationTitle() {
        return title;
    }
}
