/*
 * Builds the advanced vehicle search screen, fills every selector from a SearchCondition passed in
 * the launching Intent, and turns the user's choices back into a new SearchCondition. The Make
 * selector drives the Model selector: choosing a maker loads that maker's models from the local
 * database. The year selectors turn the month selectors on or off, and the rest of the code treats
 * a disabled month as no month. On Search, errorCheck validates the ranges; a failure shows an
 * error dialog, and a pass stores the search in the history database and opens the stock list with
 * the condition.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.app.stocklist.SearchCondition;
import jp.co.galdavia.tcv.app.toprecommend.PrefsRecommendedCar;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.ModelListItem;
import jp.co.galdavia.tcv.database.SearchHistoryItem;
import jp.co.galdavia.tcv.database.StockListItem;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.widget.SelectDialogItemLayout;
import jp.co.galdavia.tcv.widget.advancedsearch.AdvancedSearchSpecialPriceCheckBoxLayout;

/**
 * 詳細検索画面Fragment
 *
 */
public class AdvancedSearchFragment extends BaseFragment {

    /**
     * Root of the inflated layout. setSelectItem and setSpinnerItem look up their views in it, so
     * it must be assigned before either is called.
     */
    private View baseView;

    private SelectDialogItemLayout makerItem;

    private SelectDialogItemLayout modelItem;

    private SelectDialogItemLayout bodyStyleItem;

    private SelectDialogItemLayout mileageItem;

    private SelectDialogItemLayout transmissionItem;

    private SelectDialogItemLayout colorItem;

    private SelectDialogItemLayout fuelTypeItem;

    private SelectDialogItemLayout steeringItem;

    private SelectDialogItemLayout doorItem;

    private SelectDialogItemLayout driveItem;

    private Spinner yearFromSpinner;

    private Spinner yearToSpinner;

    /**
     * Whether this spinner is enabled is the only sign that a start month is in effect;
     * errorCheck, startStockListActivity, saveSearchCondition and
     * savePreferenceAndBackToFindMyCarScreen read its value only when it is enabled.
     */
    private Spinner monthFromSpinner;

    private Spinner monthToSpinner;

    private Spinner displacementLowestSpinner;

    private Spinner displacementHighestSpinner;

    private Spinner maximumSpinner;

    private Spinner minnimumSpinner;

    private AdvancedSearchSpecialPriceCheckBoxLayout specialPriceCheckbox;

    private ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first because every later lookup goes through baseView.
        baseView = inflater.inflate(R.layout.fragment_advancedsearch, container, false);
        scrollView = (ScrollView) baseView.findViewById(R.id.advancedSearchScrollView);

        Intent intent = getIntent();
        // The screen may be opened with no condition; a fresh SearchCondition then stands in, so
        // each field below takes that object's default value.
        SearchCondition searchCondition = (SearchCondition) intent.getSerializableExtra("KEY_SEARCH_CONDITION");
        if (searchCondition == null) {
            searchCondition = new SearchCondition();
        }

        // Throughout this method a value above zero counts as a saved choice, and zero or less
        // leaves the selector on its initial item.
        int makerId = searchCondition.getMakerId();
        int modelId = searchCondition.getModelId();
        int bodyStyleId1 = searchCondition.getBodyStyleId1();
        int transmissionId = searchCondition.getTransmissionId();
        int odmaterMax = searchCondition.getOdmaterMax();
        int colorId = searchCondition.getColorId();
        int fuelTypeId = searchCondition.getFuelTypeId();
        int steeringId = searchCondition.getSteeringId();
        int door = searchCondition.getDoor();
        int driveType = searchCondition.getDriveType();
        int yearFrom = searchCondition.getYearFrom();
        int yearTo = searchCondition.getYearTo();
        int monthFrom = searchCondition.getMonthFrom();
        int monthTo = searchCondition.getMonthTo();
        int displacementLowest = searchCondition.getDisplacementLowest();
        int displacementhighest = searchCondition.getDisplacementHighest();
        int maxPrice = searchCondition.getMaxPrice();
        int minPrice = searchCondition.getMinPrice();
        boolean isSpecialPrice = searchCondition.isSpecialPrice();


