/*
 * Sends a payment notice for one purchase. onCreate reads the three ids from the intent, shows the
 * reminder text when launched from a payment reminder, and wires the date button, the template
 * spinner, the image button and the send button. The date and the image path are kept in fields,
 * set by the date picker and by onActivityResult. onClickSendButton checks login, the transfer
 * date and any email address in the comment, then calls sendPaymentNotification. That method posts
 * all fields through a ConnectionTask, and success closes the screen.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 送金通知画面
 * Tells the seller that the payment was wired (message/transfer): transfer date, bank name,
 * comment (or a message template) and an optional image. Opened from a payment reminder, it also
 * says how many days the payment is overdue. RESULT_OK tells the caller that the notice was sent.
 */
public class PaymentNotificationActivity extends BaseActivity {

	/**
	 * アクティビティーリクエストコード(画像選択)
	 */
	private static final int REQUEST_CODE_GALLARY = 1;

	/**
	 * Each of the three ids comes from the launching intent and is 0 when the extra is missing.
	 * serviceContactId is used only for analytics; the other two go into the request.
	 */
	private int serviceContactId;
	private int memberContactId;
	private int purchaseId;

	/** 送金日 (yyyy/MM/dd)。未選択の場合null */
	private String transferDate = null;

	/** 選択されたファイルのファイルフルパス */
	private String attachFilePath = null;

	private Button transferDateButton;
	private EditText bankNameEditText;
	private EditText comentEditText;
	private TextView selectFileNameText;
	private Spinner selectMessageTempleteSpinner;

	/** 送金通知接続タスク */
	private ConnectionTask sendPaymentNotificationTask;

