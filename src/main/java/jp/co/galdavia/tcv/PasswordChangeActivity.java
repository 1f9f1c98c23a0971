/*
 * Lets the user change their password. onCreate binds the three password fields and wires the send
 * button to onClickSendButton. That method runs isValidate first and sends nothing if it fails. It
 * then reads the current and new passwords again, builds the request parameters and starts a
 * ConnectionTask. The task is kept in the task field so that cancelling the progress dialog can
 * stop it. Only the success callback closes the screen.
 */
package jp.co.galdavia.tcv;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

import jp.co.galdavia.tcv.app.account.PasswordPolicy;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.ValidateUtil;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * パスワード変更画面
 * Takes the current password and the new one twice, checks the new one against PasswordPolicy,
 * and posts both to trade/changepassword.aspx. On success it shows a toast and closes with
 * RESULT_OK; on failure the screen stays open.
 */
public class PasswordChangeActivity extends BaseActivity {

	private EditText currentPasswordEditText;
	private EditText newPasswordEditText;
	private EditText newPasswordConfirmEditText;

	/**
	 * Replaced on every send, and read by the progress dialog's cancel listener; it stays null
	 * until the first send.
	 */
	private ConnectionTask task;

	@Override
	public boolean isNeedLogin() {
		// Always true: this screen declares that it needs a logged-in user.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwordchange);
		// Unlike the other screens, the title is a literal string rather than a string resource.
		getSupportActionBar().setTitle("Change Password");

		currentPasswordEditText = (EditText) findViewById(R.id.currentPasswordEditText);
		newPasswordEditText = (EditText) findViewById(R.id.newPasswordEditText);
		newPasswordConfirmEditText = (EditText) findViewById(R.id.newPasswordConfirmEditText);

		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSendButton();
			}
		});
	}

	/**
	 * Each check shows its own alert and stops at the first failure: current password, then the
	 * new password's policy, then the repeat.
	 */
	private boolean isValidate() {
		if (ValidateUtil.isEmptyText(currentPasswordEditText)) {
			ValidateUtil.showAlertDialog(this, getString(R.string.account_err_current_password_empty));
			return false;
		}

		String newPassword = newPasswordEditText.getText().toString();
		// The policy is built anew on each validation from the application context. Its check
		// result carries both a status and a ready-made message for the alert.
		PasswordPolicy policy = new PasswordPolicy(getApplicationContext());
		PasswordPolicy.CheckResult result = policy.isCorrectCharacterPassword(newPassword);
		// Any status other than RESULT_OK fails. The policy's own message is shown, so this screen
		// never builds the wording.
		if (result.status != PasswordPolicy.CheckPasswordPolicyResultStatus.RESULT_OK) {
			ValidateUtil.showAlertDialog(this, result.message);
			return false;
		}

		// Exact string comparison with no trimming, so a trailing space in only one field counts
		// as a mismatch. It runs only after the policy check passes.
		if (!newPassword.equals(newPasswordConfirmEditText.getText().toString())) {
			// 新パスワードと再入力が一致しない
			ValidateUtil.showAlertDialog(this, getString(R.string.registerErrPasswordDifferent));
			return false;
		}
		return true;
	}

	private void onClickSendButton() {
		if (!isValidate()) {
			// A failed check leaves all three fields as typed; the alert is the only feedback.
			return;
		}

		// Values are read from the fields at tap time, after validation, so they are the ones that
		// were checked.
		List<NameValuePair> para = WebAPIUtils.getPasswordChangePara(getApplicationContext(),
				currentPasswordEditText.getText().toString(),
				newPasswordEditText.getText().toString());

		task = new ConnectionTask(this, para, new BaseConnectionTaskListener() {
			private ProgressDialog progress;

			@Override
			public void onPreExecute() {
				progress = DialogUtils.createProgress(PasswordChangeActivity.this, "", getString(R.string.dialog_message_please_wait), true);
				progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (task != null) {
							// cancel(true) lets the running request thread be interrupted, not
							// just have its result ignored.
							task.cancel(true);
						}
					}
				});
				progress.show();
			}

			@Override
			public void onPostExecute() {
				progress.dismiss();
			}

			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
				Toast.makeText(getApplicationContext(), R.string.account_password_changed, Toast.LENGTH_LONG).show();
				// RESULT_OK is set before finish so that the calling screen receives it.
				setResult(RESULT_OK);
				finish();
			}
		});
		// The endpoint is the mid-main base URL with trade/changepassword.aspx appended.
		task.execute(StringUtils.concat(SystemState.URL_MID_MAIN, "trade/changepassword.aspx"));
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	String getAnalyticsTrackState() {
		return "S-09 パスワード変更画面";
	}
}
