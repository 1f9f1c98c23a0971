package jp.co.galdavia.tcv.util;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.commons.text.translate.CharSequenceTranslator;
import org.apache.commons.text.translate.EntityArrays;
import org.apache.commons.text.translate.LookupTranslator;

/**
 * HTMLユーティリティ
 */
public class HtmlUtils {

	/**
	 * Turns the character references the server puts in its texts (&amp;amp;, &amp;#39;,
	 * &amp;#x27; …) back into characters. Tags and line breaks are left as they are, so a
	 * multi-line message keeps its lines.
	 */
	public static class HtmlDecoder {

		/** Every named reference of HTML 4, and &amp;apos;. */
		private static final CharSequenceTranslator NAMED = StringEscapeUtils.UNESCAPE_HTML4
				.with(new LookupTranslator(EntityArrays.APOS_UNESCAPE));

		/**
		 * @param source 変換元 (null は null のまま)
		 * @return 実体参照・文字参照を文字に戻した文字列。知らない参照はそのまま残す
		 */
		public static String decode(String source) {
			if (source == null || source.indexOf('&') < 0) {
				return source;
			}
			StringBuilder sb = new StringBuilder(source.length());
			int i = 0;
			while (i < source.length()) {
				char c = source.charAt(i);
				int semi = (c == '&') ? source.indexOf(';', i + 1) : -1;
				// References are short; a far-away ';' belongs to other text.
				if (semi > i + 1 && semi - i <= 10) {
					String name = source.substring(i + 1, semi);
					String decoded = decodeReference(name);
					if (decoded != null) {
						sb.append(decoded);
						i = semi + 1;
						continue;
					}
				}
				sb.append(c);
				i++;
			}
			return sb.toString();
		}

		private static String decodeReference(String name) {
			if (name.charAt(0) == '#') {
				try {
					int code;
					if (name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X')) {
						code = Integer.parseInt(name.substring(2), 16);
					} else {
						code = Integer.parseInt(name.substring(1));
					}
					if (!Character.isValidCodePoint(code)) {
						return null;
					}
					return new String(Character.toChars(code));
				} catch (NumberFormatException e) {
					return null;
				}
			}
			String reference = "&" + name + ";";
			String decoded = NAMED.translate(reference);
			return decoded.equals(reference) ? null : decoded;
		}
	}
}
