/*
 * Shows the screen where a buyer reports that an item was received. onCreate reads the service
 * contact, member contact, item and purchase IDs from the launching Intent, using 0 for any
 * missing key. It copies them under the same keys into the arguments of a new ItemReceivedFragment
 * placed in R.id.body. onResume reports the screen name to analytics, together with the service
 * contact ID that onCreate stored.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

/**
 * 商品受け取り通知画面
 */
public class ItemReceivedActivity extends SimpleDetailBaseActivity {

	/**
	 * サービス利用ID
	 */
	private int serviceContactId;

	/**
	 * 会員ID
	 */
	private int memberContactId;


	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// GoogleAnalyticsにデータ送信
		GoogleAnalyticsUtils.pushGA360(ItemReceivedActivity.this,getAnalyticsTrackState(), new HashMap<Integer, String>()
				{{
					put(6, "マイトレ_バイヤー");
					put(28, String.valueOf(serviceContactId));
				}});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setTitle("Item Received");
		
		serviceContactId = getIntent().getIntExtra("KEY_SERVICE_CONTACT_ID",0);
		memberContactId = getIntent().getIntExtra("KEY_MEMBER_CONTACT_ID",0);

		int itemId = getIntent().getIntExtra("KEY_ITEM_ID",0);
		int purchaseId = getIntent().getIntExtra("KEY_PURCHASE_ID",0);

		ItemReceivedFragment messageFragment = new ItemReceivedFragment();
		Bundle bundle = new Bundle();

		bundle.putInt("KEY_SERVICE_CONTACT_ID", serviceContactId);
		bundle.putInt("KEY_MEMBER_CONTACT_ID", memberContactId);

		bundle.putInt("KEY_ITEM_ID", itemId);
		bundle.putInt("KEY_PURCHASE_ID", purchaseId);

		messageFragment.setArguments(bundle);

		// Uses replace, so when the activity is created again the fragment in R.id.body is swapped
		// for a fresh one built from the Intent extras.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.body, messageFragment);
		ft.commit();
	}

	@Override
	protected void onClickCustomerSupport() {
	}

	@Override
	String getAnalyticsTrackState() {
		return "B-13 受け取り完了通知画面";
	}


}