	@Override
	protected void onResume() {
		super.onResume();

		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState(), new HashMap<Integer, String>() {{
			put(6, "マイトレ_バイヤー");
			// Key 28 carries the service contact id as a string, alongside the same key-6 entry as
			// the order screens.
			put(28, String.valueOf(serviceContactId));
		}});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.orders_title_payment_notification);
		setContentView(R.layout.activity_paymentnotification);

		serviceContactId = getIntent().getIntExtra("KEY_SERVICE_CONTACT_ID", 0);
		memberContactId = getIntent().getIntExtra("KEY_MEMBER_CONTACT_ID", 0);
		purchaseId = getIntent().getIntExtra("KEY_PURCHASE_ID", 0);

		// 着金催促プッシュからの起動: how late the payment is
		if (getIntent().getBooleanExtra("KEY_START_FROM_PAYMENT_REMINED", false)) {
			int daysOver = getIntent().getIntExtra("KEY_PAYMENT_DATE_DIFF", 0);
			TextView paymentReminderText = (TextView) findViewById(R.id.paymentReminderText);
			// A positive count picks the overdue text formatted with it, so 3 fills the
			// placeholder with 3. Zero or a negative value, including a missing extra, shows the
			// plain reminder.
			if (daysOver > 0) {
				paymentReminderText.setText(getString(R.string.orders_payment_reminder_overdue, daysOver));
			} else {
				paymentReminderText.setText(R.string.orders_payment_reminder);
			}
			paymentReminderText.setVisibility(View.VISIBLE);
		}

		transferDateButton = (Button) findViewById(R.id.transferDateButton);
		transferDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickTransferDateButton(v);
			}
		});

		bankNameEditText = (EditText) findViewById(R.id.bankNameEditText);
		comentEditText = (EditText) findViewById(R.id.comentEditText);
		selectFileNameText = (TextView) findViewById(R.id.selectFileNameText);

		selectMessageTempleteSpinner = (Spinner) findViewById(R.id.selectMessageTemplete);
		SpinnerAdapter selectMessageTempleteSpinnerAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
				SpinnerParams.createMessageTempleteSpinnerItem(getApplicationContext()));
		selectMessageTempleteSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectMessageTempleteSpinner.setAdapter(selectMessageTempleteSpinnerAdapter);
		selectMessageTempleteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				SpinnerItem item = (SpinnerItem) selectMessageTempleteSpinner.getItemAtPosition(pos);
				// "0" is the placeholder entry; any other entry puts its text into the comment.
				if (!Integer.toString(0).equals(item.id)) {
					// The entry's id string is the template text itself. Choosing it overwrites
					// whatever was typed in the comment.
					comentEditText.setText(item.id);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		findViewById(R.id.selectImageButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSelectImageButton(v);
			}
		});

		findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSendButton(v);
			}
		});
	}

	protected void onClickTransferDateButton(View v) {
		// The picker always opens on today's date, not on a date picked earlier.
		Calendar cal = Calendar.getInstance();
		DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar selected = Calendar.getInstance();
				// monthOfYear is zero-based like Calendar.MONTH, so it goes into set unchanged.
				// The MM pattern then prints it one-based: month 0 becomes 01.
				selected.set(year, monthOfYear, dayOfMonth);
				// This string is both the button label and the value sent; it is no longer null
				// once a date has been picked.
				transferDate = new SimpleDateFormat("yyyy/MM/dd").format(selected.getTime());
				transferDateButton.setText(transferDate);
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}

	protected void onClickSelectImageButton(View v) {
		// The chosen image comes back in onActivityResult under REQUEST_CODE_GALLARY.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_GALLARY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick, another request code or an empty result leaves any earlier attachment
		// unchanged.
		if (requestCode == REQUEST_CODE_GALLARY && resultCode == Activity.RESULT_OK && data != null) {
			// The picker returns a content URI; its DATA column is the file path.
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
			if (cursor != null) {
				// Only a query that returns exactly one row sets the path. Zero or several rows
				// keep the previous selection, but the cursor is still closed.
				if (cursor.getCount() == 1) {
					cursor.moveToNext();
					attachFilePath = cursor.getString(0);
					selectFileNameText.setText(attachFilePath);
				}
				cursor.close();
			}
		}
	}

	protected void onClickSendButton(View v) {
		// The login check comes first, so a logged-out user never sees the date or email prompts.
		if (!PrefUtils.isLogin(getApplicationContext())) {
			// 未ログイン: nothing is sent, the user taps send again after logging in.
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			return;
		}
		// The transfer date is the only required field; the bank name, comment and image may all
		// be empty.
		if (transferDate == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_title_error);
			builder.setMessage(R.string.orders_error_transfer_date_required);
			builder.setNeutralButton(R.string.dialog_btn_ok, null);
			builder.create().show();
			return;
		}
		// メッセージにメールアドレスが含まれている場合警告ダイアログを表示
		String comment = comentEditText.getText().toString();
		// When an email address is found, the notice is sent only through the dialog's OK button;
		// cancelling sends nothing and keeps the input.
		if (CommonUtils.mailAddressCheck(comment)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_title_confirm);
			builder.setMessage(R.string.comment_warning_message_include_email_address);
			builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sendPaymentNotification();
				}
			});
			builder.setNegativeButton(R.string.dialog_btn_confirm_cancel, null);
			builder.create().show();
		} else {
			sendPaymentNotification();
		}
	}

	private void sendPaymentNotification() {
		// Bank name and comment are read again at send time, so edits made before pressing OK are
		// included.
		String bankName = bankNameEditText.getText().toString();
		String comment = comentEditText.getText().toString();

		// attachFilePath stays null when no image was picked.
		List<NameValuePair> param = WebAPIUtils.getSendPaymentNotification(getApplicationContext(), purchaseId, memberContactId,
				transferDate, bankName, comment, attachFilePath);

		// The task gets the application context, while the progress dialog is built on the
		// activity because a dialog needs an activity window.
		sendPaymentNotificationTask = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener() {
			private ProgressDialog progress;

			@Override
			public void onPreExecute() {
				progress = DialogUtils.createProgress(PaymentNotificationActivity.this, "", getString(R.string.dialog_message_please_wait), true);
				progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (sendPaymentNotificationTask != null) {
							// cancel(false) does not interrupt a request already running. The
							// screen closes either way, so the success callback may still run
							// after cancelling.
							sendPaymentNotificationTask.cancel(false);
						}
						finish();
					}
				});
				progress.show();
			}

			@Override
			public void onPostExecute() {
				progress.dismiss();
			}

			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String statusMessage) {
				Toast.makeText(getApplicationContext(), R.string.orders_toast_payment_notification_success, Toast.LENGTH_LONG).show();
				// The caller sees RESULT_OK only on success; cancelling through the progress
				// dialog finishes with no result set.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		// The request goes to URL_MAIN plus get.aspx; the parameters built above select the
		// operation.
		sendPaymentNotificationTask.execute(SystemState.URL_MAIN + "get.aspx");
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	String getAnalyticsTrackState() {
		return "送金通知画面";
	}
}
