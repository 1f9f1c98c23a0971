/*
 * JUnit tests under Robolectric that run the app's account and settings screens end to end. Each
 * test starts a StandInServer for the app to talk to and a new AppDriver. It drives step lines
 * such as open, click, type and wait, then checks both the printed screen text and the data the
 * server stored. Most tests begin with home, which marks the tour as shown and launches
 * MainActivity; tests that need a user then log in through Accounts.login. The private helpers
 * wrap repeated step patterns, so each test reads as the user's path through the screens.
 */
package jp.co.galdavia.tcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.FavoriteListItem;
import jp.co.galdavia.tcv.util.PrefUtils;
import standin.StandInServer;

/**
 * Account and settings: log in, log out, sign up by e-mail, settings, edit
 * account, e-mail and password change, bank account, message templates, terms, help and contact.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountTest {

	/**
	 * A new server is started for each test and stopped in tearDown.
	 */
	private StandInServer server;
	private AppDriver app;
	/**
	 * The Robolectric application; PrefUtils and DatabaseOpenHelper read and write its storage
	 * directly, beside the app's screens.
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

	/** From the launcher to Main's home tab (tour already seen, the car question closed). */
	private void home() throws Exception {
		// The flag is set before the launch so the tour is skipped; the final back closes the car
		// question on the home tab.
		PrefUtils.setTourShown(context, true);
		app.steps("start", "wait", "back");
	}

	/** For each {step, message}: the step, then send shows the message in a dialog, then OK. */
	private void checks(String send, String[][] cases) throws Exception {
		for (String[] c : cases) {
			// Each case runs its own step, then the send step, and the message must then appear in
			// a dialog; OK closes it before the next case.
			app.expect("dialog: " + c[1], c[0], send);
			app.step("dialog \"OK\"");
		}
	}

	private String top() {
		// Simple class name of the activity on top of AppDriver's stack.
		return app.top().getClass().getSimpleName();
	}

	private Map<String, Object> user(String id) {
		return server.data().user(id);
	}

	/** Row n of the dialog's list. */
	private String pickInDialog(int n) throws Exception {
		// Rows are counted from 0 as the adapter's positions; the wait lets any request the choice
		// starts finish.
		return app.steps("dialogitem " + n, "wait");
	}

	@Test
	public void loginFromDrawerSavesSessionSendsLocalFavouritesAndAsksForPush() throws Exception {
		// A favourite kept while logged out, which the login should send to the server.
		FavoriteListItem fav = new FavoriteListItem();
		fav.itemId = 100102;
		home();
		// Saved after home, so it is in the local database when the login runs.
		new DatabaseOpenHelper(context).saveFavoriteList(fav);
		app.expect("dialog: Confirm | Do you want to receive push notifications?", "drawer", "click user_menu_layout_login",
				"type login_editxt_id buyer01", "type login_editxt_password Sakura2026!", "click login_btn_login", "wait");
		// stored encrypted, read back decrypted
		String stored = context.getSharedPreferences("tcv", Context.MODE_PRIVATE).getString("KEY_I", "");
		// The raw preference must be neither empty nor the plain user ID, while PrefUtils returns
		// the plain ID.
		assertFalse(stored.isEmpty() || stored.equals("300001"));
		assertEquals("300001", PrefUtils.getUserId(context));
		// the favourite kept while logged out went to the server with the session, and left the DB
		assertEquals(List.of(100102L), user("buyer01").get("favorites"));
		assertEquals(0, new DatabaseOpenHelper(context).getFavoriteList(0).size());
		// Answering No closes the push question and returns to Main, whose drawer then shows the
		// login ID.
		app.steps("dialog \"No\"", "wait");
		assertEquals("MainActivity", top());
		app.expect("| buyer01 |", "drawer");
	}

	@Test
	public void loginChecksEmptyFieldsAndWrongPassword() throws Exception {
		home();
		app.expect("dialog: Information | Please enter your login ID or e-mail address.", "open LoginActivity", "click login_btn_login");
		// The step parser trims the line, so a password of spaces leaves the field empty and the
		// password check fires.
		app.expect("Please enter your password.", "dialog \"OK\"", "type login_editxt_id buyer01",
				"type login_editxt_password    ", "click login_btn_login");
		// The server rejects a wrong password: the screen stays on login and nothing is logged in.
		app.expect("The Login ID or password is incorrect.", "dialog \"OK\"", "type login_editxt_password Sakura2025!",
				"click login_btn_login", "wait");
		assertEquals("LoginActivity", top());
		assertFalse(PrefUtils.isLogin(context));
	}

	@Test
	public void forgotIdAndPasswordOpenTheIdSiteInTheBrowser() throws Exception {
		home();
		// Both links leave the app, so they appear as intents to another app rather than as
		// screens.
		String shown = app.expect("VIEW https://id.carsite.example/trade/members/reminderaccount.aspx",
				"open LoginActivity", "click login_txt_forgot_id", "click login_txt_forgot_password");
		assertTrue(shown, shown.contains("VIEW https://id.carsite.example/trade/members/reminderpassword.aspx"));
	}

	@Test
	public void logoutFromDrawerClearsSessionAndUnregistersPush() throws Exception {
		home();
		// Answering Yes to the push question registers this device's GUID with the server under
		// the user's member ID.
		app.steps("open LoginActivity", "type login_editxt_id buyer01", "type login_editxt_password Sakura2026!",
				"click login_btn_login", "wait", "dialog \"Yes\"", "wait");
		String guid = PrefUtils.getGUID(context);
		assertEquals(300001L, server.data().pushDevice(guid).get("memberid"));
		assertEquals(true, user("buyer01").get("push"));
		// Logging out removes the device's registration and turns push off on the server; the
		// drawer then offers Login again.
		app.expect("| Login | Home |", "drawer", "click user_menu_layout_logout", "dialog \"Yes\"", "wait");
		assertFalse(PrefUtils.isLogin(context));
		assertEquals(null, server.data().pushDevice(guid));
		assertEquals(false, user("buyer01").get("push"));
		assertFalse(app.top().findViewById(R.id.user_menu_layout_logout).isShown());
	}

	@Test
	public void logoutFromHomeTab() throws Exception {
		home();
		Accounts.login(app, "buyer01", "Sakura2026!");
		// The home tab's login button logs out when a user is logged in, after a confirmation.
		app.expect("dialog: Confirm | Do you want to log out?", "click loginButton");
		app.steps("dialog \"Yes\"", "wait");
		assertFalse(PrefUtils.isLogin(context));
		// Main's menus follow when it resumes (AppDriver hands the intent to the resumed Main
		// without pausing it, so here after a visit to Settings)
		String shown = app.expect("| Log in | Recommended", "drawer", "click user_menu_layout_setting", "back", "drawer");
		assertTrue(shown, shown.contains("| Login | Home |"));
	}

	/** Sign-up step 1 for the address; the link of the mail the stand-in sent. */
	private String requestSignUp(String email) throws Exception {
		// Types the same address in both fields and sends; the server then holds the mail whose
		// link continues the sign-up.
		app.expect("Confirmation Email sent to " + email, "open LoginActivity", "click login_btn_sign_up",
				"type editxt_email " + email, "type editxt_emailConfirm " + email, "click btn_send", "wait");
		return server.data().lastMailLink(email);
	}

	@Test
	public void signUpStep1SendsConfirmationMailAndChecksAddress() throws Exception {
		home();
		app.step("open NewAccountRequestActivity");
		// Each case adds one field, so the next check fails in turn: empty address, then a
		// mismatch, then too short once both match.
		checks("click btn_send", new String[][] {{"type editxt_email ", "Error | Please type in Email address."},
				{"type editxt_email a@bc", "Error | Email address don't match."},
				{"type editxt_emailConfirm a@bc", "Error | Email address is too short."}});
		// An address the server already knows is refused.
		app.expect("This Email address is already registered.", "type editxt_email kamau@mail.example",
				"type editxt_emailConfirm kamau@mail.example", "click btn_send", "wait");
		app.steps("back");
		// The mail link points at the registration page with a query string; opening it in the app
		// reaches NewAccountRegistActivity.
		assertTrue(requestSignUp("new.buyer@mail.example").startsWith("https://id.carsite.example/smartapp/newbyemailregist.aspx?qu="));
		app.steps("dialog \"OK\"");
		assertEquals("LoginActivity", top());
	}

	/** Picks a birthday some years ago in the date dialog and confirms it. */
	private void birthday(int yearsAgo) throws Exception {
		app.step("click profileRegTextViewBirthday");
		// January 1 of the current year minus yearsAgo, so birthday(10) makes the user about 10
		// years old and birthday(30) about 30.
		app.step("date " + (Calendar.getInstance().get(Calendar.YEAR) - yearsAgo) + "-01-01");
		// Confirms the date dialog through its button label as written.
		app.step("dialog \"\u5b8c\u4e86\"");
	}

	@Test
	public void signUpStep2FromMailLinkChecksFieldsAndCreatesUser() throws Exception {
		home();
		String link = requestSignUp("new.buyer@mail.example");
		// Opening the link in the app shows the address carried by the link.
		app.expect("new.buyer@mail.example", "dialog \"OK\"", "view " + link, "wait");
		assertEquals("NewAccountRegistActivity", top());
		// Nothing is filled in, so the terms come first; once they are agreed, the required fields
		// are reported.
		checks("click btn_send", new String[][] {{"wait", "Please agree to the terms of use."},
				{"click profileRegCheckedTextAgree", "Please fill in all required fields."}});
		// A short login ID, a short password and a single country pick, so the field rules below
		// fail one after another.
		app.steps("type profileRegEditTextLoginId ab", "type profileRegEditTextPassword abc",
				"type profileRegEditTextPassConfirm abc", "type profileRegEditTextNickname Juma", "click profileRegTextViewCountry");
		assertTrue(pickInDialog(1).contains("| Country | AFGHANISTAN |"));
		// Ten years old, so the age rule is reached once the other fields pass.
		birthday(10);
		// Each case fixes the field the previous message named, so the messages come in the order
		// the screen checks them.
		checks("click btn_send", new String[][] {
				{"wait", "The login ID must be 4 to 16 letters or numbers."},
				{"type profileRegEditTextLoginId juma_01", "The password must be 6 to 20 characters long."},
				{"type profileRegEditTextPassword abcdefg", "The password must contain both letters and numbers."},
				{"type profileRegEditTextPassword abc de1", "The password contains characters that cannot be used."},
				{"type profileRegEditTextPassword Juma2026", "The passwords do not match."},
				{"type profileRegEditTextPassConfirm Juma2026", "You must be at least 16 years old to register."},
				{"type profileRegEditTextNickname Juma Juma Juma Juma Juma", "The nickname must be 20 characters or fewer."}});
		app.step("type profileRegEditTextNickname Juma");
		// Now old enough, so the form passes and the account is created.
		birthday(30);
		String shown = app.expect("Registration has completed.", "click btn_send", "wait");
		assertTrue(shown, shown.contains("Do you want to receive push notifications?"));
		Map<String, Object> created = user("juma_01");
		assertEquals("new.buyer@mail.example", created.get("email"));
		// Row 1 of the country list, AFGHANISTAN, is stored by the server as country code 4.
		assertEquals(4L, created.get("country"));
		assertEquals("juma_01", PrefUtils.getUserAccount(context)); // logged in as the new user
	}

	@Test
	public void settingsCurrencyNewsletterAndLinks() throws Exception {
		home();
		app.steps("drawer", "click user_menu_layout_setting", "click editAccount");
		// Logged out, account settings open LoginActivity instead of the account page.
		assertEquals("LoginActivity", top()); // logged out: account settings ask for a login first
		app.steps("back", "back");
		Accounts.login(app, "buyer01", "Sakura2026!");
		app.steps("drawer", "click user_menu_layout_setting", "click selectCurrencyUnit");
		// Row 3 of the currency list is JPY, saved in preferences as 4.
		assertTrue(pickInDialog(3).contains("| Currency | JPY |"));
		assertEquals("4", PrefUtils.getCurrencyUnit(context));
		app.expect("dialog: Receive Newsletter | [kamau@mail.example] | [x] Subscribe | [ ] Unsubscribe", "click editNewsLetter", "wait");
		// Choosing Unsubscribe and OK sends the request, and the server's newsletter flag becomes
		// false.
		app.expect("toast: We have received News letter unsubscribe request.", "click \"Unsubscribe\"", "dialog \"OK\"", "wait");
		assertEquals(false, user("buyer01").get("newsletter"));
		app.steps("click editMessageTempletes");
		assertEquals("MessageTempleteListActivity", top());
	}

	/** Logs in as buyer01 and opens Settings, then account information. */
	private void editAccount() throws Exception {
		home();
		Accounts.login(app, "buyer01", "Sakura2026!");
		// The account page must show buyer01's data as the server holds it.
		app.expect("Login ID | buyer01 | Display name | John Kamau | E-mail address | kamau@mail.example | Date of birth | 1985/04/12"
				+ " | Country | KENYA |", "drawer", "click user_menu_layout_setting", "click editAccount", "wait");
	}

	@Test
	public void editAccountShowsInfoTurnsPushOnAndOffAndChangesDisplayName() throws Exception {
		editAccount();
		// Each tap on the check box sends the new push setting to the server and stores it
		// locally.
		app.steps("click pushSettingCheckbox", "wait");
		assertEquals(true, user("buyer01").get("push"));
		assertTrue(PrefUtils.isPush(context));
		app.steps("click pushSettingCheckbox", "wait");
		assertEquals(false, user("buyer01").get("push"));
		app.step("click btNameChange");
		// type dialog fills the dialog's own text field, which has no id.
		app.step("type dialog Johnny K");
		app.expect("toast: Your Display name has been changed to 'Johnny K'.", "dialog \"OK\"", "wait");
		assertEquals("Johnny K", user("buyer01").get("nickname"));
		// The new display name is also stored in preferences, not only on the server.
		assertEquals("Johnny K", PrefUtils.getUserNickName(context)); // renewed session values
	}

	@Test
	public void changeEmailChecksAddress() throws Exception {
		editAccount();
		app.expect("kamau@mail.example", "click btEmailChange");
		// A too-short address fails the screen's own check before anything is sent.
		app.expect("dialog: Please enter a valid e-mail address.", "type emailChangeEditTextEmail ab", "menu \"save\"");
		// This address passes the screen's check, but the server refuses it with code 5001, which
		// is shown as it comes.
		app.expect("dialog: Error | 5001:Please enter a valid Email address.", "dialog \"OK\"",
				"type emailChangeEditTextEmail kamau@mail", "menu \"save\"", "wait");
		app.expect("toast: Your e-mail address has been changed.", "dialog \"OK\"",
				"type emailChangeEditTextEmail john.kamau@mail.example", "menu \"save\"", "wait");
		// After a change the screen closes back to the account page.
		assertEquals("EditAccountActivity", top());
		assertEquals("john.kamau@mail.example", user("buyer01").get("email"));
	}

	@Test
	public void changePasswordChecksPolicyAndCurrentPassword() throws Exception {
		editAccount();
		app.step("click btPasswordChange");
		// Each case leaves one rule broken in the order the screen checks them: current password
		// missing, new one too short, no digit, then no matching confirmation.
		checks("click btn_send", new String[][] {{"type newPasswordEditText x", "Please enter your current password."},
				{"type currentPasswordEditText Wrong123", "The password must be 6 to 20 characters long."},
				{"type newPasswordEditText abcdefgh", "The password must contain both letters and numbers."},
				{"type newPasswordEditText Sakura2027!", "The passwords do not match."}});
		// The current password is checked by the server, only after every local rule passes.
		app.expect("dialog: Error | The current password is incorrect.", "type newPasswordConfirmEditText Sakura2027!",
				"click btn_send", "wait");
		app.expect("toast: Your password has been changed.", "dialog \"OK\"", "type currentPasswordEditText Sakura2026!",
				"click btn_send", "wait");
		assertEquals("EditAccountActivity", top());
		// The server stores the new password.
		assertEquals("Sakura2027!", user("buyer01").get("password"));
	}

	@Test
	public void bankAccountChecksFieldsSavesAndShowsIt() throws Exception {
		home();
		Accounts.login(app, "buyer02", "Harbour77#");
		// Saving the empty form lists every missing field in one error dialog.
		app.expect("dialog: Error | (!) Please enter Name of the Bank. (!) Please enter Branch Name. (!) Please enter Account Holder Name. "
				+ "(!) Please enter Account Number. (!) Please enter Street Address (of the Bank). (!) Please enter City Name (of the Bank). "
				+ "(!) Please select Country (of the Bank).", "drawer", "click user_menu_layout_setting", "click editBankInformation", "wait", "click saveButton");
		app.steps("dialog \"OK\"", "type bankNameEditText Dar Harbour Bank", "type branckCodeEditText Kariakoo",
				"type nameOfAccountHolderEditText AMANI MWITA", "type accountNumberEditText 220099",
				"type streetAddressEditText 5 Msimbazi St", "type bankCityEditText Dar es Salaam",
				"item selectCountry 1", "click saveButton", "wait");
		assertEquals("SettingActivity", top());
		Map<?, ?> bank = (Map<?, ?>) user("buyer02").get("bank");
		assertEquals("Dar Harbour Bank", bank.get("bankname"));
		assertEquals(4L, bank.get("country"));
		// Opening the page again loads the saved account from the server.
		String shown = app.expect("[Dar Harbour Bank] |", "click editBankInformation", "wait");
		assertTrue(shown, shown.contains("[Dar es Salaam]") && shown.contains("AFGHANISTAN"));
	}

	@Test
	public void messageTemplatesAddEditDelete() throws Exception {
		home();
		// The template list is reached without logging in and starts empty.
		app.expect("No message templates yet.", "drawer", "click user_menu_layout_setting", "click editMessageTempletes");
		app.step("menu \"add\"");
		// Save is refused until both a name and a message are given.
		checks("menu \"save\"", new String[][] {{"wait", "Error | Please enter both a name and a message."},
				{"type titleEditText Greeting", "Error | Please enter both a name and a message."}});
		app.expect("Greeting | Is this car still available?", "type messageEditText Is this car still available?", "menu \"save\"");
		// Tapping row 0 opens that template for editing, and saving replaces its message.
		app.expect("Greeting | Can you ship it to Mombasa?", "item listView 0", "type messageEditText Can you ship it to Mombasa?",
				"menu \"save\"");
		app.steps("item listView 0", "menu \"delete\"");
		// Delete asks for confirmation; YES empties the list again.
		app.expect("activity: MessageTempleteListActivity\ntitle: Message Templetes\ntexts: No message templates yet. |", "dialog \"YES\"");
		// a long press on the list's row asks too
		app.steps("menu \"add\"", "type titleEditText Greeting", "type messageEditText Hello", "menu \"save\"");
		// A long press on a row asks the same question as the delete menu.
		app.expect("dialog: Confirm | Delete this message template? | NO | YES", "longitem listView 0");
		app.expect("texts: No message templates yet. |", "dialog \"YES\"");
	}

	@Test
	public void termsFromLoginAndAskPriceAndHelpShowTheirPagesInTheApp() throws Exception {
		home();
		app.expect("page: Terms of use These terms apply", "open LoginActivity", "click login_btn_terms_of_use");
		assertEquals("TermActivity", top());
		// The web view's last loaded address checks that the page comes from the terms address.
		assertEquals("https://www.carsite.example/terms/", shadowOf(((WebViewActivity) app.top()).webView).getLastLoadedUrl());
		// Back twice leaves TermActivity and LoginActivity; Ask Price's terms button then opens
		// the same screen.
		app.steps("back", "back", "open AskPriceActivity KEY_STOCK_ID=100101", "click termsOfUseButton");
		assertEquals("TermActivity", top());
		app.expect("page: Help How do I buy a car?", "back", "open HelpActivity");
		assertEquals("https://www.carsite.example/help/", shadowOf(((WebViewActivity) app.top()).webView).getLastLoadedUrl());
	}

	@Test
	public void drawerHelpAndMailUsOpenTheBrowser() throws Exception {
		home();
		// Help and Mail us in the drawer go to the browser, so both show up as intents to another
		// app.
		String shown = app.expect("intent to another app: android.intent.action.VIEW https://www.carsite.example/help/",
				"drawer", "click user_menu_layout_help", "drawer", "click user_menu_layout_mail_us");
		assertTrue(shown, shown.contains("VIEW https://www.carsite.example/smart/contacts/cscontactform.aspx"));
	}

	@Test
	public void requestWithUnknownSessionGetsSignInPrompt() throws Exception {
		home();
		// A ticket with a far expiry and a hash the server does not know, so the first request
		// that sends it is rejected.
		PrefUtils.saveAuthticket(context, new JSONObject(
				"{\"i\":\"300001\",\"u\":\"buyer01\",\"uh\":\"x\",\"te\":\"20991231000000\",\"ud\":\"1\",\"h\":\"forged\"}"));
		// The app then clears its login and opens LoginActivity with a sign-in toast.
		app.expect("toast: Please sign in.", "open EditAccountActivity", "wait");
		assertEquals("LoginActivity", top());
		assertFalse(PrefUtils.isLogin(context));
	}
}
