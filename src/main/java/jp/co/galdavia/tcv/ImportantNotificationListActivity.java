/*
 * Shows the important-notification list screen. onCreate puts a new list fragment into the body
 * container, and onResume sends an analytics push with this screen's track state each time the
 * screen comes back to the foreground.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class ImportantNotificationListActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();

        GoogleAnalyticsUtils.pushGA360(
                this,
                getAnalyticsTrackState(),
                new HashMap<Integer, String>() {{
                    // Extra value map sent with the push; key 6 carries this fixed label.
                    put(6, "マイトレ_バイヤー");
                }});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_importantnotificationlist);

        ImportantNotificationListFragment f = new ImportantNotificationListFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace, not add, so the body container never holds more than one list fragment.
        ft.replace(R.id.body, f);
        ft.commit();
    }
    @Override
    protected boolean isAdvancedSearchIconShown() {
        return false;
    }

    @Override
    String getAnalyticsTrackState() {
        return "B-16 重要なお知らせ一覧画面";
    }
}
