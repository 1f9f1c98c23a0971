/*
 * Drives the app's order, payment and invoice screens end to end through AppDriver and checks both
 * what the screens show and what the server stored. Each test logs in or stays on the home tab. It
 * then opens a screen by a driver command or by tapping through, and asserts on the text that
 * steps and expect return. purchase and part read the server's purchase records back as nested
 * maps. With the main looper paused, queued work runs only when the driver lets it, so each screen
 * change is followed by a "wait" step before its results are checked.
 */
package jp.co.galdavia.tcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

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
 * Orders, payment and invoices, logged in as buyer01, on the stand-in's
 * stubs/data/orders.json, joined to the negotiations of stubs/data/negotiations.json by their
 * member contact ids: the Fit's negotiation 810103 (proforma invoice issued, not ordered yet), the
 * X-Trail's purchase 910104 (ordered, not paid), the C-Class's 910107 (shipped, with a cancel
 * request and a seller's change request 920101); buyer02's purchase 910201. The first test starts
 * from the offer's own actions; the others open the screens with the extras their starters
 * (OfferDetailFragment, TransactionDetailFragment) put.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = AppDriver.PostingWebView.class)
public class OrderTest {

	/**
	 * Driver command for the pre-order check of negotiation 810103, which is not ordered yet, with
	 * the extras its starter puts; once the order is sent, the same member contact id is tied to
	 * purchase 910103.
	 */
	private static final String NEW_ORDER = "open OrderBeforeActivity KEY_SERVICE_CONTACT_ID=710103 "
			+ "KEY_MEMBER_CONTACT_ID=810103 KEY_ITEM_ID=100301 KEY_MONEY_COLLECTION_SET_TLEMENT=true";
	/**
	 * Opens the transaction of purchase 910104, which is ordered and unpaid; the invoice detail
	 * and invoice change tests start here.
	 */
	private static final String UNPAID = "open TransactionInformationActivity KEY_SERVICE_CONTACT_ID=710104 "
			+ "KEY_MEMBER_CONTACT_ID=810104 KEY_ITEM_ID=100202 KEY_PURCHASE_ID=\"910104\"";
	/**
	 * Opens the transaction of shipped purchase 910107, which carries a cancel request; the revoke
	 * test opens it twice to compare the screen before and after.
	 */
	private static final String SHIPPED = "open TransactionInformationActivity KEY_SERVICE_CONTACT_ID=710107 "
			+ "KEY_MEMBER_CONTACT_ID=810107 KEY_ITEM_ID=103101 KEY_PURCHASE_ID=\"910107\"";

	/**
	 * Started in setUp and stopped in tearDown, so each test reads and changes its own server
	 * data, such as a purchase's step or its requests.
	 */
	private StandInServer server;
	private AppDriver app;
	/**
	 * Prefs written through this context before "start" are already in place when the app
	 * launches.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** From the launcher to Main's home tab (tour seen, the car question closed), then logged in. */
	private void loggedIn() throws Exception {
		home();
		Accounts.login(app, "buyer01", "Sakura2026!");
	}

	private void home() throws Exception {
		// Set before "start" so the launch skips the tour; "back" then closes the car question and
		// leaves MainActivity's home tab on top.
		PrefUtils.setTourShown(context, true);
		app.steps("start", "wait", "back");
	}

	private String top() {
		// Simple class name of the foreground activity, which the tests compare with the screen
		// names they expect.
		return app.top().getClass().getSimpleName();
	}

