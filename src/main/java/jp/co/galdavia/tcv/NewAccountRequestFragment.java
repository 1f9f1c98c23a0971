/*
 * Asks the server to mail a registration link. The send button checks that both typed addresses
 * agree, then posts the address to the request endpoint. On success the inputs and button are
 * hidden and a dialog explains that the emailed link must be followed. That dialog's OK finishes
 * the hosting activity, and the listener is told the mail was sent. The failure callback is empty,
 * so a failed request changes nothing on this screen.
 */
package jp.co.galdavia.tcv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import jp.co.galdavia.tcv.asynctask.BaseTask;
import jp.co.galdavia.tcv.asynctask.TaskListener;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class NewAccountRequestFragment extends BaseFragment{

	/**
	 * Kept so the loading dialog built in onCreateDialog can cancel the running request.
	 */
	private AsyncTask<String, Void, JSONObject> task;

	private EditText etEmail;
	private EditText etEmailConfirm;
	private Button btnSend;

	private OnMailSentEventListener mListener;

	public interface OnMailSentEventListener {
		public void onSent();
	}

   public void setOnMailSentEventListener(OnMailSentEventListener listener){
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		baseView = super.onCreateView(inflater, container, savedInstanceState);
		// レイアウトをViewに設定する
		setContentView(R.layout.fragment_newaccountrequest);

		etEmail = (EditText)findViewById(R.id.editxt_email);
		etEmailConfirm = (EditText)findViewById(R.id.editxt_emailConfirm);
		btnSend = (Button)findViewById(R.id.btn_send);

		setOnClickListeners();
		return baseView;
	}

	@Override
	protected void setOnClickListeners() {
		super.setOnClickListeners();
		setClickListener(R.id.btn_send);
	}

	private void showErrorAlert(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_title_error);
		builder.setMessage(message);
		builder.setNeutralButton(R.string.dialog_btn_ok, null);
		builder.create().show();
	}

	@Override
	protected void onClickBtn(View v) {
		switch (v.getId()) {
		case R.id.btn_send:

			//入力値検証
			String email = etEmail.getText().toString().trim();
			String emailConfirm = etEmailConfirm.getText().toString().trim();

			// Checks run in this order, and the first failure shows an alert and stops: empty,
			// then mismatch with the confirmation, then fewer than five characters. So "a@b" typed
			// twice is rejected as too short. Both fields are trimmed before comparing.
			if(email.trim().length() == 0){
				showErrorAlert("Please type in Email address.");
				break;
			}else if(!email.equals(emailConfirm)){
				showErrorAlert("Email address don't match.");
				break;
			}else if(email.trim().length() < 5){
				showErrorAlert("Email address is too short.");
				break;
			}

			TaskListener tl = new TaskListener() {
				@Override
				public void onPostExecute(JSONObject result, int statusCode,
						String message) {
					onPostSuccessed();
				};

				// Empty, so a failed request leaves the form as it is and the user can send again.
				@Override
				public void onPostExecuteFailed(JSONObject result, int statusCode,
						String message) {

				};


			};

			List<NameValuePair> para = WebAPIUtils.getNewAccountRequestPara(this.getApplicationContext(),email);
			task = new BaseTask(this.getActivity(), this, para, tl);
			task.execute(StringUtils.concat(SystemState.URL_MID_MAIN, "newbyemail.aspx"));

			break;
		}
	}

	private void onPostSuccessed() {

		// Hidden fields keep their text, which is why the message below can still read etEmail.
		etEmail.setEnabled(false);
		etEmail.setVisibility(View.GONE);

		etEmailConfirm.setEnabled(false);
		etEmailConfirm.setVisibility(View.GONE);

		btnSend.setEnabled(false);
		btnSend.setVisibility(View.GONE);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("");
		builder.setMessage("Registration is not completed yet! Confirmation Email sent to " + etEmail.getText() +". Please click on the confirmation link in the email to continue your registration ");
		builder.setNeutralButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closing the dialog ends the hosting activity.
				getActivity().finish();
			}
		});
		builder.create().show();
		
		if (mListener != null) {
			mListener.onSent();
		}
	}


	@Override
	protected Dialog onCreateDialog(int id) {

		ProgressDialog dialog = null;

		switch (id) {
		// ローディング用のダイアログを作成し返す
		case 0:
			// Id 0 gives the cancellable loading dialog; any other id returns null.
			dialog = new ProgressDialog(this.getActivity());
			dialog.setTitle(R.string.dialog_title_connecting);
			// ダイアログ外タッチ時にキャンセルさせる場合はtrue
			dialog.setCanceledOnTouchOutside(false);
			// キャンセルキーを有効にする場合はtrue
			dialog.setCancelable(true);
			// キャンセル処理
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					task.cancel(true);
				}
			});
			break;

		default:
			dialog = null;
		}

		return dialog;
	}




}
