package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.List;

import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.database.DocumentDistinationInfoItem;
import jp.co.galdavia.tcv.master.Master;
import jp.co.galdavia.tcv.master.Master.CountryItemType;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 書類送付先入力画面
 *
 * Loads the addresses of the transaction (fca/getaddress): consignee, notify party and the
 * "others" address. The buyer picks where the documents go: the consignee, the notify party
 * (offered only when the transaction has one) or another address typed here. Saving sends the
 * choice (fca/sendaddress) and returns RESULT_OK to the offer screen, which reloads.
 */
public class InputDocumentsDistinationFragment extends BaseFragment {

	/** 送付先: 荷受人と同じ */
	private static final String CONSIGNEE_SAME = "1";
	/** 送付先: 通知先 */
	private static final String CONSIGNEE_NOTIFY = "2";
	/** 送付先: その他 */
	private static final String CONSIGNEE_OTHERS = "3";

	private int memberContactId;
	private DocumentDistinationInfoItem info = new DocumentDistinationInfoItem();
	/** The choice whose address the form shows now. */
	private String shownConsigneeId;

	private Spinner selectConsigneeSpinner;
	private EditText nameEditText;
	private EditText streetAddressEditText;
	private EditText cityEditText;
	private EditText provinceStateEditText;
	private EditText zipPostalCodeEditText;
	private Spinner selectCountrySpinner;
	private EditText telEditText;
	private EditText faxEditText;
	private View progress;

