/*
 * Maps a fixed set of local-trade country ids to names and picks which of two given countries, if
 * either, belongs to that set.
 */
package jp.co.galdavia.tcv.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * ローカルトレードの情報を扱うクラス
 */
public class LocalTrade {

	public static final Map<Integer, String> COUNTRIES = Collections.unmodifiableMap(
			new HashMap<Integer, String>() {
				{
					put(404, "Kenya");
					put(894, "Zambia");
				}
			});

	// 為替レートIDが1のとき、対象国に含まれる中継国または荷受人の国を返す。該当なしは0
	static public int getEnabledCountryID(int midCountryID, int consigneeCountryID, int priceExchangeRateID) {

		// Only rate id 1 qualifies. The mid country is checked first, so with 404 and 894 the
		// result is 404.
		if (Integer.toString(priceExchangeRateID).equals("1")) {
			if (COUNTRIES.containsKey(midCountryID)) {
				return midCountryID;
			}
			if (COUNTRIES.containsKey(consigneeCountryID)) {
				return consigneeCountryID;
			}
		}

		return 0;
	}

	static public String getName(int countryID) {
		return COUNTRIES.get(countryID);
	}
}