        // Make
        makerItem = setSelectItem(R.id.selectMaker, "Make", SpinnerParams.MAKER_SELECT_ITEMS);
        // The saved maker is restored before the listener is attached, so restoring it cannot call
        // onMakerSelectedChanged; the model list for that maker is built separately just below.
        if (makerId > 0) {
            makerItem.setSelectedItem(SpinnerParams.getIndex(SpinnerParams.MAKER_SELECT_ITEMS, String.valueOf(makerId)));
        }
        // Each later maker change rebuilds the model choices through onMakerSelectedChanged.
        makerItem.setSelectDialogItemLayoutListener(new SelectDialogItemLayout.SelectDialogItemLayoutListener() {
            @Override
            public void onSelectedChanged(SpinnerItem spinnerItem) {
                onMakerSelectedChanged(spinnerItem);
            }
        });
        // model
        modelItem = setSelectItem(R.id.selectModel, "Model", new SpinnerItem[]{new SpinnerItem(Integer.toString(0), "-")});
        // Model starts disabled, with only the "-" item (id 0), and is enabled only when a maker
        // is already chosen.
        modelItem.setEnabled(false);
        if (makerId > 0) {
            modelItem.setEnabled(true);
            // The list has one slot more than the models, because index 0 always holds the "-"
            // entry with id 0. Three models from the database therefore give four items, with the
            // models at indices 1 to 3.
            DatabaseOpenHelper db = new DatabaseOpenHelper(getApplicationContext());
            ArrayList<ModelListItem> modelList = db.getModelList(makerId);
            if ((modelList != null) && (modelList.size() > 0)) {
                SpinnerItem[] spinnerItems = new SpinnerItem[modelList.size() + 1];
                spinnerItems[0] = new SpinnerItem(Integer.toString(0), "-");
                for (int i = 1; i < spinnerItems.length; i++) {
                    ModelListItem modelListItem = modelList.get(i - 1);
                    SpinnerItem item = new SpinnerItem(Integer.toString(modelListItem.id), modelListItem.name);
                    spinnerItems[i] = item;
                }
                modelItem.setSpinnerItem(spinnerItems);

                // The saved model is restored only after the list for its maker has been set,
                // because getIndex searches these freshly built items.
                if (modelId > 0) {
                    modelItem.setSelectedItem(SpinnerParams.getIndex(spinnerItems, String.valueOf(modelId)));
                }
            }
        }

        // Each remaining dialog selector follows the same pattern: fill it with its fixed item
        // array, then select the saved id when it is above zero.
        bodyStyleItem = setSelectItem(R.id.selectBodyStyle, "Body Style", SpinnerParams.BODY_TYPE_SPINNER_ITEMS);
        if (bodyStyleId1 > 0) {
            bodyStyleItem.setSelectedItem(SpinnerParams.getIndex(SpinnerParams.BODY_TYPE_SPINNER_ITEMS, String.valueOf(bodyStyleId1)));
        }

        transmissionItem = setSelectItem(R.id.selectTransmission, "Transmission", SpinnerParams.TRANSMISSION_ITEMS);
        if (transmissionId > 0) {
            transmissionItem.setSelectedItem(SpinnerParams.getIndex(SpinnerParams.TRANSMISSION_ITEMS, String.valueOf(transmissionId)));
        }

        mileageItem = setSelectItem(R.id.selectMilleage, "Mileage", SpinnerParams.ODMATER_ITEMS);
        if (odmaterMax > 0) {
            mileageItem.setSelectedItem(SpinnerParams.getIndex(SpinnerParams.ODMATER_ITEMS, String.valueOf(odmaterMax)));
        }

        colorItem = setSelectItem(R.id.selectColor, "Color", SpinnerParams.COLOR_ITEMS);
        if (colorId > 0) {
            colorItem.setSelectedItem(SpinnerParams.getIndex(SpinnerParams.COLOR_ITEMS, String.valueOf(colorId)));
        }

        fuelTypeItem = setSelectItem(R.id.selectFuelType, "Fuel Type", SpinnerParams.FUEL_TYPE_ITEMS);
        if (fuelTypeId > 0) {
            fuelTypeItem.setSelectedItem(SpinnerParams.getIndex(SpinnerParams.FUEL_TYPE_ITEMS, String.valueOf(fuelTypeId)));
        }

