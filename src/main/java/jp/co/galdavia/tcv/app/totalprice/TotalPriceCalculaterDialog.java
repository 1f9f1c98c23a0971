/*
 * Runs the settings dialog for the total price: the user picks a destination country, then a
 * nearest port from a list that depends on that country, and toggles insurance, inspection and
 * shipping options. Every choice is written into one TotalPriceCalculaterInfoManager, which the
 * constructor fills from saved preferences before the listeners are attached. A country change
 * goes through updateDisplay, which rebuilds the port list, keeps or clears the port, adjusts and
 * shows or hides the checkboxes, and refreshes the OK button. OK may first show a warning dialog,
 * then corrects the flags for the chosen country, saves them and passes the manager to the
 * listener; Cancel only dismisses and notifies.
 */
package jp.co.galdavia.tcv.app.totalprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.master.Master;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.StringUtils;

public class TotalPriceCalculaterDialog extends AlertDialog {

    /**
     * Callbacks for the two buttons. onClickOkButton receives the same manager the dialog edited,
     * after its settings were saved to preferences.
     */
    public interface TotalPriceCalculaterDialogListener {
        public void onClickOkButton(TotalPriceCalculaterInfoManager infoManager);

        public void onClickCancelButton();
    }

    /**
     * Field initialisers run after super(context), so getContext() is already valid here. The
     * manager's constructor loads saved settings, and loadSettings below reloads them.
     */
    private TotalPriceCalculaterInfoManager infoManager = new TotalPriceCalculaterInfoManager(getContext());

    private TotalPriceCalculaterDialogListener totalPriceCalculaterDialogListener;

    private Spinner selectCountrySpinner;
    private Spinner selectPortDistancePortName;
    private Button okButton;
    private CheckBox insranceCheckBox;
    private CheckBox inspectionCheckBox;
    private CheckBox shipCheckBox;
    private TextView conditionTextView;
    private View checkBoxConditionSeparatorView;

    /**
     * True until the first updateDisplay for a real country or an empty selection. On that first
     * pass the saved port is restored instead of cleared, so the port read from preferences
     * survives the spinner's first selection report.
     */
    private boolean isInit = true;

    public TotalPriceCalculaterDialog(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_total_price_calc, null);
        selectCountrySpinner = (Spinner)view.findViewById(R.id.selectCountrySpinner);
        selectPortDistancePortName = (Spinner)view.findViewById(R.id.selectPortSpinner);
        okButton = (Button)view.findViewById(R.id.okButton);
        Button cancelButton = (Button)view.findViewById(R.id.cancelButton);
        insranceCheckBox = (CheckBox)view.findViewById(R.id.insuranceCheckBox);
        inspectionCheckBox = (CheckBox)view.findViewById(R.id.inspectionCheckBox);
        shipCheckBox = (CheckBox)view.findViewById(R.id.shipCheckBox);
        conditionTextView = (TextView)view.findViewById(R.id.conditionText);
        checkBoxConditionSeparatorView = view.findViewById(R.id.checkBoxConditionSeparator);

        // 仕向国リストはポートのある国だけ表示。
        SpinnerAdapter portDistanceCountryAapter = new SpinnerAdapter(context, R.layout.spinner_item_for_total_price_calc,
                SpinnerParams.createCounrySpinnerItem(Master.CountryItemType.HAS_PORT_AND_MAIN_COUNTRY));
        portDistanceCountryAapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        selectCountrySpinner.setAdapter(portDistanceCountryAapter);

        // Runs after the country adapter is set, so setSelection has items to index. It also runs
        // before any listener is attached, so setting the checkboxes here triggers no summary
        // update.
        loadSettings();

        // Stores the chosen country id, then re-derives the ports, options and OK state through
        // updateDisplay.
        selectCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                SpinnerItem item = (SpinnerItem)parent.getItemAtPosition(pos);
                infoManager.selectCountryId = item.id;

