/*
 * Checks the app's personal lists (search history, bookmarked searches, favourites and browsing
 * history). Rows are written straight into the app's SQLite database through DatabaseOpenHelper
 * before the app starts. Each test then drives the screens with AppDriver and compares the rows
 * shown with what the database or the server holds afterwards. rows turns a list's adapter items
 * into comparable values, rowButton taps a button inside one row, and count runs a one-number SQL
 * query on the same database file. The seeding helpers sleep a few milliseconds between saves so
 * that newest-first lists follow call order.
 */
package jp.co.galdavia.tcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import jp.co.galdavia.tcv.database.BrowzingHistoryListItem;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.FavoriteListItem;
import jp.co.galdavia.tcv.database.SearchHistoryItem;
import jp.co.galdavia.tcv.database.StockListItem;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.SearchConditionsHistoryCommon;
import standin.StandInServer;

/**
 * The personal lists from the start, logged out: favourites, browsing history,
 * search history and bookmarked searches, all kept in the app's database; logged in, the
 * favourites kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonalListsTest {

	/**
	 * A fresh server for each test answers the reruns of searches and keeps the logged-in user's
	 * favourites.
	 */
	private StandInServer server;
	private AppDriver app;
	private final Context context = RuntimeEnvironment.getApplication();
	private DatabaseOpenHelper db;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		app = new AppDriver();
		// Set before any test starts the app, so launch skips the tour and home() only has to
		// close the following screen.
		PrefUtils.setTourShown(context, true);
		// Seeding handle, used before home() so the screens load these rows when they first open.
		db = new DatabaseOpenHelper(context);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Start, and back from the one-time "find your car" screen to the home tab. */
	private void home() throws Exception {
		app.step("start");
		app.step("wait");
		app.step("back");
		// Fails at once if "back" left some other screen on top, before any list is checked.
		assertEquals("MainActivity", top());
	}

	private String top() {
		return app.top().getClass().getSimpleName();
	}

	/** A search for one maker, as the advanced search saves it; times apart so the order is sure. */
	private static SearchHistoryItem search(int makerId, String maker) throws InterruptedException {
		Thread.sleep(5);
		SearchHistoryItem s = new SearchHistoryItem();
		s.MakerID = makerId;
		s.MakerName = maker;
		return s;
	}

	/** The rows of the list on screen (the content's, found before the drawer's). */
	private List<Object> rows() {
		return rows(R.id.listView);
	}

	private List<Object> rows(int listId) {
		// Reads the adapter rather than the views, so rows scrolled off screen count too. Search
		// items become their display text and favourites and history items their item id; items of
		// any other type are left out of the result.
		Adapter a = ((ListView) app.top().findViewById(listId)).getAdapter();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o instanceof SearchHistoryItem) {
				rows.add(SearchConditionsHistoryCommon.makeSearchDisplayText((SearchHistoryItem) o));
			} else if (o instanceof FavoriteListItem) {
				rows.add(((FavoriteListItem) o).itemId);
			} else if (o instanceof BrowzingHistoryListItem) {
				rows.add(((BrowzingHistoryListItem) o).itemId);
			}
		}
		return rows;
	}

	/** Taps a button of row N of the list on screen. */
	private String rowButton(int row, int id) throws Exception {
		((ListView) app.top().findViewById(R.id.listView)).getChildAt(row).findViewById(id).performClick();
		// getChildAt counts the visible rows from zero, so rowButton(1, ...) taps the second row;
		// the result is the output of the following wait.
		return app.step("wait");
	}

	private int count(String sql) {
		// Opens the database file "tradecarview" read-only for each call and closes it in finally,
		// after the cursor. A count(*) query always yields one row, so moveToFirst and getInt(0)
		// have a value.
		SQLiteDatabase d = SQLiteDatabase.openDatabase(context.getDatabasePath("tradecarview").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = d.rawQuery(sql, null)) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			d.close();
		}
	}

	@Test
	public void searchHistoryRerunsDeletesReordersAndBookmarks() throws Exception {
		// Searches for maker ids 2, 1 and 3 are saved in that order and list newest first as 3, 1,
		// 2.
		db.saveSearchHistory(search(2, "Nissan"));
		db.saveSearchHistory(search(1, "Toyota"));
		db.saveSearchHistory(search(3, "Honda"));
		home();
		// The same history screen is reached three ways: home's see-more button, the drawer, and
		// the Advanced Search menu.
		app.step("click seemoreLastSearchConditionsButton");
		assertEquals("SearchConditionsHistoryActivity", top());
		assertEquals(Arrays.asList("Honda", "Toyota", "Nissan"), rows());
		app.step("back");
		app.step("drawer");
		app.step("click user_menu_layout_search_history");
		app.step("back");
		app.step("menu \"Advanced Search\"");
		app.step("menu \"Search History\"");
		assertEquals("SearchConditionsHistoryActivity", top());
		// Tapping a row reruns its search; the one for maker id 2 finds 2 results.
		app.step("click \"Nissan\"");
		String shown = app.step("wait");
		assertEquals("StockListActivity", top());
		assertTrue(shown, shown.contains("2 results found."));
		app.step("back");
		// Honda one down (kept: the list is read back from the database), up again, deleted
		app.step("click downButton");
		assertEquals(Arrays.asList("Toyota", "Honda", "Nissan"), rows());
		rowButton(1, R.id.upButton);
		assertEquals(Arrays.asList("Honda", "Toyota", "Nissan"), rows());
		app.step("click deleteButton");
		assertEquals(Arrays.asList("Toyota", "Nissan"), rows());
		assertEquals(0, count("select count(*) from SearchHistory where makerId = 3"));

		// Bookmarking the first row, maker 1, copies it into SearchHistoryBookmarked and relabels
		// its button "Bookmarked".
		shown = app.step("click bookmarkButton");
		assertTrue(shown, shown.contains("toast: " + context.getString(R.string.bookmark_added)));
		assertTrue(shown, shown.contains("Toyota | ▲ | ▼ | Bookmarked"));
		assertEquals(1, count("select count(*) from SearchHistoryBookmarked where makerId = 1"));
		app.step("click bookmarkButton");
		assertEquals("tapped again: no longer bookmarked", 0, count("select count(*) from SearchHistoryBookmarked"));
	}

	@Test
	public void bookmarksStopAtTheDatabasesMaximum() throws Exception {
		// Seeds 99 bookmarks, each with a different minimum price so the rows differ; bookmarking
		// the first history row makes 100, and a 101st is refused.
		for (int i = 0; i < 99; i++) {
			SearchHistoryItem s = new SearchHistoryItem();
			s.MinimumPrice = 1000 + i;
			db.saveBookmarkedSearchHistory(s);
		}
		db.saveSearchHistory(search(2, "Nissan"));
		db.saveSearchHistory(search(1, "Toyota"));
		home();
		app.step("drawer");
		app.step("click user_menu_layout_search_history");
		String shown = app.step("click bookmarkButton");
		assertTrue(shown, shown.contains("toast: " + context.getString(R.string.bookmark_added)));
		assertEquals(100, count("select count(*) from SearchHistoryBookmarked"));
		// the next row: the table is full
		shown = rowButton(1, R.id.bookmarkButton);
		assertTrue(shown, shown.contains("toast: " + context.getString(R.string.detail_search_conditions_bookmark_full)));
		assertEquals(100, count("select count(*) from SearchHistoryBookmarked"));
		assertEquals(0, count("select count(*) from SearchHistoryBookmarked where makerId = 2"));
	}

	@Test
	public void bookmarkedSearchesRerunDeleteAndReorderKeepingSpecialPrice() throws Exception {
		// A search flagged as special price shows "SpecialPrice" after its maker, and its rerun
		// keeps the flag, finding one stock item only.
		SearchHistoryItem special = search(1, "Toyota");
		special.isSpecialPrice = true;
		db.saveBookmarkedSearchHistory(special);
		db.saveBookmarkedSearchHistory(search(2, "Nissan"));
		db.saveBookmarkedSearchHistory(search(3, "Honda"));
		home();
		app.step("click seemoreLastSearchConditionsBookmarkedButton");
		assertEquals("BookmarkedSearchConditionsHistoryActivity", top());
		// Bookmarks also list newest first: maker 3, 2, then the special-price search for maker 1.
		assertEquals(Arrays.asList("Honda", "Nissan", "Toyota SpecialPrice"), rows());
		app.step("back");
		app.step("menu \"Advanced Search\"");
		app.step("menu \"Bookmarked Search History\"");
		assertEquals("BookmarkedSearchConditionsHistoryActivity", top());
		app.step("back");
		app.step("drawer");
		app.step("click user_menu_layout_bookmarked_search_history");
		app.step("click \"Toyota SpecialPrice\"");
		String shown = app.step("wait");
		assertEquals("StockListActivity", top());
		// the special-price Toyota only
		assertTrue(shown, shown.contains("1 results found."));
		assertTrue(shown, shown.contains("2015 Toyota Prius"));
		app.step("back");

		// The first row's down button swaps the first two rows. Delete then removes the new first
		// row, maker 2, leaving two rows in the table.
		app.step("click downButton");
		assertEquals(Arrays.asList("Nissan", "Honda", "Toyota SpecialPrice"), rows());
		app.step("click deleteButton");
		assertEquals(Arrays.asList("Honda", "Toyota SpecialPrice"), rows());
		assertEquals(2, count("select count(*) from SearchHistoryBookmarked"));
	}

	@Test
	public void historyRowShowsBookmarkAgainWhenItsBookmarkIsDeletedAfterAReorder() throws Exception {
		db.saveSearchHistory(search(2, "Nissan"));
		db.saveSearchHistory(search(1, "Toyota"));
		home();
		app.step("drawer");
		app.step("click user_menu_layout_search_history");
		// Maker 1's row is bookmarked, moved below maker 2, and its bookmark is deleted from the
		// bookmarked list. Back on the history screen, both rows offer "Bookmark" again, so the
		// link to the bookmark survives the reorder.
		app.step("click bookmarkButton");
		app.step("click downButton");
		app.step("drawer");
		app.step("click user_menu_layout_bookmarked_search_history");
		app.step("click deleteButton");
		assertEquals(0, count("select count(*) from SearchHistoryBookmarked"));
		String shown = app.step("back");
		assertEquals("SearchConditionsHistoryActivity", top());
		assertTrue(shown, shown.contains("Nissan | ▲ | ▼ | Bookmark | Delete | Toyota | ▲ | ▼ | Bookmark | Delete"));
	}

	/**
	 * Seeds one favourite with model year 2014 and a fixed shop name; the sleep keeps save times
	 * apart so newest-first order follows call order.
	 */
	private void favourite(int itemId, String maker, String model, int usd) throws InterruptedException {
		Thread.sleep(5);
		FavoriteListItem f = new FavoriteListItem();
		f.itemId = itemId;
		f.makerName = maker;
		f.modelName = model;
		f.modelYear = 2014;
		f.usdPrice = usd;
		f.shopName = "Sakura Motors";
		db.saveFavoriteList(f);
	}

	@Test
	public void favouritesLoggedOutComeFromTheDatabaseSortDeleteOpenAndShowTheEmptyMessage() throws Exception {
		// Prices are 4,200, 8,900 and 5,400. Newest first gives 100101, 100102, 100201. Cheapest
		// first gives 100201 (4,200), 100101 (5,400), 100102 (8,900), and highest first is the
		// reverse.
		favourite(100201, "Nissan", "Note", 4200);
		favourite(100102, "Toyota", "Prius", 8900);
		favourite(100101, "Toyota", "Corolla", 5400);
		home();
		app.step("drawer");
		app.step("click user_menu_layout_favorite");
		String shown = app.step("wait");
		assertEquals("FavoriteListActivity", top());
		assertEquals("newest first", Arrays.asList(100101, 100102, 100201), rows());
		assertTrue(shown, shown.contains("2014 Toyota Corolla | Sakura Motors | US$5,400"));
		app.step("item sortListSpinner 2");
		app.step("wait");
		assertEquals("cheapest first", Arrays.asList(100201, 100101, 100102), rows());
		app.step("item sortListSpinner 3");
		app.step("wait");
		assertEquals("highest first", Arrays.asList(100102, 100101, 100201), rows());

		// In highest-first order the first delete removes 100102, and its row also leaves the
		// FavoriteList table.
		app.step("click deleteButton");
		app.step("wait");
		assertEquals(Arrays.asList(100101, 100201), rows());
		assertEquals(0, count("select count(*) from FavoriteList where itemId = 100102"));

		// The second row, 100201, opens its stock detail with that id and a title built from year,
		// maker and model.
		app.step("item listView 2");
		assertEquals("StockDetailActivity", top());
		assertEquals(100201, app.top().getIntent().getIntExtra("KEY_STOCK_ID", 0));
		assertEquals("2014 Nissan Note", app.top().getIntent().getStringExtra("KEY_SCREEN_TITLE"));
		app.step("back");

		// The two remaining deletes empty both the list and the table, and the empty message
		// shows.
		app.step("click deleteButton");
		app.step("wait");
		app.step("click deleteButton");
		shown = app.step("wait");
		assertTrue(shown, shown.contains(context.getString(R.string.favorite_list_no_item)));
		assertEquals(0, count("select count(*) from FavoriteList"));
	}

	@Test
	public void favouritesLoggedInComeFromTheServerSortDeleteAndOpen() throws Exception {
		// kept while logged out: the login sends them to the server (favorite/send)
		favourite(100201, "Nissan", "Note", 4200);
		favourite(100102, "Toyota", "Prius", 8900);
		favourite(100101, "Toyota", "Corolla", 5400);
		home();
		Accounts.login(app, "buyer01", "Sakura2026!");
		app.step("drawer");
		app.step("click user_menu_layout_favorite");
		String shown = app.step("wait");
		assertEquals("FavoriteListActivity", top());
		assertEquals(3, rows().size());
		// Model year 2012 instead of the seeded 2014 shows that the row came from the server's
		// data.
		assertTrue(shown, shown.contains("2012 Toyota Corolla | Sakura Motors | US$5,400"));
		app.step("item sortListSpinner 2");
		app.step("wait");
		assertEquals("cheapest first", Arrays.asList(100201, 100101, 100102), rows());
		app.step("item sortListSpinner 3");
		app.step("wait");
		assertEquals("highest first", Arrays.asList(100102, 100101, 100201), rows());

		app.step("click deleteButton");
		app.step("wait");
		assertEquals(Arrays.asList(100101, 100201), rows());
		// Deleting updates the server's list, which keeps the two remaining ids as Long values.
		// The local table stays empty once the login has sent its rows.
		assertEquals(Arrays.asList(100201L, 100101L), server.data().user("buyer01").get("favorites"));
		assertEquals(0, count("select count(*) from FavoriteList"));
		app.step("item listView 2");
		assertEquals("StockDetailActivity", top());
		assertEquals(100201, app.top().getIntent().getIntExtra("KEY_STOCK_ID", 0));
	}

	/**
	 * Seeds one browsing history row; the sleep keeps save times apart.
	 */
	private void viewed(int itemId, String maker, String model) throws InterruptedException {
		Thread.sleep(5);
		StockListItem s = new StockListItem();
		s.itemId = itemId;
		s.modelYear = 2014;
		s.makeName = maker;
		s.modelName = model;
		db.saveBrowzingHistory(s);
	}

	@Test
	public void browsingHistoryListsViewedStockNewestFirstAndOpensItsDetail() throws Exception {
		home();
		// With nothing viewed yet, the History button's screen shows the empty message.
		app.step("click \"History\"");
		String shown = app.step("wait");
		assertEquals("BrowzingHistoryActivity", top());
		assertTrue(shown, shown.contains(context.getString(R.string.no_browzing_history_message)));
		app.step("back");

		viewed(100201, "Nissan", "Note");
		viewed(100102, "Toyota", "Prius");
		viewed(100101, "Toyota", "Corolla");
		// seen again: to the top
		viewed(100201, "Nissan", "Note");
		app.step("drawer");
		app.step("click user_menu_layout_browsinghistory");
		shown = app.step("wait");
		// 100201, viewed twice, appears once, at the top: 100201, 100101, 100102. This screen's
		// list has its own id, so it is passed to rows.
		assertEquals(Arrays.asList(100201, 100101, 100102), rows(R.id.browzingHistoryListView));
		assertTrue(shown, shown.contains("2014 Nissan Note"));
		// The second row, 100101, opens its stock detail.
		app.step("item browzingHistoryListView 2");
		assertEquals("StockDetailActivity", top());
		assertEquals(100101, app.top().getIntent().getIntExtra("KEY_STOCK_ID", 0));
	}
}
