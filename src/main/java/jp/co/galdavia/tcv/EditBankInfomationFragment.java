/*
 * Loads the user's saved bank transfer details from the server into a form, checks the required
 * fields and sends the edited values back. onCreateView finds the views, fills the country spinner
 * from the master country list and starts the load. The shared task field holds the ConnectionTask
 * currently running, so the progress dialog's cancel handler can stop it. The nested listener
 * shows a progress dialog around each request and fills the form after a successful load, while
 * the save path subclasses it to close the activity instead once the server accepts the data.
 * permitRegistBankInformation and createPermitErrorMessage apply the same seven checks, one to
 * decide and one to explain.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import jp.co.galdavia.tcv.app.CountryItem;
import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.master.Master;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditBankInfomationFragment extends BaseFragment {
    private View baseView;

    // UI references.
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

    /**
     * Latest request, either the initial load or a save; it is replaced on each save, so the
     * progress dialog's cancel handler stops the most recent one.
     */
    private ConnectionTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.fragment_editbanckinfomation, container, false);

        // UIパーツの取得
        // bank information
        bankNameEditText = (EditText)baseView.findViewById(R.id.bankNameEditText);
        swiftCodeEditText = (EditText)baseView.findViewById(R.id.swiftCodeEditText);
        branchNameEditText = (EditText)baseView.findViewById(R.id.branckCodeEditText);
        nameOfAccountHolderEditText = (EditText)baseView.findViewById(R.id.nameOfAccountHolderEditText);
        accountNumberEditText = (EditText)baseView.findViewById(R.id.accountNumberEditText);
        bankStreetAddressEditText = (EditText)baseView.findViewById(R.id.streetAddressEditText);
        bankCityEditText = (EditText)baseView.findViewById(R.id.bankCityEditText);
        bankProvinceStateEditText = (EditText)baseView.findViewById(R.id.bankProvinceStateEditText);
        bankZipPostalCodeEditText = (EditText)baseView.findViewById(R.id.zipPostalCodeEditText);
        selectCountrySpinner = (Spinner)baseView.findViewById(R.id.selectCountry);

        // SpinnerAdapterの設定
        CountryItem[] bankCountryItems = Master.getCountryItems(Master.CountryItemType.ALL);
        SpinnerItem[] items = new SpinnerItem[bankCountryItems.length];
        for(int i = 0; i < items.length; i++){
            SpinnerItem item = new SpinnerItem(bankCountryItems[i].countryId, bankCountryItems[i].countryName);
            items[i] = item;
        }

        SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        selectCountrySpinner.setAdapter(adapter);

        Button saveButton = (Button)baseView.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSaveButton(v);
            }
        });

        // Load bank information
        loadBankInformation();

        return baseView;
    }

    /*------------------------------------------------------
     * action events
     ------------------------------------------------------*/
    /**
     * save button clicked event handler.
     */
    protected void onClickSaveButton(View v) {
        // The form is read and sent only when every required field passes; otherwise a dialog
        // lists each missing item.
        if(permitRegistBankInformation()) {
            String bankName = bankNameEditText.getText().toString();
            String swiftCode = swiftCodeEditText.getText().toString();
            String branchName = branchNameEditText.getText().toString();
            String accountHolderName = nameOfAccountHolderEditText.getText().toString();
            String accountNumber = accountNumberEditText.getText().toString();
            String streetAddress = bankStreetAddressEditText.getText().toString();
            String bankCity = bankCityEditText.getText().toString();
            String bankProvince = bankProvinceStateEditText.getText().toString();
            String zip = bankZipPostalCodeEditText.getText().toString();
            // The spinner holds SpinnerItems, so the cast gives the selected entry, and its id
            // (the countryId string) is sent as the country code.
            String countryCode = ((SpinnerItem)selectCountrySpinner.getSelectedItem()).id;

            registBankInformation(bankName, swiftCode, branchName, accountHolderName, accountNumber, streetAddress, bankCity, bankProvince, zip, countryCode);

        } else {
            // permit error
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Error");
            builder.setMessage(createPermitErrorMessage());
            builder.setNeutralButton("OK", null);
            builder.create().show();
        }
    }

    /**
     * Repeats the checks of permitRegistBankInformation in the same order, adding one line per
     * failure with a newline before every line but the first; for example, an empty bank name and
     * an empty city give two lines. Swift code, province and zip are never checked, so they may be
     * sent empty.
     */
    private String createPermitErrorMessage() {
        String ret = "";
        if (StringUtils.isEmpty(bankNameEditText.getText().toString())) ret += "(!) Please enter Name of the Bank.";
        if (StringUtils.isEmpty(branchNameEditText.getText().toString())) ret += (StringUtils.isNotEmpty(ret)? "\n" : "") + "(!) Please enter Branch Name.";
        if (StringUtils.isEmpty(nameOfAccountHolderEditText.getText().toString())) ret += (StringUtils.isNotEmpty(ret)? "\n" : "") + "(!) Please enter Account Holder Name.";
        if (StringUtils.isEmpty(accountNumberEditText.getText().toString())) ret += (StringUtils.isNotEmpty(ret)? "\n" : "") + "(!) Please enter Account Number.";
        if (StringUtils.isEmpty(bankStreetAddressEditText.getText().toString())) ret += (StringUtils.isNotEmpty(ret)? "\n" : "") + "(!) Please enter Street Address (of the Bank).";
        if (StringUtils.isEmpty(bankCityEditText.getText().toString())) ret += (StringUtils.isNotEmpty(ret)? "\n" : "") + "(!) Please enter City Name (of the Bank).";
        if (selectCountrySpinner.getSelectedItemPosition() == 0) ret += (StringUtils.isNotEmpty(ret)? "\n" : "") + "(!) Please select Country (of the Bank).";
        return ret;
    }


    /**
     * Copies the load response into the form. Keys are read in order with getString, so a missing
     * key throws JSONException, which is only printed: fields set before that key keep their new
     * text, and the rest, including the country, stay as they were.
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

            // A country of 0 or below leaves the spinner where it is. Otherwise the items are
            // scanned for one whose numeric id equals it; for example, 81 selects the position
            // whose id is "81". If nothing matches, the selection is also left unchanged.
            int countryId = result.getInt("country");
            if (countryId > 0) {
                for (int i = 0; i < selectCountrySpinner.getCount(); i++) {
                    SpinnerItem item = (SpinnerItem)selectCountrySpinner.getItemAtPosition(i);
                    if (Integer.parseInt(item.id) == countryId) {
                        selectCountrySpinner.setSelection(i);
                        break;
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares its name with the BaseFragment listener it extends, so inside this class the plain
     * name means this subclass; both the load and the save use it to get the progress dialog.
     */
    private class BaseConnectionTaskListener extends jp.co.galdavia.tcv.BaseFragment.BaseConnectionTaskListener {

        private ProgressDialog progress;

        @Override
        public void onPreExecute() {
            // プログレスダイアログの作成と表示
            progress = DialogUtils.createProgress(getActivity(), "", getString(R.string.dialog_message_please_wait), true);
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(task != null) {
                        task.cancel(false);
                    }

                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }

                }
            });

            progress.show();
        }

        @Override
        public void onPostExecute() {
            // プログレスダイアログの削除
            progress.dismiss();
        }

        @Override
        protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String msg) {
            // Reached on a successful load; the save path overrides it.
            setBankInformation(result);
        }

    }


    // ------------------------------------------------------------------
    // 振込先情報の取得
    private void loadBankInformation() {
        // 振込先情報を取得する
        List<NameValuePair> param = WebAPIUtils.getBankInformation(getApplicationContext());
        // The parameters come from WebAPIUtils for this context, and the request goes to get.aspx
        // under SystemState.URL_MAIN; the listener fills the form once it succeeds.
        task = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener() );
        task.execute(new String[] { SystemState.URL_MAIN + "get.aspx" });

    }



    // ------------------------------------------------------------------
    // Registの実行

    /**
     * check input values.
     * @return true:permit false:not permit.
     */
    private boolean permitRegistBankInformation() {
        // Starts true and is cleared by any failing check instead of returning early, so all seven
        // checks run each time; the spinner counts as unset while position 0 is selected.
        boolean ret = true;
        if (StringUtils.isEmpty(bankNameEditText.getText().toString())) ret = false;
        if (StringUtils.isEmpty(branchNameEditText.getText().toString())) ret = false;
        if (StringUtils.isEmpty(nameOfAccountHolderEditText.getText().toString())) ret = false;
        if (StringUtils.isEmpty(accountNumberEditText.getText().toString())) ret = false;
        if (StringUtils.isEmpty(bankStreetAddressEditText.getText().toString())) ret = false;
        if (StringUtils.isEmpty(bankCityEditText.getText().toString())) ret = false;
        if (selectCountrySpinner.getSelectedItemPosition() == 0) ret = false;
        return ret;
    }

    /**
     * execute regist bank information.
     * @param bankName
     * @param swiftCode
     * @param branchName
     * @param accountHolderName
     * @param accountNumber
     * @param streetAddress
     * @param bankCity
     * @param bankProvince
     * @param zip
     * @param countryCode
     */
    private void registBankInformation(
            String bankName, String swiftCode, String branchName,
            String accountHolderName, String accountNumber,
            String streetAddress, String bankCity, String bankProvince, String zip, String countryCode) {

        // Packs the form values into request parameters through WebAPIUtils; the request goes to
        // the same get.aspx URL as the load, with these parameters.
        List<NameValuePair> param = WebAPIUtils.getRegistBankInformation(
                getApplicationContext(),
                bankName, swiftCode, branchName,
                accountHolderName, accountNumber,
                streetAddress, bankCity, bankProvince,
                zip, countryCode);

        // Anonymous subclass of the inner listener: it keeps the progress dialog behaviour, but
        // instead of refilling the form it finishes the hosting activity once the server reports
        // success.
        task = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener() {
            @Override
            protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String msg) {

                // getActivity() returns null once the fragment is detached, which can happen
                // before the response arrives, so it is checked before finishing.
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }

            }
        });
        task.execute(new String[] { SystemState.URL_MAIN + "get.aspx" });
    }

}
