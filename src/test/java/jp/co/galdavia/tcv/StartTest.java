/*
 * Tests the start path against a server started locally: a first start through the splash and the
 * tour, a second start that goes straight to Main, a splash that loads a missing table even when
 * another is fresh, the logged-out drawer, the minimum-version gate, a start with no server, and
 * how a saved login ticket is put into request parameters. The rows helper opens the app's
 * "tradecarview" database read-only and counts rows, to confirm what the splash stored. tearDown
 * skips stopping when a test has already stopped the server and set the field to null.
 */
package jp.co.galdavia.tcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;
import standin.StandInServer;

/**
 * The start path: splash with its loads, the tour, Main with its tabs, the drawer,
 * the version gate and the offline splash.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

	private StandInServer server;
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		// A test that stops the server itself sets the field to null, and this check keeps
		// tearDown from stopping it a second time.
		if (server != null) {
			server.stop();
		}
	}

	private static int rows(String table) {
		// Opened read-only on each call, so the count reflects what the app has written so far,
		// and closed again in finally.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("tradecarview").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The table name is joined into the SQL and is only ever given as a fixed name by these
		// tests; try-with-resources closes the cursor before finally closes the database.
		try (Cursor c = db.rawQuery("select count(*) from " + table, null)) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	@Test
	public void firstStartLoadsMastersShowsTourThenMainAndSecondStartSkipsTour() throws Exception {
		app.step("start");
		assertEquals("SplashActivity", app.top().getClass().getSimpleName());
		app.step("wait");
		assertEquals("TourActivity", app.top().getClass().getSimpleName());
		Context context = RuntimeEnvironment.getApplication();
		// The first start stores a GUID, and the splash also fills both master tables before the
		// tour appears.
		assertNotNull(PrefUtils.getGUID(context));
		assertTrue(rows("ModelList") > 0);
		assertTrue(rows("LogisticsTarget") > 0);
		// Four nextButton clicks take the user through the tour pages to Main.
		for (int page = 0; page < 4; page++) {
			app.step("click nextButton");
		}
		// the home tab asks once for the car the user looks for
		assertEquals("FindYourCarActivity", app.top().getClass().getSimpleName());
		app.step("back");
		assertEquals("MainActivity", app.top().getClass().getSimpleName());
		// Main's action bar carries five tabs.
		assertEquals(5, ((MainActivity) app.top()).getSupportActionBar().getTabCount());

		// A second start on the same app finds the tour already shown, so the splash leads
		// straight to Main.
		app.step("start");
		String shown = app.step("wait");
		assertTrue(shown, shown.contains("activity: MainActivity"));
	}

	@Test
	public void freshModelListStillLoadsAMissingLogisticsTargetList() throws Exception {
		// Marking the model list as just updated makes it fresh, yet the splash still fills
		// LogisticsTarget because that table starts empty.
		PrefUtils.setModelListUpdateTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
		app.step("start");
		app.step("wait");
		assertTrue(rows("LogisticsTarget") > 0);
	}

	@Test
	public void drawerShowsLoggedOutMenu() throws Exception {
		PrefUtils.setTourShown(RuntimeEnvironment.getApplication(), true);
		app.step("start");
		app.step("wait");
		// "back" closes the car question that Main's home tab asks, so the drawer opens over Main
		// itself.
		app.step("back");
		String shown = app.step("drawer");
		assertTrue(shown, shown.contains("Login | "));
		assertTrue(app.top().findViewById(R.id.user_menu_layout_favorite).isShown());
		// Logged out, the drawer shows favourites but hides logout and the negotiation list.
		assertFalse(app.top().findViewById(R.id.user_menu_layout_logout).isShown());
		assertFalse(app.top().findViewById(R.id.user_menu_layout_negosiationlist).isShown());
	}

	@Test
	public void oldAppVersionOpensStorePage() throws Exception {
		// A minimum version above the app's own sends the splash to GoToMarketActivity, whose
		// button opens the app's store page.
		server.setMinAppVersion("99.0");
		app.step("start");
		app.step("wait");
		assertEquals("GoToMarketActivity", app.top().getClass().getSimpleName());
		String shown = app.step("click goToMarketButton");
		assertTrue(shown, shown.contains("intent to another app: android.intent.action.VIEW market://details?id=jp.co.galdavia.tcv"));
	}

	@Test
	public void unreachableServerShowsInitFailedMessage() throws Exception {
		server.stop();
		// Set to null so that tearDown does not stop the server again.
		server = null;
		app.step("start");
		String shown = app.step("wait");
		assertTrue(shown, shown.contains("dialog: "));
		assertTrue(shown, shown.contains(RuntimeEnvironment.getApplication().getString(R.string.init_failed_dialog_message)));
		// The splash stays in front with its init-failed dialog instead of moving on.
		assertEquals("SplashActivity", app.top().getClass().getSimpleName());
	}

	@Test
	public void savedLoginIsSentBackDecrypted() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Saves a ticket with six keys and then builds the common parameters from it.
		PrefUtils.saveAuthticket(context, new JSONObject("{\"i\":\"user1\",\"u\":\"u-1\",\"uh\":\"hash\",\"te\":\"t\",\"ud\":\"2026\",\"h\":\"h1\"}"));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		WebAPIUtils.setCommonPara(context, params);
		assertEquals("i", params.get(0).getName());
		assertEquals("user1", params.get(0).getValue());
		// The first pair is "i" with its plain value and the sixth carries "h1", so whatever form
		// saveAuthticket stores, the parameters hold the values as given.
		assertEquals("h1", params.get(5).getValue());
	}
}