                updateDisplay();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // NOP
            }

        });

        // ポートリスト
        final SpinnerAdapter portDistanceNameAapter = new SpinnerAdapter(getContext(), R.layout.spinner_item_for_total_price_calc, new SpinnerItem[] {new SpinnerItem(Integer.toString(0), "please select")});
        portDistanceNameAapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        selectPortDistancePortName.setAdapter(portDistanceNameAapter);
        // Until a country is chosen, the port spinner holds a single placeholder with id "0" and
        // stays disabled. updateDisplay replaces this adapter on every country change.
        selectPortDistancePortName.setEnabled(false);

        // A port change only affects the OK button, because isParameterOK needs a port id other
        // than "0" once a country is set.
        selectPortDistancePortName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                SpinnerItem item = (SpinnerItem)parent.getItemAtPosition(pos);
                infoManager.selectPortId = item.id;

                updateOkButtonEnabled();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // NOP
            }
        });

        // OKボタン
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickOkButton(view);
            }
        });

        // キャンセルボタン
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCancelButton(view);
            }
        });

        // insrance check box
        insranceCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Each checkbox writes its own flag and then refreshes the summary text, which
                // getCheckBoxCondition computes from all three flags together.
                infoManager.isCheckInsrance = isChecked;
                conditionTextView.setText(infoManager.getCheckBoxCondition());
            }
        });

        // inspection check box
        inspectionCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                infoManager.isCheckInspection = isChecked;
                conditionTextView.setText(infoManager.getCheckBoxCondition());
            }
        });

        // ship check box
        shipCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                infoManager.isCheckShipping = isChecked;
                conditionTextView.setText(infoManager.getCheckBoxCondition());
            }
        });

        // insurance help button
        View insranceHelpButton = view.findViewById(R.id.insuranceHelpButton);
        // Each help button opens a separate dialog with a title and message and an OK button with
        // no action, which just closes it.
        insranceHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog("Insrance", "Please select if you want marine insurance.");
            }
        });

        // inspection help button
        View inspectionHelpButton = view.findViewById(R.id.inspectionHelpButton);
        inspectionHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog("Inspection", "Please select if pre-ship inspection is necessary to import to your country.");
            }
        });

        // ship help button
        View shipHelpButton = view.findViewById(R.id.shipHelpButton);
        shipHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog("Shipping", "Please select if you want to know shipping cost.");
            }
        });

        // The inflated layout becomes the dialog content. The frame lookups in updateDisplay
        // search within it.
        setView(view);
        
        // The cast requires the dialog to be created with an Activity context; any other Context
        // throws ClassCastException here.
        GoogleAnalyticsUtils.pushGA360((Activity)context,"CS-18 総額表示条件設定画面");
    }

    /**
     * Copies saved preferences into the manager and then into the widgets. Integer.parseInt throws
     * NumberFormatException if the saved country id is not numeric.
     */
    private void loadSettings() {
        infoManager.loadSettings();

        // getCountryIndex maps the id to a position among the same HAS_PORT_AND_MAIN_COUNTRY items
        // the adapter was built from, so index and item line up.
        selectCountrySpinner.setSelection(Master.getCountryIndex(Integer.parseInt(infoManager.selectCountryId), Master.CountryItemType.HAS_PORT_AND_MAIN_COUNTRY));
        insranceCheckBox.setChecked(infoManager.isCheckInsrance);
        inspectionCheckBox.setChecked(infoManager.isCheckInspection);
        shipCheckBox.setChecked(infoManager.isCheckShipping);
    }

    /**
     * Reads only the manager, so the manager's fields must be updated before this is called.
     */
    private void updateOkButtonEnabled() {
        okButton.setEnabled(infoManager.isParameterOK());
    }

    /**
     * With no country (empty or "0"), every option is disabled and unchecked, the port list is
     * reset to the placeholder and the port id to "0". With a real country, its nearest ports are
     * loaded and the options enabled. Both paths then refresh the OK button and the visibility of
     * the three option frames.
     */
    private void updateDisplay() {
        if (StringUtils.isEmpty(infoManager.selectCountryId) || infoManager.selectCountryId.equals(Integer.toString(0))) {
            selectPortDistancePortName.setEnabled(false);
            inspectionCheckBox.setEnabled(false);
            insranceCheckBox.setEnabled(false);
            shipCheckBox.setEnabled(false);
            inspectionCheckBox.setChecked(false);
            insranceCheckBox.setChecked(false);
            shipCheckBox.setChecked(false);
            conditionTextView.setEnabled(false);
            conditionTextView.setText("Selected -");
            checkBoxConditionSeparatorView.setEnabled(false);

            final SpinnerAdapter portDistanceNameAapter = new SpinnerAdapter(getContext(), R.layout.spinner_item_for_total_price_calc, new SpinnerItem[] {new SpinnerItem(Integer.toString(0), "please select")});
            portDistanceNameAapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            selectPortDistancePortName.setAdapter(portDistanceNameAapter);

            // Clears the port in the manager so isParameterOK cannot see a port from the old
            // country. Clearing isInit makes any later country choice take the non-initial path.
            infoManager.selectPortId = Integer.toString(0);
            isInit = false;
        }
        else {
            try {
                // parseInt throws NumberFormatException on a non-numeric id. The catch then skips
                // the port list update, but the steps after the try still enable the options.
                SpinnerItem[] tmpPorts = SpinnerParams.createNearestPortListItem(getContext(), Integer.parseInt(infoManager.selectCountryId));

                final SpinnerAdapter portDistanceNameAapter = new SpinnerAdapter(getContext(), R.layout.spinner_item_for_total_price_calc, tmpPorts);
                portDistanceNameAapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                selectPortDistancePortName.setAdapter(portDistanceNameAapter);
                selectPortDistancePortName.setEnabled(true);

                // The first time, the saved port is found by its index in the new list. After
                // that, a country change drops the old port, since it came from another country's
                // list.
                if (isInit) {
                    selectPortDistancePortName.setSelection(SpinnerParams.getIndex(tmpPorts, infoManager.selectPortId));
                    isInit = false;
                }
                else {
                    // After a user-driven country change the port becomes "0", so OK stays
                    // disabled until a port is picked. The inspection box is checked exactly when
                    // the new country needs inspection.
                    infoManager.selectPortId = Integer.toString(0);

                    if (infoManager.isNeedInspectionCountry(infoManager.selectCountryId)) {
                        inspectionCheckBox.setChecked(true);
                    }
                    else {
                        inspectionCheckBox.setChecked(false);
                    }

                    // For the two no-insurance ids the box is unchecked; for other countries it
                    // keeps its current state.
                    if (infoManager.isNotNeedInsuranceCountry(infoManager.selectCountryId)) {
                        // Kenya, Tanzania
                        insranceCheckBox.setChecked(false);
                    }
                }
            }
            catch(NumberFormatException ex) {
                // NOP. 現時点で国選択はspinnerからなので対応する国が存在しない事はないはず。
            }

            conditionTextView.setEnabled(true);
            inspectionCheckBox.setEnabled(true);
            insranceCheckBox.setEnabled(true);
            shipCheckBox.setEnabled(true);
            // The setChecked calls above fire the checkbox listeners, which already update the
            // text. This call also sets it when no box changed state.
            conditionTextView.setText(infoManager.getCheckBoxCondition());
            checkBoxConditionSeparatorView.setEnabled(true);
        }

        // Runs after both paths. A cleared country makes isParameterOK true, so OK is enabled to
        // save an empty selection.
        updateOkButtonEnabled();

        // 運賃含有含むチェックボックス：対象国選択時のみ表示となる
        final View shipCheckBoxFrame = findViewById(R.id.shippingCheckBoxFrame);
        // For an empty or "0" country all three predicates return false. The shipping and
        // inspection frames are therefore hidden, and the insurance frame stays visible but
        // disabled.
        if (infoManager.isShowShippingCheckCountrySelected(infoManager.selectCountryId))
            shipCheckBoxFrame.setVisibility(View.VISIBLE);
        else
            shipCheckBoxFrame.setVisibility(View.GONE);

        // inspection 検査が必要な仕向け地で表示
        final View inspectionCheckBoxFrame = findViewById(R.id.inspectionCheckBoxFrame);
        if (infoManager.isNeedInspectionCountry(infoManager.selectCountryId))
            inspectionCheckBoxFrame.setVisibility(View.VISIBLE);
        else
            inspectionCheckBoxFrame.setVisibility(View.GONE);

        // 海上保険 ケニア、タンザニア以外の仕向け地で表示
        final View insuranceCheckBoxFrame = findViewById(R.id.insuranceCheckBoxFrame);
        if (infoManager.isNotNeedInsuranceCountry(infoManager.selectCountryId))
            insuranceCheckBoxFrame.setVisibility(View.GONE);
        else
            insuranceCheckBoxFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses first. Then, only when a listener is set, it reads the spinners back into the
     * manager, sets each flag from what the options allow for that country, saves to preferences
     * and calls the listener. With no listener, nothing is saved.
     */
    private void dismissTotalPriceCalculaterDialog() {
        dismiss();

        if (totalPriceCalculaterDialogListener != null) {
            // The manager's ids are overwritten from the spinners' current selections.
            final SpinnerItem selectCountry = (SpinnerItem)selectCountrySpinner.getSelectedItem();
            infoManager.selectCountryId = selectCountry.id;

            final SpinnerItem selectPort = (SpinnerItem)selectPortDistancePortName.getSelectedItem();
            infoManager.selectPortId = selectPort.id;

            // This value is kept only for inspection countries; the branch below sets it to false
            // for any other country.
            infoManager.isCheckInspection = inspectionCheckBox.isChecked();

            if (infoManager.isNeedInspectionCountry(infoManager.selectCountryId)) {
                // 検査が必要な国の場合はチェックボックスの値を使う
                infoManager.isCheckInspection = inspectionCheckBox.isChecked();
            }
            else {
                infoManager.isCheckInspection = false;
            }

            if (infoManager.isShowShippingCheckCountrySelected(infoManager.selectCountryId)) {
                // 対象国選択時のみ「輸送費」チェックボックス
                infoManager.isCheckShipping = shipCheckBox.isChecked();
            }
            else {
                // 「輸送費」チェックボックスが表示されない場合は必ず true
                infoManager.isCheckShipping = true;
            }

            if (infoManager.isNotNeedInsuranceCountry(infoManager.selectCountryId)) {
                // 表示がされない場合は必ず false
                infoManager.isCheckInsrance = false;
            }
            else {
                infoManager.isCheckInsrance = insranceCheckBox.isChecked();
            }

            // Saved before the callback, so the listener sees the settings already in preferences.
            infoManager.saveSettings();

            // callback
            totalPriceCalculaterDialogListener.onClickOkButton(infoManager);
        }
    }

    /**
     * Builds up to two warnings: missing inspection for an inspection country (with separate text
     * for id 834), and a year notice for id 404, joined by CRLF. If there is a warning, the dialog
     * closes only when the warning's OK is pressed; otherwise it closes at once. For example, id
     * 404 with inspection unchecked shows both texts, since 404 is also in the inspection list.
     */
    private void onClickOkButton(View view) {
        boolean isShowMessage = false;
        String strMessage = "";

        if (infoManager.isNeedInspectionCountry(infoManager.selectCountryId)) {
            if (infoManager.isCheckInspection == false) {
                isShowMessage = true;

                // 検査担当会社を限定している国とそれ以外で表示条件が変わる
                if(infoManager.selectCountryId.equals("834")){     // タンザニア
                    strMessage += getContext().getString(
                            R.string.total_price_need_inspection_warning_forTanzania);
                }else{
                    strMessage += getContext().getString(
                            R.string.total_price_need_inspection_warning);
                }
            }
        }

        if (infoManager.selectCountryId.equals("404")) {
            // ケニア年式規制
            if (isShowMessage) {
                strMessage += "\r\n";
            }

            strMessage += getContext().getString(R.string.total_price_need_kenya_year_regulation);

            isShowMessage = true;
        }

        if (isShowMessage) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setMessage(strMessage);
            alertDialog.setNeutralButton(R.string.dialog_btn_ok, new OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    dismissTotalPriceCalculaterDialog();
                }
            });
            alertDialog.create().show();

        } else {
            dismissTotalPriceCalculaterDialog();
        }
    }

    /**
     * Closes without saving. Changes made to the manager while the dialog was open remain only in
     * this dialog's instance.
     */
    private void onClickCancelButton(View view) {
        dismiss();

        if (totalPriceCalculaterDialogListener != null) {
            // callback
            totalPriceCalculaterDialogListener.onClickCancelButton();
        }
    }

    private void showHelpDialog(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setNeutralButton(R.string.dialog_btn_ok, null);
        alertDialog.create().show();
    }

    /**
     * Must be set before OK is pressed for settings to be saved and delivered.
     */
    public void setTotalPriceCalculaterDialogListener(TotalPriceCalculaterDialogListener l) {
        totalPriceCalculaterDialogListener = l;
    }
}
