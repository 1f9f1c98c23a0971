/*
 * Checks notification lists, push handling, links from the web and pages shown in the app, driving
 * the app with AppDriver against a fresh StandInServer; each test begins on the home screen with
 * the tour marked as shown. login() goes through the drawer and answers the push question, and
 * that answer decides whether push is registered. The push tests feed JSON payloads through the
 * driver and then tap the notifications by title. Results are checked in the shown text, in the
 * intents of the opened activities, and in the server's records of users, devices, negotiations
 * and unread counts.
 */
package jp.co.galdavia.tcv;

import java.util.List;
import java.util.Map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import jp.co.galdavia.tcv.util.PrefUtils;
import standin.StandInServer;

/**
 * Notifications, push, deep links and in-app web pages:
 * important notifications and campaign news from the drawer, push registration and messages,
 * links from the web, pages and images shown through AppToWeb.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = AppDriver.PostingWebView.class)
public class NotificationTest {

	private StandInServer server;
	private AppDriver app;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		app = new AppDriver();
		PrefUtils.setTourShown(context, true);
		app.steps("start", "wait", "back");
	}

	@After
	public void tearDown() {
		// Guarded because server stays null if StandInServer.start() threw in setUp.
		if (server != null) {
			server.stop();
		}
	}

	private String top() {
		return app.top().getClass().getSimpleName();
	}

	/** Logs in and answers the push question with Yes or No. */
	private void login(String id, String password, boolean push) throws Exception {
		app.steps("drawer", "click user_menu_layout_login");
		app.step("type login_editxt_id " + id);
		app.step("type login_editxt_password " + password);
		app.steps("click login_btn_login", "wait");
		// The dialog after the login wait is the push question; Yes leads to the registration that
		// the push tests check.
		app.step(push ? "dialog \"Yes\"" : "dialog \"No\"");
		app.step("wait");
	}

	@Test
	public void importantNotificationsFilterPageAndOpenTheirPageThroughAppToWeb() throws Exception {
		login("buyer01", "Sakura2026!", false);
		app.step("drawer");
		// The click's output is kept together with the wait's, so the texts checked may come from
		// either step.
		String shown = app.step("click user_menu_layout_importantnotification");
		shown += app.step("wait");
		assertEquals("ImportantNotificationListActivity", top());
		assertTrue(shown, shown.contains("Unread / In progress | Invoice 5101 | 2026/12/16 | Please pay for invoice 5101 by 2026/12/19."));
		ListView list = (ListView) app.top().findViewById(R.id.listView);
		// Only data rows are counted: the header and footer views are taken off the adapter's
		// count, giving 20 for the first page and 23 after the next page loads.
		assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// scrolling to the end loads the next page (23 unread / in progress)
		app.steps("scroll listView end", "wait");
		assertEquals(23, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		shown = app.step("item selectStatus 1");
		shown += app.step("wait");
		assertTrue(shown, shown.contains("Correspondence Completed | Invoice 5090 | 2026/11/20 | The documents of invoice 5090 were sent by courier. | Invoice 5091"));
		// Only the part of the output from its last "texts:" on is searched, so rows shown by
		// earlier steps don't count against the completed filter.
		assertFalse(shown.substring(shown.lastIndexOf("texts:")), shown.substring(shown.lastIndexOf("texts:")).contains("5101"));
		app.steps("item selectStatus 0", "wait");

		// a row opens its page, posted with the session to AppToWeb; the driver's web view loads it
		assertEquals(2, server.data().importantUnread(300001));
		String page = app.step("item listView 1");
		assertEquals("ImportantNotificationDetailActivity", top());
		assertEquals("https://www.carsite.example/smart/important/detail.aspx?id=1", app.top().getIntent().getStringExtra("KEY_URL"));
		assertTrue(page, page.contains("web view: POST https://www.carsite.example/SmartApp/AppToWeb.aspx ("));
		assertTrue(page, page.contains("Your payment for invoice 5101 (Toyota Corolla) is due on 2026/12/19."));
		assertEquals(1, server.data().importantUnread(300001));

		// after logging out the same page is refused
		app.expect("\"status\":4012", "back", "back", "drawer", "click user_menu_layout_logout", "dialog \"Yes\"",
				"open ImportantNotificationDetailActivity KEY_URL=https://www.carsite.example/smart/important/detail.aspx?id=2");
	}

	@Test
	public void unreadImportantNotificationIsAnnouncedUntilItsPageIsOpened() throws Exception {
		login("buyer02", "Harbour77#", false);
		String shown = app.step("open OrderListActivity") + app.step("wait");
		// Opening the order list while important notifications are unread brings up this question
		// first; once one of them has been opened, the same screen opens without it.
		assertTrue(shown, shown.contains("dialog: Information | You have unread important notifications. Open them now? | Cancel | OK"));
		app.steps("dialog \"OK\"", "wait");
		assertEquals("ImportantNotificationListActivity", top());
		app.expect("Your payment for invoice 6201 (Nissan Note) is due on 2026/12/18.", "item listView 1");
		assertEquals("https://www.carsite.example/smart/important/detail.aspx?id=27", app.top().getIntent().getStringExtra("KEY_URL"));
		app.steps("back", "back", "back");
		shown = app.step("open OrderListActivity") + app.step("wait");
		assertFalse(shown, shown.contains("unread important"));
	}

	@Test
	public void campaignNewsOfTheMembersCountryAndDetailWithDecodedTextAndImage() throws Exception {
		app.step("drawer");
		String shown = app.step("click user_menu_layout_campaign_notification") + app.step("wait");
		// logged out: only the news for everyone
		assertTrue(shown, shown.contains("New SUVs in stock"));
		assertFalse(shown, shown.contains("Year-end shipping discount"));
		app.step("back");
		login("buyer01", "Sakura2026!", false);
		app.step("drawer");
		shown = app.step("click user_menu_layout_campaign_notification") + app.step("wait");
		// The list shows the text still HTML-encoded (&amp;); the detail below decodes it to &.
		assertTrue(shown, shown.contains("Year-end shipping discount | Free inspection &amp; 10% off"));
		assertFalse(shown, shown.contains("Dar es Salaam"));
		shown = app.step("item listView 1") + app.step("wait");
		assertEquals("CampaignNotificationDetailActivity", top());
		assertTrue(shown, shown.contains("Year-end shipping discount | Free inspection & 10% off shipping to Mombasa \u2013 don't miss it! Until 2026/12/31."));
		ImageView image = (ImageView) app.top().findViewById(R.id.campaignNotificationImageView);
		// The campaign image is loaded into a BitmapDrawable.
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		// a named reference (&ndash;) is decoded too
		app.expect("Holiday opening hours | Support is closed 2026/12/29 \u2013 2027/01/03.", "back", "item listView 3", "wait");
	}

	@Test
	public void pushRegistrationAfterLoginSendsTheIdAndSavesIt() throws Exception {
		login("buyer01", "Sakura2026!", true);
		// The id from GCMRegistrar must match in three places: the app's preferences, the server's
		// device record for this install's GUID, and the user's push flag.
		String regId = GCMRegistrar.getRegistrationId(context);
		assertTrue(regId.startsWith("APA91b-"));
		assertEquals(regId, PrefUtils.getRegistrationId(context));
		assertTrue(PrefUtils.isPush(context));
		assertEquals(regId, server.data().pushDevice(PrefUtils.getGUID(context)).get("deviceid"));
		assertEquals(true, server.data().user("buyer01").get("push"));
	}

	@Test
	public void logoutUnregistersPush() throws Exception {
		login("buyer01", "Sakura2026!", true);
		app.steps("drawer", "click user_menu_layout_logout", "dialog \"Yes\"", "wait");
		// Logout turns the push preference off, removes the device record on the server and clears
		// the user's push flag.
		assertFalse(PrefUtils.isPush(context));
		assertNull(server.data().pushDevice(PrefUtils.getGUID(context)));
		assertEquals(false, server.data().user("buyer01").get("push"));
	}

	/**
	 * Taps the notification with that title and returns the intent of the activity it opened, so
	 * the caller can check its extras.
	 */
	private Intent tap(String title, String activity) throws Exception {
		app.step("notification \"" + title + "\"");
		assertEquals(activity, top());
		return app.top().getIntent();
	}

	@Test
	public void pushMessagesShowNotificationsThatOpenTheirScreens() throws Exception {
		login("buyer01", "Sakura2026!", true);
		// Each payload is JSON with a type and a userid; the shown text names the notification's
		// title and message.
		String shown = app.step("push {\"type\":0,\"userid\":\"300001\",\"message\":\"Please pay for invoice 5104 by 2026/12/22.\"}");
		assertTrue(shown, shown.contains("notification: Important Notification | Please pay for invoice 5104 by 2026/12/22."));
		shown = app.step("push {\"type\":1,\"userid\":\"300001\",\"message\":\"You have a new message.\",\"servicecontactid\":\"710101\",\"membercontactid\":\"810101\",\"itemid\":\"100102\"}");
		assertTrue(shown, shown.contains("notification: New message | You have a new message."));
		shown = app.step("push {\"type\":2,\"userid\":\"300001\",\"title\":\"Payment reminder\",\"message\":\"Payment is 2 days over.\","
				+ "\"servicecontactid\":\"710104\",\"membercontactid\":\"810104\",\"itemid\":\"100202\",\"purchaseid\":\"910104\",\"daysover\":\"2\"}");
		assertTrue(shown, shown.contains("notification: Payment reminder | Payment is 2 days over."));
		shown = app.step("push {\"type\":3,\"userid\":\"300001\",\"campaignnotificationid\":11,\"title\":\"Year-end shipping discount\",\"detail\":\"10% off shipping\"}");
		assertTrue(shown, shown.contains("notification: Year-end shipping discount | 10% off shipping"));
		// The notification posted under id 11, the same number as the campaign push's id, is
		// checked for its channel and small icon.
		android.app.Notification n = org.robolectric.Shadows.shadowOf((android.app.NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
		assertEquals("ChannelId_1", n.getChannelId());
		assertEquals(R.drawable.notify_icon, n.getSmallIcon().getResId());

		tap("Important Notification", "ImportantNotificationListActivity");
		app.step("wait");
		Intent offer = tap("New message", "OfferDetailActivity");
		assertEquals(710101, offer.getIntExtra("KEY_SERVICE_CONTACT_ID", 0));
		assertEquals(810101, offer.getIntExtra("KEY_MEMBER_CONTACT_ID", 0));
		assertEquals(100102, offer.getIntExtra("KEY_ITEM_ID", 0));
		Intent reminder = tap("Payment reminder", "OfferDetailActivity");
		// The reminder's intent carries the purchase id and the days-over count from its payload.
		assertTrue(reminder.getBooleanExtra("KEY_START_FROM_PAYMENT_REMINED", false));
		assertEquals(710104, reminder.getIntExtra("KEY_SERVICE_CONTACT_ID", 0));
		assertEquals(910104, reminder.getIntExtra("KEY_PURCHASE_ID", 0));
		assertEquals(2, reminder.getIntExtra("KEY_PAYMENT_DATE_DIFF", 0));
		// the X-Trail's payment notice, from the reminder's offer, tells of the days over
		app.steps("wait", "click actionButton");
		assertEquals("PaymentNotificationActivity", top());
		// The daysover value of 2 from the payload appears in the payment notice.
		assertTrue(app.step("wait").contains("Your payment is 2 day(s) overdue."));
		tap("Year-end shipping discount", "CampaignNotificationDetailActivity");
		shown = app.step("wait");
		assertTrue(shown, shown.contains("Free inspection & 10% off shipping to Mombasa"));
	}

	@Test
	public void pushForAnotherUserOrWithPushOffShowsNothing() throws Exception {
		login("buyer01", "Sakura2026!", true);
		// A push for another userid shows no notification, and neither does one for this user
		// after logging in again with push declined.
		String shown = app.step("push {\"type\":0,\"userid\":\"300002\",\"message\":\"Please pay for invoice 6201.\"}");
		assertFalse(shown, shown.contains("notification:"));
		app.steps("drawer", "click user_menu_layout_logout", "dialog \"Yes\"", "wait");
		login("buyer01", "Sakura2026!", false);
		shown = app.step("push {\"type\":0,\"userid\":\"300001\",\"message\":\"Please pay for invoice 5101.\"}");
		assertFalse(shown, shown.contains("notification:"));
	}

	@Test
	public void imageFileIsShownThroughAppToWebWhenLoggedIn() throws Exception {
		// logged out the server answers 4012: no image
		app.steps("open TcvImageFileShowActivity KEY_URL=https://img.carsite.example/campaign/11.png", "wait");
		Drawable none = ((ImageView) app.top().findViewById(R.id.imageView)).getDrawable();
		// (Robolectric decodes any bytes, here the JSON answer, to a 100x100 bitmap)
		assertTrue(none == null || none.getIntrinsicWidth() == 100);
		app.step("back");
		login("buyer01", "Sakura2026!", false);
		app.steps("open TcvImageFileShowActivity KEY_URL=https://img.carsite.example/campaign/11.png", "wait");
		Drawable image = ((ImageView) app.top().findViewById(R.id.imageView)).getDrawable();
		// Logged in, the answer is the image itself, decoded at 320 by 240.
		assertEquals(320, image.getIntrinsicWidth());
		assertEquals(240, image.getIntrinsicHeight());
	}

	@Test
	public void linksFromTheWebOpenTheOfferTheStockOrTheSplash() throws Exception {
		login("buyer01", "Sakura2026!", false);
		app.steps("open AskPriceActivity KEY_STOCK_ID=100101", "type comentEditText Is this car still available?",
				"click askPriceButton", "wait");
		// The last of buyer01's negotiations on the server is the one just created by asking the
		// price, and its ids build the link.
		List<Map<String, Object>> offers = server.data().negotiations("300001");
		Map<String, Object> sent = offers.get(offers.size() - 1);
		Intent offer;
		// The view step hands the app a link as if it came from the web.
		app.steps("view https://www.carsite.example/smart/messagedetail.aspx?sid=" + sent.get("servicecontactid"), "wait");
		assertEquals("OfferDetailActivity", top());
		offer = app.top().getIntent();
		assertEquals(((Number) sent.get("servicecontactid")).intValue(), offer.getIntExtra("KEY_SERVICE_CONTACT_ID", 0));
		assertEquals(((Number) sent.get("membercontactid")).intValue(), offer.getIntExtra("KEY_MEMBER_CONTACT_ID", 0));
		assertEquals(100101, offer.getIntExtra("KEY_ITEM_ID", 0));

		app.steps("start", "wait");
		// An unknown sid leaves ActivityFromURL on top, showing the not-found message.
		String shown = app.step("view https://www.carsite.example/smart/messagedetail.aspx?sid=799999") + app.step("wait");
		assertTrue(shown, shown.contains("This message was not found."));
		assertEquals("ActivityFromURL", top());

		// A stock link opens the stock detail with the id taken from the path; the bare used-car
		// path goes to the splash, and an unhandled path brings the error dialog naming it.
		app.steps("start", "wait", "view https://www.carsite.example/used_car/100101/");
		assertEquals("StockDetailActivity", top());
		assertEquals(100101, app.top().getIntent().getIntExtra("KEY_STOCK_ID", 0));
		app.step("view https://www.carsite.example/used_car/");
		assertEquals("SplashActivity", top());
		app.step("wait");
		shown = app.step("view https://www.carsite.example/smart/help.aspx");
		assertTrue(shown, shown.contains("dialog: Faital error. | Can't solved this URL(/smart/help.aspx) | ok"));
		app.step("dialog \"ok\"");
		// a link of another host: nothing is done, the screen stays as it is
		shown = app.step("view https://www.carsite-dev.example/used_car/100101/");
		Activity a = app.top();
		assertEquals("ActivityFromURL", top());
		// The screen not finishing and no dialog in the output show the link was ignored.
		assertFalse(a.isFinishing());
		assertFalse(shown, shown.contains("dialog:"));
	}
}
