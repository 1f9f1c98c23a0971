/*
 * Logs in as buyer01 in setUp, then walks the negotiation screens through AppDriver steps,
 * checking list rows, offer message threads, the server's negotiation records and the intents of
 * screens the app opens. A lifecycle callback registered before the first step records each
 * created activity in order, and last() scans that record to find the intent a screen was started
 * with even after the screen has closed. rows() and thread() read the adapters and skip items of
 * other types, so headers and footers don't count. offer() picks from the list screen that list()
 * opens, so list() must come first.
 */
package jp.co.galdavia.tcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.MessageListItem;
import jp.co.galdavia.tcv.database.MessageTempleteItem;
import jp.co.galdavia.tcv.database.NegotiationListItem;
import jp.co.galdavia.tcv.util.PrefUtils;
import standin.StandInServer;

/**
 * Negotiations and offers, logged in as buyer01 with the
 * negotiations of stubs/data/negotiations.json: the list, the offer with its messages, sending,
 * attachments, the seller's cancellation, the proforma invoice request and detail, and the
 * documents destination.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = AppDriver.PostingWebView.class)
public class NegotiationTest {

	private StandInServer server;
	private AppDriver app;
	/**
	 * Typed as Application because registerActivityLifecycleCallbacks is an Application method.
	 */
	private final Application context = RuntimeEnvironment.getApplication();
	/** Every activity the app created, in order (the order's screens may close at once). */
	private final List<Activity> created = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		app = new AppDriver();
		PrefUtils.setTourShown(context, true);
		// Registered before the start step, so the very first activity is recorded too.
		context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
			@Override public void onActivityStarted(Activity a) { }
			@Override public void onActivityResumed(Activity a) { }
			@Override public void onActivityPaused(Activity a) { }
			@Override public void onActivityStopped(Activity a) { }
			@Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			@Override public void onActivityDestroyed(Activity a) { }
		});
		// Each test begins logged in on the home screen; back leaves the screen the start opened.
		app.step("start");
		app.step("wait");
		app.step("back");
		Accounts.login(app, "buyer01", "Sakura2026!");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String top() {
		return app.top().getClass().getSimpleName();
	}

	/** The negotiation list from the drawer. */
	private void list() throws Exception {
		// The joined output of the three steps is handed on together with the driver, so the
		// helper can act on what they showed.
		Accounts.closeUnreadQuestion(app, app.steps("drawer", "click user_menu_layout_negosiationlist", "wait"));
		assertEquals("NegotiationListActivity", top());
	}

	/** "make model" of each row loaded in the list. */
	private List<String> rows() {
		ListView lv = (ListView) app.top().findViewById(R.id.listView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof NegotiationListItem) {
				NegotiationListItem n = (NegotiationListItem) lv.getAdapter().getItem(i);
				// Rows are compared as "make model" strings, in the adapter's order.
				rows.add(n.make + " " + n.model);
			}
		}
		return rows;
	}

	/** Opens the offer of the list row (0 = first) and waits for its messages. */
	private void offer(int row) throws Exception {
		ListView lv = (ListView) app.top().findViewById(R.id.listView);
		// Finds the adapter position of the first NegotiationListItem; row counts from there, so
		// any header views before it are skipped.
		int position = 0;
		while (!(lv.getAdapter().getItem(position) instanceof NegotiationListItem)) {
			position++;
		}
		// The item step selects that adapter position directly: the first negotiation's position
		// plus row.
		app.steps("item listView " + (position + row), "wait");
		assertEquals("OfferDetailActivity", top());
	}

	/** The messages loaded in the offer, oldest first. */
	private List<MessageListItem> thread() {
		ListView lv = (ListView) app.top().findViewById(R.id.bodyList);
		List<MessageListItem> thread = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof MessageListItem) {
				thread.add((MessageListItem) lv.getAdapter().getItem(i));
			}
		}
		return thread;
	}

	/** The texts of the messages loaded in the offer, oldest first. */
	private List<String> messages() {
		List<String> texts = new ArrayList<>();
		// Same order as thread(): oldest first.
		thread().forEach(m -> texts.add(m.messageText));
		return texts;
	}

	/** The attachment of the newest message. */
	private String lastAttachment() {
		List<MessageListItem> thread = thread();
		// The last element of thread() is the newest message.
		return thread.get(thread.size() - 1).attchText;
	}

	private Intent last(Class<?> activity) {
		// Walks every recorded activity and keeps the last match, so the most recently created
		// instance wins; classes are compared exactly, so a subclass doesn't match. Fails if none
		// was created.
		Intent found = null;
		for (Activity a : created) {
			found = a.getClass() == activity ? a.getIntent() : found;
		}
		assertNotNull(activity.getSimpleName() + " was not started", found);
		return found;
	}

	@Test
	public void listFiltersByStepSpanAndSortsAndPages() throws Exception {
		Accounts.closeUnreadQuestion(app, app.steps("click negotiationListButton", "wait"));
		assertEquals("NegotiationListActivity", top());
		app.step("back");
		list();
		// the last 30 days, newest first: 6 open negotiations and 15 closed, 20 on the first page
		List<String> rows = rows();
		assertEquals(20, rows.size());
		assertEquals("Toyota Prius", rows.get(0));
		assertEquals("Toyota Land Cruiser Prado", rows.get(1));
		app.steps("scroll listView end", "wait");
		// 21 is the 6 open plus the 15 closed negotiations of the span, the last one arriving with
		// the second page.
		assertEquals(21, rows().size());
		// "Receive Proforma Invoice": the Fit and the Note
		app.step("item selectStep 2");
		app.step("wait");
		assertEquals(List.of("Honda Fit", "Nissan Note"), rows());
		// the C-Class was shipped 40 days ago: only a span of more than 40 days shows it
		app.steps("item selectStep 5", "wait");
		assertEquals(List.of(), rows());
		app.steps("item selectSpan 40", "wait");
		assertEquals(List.of("Mercedes-Benz C-Class"), rows());
		// all steps, old to new: the shipped C-Class of 40 days ago first
		app.steps("item selectStep 0", "item selectSort 1", "wait");
		assertEquals("Mercedes-Benz C-Class", rows().get(0));
		// With every step and the old-first sort the first page is full again at 20.
		assertEquals(20, rows().size());
	}

	@Test
	public void offerShowsHeaderThreadOlderPagesAndCustomerSupport() throws Exception {
		list();
		offer(2);
		// One more wait collects the offer's header texts once its messages are in.
		String shown = app.steps("wait");
		assertTrue(shown, shown.contains("Receive Proforma Invoice | The seller issued a proforma invoice."));
		assertTrue(shown, shown.contains("Order Item"));
		List<String> texts = messages();
		// The first load gives 20 messages, the newest at index 19.
		assertEquals(20, texts.size());
		assertEquals("We issued the proforma invoice. Please check it and order.", texts.get(19));
		// its action link opens the order page (the coupon) in a web view
		app.expect("page: Order detail Coupons US$100 off the freight of this order", "click actionLinkText");
		app.step("back");
		// scrolled to the top: the three older messages come before
		app.steps("scroll bodyList top", "wait");
		texts = messages();
		// 23 is the first 20 plus the 3 older messages put before them, so index 0 is now the
		// oldest.
		assertEquals(23, texts.size());
		assertEquals("Question 1 about the Fit.", texts.get(0));
		// the stock of the offer slides in from the menu, and out again with back
		app.expect("Honda Fit", "menu 6", "wait");
		assertFalse(app.steps("back", "wait").contains("Honda Fit"));
		// the customer support of Kenya (the header names the buyer's country)
		app.expect("+254-20-000-0000", "menu 14");
	}

	@Test
	public void cancellationIsAcceptedWithBankDetailsOrRejected() throws Exception {
		list();
		// after payment (the Hiace): accepting asks for the bank account, prefilled with the saved one
		offer(4);
		app.steps("click acceptButton", "dialog \"OK\"", "wait");
		assertEquals("InputBankInformationActivity", top());
		app.expect("Nairobi Trust Bank", "wait");
		// Typing nothing after the view id empties the bank name, so the save fails with an error
		// dialog before the valid entries are typed.
		app.steps("type bankNameEditText ", "click saveButton");
		app.expect("dialog: Error", "wait");
		app.steps("dialog \"OK\"", "type bankNameEditText Coast Savings Bank", "type comentEditText Please refund soon.",
				"click saveButton", "wait");
		assertEquals("OfferDetailActivity", top());
		app.expect("Cancelled", "wait");
		// Read back from the server's record of that negotiation: the refund bank and the message
		// status as saved.
		Map<String, Object> n = server.data().negotiation(810105);
		assertEquals("Coast Savings Bank", ((Map<?, ?>) n.get("refundbank")).get("bankname"));
		assertEquals(900, ((Number) n.get("messagestatus")).intValue());
		// before payment (the Note): rejected, and the offer goes on
		app.steps("back", "wait");
		offer(5);
		app.steps("click rejectButton", "dialog \"OK\"", "wait");
		// After the rejection the accept frame is hidden, and the newest message is the rejection
		// text.
		assertFalse(app.top().findViewById(R.id.acceptCancelFrame).isShown());
		assertEquals("I reject the cancellation.", messages().get(messages().size() - 1));
	}

	@Test
	public void proformaInvoiceRequestChecksItsFieldsAndIsSent() throws Exception {
		list();
		offer(0);
		app.steps("click actionButton", "wait");
		assertEquals("RequestProformaInvoiceActivity", top());
		String shown = app.steps("wait");
		assertTrue(shown, shown.contains("[John Kamau]"));
		assertTrue(shown, shown.contains("Kenya"));
		// Sending with the form unfilled is refused with the check-condition message.
		app.expect(context.getString(R.string.dialog_message_check_condition_failed), "click sendButton");
		// The comment holds an email address, so the next send first shows the email warning; only
		// the OK on that warning sends the request, after which the success toast shows.
		app.steps("dialog \"OK\"", "type streetAddressEditText 12 Moi Avenue", "type cityEditText Nairobi",
				"type telEditText +254-700-000001", "item selectPortDistanceCountry 83", "item selectPortDistancePortName 2", "item selectOfferPriceType 2", "click preshipInspectionCheckBox",
				"type comentEditText Please write to kamau@mail.example");
		app.expect(context.getString(R.string.comment_warning_message_include_email_address), "click sendButton");
		app.expect(context.getString(R.string.toast_message_send_request_proforma_invoice_success), "dialog \"OK\"", "wait");
		assertEquals("OfferDetailActivity", top());
		app.expect("Proforma Invoice Requested", "wait");
		// Read back from the server: the port, incoterms and inspection flag as set by the item
		// steps and the checkbox.
		Map<?, ?> req = (Map<?, ?>) server.data().negotiation(810101).get("pirequest");
		assertEquals(17666, ((Number) req.get("dischargeportid")).intValue()); // Beira, Mozambique
		assertEquals(3, ((Number) req.get("incoterms")).intValue());
		assertEquals(1, ((Number) req.get("isneedinspection")).intValue());
	}

	@Test
	public void proformaInvoiceLeadsToTheOrderAndAnotherBuyersClosesWithItsMessage() throws Exception {
		list();
		offer(2);
		String shown = app.steps("click proformaInvoiceLinkText", "wait");
		assertEquals("ProformaInvoiceDetailActivity", top());
		assertTrue(shown, shown.contains("To | Kenya / Mombasa"));
		assertTrue(shown, shown.contains("Amount: C&F Mombasa US$7,700"));
		app.steps("click orderButton", "wait");
		// The order screens may have closed again by now, so the intent comes from the recorded
		// activities rather than from the top screen.
		Intent order = last(OrderActivity.class);
		assertEquals(710103, order.getIntExtra("KEY_SERVICE_CONTACT_ID", 0));
		assertEquals(810103, order.getIntExtra("KEY_MEMBER_CONTACT_ID", 0));
		assertEquals(100301, order.getIntExtra("KEY_ITEM_ID", 0));
		assertEquals("US$7,700", order.getStringExtra("KEY_WIRE_TRANSFER_AMOUNT"));
		assertTrue(order.getBooleanExtra("KEY_MONEY_COLLECTION_SET_TLEMENT", false));
		// the offer's own actions: order, and the payment of the ordered X-Trail
		while (!"OfferDetailActivity".equals(top())) {
			app.steps("back", "wait");
		}
		app.steps("click actionButton", "wait");
		assertEquals(810103, last(OrderBeforeActivity.class).getIntExtra("KEY_MEMBER_CONTACT_ID", 0));
		// Back again, this time until the negotiation list is on top, since offer() reads that
		// list.
		while (!"NegotiationListActivity".equals(top())) {
			app.steps("back", "wait");
		}
		offer(3);
		app.steps("click actionButton", "wait");
		Intent pay = last(PaymentNotificationActivity.class);
		assertEquals(910104, pay.getIntExtra("KEY_PURCHASE_ID", 0));
		assertEquals(100202, pay.getIntExtra("KEY_ITEM_ID", 0));
		// buyer02's proforma invoice: its message, and nothing to order
		shown = app.steps("open ProformaInvoiceDetailActivity KEY_PURCHASE_ID=910201", "wait");
		assertTrue(shown, shown.contains("toast: This proforma invoice is not available."));
		assertTrue(shown, shown.contains("dialog: Faital error."));
		app.steps("dialog \"ok\"", "wait");
		// After the error dialog is closed, the order button stays hidden.
		assertFalse(app.top().findViewById(R.id.orderButton).isShown());
	}

	/** What a camera app does with EXTRA_OUTPUT: writes a JPEG (with its orientation tag) to that Uri. */
	private void takePhoto(Uri output) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 4 by 3 image encoded by ImageIO gives a valid JPEG body to follow the header bytes.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		byte[] body = jpeg.toByteArray();
		// SOI, then APP1 "Exif": big-endian TIFF, one IFD entry, Orientation (0x0112) SHORT 1 = 1
		byte[] exif = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 0x22, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 0x2A,
				0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0 };
		try (OutputStream os = context.getContentResolver().openOutputStream(output)) {
			os.write(exif);
			// Skips the body's own start-of-image marker, since the header array already begins
			// with one; the file then reads as the header followed by the rest of the JPEG.
			os.write(body, 2, body.length - 2);
		}
	}

	@Test
	public void messageFromATemplateIsSentAfterTheEmailWarningAndPhotosFromTheGalleryAndTheCamera() throws Exception {
		// Granted before any step, as both the attach and the download flows run with this
		// permission.
		shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MessageTempleteItem template = new MessageTempleteItem();
		template.name = "Spare key";
		template.text = "Can you include a spare key? Write to kamau@mail.example";
		// Saved in the database before the offer opens, so the template list shows it by its name.
		new DatabaseOpenHelper(context).insertMessageTemplete(template);
		File photo = new File(context.getCacheDir(), "prius_scratch.png");
		// A small file in the cache directory for the pick step; only its name is checked once it
		// is sent.
		Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		list();
		offer(0);
		app.steps("click templeteButton", "click \"Spare key\"");
		// The template text holds an email address, so sending first shows the warning, and OK on
		// it sends the message.
		app.expect(context.getString(R.string.comment_warning_message_include_email_address), "click sendButton");
		app.steps("dialog \"OK\"", "wait");
		assertEquals(template.text, messages().get(messages().size() - 1));
		// Choosing the gallery starts a PICK intent for images, which the shown text reports as an
		// intent to another app; the pick step then returns the file as its result.
		app.expect("intent to another app: android.intent.action.PICK type=image/*", "click attachButton", "dialog \"Choose from gallery\"");
		app.steps("pick " + photo.getAbsolutePath(), "wait");
		assertEquals("prius_scratch.png", lastAttachment());
		String shown = app.steps("click attachButton", "dialog \"Take a photo\"");
		// The camera intent's output Uri is taken from the shown text; the photo must be written
		// to that Uri before the OK result.
		Matcher camera = Pattern.compile("IMAGE_CAPTURE output=(content://jp.co.galdavia.tcv.fileprovider/\\S+)").matcher(shown);
		assertTrue(shown, camera.find());
		// Writing the file before the result does what a camera app would, after which the app
		// asks to confirm the photo.
		takePhoto(Uri.parse(camera.group(1)));
		app.expect("dialog: Confirm | Send this photo?", "result OK");
		app.steps("dialog \"OK\"", "wait");
		// The camera photo is sent under a name of "tcv_" and three groups of digits, ending in
		// .jpg.
		assertTrue(lastAttachment().matches("tcv_\\d+_\\d+_\\d+\\.jpg"));
	}

	@Test
	public void attachmentIsDownloadedAndItsNotificationOpensTheFile() throws Exception {
		shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		list();
		// the shipped C-Class, 40 days ago: its B/L copy
		app.steps("item selectStep 5", "item selectSpan 40", "wait");
		offer(0);
		// Clicking the attachment by its file name downloads it and posts a download-done
		// notification; tapping that notification then starts a VIEW intent for a file-provider
		// Uri.
		app.expect("notification: stat_sys_download_done", "click \"bl_copy.png\"", "wait");
		app.expect("intent to another app: android.intent.action.VIEW content://jp.co.galdavia.tcv.fileprovider/tcv/",
				"notification \"stat_sys_download_done\"");
	}

	@Test
	public void documentsDestinationSwitchesToTheNotifyPartyAndIsSaved() throws Exception {
		list();
		offer(3);
		// The destination form opens with the saved destination filled in.
		app.expect("[12 Moi Avenue]", "click DocumentsDistinationButton", "wait");
		assertEquals("InputDocumentsDistinationActivity", top());
		// Choosing consignee entry 1 switches the form to the notify party's fields, and the name
		// field becomes read-only.
		app.expect("Notify Party | Name | [Kamau Clearing Agents] | Street address | [4 Port Road]", "item selectConsignee 1");
		assertFalse(app.top().findViewById(R.id.nameEditText).isEnabled());
		app.expect(context.getString(R.string.offers_toast_documents_destination_saved), "click sendButton", "wait");
		assertEquals("OfferDetailActivity", top());
		// The server keeps the consignee as the string "2" along with a sent flag.
		Map<?, ?> fca = (Map<?, ?>) server.data().negotiation(810104).get("fca");
		assertEquals("2", fca.get("consignee"));
		assertEquals(true, fca.get("sent"));
	}

}
