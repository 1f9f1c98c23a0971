/*
 * Replaces the search action: sets the host activity's result to OK, then calls the inherited
 * savePreferenceAndBackToFindMyCarScreen.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;

public class AdvancedSearchFragmentForRecommendCar extends AdvancedSearchFragment {

    @Override
    protected void executeSearch() {
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK);
        savePreferenceAndBackToFindMyCarScreen();
    }
}
