/*
 * Static checks for form input, plus a one-button alert dialog. Each check returns a boolean and
 * leaves any reporting to the caller, for example through showAlertDialog.
 */
package jp.co.galdavia.tcv.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtil {

	/**
	 * A field that is not VISIBLE never counts as empty. Text made only of spaces also does not
	 * count as empty.
	 */
	public static boolean isEmptyText(EditText text) {
		if (text.getVisibility() == View.VISIBLE
				&& text.getText().toString().equals(""))
			return true;
		return false;
	}

	public static boolean isEmailAddress(EditText text) {
		// The pattern is compiled on every call. It needs at least two characters before the "@"
		// and a letters-only ending after the last dot.
		Pattern p = Pattern
				.compile("^[0-9a-zA-Z][0-9a-zA-Z_+.-]+@[0-9a-zA-Z][0-9a-zA-Z_.-]+\\.[a-zA-Z]+$");
		Matcher m = p.matcher(text.getText());
		return m.matches();
	}

	public static boolean isLengthOK(EditText text, int minLength,
			int maxLength) {
		// Length is measured after trimming, and both bounds are inclusive. With min 4 and max 8,
		// " abcd " passes.
		String textString = text.getText().toString().trim();
		if (minLength <= textString.length()
				&& textString.length() <= maxLength) {
			return true;
		}
		return false;
	}

	public static void showAlertDialog(Activity activity, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);

		AlertDialog alertDialog = alert.setMessage(message)
				.setPositiveButton("OK", null).create();
		alertDialog.show();
	}

	/**
	 * Only letters, digits and the characters _ . - + # / ! are allowed. Because of "+", an empty
	 * id does not match.
	 */
	private final static String LOGIN_ID_PATTERN = "^[a-zA-Z0-9_\\.\\-\\+\\#\\/\\!]+$";

	public static boolean isLoginId(String id) {
		Pattern compliedPattern = Pattern.compile(LOGIN_ID_PATTERN);
		Matcher matcher = compliedPattern.matcher(id);
		return matcher.matches();
	}

}
