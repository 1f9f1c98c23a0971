package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

/**
 * 注文画面。OrderFragment を R.id.body に表示する。
 * The fragment sets RESULT_OK and finishes this activity when the order has been sent.
 */
public class OrderActivity extends SimpleDetailBaseActivity {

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
		getSupportActionBar().setTitle(R.string.orders_title_order);

		serviceContactId = getIntent().getIntExtra("KEY_SERVICE_CONTACT_ID", 0);

		// These keys must match the ones OrderFragment reads from its arguments.
		Bundle argument = new Bundle();
		argument.putInt("KEY_SERVICE_CONTACT_ID", serviceContactId);
		argument.putInt("KEY_MEMBER_CONTACT_ID", getIntent().getIntExtra("KEY_MEMBER_CONTACT_ID", 0));
		argument.putInt("KEY_ITEM_ID", getIntent().getIntExtra("KEY_ITEM_ID", 0));
		argument.putBoolean("KEY_MONEY_COLLECTION_SET_TLEMENT", getIntent().getBooleanExtra("KEY_MONEY_COLLECTION_SET_TLEMENT", false));
		argument.putString("KEY_WIRE_TRANSFER_AMOUNT", getIntent().getStringExtra("KEY_WIRE_TRANSFER_AMOUNT"));
		argument.putString("KEY_PAYMENT_DUE_DATE", getIntent().getStringExtra("KEY_PAYMENT_DUE_DATE"));
		argument.putInt("KEY_PRICE_RATE", getIntent().getIntExtra("KEY_PRICE_RATE", 0));

		OrderFragment orderFragment = new OrderFragment();
		orderFragment.setArguments(argument);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.body, orderFragment);
		ft.commit();
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	protected void onClickCustomerSupport() {
	}

	@Override
	String getAnalyticsTrackState() {
		return "注文画面";
	}
}
