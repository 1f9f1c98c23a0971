/*
 * Shows an editable bank-account form that is pre-filled from a server response, with a free-text
 * comment and an optional image picked from the gallery. onCreateView binds the fields and
 * spinners and then calls loadBankInformation, whose success callback fills the form through
 * setBankInformation. On save, the required fields are checked. If they pass, the values are
 * packed into a BankInformation and returned to the host activity as a RESULT_OK Intent together
 * with the attachment path and comment; otherwise a dialog lists each missing item. attachFilePath
 * is state shared between the gallery result handler and the save handler.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import jp.co.galdavia.tcv.app.BankInformation;
import jp.co.galdavia.tcv.app.CountryItem;
import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.master.Master;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InputBankInformationFragment extends EditBankInfomationFragment {

	/**
	 * Request code that onActivityResult matches to recognise the gallery pick started by
	 * onClickSelectImageButton.
	 */
	private static final int REQUEST_CODE_GALLARY = 1;

	private View baseView;

	private EditText bankNameEditText;
	private EditText swiftCodeEditText;
	private EditText branchNameEditText;
	private EditText nameOfAccountHolderEditText;
	private EditText accountNumberEditText;
	private EditText bankStreetAddressEditText;
	private EditText bankCityEditText;
	private EditText bankProvinceStateEditText;
	private EditText bankZipPostalCodeEditText;
	private Spinner selectCountrySpinner;

	private EditText comentEditText;
	private TextView selectFileNameText;
	private Spinner selectMessageTempleteSpinner;

	private View selectImageButton;

	/**
	 * Path of the picked image; it stays null until a gallery pick resolves to exactly one row,
	 * and it is put into the result Intent as it is.
	 */
	private String attachFilePath = null;

	/**
	 * Kept in a field so that the progress dialog's cancel handler can cancel the running load.
	 */
	private ConnectionTask task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_inputbanckinfomation,
				container, false);

		// 銀行名
		bankNameEditText = (EditText) baseView
				.findViewById(R.id.bankNameEditText);
		// swiftコード
		swiftCodeEditText = (EditText) baseView
				.findViewById(R.id.swiftCodeEditText);
		// 支店名
		branchNameEditText = (EditText) baseView
				.findViewById(R.id.branckCodeEditText);
		// 口座名義
		nameOfAccountHolderEditText = (EditText) baseView
				.findViewById(R.id.nameOfAccountHolderEditText);
		// 口座番号
		accountNumberEditText = (EditText) baseView
				.findViewById(R.id.accountNumberEditText);
		// 住所
		bankStreetAddressEditText = (EditText) baseView
				.findViewById(R.id.streetAddressEditText);
		// 都市
		bankCityEditText = (EditText) baseView
				.findViewById(R.id.bankCityEditText);
		// 州/地方
		bankProvinceStateEditText = (EditText) baseView
				.findViewById(R.id.bankProvinceStateEditText);
		// 郵便番号
		bankZipPostalCodeEditText = (EditText) baseView
				.findViewById(R.id.zipPostalCodeEditText);

		// 国
		selectCountrySpinner = (Spinner) baseView
				.findViewById(R.id.selectCountry);
		// Each master country becomes a spinner item whose id is its countryId; validation treats
		// position 0 as no country chosen.
		CountryItem[] countryItems = Master.getCountryItems(Master.CountryItemType.ALL);
		SpinnerItem[] countries = new SpinnerItem[countryItems.length];
		for(int i=0; i<countries.length; i++){
			SpinnerItem item = new SpinnerItem(countryItems[i].countryId, countryItems[i].countryName);
			countries[i] = item;
		}
		SpinnerAdapter adapter = new SpinnerAdapter(
				getApplicationContext(), R.layout.spinner_item,
				countries);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectCountrySpinner.setAdapter(adapter);

		Button saveButton = (Button)baseView.findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onClickSendButton(v);
				}
		});

		// メッセージ
		comentEditText = (EditText) baseView.findViewById(R.id.comentEditText);
		// 選択したファイル名
		selectFileNameText = (TextView) baseView.findViewById(R.id.selectFileNameText);

		// Template spinner: an item is applied by copying its id, not its label, into the comment
		// field.
		selectMessageTempleteSpinner = (Spinner) baseView.findViewById(R.id.selectMessageTemplete);
		SpinnerAdapter selectMessageTempleteSpinnerAdapter = new SpinnerAdapter(getApplicationContext(),
				R.layout.spinner_item, SpinnerParams.createMessageTempleteSpinnerItem(getApplicationContext()));
		selectMessageTempleteSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectMessageTempleteSpinner.setAdapter(selectMessageTempleteSpinnerAdapter);
		selectMessageTempleteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					SpinnerItem item = (SpinnerItem) selectMessageTempleteSpinner.getItemAtPosition(pos);
					// 先頭項目以外が選ばれたらメッセージに反映
					if (!Integer.toString(0).equals(item.id)) {
						comentEditText.setText(item.id);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
		});

		selectImageButton = (Button) baseView.findViewById(R.id.selectImageButton);
		selectImageButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onClickSelectImageButton(v);
				}
		});

		// Called only after every view is bound, because the success callback writes straight into
		// these fields.
		loadBankInformation();

		return baseView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a gallery pick with RESULT_OK is handled; a cancelled pick keeps any earlier
		// attachment and label.
		switch (requestCode) {
			case REQUEST_CODE_GALLARY:
				switch (resultCode) {
					case Activity.RESULT_OK:
				        String[] projection = {MediaStore.MediaColumns.DATA};
				        String selection = null;
				        String[] selectionArgs = null;
				        String sortOrder = null;

				        // Looks up the returned content URI and asks only for the DATA column,
				        // which holds the file path.
				        Cursor cursor = getActivity().getContentResolver().query(
				                data.getData(),
				                projection,
				                selection,
				                selectionArgs,
				                sortOrder);

				        if(cursor != null) {
				            // Exactly one row is required; zero or several rows leave the path and
				            // label unchanged, and the cursor is closed whenever it is non-null.
				            if(cursor.getCount() == 1) {
				                cursor.moveToNext();
				                String filePath = cursor.getString(0);

				                selectFileNameText.setText(filePath);

				                attachFilePath = filePath;
				            }
				            cursor.close();
				        }

						break;
				}
				break;

		}
	}

	/**
	 * ギャラリよりイメージの選択
	 * @param v
	 */
	protected void onClickSelectImageButton(View v) {
		// Picks any image type; the chosen item comes back in onActivityResult under
		// REQUEST_CODE_GALLARY.
		Intent intent = new Intent(
				Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_GALLARY);
	}

	/**
	 * "送信"ボタンClick
	 * @param v View
	 */
	protected void onClickSendButton(View v) {
		// permitRegistBankInformation and createPermitErrorMessage test the same seven conditions,
		// so they must be changed together or the error dialog can show an empty or mismatched
		// message.
		if (permitRegistBankInformation()) {
			// 銀行名
			String bankName = bankNameEditText.getText().toString();
			// swiftコード
			String swiftCode = swiftCodeEditText.getText().toString();
			// 支店名
			String branchName = branchNameEditText.getText().toString();
			// 口座名義
			String nameOfAccountHolder = nameOfAccountHolderEditText.getText().toString();
			// 口座番号
			String accountNumber = accountNumberEditText.getText().toString();
			// 住所
			String bankStreetAddress = bankStreetAddressEditText.getText().toString();
			// 都市
			String bankCity = bankCityEditText.getText().toString();
			// 州/地方
			String bankProvinceState = bankProvinceStateEditText.getText().toString();
			// 郵便番号
			String bankZipPostalCode = bankZipPostalCodeEditText.getText().toString();
			// 国
			SpinnerItem selectCountryItem = (SpinnerItem)selectCountrySpinner.getSelectedItem();
			// Validation has already excluded position 0, so this is a real countryId held as a
			// string.
			String countryCode = selectCountryItem.id;

			BankInformation bankInfo = new BankInformation();
			bankInfo.bankName = bankName;
			bankInfo.swiftCode = swiftCode;
			bankInfo.bankBranch = branchName;
			bankInfo.accountHolder = nameOfAccountHolder;
			bankInfo.accountNumber = accountNumber;
			bankInfo.bankStreet = bankStreetAddress;
			bankInfo.bankCity = bankCity;
			bankInfo.bankProvince = bankProvinceState;
			bankInfo.bankZip = bankZipPostalCode;
			bankInfo.bankCountry = countryCode;
			String comentString = comentEditText.getText().toString();

			// The three extra keys must match whatever reads this result in the calling activity.
			final Intent data = new Intent();
			data.putExtra("KEY_BANK_INFO", bankInfo);
			data.putExtra("KEY_ATTACH_FILE", attachFilePath);
			data.putExtra("KEY_COMMENT", comentString);

			// If mailAddressCheck flags the comment, OK returns the same result as the other
			// branch, while Cancel keeps the form open and returns nothing.
			if(CommonUtils.mailAddressCheck(comentString)){
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.dialog_title_confirm);
				builder.setMessage(R.string.comment_warning_message_include_email_address);
				builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						getActivity().setResult( Activity.RESULT_OK, data );
						getActivity().finish();
					}

				});
				builder.setNegativeButton(R.string.dialog_btn_confirm_cancel, null);
				builder.create().show();
			}
			else{
				getActivity().setResult( Activity.RESULT_OK, data );
				getActivity().finish();
			}
		}
		else {
			// Validation failed, so nothing is returned and the dialog lists the missing items one
			// per line.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Error");
			builder.setMessage(createPermitErrorMessage());
			builder.setNeutralButton("OK", null);
			builder.create().show();
		}

	}

	/**
	 * Appends one "(!) ..." entry for each failed check and puts "\n" only before the second and
	 * later entries. For example, an empty bank name and an empty city give "(!) Please enter Name
	 * of the Bank.\n(!) Please enter City Name (of the Bank)." The result is "" when all checks
	 * pass. SWIFT code, province and zip are not checked.
	 */
	private String createPermitErrorMessage(){
		String ret = "";

		// 送金先名
		String sendName = bankNameEditText.getText().toString();
		if(StringUtils.isEmpty(sendName)) {
			ret += "(!) Please enter Name of the Bank.";
		}
		// 支店名
		String branckName = branchNameEditText.getText().toString();
		if(StringUtils.isEmpty(branckName)) {
			if(StringUtils.isNotEmpty(ret)){
				ret += "\n";
			}
			ret += "(!) Please enter Branch Name.";
		}
		// 口座保持者名
		String accountHolderName = nameOfAccountHolderEditText.getText().toString();
		if(StringUtils.isEmpty(accountHolderName)) {
			if(StringUtils.isNotEmpty(ret)){
				ret += "\n";
			}
			ret += "(!) Please enter Account Holder Name.";
		}
		// 口座番号
		String accountNumber = accountNumberEditText.getText().toString();
		if(StringUtils.isEmpty(accountNumber)) {
			if(StringUtils.isNotEmpty(ret)){
				ret += "\n";
			}
			ret += "(!) Please enter Account Number.";
		}
		// 通り
		String bankeStreetAddress = bankStreetAddressEditText.getText().toString();
		if(StringUtils.isEmpty(bankeStreetAddress)) {
			if(StringUtils.isNotEmpty(ret)){
				ret += "\n";
			}
			ret += "(!) Please enter Street Address (of the Bank).";
		}
		// 都市
		String bankCity = bankCityEditText.getText().toString();
		if(StringUtils.isEmpty(bankCity)) {
			if(StringUtils.isNotEmpty(ret)){
				ret += "\n";
			}
			ret += "(!) Please enter City Name (of the Bank).";
		}
		// 国
		if(selectCountrySpinner.getSelectedItemPosition() == 0) {
			if(StringUtils.isNotEmpty(ret)){
				ret += "\n";
			}
			ret += "(!) Please select Country (of the Bank).";
		}
		return ret;
	}

	/**
	 * getString throws on a missing key, and the single catch then stops the copy. For example,
	 * with no "zip" key, the fields before zip are filled, while zip and the country stay as they
	 * were.
	 */
	private void setBankInformation(JSONObject result) {
		try {
    		bankNameEditText.setText(result.getString("bankname"));
    		swiftCodeEditText.setText(result.getString("swiftcode"));
    		branchNameEditText.setText(result.getString("branchname"));
    		nameOfAccountHolderEditText.setText(result.getString("accountholdername"));
    		accountNumberEditText.setText(result.getString("accountno"));
    		bankStreetAddressEditText.setText(result.getString("streetaddress"));
    		bankCityEditText.setText(result.getString("city"));
    		bankProvinceStateEditText.setText(result.getString("province"));
    		bankZipPostalCodeEditText.setText(result.getString("zip"));
    		final int countryId = result.getInt("country");

    		// A countryId of 0 or less leaves the spinner where it is. Otherwise the first item
    		// whose parsed id matches is selected, and if none matches the selection does not
    		// change.
    		if (countryId > 0) {
	    		for (int i = 0; i < selectCountrySpinner.getCount(); i++) {
	    	        SpinnerItem item = (SpinnerItem)selectCountrySpinner.getItemAtPosition(i);
	    	        if(Integer.parseInt(item.id) == countryId){
	    	        	selectCountrySpinner.setSelection(i);
	    	        	break;
	    	        }
	    		}
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadBankInformation() {
		// Request parameters come from WebAPIUtils and are sent to get.aspx under
		// SystemState.URL_MAIN.
		List<NameValuePair> param = WebAPIUtils.getBankInformation(getApplicationContext());
		task = new ConnectionTask(getApplicationContext(), param, new BaseFragment.BaseConnectionTaskListener() {

			private ProgressDialog progress;

			@Override
			public void onPreExecute() {
				// Cancelling this dialog cancels the task without interrupting it and finishes the
				// host activity, so the user leaves the screen instead of seeing an unfilled form.
				progress = DialogUtils.createProgress(
						getActivity(),
                        "",
                        getString(R.string.dialog_message_please_wait),
                        true);
				progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    		@Override
		    		public void onCancel(DialogInterface dialog) {
		    			if(task != null) {
			    			task.cancel(false);
		    			}
			    		if(getActivity() != null) {
			    			getActivity().finish();
			    		}
		    		}
				});
				progress.show();
			}

			@Override
			public void onPostExecute() {
				// Only onPostExecuteFinishSuccessed fills the form; any other outcome just closes
				// the dialog and leaves the fields empty.
				progress.dismiss();
			}

			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result,
					int status, String message) {
				setBankInformation(result);
			}

		});

		task.execute(SystemState.URL_MAIN + "get.aspx");
	}


	/**
	 * 必須項目が入力されているか
	 *
	 * @return true: 必須項目が全て入力されている.
	 */
	private boolean permitRegistBankInformation() {
		// Starts as true and is cleared by any failed check; each of the seven checks runs
		// regardless of earlier ones.
		boolean ret = true;

		// 送金先名
		String sendName = bankNameEditText.getText().toString();
		if(StringUtils.isEmpty(sendName)) {
			ret = false;
		}
		// 支店名
		String branckName = branchNameEditText.getText().toString();
		if(StringUtils.isEmpty(branckName)) {
			ret = false;
		}
		// 口座保持者名
		String accountHolderName = nameOfAccountHolderEditText.getText().toString();
		if(StringUtils.isEmpty(accountHolderName)) {
			ret = false;
		}
		// 口座番号
		String accountNumber = accountNumberEditText.getText().toString();
		if(StringUtils.isEmpty(accountNumber)) {
			ret = false;
		}
		// 通り
		String bankeStreetAddress = bankStreetAddressEditText.getText().toString();
		if(StringUtils.isEmpty(bankeStreetAddress)) {
			ret = false;
		}
		// 都市
		String bankCity = bankCityEditText.getText().toString();
		if(StringUtils.isEmpty(bankCity)) {
			ret = false;
		}
		// 国
		if(selectCountrySpinner.getSelectedItemPosition() == 0) {
			ret = false;
		}
		return ret;
	}

}
