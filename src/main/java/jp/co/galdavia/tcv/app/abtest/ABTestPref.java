/*
 * Reads and writes the stored A/B case for the price display test in a private SharedPreferences
 * file, so the value survives app restarts.
 */
package jp.co.galdavia.tcv.app.abtest;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.galdavia.tcv.util.LogUtils;

public class ABTestPref {

	private final static String AB_TEST_PREF_NAME = "tradecarview_ab_test";
	
	private static String KEY_AB_TEST_CASE_FOB_AND_TOTAL_PRICE_TENTION = "KEY_AB_TEST_CASE_FOB_AND_TOTAL_PRICE_TENTION";
	
	public static int getABtestCaseForFobAndTotalPriceTention(Context applicationContext) {
		SharedPreferences pref = applicationContext.getSharedPreferences(AB_TEST_PREF_NAME, Context.MODE_PRIVATE);
		// Returns ABTestManager.CASE_NONE (0) when the key was never written, which the manager
		// treats as unassigned.
		return pref.getInt(KEY_AB_TEST_CASE_FOB_AND_TOTAL_PRICE_TENTION, ABTestManager.CASE_NONE);
	}

	public static void setABtestCaseForFobAndTotalPriceTention(Context applicationContext, int abTestCase) {
		LogUtils.v("ABTEST", "abTestCase = " + abTestCase);
		SharedPreferences pref = applicationContext.getSharedPreferences(AB_TEST_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(KEY_AB_TEST_CASE_FOB_AND_TOTAL_PRICE_TENTION, abTestCase);
		// commit() writes synchronously before returning, so a read right after this call sees the
		// new case.
		editor.commit();
	}
	
}
