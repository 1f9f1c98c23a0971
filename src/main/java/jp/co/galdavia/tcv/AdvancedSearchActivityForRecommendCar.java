/*
 * Advanced search screen that builds the recommend-car variant of the search fragment.
 */
package jp.co.galdavia.tcv;

public class AdvancedSearchActivityForRecommendCar extends AdvancedSearchActivity {

	@Override
	protected AdvancedSearchFragment getAdvancedSearchFragment() {
		return new AdvancedSearchFragmentForRecommendCar();
	}
}
