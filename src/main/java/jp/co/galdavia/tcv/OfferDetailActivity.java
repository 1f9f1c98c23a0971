package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

/**
 * Offer (negotiation message) screen: hosts OfferDetailFragment for the service contact, member
 * contact and item given in the intent, under the simple detail slide of that item.
 */
public class OfferDetailActivity extends SimpleDetailBaseActivity {

	private OfferDetailFragment fragment;
	private int serviceContactId;

	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState(), new HashMap<Integer, String>() {{
			put(6, "マイトレ_バイヤー");
			put(28, String.valueOf(serviceContactId));
		}});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Offer Detail");

		// Missing extras default to 0 and false, as the fragment reads them. The intent itself is
		// kept: the fragment reads KEY_PAYMENT_DATE_DIFF from it.
		Intent intent = getIntent();
		serviceContactId = intent.getIntExtra("KEY_SERVICE_CONTACT_ID", 0);

		Bundle args = new Bundle();
		args.putInt("KEY_SERVICE_CONTACT_ID", serviceContactId);
		args.putInt("KEY_MEMBER_CONTACT_ID", intent.getIntExtra("KEY_MEMBER_CONTACT_ID", 0));
		args.putInt("KEY_ITEM_ID", intent.getIntExtra("KEY_ITEM_ID", 0));
		args.putBoolean("KEY_START_FROM_PAYMENT_REMINED",
				intent.getBooleanExtra("KEY_START_FROM_PAYMENT_REMINED", false));

		fragment = new OfferDetailFragment();
		fragment.setArguments(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.body, fragment);
		ft.commit();
	}

	/**
	 * The contact icon is shown once the offer's header says the buyer's country has customer
	 * support; it opens the support dialog of that header.
	 */
	@Override
	protected void onClickCustomerSupport() {
		GoogleAnalyticsUtils.pushEventGA360(this,
				GoogleAnalyticsUtils.CustomerSupportEvents.CATEGORY,
				GoogleAnalyticsUtils.CustomerSupportEvents.ACTION,
				GoogleAnalyticsUtils.CustomerSupportEvents.LABEL_ACTION_MESSAGE_DETAIL_CS_ICON_TAP);
		fragment.showCustomerSupport();
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	String getAnalyticsTrackState() {
		return "B-02 オファー詳細画面";
	}
}
