/*
 * Runs the second half of sign-up. startRegist sends the encrypted address from the confirmation
 * link to the server for decoding, and only a decode that yields email, enterdate and hash reveals
 * the form and enables sending. The send button then runs the validation chain and posts the form
 * values together with those three stored values for registration. During loading and after any
 * failure the form stays hidden. Every error dialog's OK, and a finished registration, are
 * reported through OnRegistEventListener, so the host decides what happens next.
 */
package jp.co.galdavia.tcv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.galdavia.tcv.app.CountryItem;
import jp.co.galdavia.tcv.app.account.PasswordPolicy;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.master.Master;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.ValidateUtil;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAccountRegistFragment extends BaseFragment{

	private EditText mLoginIDView;
	private EditText mPasswordView;
	private EditText mPasswordConfirmView;
	private EditText mNickNameView;
	private TextView mCountry;
	private TextView mMailView;
	private TextView mBirthdayView;
	private CheckBox mCheckTermsOfService;
	
	private CommonUtils.CustomDatePicker datePicker;	
	private View bodyView;
	private View progress;
	private Button btnSend;
	
	/**
	 * These three stay null until startRegist's decode succeeds, and the send button stays
	 * disabled until then.
	 */
	private String email;
	private String enterdate;
	private String hash;
	
	/**
	 * Holds the latest request, whether decode or register, so the loading dialog's cancel handler
	 * in onCreateDialog can stop it.
	 */
	private ConnectionTask task;

	/**
	 * Set only when the picker's setDate callback runs. The required-field check relies on it
	 * because the birthday text alone doesn't show whether the user chose a date.
	 */
	private boolean mSetBirthday = false;
	
	private OnRegistEventListener mListener;
	
	/**
	 * onSent follows a successful registration. onErrorEnd follows the OK button of any dialog
	 * built by errDialog, which covers every decode failure.
	 */
	public interface OnRegistEventListener {
		public void onSent();
		public void onErrorEnd();
	}
   public void setOnRegistEventListener(OnRegistEventListener listener){
		mListener = listener;
	}
	
	public void openKiyaku(){
		Uri uri = Uri.parse("https://www.sample-motors.example/about/termsofuse/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		baseView = super.onCreateView(inflater, container, savedInstanceState);
		// レイアウトをViewに設定する
		setContentView(R.layout.fragment_newaccountregist);		

		progress = baseView.findViewById(R.id.loadingProgressLayout);
		bodyView = baseView.findViewById(R.id.bodyView);
				
		// Starts in the loading state; the success path in startRegist is the only place that
		// shows the form.
		progress.setVisibility(View.VISIBLE);
		bodyView.setVisibility(View.GONE);				
		
		btnSend = (Button) findViewById(R.id.btn_send);
		// Kept disabled until setEmail runs after a successful decode, so no registration can be
		// sent without email, enterdate and hash.
		btnSend.setEnabled(false);
		
        // 入力欄
		mLoginIDView = (EditText) findViewById(R.id.profileRegEditTextLoginId);
		mLoginIDView.setTextColor(Color.BLACK);
		mPasswordView = (EditText) findViewById(R.id.profileRegEditTextPassword);
		mPasswordConfirmView = (EditText) findViewById(R.id.profileRegEditTextPassConfirm);
		mNickNameView = (EditText) findViewById(R.id.profileRegEditTextNickname);
		mNickNameView.setTextColor(Color.BLACK);
		mMailView = (TextView) findViewById(R.id.profileRegTextViewEmail);
		mBirthdayView = (TextView) findViewById(R.id.profileRegTextViewBirthday);
		mCountry = (TextView) findViewById(R.id.profileRegTextViewCountry);
				
		// 利用規約同意チェックボックス
		mCheckTermsOfService = (CheckBox) findViewById(R.id.profileRegCheckedTextAgree);

		// The picker's setDate callback writes the chosen date as year/month/day and marks the
		// birthday as chosen. The month is shown as getMonth() + 1, while isIncorrectDay passes
		// getMonth() unchanged to Calendar.set, which counts months from zero. deleteDate does
		// nothing, so a chosen birthday can't be cleared.
		datePicker = new CommonUtils.CustomDatePicker(){
			@Override
			public boolean setDate() {
				mSetBirthday = true;
				mBirthdayView.setText(getYear() + "/" + pad(getMonth() + 1) + "/" + pad(getDay()));
				return true;
			}
			@Override
			public void deleteDate() {				
			}
		};
		datePicker.setTitle(getString(R.string.strBirthDay));
		
		setOnClickListeners();
		return baseView;		
	}
	
	@Override
	protected void setOnClickListeners() {
		super.setOnClickListeners();
		setClickListener(R.id.btn_send);
		setClickListener(R.id.profileRegTextViewCountry);
		setClickListener(R.id.profileRegTextViewBirthday);
		setClickListener(R.id.profileRegTextViewUserAgreement);
	}	
	
	/**
	 * Null and whitespace-only input both end in the same error dialog without any request.
	 * Otherwise the trimmed value goes to the decode endpoint, and the listener below decides
	 * whether the form appears.
	 */
	public void startRegist(String emailEncrypeted){
		if( emailEncrypeted == null ) {
			errDialog("The parameter is empty. Please click the url that sent from SampleMotors.");
		} else {
			String emailE = emailEncrypeted.trim();
			if( emailE.length() < 1 ) {
				errDialog("The parameter is empty. Please click the url that sent from SampleMotors.");
			}else{
				BaseConnectionTaskListener tl = new BaseConnectionTaskListener() {
					@Override
					public void onPostExecute() {}					
					
					@Override
					protected void onPostExecuteFinishSuccessed(JSONObject result, int statusCode, String message) {
						// A missing key throws, and an empty value is caught by the check below.
						// Both lead to the same error, so the form is shown only when all three
						// values are present.
						try {
							email = result.getString("email");
							enterdate = result.getString("enterdate");
							hash = result.getString("hash");
						} catch (JSONException e) {
							errDialog("The parameter is broken. Could not conntinue the registration proccess.");
							return;
						}
						if( StringUtils.isEmpty(email) || StringUtils.isEmpty(enterdate) || StringUtils.isEmpty(hash) ) {
							errDialog("The parameter is broken. Could not conntinue the registration proccess.");
						} else {
							setEmail(email);						
							progress.setVisibility(View.GONE);
							bodyView.setVisibility(View.VISIBLE);
						}
					}					
					
					@Override
					public void onPostExecuteFailed() {
						super.onPostExecuteFailed();
						errDialog(" Sorry. Because an error occurred, could not conntinue the registration proccess.");		
						progress.setVisibility(View.GONE);
						bodyView.setVisibility(View.GONE);
					}
					
					@Override
					public void onPostExecuteAbnormalFailed(JSONObject result) {
						super.onPostExecuteAbnormalFailed(result);
						errDialog(" Sorry. Because an error occurred, could not conntinue the registration proccess.");		
						progress.setVisibility(View.GONE);
						bodyView.setVisibility(View.GONE);
					}
					@Override
					public void onPostExecuteHttpStatusFailed(
							JSONObject result, int statusCode) {
						super.onPostExecuteHttpStatusFailed(result, statusCode);
						progress.setVisibility(View.GONE);
						bodyView.setVisibility(View.GONE);
						errDialog(" Sorry. Because an error occurred, could not conntinue the registration proccess.");	
					}
				};
				List<NameValuePair> para = WebAPIUtils.getNewAccountEmailDecodePara(this.getApplicationContext(), emailE);
				task = new ConnectionTask(this.getActivity(), para, tl);
				task.execute(StringUtils.concat(SystemState.URL_MID_MAIN, "newbyemaildecode.aspx"));					
			}
		}
	}
	
	/**
	 * Shows the decoded address read-only and enables sending; this is what lets the registration
	 * request run.
	 */
	public void setEmail(String email){
		btnSend.setEnabled(true);
		mMailView.setText(email);
		mMailView.setEnabled(false);		
	}
	
	/**
	 * Every dialog built here reports onErrorEnd on OK, so the host ends the flow for each of
	 * these errors.
	 */
	private void errDialog(String mes) {
		new AlertDialog.Builder(this.getActivity())
		.setTitle("Error")		
		.setMessage(mes)
		.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
		    	if (mListener != null) {
		    		mListener.onErrorEnd();
		    	}
	        }
	    })
		.show();
	    return;
	}
	
	/**
	 * Maps the country name shown in mCountry back to its id by matching it against the full
	 * country list. With no match, as before any choice is made, the result is "0", which
	 * isAllRequiredComplete compares against to detect a missing country.
	 */
	private String getSelectCountryCode() {		
		String ret = "0";		
		CountryItem item[] = Master.getCountryItems(Master.CountryItemType.ALL);
		for( int i = 0; i < item.length; i++ ) {
			if( item[i].countryName.equals(mCountry.getText().toString()) ) {				
				ret = item[i].countryId;
				break;
			}
		}
		return ret;
	}

	@Override
	protected void onClickBtn(View v) {
		switch (v.getId()) {
			case R.id.profileRegTextViewUserAgreement:
				// 利用規約表示
				openKiyaku();
				break;
			case R.id.profileRegTextViewCountry:

				CountryItem item[] = Master.getCountryItems(Master.CountryItemType.ALL);
				final String[] countryNames = new String[item.length];
				for( int i = 0; i < countryNames.length; i++ ) {
					countryNames[i] = item[i].countryName;
				}
				
				// The list opens with the first country marked, whatever is already chosen.
				// Tapping an entry writes its name to mCountry and closes the dialog.
				new AlertDialog.Builder(this.getActivity())
					.setTitle("select contry")
					.setSingleChoiceItems(countryNames, 0,
		            new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// set list value to textview
							mCountry.setText(countryNames[item]);
							dialog.cancel();
						}
		            }).show();
				break;
			case R.id.profileRegTextViewBirthday:
				mLoginIDView.clearFocus();
				mNickNameView.clearFocus();
				// DIALOG_DATE is 999, which falls to the default branch of onCreateDialog and
				// builds the birthday picker.
				showDialog(DIALOG_DATE);
				break;
		case R.id.btn_send:
			// Nothing is sent unless every check passes; each failed check shows its own alert.
			if (checkNewUserInputData()) {
				
				// This spinner belongs to the register request. Each callback below dismisses it,
				// and only the success callback goes on to onPostSuccessed.
				final ProgressDialog pd = new ProgressDialog(this.getActivity());
				pd.setMessage("Sending...");
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.show();
				
				BaseConnectionTaskListener tl = new BaseConnectionTaskListener() {
					@Override
					public void onPostExecute() {}					
					
					@Override
					protected void onPostExecuteFinishSuccessed(JSONObject result,
							int statusCode, String message) {
						pd.dismiss();
						onPostSuccessed();
					}

					@Override
					public void onPostExecuteFailed() {
						super.onPostExecuteFailed();
						pd.dismiss();
					}
					
					@Override
					public void onPostExecuteAbnormalFailed(
							JSONObject result) {
						super.onPostExecuteAbnormalFailed(result);
						pd.dismiss();
					}
					@Override
					public void onPostExecuteHttpStatusFailed(
							JSONObject result, int statusCode) {
						super.onPostExecuteHttpStatusFailed(result, statusCode);
						pd.dismiss();						
					}
				};
				String countryCode = getSelectCountryCode();
				// email, enterdate and hash come from the decode step and the rest from the form;
				// the password confirmation field is not sent.
				List<NameValuePair> para = WebAPIUtils.getNewAccountRegistPara(this.getApplicationContext(), 
						mLoginIDView.getText().toString(),
						mPasswordView.getText().toString(),
						email,
						mNickNameView.getText().toString(),
						mBirthdayView.getText().toString(),
						countryCode,
						enterdate,
						hash);

				task = new ConnectionTask(this.getActivity(), para, tl);
				task.execute(StringUtils.concat(SystemState.URL_MID_MAIN, "newbyemailregist.aspx"));					
			}
			break;
		}
	}	

	/**
	 * Hides the send button so the same form can't be sent again, then notifies the host.
	 */
	private void onPostSuccessed() {
		btnSend.setEnabled(false);
		btnSend.setVisibility(View.GONE);
		if (mListener != null) {
			mListener.onSent();
		}
	}
	
	private final int DIALOG_DATE = 999;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog ret = null;
		
		switch (id) {
			// ローディング用のダイアログを作成し返す
			case 0:
				// Id 0 gives a cancellable loading dialog; cancelling it cancels the current task.
				ProgressDialog mProgressDialog = new ProgressDialog(this.getActivity());
				ret = mProgressDialog;
				mProgressDialog.setTitle(R.string.dialog_title_connecting);
				// ダイアログ外タッチ時にキャンセルさせる場合はtrue
				mProgressDialog.setCanceledOnTouchOutside(false);
				// キャンセルキーを有効にする場合はtrue
				mProgressDialog.setCancelable(true);
				// キャンセル処理
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel(true);
					}
				});
				break;
			default:
				// Opens the picker on the birthday already shown, or else on the date exactly
				// sixteen years before today, the youngest age isBirthdayOK accepts.
				if (mBirthdayView.getText().toString().trim().length() > 0) {
					datePicker.setDate((mBirthdayView.getText().toString().trim()));
				} else {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.YEAR, -16);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
					datePicker.setDate(sdf.format(cal.getTime()));
				}
				ret = datePicker.onCreateDialog(this.getActivity());
				
				break;
		} // switch (id)
		return ret;
	}
	
	public void singleChoiceDialog(int curIdx, String title, String[] items, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this.getActivity())
				.setTitle(title)
				.setSingleChoiceItems(items, curIdx, listener)
				.show();
	}

	/**
	 * The checks short-circuit in this order, so only the first failure shows an alert. For
	 * example, an unchecked terms box is reported even when every field is empty.
	 */
	private boolean checkNewUserInputData(){
		return (isUserAgreementOK()
			 && isAllRequiredComplete()
			 && isLoginIdOK()
			 && isPasswordOK()
			 && isNicknameOK()
			 && isBirthdayOK());
	}

	private boolean isUserAgreementOK(){
		boolean isAgreementOk = true;
		// The terms checkbox is required only while it is visible.
		if(mCheckTermsOfService.getVisibility() == View.VISIBLE){
			if(!mCheckTermsOfService.isChecked()){
				// 利用規約未同意
				ValidateUtil.showAlertDialog(this.getActivity(), getString(R.string.registerErrUserAgreementCheck));
				isAgreementOk = false;
			}
		}
		return isAgreementOk;
	}

	private boolean isAllRequiredComplete(){
		// The first empty field or missing choice stops the chain with the shared
		// all-fields-required alert. The birthday counts as given only after the picker has set
		// it.
		boolean isAllRequiredOk = false;
		if (ValidateUtil.isEmptyText(mLoginIDView)) {
			// 必須項目未入力
			ValidateUtil.showAlertDialog(this.getActivity(), getString(R.string.registerErrAllFieldsRequired));
		} else if (ValidateUtil.isEmptyText(mPasswordView)) {
			ValidateUtil.showAlertDialog(this.getActivity(), getString(R.string.registerErrAllFieldsRequired));
		} else if (ValidateUtil.isEmptyText(mPasswordConfirmView)) {
			ValidateUtil.showAlertDialog(this.getActivity(), getString(R.string.registerErrAllFieldsRequired));
		} else if (ValidateUtil.isEmptyText(mNickNameView)) {
			ValidateUtil.showAlertDialog(this.getActivity(), getString(R.string.registerErrAllFieldsRequired));
		} else if (!mSetBirthday){
			// 生年月日未入力
			ValidateUtil.showAlertDialog(this.getActivity(), getString(R.string.registerErrAllFieldsRequired));
		} else if(getSelectCountryCode() == "0" ) {
			ValidateUtil.showAlertDialog(this.getActivity(), getString(R.string.registerErrAllFieldsRequired));
		} else {
			isAllRequiredOk = true;
		}
		return isAllRequiredOk;	
	}
	
	private boolean isLoginIdOK(){
		boolean isIdOk = false;
		// ID の長さチェック（別途サーバ側でもチェック入れた方が良い）
		if (mLoginIDView.getKeyListener() != null && !ValidateUtil.isLengthOK(mLoginIDView, 4, 16)) {
			// 文字数オーバー
			ValidateUtil.showAlertDialog(this.getActivity(), getString(R.string.registerErrLoginIdLength));
		} else if(!ValidateUtil.isLoginId(mLoginIDView.getText().toString())){
			ValidateUtil.showAlertDialog(this.getActivity(), getString(R.string.registerErrLoginIdLength));
		} else {
			isIdOk = true;
		}
		return isIdOk;
	}
	
	private boolean isPasswordOK(){
		boolean isPassOk = false;
		String password = mPasswordView.getText().toString();
		// Policy problems are reported with the policy's own message, and the confirmation match
		// is tested only after the policy passes.
		PasswordPolicy policy = new PasswordPolicy(getApplicationContext());
		PasswordPolicy.CheckResult result = policy.isCorrectCharacterPassword(password);
		if (result.status != PasswordPolicy.CheckPasswordPolicyResultStatus.RESULT_OK) {
			ValidateUtil.showAlertDialog(this.getActivity(), result.message);
		} else if (!mPasswordView.getText().toString().equals(mPasswordConfirmView.getText().toString())) {
			// パスワードとパスワード再入力が一致しない
			ValidateUtil.showAlertDialog(this.getActivity(), getString(R.string.registerErrPasswordDifferent));
		} else {
			isPassOk = true;
		}
		return isPassOk;
	}
	
	private boolean isNicknameOK(){
		boolean isNicknameOk = true;
		// 入力値チェック（別途サーバ側でもチェック入れた方が良い）
		if (mNickNameView.getText().toString().length() > 20) {
			ValidateUtil.showAlertDialog(this.getActivity(), getString(R.string.registerErrNicknameOverMaxLength));
			isNicknameOk = false;
		}
		return isNicknameOk;
	}
	
	private boolean isBirthdayOK(){
		boolean isBirthDayOk = true;
		// Reads the date from the picker, not from mBirthdayView, so the picker's stored date is
		// what decides.
		if(isIncorrectDay(datePicker.getYear(), datePicker.getMonth(), datePicker.getDay())){
			ValidateUtil.showAlertDialog(this.getActivity(), getString(R.string.registerErrMustBe16));
			isBirthDayOk = false;
		}
		return isBirthDayOk;
	}

	/**
	 * Returns true when the birthday lies after the date exactly sixteen years before today,
	 * meaning the user is under sixteen. Both dates come from the same Calendar and keep its time
	 * of day, so a sixteenth birthday falling today compares equal and passes, while a birth one
	 * day later fails.
	 */
	private boolean isIncorrectDay(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		int thisYear = cal.get(Calendar.YEAR);
		int thisMonth = cal.get(Calendar.MONTH);
		int thisDay = cal.get(Calendar.DATE);
		cal.set(year, month, day);
		Date birthDay = cal.getTime();
		cal.setLenient(false);
		cal.set(thisYear-16, thisMonth, thisDay);
		Date limitDate = cal.getTime();
		return birthDay.after(limitDate);
	}

}
