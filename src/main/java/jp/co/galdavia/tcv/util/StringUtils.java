/*
 * Null-tolerant string helpers: an emptiness check and a concatenation that treats null as empty.
 */
package jp.co.galdavia.tcv.util;

/**
 * 文字列ユーティリティ
 */
public class StringUtils {

	/**
	 * null または空文字か
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 文字列を連結する (null は空文字として扱う)
	 */
	public static String concat(String str1, String str2) {
		// For example, concat(null, "ab") returns "ab".
		return (str1 == null ? "" : str1) + (str2 == null ? "" : str2);
	}
}
