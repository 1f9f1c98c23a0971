/*
 * Builds the settings screen: some rows open other activities (some of them only after login), a
 * currency picker saves its choice to preferences, and a newsletter row opens an input dialog. For
 * a logged-in user the newsletter row first calls loadInfo, which fetches account info, stores its
 * email in the email field and then shows the dialog with that address filled in. If the user is
 * not logged in, email is cleared and the dialog opens at once. Pressing OK sends the address and
 * subscribe choice through newsletterSettingTask while progress dialog 0 is shown, and the success
 * toast reads isSbuscribe.
 */
package jp.co.galdavia.tcv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.List;

import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;
import jp.co.galdavia.tcv.widget.SelectDialogItemLayout;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends BaseFragment {

	private View baseView;
	private ConnectionTask newsletterSettingTask;
	public String withoutPtTotalPrice;

	protected static final int CUSTOM_DIALOG = 999;

	private String email;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in baseView, the root whose children are looked up below and which is returned at
		// the end.
		baseView = inflater.inflate(R.layout.fragment_setting, container, false);

		View editBankInformation = baseView.findViewById(R.id.editBankInformation);
		editBankInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickEditBankInformation(v);
			}
		});

		View editMessageTempletes = baseView.findViewById(R.id.editMessageTempletes);
		editMessageTempletes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickEditMessageTempletes(v);
			}
		});

		final SelectDialogItemLayout selectCurrencyUnit = (SelectDialogItemLayout) baseView.findViewById(R.id.selectCurrencyUnit);
		selectCurrencyUnit.setTitle("Currency");
		selectCurrencyUnit.setSpinnerItem(SpinnerParams.CURRENCY_UNIT_ITEMS);

		// The stored currency id is matched against CURRENCY_UNIT_ITEMS to find its index; if the
		// stored id is the third item's id, i stops at 2. If nothing matches, setSelectedItem is
		// never called.
		String currencyUnitId = PrefUtils.getCurrencyUnit(getApplicationContext());
		int i=0;
		for(SpinnerItem item : SpinnerParams.CURRENCY_UNIT_ITEMS){
			if(item.id.equals(currencyUnitId)){
				selectCurrencyUnit.setSelectedItem(i);
				break;
			}
			i++;
		}
		selectCurrencyUnit.setSelectDialogItemLayoutListener(new SelectDialogItemLayout.SelectDialogItemLayoutListener() {
			@Override
			public void onSelectedChanged(SpinnerItem item) {
				// Saving on every change lets the lookup loop above restore this choice the next
				// time the view is created.
				PrefUtils.setCurrencyUnit(getApplicationContext(), item.id);
			}
		});

		View editAccount = baseView.findViewById(R.id.editAccount);
		editAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickEditAccount(v);
			}
		});

		View editNewsLetter = baseView.findViewById(R.id.editNewsLetter);
		editNewsLetter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged in: fetch the account email first so the dialog opens with it filled in.
				// Otherwise email is cleared so no earlier address is filled in.
				if(PrefUtils.isLogin(getActivity())){
					loadInfo();
				}else{
					email = null;
					showDialog(CUSTOM_DIALOG);
				}
			}
		});

		return baseView;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0: {
			ProgressDialog progress = new ProgressDialog(getActivity());
			progress.setTitle(R.string.dialog_title_connecting);
			progress.setCanceledOnTouchOutside(false);
			// Back cancels the dialog, but touching outside does not; cancelling also interrupts
			// the running newsletter request.
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					newsletterSettingTask.cancel(true);
				}
			});
			dialog = progress;
			break;
		}
		case CUSTOM_DIALOG:{
				final View inputView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_newsletter, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
						.setTitle("Receive Newsletter")
						.setView(inputView)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Ties progress dialog 0 to the request's lifetime and shows the
								// confirmation toast only on success.
								BaseFragment.BaseConnectionTaskListener tl = new BaseConnectionTaskListener() {
									@Override
									public void onPreExecute() {
										showDialog(0);
									}

									@Override
									public void onPostExecute() {
										removeDialog(0);
									}
									@Override
									protected void onPostExecuteFinishSuccessed(JSONObject result, int resultCode, String resultMessage) {
										onPostSuccessed();
									}

								};

								EditText et = (EditText)inputView.findViewById(R.id.dialog_edittext_newsletter_email);
								String email = et.getText().toString();

								RadioGroup rg = (RadioGroup)inputView.findViewById(R.id.dialog_radiogroup_newsletter_issubscribe);
								// Kept in a field rather than a local because onPostSuccessed
								// reads it after the request finishes.
								isSbuscribe = rg.getCheckedRadioButtonId() == R.id.Subscribe;

								List<NameValuePair> para = WebAPIUtils.getNewsLetterPara(getApplicationContext(), email, isSbuscribe);

								newsletterSettingTask = new ConnectionTask(getActivity(), para, tl);
								newsletterSettingTask.execute(StringUtils.concat(SystemState.URL_MAIN,"get.aspx"));
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						});
				dialog = builder.create();
				// The email field is read when the dialog is built, so it must already be set by
				// setInfo or cleared before showDialog is called.
				if(email != null){
					EditText et = (EditText)inputView.findViewById(R.id.dialog_edittext_newsletter_email);
					et.setText(email);
				}
				break;
		}
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Subscribe choice from the last OK press; true when the Subscribe radio button was checked.
	 */
	boolean isSbuscribe;
	private void onPostSuccessed() {
		// With isSbuscribe true the text reads "We have received News letter subscribe request."
		Toast.makeText(getActivity(), new StringBuilder().append("We have received News letter ").append(isSbuscribe ? "subscribe" : "unsubscribe").append(" request.").toString(), Toast.LENGTH_LONG).show();
	}

	private void errDialog(String mes) {
		new  AlertDialog.Builder(getActivity())
		.setTitle("Error")
		.setMessage(mes)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}

	private ConnectionTask ctask;
	private void loadInfo(){
		List<NameValuePair> param = WebAPIUtils.getAccountInfo(getApplicationContext());

		// Account info request. Its result decides which email the newsletter dialog shows.
		ctask = new ConnectionTask(getApplicationContext(), param, new BaseFragment.BaseConnectionTaskListener() {

			private ProgressDialog progress;
			@Override
			public void onPreExecute() {
				progress = DialogUtils.createProgress(getActivity(), "", getString(R.string.dialog_message_please_wait), true);
				progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling this progress dialog stops both requests and then closes the
						// hosting activity.
						if(ctask != null){
							ctask.cancel(true);
						}
						if(newsletterSettingTask != null){
							newsletterSettingTask.cancel(false);
						}
						if(getActivity() != null){
							getActivity().finish();
						}
					}
				});
				progress.show();
			}

			@Override
			public void onPostExecuteFailed() {
				// The dialog still opens after a failure, with email keeping whatever value it had
				// before.
				super.onPostExecuteFailed();
				showDialog(CUSTOM_DIALOG);
			}

			@Override
			public void onPostExecute() {
				progress.dismiss();
			}

			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int resultCode, String resultMessage) {
				setInfo(result);
				// Runs after setInfo so the dialog is built with the fetched email.
				showDialog(CUSTOM_DIALOG);
			}
		});
		ctask.execute(StringUtils.concat(SystemState.URL_MID_MAIN,"info.aspx"));
	}

	private void setInfo(JSONObject result){
		try {
			// If the response has no "email" key, the exception is printed and email keeps its
			// previous value.
			email =  result.getString("email");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Users who are not logged in are sent to the login screen instead of the account editor.
	 */
	protected void onClickEditAccount(View v) {
		if(PrefUtils.isLogin(getApplicationContext())){
			Intent intent = new Intent(getApplicationContext(), EditAccountActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
		}
	}

	protected void onClickEditMessageTempletes(View v) {
		// Unlike the account and bank rows, this screen opens without a login check.
		Intent intent = new Intent(getApplicationContext(), MessageTempleteListActivity.class);
		startActivity(intent);
	}

	protected void onClickEditBankInformation(View v) {
		// Same login gate as the account row: users who are not logged in get the login screen.
		if(PrefUtils.isLogin(getApplicationContext())){
			Intent intent = new Intent(getApplicationContext(), EditBankInfomationActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
		}
	}
}