        steeringItem = setSelectItem(R.id.selectSteering, "Steering", SpinnerParams.STEERING_ITEMS);
        if (steeringId > 0) {
            steeringItem.setSelectedItem(SpinnerParams.getIndex(SpinnerParams.STEERING_ITEMS, String.valueOf(steeringId)));
        }

        doorItem = setSelectItem(R.id.selectDoor, "Door", SpinnerParams.DOOR_ITEMS);
        if (door > 0) {
            doorItem.setSelectedItem(SpinnerParams.getIndex(SpinnerParams.DOOR_ITEMS, String.valueOf(door)));
        }

        driveItem = setSelectItem(R.id.selectDrive, "Drive", SpinnerParams.DRIVE_ITEMS);
        if (driveType > 0) {
            driveItem.setSelectedItem(SpinnerParams.getIndex(SpinnerParams.DRIVE_ITEMS, String.valueOf(driveType)));
        }

        // Year From
        yearFromSpinner = setSpinnerItem(
                R.id.yearFrom,
                SpinnerParams.createYearItems(Calendar.getInstance().get(Calendar.YEAR) + 1, 1960));
        // Year id 0 means no year, and a month without a year is not allowed, so the start-month
        // spinner follows the start-year choice. The callback reads monthFromSpinner, which is
        // assigned further down in this method, so the field must be set before the callback runs.
        yearFromSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        SpinnerItem spinnerItem = (SpinnerItem) adapterView.getItemAtPosition(position);
                        int yearId = Integer.parseInt(spinnerItem.id);
                        if (yearId == 0) {
                            monthFromSpinner.setEnabled(false);
                        } else {
                            monthFromSpinner.setEnabled(true);
                        }
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                }
        );
        // A fresh item array is built here only to find the index of the saved year; it is created
        // with the same arguments as the adapter's array, so the positions match.
        if (yearFrom > 0) {
            yearFromSpinner.setSelection(SpinnerParams.getIndex(
                    SpinnerParams.createYearItems(Calendar.getInstance().get(Calendar.YEAR) + 1, 1960),
                    String.valueOf(yearFrom)));
        }

        // Year To
        yearToSpinner = setSpinnerItem(
                R.id.yearTo,
                SpinnerParams.createYearItems(Calendar.getInstance().get(Calendar.YEAR) + 1, 1960));
        // Mirrors the start-year listener, switching the end-month spinner on and off as the end
        // year moves between id 0 and a real year.
        yearToSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        SpinnerItem spinnerItem = (SpinnerItem) adapterView.getItemAtPosition(position);
                        int yearId = Integer.parseInt(spinnerItem.id);
                        if (yearId == 0) {
                            monthToSpinner.setEnabled(false);
                        } else {
                            monthToSpinner.setEnabled(true);
                        }
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                }
        );
        // Same lookup as for the start year, using a separately built array with identical
        // arguments.
        if (yearTo > 0) {
            yearToSpinner.setSelection(SpinnerParams.getIndex(
                    SpinnerParams.createYearItems(Calendar.getInstance().get(Calendar.YEAR) + 1, 1960),
                    String.valueOf(yearTo)));
        }

        // Month From
        monthFromSpinner = setSpinnerItem(R.id.monthFrom, SpinnerParams.MONTH_ITEMS);
        // The month starts disabled and is enabled only when both the year and the month were
        // saved. With a saved year but no saved month it stays disabled here, and the year
        // listener can enable it once the year selection is applied.
        monthFromSpinner.setEnabled(false);
        if ((yearFrom > 0) && (monthFrom > 0)) {
            monthFromSpinner.setEnabled(true);
            monthFromSpinner.setSelection(SpinnerParams.getIndex(
                    SpinnerParams.MONTH_ITEMS,
                    String.valueOf(monthFrom)));
        }
        // Month To
        monthToSpinner = setSpinnerItem(R.id.monthTo, SpinnerParams.MONTH_ITEMS);
        // Same rule for the end month: enabled only if both the saved end year and the saved end
        // month are above zero.
        monthToSpinner.setEnabled(false);
        if ((yearTo > 0) && (monthTo > 0)) {
            monthToSpinner.setEnabled(true);
            monthToSpinner.setSelection(SpinnerParams.getIndex(
                    SpinnerParams.MONTH_ITEMS,
                    String.valueOf(monthTo)));
        }
        // Displacement (L)
        displacementLowestSpinner = setSpinnerItem(R.id.displacementLowest, SpinnerParams.DISPLACEMENT_ITEMS);
        // Both displacement bounds share one item array; errorCheck later rejects a lowest id
        // above the highest id.
        if (displacementLowest > 0) {
            displacementLowestSpinner.setSelection(SpinnerParams.getIndex(
                    SpinnerParams.DISPLACEMENT_ITEMS,
                    String.valueOf(displacementLowest)));
        }
        displacementHighestSpinner = setSpinnerItem(R.id.displacementHighest, SpinnerParams.DISPLACEMENT_ITEMS);
        if (displacementhighest > 0) {
            displacementHighestSpinner.setSelection(SpinnerParams.getIndex(
                    SpinnerParams.DISPLACEMENT_ITEMS,
                    String.valueOf(displacementhighest)));
        }

        // Total Budget Maximum
        maximumSpinner = setSpinnerItem(R.id.maximum, SpinnerParams.TOTAL_BUDGET_ITEMS);
        // The maximum and minimum budget spinners share TOTAL_BUDGET_ITEMS, so their ids can be
        // compared directly in errorCheck.
        if (maxPrice > 0) {
            maximumSpinner.setSelection(SpinnerParams.getIndex(
                    SpinnerParams.TOTAL_BUDGET_ITEMS,
                    String.valueOf(maxPrice)));
        }
        // Total Budget Minnimum
        minnimumSpinner = setSpinnerItem(R.id.minnimum, SpinnerParams.TOTAL_BUDGET_ITEMS);
        if (minPrice > 0) {
            minnimumSpinner.setSelection(SpinnerParams.getIndex(
                    SpinnerParams.TOTAL_BUDGET_ITEMS,
                    String.valueOf(minPrice)));
        }

        // 検索ボタン
        Button searchButton = (Button) baseView.findViewById(R.id.searchButton);
        // Tapping Search runs validation and, on success, saving and navigation through
        // onClickSearchButton.
        searchButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        onClickSearchButton(v);
                    }
                });
        // The special-price checkbox is restored from the condition's flag, and
        // saveSearchCondition counts it as a value worth recording.
        specialPriceCheckbox = (AdvancedSearchSpecialPriceCheckBoxLayout) baseView.findViewById(R.id.selectSpecialPrice);
        specialPriceCheckbox.setCheck(isSpecialPrice);

        return baseView;
    }

    /**
     * Finds the dialog selector by id, gives it its title and item array, and returns it so the
     * caller can keep it in a field. It relies on baseView already being inflated.
     */
    private SelectDialogItemLayout setSelectItem(int resId, String label, SpinnerItem[] spinnerItems) {
        SelectDialogItemLayout selectDialogItemLayout = (SelectDialogItemLayout) baseView.findViewById(resId);
        selectDialogItemLayout.setTitle(label);
        selectDialogItemLayout.setSpinnerItem(spinnerItems);
        return selectDialogItemLayout;
    }

    /**
     * Attaches a SpinnerAdapter over the given items to the spinner with that id. The closed
     * spinner uses the advanced-search item layout and the open list uses the drop-down layout.
     */
    private Spinner setSpinnerItem(int resId, SpinnerItem[] spinnerItems) {
        Spinner spinner = (Spinner) baseView.findViewById(resId);
        final SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item_for_advancedsearch, spinnerItems);
        spinner.setAdapter(spinnerAdapter);
        // The drop-down resource is set on the adapter after it is attached; it is a separate
        // layout from the closed-spinner row passed to the constructor.
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        return spinner;
    }

    /**
     * Make選択時の処理
     */
    private void onMakerSelectedChanged(SpinnerItem spinnerItem) {
        // Id 0 is the "no maker" entry. Any other id loads that maker's models and enables Model.
        if (Integer.parseInt(spinnerItem.id) != 0) {
            modelItem.setEnabled(true);
            DatabaseOpenHelper db = new DatabaseOpenHelper(getApplicationContext());
            ArrayList<ModelListItem> modelList = db.getModelList(Integer.parseInt(spinnerItem.id));
            // If the maker has no models or the query returns null, the model items are left as
            // they were.
            if ((modelList != null) && (modelList.size() > 0)) {
                SpinnerItem[] modelSpinnerItems = new SpinnerItem[modelList.size() + 1];
                modelSpinnerItems[0] = new SpinnerItem(Integer.toString(0), "-");
                for (int i = 1; i < modelSpinnerItems.length; i++) {
                    ModelListItem modelListItem = modelList.get(i - 1);
                    SpinnerItem item = new SpinnerItem(Integer.toString(modelListItem.id), modelListItem.name);
                    modelSpinnerItems[i] = item;
                }
                modelItem.setSpinnerItem(modelSpinnerItems);
            }
        } else {
            // With no maker, Model is disabled and reset to index 0. Every list built here puts
            // "-" with id 0 at index 0, so later reads get model id 0.
            modelItem.setEnabled(false);
            modelItem.setSelectedItem(0);
        }
    }

    /**
     * 詳細検索結果画面表示
     */
    private void startStockListActivity() {
        // Each field is copied from the selected item's id, parsed as an integer. Id 0 carries the
        // "not chosen" meaning on to the stock list.
        SearchCondition searchCondition = new SearchCondition();

        searchCondition.setMakerId(Integer.parseInt(makerItem.getSelectedItem().id));
        searchCondition.setModelId(Integer.parseInt(modelItem.getSelectedItem().id));
        searchCondition.setBodyStyleId1(Integer.parseInt(bodyStyleItem.getSelectedItem().id));
        searchCondition.setTransmissionId(Integer.parseInt(transmissionItem.getSelectedItem().id));
        searchCondition.setColorId(Integer.parseInt(colorItem.getSelectedItem().id));
        searchCondition.setYearFrom(Integer.parseInt(((SpinnerItem) yearFromSpinner.getSelectedItem()).id));
        searchCondition.setYearTo(Integer.parseInt(((SpinnerItem) yearToSpinner.getSelectedItem()).id));
        searchCondition.setMaxPrice(Integer.parseInt(((SpinnerItem) maximumSpinner.getSelectedItem()).id));
        searchCondition.setMinPrice(Integer.parseInt(((SpinnerItem) minnimumSpinner.getSelectedItem()).id));
        searchCondition.setFuelTypeId(Integer.parseInt(fuelTypeItem.getSelectedItem().id));
        searchCondition.setSteeringId(Integer.parseInt(steeringItem.getSelectedItem().id));
        searchCondition.setDisplacementLowest(Integer.parseInt(((SpinnerItem) displacementLowestSpinner.getSelectedItem()).id));
        searchCondition.setDisplacementHighest(Integer.parseInt(((SpinnerItem) displacementHighestSpinner.getSelectedItem()).id));
        searchCondition.setOdmaterMax(Integer.parseInt(mileageItem.getSelectedItem().id));
        searchCondition.setDoor(Integer.parseInt(doorItem.getSelectedItem().id));
        searchCondition.setDriveType(Integer.parseInt(driveItem.getSelectedItem().id));
        searchCondition.setSpecialPrice(specialPriceCheckbox.isChecked());

        // Months are copied only when their spinner is enabled, which means a year was chosen;
        // otherwise the condition keeps its default month.
        if (monthFromSpinner.isEnabled()) {
            searchCondition.setMonthFrom(Integer.parseInt(((SpinnerItem) monthFromSpinner.getSelectedItem()).id));
        }
        if (monthToSpinner.isEnabled()) {
            searchCondition.setMonthTo(Integer.parseInt(((SpinnerItem) monthToSpinner.getSelectedItem()).id));
        }

        // The condition travels under the same extra key that onCreateView reads, so the result
        // screen gets the search in the same form this screen accepts.
        Intent intent = new Intent(getApplicationContext(), StockListActivity.class);
        intent.putExtra("KEY_SEARCH_CONDITION", searchCondition);
        intent.putExtra("KEY_SCREEN_TITLE", "Search result");
        startActivity(intent);
    }

    /**
     * 推薦車の条件を保存して本Activityを終了する
     */
    protected void savePreferenceAndBackToFindMyCarScreen() {
        // Gathers the same selections as startStockListActivity into a StockListItem and stores
        // them as the recommended-car preferences.
        StockListItem stck = new StockListItem();
        stck.makeId = Integer.parseInt(makerItem.getSelectedItem().id);
        stck.modelId = Integer.parseInt(modelItem.getSelectedItem().id);
        stck.bodyStyleId = Integer.parseInt(bodyStyleItem.getSelectedItem().id);
        stck.transmissionId = Integer.parseInt(transmissionItem.getSelectedItem().id);
        stck.colorId = Integer.parseInt(colorItem.getSelectedItem().id);
        stck.yearFrom = Integer.parseInt(((SpinnerItem) yearFromSpinner.getSelectedItem()).id);
        stck.yearTo = Integer.parseInt(((SpinnerItem) yearToSpinner.getSelectedItem()).id);
        stck.maximumPrice = Integer.parseInt(((SpinnerItem) maximumSpinner.getSelectedItem()).id);
        stck.minnimumPrice = Integer.parseInt(((SpinnerItem) minnimumSpinner.getSelectedItem()).id);
        stck.fuelTypeId = Integer.parseInt(fuelTypeItem.getSelectedItem().id);
        stck.steeringId = Integer.parseInt(steeringItem.getSelectedItem().id);
        stck.displacementLowest = Integer.parseInt(((SpinnerItem) displacementLowestSpinner.getSelectedItem()).id);
        stck.displacementHighest = Integer.parseInt(((SpinnerItem) displacementHighestSpinner.getSelectedItem()).id);
        stck.odometerId = Integer.parseInt(mileageItem.getSelectedItem().id);
        stck.door = Integer.parseInt(doorItem.getSelectedItem().id);
        stck.drive = Integer.parseInt(driveItem.getSelectedItem().id);
        // A disabled month is stored as 0 explicitly, so a month value cannot survive without its
        // year.
        stck.monthFrom = 0;
        if (monthFromSpinner.isEnabled()) {
            stck.monthFrom = Integer.parseInt(((SpinnerItem) monthFromSpinner.getSelectedItem()).id);
        }
        stck.monthTo = 0;
        if (monthToSpinner.isEnabled()) {
            stck.monthTo = Integer.parseInt(((SpinnerItem) monthToSpinner.getSelectedItem()).id);
        }

        // アプリ内共用設定に検索条件を記録する
        PrefsRecommendedCar.savePreferences(stck, getContext());

        // Closes the host Activity after the preferences are written, so the caller's screen is
        // shown again.
        this.getActivity().finish();
    }

    /**
     * スピナーでエラーがある場合、エラーメッセージを作成して返す
     * MonthとYear FromとToのチェック
     * Displacementのチェック
     * Pricesのチェック
     */
    private String errorCheck() {
        // Starts empty and gains one message line for each failed rule, so several problems are
        // shown together, and an empty result means the input is valid.
        String errMsg = "";

        int yearFrom = Integer.parseInt(((SpinnerItem) yearFromSpinner.getSelectedItem()).id);
        int yearTo = Integer.parseInt(((SpinnerItem) yearToSpinner.getSelectedItem()).id);
        // A disabled month counts as 0, the same as "not chosen", so only months that are actually
        // in effect are checked.
        int monthFrom = 0;
        if (monthFromSpinner.isEnabled()) {
            monthFrom = Integer.parseInt(((SpinnerItem) monthFromSpinner.getSelectedItem()).id);
        }
        int monthTo = 0;
        if (monthToSpinner.isEnabled()) {
            monthTo = Integer.parseInt(((SpinnerItem) monthToSpinner.getSelectedItem()).id);
        }
        // 'Year From' is later than 'Year To'
        if ((yearFrom != 0) && (yearTo != 0)) {
            // When both years and both months are set, the years are compared first, and the
            // months only decide when the years are equal. For example, 2015-06 to 2015-03 gives
            // the month error, and 2016-06 to 2015-09 gives only the year error.
            if ((monthFrom != 0) && (monthTo != 0)) {
                if (yearFrom > yearTo) {
                    errMsg = errMsg + getString(R.string.err_message_year_value) + "\n";
                } else {
                    if ((yearFrom == yearTo) && (monthFrom > monthTo)) {
                        errMsg = errMsg + getString(R.string.err_message_month_value) + "\n";
                    }
                }
            } else {
                // With either month unset, only the years are compared. The year check applies
                // only when both years are non-zero, so an open-ended range never fails.
                if (yearFrom > yearTo) {
                    errMsg = errMsg + getString(R.string.err_message_year_value) + "\n";
                }
            }
        }
        // Lowest Displacement is larger than Highest Displacement.
        int displacementLowest = Integer.parseInt(((SpinnerItem) displacementLowestSpinner.getSelectedItem()).id);
        int displacementhighest = Integer.parseInt(((SpinnerItem) displacementHighestSpinner.getSelectedItem()).id);
        // Displacement is checked only when both bounds are set. For example, lowest id 3 and
        // highest id 2 add the displacement message.
        if ((displacementLowest != 0) && (displacementhighest != 0) && (displacementLowest > displacementhighest)) {
            errMsg = errMsg + getString(R.string.err_message_displacement_value) + "\n";
        }

        // Total Budget Minnimum Price is larger than Maximum Price. i.e. Maximum Price < Minnimum Price
        int maximumPrice = Integer.parseInt(((SpinnerItem) maximumSpinner.getSelectedItem()).id);
        int minnimumPrice = Integer.parseInt(((SpinnerItem) minnimumSpinner.getSelectedItem()).id);
        // Price is checked only when both bounds are set and the minimum exceeds the maximum. For
        // example, minimum id 5000 and maximum id 3000 fail, and equal values pass.
        if ((maximumPrice != 0) && (minnimumPrice != 0) && (minnimumPrice > maximumPrice)) {
            errMsg = errMsg + getString(R.string.err_message_price_value) + "\n";
        }
        // Each message ends with a newline, so the dialog shows one problem per line.
        return errMsg;
    }

    /**
     * Searchボタンクリック時の処理
     * つまり、
     * 1) Spinnerでの入力チェック
     * 2) 検索実行して新しいActivityのStock Listを起動
     */
    protected void onClickSearchButton(View v) {
        // Validation always runs first. History is saved and navigation happens only when
        // errorCheck returns an empty string.
        String errMsg = errorCheck();
        if (StringUtils.isNotEmpty(errMsg)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_title_error);
            builder.setMessage(errMsg);
            // The OK button has no listener, so tapping it only dismisses the dialog and leaves
            // the user's selections on screen to correct.
            builder.setNeutralButton(R.string.dialog_btn_ok, null);
            builder.create().show();
        } else {
            // The search is saved before navigating, so the history entry holds the conditions
            // that were validated and sent.
            saveSearchCondition();
            executeSearch();
        }

    }

    /**
     * Protected, so a subclass can replace what happens after validation and history saving; here
     * it opens the stock list.
     */
    protected void executeSearch() {
        startStockListActivity();
    }

    /**
     * 検索実行したら検索条件をDBに保存する
     */
    private void saveSearchCondition() {
        // Becomes true only when at least one meaningful choice is made, so a search with every
        // selector on its initial item is not written to history.
        boolean searchHasValues = false;

        SearchHistoryItem searchItem = new SearchHistoryItem();

        searchItem.MakerID = Integer.parseInt(makerItem.getSelectedItem().id);
        // Names are copied only for ids above zero, so the "-" or "any" labels are never stored as
        // real names.
        if (searchItem.MakerID > 0) {
            searchItem.MakerName = makerItem.getSelectedItem().name.toString();
            searchHasValues = true;
        }
        searchItem.ModelID = Integer.parseInt(modelItem.getSelectedItem().id);
        if (searchItem.ModelID > 0) {
            searchItem.ModelName = modelItem.getSelectedItem().name.toString();
            searchHasValues = true;
        }
        searchItem.BodyStyleID = Integer.parseInt(bodyStyleItem.getSelectedItem().id);
        if (searchItem.BodyStyleID > 0) {
            searchItem.BodyStyleName = bodyStyleItem.getSelectedItem().name.toString();
            searchHasValues = true;
        }
        searchItem.TransmissionID = Integer.parseInt(transmissionItem.getSelectedItem().id);
        if (searchItem.TransmissionID > 0) {
            searchItem.TransmissionName = transmissionItem.getSelectedItem().name.toString();
            searchHasValues = true;
        }
        searchItem.ColorID = Integer.parseInt(colorItem.getSelectedItem().id);
        if (searchItem.ColorID > 0) {
            searchItem.ColorName = colorItem.getSelectedItem().name.toString();
            searchHasValues = true;
        }
        searchItem.YearFrom = Integer.parseInt(((SpinnerItem) yearFromSpinner.getSelectedItem()).id);
        searchItem.YearTo = Integer.parseInt(((SpinnerItem) yearToSpinner.getSelectedItem()).id);
        searchItem.MaximumPrice = Integer.parseInt(((SpinnerItem) maximumSpinner.getSelectedItem()).id);
        searchItem.MinimumPrice = Integer.parseInt(((SpinnerItem) minnimumSpinner.getSelectedItem()).id);
        // Years and prices have no names to store, and any one of them above zero is enough to
        // mark the search as worth saving.
        if ((searchItem.YearFrom > 0) || (searchItem.YearTo > 0) || (searchItem.MaximumPrice > 0) || (searchItem.MinimumPrice > 0)) {
            searchHasValues = true;
        }
        searchItem.FuelTypeId = Integer.parseInt(fuelTypeItem.getSelectedItem().id);
        if (searchItem.FuelTypeId > 0) {
            searchItem.FuelTypeName = fuelTypeItem.getSelectedItem().name.toString();
            searchHasValues = true;
        }
        searchItem.SteeringID = Integer.parseInt(steeringItem.getSelectedItem().id);
        if (searchItem.SteeringID > 0) {
            searchItem.SteeringName = steeringItem.getSelectedItem().name.toString();
            searchHasValues = true;
        }
        searchItem.MinimumDisplacement = Integer.parseInt(((SpinnerItem) displacementLowestSpinner.getSelectedItem()).id);
        searchItem.MaximumDisplacement = Integer.parseInt(((SpinnerItem) displacementHighestSpinner.getSelectedItem()).id);
        searchItem.Odometer = Integer.parseInt(mileageItem.getSelectedItem().id);
        // Doors ids of -1 or less are not copied, but only a count above zero marks the search as
        // worth saving.
        int doorsCount = Integer.parseInt(doorItem.getSelectedItem().id);
        if (doorsCount > -1) {
            searchItem.Doors = doorsCount;
        }
        // Displacement, odometer and door count only set the flag and store no names.
        if ((searchItem.MinimumDisplacement > 0) || (searchItem.MaximumDisplacement > 0) || (searchItem.Odometer > 0) || (searchItem.Doors > 0)) {
            searchHasValues = true;
        }
        searchItem.DriveTypeID = Integer.parseInt(driveItem.getSelectedItem().id);
        if (searchItem.DriveTypeID > 0) {
            searchItem.DriveTypeName = driveItem.getSelectedItem().name.toString();
            searchHasValues = true;
        }
        // Months are stored only when their spinners are enabled. They never set searchHasValues
        // on their own, but an enabled month needs a chosen year, and a chosen year already sets
        // it.
        if (monthFromSpinner.isEnabled()) {
            searchItem.MonthFrom = Integer.parseInt(((SpinnerItem) monthFromSpinner.getSelectedItem()).id);
        }
        if (monthToSpinner.isEnabled()) {
            searchItem.MonthTo = Integer.parseInt(((SpinnerItem) monthToSpinner.getSelectedItem()).id);
        }

        searchItem.isSpecialPrice = specialPriceCheckbox.isChecked();
        if (searchItem.isSpecialPrice) searchHasValues = true;

        // A new DatabaseOpenHelper is created for each save, as elsewhere in this class.
        if (searchHasValues) {
            DatabaseOpenHelper db = new DatabaseOpenHelper(getApplicationContext());
            db.saveSearchHistory(searchItem);
        }
    }

    /**
     * Returns the form to its top, for example after a reset.
     */
    public void scrollToTop(){
        // scrollView is assigned only in onCreateView, so before the view exists this does
        // nothing.
        if(scrollView != null){
            scrollView.scrollTo(0, 0);
        }
    }

    private void onClickClearButton(View v) {
        Activity activity = this.getActivity();
        // Reset is handled by the host Activity; the call is made only when this fragment is
        // attached to an AdvancedSearchActivity.
        if (activity != null && activity instanceof AdvancedSearchActivity) {
            ((AdvancedSearchActivity) activity).onClickResetButton();
        }
    }
}
