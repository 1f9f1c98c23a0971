package jp.co.galdavia.tcv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注文前チェック画面。
 * Asks the server (order/getbeforeorder) whether the item can be ordered and for the amount and
 * due date to pay, then opens OrderActivity with them. The order screen's result is passed back to
 * the caller unchanged. The order errors 6003 to 6005 close this screen with RESULT_OK through
 * WebAPIUtils.callJsonStatusMessage.
 */
public class OrderBeforeActivity extends BaseActivity {

	/** リクエストコード(注文画面) */
	private static final int REQUEST_ORDER = 1;

	private int serviceContactId;
	private int memberContactId;
	private int itemId;
	private boolean moneyCollectionSetTlement;

	private ConnectionTask task;

	/** 注文画面を開いたか */
	private boolean orderStarted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.orders_title_order);
		setContentView(R.layout.activity_orderbefore);

		serviceContactId = getIntent().getIntExtra("KEY_SERVICE_CONTACT_ID", 0);
		memberContactId = getIntent().getIntExtra("KEY_MEMBER_CONTACT_ID", 0);
		itemId = getIntent().getIntExtra("KEY_ITEM_ID", 0);
		moneyCollectionSetTlement = getIntent().getBooleanExtra("KEY_MONEY_COLLECTION_SET_TLEMENT", false);

		// Checked until the order screen is opened. A recreated activity then waits for its result.
		orderStarted = savedInstanceState != null && savedInstanceState.getBoolean("KEY_ORDER_STARTED", false);
		if (!orderStarted) {
			loadOrderBefore();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("KEY_ORDER_STARTED", orderStarted);
	}

	@Override
	protected void onDestroy() {
		if (task != null) {
			task.cancel(false);
		}
		super.onDestroy();
	}

	private void loadOrderBefore() {
		List<NameValuePair> param = WebAPIUtils.getOrderBefore(getApplicationContext(), memberContactId);
		task = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener() {
			@Override
			public void onPreExecute() {
				findViewById(R.id.loadingProgressFrame).setVisibility(View.VISIBLE);
			}

			@Override
			public void onPostExecute() {
				findViewById(R.id.loadingProgressFrame).setVisibility(View.GONE);
			}

			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String statusMessage) {
				if (isActivityLived()) {
					startOrderActivity(result);
				}
			}

			@Override
			public void onPostExecuteFailed() {
				showErrorAndFinish(getString(R.string.common_toast_err_connect));
			}

			@Override
			public void onPostExecuteHttpStatusFailed(JSONObject result, int status) {
				try {
					WebAPIUtils.callHttpStatusAlert(OrderBeforeActivity.this, result.getInt("httpstatus"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					finish();
				}
			}

			@Override
			public void onPostExecuteAbnormalFailed(JSONObject result) {
				// Shows the server message (and for 6003-6005 closes with RESULT_OK); this screen
				// has nothing to show without the check, so it closes either way.
				super.onPostExecuteAbnormalFailed(result);
				if (!isFinishing()) {
					finish();
				}
			}
		});
		task.execute(SystemState.URL_MAIN + "get.aspx");
	}

	/**
	 * The amount to wire depends on the settlement: with PayTrade it includes the fee.
	 */
	private void startOrderActivity(JSONObject result) {
		String wireTransferAmount = moneyCollectionSetTlement
				? result.optString("totalpricefee") : result.optString("totalpricenonfee");

		Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
		intent.putExtra("KEY_SERVICE_CONTACT_ID", serviceContactId);
		intent.putExtra("KEY_MEMBER_CONTACT_ID", memberContactId);
		intent.putExtra("KEY_ITEM_ID", itemId);
		intent.putExtra("KEY_MONEY_COLLECTION_SET_TLEMENT", moneyCollectionSetTlement);
		intent.putExtra("KEY_WIRE_TRANSFER_AMOUNT", wireTransferAmount);
		intent.putExtra("KEY_PAYMENT_DUE_DATE", result.optString("moneyreceivedterm"));
		intent.putExtra("KEY_PRICE_RATE", result.optInt("pricerate"));
		orderStarted = true;
		startActivityForResult(intent, REQUEST_ORDER);
	}

	private void showErrorAndFinish(String message) {
		if (!isActivityLived()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_error);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setNeutralButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ORDER) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	String getAnalyticsTrackState() {
		return "注文前チェック";
	}
}
