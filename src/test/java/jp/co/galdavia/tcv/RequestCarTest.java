/*
 * Drives the app under Robolectric against a server started locally for each test, covering a
 * logged-in buyer's car requests: the request list from the drawer with paging and sorting, an
 * empty list, a request's detail, and the request form opened from the list, from Main, from a
 * stock list with no results and from an empty special-price tab. The helpers build on one
 * another: home logs in and lands on Main, and requestList adds the drawer route to the list.
 * Assertions read the text that AppDriver steps return, the request IDs held by the list's
 * adapter, and whether buttons are enabled. In the form tests, the count that the check step
 * returns decides which of the submit and show-results buttons is enabled.
 */
package jp.co.galdavia.tcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Adapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import jp.co.galdavia.tcv.database.RequestCarListItem;
import jp.co.galdavia.tcv.util.PrefUtils;
import standin.StandInServer;

/**
 * Car requests, logged in: the request list from the drawer (sort, paging, the
 * empty list), a request's detail, and the request form from the list, the stock list's "no
 * result" view and the special-price tab (matching count, chassis numbers, its checks, send).
 * buyer01 has 21 requests in stubs/data/requests.json (710001 oldest … 710021 newest), buyer02 none.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RequestCarTest {

	private StandInServer server;
	private AppDriver app;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Two tests both expect the new request to get 710022, one past buyer01's 21 requests, so
		// each test relies on the server's data as it is at start, without requests sent by other
		// tests.
		server = StandInServer.start();
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** From the launcher to Main's home tab (tour seen, the car question closed), logged in. */
	private void home(String id, String password) throws Exception {
		// With the tour marked as seen, the splash goes straight to Main, and the following "back"
		// closes the car question that Main's home tab opens first.
		PrefUtils.setTourShown(context, true);
		app.steps("start", "wait", "back");
		Accounts.login(app, id, password);
		// Every later helper and test starts from Main, so a failed login stops the test here.
		assertEquals("MainActivity", top());
	}

	/** Home as buyer01, then the request list from the drawer. */
	private String requestList() throws Exception {
		home("buyer01", "Sakura2026!");
		// Returns the text shown when the list loads, for callers that want to check the first
		// rendering.
		String shown = app.steps("drawer", "click user_menu_layout_requestcar", "wait");
		assertEquals("RequestCarListActivity", top());
		return shown;
	}

	private String top() {
		// Simple class name of the foremost activity, compared against activity names in the
		// assertions.
		return app.top().getClass().getSimpleName();
	}

	private ListView list() {
		return (ListView) app.top().findViewById(R.id.listView);
	}

	/** The request IDs listed on screen, in order. */
	private List<Integer> listed() {
		// Only adapter items that are RequestCarListItem are counted, so any other rows the
		// adapter holds are left out of the IDs.
		Adapter a = list().getAdapter();
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof RequestCarListItem) {
				ids.add(((RequestCarListItem) a.getItem(i)).serviceContactId);
			}
		}
		return ids;
	}

	private static List<Integer> ids(int from, int to) {
		List<Integer> ids = new ArrayList<Integer>();
		// Inclusive range that counts down when from is above to: ids(710021, 710002) gives the 20
		// IDs 710021, 710020, …, 710002, and ids(5, 5) gives [5].
		for (int i = from; from <= to ? i <= to : i >= to; i += from <= to ? 1 : -1) {
			ids.add(i);
		}
		return ids;
	}

	private boolean enabled(int id) {
		// Looks the view up in the foremost activity; an ID that is not on that screen gives a
		// NullPointerException.
		return app.top().findViewById(id).isEnabled();
	}

	/** The form with a maker and model picked (and the model's chassis numbers loaded). */
	private String pick(String maker, String model) throws Exception {
		// The final wait lets the chosen model's chassis numbers load, because the chassis-number
		// dialog lists them afterwards.
		return app.steps("click selectMaker", "dialog \"" + maker + "\"", "click selectModel", "dialog \"" + model + "\"", "wait");
	}

	private String check() throws Exception {
		// Waits after the click so the hit count and the button states have been updated before
		// the caller asserts on them.
		return app.steps("click checkButton", "wait");
	}

	@Test
	public void requestListFromDrawerPagesAndSorts() throws Exception {
		requestList();
		// The first page holds the 20 newest requests, 710021 down to 710002, which leaves 710001
		// for the next page.
		assertEquals(ids(710021, 710002), listed());
		// the last row reached: the next page
		app.steps("scroll listView end", "wait");
		// Reaching the last row appends the remaining request, giving all 21 IDs from newest to
		// oldest.
		assertEquals(ids(710021, 710001), listed());
		app.step("item sortListSpinner 1");
		app.step("wait");
		// Sort option 1 lists the oldest first and reloads from the first page, so only 710001 to
		// 710020 are shown.
		assertEquals(ids(710001, 710020), listed());
		app.step("item sortListSpinner 0");
		// Sort option 0 returns to newest first, and the expected text is the first row, request
		// 710021, with its offer count.
		app.expect("ID:710021 | 2026/12/10 | Make / Model | Toyota/Corolla | Price | US$3,000～US$5,000 | Year | 2012～2014"
				+ " | Transmission | Automatic | Mileage (km) | ～100,000 | Request status | Closed | Status | 3 offers", "wait");
	}

	@Test
	public void emptyRequestListShowsItsMessage() throws Exception {
		home("buyer02", "Harbour77#");
		app.expect("toast: You have no car requests yet.", "drawer", "click user_menu_layout_requestcar", "wait");
		// buyer02 has no requests, so the adapter holds no RequestCarListItem at all.
		assertEquals(Arrays.asList(), listed());
	}

	@Test
	public void requestDetailFromListShowsTheRequest() throws Exception {
		requestList();
		// List positions run one ahead of listed() indexes: position 2 opens 710020, the second
		// request, and in the form test position 1 opens the new first request.
		app.expect("ID | 710020 | Date | 2026/12/06 | Contacted | 2 companies | Country | Kenya | Makes | Nissan | Model | Note"
				+ " | Grade | - | Model code | - | Color | - | FOB Price Range | ～US$4,000 | Transmission | CVT | Year | 2013～"
				+ " | Mileage(km) | ～80,000 | Comment | Any colour.", "item listView 2", "wait");
		assertEquals("RequestCarDetailActivity", top());
	}

	@Test
	public void formFromListCountsMatchingStockAndSendsTheRequestThatTheListThenShows() throws Exception {
		requestList();
		// The request list's options menu opens the form, and the test goes back to this list
		// after sending.
		app.step("menu \"request car form\"");
		assertEquals("RequestCarFormActivity", top());
		pick("Honda", "Fit");
		// The chassis-number dialog offers "-" and the model's two codes, and "back" closes it
		// without a choice.
		app.expect("dialog: Chassis Number | - | GK3 | GK5", "click selectChassisNumber");
		// The year and minimum price picked here appear later in the sent request as its Year and
		// FOB Price Range, and no upper bounds are set.
		app.steps("back", "item yearFrom 3", "item minnimum 2");
		// the Fit in stock (GK3, 2016): the year 2024 and later leaves none
		app.expect("Check | 0 hit | Show results", "click checkButton", "wait");
		// With zero hits, submit is enabled and show results is not, which is the reverse of the
		// non-zero case in the next test.
		assertTrue(enabled(R.id.submitButton));
		assertFalse(enabled(R.id.showResultButton));
		app.steps("click selectChassisNumber", "dialog \"GK5\"");
		// Choosing a chassis number after a check disables submit until a new check runs.
		assertFalse("a change asks for a new check", enabled(R.id.submitButton));
		check();
		// The support checkbox is ticked and a comment typed before sending, and the comment comes
		// back in the request's detail.
		app.steps("click acceptSupportCheckBox", "type comentEditText Right-hand drive, please.");
		app.expect("toast: Your inquiry has been sent.", "click submitButton", "wait");
		assertEquals("RequestCarListActivity", top());
		// The new request gets 710022, the next ID after 710021, and under the newest-first sort
		// it heads the list.
		assertEquals(710022, (int) listed().get(0));
		app.expect("Makes | Honda | Model | Fit | Grade | - | Model code | GK5 | Color | - | FOB Price Range | US$2,000～"
				+ " | Transmission | - | Year | 2024～ | Mileage (km) | - | Comment | Right-hand drive, please.", "item listView 1", "wait");
	}

	@Test
	public void countOfStockShowsItsResultsAndOnlyZeroAllowsSending() throws Exception {
		home("buyer01", "Sakura2026!");
		// Opens the form straight from Main, so here the form does not start from the request
		// list.
		app.step("open RequestCarFormActivity");
		app.steps("click selectMaker", "dialog \"Toyota\"");
		// With only a maker chosen there are 4 hits, so submit stays disabled and show results is
		// enabled.
		app.expect("Check | 4 hit | Show results", "click checkButton", "wait");
		assertFalse(enabled(R.id.submitButton));
		assertTrue(enabled(R.id.showResultButton));
		pick("Toyota", "Corolla");
		app.expect("Check | 1 hit", "click checkButton", "wait");
		// Chassis number NZE164 matches none of the stock, so the count drops to zero.
		app.steps("click selectChassisNumber", "dialog \"NZE164\"");
		app.expect("Check | 0 hit", "click checkButton", "wait");
		app.steps("click selectChassisNumber", "dialog \"NZE161\"");
		app.steps("click selectOdmater", "dialog \"Under 80,000km\"");
		// The one matching car has 84,000 km, so a mileage limit under 80,000 leaves no hits.
		app.expect("Check | 0 hit", "click checkButton", "wait");
		// Raising the mileage limit and setting year and price upper bounds by index brings that
		// car back as a single hit.
		app.steps("click selectOdmater", "dialog \"Under 100,000km\"", "item yearTo 14", "item maximum 4");
		// 2012 and up to US$10,000: the Corolla 100101 (84,000 km, US$5,400)
		app.expect("Check | 1 hit", "click checkButton", "wait");
		// the list's A/B layout decides whether the total or the FOB price comes first
		String list = app.expect("1 results found.", "click showResultButton", "wait");
		assertTrue(list, list.contains("2012 Toyota Corolla") && list.contains("Car Price (FOB) US$5,400"));
		assertEquals("StockListActivity", top());
	}

	@Test
	public void formChecksConditionsRangesAndAnEmailAddressInTheComment() throws Exception {
		home("buyer01", "Sakura2026!");
		app.step("open RequestCarFormActivity");
		pick("Mitsubishi", "Pajero");
		// The check passes without a year or price, but submit then reports them as missing.
		check();
		// no year and no price
		app.expect("dialog: Information | Some items are missing or invalid. Please check your input.", "click submitButton");
		app.step("back");
		// The chosen indexes give maximum year and budget values below their minimums, and both
		// range messages appear together in one dialog.
		app.steps("item yearFrom 2", "item yearTo 5", "item minnimum 4", "item maximum 2");
		check();
		String shown = app.expect("You cannot choose a smaller year for maximum year than the minimum year.", "click submitButton");
		assertTrue(shown, shown.contains("You cannot choose a smaller price for maximum budget than the minimum budget."));
		// Resets both upper bounds to their first entries so that only the lower bounds remain,
		// which lets the next check and submit pass the range rules.
		app.steps("dialog \"OK\"", "item yearTo 0", "item maximum 0");
		check();
		app.step("type comentEditText Please write to amani.m@mail.example soon.");
		// A comment containing an e-mail address makes submit ask for confirmation before sending.
		app.expect("Your message seems to contain an e-mail address. Send it anyway?", "click submitButton");
		app.step("dialog \"Cancel\"");
		app.step("wait");
		// Cancel keeps the form open with its input, so submit can be pressed again.
		assertEquals("RequestCarFormActivity", top());
		app.step("click submitButton");
		// OK on the same confirmation sends the request, and because the form was opened from
		// Main, it returns there.
		app.expect("toast: Your inquiry has been sent.", "dialog \"OK\"", "wait");
		assertEquals("MainActivity", top());
		// the one request sent (Cancel sent nothing), newest in the list
		app.steps("drawer", "click user_menu_layout_requestcar", "wait");
		assertEquals(ids(710022, 710021), listed().subList(0, 2));
	}

	@Test
	public void formOpensFromStockListWithoutResultsAndFromEmptySpecialPriceTab() throws Exception {
		// Leaves the special-price data with no entries, so tab 1 later shows its empty view with
		// a request button.
		server.data().endSpecialPrices();
		home("buyer01", "Sakura2026!");
		// the price band under US$1,000 has no stock
		app.steps("tab 4", "click \"Under US$1,000\"", "wait");
		// The price band has no stock, so the stock list shows its no-result view with the request
		// button.
		assertEquals("StockListActivity", top());
		app.steps("click requestCarButton");
		assertEquals("RequestCarFormActivity", top());
		// Three backs unwind the form, the stock list and the price-band screen back to Main.
		app.steps("back", "back", "back");
		assertEquals("MainActivity", top());
		app.step("tab 1");
		app.step("wait");
		app.step("click requestCarButton");
		assertEquals("RequestCarFormActivity", top());
	}
}
