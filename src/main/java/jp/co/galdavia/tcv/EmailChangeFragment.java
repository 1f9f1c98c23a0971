/*
 * Shows the current address passed in the KEY_EMAIL argument and sends a new one to
 * changeemail.aspx under SystemState.URL_MID_MAIN. Send validates the input, builds the parameters
 * with WebAPIUtils and starts a BaseTask whose TaskListener reports back. On success it calls the
 * registered OnRegistEventListener's onSent; on failure it shows an error dialog whose OK button
 * calls onErrorEnd. The listener is optional, and without one a success has no visible effect.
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
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import jp.co.galdavia.tcv.asynctask.BaseTask;
import jp.co.galdavia.tcv.asynctask.TaskListener;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.ValidateUtil;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Fragment for changing the email address.
 */
public class EmailChangeFragment extends BaseFragment {

	// region events.
	public interface OnRegistEventListener {
		public void onSent();

		public void onErrorEnd();
	}

	private OnRegistEventListener mListener;

	public void setOnRegistEventListener(OnRegistEventListener l) {
		mListener = l;
	}

	// endregion
	// region UI references
	private EditText mEmailView;
	private TextView mCurrentEmailView;

	// endregion
	private String currentEmail;

	/**
	 * Assigned by Send after validation passes, so the progress dialog's cancel handler can stop
	 * the running request.
	 */
	private AsyncTask<String, Void, JSONObject> task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		baseView = super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_emailchange);

		// E-mail
		mEmailView = (EditText) findViewById(R.id.emailChangeEditTextEmail);
		mCurrentEmailView = (TextView) findViewById(R.id.emailChangeTextViewCurrentEmail);

		// The fragment must be created with arguments, as EmailChangeActivity does; otherwise
		// getArguments() returns null and the next line fails.
		Bundle argment = getArguments();
		currentEmail = argment.getString("KEY_EMAIL");
		mCurrentEmailView.setText(currentEmail);

		return baseView;
	}

	private void errDialog(String mes) {

		new AlertDialog.Builder(getActivity())
				.setTitle("Error")
				.setMessage(mes)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (mListener != null) {
							mListener.onErrorEnd();
						}

					}
				})
				.show();
	}

	public void Send() {
		if (isValidate()) {
			TaskListener tl = new TaskListener() {
				@Override
				public void onPostExecute(JSONObject result, int statusCode,
						String message) {
					onPostSuccessed();
				}

				@Override
				public void onPostExecuteFailed(JSONObject result,
						int statusCode, String message) {
					// Uses a fixed text when the server gives no message, then puts the status
					// code in front; for example, status 400 with message "Invalid" shows
					// "400:Invalid".
					String s = "";
					if (message == null || message.equals("")) {
						s = "Changing Email address has been failed. Please check your Email Address is correct.";
					} else {
						s = message;
					}
					errDialog(String.valueOf(statusCode) + ":" + s);
				}
			};

			List<NameValuePair> para = WebAPIUtils.getEmailChangePara(
					getApplicationContext(), mEmailView.getText().toString());
			task = new BaseTask(getActivity(), this, para, tl);

			task.execute(new String[] { StringUtils.concat(
					SystemState.URL_MID_MAIN, "changeemail.aspx") });
		}
	}

	@Override
	protected void onClickBtn(View v) {
		// Only the send button is handled; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.btn_send:
			Send();
			break;
		}
	}

	private void onPostSuccessed() {
		if (mListener != null) {
			mListener.onSent();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setTitle(R.string.dialog_title_connecting);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		// Cancelling the dialog calls cancel(true), which may interrupt the request while it is
		// running.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(true);
			}
		});
		return pd;
	}

	private boolean isValidate() {
		boolean ret = false;

		// The 4 to 80 character length check runs first and shows the wrong-email message; only
		// input that passes it reaches the empty check.
		if (!ValidateUtil.isLengthOK(mEmailView, 4, 80)) {
			ValidateUtil.showAlertDialog(getActivity(),
					getString(R.string.registerErrEmailWrong));
		} else if (StringUtils.isEmpty(mEmailView.getText().toString())) {
			ValidateUtil.showAlertDialog(getActivity(),
					"Please type in new Email Address");
		} else {
			ret = true;
		}

		return ret;
	}
}
