/*
 * Loads an invoice's buyer, destination, notify-party, inspection and payment settings from a web
 * API, shows them in an editable form and hands the edited copy to a confirmation activity.
 * onCreateView wires the widgets and listeners, then loadInvoiceDisplay fetches JSON, which
 * convertInvoiceChangeItemFromJSON turns into invoiceChangeItem's before values and visibility
 * flags and setDisplay applies to the layout. Spinner listeners chain: buyer country drives the
 * local trade spinner, port country rebuilds the port list, and final destination country rebuilds
 * the inspection list. On confirm, setAfterData copies the widgets into the after values and
 * checkInsertRequired gates the confirmation screen.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import jp.co.galdavia.tcv.app.InvoiceChangeItem;
import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.master.Master;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.LocalTrade;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceChangeFragment extends BaseFragment {
	
	/**
	 * Task that fetches the display data; kept in a field so the running request has an owner for
	 * the fragment's lifetime.
	 */
	private ConnectionTask loadDisplayTask;

	/**
	 * Sentinel for fillPortId meaning no saved port is waiting to be selected in the port spinner.
	 */
	private static final int NOT_SETED = -1;

	// コンタクト系
    private int serviceContactId;
    /**
     * Together with serviceContactId above, these ids are read from the fragment arguments in
     * onCreateView and passed on unchanged to the confirmation activity; purchaseId and
     * memberContactId also parameterise the display request.
     */
    private int memberContactId;
    private int purchaseId;
    private int itemId;

    // 表示
    protected InvoiceChangeItem invoiceChangeItem;

    /**
     * Widget references are looked up once in onCreateView and read by setDisplay, setAfterData
     * and checkInsertRequired, so those methods must only run after onCreateView has assigned
     * them.
     */
    private EditText buyerCompanyName;
    private EditText streetAddressEditText;
    private EditText cityEditText;
    private EditText provinceStateEditText;
    private EditText zipPostalCodeEditText;
    private Spinner selectCountry;
    private EditText telEditText;
    private EditText faxEditText;
    private Spinner selectPortDistanceCountry;
    private Spinner selectPortDistancePortName;
    private Spinner selectFinalDestinationCountry;
    private EditText finalDestinationCityEditText;
    private RadioGroup selectPaytradeRadioGroup;
    private RadioGroup selectCarInfoCheckGroup;
    private Spinner selectInspection;
    private Spinner selectLocalTrade;
    private Spinner selectNotifyParty;

    private EditText notifyCompanyName;
    private EditText notifyStreetEditText;
    private EditText notifyCityEditText;
    private EditText notifyProvinceEditText;
    private EditText notifyZipEditText;
    private Spinner selectNotifyCountry;
    private EditText notifyTelEditText;
    private EditText notifyFaxEditText;

    //logistics columns
    private TextView logisticsCompanyName;
    /**
     * Read-only labels filled by setDisplay only when the loaded isNotify is 1; their values are
     * never copied back by setAfterData.
     */
    private TextView logisticsStreetAddress;
    private TextView logisticsCity;
    private TextView logisticsProvince;
    private TextView logisticsZip;
    private TextView logisticsCountry;
    private TextView logisticsTel;
    private TextView logisticsFax;  
    
    /**
     * Set by setDisplay when the loaded item has the New Zealand policy flag; the port country
     * listener reads it to keep the port spinner disabled.
     */
    private boolean isNZ;
    /**
     * Last array handed to the local trade spinner, compared by updateLocalTradeSpinner to decide
     * whether to rebuild the adapter.
     */
    private SpinnerItem[] localTradeItems = null;
    /**
     * Port id loaded from the server, held until the port country listener has built the port list
     * for the selected country; it is then selected and reset to NOT_SETED so later country
     * changes do not reapply it.
     */
    private int fillPortId = NOT_SETED;
    
    /*
     * (非 Javadoc)
     * @see jp.co.galdavia.tcv.BaseFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {

    	// The inflated view is stored in baseView, which every listener and helper below uses for
    	// findViewById lookups.
    	baseView = inflater.inflate(R.layout.fragment_invoicechange,
				container, false);

    	// The fragment must be created with arguments: getArguments returning null would make the
    	// getInt calls below throw. A missing key yields 0.
    	Bundle bundle = getArguments();

    	serviceContactId = bundle.getInt("KEY_SERVICE_CONTACT_ID", 0);
    	memberContactId = bundle.getInt("KEY_MEMBER_CONTACT_ID", 0);
    	purchaseId = bundle.getInt("KEY_PURCHASE_ID", 0);
    	itemId = bundle.getInt("KEY_ITEM_ID", 0);

    	buyerCompanyName = (EditText)baseView.findViewById(R.id.buyerCompanyName);
        streetAddressEditText = (EditText)baseView.findViewById(R.id.streetAddressEditText);
        cityEditText = (EditText)baseView.findViewById(R.id.cityEditText);
        provinceStateEditText = (EditText)baseView.findViewById(R.id.provinceStateEditText);
        zipPostalCodeEditText = (EditText)baseView.findViewById(R.id.zipPostalCodeEditText);
        telEditText = (EditText)baseView.findViewById(R.id.telEditText);
        faxEditText = (EditText)baseView.findViewById(R.id.faxEditText);
        finalDestinationCityEditText = (EditText)baseView.findViewById(R.id.finalDestinationCityEditText);
        
        selectPaytradeRadioGroup = ((RadioGroup)baseView.findViewById(R.id.selectPaytradeRadioGroup));
        // RadioGroup.check fires this listener synchronously, so setDisplay's check call also runs
        // it and sets the initial visibility of the local trade and car info check frames.
        selectPaytradeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.usePaytrade:
					// Shows the local trade frame whenever local trade is usable for the selected
					// buyer country; this branch does not consult isLocalTradeShown, unlike the
					// country listener below.
					if (canUsedLocalTrade()) {
						baseView.findViewById(R.id.localTradeFrame).setVisibility(View.VISIBLE);
					}
					// Null guard because the group can be toggled before the display data has
					// arrived; the car info frame is shown for SHOWN and NOT_EDIT, hidden only for
					// NOT_SHOWN.
					if (invoiceChangeItem != null && invoiceChangeItem.isTcvCheckShown != InvoiceChangeItem.SHOW_TYPE.NOT_SHOWN) {
						baseView.findViewById(R.id.carInfoCheckFrame).setVisibility(View.VISIBLE);
					}
					break;
				// Choosing not to use paytrade hides both dependent frames regardless of the
				// loaded flags.
				case R.id.notUsePaytrade:
					baseView.findViewById(R.id.localTradeFrame).setVisibility(View.GONE);
					baseView.findViewById(R.id.carInfoCheckFrame).setVisibility(View.GONE);
					break;
				}
			}
        	
		});
        
        selectCarInfoCheckGroup = ((RadioGroup)baseView.findViewById(R.id.selectCarInfoCheckGroup));
        
        // Buyer country list with all countries; its selection feeds getLocalTradeCountryID, so
        // changing it can switch local trade on or off.
        selectCountry = (Spinner)baseView.findViewById(R.id.selectCountry);
		SpinnerAdapter selectCountryAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
				SpinnerParams.createCounrySpinnerItem(Master.CountryItemType.ALL));
		selectCountryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectCountry.setAdapter(selectCountryAdapter);
		selectCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				View localTradeView = baseView.findViewById(R.id.localTradeFrame);

				// canUsedLocalTrade returns true only when invoiceChangeItem is non-null, which is
				// why the dereference on the next lines needs no separate null check.
				if (canUsedLocalTrade()) {
					updateLocalTradeSpinner();
					// The frame is visible only if paytrade is chosen and the local trade flag is
					// not NOT_SHOWN; e.g. paytrade chosen but flag NOT_SHOWN gives GONE.
					localTradeView.setVisibility(selectPaytradeRadioGroup.getCheckedRadioButtonId() == R.id.usePaytrade
							&& invoiceChangeItem.isLocalTradeShown != InvoiceChangeItem.SHOW_TYPE.NOT_SHOWN
							? View.VISIBLE : View.GONE);
				} else {
					localTradeView.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Port country list limited to countries that have ports; its selection decides which
		// ports the port spinner offers.
		selectPortDistanceCountry = (Spinner)baseView.findViewById(R.id.selectPortDistanceCountry);
		SpinnerAdapter portDistanceCountryAapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
				SpinnerParams.createCounrySpinnerItem(Master.CountryItemType.HAS_PORT));
		portDistanceCountryAapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectPortDistanceCountry.setAdapter(portDistanceCountryAapter);
		selectPortDistanceCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				//船積地を入れる
				SpinnerItem item = (SpinnerItem) parent.getItemAtPosition(pos);
				// Id "0" disables the port spinner but leaves whatever adapter it had before.
				if (item.id.equals(Integer.toString(0))){
					selectPortDistancePortName.setEnabled(false);
				} else {
					// Rebuilds the port list for the chosen country id; the spinner is then at its
					// first position unless fillPortId overrides it below.
					SpinnerAdapter portDistanceNameAapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
							SpinnerParams.createPortListItem(getApplicationContext(), Integer.parseInt(item.id)));
					portDistanceNameAapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					selectPortDistancePortName.setAdapter(portDistanceNameAapter);
					// NOT_EDIT keeps the port spinner disabled; otherwise it is enabled unless the
					// New Zealand policy is active, in which case its earlier disabled state is
					// left alone.
					if(invoiceChangeItem != null && invoiceChangeItem.isBuyerPortShown == InvoiceChangeItem.SHOW_TYPE.NOT_EDIT) {
						selectPortDistancePortName.setEnabled(false);
	                } else if (!isNZ) {
	                	selectPortDistancePortName.setEnabled(true);
	                }					
				}
				// Applies the saved port once: with fillPortId 42, getPortIndex finds the row
				// whose id is 42 (or 0 if absent), selects it, and the sentinel is restored.
				if (fillPortId != NOT_SETED) {
					selectPortDistancePortName.setSelection(getPortIndex(fillPortId));
					fillPortId = NOT_SETED;
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Assigned after the listener above is attached; the listener only dereferences it when it
		// is invoked. Disabled until a country other than id "0" rebuilds its list.
		selectPortDistancePortName = (Spinner)baseView.findViewById(R.id.selectPortDistancePortName);
		selectPortDistancePortName.setEnabled(false);
		selectFinalDestinationCountry = (Spinner)baseView.findViewById(R.id.selectFinalDestinationCountry);
		SpinnerAdapter selectFinalDestinationCountryAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
				SpinnerParams.createCounrySpinnerItem(Master.CountryItemType.ALL));
		selectFinalDestinationCountryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectFinalDestinationCountry.setAdapter(selectFinalDestinationCountryAdapter);
		selectNotifyParty = (Spinner)baseView.findViewById(R.id.selectNotifyParty);

		// The adapter for this spinner is only set in setDisplay, whose item list depends on
		// whether the loaded isNotify is 1.
		selectNotifyParty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				SpinnerItem item = (SpinnerItem)selectNotifyParty.getSelectedItem();
				View frame = baseView.findViewById(R.id.notifyPartyAddInformationFrame);
				View logiFrame = baseView.findViewById(R.id.logisticsCompanyFrame);
				// Id "2" or "0" hides both the extra notify address frame and the logistics frame,
				// id "1" shows only the logistics frame, and any other id shows only the notify
				// address frame.
				if(item.id.equals("2") ||
						item.id.equals(Integer.toString(0))) {
					frame.setVisibility(View.GONE);
					logiFrame.setVisibility(View.GONE);
				} else if(item.id.equals("1")) {
					frame.setVisibility(View.GONE);
					logiFrame.setVisibility(View.VISIBLE);
				}  else {
					frame.setVisibility(View.VISIBLE);
					logiFrame.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The inspection spinner gets its adapter from setDisplay or from the final destination
		// listener, both built by createInspectionListItem.
		selectInspection = (Spinner)baseView.findViewById(R.id.selectInspection);
		selectLocalTrade = (Spinner)baseView.findViewById(R.id.selectLocalTrade);
		// Starts with just the default item so getSelectedItem never returns null before
		// updateLocalTradeSpinner installs the real list.
		SpinnerAdapter selectLocalTradeAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
				new SpinnerItem[] {SpinnerParams.DEFAULT_SELECT_ITEM});
		selectLocalTradeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectLocalTrade.setAdapter(selectLocalTradeAdapter);
		notifyCompanyName = (EditText)baseView.findViewById(R.id.notifyCompanyName);
		notifyStreetEditText = (EditText)baseView.findViewById(R.id.notifyStreetEditText);
		notifyCityEditText = (EditText)baseView.findViewById(R.id.notifyCityEditText);
		notifyProvinceEditText = (EditText)baseView.findViewById(R.id.notifyProvinceEditText);
		notifyZipEditText = (EditText)baseView.findViewById(R.id.notifyZipEditText);
		notifyTelEditText = (EditText)baseView.findViewById(R.id.notifyTelEditText);
		notifyFaxEditText = (EditText)baseView.findViewById(R.id.notifyFaxEditText);
		
		selectNotifyCountry = (Spinner)baseView.findViewById(R.id.selectNotifyCountry);
		SpinnerAdapter selectNotifyCountryAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
				SpinnerParams.createCounrySpinnerItem(Master.CountryItemType.ALL));
		selectNotifyCountryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectNotifyCountry.setAdapter(selectNotifyCountryAdapter);
		
		logisticsCompanyName = (TextView)baseView.findViewById(R.id.logisticsCompanyName);
		logisticsStreetAddress = (TextView)baseView.findViewById(R.id.logisticsStreetAddress);
		logisticsCity = (TextView)baseView.findViewById(R.id.logisticsCity);
		logisticsProvince = (TextView)baseView.findViewById(R.id.logisticsProvince);
		logisticsZip = (TextView)baseView.findViewById(R.id.logisticsZip);
		logisticsCountry = (TextView)baseView.findViewById(R.id.logisticsCountry);
		logisticsTel = (TextView)baseView.findViewById(R.id.logisticsTel);  
		logisticsFax = (TextView)baseView.findViewById(R.id.logisticsFax); 

		Button confirmButton = (Button)baseView.findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickConfirmButton(v);
			}
		});
		// Widgets and listeners are all wired before the asynchronous load starts, so setDisplay
		// can fill them as soon as the response arrives.
		loadInvoiceDisplay();
		return baseView;
    }

    /**
     * 画面の表示・非表示によってチェックを行う項目を判定
     * @return
     */
    private boolean checkInsertRequired() {
		// Validates every field the server marked as shown, highlighting each failure in thin red;
		// it does not stop at the first failure, so all missing fields are marked in one pass.
		// Returns true only if nothing failed.
		boolean ret = true;

		// Clears highlights from a previous failed attempt before re-checking; without this, a
		// corrected field would stay red.
		baseView.findViewById(R.id.buyerCompanyNameFrame).setBackgroundColor(Color.TRANSPARENT);
		baseView.findViewById(R.id.streetAddressFrame).setBackgroundColor(Color.TRANSPARENT);
		baseView.findViewById(R.id.cityFrame).setBackgroundColor(Color.TRANSPARENT);
		baseView.findViewById(R.id.countryFrame).setBackgroundColor(Color.TRANSPARENT);
		baseView.findViewById(R.id.telFrame).setBackgroundColor(Color.TRANSPARENT);

		// 貴社名
		if (invoiceChangeItem.isBuyerCompanyNameShown
				&& StringUtils.isEmpty(buyerCompanyName.getText().toString())) {
			ret = false;
			baseView.findViewById(R.id.buyerCompanyNameFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}
		// 貴社住所
		if (invoiceChangeItem.isBuyerStreetShown
				&& StringUtils.isEmpty(streetAddressEditText.getText().toString())) {
			ret = false;
			baseView.findViewById(R.id.streetAddressFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}
		// 貴社都市
		if (invoiceChangeItem.isBuyerCityShown
				&& StringUtils.isEmpty(cityEditText.getText().toString())) {
			ret = false;
			baseView.findViewById(R.id.cityFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}
		// 貴社国
		if (invoiceChangeItem.isBuyerCountryShown == InvoiceChangeItem.SHOW_TYPE.SHOWN){
			String countryId = ((SpinnerItem)selectCountry.getSelectedItem()).id;
			if (countryId.equals(Integer.toString(0))) {
				ret = false;
				baseView.findViewById(R.id.countryFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
			}
		}
		// 貴社電話番号
		if (invoiceChangeItem.isBuyerPhoneShown
				&& StringUtils.isEmpty(telEditText.getText().toString())) {
			ret = false;
			baseView.findViewById(R.id.telFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}

		// 通知先ラジオ
		baseView.findViewById(R.id.notifyPartyFrame).setBackgroundColor(Color.TRANSPARENT);
		// A notify party id of "0" fails; the item is reused below to decide which notify fields
		// need checking.
		SpinnerItem item = (SpinnerItem)selectNotifyParty.getSelectedItem();
		if (item.id.equals(Integer.toString(0))) {
			ret = false;
			baseView.findViewById(R.id.notifyPartyFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}

		// Notify address fields are checked only for party ids other than "1", "2" and "0",
		// matching the case where the notify address frame is visible.
		if (!item.id.equals("1")
				&& !item.id.equals("2")
				&& !item.id.equals(Integer.toString(0))) {
			// 通知先(企業名)
			baseView.findViewById(R.id.notifyCompanyNameFrame).setBackgroundColor(Color.TRANSPARENT);
			if (invoiceChangeItem.isNotifNnameShown
					&& StringUtils.isEmpty(notifyCompanyName.getText().toString())) {
				ret = false;
				baseView.findViewById(R.id.notifyCompanyNameFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
			}
			// 通知先(住所)
			baseView.findViewById(R.id.notifyStreetFrame).setBackgroundColor(Color.TRANSPARENT);
			if (invoiceChangeItem.isNotifystreetShown
					&& StringUtils.isEmpty(notifyStreetEditText.getText().toString())) {
				ret = false;
				baseView.findViewById(R.id.notifyStreetFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
			}
			// 通知先(都市)
			baseView.findViewById(R.id.notifyCityFrame).setBackgroundColor(Color.TRANSPARENT);
			if (invoiceChangeItem.isNotifyCityShown
					&& StringUtils.isEmpty(notifyCityEditText.getText().toString())) {
				ret = false;
				baseView.findViewById(R.id.notifyCityFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
			}
			// 通知先(国)
			baseView.findViewById(R.id.notifyCountryFrame).setBackgroundColor(Color.TRANSPARENT);
			if (invoiceChangeItem.isNotifyCountryShown){
				String countryId = ((SpinnerItem)selectNotifyCountry.getSelectedItem()).id;
				if (countryId.equals(Integer.toString(0))) {
					ret = false;
					baseView.findViewById(R.id.notifyCountryFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
				}
			}
			// 通知先(TEL)
			baseView.findViewById(R.id.notifyTelFrame).setBackgroundColor(Color.TRANSPARENT);
			if (invoiceChangeItem.isNotifyPhoneShown
					&& StringUtils.isEmpty(notifyTelEditText.getText().toString())) {
				ret = false;
				baseView.findViewById(R.id.notifyTelFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
			}
		}
		// 仕向港(国)
		baseView.findViewById(R.id.portDistanceCountryFrame).setBackgroundColor(Color.TRANSPARENT);
		// Port country and port are each required only when their flag is SHOWN; for the port, id
		// "0" means no port chosen.
		if (invoiceChangeItem.isBuyerPortCountryShown == InvoiceChangeItem.SHOW_TYPE.SHOWN) {
			String countryId = ((SpinnerItem)selectPortDistanceCountry.getSelectedItem()).id;
			if (countryId.equals(Integer.toString(0))) {
				ret = false;
				baseView.findViewById(R.id.portDistanceCountryFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
			}
		}
		// 仕向港(港)
		baseView.findViewById(R.id.portDistancePortFrame).setBackgroundColor(Color.TRANSPARENT);
		if (invoiceChangeItem.isBuyerPortShown == InvoiceChangeItem.SHOW_TYPE.SHOWN) {
			String countryId = ((SpinnerItem)selectPortDistancePortName.getSelectedItem()).id;
			if (countryId.equals(Integer.toString(0))) {
				ret = false;
				baseView.findViewById(R.id.portDistancePortFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
			}
		}
		// 最終仕向地(国)
		baseView.findViewById(R.id.finalDistanceCountryFrame).setBackgroundColor(Color.TRANSPARENT);
		// Final destination country is required only when SHOWN; the city text is never checked
		// here.
		if (invoiceChangeItem.isBuyerFinalDesCountryShown == InvoiceChangeItem.SHOW_TYPE.SHOWN) {
			String countryId = ((SpinnerItem)selectFinalDestinationCountry.getSelectedItem()).id;
			if (countryId.equals(Integer.toString(0))) {
				ret = false;
				baseView.findViewById(R.id.finalDistanceCountryFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
			}
		}
		// 検品会社
		baseView.findViewById(R.id.selectInspection).setBackgroundColor(Color.TRANSPARENT);
        // An inspection id of 99999 fails and shows the errorNoSelectInspection message; any other
        // id hides that message again.
        item= (SpinnerItem) selectInspection.getSelectedItem();
            if (item.id.equals("99999")){
            	ret = false;
            	baseView.findViewById(R.id.selectInspection).setBackgroundColor(getResources().getColor(R.color.thin_red));
            	baseView.findViewById(R.id.errorNoSelectInspection).setVisibility(View.VISIBLE);
            }else{
            	baseView.findViewById(R.id.errorNoSelectInspection).setVisibility(View.GONE);
            }

		// ローカルトレード
		baseView.findViewById(R.id.localTradeFrame).setBackgroundColor(Color.TRANSPARENT);
		// Local trade is required only when paytrade is used and local trade is usable for the
		// current buyer country and SHOWN.
		if (canUsedLocalTrade()
                && selectPaytradeRadioGroup.getCheckedRadioButtonId() == R.id.usePaytrade
                && invoiceChangeItem.isLocalTradeShown == InvoiceChangeItem.SHOW_TYPE.SHOWN) {
			String id = ((SpinnerItem)selectLocalTrade.getSelectedItem()).id;
			if (id.equals(Integer.toString(0))) {
				ret = false;
				baseView.findViewById(R.id.localTradeFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
			}
		}
		// False if any single check above failed.
		return ret;
	}

    /**
     * タグの内容をAfterに設定
     * @param item
     */
    private void setAfterData(InvoiceChangeItem item){
    	// Copies the current widget state into the after fields of the given item; text fields
    	// store their raw text and spinners store the selected item's id string.
    	item.buyerCompanyName.after = buyerCompanyName.getText().toString();
    	item.buyerStreet.after = streetAddressEditText.getText().toString();
    	item.buyerCity.after = cityEditText.getText().toString();
    	item.buyerProvince.after = provinceStateEditText.getText().toString();
    	item.buyerZip.after = zipPostalCodeEditText.getText().toString();
    	item.buyerCountry.after = ((SpinnerItem)selectCountry.getSelectedItem()).id;
    	item.buyerPhone.after = telEditText.getText().toString();
    	item.buyerFax.after = faxEditText.getText().toString();
    	item.buyerDischargePortCountry.after = ((SpinnerItem)selectPortDistanceCountry.getSelectedItem()).id;
    	item.buyerDischargePortId.after = ((SpinnerItem)selectPortDistancePortName.getSelectedItem()).id;
    	item.finalDisCountry.after = ((SpinnerItem)selectFinalDestinationCountry.getSelectedItem()).id;
    	item.finalDis.after = finalDestinationCityEditText.getText().toString();
    	item.notify.after = ((SpinnerItem)selectNotifyParty.getSelectedItem()).id;
    	item.notifyName.after = notifyCompanyName.getText().toString();
    	item.notifyStreet.after = notifyStreetEditText.getText().toString();
    	item.notifyCity.after = notifyCityEditText.getText().toString();
    	item.notifyProvince.after = notifyProvinceEditText.getText().toString();
    	item.notifyZip.after = notifyZipEditText.getText().toString();
    	item.notifyCountry.after = ((SpinnerItem)selectNotifyCountry.getSelectedItem()).id;
    	item.notifyPhone.after = notifyTelEditText.getText().toString();
    	item.notifyFax.after = notifyFaxEditText.getText().toString();
    	// Radio choices become "1" or "0" strings, e.g. usePaytrade checked gives
    	// isMoneyCollection.after = "1".
    	item.isMoneyCollection.after = selectPaytradeRadioGroup.getCheckedRadioButtonId() == R.id.usePaytrade ? "1" : "0";
    	item.isTcvCheck.after = selectCarInfoCheckGroup.getCheckedRadioButtonId() == R.id.useCarInfoCheck ? "1" : "0";
    	
    	// Takes the spinner's id only when local trade is usable and SHOWN; otherwise
    	// localTradeId.after is forced to "1", so a stale spinner value is not sent.
    	if (canUsedLocalTrade()
    			&& invoiceChangeItem.isLocalTradeShown == InvoiceChangeItem.SHOW_TYPE.SHOWN) {
    		item.localTradeId.after = ((SpinnerItem)selectLocalTrade.getSelectedItem()).id;
    	} else {
    		item.localTradeId.after = "1";
    	}
    	
    	item.inspection.after = ((SpinnerItem)selectInspection.getSelectedItem()).id;
    }

    /**
     * Identifies the confirmation activity's result in onActivityResult.
     */
    private static final int REQUEST_CODE_INVOICE_CHANGE_CONFIRM = 1;


	/**
	 * 確認画面の表示
	 */
    private void startInvoiceChangeConfirmActivity() {
		// Passes the ids from the fragment arguments plus the item whose after fields setAfterData
		// has just filled.
		Intent intent = new Intent(getApplicationContext(),
				InvoiceChangeConfirmActivity.class);
		intent.putExtra("KEY_SERVICE_CONTACT_ID", serviceContactId);
		intent.putExtra("KEY_MEMBER_CONTACT_ID", memberContactId);
		intent.putExtra("KEY_ITEM_ID", itemId);
		intent.putExtra("KEY_PURCHASE_ID", purchaseId);
		intent.putExtra("KEY_INVOICE_CHANGE_ITEM", invoiceChangeItem);
    	startActivityForResult(intent, REQUEST_CODE_INVOICE_CHANGE_CONFIRM);
	}

    /**
     * Only RESULT_OK from the confirmation screen closes this screen: it propagates RESULT_OK,
     * sets the static close flag on TransactionInformationActivity and finishes the host activity.
     * Any other result leaves the form open for further edits.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	switch (requestCode) {
    	case REQUEST_CODE_INVOICE_CHANGE_CONFIRM:
    		if (resultCode == Activity.RESULT_OK) {
    			getActivity().setResult(Activity.RESULT_OK);
    			TransactionInformationActivity.close = true;
    			getActivity().finish();
    		}
    		break;
    	}
    }

    /**
     * Without a login the user is sent to LoginActivity and nothing is validated. With
     * invoiceChangeItem still null (load pending or failed) the click is ignored.
     */
    protected void onClickConfirmButton(View v) {
    	if (PrefUtils.isLogin(getApplicationContext())) {
    		if (invoiceChangeItem == null) {
    			return;
    		}
    		// 必須項目のチェック
    		setAfterData(invoiceChangeItem);
    		// setAfterData runs before validation, so the shared item's after fields reflect the
    		// form even when this check fails and the error dialog is shown.
    		if (checkInsertRequired()) {
    			startInvoiceChangeConfirmActivity();
    		}else{
    			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    			builder.setTitle(R.string.dialog_title_error);
    			builder.setMessage(R.string.dialog_message_check_condition_failed);
    			builder.setNeutralButton("OK", null);
    			builder.create().show();
    		}
    	} else {
    		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
    		startActivity(intent);
    	}
    }

    /**
     * Builds a fresh item from the server JSON. getString and getInt throw JSONException on a
     * missing key, which aborts the whole conversion; optInt is used only where a missing key
     * should read as 0.
     */
    private InvoiceChangeItem convertInvoiceChangeItemFromJSON(JSONObject result) throws JSONException {
    	InvoiceChangeItem item = new InvoiceChangeItem();
    	// テーブル項目
    	item.buyerCompanyName.before = result.getString("buyercompanyname");
    	item.buyerStreet.before = result.getString("buyerstreet");
    	item.buyerCity.before = result.getString("buyercity");
    	item.buyerProvince.before = result.getString("buyerprovince");
    	item.buyerZip.before = result.getString("buyerzip");
    	item.buyerCountry.before = result.getString("buyercountry");
    	item.buyerPhone.before = result.getString("buyerphone");
    	item.buyerFax.before = result.getString("buyerfax");
    	item.buyerDischargePortCountry.before = result.getString("buyerdischargeportcountry");
    	item.buyerDischargePortId.before = result.getString("buyerdischargeportid");
    	item.isMoneyCollection.before = result.getString("ismoneycollection");
    	item.isTcvCheck.before = result.getString("istcvcheck");
    	item.finalDisCountry.before = result.getString("finaldiscountry");
    	item.finalDis.before = result.getString("finaldis");
    	item.localTradeId.before = result.getString("localtradeid");
    	item.inspection.before = result.getString("inspection");
        // A missing isnewzealandpolicy key reads as 0, so the policy defaults to off.
        item.isNewZealandPolicy = result.optInt("isnewzealandpolicy") == 1;
        item.chassisNo = result.getString("chassisno");
        item.odometer = result.getInt("odometer");
        item.displacement = result.getInt("displacement");
        item.fuelTypeId = result.getInt("fueltypeid");
        item.exteriorColorId = result.getInt("exteriorcolorid");
        item.bodyStyleId1 = result.getInt("bodystyleid1");
        item.bodyStyleId2 = result.getInt("bodystyleid2");
        item.steeringId = result.getInt("steeringid");
        item.door = result.getInt("door");
        item.numberOfPassengers = result.getInt("numberofpassengers");
        item.driveTypeId = result.getInt("drivetypeid");
        item.transmissionId = result.getInt("transmissionid");
        item.buyerId = result.getInt("buyerid");
        item.sellerId = result.getInt("sellerid");
        item.priceRate = result.getInt("pricerate");

    	// 画面の表示・非表示
    	item.isBuyerCompanyNameShown = result.getInt("buyercompanyname_i") == 1;
    	item.isBuyerStreetShown = result.getInt("buyerstreet_i") == 1;
    	item.isBuyerCityShown = result.getInt("buyercity_i") == 1;
    	item.isBuyerProvinceShown = result.getInt("buyerprovince_i") == 1;
    	item.isBuyerZipShown = result.getInt("buyerzip_i") == 1;
    	// Fields with an "_i" suffix are either plain booleans (value 1 means shown) or go through
    	// getShowType into the tri-state SHOWN, NOT_EDIT or NOT_SHOWN used by setDisplay and
    	// checkInsertRequired.
    	item.isBuyerCountryShown = InvoiceChangeItem.getShowType(result.getInt("buyercountry_i"));
    	item.isBuyerPhoneShown = result.getInt("buyerphone_i") == 1;
    	item.isBuyerFaxShown = result.getInt("buyerfax_i") == 1;
    	item.isNotifyRadioShown = result.getInt("notifyradio_i") == 1;
    	item.isNotifNnameShown = result.getInt("notifyname_i") == 1;
    	item.isNotifystreetShown = result.getInt("notifystreet_i") == 1;
    	item.isNotifyCityShown = result.getInt("notifycity_i") == 1;
    	item.isNotifyProvinceShown = result.getInt("notifyprovince_i") == 1;
    	item.isNotifyZipShown = result.getInt("notifyzip_i") == 1;
    	item.isNotifyCountryShown = result.getInt("notifycountry_i") == 1;
    	item.isNotifyPhoneShown = result.getInt("notifyphone_i") == 1;
    	item.isNotifyFaxShown = result.getInt("notifyfax_i") == 1;

    	item.isBuyerPortCountryShown = InvoiceChangeItem.getShowType(result.getInt("buyerportcountry_i"));
    	item.isBuyerPortShown = InvoiceChangeItem.getShowType(result.getInt("buyerport_i"));
    	item.isBuyerFinalDesCountryShown = InvoiceChangeItem.getShowType(result.getInt("buyerfinaldescountry_i"));
    	item.isBuyerFinalDesShown = result.getInt("buyerfinaldes_i") == 1;

    	item.isLocalTradeShown = InvoiceChangeItem.getShowType(result.getInt("localtrade_i"));
    	item.isInspectionShown = InvoiceChangeItem.getShowType(result.getInt("inspection_i"));
    	item.isPaytradeShown = InvoiceChangeItem.getShowType(result.getInt("paytrade_i"));
    	item.isTcvCheckShown = InvoiceChangeItem.getShowType(result.getInt("tcvcheck_i"));
    	
    	//logistics columns
    	item.isNotify = result.getInt("isnotify");
    	// The same notify* JSON keys fill either the editable notify fields or the read-only
    	// logistics fields: isnotify 1 sends them to logistics, any other value to notify.
    	if (item.isNotify != Integer.parseInt("1")) {
        	item.notifyName.before = result.getString("notifyname");
        	item.notifyStreet.before = result.getString("notifystreet");
        	item.notifyCity.before = result.getString("notifycity");
        	item.notifyProvince.before = result.getString("notifyprovince");
        	item.notifyZip.before = result.getString("notifyzip");
        	item.notifyCountry.before = result.getString("notifycountry");
        	item.notifyPhone.before = result.getString("notifyphone");
        	item.notifyFax.before = result.getString("notifyfax");
    	} else {
        	item.logisticsName.before = result.getString("notifyname");
        	item.logisticsStreet.before = result.getString("notifystreet");
        	item.logisticsCity.before = result.getString("notifycity");
        	item.logisticsProvince.before = result.getString("notifyprovince");
        	item.logisticsZip.before = result.getString("notifyzip");
        	item.logisticsCountry.before = result.getString("notifycountry");
        	item.logisticsPhone.before = result.getString("notifyphone");
        	item.logisticsFax.before = result.getString("notifyfax");
    	}
    	item.applyFlg = result.getInt("applyflg") == 1;
    	// notify.before keeps isnotify as a string so setDisplay can match it against the notify
    	// party spinner ids.
    	item.notify.before = result.getString("isnotify");
    	// A missing isfca key reads as 0, giving false.
    	item.isFca = result.optInt("isfca") == 1;
    	
    	return item;
    }

    /**
     * 画面に設定
     * @param item
     */
    private void setDisplay(InvoiceChangeItem item) {
    	// View の表示・非表示
    	if (!item.isBuyerCompanyNameShown) {
    		// These branches only hide or disable; the visible, enabled state comes from the
    		// freshly inflated layout, so setDisplay assumes it runs once per view.
    		baseView.findViewById(R.id.buyerCompanyNameFrame).setVisibility(View.GONE);
    	}
    	if (!item.isBuyerStreetShown) {
    		baseView.findViewById(R.id.streetAddressFrame).setVisibility(View.GONE);
    	}
    	if (!item.isBuyerCityShown) {
    		baseView.findViewById(R.id.cityFrame).setVisibility(View.GONE);
    	}
    	if (!item.isBuyerProvinceShown) {
    		baseView.findViewById(R.id.provinceFrame).setVisibility(View.GONE);
    	}
    	if (!item.isBuyerZipShown) {
    		baseView.findViewById(R.id.zipFrame).setVisibility(View.GONE);
    	}
    	// Tri-state handling: NOT_SHOWN removes the frame, NOT_EDIT keeps it visible but disables
    	// the spinner, SHOWN leaves it as inflated.
    	switch (item.isBuyerCountryShown) {
    	case NOT_SHOWN:
    		baseView.findViewById(R.id.countryFrame).setVisibility(View.GONE);
    		break;
    	case NOT_EDIT:
    		selectCountry.setEnabled(false);
    		break;
    	default:
    		break;
    	}
    	if (!item.isBuyerPhoneShown) {
    		baseView.findViewById(R.id.telFrame).setVisibility(View.GONE);
    	}
    	if (!item.isBuyerFaxShown) {
    		baseView.findViewById(R.id.faxFrame).setVisibility(View.GONE);
    	}

    	// The whole port section is hidden only if both its country and port are NOT_SHOWN;
    	// otherwise each part is handled on its own.
    	if (item.isBuyerPortCountryShown == InvoiceChangeItem.SHOW_TYPE.NOT_SHOWN
    			&& item.isBuyerPortShown == InvoiceChangeItem.SHOW_TYPE.NOT_SHOWN) {
    		baseView.findViewById(R.id.portOfDistanceFrame).setVisibility(View.GONE);
    	} else {
    		switch (item.isBuyerPortCountryShown) {
    		case NOT_SHOWN:
    			baseView.findViewById(R.id.portDistanceCountryFrame).setVisibility(View.GONE);
    			break;
    		case NOT_EDIT:
    			selectPortDistanceCountry.setEnabled(false);
    			break;
    		default:
    			break;
    		}
    		switch (item.isBuyerPortShown) {
    		case NOT_SHOWN:
    			baseView.findViewById(R.id.portDistancePortFrame).setVisibility(View.GONE);
    			break;
    		case NOT_EDIT:
    			selectPortDistancePortName.setEnabled(false);
    			break;
    		default:
    			break;
    		}
    	}

    	// Same pattern for the final destination: the section goes only if the country is
    	// NOT_SHOWN and the city flag is false.
    	if (item.isBuyerFinalDesCountryShown == InvoiceChangeItem.SHOW_TYPE.NOT_SHOWN
    			&& !item.isBuyerFinalDesShown) {
    		baseView.findViewById(R.id.finalDistanceFrame).setVisibility(View.GONE);
    	} else {
    		switch (item.isBuyerFinalDesCountryShown) {
    		case NOT_SHOWN:
    			baseView.findViewById(R.id.finalDistanceCountryFrame).setVisibility(View.GONE);
    			break;
    		case NOT_EDIT:
    			selectFinalDestinationCountry.setEnabled(false);
    			break;
    		default:
    			break;
    		}
    		if (!item.isBuyerFinalDesShown) {
    			baseView.findViewById(R.id.finalDistanceCityFrame).setVisibility(View.GONE);
    		}
    	}

    	switch (item.isInspectionShown) {
    	case NOT_SHOWN:
    		baseView.findViewById(R.id.inspectionFrame).setVisibility(View.GONE);
    		break;
    	case NOT_EDIT:
    		selectInspection.setEnabled(false);
    		break;
    	default:
    		break;
    	}
    	// Paytrade NOT_EDIT disables both radio buttons individually, since disabling the group
    	// alone would leave them clickable.
    	switch (item.isPaytradeShown) {
    	case NOT_SHOWN:
    		baseView.findViewById(R.id.paytradeFrame).setVisibility(View.GONE);
    		break;
    	case NOT_EDIT:
    		baseView.findViewById(R.id.usePaytrade).setEnabled(false);
    		baseView.findViewById(R.id.notUsePaytrade).setEnabled(false);
    		break;
    	default:
    		break;
    	}
    	switch (item.isTcvCheckShown) {
    	case NOT_SHOWN:
    		baseView.findViewById(R.id.carInfoCheckFrame).setVisibility(View.GONE);
    		break;
    	case NOT_EDIT:
    		baseView.findViewById(R.id.useCarInfoCheck).setEnabled(false);
    		baseView.findViewById(R.id.notUseCarInfoCheck).setEnabled(false);
    		break;
    	default:
    		break;
    	}
    	// The New Zealand policy locks the buyer country, notify, port, final destination,
    	// inspection and car info check widgets; in this branch the per-field notify visibility
    	// flags are not applied at all.
    	if (item.isNewZealandPolicy) {
            this.isNZ = true;
    		//         1. 通知先ラジオ
            //           選択状態固定
            //           編集NG
            baseView.findViewById(R.id.selectCountry).setEnabled(false);
            baseView.findViewById(R.id.selectNotifyParty).setEnabled(false);
            //         2. 通知先（企業名）
            //           テキスト固定
            //           編集NG
            baseView.findViewById(R.id.notifyCompanyName).setEnabled(false);
            ((EditText) baseView.findViewById(R.id.notifyCompanyName)).setTextColor(Color.LTGRAY);
            ((EditText) baseView.findViewById(R.id.notifyCompanyName)).setBackgroundColor(Color.WHITE);
            //         3. 通知先（住所）
            //           テキスト固定
            //           編集NG
            baseView.findViewById(R.id.notifyStreetEditText).setEnabled(false);
            ((EditText)baseView.findViewById(R.id.notifyStreetEditText)).setTextColor(Color.LTGRAY);
            ((EditText)baseView.findViewById(R.id.notifyStreetEditText)).setBackgroundColor(Color.WHITE);
            //         4. 通知先（都市）
            //           テキスト固定
            //           編集NG
            baseView.findViewById(R.id.notifyCityEditText).setEnabled(false);
            ((EditText)baseView.findViewById(R.id.notifyCityEditText)).setTextColor(Color.LTGRAY);
            ((EditText)baseView.findViewById(R.id.notifyCityEditText)).setBackgroundColor(Color.WHITE);
            //         5. 通知先（州／省）
            //           テキスト固定
            //           編集NG
            baseView.findViewById(R.id.notifyProvinceEditText).setEnabled(false);
            ((EditText)baseView.findViewById(R.id.notifyProvinceEditText)).setTextColor(Color.LTGRAY);
            ((EditText)baseView.findViewById(R.id.notifyProvinceEditText)).setBackgroundColor(Color.WHITE);
            //         6. 通知先（郵便番号）
            //           テキスト固定
            //           編集NG
            baseView.findViewById(R.id.notifyZipEditText).setEnabled(false);
            ((EditText)baseView.findViewById(R.id.notifyZipEditText)).setTextColor(Color.LTGRAY);
            ((EditText)baseView.findViewById(R.id.notifyZipEditText)).setBackgroundColor(Color.WHITE);
            //         7. 通知先（国）
            //           選択状態固定
            //           編集NG
            baseView.findViewById(R.id.selectNotifyCountry).setEnabled(false);
            //         8. 通知先（電話番号）
            //           テキスト固定
            //           編集NG
            baseView.findViewById(R.id.notifyTelEditText).setEnabled(false);
            ((EditText)baseView.findViewById(R.id.notifyTelEditText)).setTextColor(Color.LTGRAY);
            ((EditText)baseView.findViewById(R.id.notifyTelEditText)).setBackgroundColor(Color.WHITE);
            //         9. 通知先（ＦＡＸ）
            //           テキスト固定
            //           編集NG
            baseView.findViewById(R.id.notifyFaxEditText).setEnabled(false);
            ((EditText)baseView.findViewById(R.id.notifyFaxEditText)).setTextColor(Color.LTGRAY);
            ((EditText)baseView.findViewById(R.id.notifyFaxEditText)).setBackgroundColor(Color.WHITE);
            //         10. 仕向け港（国）
            //           選択状態固定
            //           編集NG
            baseView.findViewById(R.id.selectPortDistanceCountry).setEnabled(false);
            //         11. 仕向け港（港）
            //           選択状態固定
            //           編集NG
            baseView.findViewById(R.id.selectPortDistancePortName).setEnabled(false);
            //         12. 最終仕向け港（国）
            //           選択状態固定
            //           編集NG
            baseView.findViewById(R.id.selectFinalDestinationCountry).setEnabled(false);
            //         13. 最終仕向け港（都市）
            //           テキスト固定
            //           編集NG
            baseView.findViewById(R.id.finalDestinationCityEditText).setEnabled(false);
            ((EditText)baseView.findViewById(R.id.finalDestinationCityEditText)).setTextColor(Color.LTGRAY);
            ((EditText)baseView.findViewById(R.id.finalDestinationCityEditText)).setBackgroundColor(Color.WHITE);
            //         14. 検品会社
            //           選択状態固定
            //           編集NG
            baseView.findViewById(R.id.selectInspection).setEnabled(false);
            //         15. 車両情報チェック
            //           選択状態固定
            //           編集NG
            baseView.findViewById(R.id.selectCarInfoCheckGroup).setEnabled(false);
            // The radio buttons are disabled individually as well as their group, for the same
            // reason as in the paytrade case.
            baseView.findViewById(R.id.useCarInfoCheck).setEnabled(false);
            baseView.findViewById(R.id.notUseCarInfoCheck).setEnabled(false);
    	} else {
    		//通知先パーティー
    		if(!item.isNotifyRadioShown) {
    			// Outside the New Zealand policy, a hidden notify radio hides both dependent
    			// frames; isNotify 1 then re-shows the logistics frame.
    			baseView.findViewById(R.id.notifyPartyAddInformationFrame).setVisibility(View.GONE);
    			baseView.findViewById(R.id.logisticsCompanyFrame).setVisibility(View.GONE);
    		}
    		if(item.isNotify == Integer.parseInt("1")) {
    			baseView.findViewById(R.id.notifyPartyAddInformationFrame).setVisibility(View.GONE);
    			baseView.findViewById(R.id.logisticsCompanyFrame).setVisibility(View.VISIBLE);
    		}
    		// 通知先(企業名)
    		if (!item.isNotifNnameShown) {
    			baseView.findViewById(R.id.notifyCompanyNameFrame).setVisibility(View.GONE);
    		}
    		// 通知先(住所)
    		if (!item.isNotifystreetShown) {
    			baseView.findViewById(R.id.notifyStreetFrame).setVisibility(View.GONE);
    		}
    		// 通知先(都市)
    		if (!item.isNotifyCityShown) {
    			baseView.findViewById(R.id.notifyCityFrame).setVisibility(View.GONE);
    		}
    		// 通知先(州/省)
    		if (!item.isNotifyProvinceShown) {
    			baseView.findViewById(R.id.notifyProvinceFrame).setVisibility(View.GONE);
    		}
    		// 通知先(郵便番号)
    		if (!item.isNotifyZipShown) {
    			baseView.findViewById(R.id.notifyZipFrame).setVisibility(View.GONE);
    		}
    		// 通知先(国)
    		if (!item.isNotifyCountryShown) {
    			baseView.findViewById(R.id.notifyCountryFrame).setVisibility(View.GONE);
    		}
    		// 通知先(電話番号)
    		if (!item.isNotifyPhoneShown) {
    			baseView.findViewById(R.id.notifyTelFrame).setVisibility(View.GONE);
    		}
    		// 通知先(FAX)
    		if (!item.isNotifyFaxShown) {
    			baseView.findViewById(R.id.notifyFaxFrame).setVisibility(View.GONE);
    		}
    	}
        	
        
		// Fills the form with the before values; spinner positions come from
		// Master.getCountryIndex for the matching country list type.
		buyerCompanyName.setText(item.buyerCompanyName.before);
		streetAddressEditText.setText(item.buyerStreet.before);
		cityEditText.setText(item.buyerCity.before);
		provinceStateEditText.setText(item.buyerProvince.before);
		zipPostalCodeEditText.setText(item.buyerZip.before);
		finalDestinationCityEditText.setText(item.finalDis.before);
		// parseInt throws on non-numeric text, so this assumes the server sends numeric country
		// ids whenever the value is non-null.
		if(item.buyerCountry.before != null)
			selectCountry.setSelection(Master.getCountryIndex(Integer.parseInt(item.buyerCountry.before),Master.CountryItemType.ALL));
		telEditText.setText(item.buyerPhone.before);
		faxEditText.setText(item.buyerFax.before);
		// Selecting the port country triggers its listener, which later builds the port list; the
		// port id is therefore parked in fillPortId rather than selected here.
		if(item.buyerDischargePortCountry.before != null)
			selectPortDistanceCountry.setSelection(Master.getCountryIndex(Integer.parseInt(item.buyerDischargePortCountry.before),Master.CountryItemType.HAS_PORT));
		if(item.buyerDischargePortId.before != null)
			fillPortId = Integer.parseInt(item.buyerDischargePortId.before);
		// Uses an emptiness check rather than a null check, so an empty final destination country
		// leaves the spinner at its default.
		if(StringUtils.isNotEmpty(item.finalDisCountry.before))
			selectFinalDestinationCountry.setSelection(Master.getCountryIndex(Integer.parseInt(item.finalDisCountry.before),Master.CountryItemType.ALL));

		// The spinner list depends on isNotify: value 1 picks the list with the logistics entry,
		// any other value the plain list.
		SpinnerItem[] notifiyPartyItems = SpinnerParams.NOTIFY_PARTY_ITEMS_FOR_INVOICE_CHANGE;
		if (item.isNotify == Integer.parseInt("1")) {
			notifiyPartyItems = SpinnerParams.NOTIFY_PARTY_ITEMS_FOR_INVOICE_CHANGE_WITH_LOGI;
		}

		SpinnerAdapter selectNotifyPartyAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
				notifiyPartyItems);
		selectNotifyPartyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectNotifyParty.setAdapter(selectNotifyPartyAdapter);
		// Selects the first entry whose id equals notify.before; with no match the spinner stays
		// at position 0 from setAdapter.
		for (int i = 0 ; i < notifiyPartyItems.length ; i++) {
			SpinnerItem notifyPartyItem = notifiyPartyItems[i];
			if (item.notify.before.equals(notifyPartyItem.id)) {
				selectNotifyParty.setSelection(i);
				break;
			}
		}
		if(item.isNotify == Integer.parseInt("1")) {
			baseView.findViewById(R.id.logiWarningMessageText).setVisibility(View.VISIBLE);
			baseView.findViewById(R.id.logiWarningMessageText2).setVisibility(View.VISIBLE);
		}

		// Anything other than "1", including null, selects the negative radio button.
		if(item.isMoneyCollection.before != null && item.isMoneyCollection.before.equals("1")) {
			selectPaytradeRadioGroup.check(R.id.usePaytrade);
		} else {
			selectPaytradeRadioGroup.check(R.id.notUsePaytrade);
		}
		if(item.isTcvCheck.before != null && item.isTcvCheck.before.equals("1")) {
			selectCarInfoCheckGroup.check(R.id.useCarInfoCheck);
		} else {
			selectCarInfoCheckGroup.check(R.id.notUseCarInfoCheck);
		}
		// Notify text fields are filled only when isNotify is not 1, matching the keys
		// convertInvoiceChangeItemFromJSON filled.
		if(item.isNotify != Integer.parseInt("1")) {
			notifyCompanyName.setText(item.notifyName.before);
			notifyStreetEditText.setText(item.notifyStreet.before);
			notifyCityEditText.setText(item.notifyCity.before);
			notifyProvinceEditText.setText(item.notifyProvince.before);
			notifyZipEditText.setText(item.notifyZip.before);
			notifyTelEditText.setText(item.notifyPhone.before);
			notifyFaxEditText.setText(item.notifyFax.before);
			if(item.notifyCountry.before != null)
				selectNotifyCountry.setSelection(Master.getCountryIndex(Integer.parseInt(item.notifyCountry.before),Master.CountryItemType.ALL));
		}
		if(item.isNotify == Integer.parseInt("1")) {
			logisticsCompanyName.setText(item.logisticsName.before);
			logisticsStreetAddress.setText(item.logisticsStreet.before);
			logisticsCity.setText(item.logisticsCity.before);
			logisticsProvince.setText(item.logisticsProvince.before);
			logisticsZip.setText(item.logisticsZip.before);
			// The logistics country is shown as a name looked up from its id, not as a spinner
			// selection.
			if(StringUtils.isNotEmpty(item.logisticsCountry.before)) {
				logisticsCountry.setText(Master.getCountryName(Integer.parseInt(item.logisticsCountry.before)));
			}
			logisticsTel.setText(item.logisticsPhone.before);
			logisticsFax.setText(item.logisticsFax.before);
		}
		// A local trade id of "0" or null means nothing saved; otherwise the list for the current
		// local trade country is installed and the saved id selected via getIndex.
		if(item.localTradeId.before != null && !item.localTradeId.before.equals("0")) {
			updateLocalTradeSpinner();
			int index = SpinnerParams.getIndex(SpinnerParams.getLocaltradeSpinner(getLocalTradeCountryID()), item.localTradeId.before);
			selectLocalTrade.setSelection(index);
		}
		// The inspection list needs both a saved inspection id and a final destination country; it
		// is built from both, so the saved id can be located in it.
		if(item.inspection.before != null && StringUtils.isNotEmpty(item.finalDisCountry.before)) {
			SpinnerItem[] inspectionItems = SpinnerParams.createInspectionListItem(getApplicationContext(),
					Integer.parseInt(item.finalDisCountry.before), Integer.parseInt(item.inspection.before));
			int index = SpinnerParams.getIndex(inspectionItems,item.inspection.before);
			SpinnerAdapter selectInspectionAapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
					inspectionItems);
			selectInspectionAapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			selectInspection.setAdapter(selectInspectionAapter);
			selectInspection.setSelection(index);
			// A saved inspection of 99999 shows the error at once and attaches a listener that
			// toggles the red highlight and error message as the user changes the choice.
			if(Integer.parseInt(item.inspection.before)==99999){
				baseView.findViewById(R.id.errorNoSelectInspection).setVisibility(View.VISIBLE);
				selectInspection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent, View selectedView, int pos, long id){
						if(Integer.parseInt(((SpinnerItem)selectInspection.getSelectedItem()).id)==99999){
			            	baseView.findViewById(R.id.selectInspection).setBackgroundColor(getResources().getColor(R.color.thin_red));
							baseView.findViewById(R.id.errorNoSelectInspection).setVisibility(View.VISIBLE);
			            }else{
			            	baseView.findViewById(R.id.selectInspection).setBackgroundColor(Color.TRANSPARENT);
			            	baseView.findViewById(R.id.errorNoSelectInspection).setVisibility(View.GONE);
			            }
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent){}
				});
			}else{
				baseView.findViewById(R.id.errorNoSelectInspection).setVisibility(View.GONE);
			}
		}
		//目的地の項目選択時にも対応
		selectFinalDestinationCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Skips the first selection callback only when it reports the saved final
			// destination set in setDisplay, because handling it would replace the inspection
			// list just built with the loaded inspection id by one built with 0.
			private boolean isInitInspection = true;
			// Captured when the listener is built, i.e. after the final destination selection
			// above, so the first callback can be matched against the restored position.
			private final int initPosition = selectFinalDestinationCountry.getSelectedItemPosition();
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				//画面表示初期ロードの時は処理しない
				if (isInitInspection && pos == initPosition) {
					isInitInspection = false;
				} else {
					isInitInspection = false;
					// A real change of the final destination rebuilds the inspection list for the
					// new country with 0 as its second argument and clears any inspection error
					// state.
					int countryNumber = Integer.parseInt(((SpinnerItem)selectFinalDestinationCountry.getSelectedItem()).id);
					SpinnerAdapter selectInspectionAapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
							SpinnerParams.createInspectionListItem(getApplicationContext(), countryNumber, 0));
					selectInspectionAapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					selectInspection.setAdapter(selectInspectionAapter);
					baseView.findViewById(R.id.errorNoSelectInspection).setVisibility(View.GONE);
	            	baseView.findViewById(R.id.selectInspection).setBackgroundColor(Color.TRANSPARENT);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    	// Handled last so that a NOT_SHOWN flag hides the local trade frame even if the paytrade
    	// check earlier in setDisplay had made it visible.
    	switch (item.isLocalTradeShown) {
    	case NOT_SHOWN:
    		baseView.findViewById(R.id.localTradeFrame).setVisibility(View.GONE);
    		break;
    	case NOT_EDIT:
    		selectLocalTrade.setEnabled(false);
    		break;
    	default:
    		break;
    	}
    }

	/**
	 * ポートIDに対応する港スピナーの位置を返す。見つからない場合は0
	 *
	 * @param id 変更の対象とのポートID
	 */
	private int getPortIndex(int id) {
		// Linear scan over the current port adapter; returns the first matching position, or 0
		// when no row has that id, e.g. after the list was rebuilt for another country.
		for (int i = 0 ; i < selectPortDistancePortName.getCount() ; i++) {
			SpinnerItem item = (SpinnerItem) selectPortDistancePortName.getItemAtPosition(i);
			if(Integer.parseInt(item.id) == id) {
				return i;
			}
		}
		return 0;
	}
    
    /**
     * 表示内容を読み取る
     */
	private void loadInvoiceDisplay() {
		// Request parameters carry the purchase and member contact ids; the task reports back
		// through the listener callbacks below.
		List<NameValuePair> param = WebAPIUtils.getInvoiceChangeDisplay(getApplicationContext(), purchaseId, memberContactId);

		loadDisplayTask = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener () {

			@Override
			public void onPreExecute() {
				// Shows the loading overlay for the duration of the request; onPostExecute hides
				// it again.
				baseView.findViewById(R.id.loadingProgressFrame).setVisibility(View.VISIBLE);
			}

			@Override
			public void onPostExecute() {
				baseView.findViewById(R.id.loadingProgressFrame).setVisibility(View.GONE);
			}

			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
				try {
					// The item is stored before setDisplay so listeners fired during setDisplay
					// can read invoiceChangeItem. A malformed response is treated like a
					// connection failure.
					invoiceChangeItem = convertInvoiceChangeItemFromJSON(result);
					setDisplay(invoiceChangeItem);
				} catch (JSONException e) {
					e.printStackTrace();
					onPostExecuteFailed();
				}
			}

			@Override
			public void onPostExecuteFailed() {
				// getActivity returns null once the fragment is detached, so the dialog is only
				// shown while it is attached; the OK button then closes the host activity.
				Activity activity = getActivity();
				if (activity != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setTitle(R.string.dialog_title_error);
					builder.setMessage(R.string.common_toast_err_connect);
					builder.setNeutralButton(R.string.dialog_btn_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Activity activity = getActivity();
									if (activity != null) {
										activity.finish();
									}
								}
							});
					builder.create().show();
				}
			}

			@Override
			public void onPostExecuteHttpStatusFailed(JSONObject result,
					int status) {
				// Shows the status alert for the httpstatus value in the response and finishes the
				// activity on OK; if that key is missing, only the stack trace is printed and no
				// dialog appears.
				try {
					WebAPIUtils.callHttpStatusAlert(
							getActivity(),
							result.getInt("httpstatus"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Activity activity = getActivity();
									if (activity != null) {
										activity.finish();
									}
								}
							});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Starts the request against the get.aspx endpoint under the main URL held in SystemState.
		loadDisplayTask.execute(SystemState.URL_MAIN + "get.aspx");
	}

	/**
	 * @return 連絡先 ID+所在国IDのローカルトレードの支払国ID
	 */
	private int getLocalTradeCountryID() {
		// Returns 0 before the item has loaded; otherwise asks LocalTrade for an enabled country
		// from the stored user id, the selected buyer country id (0 when the spinner is not yet
		// assigned) and the item's priceRate. parseInt throws if the stored id is not numeric.
		return invoiceChangeItem == null ? 0 : LocalTrade.getEnabledCountryID(
				Integer.parseInt(PrefUtils.getUCID(getApplicationContext())),
				selectCountry == null ? 0 : Integer.parseInt(((SpinnerItem) selectCountry.getSelectedItem()).id),
				invoiceChangeItem.priceRate);		
	}

	/**
	 * ローカルトレード動作可能かどうかの判定
	 * @return true or false
	 */
	private boolean canUsedLocalTrade () {
		// Any positive country id from getLocalTradeCountryID means local trade is available.
		return getLocalTradeCountryID() > 0;
	}

	/**
	 * Updates the local trade spinner and its label if the items differ from the current ones
	 */
	private void updateLocalTradeSpinner() {

		// Object equality on arrays compares references, so the adapter and label are rebuilt
		// unless getLocaltradeSpinner returned the very same array instance as last time.
		SpinnerItem[] newLocalTradeItems = SpinnerParams.getLocaltradeSpinner(getLocalTradeCountryID());
		if (!newLocalTradeItems.equals(localTradeItems)) {
			TextView selectLocalTradeText = (TextView) baseView.findViewById(R.id.selectLocalTradeText);
			// The label shows the local trade name for the current country id followed by " Pay
			// (*)".
			selectLocalTradeText.setText(String.format("%s Pay (*)", LocalTrade.getName(getLocalTradeCountryID())));
			// Remembered so the next call can compare against it.
			localTradeItems = newLocalTradeItems;
			SpinnerAdapter selectLocalTradeAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
					localTradeItems);
			selectLocalTradeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			selectLocalTrade.setAdapter(selectLocalTradeAdapter);
		}
	}
	
}
