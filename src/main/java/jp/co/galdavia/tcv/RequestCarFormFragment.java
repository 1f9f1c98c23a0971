/*
 * Builds a car request form: select rows for maker, model, chassis number, transmission, mileage
 * and color, plus spinners for a year range and a budget range. Any change to a criterion resets
 * the hit count. The Check button asks the server how much stock matches, and that count decides
 * whether Show Result (which opens the stock list with a SearchCondition) or Submit is enabled.
 * Choosing a maker fills the model list from the local database, and choosing a model fetches
 * chassis numbers from the server. Submit checks the required fields and the ranges, warns when
 * the comment looks like it holds a mail address, then sends the request and finishes the host
 * activity on success.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.app.stocklist.SearchCondition;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.ModelListItem;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;
import jp.co.galdavia.tcv.widget.SelectDialogItemLayout;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCarFormFragment extends BaseFragment {
    /**
     * Select rows whose selected SpinnerItem ids are read on every check, search and submit; id
     * "0" is the "-" placeholder meaning nothing chosen.
     */
    private SelectDialogItemLayout makerItem;
    private SelectDialogItemLayout modelItem;
    private SelectDialogItemLayout chassisNumberItem;
    private SelectDialogItemLayout transmissionItem;
    /**
     * Mileage row; its selected id is sent as the odmeter value and is stored as the maximum
     * mileage in the stock list search.
     */
    private SelectDialogItemLayout odmaterItem;
    private SelectDialogItemLayout colorItem;
    /**
     * Year and budget spinners; the code reads their adapter items as SpinnerItem and parses each
     * id as an int, with 0 treated as unset.
     */
    private Spinner yearFromSpinner;
    private Spinner yearToSpinner;
    private Spinner maximumSpinner;
    private Spinner minnimumSpinner;

    /**
     * Toggled only by setCheckCount and clearCheckCount, so their enabled state always reflects
     * the last count result.
     */
    private Button showResultButton;
    private Button submitButton;

    /**
     * Shows "N hit" after a count, or " -  hit" after any criterion change.
     */
    private TextView countText;
    private EditText commentEditText;
    private CheckBox acceptSupportCheckBox;

    /**
     * Root of the inflated layout; setSelectItem, setSpinnerItem and the highlight code all look
     * views up under it, so they only work after onCreateView has assigned it.
     */
    private View baseView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        baseView = inflater.inflate(R.layout.fragment_request_car_form, container, false);
        makerItem = setSelectItem(R.id.selectMaker, "Make(*)", SpinnerParams.MAKER_SELECT_ITEMS);
        makerItem.setSelectDialogItemLayoutListener(new SelectDialogItemLayout.SelectDialogItemLayoutListener() {
            @Override
            public void onSelectedChanged(SpinnerItem item) {
                // Clearing the count first means a count from the old criteria can never leave
                // Submit enabled.
                clearCheckCount();
                onMakerSelectedChanged(item);
            }
        });
        // The model row starts with only the "-" placeholder and stays disabled until a maker with
        // id other than 0 is chosen.
        modelItem = setSelectItem(R.id.selectModel, "Model(*)", new SpinnerItem[]{new SpinnerItem(Integer.toString(0), "-")});
        modelItem.setEnabled(false);
        modelItem.setSelectDialogItemLayoutListener(new SelectDialogItemLayout.SelectDialogItemLayoutListener() {
            @Override
            public void onSelectedChanged(SpinnerItem item) {
                clearCheckCount();
                onModelSelectedChanged(item);
            }
        });
        // The chassis row likewise holds only the placeholder and stays disabled until a model is
        // chosen.
        chassisNumberItem = setSelectItem(R.id.selectChassisNumber, "Chassis Number", new SpinnerItem[]{new SpinnerItem(Integer.toString(0), "-")});
        chassisNumberItem.setSelectDialogItemLayoutListener(new SelectDialogItemLayout.SelectDialogItemLayoutListener() {
            @Override
            public void onSelectedChanged(SpinnerItem item) {
                clearCheckCount();
            }
        });
        chassisNumberItem.setEnabled(false);

        transmissionItem = setSelectItem(R.id.selectTransmission, "Transmission", SpinnerParams.TRANSMISSION_ITEMS);
        transmissionItem.setSelectDialogItemLayoutListener(new SelectDialogItemLayout.SelectDialogItemLayoutListener() {
            @Override
            public void onSelectedChanged(SpinnerItem item) {
                clearCheckCount();
            }
        });
        odmaterItem = setSelectItem(R.id.selectOdmater, "Mileage (km)", SpinnerParams.ODMATER_ITEMS);
        odmaterItem.setSelectDialogItemLayoutListener(new SelectDialogItemLayout.SelectDialogItemLayoutListener() {
            @Override
            public void onSelectedChanged(SpinnerItem item) {
                clearCheckCount();
            }
        });

        colorItem = setSelectItem(R.id.selectColor, "Color", SpinnerParams.COLOR_ITEMS);
        colorItem.setSelectDialogItemLayoutListener(new SelectDialogItemLayout.SelectDialogItemLayoutListener() {
            @Override
            public void onSelectedChanged(SpinnerItem item) {
                clearCheckCount();
            }
        });
        // The year list runs from the current calendar year back to 1960, and both year spinners
        // get the same range.
        yearFromSpinner = setSpinnerItem(R.id.yearFrom, SpinnerParams.createYearItems(Calendar.getInstance().get(Calendar.YEAR), 1960));
        yearFromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clearCheckCount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        yearToSpinner = setSpinnerItem(R.id.yearTo, SpinnerParams.createYearItems(Calendar.getInstance().get(Calendar.YEAR), 1960));
        yearToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clearCheckCount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Maximum and minimum budget share one item list, so the same value can be picked for
        // both.
        maximumSpinner = setSpinnerItem(R.id.maximum, SpinnerParams.TOTAL_BUDGET_ITEMS);
        maximumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clearCheckCount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        minnimumSpinner = setSpinnerItem(R.id.minnimum, SpinnerParams.TOTAL_BUDGET_ITEMS);
        minnimumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clearCheckCount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Kept as a local because, unlike Submit and Show Result, its enabled state never changes.
        Button checkButton = (Button) baseView.findViewById(R.id.checkButton);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCheckButton(view);
            }
        });
        showResultButton = (Button) baseView.findViewById(R.id.showResultButton);
        showResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickShowResultButton(view);
            }
        });
        TextView buyingTipsButton = (TextView) baseView.findViewById(R.id.buyingTipsButton);
        buyingTipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBuyingTipsButton(view);
            }
        });
        submitButton = (Button) baseView.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSubmitButton(view);
            }
        });

        countText = (TextView) baseView.findViewById(R.id.countText);
        // The layout id is spelled "comentEditText" and must match the resource as written.
        commentEditText = (EditText) baseView.findViewById(R.id.comentEditText);
        acceptSupportCheckBox = (CheckBox) baseView.findViewById(R.id.acceptSupportCheckBox);

        return baseView;
    }

    /**
     * Resets the chassis selection to the placeholder, then either starts a server load for the
     * new model or disables the row. When a load starts, the row is enabled at once, before the
     * chassis list arrives.
     */
    private void onModelSelectedChanged(SpinnerItem item) {
        chassisNumberItem.setSelectedItem(0);

        if (!item.id.equals(Integer.toString(0))) {
            loadChassisNo(item.id);
            chassisNumberItem.setEnabled(true);
        } else {
            chassisNumberItem.setEnabled(false);
        }
    }

    /**
     * Builds the request with WebAPIUtils and runs a ConnectionTask. A progress dialog is shown
     * before the request and dismissed after it, and onLoadChassisNoSuccessed handles a successful
     * reply.
     */
    private void loadChassisNo(String modelId) {
        List<NameValuePair> params = WebAPIUtils.getChassisNo(getApplicationContext(), modelId);
        ConnectionTask task = new ConnectionTask(getApplicationContext(), params, new BaseConnectionTaskListener() {
            private ProgressDialog progressDialog;
            @Override
            public void onPreExecute() {
                progressDialog = DialogUtils.createProgress(getActivity(), null, getString(R.string.dialog_message_please_wait));
                progressDialog.show();
            }

            @Override
            public void onPostExecute() {
                progressDialog.dismiss();
            }

            @Override
            protected void onPostExecuteFinishSuccessed(JSONObject result, int responseHttpStatus, String responseMessage) {
                onLoadChassisNoSuccessed(result);
            }
        });
        // The count and submit requests post to this same endpoint; only the parameter lists
        // differ.
        task.execute(SystemState.URL_MAIN + "get.aspx");
    }

    /**
     * Builds an array one longer than the "items" array, with slot 0 as the placeholder and each
     * chassis number used as both id and label. For example, two items A and B give ["-", A, B].
     * On a JSON error the trace is printed and the row keeps its earlier entries.
     */
    private void  onLoadChassisNoSuccessed(JSONObject result) {
        try {
            JSONArray items = result.getJSONArray("items");
            SpinnerItem[] spinnerItems = new SpinnerItem[items.length() + 1];
            spinnerItems[0] = new SpinnerItem(Integer.toString(0), "-");
            for (int i = 0; i < items.length(); ++i) {
                String chassisNo = items.getJSONObject(i).getString("chassisno");
                SpinnerItem spinnerItem = new SpinnerItem(chassisNo, chassisNo);
                spinnerItems[i + 1] = spinnerItem;
            }

            // Looks up the same view by id again and replaces its items; no listener is attached
            // on this path.
            chassisNumberItem = setSelectItem(R.id.selectChassisNumber, "Chassis Number", spinnerItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a select row under baseView, sets its title and items, and returns it so the caller
     * can attach a listener or set its enabled state.
     */
    private SelectDialogItemLayout setSelectItem(int resourceId, String title, SpinnerItem[] items)
    {
        SelectDialogItemLayout itemView = (SelectDialogItemLayout)baseView.findViewById(resourceId);
        itemView.setTitle(title);
        itemView.setSpinnerItem(items);
        return itemView;
    }

    /**
     * Wraps the items in a SpinnerAdapter with the advanced-search item layout and sets a separate
     * layout for dropdown rows.
     */
    private Spinner setSpinnerItem(int resourceId, SpinnerItem[] items)
    {
        Spinner spinner = (Spinner) baseView.findViewById(resourceId);
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item_for_advancedsearch, items);
        spinner.setAdapter(spinnerAdapter);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        return spinner;
    }

    /**
     * The chassis row is disabled and reset first, because its list belongs to the previous model.
     * The maker id must parse as an int, or parseInt throws.
     */
    private void onMakerSelectedChanged(SpinnerItem item) {
        chassisNumberItem.setEnabled(false);
        chassisNumberItem.setSelectedItem(0);
        if (Integer.parseInt(item.id) != 0) {
            modelItem.setEnabled(true);
            DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
            // Models come from the local database keyed by maker id, with no network call.
            ArrayList<ModelListItem> modelList = helper.getModelList(Integer.parseInt(item.id));
            // A null or empty list leaves the model row enabled but still showing whatever items
            // it held before.
            if (modelList != null && modelList.size() > 0) {
                SpinnerItem[] modelSpinnerItems = new SpinnerItem[modelList.size() + 1];
                modelSpinnerItems[0] = new SpinnerItem(Integer.toString(0), "-");
                // Index i in the new array maps to modelList.get(i - 1) because slot 0 is the
                // placeholder. For example, three models give four entries.
                for (int i = 1; i < modelSpinnerItems.length; ++i) {
                    ModelListItem listItem = modelList.get(i -1);
                    SpinnerItem spinnerItem = new SpinnerItem(Integer.toString(listItem.id), listItem.name);
                    modelSpinnerItems[i] = spinnerItem;
                }
                modelItem.setSpinnerItem(modelSpinnerItems);
                modelItem.setSelectedItem(0);
            }
        } else {
            // Maker set back to "-": the model row is disabled and returned to its first entry.
            modelItem.setEnabled(false);
            modelItem.setSelectedItem(0);
        }
    }

    /**
     * Reads every criterion and asks the server for a match count. The chassis number stays a
     * String because its ids are the chassis text itself; every other id must be numeric, or
     * parseInt throws NumberFormatException.
     */
    private void onClickCheckButton(View view) {
        int makerId = Integer.parseInt(makerItem.getSelectedItem().id);
        int modelId = Integer.parseInt(modelItem.getSelectedItem().id);
        String chassisNumberId = chassisNumberItem.getSelectedItem().id;
        int transmissionItemId = Integer.parseInt(transmissionItem.getSelectedItem().id);
        int odmaterItemId = Integer.parseInt(odmaterItem.getSelectedItem().id);
        int colorItemId = Integer.parseInt(colorItem.getSelectedItem().id);

        // Spinner.getSelectedItem returns the adapter's object, which the code casts to
        // SpinnerItem.
        int yearFrom = Integer.parseInt(((SpinnerItem) yearFromSpinner.getSelectedItem()).id);
        int yearTo = Integer.parseInt(((SpinnerItem) yearToSpinner.getSelectedItem()).id);
        int maximumPrice = Integer.parseInt(((SpinnerItem) maximumSpinner.getSelectedItem()).id);
        int minnimumPrice = Integer.parseInt(((SpinnerItem) minnimumSpinner.getSelectedItem()).id);

        requestLoadRequestCarCount(makerId, modelId, chassisNumberId, transmissionItemId, odmaterItemId, colorItemId, yearFrom, yearTo, maximumPrice, minnimumPrice);
    }

    private void onClickShowResultButton(View view) {
        startStockListActivity();
    }

    /**
     * Runs three gates in order: required fields, then range order, then the mail-address check on
     * the comment. Each failing gate shows a dialog and stops. In the mail case, submit runs only
     * if the user presses OK, and Cancel leaves the form as it is.
     */
    private void onClickSubmitButton(View view) {
        if (!checkIndispensableCondition()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_title_information);
            builder.setMessage(R.string.dialog_message_check_condition_failed);
            builder.create().show();
            return;
        }
        if (showValueErrorAlertIfNeed()) {
            return;
        }
        String comment = commentEditText.getText().toString();
        // A true result from CommonUtils.mailAddressCheck on the comment triggers the
        // confirmation, whose message concerns an included e-mail address.
        if (CommonUtils.mailAddressCheck(comment)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_title_confirm);
            builder.setMessage(R.string.comment_warning_message_include_email_address);
            builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    submit();
                }
            });
            builder.setNegativeButton(R.string.dialog_btn_confirm_cancel, null);
            builder.create().show();
            return;
        }
        submit();
    }

    /**
     * Shows the buying tips string resource in a dialog with a single OK button.
     */
    private void onClickBuyingTipsButton(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Buying Tips");
        builder.setMessage(getContext().getResources().getString(R.string.dialog_message_buying_tips));
        builder.setNeutralButton(R.string.dialog_btn_ok, null);
        builder.create().show();
    }

    /**
     * Copies the current criteria into a SearchCondition and opens StockListActivity. The chassis
     * number is not part of this condition. The condition is passed as an Intent extra under
     * "KEY_SEARCH_CONDITION", which the receiving activity must read with that exact key.
     */
    private void startStockListActivity() {
        int makerId = Integer.parseInt(makerItem.getSelectedItem().id);
        int modelId = Integer.parseInt(modelItem.getSelectedItem().id);
        int transmissionItemId = Integer.parseInt(transmissionItem.getSelectedItem().id);
        int odmaterItemId = Integer.parseInt(odmaterItem.getSelectedItem().id);
        int colorItemId = Integer.parseInt(colorItem.getSelectedItem().id);

        int yearFrom = Integer.parseInt(((SpinnerItem) yearFromSpinner.getSelectedItem()).id);
        int yearTo = Integer.parseInt(((SpinnerItem) yearToSpinner.getSelectedItem()).id);
        int maximumPrice = Integer.parseInt(((SpinnerItem) maximumSpinner.getSelectedItem()).id);
        int minnimumPrice = Integer.parseInt(((SpinnerItem) minnimumSpinner.getSelectedItem()).id);
        Intent intent = new Intent(getApplicationContext(), StockListActivity.class);
        SearchCondition condition = new SearchCondition();
        condition.setMakerId(makerId);
        condition.setModelId(modelId);
        condition.setTransmissionId(transmissionItemId);
        condition.setOdmaterMax(odmaterItemId);
        condition.setColorId(colorItemId);
        condition.setYearFrom(yearFrom);
        condition.setYearTo(yearTo);
        condition.setMaxPrice(maximumPrice);
        condition.setMinPrice(minnimumPrice);
        intent.putExtra("KEY_SEARCH_CONDITION", condition);
        startActivity(intent);
    }

    /**
     * Zero hits enables Submit and disables Show Result; any other value does the opposite. For
     * example, 5 gives "5 hit" with Show Result enabled. A negative count leaves the text
     * unchanged but still takes the else branch.
     */
    private void setCheckCount(int count) {
        if (count >= 0) {
            countText.setText(count + " hit");
        }
        if (count == 0) {
            submitButton.setEnabled(true);
            showResultButton.setEnabled(false);
        } else {
            submitButton.setEnabled(false);
            showResultButton.setEnabled(true);
        }
    }

    /**
     * Only Submit is disabled here; Show Result keeps whatever state the last count gave it.
     */
    private void clearCheckCount() {
        countText.setText(" -  hit");
        submitButton.setEnabled(false);
    }

    /**
     * Reads the integer "count" from the reply. If the key is missing or not an int, the trace is
     * printed and the label and buttons stay as they were.
     */
    private void onLoadRequestCarCountSuccessed(JSONObject result) {
        try {
            int count = result.getInt("count");
            setCheckCount(count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The WebAPIUtils call takes its arguments in a different order from this method's signature:
     * years and prices come before transmission, odmeter and color. Any change to either signature
     * must keep that mapping.
     */
    private void requestLoadRequestCarCount(int makeId, int modelId, String chassisNumberId, int transmission, int odmeter, int colorId, int yearFrom, int yearTo, int maximumPrice, int minnimumPrice) {
        List<NameValuePair> param = WebAPIUtils.getRequestCarCount(getApplicationContext(), makeId, modelId, chassisNumberId, yearFrom, yearTo, maximumPrice, minnimumPrice, transmission, odmeter, colorId);
        ConnectionTask task = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener() {
            private ProgressDialog progressDialog;
            @Override
            public void onPreExecute() {
                progressDialog = DialogUtils.createProgress(getActivity(), null, getString(R.string.dialog_message_please_wait));
                // Unlike the chassis loader, this listener null-checks the progress dialog before
                // showing and dismissing it.
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            public void onPostExecute() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void onPostExecuteFinishSuccessed(JSONObject result, int responseHttpStatus, String responseMessage) {
                onLoadRequestCarCountSuccessed(result);
            }
        });
        task.execute(SystemState.URL_MAIN + "get.aspx");
    }

    /**
     * Tests all four rules without stopping early, so every missing field is highlighted together.
     * Each frame is reset to transparent before its test, so a field the user has fixed loses its
     * red. Maker and model must both be set, while the year and budget ranges each need only one
     * end. For example, a year from of 2010 with year to unset passes.
     */
    private boolean checkIndispensableCondition()
    {
        boolean ret = true;
        int makerId = Integer.parseInt(makerItem.getSelectedItem().id);
        int modelId = Integer.parseInt(modelItem.getSelectedItem().id);
        int yearFrom = Integer.parseInt(((SpinnerItem) yearFromSpinner.getSelectedItem()).id);
        int yearTo = Integer.parseInt(((SpinnerItem) yearToSpinner.getSelectedItem()).id);
        int maximumPrice = Integer.parseInt(((SpinnerItem) maximumSpinner.getSelectedItem()).id);
        int minnimumPrice = Integer.parseInt(((SpinnerItem) minnimumSpinner.getSelectedItem()).id);

        baseView.findViewById(R.id.selectMaker).setBackgroundColor(Color.TRANSPARENT);
        if (makerId == 0) {
            baseView.findViewById(R.id.selectMaker).setBackgroundColor(getResources().getColor(R.color.thin_red));
            ret = false;
        }

        baseView.findViewById(R.id.selectModel).setBackgroundColor(Color.TRANSPARENT);
        if (modelId == 0) {
            ret = false;
            baseView.findViewById(R.id.selectModel).setBackgroundColor(getResources().getColor(R.color.thin_red));

        }
        baseView.findViewById(R.id.yearFrame).setBackgroundColor(Color.TRANSPARENT);
        if(yearFrom == 0 && yearTo == 0)
        {
            ret = false;
            baseView.findViewById(R.id.yearFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));

        }
        baseView.findViewById(R.id.priceFrame).setBackgroundColor(Color.TRANSPARENT);
        if(maximumPrice == 0 && minnimumPrice == 0)
        {
            ret = false;
            baseView.findViewById(R.id.priceFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));

        }
        return ret;
    }

    /**
     * Compares a range only when both ends are set. For example, from 2015 to 2010 fails, while
     * from 2015 with to unset passes. Both messages are joined with a newline when both fail.
     * Returns true when the error dialog was shown, which tells the caller to stop.
     */
    private boolean showValueErrorAlertIfNeed() {
        String errorMessage = "";
        int yearFrom = Integer.parseInt(((SpinnerItem) yearFromSpinner.getSelectedItem()).id);
        int yearTo = Integer.parseInt(((SpinnerItem) yearToSpinner.getSelectedItem()).id);
        if(yearFrom != 0 && yearTo != 0 && yearFrom > yearTo)
        {
            errorMessage += "You cannot choose a smaller year for maximum year than the minimum year.";
        }

        int maxPrice = Integer.parseInt(((SpinnerItem) maximumSpinner.getSelectedItem()).id);
        int minPrice = Integer.parseInt(((SpinnerItem) minnimumSpinner.getSelectedItem()).id);
        if (maxPrice != 0 && minPrice != 0 && minPrice > maxPrice) {
            if (StringUtils.isNotEmpty(errorMessage)) {
                errorMessage += "\n";
            }
            errorMessage += "You cannot choose a smaller price for maximum budget than the minimum budget.";
        }

        boolean shown = false;
        if(StringUtils.isNotEmpty(errorMessage))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_title_error);
            builder.setMessage(errorMessage);
            builder.setNeutralButton(R.string.dialog_btn_ok, null);
            builder.create().show();
            shown = true;
        }
        return shown;
    }

    /**
     * The toast uses the application context so it still shows after the activity finishes.
     * getActivity is null-checked because the fragment may already be detached when the reply
     * arrives. RESULT_OK tells whoever started the host activity that the request went through.
     */
    private void onSubmitSuccessed(JSONObject result) {
        Toast.makeText(getApplicationContext(), R.string.toast_message_ask_price_success, Toast.LENGTH_LONG).show();
        Activity parentActivity = getActivity();
        if (parentActivity != null) {
            parentActivity.setResult(Activity.RESULT_OK);
            parentActivity.finish();
        }
    }

    /**
     * Gathers the same criteria as the count request, plus the support checkbox as 1 or 0, the
     * comment text and the device's local IP address from CommonUtils. It then posts them and
     * calls onSubmitSuccessed only when the task reports success.
     */
    private void submit() {
        int makerId = Integer.parseInt(makerItem.getSelectedItem().id);
        int modelId = Integer.parseInt(modelItem.getSelectedItem().id);
        String chassisno = chassisNumberItem.getSelectedItem().id;
        int transmissionId = Integer.parseInt(transmissionItem.getSelectedItem().id);
        int odmater = Integer.parseInt(odmaterItem.getSelectedItem().id);
        int colorId = Integer.parseInt(colorItem.getSelectedItem().id);
        int yearFrom = Integer.parseInt(((SpinnerItem) yearFromSpinner.getSelectedItem()).id);
        int yearTo = Integer.parseInt(((SpinnerItem) yearToSpinner.getSelectedItem()).id);
        int maxPrice = Integer.parseInt(((SpinnerItem) maximumSpinner.getSelectedItem()).id);
        int minPrice = Integer.parseInt(((SpinnerItem) minnimumSpinner.getSelectedItem()).id);
        // The server receives the checkbox as an int flag, not a boolean.
        int acceptSupport = acceptSupportCheckBox.isChecked() ? 1 : 0;
        String comment = commentEditText.getText().toString();
        String userIpAddress = CommonUtils.getLocalIpAddress();
        List<NameValuePair> params = WebAPIUtils.getRequestCarSend(getApplicationContext(), makerId, modelId, chassisno, yearFrom, yearTo, maxPrice, minPrice, transmissionId, odmater, colorId, acceptSupport, comment, userIpAddress);
        ConnectionTask task = new ConnectionTask(getApplicationContext(), params, new BaseConnectionTaskListener() {
            private ProgressDialog progressDialog;
            @Override
            public void onPreExecute() {
                progressDialog = DialogUtils.createProgress(getActivity(), null, getString(R.string.dialog_message_please_wait));
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            public void onPostExecute() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void onPostExecuteFinishSuccessed(JSONObject result, int responseHttpStatus, String responseMessage) {
                onSubmitSuccessed(result);
            }
        });
        task.execute(SystemState.URL_MAIN + "get.aspx");
    }
}
