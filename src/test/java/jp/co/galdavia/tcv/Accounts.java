package jp.co.galdavia.tcv;

/**
 * Logging in as a user does it, for the tests of every area: the app's own login screen against
 * the stand-in's users (stubs/data/users.json, e.g. buyer01 / Sakura2026!).
 */
public final class Accounts {

	private Accounts() {
	}

	/**
	 * Opens LoginActivity, types the ID and password, logs in and answers the push question with
	 * "No" (no push registration). Returns what the screens printed; the login screen is closed
	 * afterwards when the login worked.
	 */
	public static String login(AppDriver app, String id, String password) throws Exception {
		StringBuilder shown = new StringBuilder();
		shown.append(app.step("open LoginActivity"));
		shown.append(app.step("type login_editxt_id " + id));
		shown.append(app.step("type login_editxt_password " + password));
		shown.append(app.step("click login_btn_login"));
		String after = app.step("wait");
		shown.append(after);
		if (after.contains("dialog: ") && after.contains("push notifications")) {
			shown.append(app.step("dialog \"No\""));
			shown.append(app.step("wait"));
		}
		return shown.toString();
	}

	/** buyer01 has unread important notifications: a new list asks once whether to open them; "Cancel". */
	public static void closeUnreadQuestion(AppDriver app, String shown) throws Exception {
		if (shown.contains("dialog: Information | You have unread important notifications")) {
			app.step("dialog \"Cancel\"");
		}
	}
}
