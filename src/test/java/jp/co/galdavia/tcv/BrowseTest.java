/*
 * Drives the app through AppDriver's text steps against a StandInServer started fresh for each
 * test, then checks what the screens list by reading item ids out of the on-screen adapters and by
 * counting rows in the app's SQLite database. setUp marks the tour as shown and sets list style 1
 * before any start step, so every test begins from the same state. home() reaches the home tab and
 * browse() builds on it to reach a loaded stock list. Each step returns the text it showed, which
 * the tests search for result counts, totals and dialog texts.
 */
package jp.co.galdavia.tcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.app.stocklist.StockGrid2Item;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.SearchHistoryItem;
import jp.co.galdavia.tcv.database.StockListItem;
import jp.co.galdavia.tcv.master.Master;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.widget.PullDownRefreshListView;
import standin.StandInServer;

/**
 * Browsing and searching stock from the start, on the stand-in server and
 * its stubs/data/stock.json.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BrowseTest {

	/**
	 * Started before the driver in setUp and stopped in tearDown, so each test gets its own server
	 * state; the favourite test reads that state back through data().
	 */
	private StandInServer server;
	private AppDriver app;
	/**
	 * The application Robolectric creates for the test; preferences are set and read through it,
	 * and rows() finds the database file by name through it.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		app = new AppDriver();
		// Both preferences are written before the first start step so the app sees them at launch;
		// the list style of 1 is what the grid test later sees replaced by 3.
		PrefUtils.setTourShown(context, true);
		PrefUtils.setListStyle(context, 1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Start, and back from the one-time "find your car" screen to the home tab. */
	private void home() throws Exception {
		// The wait comes before back so that back acts on the screen the start opened rather than
		// on one still loading.
		app.step("start");
		app.step("wait");
		app.step("back");
		assertEquals("MainActivity", top());
	}

	/** Start, open a tab and pick a row by its text: the stock list it opens, loaded. */
	private String browse(int tab, String row) throws Exception {
		home();
		// Tabs count from 0, and the wait loads the tab's rows before the click looks for one; the
		// row text is quoted, which is the form the steps use to match on-screen text rather than
		// a view id.
		app.step("tab " + tab);
		app.step("wait");
		app.step("click \"" + row + "\"");
		// Only the output of this last wait is returned, since it holds the loaded list with its
		// "N results found." header that the callers check.
		String shown = app.step("wait");
		assertEquals("StockListActivity", top());
		return shown;
	}

	private String top() {
		// The simple class name lets the tests compare against plain strings such as
		// StockListActivity.
		return app.top().getClass().getSimpleName();
	}

	/** Item ids of a list of cars, in their order. */
	private static List<Integer> ids(AdapterView<?> list) {
		// Only StockListItem entries are collected, so headers, footers and other row types in the
		// adapter add no ids.
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof StockListItem) {
				ids.add(((StockListItem) list.getAdapter().getItem(i)).itemId);
			}
		}
		return ids;
	}

	/** The stock list on screen (a tab's or StockListActivity's; the drawer's list is a plain one). */
	private AdapterView<?> stockList(View v) {
		// Depth-first search from v: the first PullDownRefreshListView met is returned, the loop's
		// condition ends the search at views that are not ViewGroups, and null comes back if no
		// branch holds one.
		if (v instanceof PullDownRefreshListView) {
			return (AdapterView<?>) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			AdapterView<?> found = stockList(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private List<Integer> listed() {
		// The top activity is looked up on each call, so the ids reflect whatever screen the last
		// step left on top.
		return ids(stockList(app.top().getWindow().getDecorView()));
	}

	private int rows(String sql) {
		// Opens the app's database file read-only, apart from the app's own helper, and returns
		// the first column of the first row; the callers pass count(*) queries, which give exactly
		// one row.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("tradecarview").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// The cursor is closed by try-with-resources before finally closes the database, whether
		// the read succeeds or throws.
		try (Cursor c = db.rawQuery(sql, null)) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	@Test
	public void findYourCarSetsTheRecommendationAndHomeShowsItsCarsHistoryShortcutsAndQuickButtons() throws Exception {
		// Saved before the app starts, so the home tab has this body style as a history shortcut;
		// the later click on "SUV" under tab 0 relies on it.
		SearchHistoryItem suv = new SearchHistoryItem();
		suv.BodyStyleID = 7;
		suv.BodyStyleName = "SUV";
		new DatabaseOpenHelper(context).saveSearchHistory(suv);
		app.step("start");
		app.step("wait");
		assertEquals("FindYourCarActivity", top());
		app.step("click selectMaker");
		app.step("wait");
		// The dialog step picks an entry of the open dialog by its text.
		app.step("dialog \"Toyota\"");
		app.step("click ShowResultsButton");
		app.step("wait");
		assertEquals("MainActivity", top());
		// the three Toyotas updated last
		assertEquals(Arrays.asList(100102, 100101, 100103), ids((AdapterView<?>) app.top().findViewById(R.id.recommendationsGridView)));

		// The button switches the action bar to index 2, the maker tab, with no tab step of its
		// own.
		app.step("click makesButton");
		assertEquals(2, ((AppCompatActivity) app.top()).getSupportActionBar().getSelectedNavigationIndex());
		app.step("tab 0");
		app.step("click \"SUV\"");
		app.step("wait");
		assertEquals("StockListActivity", top());
		assertEquals(Arrays.asList(100302, 100202, 100103), listed());

		app.step("back");
		// "See all": the list in the grid's order, whatever sort the list had last
		PrefUtils.setSelectedStockListSortStatus(context, 1);
		app.step("click seemoreRecommendedCarsButton");
		app.step("wait");
		assertEquals(Arrays.asList(100102, 100101, 100103), listed().subList(0, 3));
	}

	@Test
	public void specialPriceTabListsSpecialPriceStockNewestFirstPagesOnScrollAndRefreshesOnPull() throws Exception {
		home();
		app.step("tab 1");
		app.step("wait");
		// The first page holds 20 rows; the end scroll fetches the next page and appends it,
		// giving 23, whose last two sit at indices 21 and 22.
		assertEquals(Arrays.asList(100201, 100301, 100102, 103103), listed().subList(0, 4));
		assertEquals(20, listed().size());
		app.steps("scroll listView end", "wait");
		assertEquals(23, listed().size());
		assertEquals(Arrays.asList(100406, 100407), listed().subList(21, 23));
		// pulled down from the top: the first page again, in place of the three
		app.steps("scroll listView top", "wait", "swipe listView down", "wait");
		assertEquals(20, listed().size());
	}

	@Test
	public void stockListLoadsItsSecondPageAtTheEnd() throws Exception {
		// 24 cars fall in this band: 20 come with the first page and the last 4 with the second,
		// so subList(21, 24) is the tail of the full list.
		String shown = browse(4, "Over US$20,000");
		assertTrue(shown, shown.contains("24 results found."));
		assertEquals(20, listed().size());
		// cheapest first: the four dearest come with page 2
		assertEquals(Integer.valueOf(100404), listed().get(0));
		app.steps("scroll listView end", "wait");
		assertEquals(Arrays.asList(100406, 103108, 103109), listed().subList(21, 24));
	}

	@Test
	public void makerThenModelListsThatModelsStockAndCachesBothLists() throws Exception {
		home();
		app.step("tab 2");
		app.step("wait");
		app.step("click \"Toyota\"");
		app.step("wait");
		assertEquals("ModelListActivity", top());
		// Counted straight from the cache tables written while the maker and model lists loaded: 8
		// makers that are not popular and 4 models for make 1.
		assertEquals(8, rows("select count(*) from MakerListCache where isPopular = 0"));
		assertEquals(4, rows("select count(*) from ModelListCache where makeId = 1"));
		// the maker goes along to the advanced search
		app.step("menu \"Advanced Search\"");
		// The chosen maker's text sits in a select view nested inside the selectMaker row.
		assertEquals("Toyota", ((TextView) app.top().findViewById(R.id.selectMaker).findViewById(R.id.select)).getText().toString());
		app.step("back");
		app.step("click \"Prius\"");
		app.step("wait");
		assertEquals("StockListActivity", top());
		assertEquals(Arrays.asList(100102), listed());
	}

	@Test
	public void bodyTypeListsThatBodyTypeCheapestFirst() throws Exception {
		String shown = browse(3, "Hatchback");
		assertTrue(shown, shown.contains("3 results found."));
		assertEquals(Arrays.asList(100201, 100301, 100102), listed());
	}

	@Test
	public void priceBandListsStockInThatRange() throws Exception {
		String shown = browse(4, "US$5,000 - US$10,000");
		assertTrue(shown, shown.contains("6 results found."));
		assertEquals(Arrays.asList(100101, 100301, 100302, 100202, 100102, 100104), listed());
		app.step("back");
		// The second band matches no stock: the header reads 0 results, and the request-car button
		// is shown.
		app.step("click \"Under US$1,000\"");
		shown = app.step("wait");
		assertTrue(shown, shown.contains("0 results found."));
		assertTrue(app.top().findViewById(R.id.requestCarButton).isShown());
	}

	@Test
	public void advancedSearchListsMatchesKeepsHistoryAndRefusesYearsTheWrongWayRound() throws Exception {
		home();
		app.step("menu \"Advanced Search\"");
		app.step("click selectMaker");
		app.step("dialog \"Nissan\"");
		app.step("click searchButton");
		String shown = app.step("wait");
		assertEquals("StockListActivity", top());
		assertTrue(shown, shown.contains("2 results found."));
		assertEquals(Arrays.asList(100201, 100202), listed());
		assertEquals(1, rows("select count(*) from SearchHistory where makerId = '2'"));

		app.step("back");
		// The same year entries the form builds, from next year to 1960, so getIndex turns a year
		// value into the spinner position the item step needs.
		SpinnerItem[] years = SpinnerParams.createYearItems(Calendar.getInstance().get(Calendar.YEAR) + 1, 1960);
		app.step("item yearFrom " + SpinnerParams.getIndex(years, "2015"));
		app.step("item yearTo " + SpinnerParams.getIndex(years, "2010"));
		shown = app.step("click searchButton");
		// The refusal shows as a dialog titled Error with the year message; the shown text joins a
		// dialog's parts with " | ".
		assertTrue(shown, shown.contains("dialog: Error | " + context.getString(R.string.err_message_year_value)));
		app.step("dialog \"OK\"");
		assertEquals("AdvancedSearchActivity", top());
		// Still one history row: the refused search left nothing in SearchHistory.
		assertEquals(1, rows("select count(*) from SearchHistory"));
	}

	@Test
	public void stockListSortsAndSwitchesBetweenListAndGrids() throws Exception {
		browse(4, "US$5,000 - US$10,000");
		// getIndex finds the position of the sort entry by its value, so the steps don't depend on
		// the menu's order.
		SpinnerItem[] sorts = SpinnerParams.getStockListSortMenuItem(false);
		app.step("item sortListSpinner " + SpinnerParams.getIndex(sorts, "8"));
		app.step("wait");
		assertEquals(Arrays.asList(100301, 100102, 100202, 100101, 100302, 100104), listed());
		app.step("item sortListSpinner " + SpinnerParams.getIndex(sorts, "37"));
		app.step("wait");
		assertEquals(Arrays.asList(100104, 100302, 100202, 100101, 100102, 100301), listed());

		app.step("click grid2Button");
		AdapterView<?> pairs = stockList(app.top().getWindow().getDecorView());
		// In the two-a-row grid the adapter holds StockGrid2Item rows, so the band's 6 cars give 3
		// such rows.
		int pairRows = 0;
		for (int i = 0; i < pairs.getCount(); i++) {
			pairRows += pairs.getItemAtPosition(i) instanceof StockGrid2Item ? 1 : 0;
		}
		assertEquals("two cars a row", 3, pairRows);
		app.step("click grid1Button");
		assertEquals(6, listed().size());
		// The one-a-row grid is kept as list style 3 in preferences, replacing the 1 set in setUp.
		assertEquals(3, PrefUtils.getListStyle(context));
		app.step("menu \"Bookmark\"");
		// The bookmark stores the current search, found here by the band's lower price bound.
		assertEquals(1, rows("select count(*) from SearchHistoryBookmarked where minimumPrice = '5000'"));
	}

	@Test
	public void favouriteFromListRowWhileLoggedOutGoesToTheDatabase() throws Exception {
		browse(3, "Hatchback");
		// Logged out, the favourite is kept in the FavoriteList table, and a second click on the
		// same button deletes it, leaving the table empty.
		app.step("click favoriteButton");
		assertEquals(1, rows("select count(*) from FavoriteList where itemId = 100201 and modelName = 'Note'"));
		app.step("click favoriteButton");
		assertEquals(0, rows("select count(*) from FavoriteList"));
	}

	@Test
	public void favouriteFromListRowWhileLoggedInGoesToTheServerAndComesBackWithTheList() throws Exception {
		home();
		// Logged in, the favourite goes to the server's record of the user instead, and the local
		// table stays empty.
		Accounts.login(app, "buyer01", "Sakura2026!");
		assertEquals("MainActivity", top());
		app.step("tab 3");
		app.step("wait");
		app.step("click \"Hatchback\"");
		app.step("wait");
		app.step("click favoriteButton");
		app.step("wait");
		assertEquals(Arrays.asList(100201L), server.data().user("buyer01").get("favorites"));
		assertEquals(0, rows("select count(*) from FavoriteList"));
		// listed again: the server marks it
		app.step("back");
		app.step("click \"Hatchback\"");
		app.step("wait");
		AdapterView<?> list = stockList(app.top().getWindow().getDecorView());
		// Every StockListItem is checked: the favourited car's row must be marked, and each of the
		// others must not be.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof StockListItem) {
				assertEquals(((StockListItem) list.getItemAtPosition(i)).itemId == 100201, ((StockListItem) list.getItemAtPosition(i)).isFavorite);
			}
		}
		app.step("click favoriteButton");
		app.step("wait");
		// The second click removes it on the server, leaving an empty list.
		assertEquals(Arrays.asList(), server.data().user("buyer01").get("favorites"));
	}

	@Test
	public void totalPriceCalculatorAddsShippingAndInspectionToListedPrices() throws Exception {
		String shown = browse(3, "Hatchback");
		assertTrue(shown, shown.contains("Total -"));
		app.step("click totalPriceButton");
		// Country 834 and port 27728 go in as values; the lookups turn them into the spinner
		// positions the item steps need.
		app.step("item selectCountrySpinner " + Master.getCountryIndex(834, Master.CountryItemType.HAS_PORT_AND_MAIN_COUNTRY));
		// Tanzania asks for an inspection, which the dialog ticks itself
		app.step("item selectPortSpinner " + SpinnerParams.getIndex(SpinnerParams.createNearestPortListItem(context, 834), "27728"));
		app.step("click okButton");
		shown = app.step("wait");
		// Note, US$4,200 FOB + US$1,380 freight to Dar es Salaam + US$250 inspection
		assertTrue(shown, shown.contains("Total US$5,830"));
		// The chosen port id stays in preferences after OK, for later totals.
		assertEquals("27728", PrefUtils.getTotalPriceSettingPortId(context));
	}
}