	private ConnectionTask task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_inputdocumentsdistination, container, false);

		Bundle args = getArguments();
		if (args != null) {
			memberContactId = args.getInt("KEY_MEMBER_CONTACT_ID", 0);
		}

		progress = baseView.findViewById(R.id.loadingProgressFrame);
		nameEditText = (EditText) baseView.findViewById(R.id.nameEditText);
		streetAddressEditText = (EditText) baseView.findViewById(R.id.streetAddressEditText);
		cityEditText = (EditText) baseView.findViewById(R.id.cityEditText);
		provinceStateEditText = (EditText) baseView.findViewById(R.id.provinceStateEditText);
		zipPostalCodeEditText = (EditText) baseView.findViewById(R.id.zipPostalCodeEditText);
		telEditText = (EditText) baseView.findViewById(R.id.telEditText);
		faxEditText = (EditText) baseView.findViewById(R.id.faxEditText);

		selectCountrySpinner = (Spinner) baseView.findViewById(R.id.selectCountry);
		SpinnerAdapter countryAdapter = new SpinnerAdapter(getApplicationContext(),
				R.layout.spinner_item, SpinnerParams.createCounrySpinnerItem(CountryItemType.ALL));
		countryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectCountrySpinner.setAdapter(countryAdapter);

		selectConsigneeSpinner = (Spinner) baseView.findViewById(R.id.selectConsignee);
		setConsigneeItems(SpinnerParams.DOCUMENTS_DISTINATION_CONSIGNEE_ITEM_FOR_NOT_USE_NOTIFY);
		selectConsigneeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				SpinnerItem item = (SpinnerItem) parent.getItemAtPosition(pos);
				showAddress(item.id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Button sendButton = (Button) baseView.findViewById(R.id.sendButton);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSendButton();
			}
		});

		loadDocumentsDistination();

		return baseView;
	}

	private void setConsigneeItems(SpinnerItem[] items) {
		SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item, items);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectConsigneeSpinner.setAdapter(adapter);
	}

	/**
	 * Shows the address of the chosen destination. Only "Others" can be edited; what was typed
	 * there is kept while another choice is shown.
	 */
	private void showAddress(String consigneeId) {
		if (CONSIGNEE_OTHERS.equals(shownConsigneeId)) {
			info.othersName = nameEditText.getText().toString();
			info.othersStreet = streetAddressEditText.getText().toString();
			info.othersCity = cityEditText.getText().toString();
			info.othersProvince = provinceStateEditText.getText().toString();
			info.othersZip = zipPostalCodeEditText.getText().toString();
			info.othersCountryId = ((SpinnerItem) selectCountrySpinner.getSelectedItem()).id;
			info.othersPhone = telEditText.getText().toString();
			info.othersFax = faxEditText.getText().toString();
		}
		shownConsigneeId = consigneeId;

		if (CONSIGNEE_NOTIFY.equals(consigneeId)) {
			setAddress(info.notifyName, info.notifyStreet, info.notifyCity, info.notifyProvince,
					info.notifyZip, info.notifyCountryId, info.notifyPhone, info.notifyFax);
		} else if (CONSIGNEE_OTHERS.equals(consigneeId)) {
			setAddress(info.othersName, info.othersStreet, info.othersCity, info.othersProvince,
					info.othersZip, info.othersCountryId, info.othersPhone, info.othersFax);
		} else {
			setAddress(info.name, info.street, info.city, info.province,
					info.zip, info.countryId, info.phone, info.fax);
		}
		setAddressEditable(CONSIGNEE_OTHERS.equals(consigneeId));
		clearErrors();
	}

	private void setAddress(String name, String street, String city, String province,
			String zip, String countryId, String phone, String fax) {
		nameEditText.setText(name);
		streetAddressEditText.setText(street);
		cityEditText.setText(city);
		provinceStateEditText.setText(province);
		zipPostalCodeEditText.setText(zip);
		telEditText.setText(phone);
		faxEditText.setText(fax);
		int country = 0;
		try {
			country = StringUtils.isEmpty(countryId) ? 0 : Integer.parseInt(countryId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		selectCountrySpinner.setSelection(Master.getCountryIndex(country, CountryItemType.ALL));
	}

	private void setAddressEditable(boolean editable) {
		nameEditText.setEnabled(editable);
		streetAddressEditText.setEnabled(editable);
		cityEditText.setEnabled(editable);
		provinceStateEditText.setEnabled(editable);
		zipPostalCodeEditText.setEnabled(editable);
		selectCountrySpinner.setEnabled(editable);
		telEditText.setEnabled(editable);
		faxEditText.setEnabled(editable);
	}

	/**
	 * 書類送付先の取得
	 */
	private void loadDocumentsDistination() {
		List<NameValuePair> param = WebAPIUtils.getDocumentsDistinationFill(getApplicationContext(), memberContactId);
		task = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener() {
			@Override
			public void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPostExecute() {
				progress.setVisibility(View.GONE);
			}

			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
				setData(result);
			}
		});
		task.execute(SystemState.URL_MAIN + "get.aspx");
	}

	/**
	 * Every key is optional: a missing one reads as "" (country "0", the placeholder). The notify
	 * choice is offered only when the transaction has a notify party.
	 */
	private void setData(JSONObject result) {
		info.consigneeId = result.optString("consignee", CONSIGNEE_SAME);

		info.name = result.optString("name");
		info.street = result.optString("street");
		info.city = result.optString("city");
		info.province = result.optString("province");
		info.zip = result.optString("zip");
		info.countryId = result.optString("country", "0");
		info.phone = result.optString("phone");
		info.fax = result.optString("fax");

		info.notifyName = result.optString("notifyname");
		info.notifyStreet = result.optString("notifystreet");
		info.notifyCity = result.optString("notifycity");
		info.notifyProvince = result.optString("notifyprovince");
		info.notifyZip = result.optString("notifyzip");
		info.notifyCountryId = result.optString("notifycountry", "0");
		info.notifyPhone = result.optString("notifyphone");
		info.notifyFax = result.optString("notifyfax");

		info.othersName = result.optString("othersname");
		info.othersStreet = result.optString("othersstreet");
		info.othersCity = result.optString("otherscity");
		info.othersProvince = result.optString("othersprovince");
		info.othersZip = result.optString("otherszip");
		info.othersCountryId = result.optString("otherscountry", "0");
		info.othersPhone = result.optString("othersphone");
		info.othersFax = result.optString("othersfax");

		SpinnerItem[] items = StringUtils.isNotEmpty(info.notifyName)
				? SpinnerParams.DOCUMENTS_DISTINATION_CONSIGNEE_ITEM_FOR_USE_NOTIFY
				: SpinnerParams.DOCUMENTS_DISTINATION_CONSIGNEE_ITEM_FOR_NOT_USE_NOTIFY;
		setConsigneeItems(items);
		int index = 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i].id.equals(info.consigneeId)) {
				index = i;
				break;
			}
		}
		selectConsigneeSpinner.setSelection(index);
		// The form is filled now; the stored "others" address is the server's, not the form's.
		shownConsigneeId = null;
		showAddress(items[index].id);
	}

	private void clearErrors() {
		baseView.findViewById(R.id.nameFrame).setBackgroundColor(Color.TRANSPARENT);
		baseView.findViewById(R.id.streetAddressFrame).setBackgroundColor(Color.TRANSPARENT);
		baseView.findViewById(R.id.cityFrame).setBackgroundColor(Color.TRANSPARENT);
		baseView.findViewById(R.id.countryFrame).setBackgroundColor(Color.TRANSPARENT);
		baseView.findViewById(R.id.telFrame).setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * "Others" needs name, street, city, country and phone, as the addresses of the proforma
	 * invoice request; every missing field is highlighted at once.
	 */
	private boolean checkInsertRequired() {
		clearErrors();
		boolean ret = true;
		int errorColor = getResources().getColor(R.color.thin_red);
		if (StringUtils.isEmpty(nameEditText.getText().toString())) {
			ret = false;
			baseView.findViewById(R.id.nameFrame).setBackgroundColor(errorColor);
		}
		if (StringUtils.isEmpty(streetAddressEditText.getText().toString())) {
			ret = false;
			baseView.findViewById(R.id.streetAddressFrame).setBackgroundColor(errorColor);
		}
		if (StringUtils.isEmpty(cityEditText.getText().toString())) {
			ret = false;
			baseView.findViewById(R.id.cityFrame).setBackgroundColor(errorColor);
		}
		if ("0".equals(((SpinnerItem) selectCountrySpinner.getSelectedItem()).id)) {
			ret = false;
			baseView.findViewById(R.id.countryFrame).setBackgroundColor(errorColor);
		}
		if (StringUtils.isEmpty(telEditText.getText().toString())) {
			ret = false;
			baseView.findViewById(R.id.telFrame).setBackgroundColor(errorColor);
		}
		return ret;
	}

	private void onClickSendButton() {
		String consigneeId = ((SpinnerItem) selectConsigneeSpinner.getSelectedItem()).id;
		List<NameValuePair> param;
		if (CONSIGNEE_OTHERS.equals(consigneeId)) {
			if (!checkInsertRequired()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.dialog_title_error);
				builder.setMessage(R.string.dialog_message_check_condition_failed);
				builder.setNeutralButton(R.string.dialog_btn_ok, null);
				builder.create().show();
				return;
			}
			param = WebAPIUtils.getDocumentsDistinationSend(getApplicationContext(), memberContactId, consigneeId,
					nameEditText.getText().toString(),
					streetAddressEditText.getText().toString(),
					cityEditText.getText().toString(),
					provinceStateEditText.getText().toString(),
					zipPostalCodeEditText.getText().toString(),
					((SpinnerItem) selectCountrySpinner.getSelectedItem()).id,
					telEditText.getText().toString(),
					faxEditText.getText().toString());
		} else {
			// The consignee and notify addresses are the server's own; only the choice is sent.
			param = WebAPIUtils.getDocumentsDistinationSend(getApplicationContext(), memberContactId, consigneeId,
					null, null, null, null, null, null, null, null);
		}

		task = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener() {
			@Override
			public void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPostExecute() {
				progress.setVisibility(View.GONE);
			}

			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
				Toast.makeText(getApplicationContext(), R.string.offers_toast_documents_destination_saved,
						Toast.LENGTH_LONG).show();
				// The callback can arrive after the fragment is detached.
				if (getActivity() != null) {
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}
		});
		task.execute(SystemState.URL_MAIN + "get.aspx");
	}
}
