/*
 * Tests the stock detail and seller screens: detail content under both A/B price layouts along
 * with its browsing-history rows, a web link into the detail, error toasts, the image pager with
 * zoom holding page changes, sharing, favourites, ask price, customer-support intents, shop detail
 * with its stock menu, and shop reviews with paging, sort and span filters. setUp passes the
 * splash, tour and car question, so each test starts on Main logged out. openDetail sets the A/B
 * case before it opens the detail, and the touch helpers send timed MotionEvents through
 * AppDriver.touch to make a double tap and a drag. Favourites are checked in the local database
 * when logged out and in the server's user data when logged in.
 */
package jp.co.galdavia.tcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.Matrix;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import jp.co.galdavia.tcv.app.abtest.ABTestPref;
import jp.co.galdavia.tcv.app.stocklist.SearchCondition;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.widget.HoldableViewPager;
import standin.StandInServer;

/**
 * Stock detail and seller: the detail with
 * its A/B layout and browsing history, the deep link, the image pager with zoom, share,
 * favourite (DB, and the server's once logged in), ask price, customer support, shop detail with its stock menu, shop reviews.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StockDetailTest {

	private StandInServer server;
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		app = new AppDriver();
		// With the tour seen, start, wait and back leave Main in front with the car question
		// closed.
		PrefUtils.setTourShown(context(), true);
		app.step("start");
		app.step("wait");
		app.step("back");
	}

	@After
	public void tearDown() {
		// Tests that stop the server themselves set it to null, so it is not stopped twice.
		if (server != null) {
			server.stop();
		}
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static int rows(String table, String where) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("tradecarview").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// The table and condition are joined into the SQL and are only given as fixed text by
		// these tests.
		try (Cursor c = db.rawQuery("select count(*) from " + table + " where " + where, null)) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	private String openDetail(int itemId, int abCase) throws Exception {
		// Case 1 shows the FOB price layout and case 2 the payment-example layout, as the first
		// test checks, and the case is set before the activity opens.
		ABTestPref.setABtestCaseForFobAndTotalPriceTention(context(), abCase);
		// Joins the text shown on opening with the text shown after loading, so callers can check
		// the loaded content.
		return app.step("open StockDetailActivity KEY_STOCK_ID=" + itemId) + app.step("wait");
	}

	@Test
	public void detailShowsSpecsImagesAndSellerAndIsKeptInHistory() throws Exception {
		String shown = openDetail(100101, 1);
		assertEquals("StockDetailActivity", app.top().getClass().getSimpleName());
		assertTrue(shown, shown.contains("FOB Price | US$5,400"));
		assertTrue(shown, shown.contains("Mileage | 84,000 km"));
		assertTrue(shown, shown.contains("Transmission | Automatic | Fuel | Gasoline/Petrol"));
		assertTrue(shown, shown.contains("VIN/Serial No. | NZE161-7012345"));
		assertTrue(shown, shown.contains("Dimension | 436cm×170cm×146cm=10.82㎥"));
		assertTrue(shown, shown.contains("Name | Sakura Motors | User review | (23) | See reviews"));
		assertEquals(3, ((android.widget.GridView) app.top().findViewById(R.id.imageGridView)).getAdapter().getCount());
		// Opening the detail stores one browsing-history row for the item.
		assertEquals(1, rows("BrowzingHistory", "itemId = 100101"));

		// case B puts the payment example above the vehicle price
		shown = openDetail(100103, 2);
		assertTrue(shown, shown.contains("Payment example (vehicle + fees)"));
		assertTrue(shown, shown.contains("Vehicle Price | US$16,500"));
		assertFalse(shown, shown.contains("FOB Price"));
		assertTrue(app.top().findViewById(R.id.singleThumbnail).isShown());
		// Each item viewed has its own row, so two items give 2.
		assertEquals(2, rows("BrowzingHistory", "itemId in (100101, 100103)"));
	}

	@Test
	public void webLinkToAUsedCarOpensItsDetail() throws Exception {
		// Set directly because this test opens the detail from a link instead of through
		// openDetail.
		ABTestPref.setABtestCaseForFobAndTotalPriceTention(context(), 1);
		app.step("view https://www.carsite.example/used_car/100202/");
		String shown = app.step("wait");
		assertEquals("StockDetailActivity", app.top().getClass().getSimpleName());
		assertTrue(shown, shown.contains("US$7,600"));
		assertTrue(shown, shown.contains("Name | Kobe Car Export"));
	}

	@Test
	public void unknownItemAndUnreachableServerShowTheirMessages() throws Exception {
		String shown = openDetail(999999, 1);
		// An unknown item ID gives the no-longer-on-sale toast, while the next open, with the
		// server stopped, gives the connection-error toast.
		assertTrue(shown, shown.contains("toast: This car is no longer on sale."));
		server.stop();
		// Set to null so that tearDown does not stop the server again.
		server = null;
		shown = openDetail(100101, 1);
		assertTrue(shown, shown.contains("toast: " + context().getString(R.string.common_toast_err_connect)));
	}

	private static void doubleTap(View v) {
		// Two taps at the centre, each held 50 ms, with the second starting 150 ms after the
		// first, which is inside the platform's double-tap timeout.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		AppDriver.touch(v, MotionEvent.ACTION_DOWN, x, y, t, t);
		AppDriver.touch(v, MotionEvent.ACTION_UP, x, y, t, t + 50);
		AppDriver.touch(v, MotionEvent.ACTION_DOWN, x, y, t + 150, t + 150);
		AppDriver.touch(v, MotionEvent.ACTION_UP, x, y, t + 150, t + 200);
	}

	/** A finger drawn dx across the pager from x (negative dx: to the left, towards the next page). */
	private static void swipe(HoldableViewPager pager, float x, float dx) {
		// Event times start 1000 ms ahead, later than the last event of doubleTap at 200 ms ahead.
		long t = SystemClock.uptimeMillis() + 1000;
		float y = pager.getHeight() / 2f;
		AppDriver.touch(pager, MotionEvent.ACTION_DOWN, x, y, t, t);
		for (int i = 1; i <= 10; i++) {
			// Ten moves of dx/10 each, 10 ms apart: from x 250 with dx -200 the finger passes 230,
			// 210 … 50 and is lifted at 50 after 110 ms.
			AppDriver.touch(pager, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, t, t + i * 10);
		}
		AppDriver.touch(pager, MotionEvent.ACTION_UP, x + dx, y, t, t + 110);
		// Runs frames so that the pager's settling scroll finishes before the page is read.
		AppDriver.frames(pager);
	}

	@Test
	public void imagePagerOpensAtTheTappedImageAndHoldsPagingWhileZoomed() throws Exception {
		openDetail(100102, 1);
		app.step("item imageGridView 1");
		app.step("wait");
		assertEquals("ImageViewPagerActivity", app.top().getClass().getSimpleName());
		HoldableViewPager pager = (HoldableViewPager) app.top().findViewById(R.id.imageAdapter);
		// Item 100102 has four images, and tapping grid item 1 opens the pager at page 1.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// A 200-pixel drag to the left moves from page 1 to page 2.
		swipe(pager, 250, -200);
		assertEquals(2, pager.getCurrentItem());

		ImageView image = shownImage(pager);
		// A copy of the fitted matrix, kept to compare with the image's matrix after each double
		// tap.
		Matrix fitted = new Matrix(image.getImageMatrix());
		doubleTap(image);
		assertFalse("zoomed", fitted.equals(image.getImageMatrix()));
		// from the pager's right edge, where a ViewPager takes the drag from its page
		swipe(pager, pager.getWidth() - 4, -150);
		assertEquals("held while zoomed", 2, pager.getCurrentItem());
		doubleTap(image);
		// A second double tap returns to the fitted matrix, after which the same drag moves to
		// page 3.
		assertEquals(fitted, image.getImageMatrix());
		swipe(pager, pager.getWidth() - 4, -150);
		assertEquals(3, pager.getCurrentItem());
	}

	/** The zoomable image of the page on screen. */
	private static ImageView shownImage(HoldableViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals the pager's scroll offset; if
			// no child matches, an AssertionError is thrown.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return (ImageView) pager.getChildAt(i).findViewById(R.id.zoomableImageView);
			}
		}
		throw new AssertionError("no page on screen");
	}

	@Test
	public void shareSendsYearMakeModelPriceAndLink() throws Exception {
		// Registers one app that handles ACTION_SEND for text/plain, so the share dialog lists it
		// as "Chat".
		ResolveInfo chat = new ResolveInfo();
		chat.nonLocalizedLabel = "Chat";
		chat.activityInfo = new ActivityInfo();
		chat.activityInfo.packageName = "com.example.chat";
		chat.activityInfo.name = "com.example.chat.ShareActivity";
		chat.activityInfo.applicationInfo = new ApplicationInfo();
		chat.activityInfo.applicationInfo.packageName = "com.example.chat";
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
		openDetail(100101, 1);
		String shown = app.step("menu \"Share\"");
		assertTrue(shown, shown.contains("dialog: Share via | Chat"));
		shown = app.step("item shareAppListView 0");
		// The shared text is the lower-case year, make and model, then the FOB price and the
		// item's link.
		assertTrue(shown, shown.contains("intent to another app: android.intent.action.SEND type=text/plain "
				+ "android.intent.extra.TEXT=2012 toyota corolla US$5,400 https://www.carsite.example/used_car/100101/"));
	}

	@Test
	public void favouriteLoggedOutIsKeptInTheDatabaseAndLoggedInOnTheServer() throws Exception {
		// Two passes: first logged out, then logged in by the login at the end of the first pass.
		for (boolean loggedIn : new boolean[] {false, true}) {
			openDetail(100101, 1);
			String shown = app.step("click favoriteButton") + app.step("wait");
			assertTrue(shown, shown.contains("Remove from favorites"));
			// Logged out, the favourite is a local database row and the server list stays empty,
			// while logged in it is only on the server, stored as a Long.
			assertEquals(loggedIn ? 0 : 1, rows("FavoriteList", "itemId = 100101"));
			assertEquals(loggedIn ? List.of(100101L) : List.of(), server.data().user("buyer01").get("favorites"));
			app.step("back");
			// Reopening the detail shows the favourite state kept from the first tap.
			shown = openDetail(100101, 1);
			assertTrue(shown, shown.contains("Remove from favorites"));
			shown = app.step("click favoriteButton") + app.step("wait");
			assertTrue(shown, shown.contains("Add to favorites"));
			assertEquals(0, rows("FavoriteList", "itemId = 100101"));
			// Removing clears both the database row and the server's list.
			assertEquals(List.of(), server.data().user("buyer01").get("favorites"));
			if (loggedIn) {
				// a second tap while the request runs leaves the button as the server has it
				app.steps("click favoriteButton", "click favoriteButton");
				shown = app.step("wait");
				assertTrue(shown, shown.contains("Remove from favorites"));
				// After the two quick taps the item stays a favourite on the server, matching the
				// button.
				assertEquals(List.of(100101L), server.data().user("buyer01").get("favorites"));
			}
			app.step("back");
			// Logs in before the second pass, so that pass runs logged in.
			Accounts.login(app, "buyer01", "Sakura2026!");
		}
	}

	@Test
	public void askPriceAsksForALoginWarnsOfAnEmailAddressAndStoresTheOfferAsANegotiation() throws Exception {
		openDetail(100101, 1);
		app.step("click askPriceButton");
		// Logged out, ask price opens the login screen instead of the form.
		assertEquals("LoginActivity", app.top().getClass().getSimpleName());
		app.step("back");
		Accounts.login(app, "buyer01", "Sakura2026!");
		app.step("click askPriceButton");
		assertEquals("AskPriceActivity", app.top().getClass().getSimpleName());
		app.step("click termsOfUseButton");
		assertEquals("TermActivity", app.top().getClass().getSimpleName());
		app.step("back");

		app.step("type comentEditText Is it still available? Write to kamau@mail.example");
		String shown = app.step("click askPriceButton");
		assertTrue(shown, shown.contains("dialog: Confirm | " + context().getString(R.string.comment_warning_message_include_email_address)));
		// Counts the offers stored under key 300001 before sending, to compare after Cancel and
		// after a send.
		int before = server.data().negotiations("300001").size();
		app.step("dialog \"Cancel\"");
		app.step("wait");
		// Cancel on the e-mail warning stores no offer.
		assertEquals(before, server.data().negotiations("300001").size());
		app.step("type comentEditText Is it still available?");
		shown = app.step("click askPriceButton") + app.step("wait");
		assertTrue(shown, shown.contains("toast: " + context().getString(R.string.toast_message_ask_price_success)));
		// the form and the detail close
		assertEquals("MainActivity", app.top().getClass().getSimpleName());
		List<Map<String, Object>> offers = server.data().negotiations("300001");
		assertEquals(before + 1, offers.size());
		// The new offer is appended at index before and holds the item ID and the message without
		// an e-mail address.
		assertEquals(100101, offers.get(before).get("itemid"));
		assertEquals("Is it still available?", offers.get(before).get("msg"));
	}

	@Test
	public void customerSupportDialsAndOpensTheSupportPage() throws Exception {
		String shown = openDetail(100101, 1);
		assertTrue(shown, shown.contains("TCV  Customer Center in Kenya | Tel : +254-20-000-0000 | Mon-Fri 8:00-17:00 (EAT)"));
		shown = app.step("click csTelContactTextView");
		// The phone number shown opens the dialer, and the detail link opens the support page for
		// the country shown.
		assertTrue(shown, shown.contains("intent to another app: android.intent.action.DIAL tel:+254-20-000-0000"));
		shown = app.step("click show_cs_detail");
		assertTrue(shown, shown.contains("intent to another app: android.intent.action.VIEW https://www.carsite.example/smart/cs/kenya/"));
	}

	@Test
	public void shopDetailShowsRatingsAndItsStockMenuOpensTheList() throws Exception {
		openDetail(100101, 1);
		app.step("click shopInfoButton");
		String shown = app.step("wait");
		assertEquals("ShopDetailActivity", app.top().getClass().getSimpleName());
		assertTrue(shown, shown.contains("title: Sakura Motors"));
		assertTrue(shown, shown.contains("Recommend this seller? | Yes | 17 | No | 6"));
		// The stock menu lists each body style of the shop with its count.
		assertTrue(shown, shown.contains("Stock list | Hatchback | (2) | Sedan | (1) | Wagon | (1)"));
		shown = app.step("click webSiteButton");
		assertTrue(shown, shown.contains("intent to another app: android.intent.action.VIEW https://www.sakura-motors.example/"));
		app.step("click \"Hatchback\"");
		assertEquals("StockListActivity", app.top().getClass().getSimpleName());
		SearchCondition condition = (SearchCondition) app.top().getIntent().getSerializableExtra("KEY_SEARCH_CONDITION");
		assertEquals(3, condition.getBodyStyleId1());
		// Picking a body style opens the stock list with a search condition holding body style 3
		// and shop 501.
		assertEquals(501L, condition.getShopId());
		// The screen title joins the shop name and the chosen body style with "/".
		assertEquals("Sakura Motors/Hatchback", app.top().getIntent().getStringExtra("KEY_SCREEN_TITLE"));
	}

	@Test
	public void shopWithoutReviewsWebsiteOrMapHidesThem() throws Exception {
		String shown = openDetail(100202, 1);
		// Item 100202's seller has no reviews, and its shop detail hides the review area, the
		// website button and the map button.
		assertFalse(shown, shown.contains("See reviews"));
		app.step("click shopInfoButton");
		shown = app.step("wait");
		assertTrue(shown, shown.contains("title: Kobe Car Export"));
		assertFalse(app.top().findViewById(R.id.userReviewArea).isShown());
		assertFalse(app.top().findViewById(R.id.webSiteButton).isShown());
		assertFalse(app.top().findViewById(R.id.mapButton).isShown());
		assertTrue(shown, shown.contains("Stock list | Hatchback | (1) | Sedan | (1) | SUV | (1)"));
	}

	@Test
	public void shopScreensOpenedWithoutAShopIdStillOpen() throws Exception {
		// Opened with no extras, both shop screens still open.
		app.steps("open ShopDetailActivity", "wait");
		assertEquals("ShopDetailActivity", app.top().getClass().getSimpleName());
		app.steps("open ShopReviewActivity", "wait");
		assertEquals("ShopReviewActivity", app.top().getClass().getSimpleName());
	}

	private int reviewRows() {
		ListView list = (ListView) app.top().findViewById(R.id.listView);
		// The list's adapter is wrapped in a HeaderViewListAdapter, so only the wrapped rows are
		// counted, without headers or footers.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void shopReviewsPageAndFilterBySortAndSpan() throws Exception {
		openDetail(100101, 1);
		app.step("click reviewSeeMoreButton");
		String shown = app.step("wait");
		assertEquals("ShopReviewActivity", app.top().getClass().getSimpleName());
		assertTrue(shown, shown.contains("title: Sakura Motors"));
		// The first page holds 20 of the 23 reviews, and scrolling to the end loads the other 3.
		assertEquals(20, reviewRows());
		app.steps("scroll listView end", "wait");
		assertEquals(23, reviewRows());

		app.step("item sortListSpinner 2");
		shown = app.step("wait");
		// Sort option 2 keeps only NO reviews, 6 of them, which matches the No count on the shop
		// detail.
		assertEquals(6, reviewRows());
		assertTrue(shown, shown.contains("Sort | NO"));
		assertFalse(shown, shown.contains("| YES |"));
		app.step("item spanListSpinner 1");
		app.step("wait");
		// Span option 1 narrows those 6 reviews to 4.
		assertEquals(4, reviewRows());
		app.step("item sortListSpinner 1");
		app.step("wait");
		// Sort option 1 under the same span gives 10 rows.
		assertEquals(10, reviewRows());
	}
}
