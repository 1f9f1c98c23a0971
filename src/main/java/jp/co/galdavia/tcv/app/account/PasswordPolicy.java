/*
 * Checks a password against length and character rules and returns a status plus a localized error
 * message for the first rule it breaks. Checks run in a fixed order: empty, too short, too long,
 * disallowed characters, then missing letter or digit. Only one failure is reported even when
 * several apply, and a passing password gets RESULT_OK with an empty message.
 */
package jp.co.galdavia.tcv.app.account;

import android.content.Context;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.util.StringUtils;

public class PasswordPolicy {

	public static enum CheckPasswordPolicyResultStatus {
		RESULT_OK,
		RESULT_NG_EMPTY,
		RESULT_NG_TOO_SHORT,
		RESULT_NG_TOO_LONG,
		RESULT_NG_VALIDATION_FUSEI_CHAR,
		RESULT_NG_NOT_CONTAIN_ALPHANUMERIC,
	}
	
	public static class CheckResult {
		public CheckPasswordPolicyResultStatus status;
		public String message;
	}

	/**
	 * Both bounds are inclusive, so 6 and 20 characters are accepted, counted in UTF-16 chars by
	 * String.length().
	 */
	public static final int passwordLengthMin = 6;
	public static final int passwordLengthMax = 20;
	
	private Context context;
	
	public PasswordPolicy(Context context) {
		this.context = context;
	}

	/**
	 * For example, "abc12" stops at RESULT_NG_TOO_SHORT, while "abcdef!" passes the length and
	 * character checks but returns RESULT_NG_NOT_CONTAIN_ALPHANUMERIC because it has no digit.
	 */
	public CheckResult isCorrectCharacterPassword(String password) {
		if (StringUtils.isEmpty(password)) {
			return makeResult(CheckPasswordPolicyResultStatus.RESULT_NG_EMPTY, context.getString(R.string.registerErrPasswordEmpty));
		} else if (password.length() < passwordLengthMin) {
			return makeResult(CheckPasswordPolicyResultStatus.RESULT_NG_TOO_SHORT, context.getString(R.string.registerErrPasswordLength));
		} else if (password.length() > passwordLengthMax) {
			return makeResult(CheckPasswordPolicyResultStatus.RESULT_NG_TOO_LONG, context.getString(R.string.registerErrPasswordLength));
		} else if (!isValidationFuseiChar(password)) {
			return makeResult(CheckPasswordPolicyResultStatus.RESULT_NG_VALIDATION_FUSEI_CHAR, context.getString(R.string.registerErrPasswordValidateFuseiChar));
		} else if (!isPasswordCharAndAlphabet(password)) {
			return makeResult(CheckPasswordPolicyResultStatus.RESULT_NG_NOT_CONTAIN_ALPHANUMERIC, context.getString(R.string.registerErrPasswordContainAlphanumeric));
		}
		return makeResult(CheckPasswordPolicyResultStatus.RESULT_OK, "");
	}
	
	/**
	 * 英数字、若しくは次の記号が使用できます｡
	 * ハイフン　　-
	 * アンダーバー _
	 * 半角ドット　　.
	 * アットマーク　@
	 * プラス　　　　+
	 * シャープ　　　#
	 * スラッシュ　　/
	 * エクスクラメーションマーク　！
	 * 
	 * 上記以外が含まれている場合にfalseを返す
	 */
	private boolean isValidationFuseiChar(String str) {
		if (StringUtils.isEmpty(str)) { return false; }
		// The whole string must consist of ASCII letters, digits and the symbols _ . - @ + # / !;
		// any other character, including a space, makes this false.
		return str.matches("^[0-9_A-Za-z\\.\\-@\\+\\#\\/\\!]+$");
	}
	
	/**
	 * 数字、アルファベットとがそれぞれ1文字以上含まれていればtrue
	 */
	private boolean isPasswordCharAndAlphabet(String str) {
		boolean isContainAlphabet = false;
		boolean isContainNumericChar = false;
		
		boolean answer = false;
		
		if (!StringUtils.isEmpty(str)) {

			// String.matches must match the entire string, hence the leading and trailing .* so
			// that one letter or digit anywhere is enough.
			isContainAlphabet = str.matches(".*[a-zA-Z]+.*");
			isContainNumericChar = str.matches(".*[0-9]+.*");
			if (isContainAlphabet) {
				System.out.println("アルファベットあり");
			}
			if (isContainNumericChar) {
				System.out.println("数字");
			}
			if (isContainNumericChar && isContainAlphabet) {
				answer = true;
			}
			
		}
		
		return answer;
	}
	
	private CheckResult makeResult(CheckPasswordPolicyResultStatus status, String message) {
		CheckResult result = new CheckResult();
		result.status = status;
		result.message = message;
		return result;
	}
	
}
