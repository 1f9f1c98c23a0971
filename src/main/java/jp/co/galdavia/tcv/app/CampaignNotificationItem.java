/*
 * Holder for one campaign notice: id, title, detail text and image URL.
 */
package jp.co.galdavia.tcv.app;

public class CampaignNotificationItem {
    public int campaignNotificationId = 0;
    public String title = "";
    public String detail = "";
    public String imageUrl = "";
}