	private Map<String, Object> purchase(int id) {
		// Reads the server's stored record, so assertions check what the app sent rather than what
		// it shows; numbers come back as Long, as the comparisons with 810103L and 3L require.
		return server.data().purchase(id);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> part(Map<String, Object> m, String key) {
		// Unchecked cast of a nested record; it returns null when the key is absent, so a caller's
		// get on the result would then throw.
		return (Map<String, Object>) m.get(key);
	}

	@Test
	public void theOffersActionsCheckOrderAndNotifyThePaymentAndAnOrderedItemIsRefused() throws Exception {
		loggedIn();
		// The negotiation list is opened from the drawer, and its output goes to
		// Accounts.closeUnreadQuestion before any row is tapped.
		Accounts.closeUnreadQuestion(app, app.steps("drawer", "click user_menu_layout_negosiationlist", "wait"));
		// the Fit's proforma invoice: price 6,100 + freight 1,350 + inspection 250 + the PayTrade fee (3 %) 183
		// its coupon, on the order page that the offer's link opens in a web view
		app.expect("You have a coupon.", "item listView 3", "wait");
		// The third row of the negotiation list opens the offer, and its coupon link opens the
		// order page in a web view.
		app.expect("page: Order detail Coupons US$100 off the freight of this order", "click couponLink");
		// The 183 charge is 3 % of the 6,100 price. Back from the web view, the offer's action
		// button opens OrderActivity.
		app.expect("Wire transfer amount | US$7,883 | Payment due date | 2026/12/27", "back", "click actionButton", "wait");
		assertEquals("OrderActivity", top());
		// The first notify party and a remitter name are the only inputs needed before send.
		app.steps("item selectNotifyParty 1", "type remitterName John Kamau", "click sendButton");
		app.expect("toast: Your order has been sent.", "click okButton", "wait");
		// The new purchase 910103 is linked to the negotiation's member contact id 810103.
		assertEquals(810103L, purchase(910103).get("membercontactid"));
		// the offer, ordered now, asks for the payment notice of that purchase
		assertEquals("OfferDetailActivity", top());
		app.expect("Payment Notification", "wait");
		app.steps("click actionButton", "wait");
		assertEquals("PaymentNotificationActivity", top());
		app.steps("type bankNameEditText Nairobi Trust Bank", "click transferDateButton", "dialog \"OK\"");
		// Once the notice is sent, the server moves purchase 910103 to step 3.
		String shown = app.expect("toast: The payment notification has been sent.", "click sendButton", "wait");
		assertEquals(3L, purchase(910103).get("step"));
		// the offer moves on with it
		assertTrue(shown, shown.contains("texts: Payment Notification | You notified your payment."));
		// the X-Trail was ordered (purchase 910104): 6003 closes the check
		app.steps("back", "back");
		// Repeating the pre-order check for 810104, already ordered as purchase 910104, ends in a
		// toast and a return to MainActivity instead of an order form.
		app.expect("toast: This item has already been ordered.", "open OrderBeforeActivity KEY_SERVICE_CONTACT_ID=710104 "
				+ "KEY_MEMBER_CONTACT_ID=810104 KEY_ITEM_ID=100202 KEY_MONEY_COLLECTION_SET_TLEMENT=true", "wait");
		assertEquals("MainActivity", top());
	}

	@Test
	public void orderChecksItsFieldsConfirmsThePriceAndSends() throws Exception {
		loggedIn();
		// The form opens pre-filled with the buyer's saved name and street.
		app.expect("[John Kamau] | Street address (*) | [12 Moi Avenue]", NEW_ORDER, "wait");
		String missing = "dialog: Error | Some items are missing or invalid.";
		// Three invalid states each raise the same error dialog, which is dismissed with OK before
		// the next try: no notify party, option 2 without its details, and an emptied city.
		app.expect(missing, "click sendButton"); // no notify party chosen
		app.steps("dialog \"OK\"", "item selectNotifyParty 2"); // "Fill in Notify Party details." needs its fields
		app.expect(missing, "click sendButton");
		app.steps("dialog \"OK\"", "item selectNotifyParty 1");
		((EditText) app.top().findViewById(R.id.cityEditText)).setText("");
		app.expect(missing, "click sendButton");
		app.steps("dialog \"OK\"", "type cityEditText Nairobi", "type remitterName John Kamau");
		// CIF 7,700 is 6,100 + 1,350 freight + 250 inspection; adding the 183 charge gives 7,883,
		// the total asserted as stored.
		app.expect("dialog: Please confirm the price of your order. | CIF PRICE | US$7,700 | PayTrade service charge | US$183 | TOTAL PRICE | US$7,883",
				"click sendButton");
		app.expect("toast: Your order has been sent.", "click okButton", "wait");
		Map<String, Object> order = purchase(910103);
		assertEquals(810103L, order.get("membercontactid"));
		assertEquals(7883L, order.get("total"));
		assertEquals("John Kamau", part(order, "consignee").get("transfername"));
		assertEquals("2", part(order, "consignee").get("notifyparty"));
		// now in the order list
		app.expect("Invoice No.5202-1 | > Order Item", "open OrderListActivity", "wait");
	}

	@Test
	public void orderListNeedsALoginAndFiltersByStep() throws Exception {
		home();
		// Logged out, the home screen's order list button leads to LoginActivity. Once logged in,
		// both the drawer entry and the same button open the list.
		app.steps("click orderListButton");
		assertEquals("LoginActivity", top());
		app.steps("back");
		Accounts.login(app, "buyer01", "Sakura2026!");
		String list = app.steps("drawer", "click user_menu_layout_orderlist", "wait");
		assertEquals("OrderListActivity", top());
		assertTrue(list, list.contains("2013 Nissan X-Trail | Kobe Car Export | US$9,022 | 95,000 km | Invoice No.5104-1 | > Order Item"));
		assertTrue(list, list.contains("Invoice No.5107-1 | > Receive B/L copy"));
		// Purchases of another buyer are not listed.
		assertFalse(list, list.contains("5201")); // buyer02's
		String shipped = app.steps("item selectStep 3", "wait");
		// The step's output can hold more than one screen text. Only the last one, the list after
		// the step 3 filter, must show 5107 and must not show 5104.
		String last = shipped.substring(shipped.lastIndexOf("texts: "));
		assertTrue(shipped, last.contains("Invoice No.5107-1 | > Receive B/L copy") && !last.contains("5104"));
		Accounts.closeUnreadQuestion(app, last);
		// Now logged in, the orderListButton tap opens the list directly.
		app.steps("back", "click orderListButton", "wait");
		assertEquals("OrderListActivity", top());
	}

	@Test
	public void paymentNoticeFromTheReminderNeedsADateWarnsOfAnEmailAndMovesTheOrderOn() throws Exception {
		loggedIn();
		// Opened as from the payment reminder, with a payment date difference of 3, which the
		// screen shows as 3 days overdue.
		String open = "open PaymentNotificationActivity KEY_SERVICE_CONTACT_ID=710104 KEY_MEMBER_CONTACT_ID=810104 "
				+ "KEY_ITEM_ID=100202 KEY_PURCHASE_ID=910104 KEY_START_FROM_PAYMENT_REMINED=true KEY_PAYMENT_DATE_DIFF=3";
		app.expect("Your payment is 3 day(s) overdue.", open);
		app.expect("dialog: Error | Please select the transfer date.", "click sendButton");
		app.steps("dialog \"OK\"", "type bankNameEditText Nairobi Trust Bank", "click transferDateButton", "dialog \"OK\"",
				"type comentEditText kamau@mail.example");
		app.expect("dialog: Confirm | Your message seems to contain an e-mail address", "click sendButton");
		app.expect("toast: The payment notification has been sent.", "dialog \"OK\"", "wait");
		Map<String, Object> order = purchase(910104);
		assertEquals(3L, order.get("step"));
		// The bank name is appended after a space to the stored wire detail.
		assertTrue(String.valueOf(part(order, "wire").get("detail")).endsWith(" Nairobi Trust Bank"));
		// a second notice for the same payment is refused
		app.steps(open, "click transferDateButton", "dialog \"OK\"");
		app.expect("toast: This notice does not apply to the order now.", "click sendButton", "wait");
	}

	@Test
	public void itemReceivedSendsTheCommentAndMovesTheOrderOn() throws Exception {
		loggedIn();
		// Opened directly with the shipped purchase's extras; send stores the typed comment.
		app.steps("open ItemReceivedActivity KEY_SERVICE_CONTACT_ID=710107 KEY_MEMBER_CONTACT_ID=810107 KEY_ITEM_ID=103101 "
				+ "KEY_PURCHASE_ID=910107", "wait", "type comentEditText The car arrived in good condition.");
		app.expect("toast: Thank you. Your receipt has been recorded.", "click sendButton", "wait");
		Map<String, Object> order = purchase(910107);
		// The receipt moves purchase 910107 to step 8 and stores the comment under arrival.
		assertEquals(8L, order.get("step"));
		assertEquals("The car arrived in good condition.", part(order, "arrival").get("comment"));
	}

	@Test
	public void transactionShowsShippingAndRevokesTheCancellation() throws Exception {
		loggedIn();
		String shown = app.steps(SHIPPED, "wait");
		assertTrue(shown, shown.contains("You have asked to cancel this order. | Invoice No. | 5107-1"));
		assertTrue(shown, shown.contains("Vessel name | Morning Cara | ETD | 2026/12/05"));
		assertTrue(shown, shown.contains("Tracking No. | 7731 0042 11 | Invoice detail | Revoke cancellation"));
		// Revoking needs a confirmation. On OK the server drops cancelrequested, so the reopened
		// screen no longer offers the revoke button.
		app.expect("dialog: Revoke \"cancellation\"", "click cancelRevokeButton");
		app.expect("toast: Your cancellation has been withdrawn.", "dialog \"OK\"", "wait");
		assertNull(purchase(910107).get("cancelrequested"));
		shown = app.steps(SHIPPED, "wait");
		assertFalse(shown, shown.contains("Revoke cancellation"));
		// someone else's order
		app.expect("toast: No such order.", "open TransactionInformationActivity KEY_SERVICE_CONTACT_ID=710201 "
				+ "KEY_MEMBER_CONTACT_ID=810201 KEY_ITEM_ID=100302 KEY_PURCHASE_ID=\"910201\"", "wait");
	}

	@Test
	public void transactionFromTheOfferOpensTheCancelPage() throws Exception {
		loggedIn();
		// the X-Trail's offer, ordered: its transaction link
		app.steps("open OfferDetailActivity KEY_SERVICE_CONTACT_ID=710104 KEY_MEMBER_CONTACT_ID=810104 KEY_ITEM_ID=100202", "wait");
		// From the ordered offer, the transaction link opens its transaction screen; the cancel
		// invoice button there opens a cancel page in a web view.
		app.expect("Waiting for payment | Invoice detail | Request an invoice change", "click transactionDetailLink", "wait");
		app.expect("page: Cancel invoice No.5104 Please tell us why", "click cancelInvoiceButton");
		assertEquals("InvoiceCancelWebViewActivity", top());
		// The web view gets its page from the KEY_URL extra, which names purchase 910104.
		assertEquals("https://www.carsite.example/smartapp/invoicecancel.aspx?purchaseid=910104",
				app.top().getIntent().getStringExtra("KEY_URL"));
	}

	@Test
	public void invoiceDetailShowsTheSignatureAndDownloadsTheSpreadsheet() throws Exception {
		loggedIn();
		app.steps(UNPAID, "wait");
		String shown = app.steps("click invoiceDetailButton", "wait");
		// The expected invoice date is five days before the day of the run, so it holds only while
		// the server dates the invoice relative to today.
		assertTrue(shown, shown.contains("INVOICE No:5104-1 | DATE:" + java.time.LocalDate.now().minusDays(5).format(java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd")) + " | Consignee | John Kamau"));
		assertTrue(shown, shown.contains("Notify party | Nile Clearing Agents | Plot 14 Port Bell Road | Kampala, Central | TEL:+256 41 555 0123 | FAX:+256 41 555 0124"));
		assertTrue(shown, shown.contains("Seller | Kobe Car Export | 7-8-9 Chuo, Kobe, Hyogo | Japan | TEL:+81-78-000-0301"));
		assertTrue(shown, shown.contains("From | Japan / Kobe | To | Kenya / Mombasa | Final destination | Nairobi"));
		assertTrue(shown, shown.contains("Bank Name:Minato Trust Bank | Branch Name:Yokohama Ekimae Branch | SWIFTCODE:MTBKJPJY"));
		// price 7,400 + inspection (none) + PayTrade fee 222 + freight 1,400 = the total
		assertTrue(shown, shown.contains("Amount:C&F, Kobe | 100202 | 2013 Nissan X-Trail | Quantity: 1unit | Amount: US$7,400 | DBA-NT31 | NT31-2345678 | - "
				+ "| PayTrade service charge | US$222 | Freight | US$1,400 | TOTAL AMOUNT | US$9,022 | Seller's signature"));
		// A drawable on the image view shows the seller's signature was loaded.
		assertNotNull(((ImageView) app.top().findViewById(R.id.image)).getDrawable());
		// The write permission is granted first, so the download can write the file to external
		// storage.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The download ends in a completion notification and writes the invoice as
		// tcv/invoice5104-1.xls under external storage.
		app.expect("notification: stat_sys_download_done | invoice5104-1.xls", "click downloadButton", "wait");
		File xls = new File(Environment.getExternalStorageDirectory(), "tcv/invoice5104-1.xls");
		String text = new String(Files.readAllBytes(xls.toPath()), StandardCharsets.UTF_8);
		// The file is tab-separated text with CRLF line ends, opening with the invoice number row.
		assertTrue(text, text.startsWith("Invoice No.\t5104-1\r\n"));
	}

	@Test
	public void theOrderOpensWhenTheDeviceTurnsDuringThePreOrderCheck() throws Exception {
		loggedIn();
		Accounts.closeUnreadQuestion(app, app.steps("drawer", "click user_menu_layout_negosiationlist", "wait"));
		// The third row's offer action starts the pre-order check, which is still on top when the
		// device turns.
		app.steps("item listView 3", "wait", "click actionButton");
		assertEquals("OrderBeforeActivity", top());
		// The recreated pre-order check still finishes and hands over to OrderActivity.
		app.steps("rotate", "wait");
		assertEquals("OrderActivity", top());
	}

	@Test
	public void invoiceChangeChecksTheFieldsConfirmsAndSendsTheRequest() throws Exception {
		loggedIn();
		// The change form starts from the purchase's current port of discharge.
		String opened = app.steps(UNPAID, "wait", "click changeInvoiceButton", "wait");
		assertEquals("InvoiceChangeActivity", top());
		assertTrue(opened, opened.contains("Port of discharge: country (*) | Kenya | Port of discharge: port (*) | Mombasa"));
		// the port changes from Mombasa to Beira (Mozambique)
		app.steps("item selectPortDistanceCountry 83", "item selectPortDistancePortName 2");
		((EditText) app.top().findViewById(R.id.buyerCompanyName)).setText("");
		// An emptied company name is refused with the same error dialog the order form uses.
		app.expect("dialog: Error | Some items are missing or invalid.", "click confirmButton");
		app.steps("dialog \"OK\"", "type buyerCompanyName Kamau Imports Ltd", "type cityEditText Mombasa");
		// The confirm screen echoes the typed fields, and the new port shows after the following
		// wait.
		app.expect("Company Name(*) | Kamau Imports Ltd | Street Address(*) | 12 Moi Avenue | City(*) | Mombasa", "click confirmButton");
		assertTrue(app.step("wait").contains("Port of Discharge(*) | Beira/MOZAMBIQUE"));
		app.expect("toast: Your invoice change request has been sent.", "click sendButton", "wait");
		Map<String, Object> change = part(purchase(910104), "buyerchange");
		assertEquals("Kamau Imports Ltd", change.get("buyercompanyname"));
		assertEquals("Mombasa", change.get("buyercity"));
		// The port id is stored as text. The notify party name keeps its old value because it was
		// not edited.
		assertEquals("17666", change.get("dischargeportid")); // Beira
		assertEquals("Nile Clearing Agents", change.get("notifyname"));
		// After sending, the transaction screen shows the request notice and hides the change
		// button, and its invoice detail already shows the new route.
		String shown = app.steps(UNPAID, "wait");
		assertTrue(shown, shown.contains("Your invoice change request has been sent to the seller."));
		assertFalse(shown, shown.contains("Request an invoice change"));
		app.expect("From | Japan / Kobe | To | Mozambique / Beira", "click invoiceDetailButton", "wait");
		// the change reopened shows the changed port
		app.expect("Port of discharge: country (*) | Mozambique | Port of discharge: port (*) | Beira", "open InvoiceChangeActivity KEY_SERVICE_CONTACT_ID=710104 "
				+ "KEY_MEMBER_CONTACT_ID=810104 KEY_ITEM_ID=100202 KEY_PURCHASE_ID=910104", "wait");
	}

	@Test
	public void sellersChangeRequestShowsTheChangesAndIsCancelled() throws Exception {
		loggedIn();
		// Opens the seller's request 920101 directly by id; it is used at the end to show the
		// request is gone.
		String open = "open InvoiceChangeRequestConfirmActivity KEY_SERVICE_CONTACT_ID=710107 KEY_MEMBER_CONTACT_ID=810107 "
				+ "KEY_ITEM_ID=103101 KEY_PURCHASE_ID=910107 KEY_PRIMODIFY_REQUEST_ID=920101";
		// from the C-Class's offer, whose header tells of the request
		String shown = app.steps("open OfferDetailActivity KEY_SERVICE_CONTACT_ID=710107 KEY_MEMBER_CONTACT_ID=810107 "
				+ "KEY_ITEM_ID=103101", "wait", "click confirmInvoiceChangeRequestLink", "wait");
		assertEquals("InvoiceChangeRequestConfirmActivity", top());
		assertTrue(shown, shown.contains("TEL | +254 41 555 0199"));
		assertTrue(shown, shown.contains("Final Destination | Mombasa/KENYA"));
		// "Yes" in the cancel dialog removes the seller's request from purchase 910107, so opening
		// it again by id gives "No such change request."
		app.steps("click cancelButton", "dialog \"Yes\"", "wait");
		assertNull(purchase(910107).get("changerequest"));
		app.expect("toast: No such change request.", open, "wait");
	}
}
