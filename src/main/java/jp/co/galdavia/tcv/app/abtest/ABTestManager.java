/*
 * Assigns the device to one side of a two-way A/B test the first time it is asked, and returns
 * that same side on every later call. It does this by storing the drawn case as an int through
 * ABTestPref. The int constants are the stored form and the enum is what callers see; caseToInt
 * and intToCase convert between the two.
 */
package jp.co.galdavia.tcv.app.abtest;

import android.content.Context;

public class ABTestManager {

	public static final int CASE_NONE = 0;
	public static final int CASE_A = 1;
	public static final int CASE_B = 2;
	
	public static enum ABTestCase {
		CASE_NONE,
		CASE_A,
		CASE_B,
	}
	
	private Context context;
	
	public ABTestManager(Context context) {
		this.context = context;
	}
	
	private int caseToInt(ABTestCase abTestCase) {
		int answer = 0;
		switch (abTestCase) {
		case CASE_NONE : answer = 0; break;
		case CASE_A : answer = 1; break;
		case CASE_B : answer = 2; break;
		}
		return answer;
	}
	
	private ABTestCase intToCase(int answer) {
		ABTestCase abTestCase = ABTestCase.CASE_NONE;
		switch (answer) {
		case 0 : abTestCase = ABTestCase.CASE_NONE; break;
		case 1 : abTestCase = ABTestCase.CASE_A; break;
		case 2 : abTestCase = ABTestCase.CASE_B; break;
		}
		return abTestCase;
	}
	
	/**
	 * Math.random() is in [0,1), so with maxCaseCount 2 the floor is 0 or 1 and the result is 1 or
	 * 2 (CASE_A or CASE_B), never CASE_NONE.
	 */
	private ABTestCase makeRandamTestCase(int maxCaseCount) {
		int resultCase = (int)(Math.floor(Math.random() * maxCaseCount) + 1);
		return intToCase(resultCase);
	}
	
	/**
	 * 諸費用/支払例A/B表記のABテスト用の結果を返す
	 */
	public ABTestCase getTestCaseFobAndTotalPriceTention() {
		int abCase = ABTestPref.getABtestCaseForFobAndTotalPriceTention(context);
		ABTestCase testCase = ABTestCase.CASE_NONE;
		// A stored 0, which is also what is read back when nothing was saved, means no case yet,
		// so one is drawn and written before returning.
		if (abCase == CASE_NONE) {
			testCase = makeRandamTestCase(2);
			ABTestPref.setABtestCaseForFobAndTotalPriceTention(context, caseToInt(testCase));
		} else {
			// A stored value outside 0 to 2 is not redrawn; intToCase leaves it as CASE_NONE.
			testCase = intToCase(abCase);
		}
		return testCase;
	}
	
}
