/*
 * Shows an order form that is prefilled from a server response, checks the required fields, shows
 * a price confirmation and then posts the order. onCreateView reads the arguments, binds the views
 * and spinners, and starts loadRequestOrderFillData. That request's success callback runs
 * setFillData, which fills the fields and stores the discharge port, incoterms, the flags and the
 * Prices. The send button then runs onClickSendButton, which checks the login, calls
 * checkInsertRequired, opens showPriceConfirmDialog and, on OK, calls sendOrder. Fields such as
 * moneyCollectionSetTlement, priceRate, dischargePortId and isFca are shared by canUsedLocalTrade,
 * canUseLogisticService and canShowCarInfoCheck, and prices stays null until the fill request
 * succeeds.
 */
package jp.co.galdavia.tcv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.PortListItem;
import jp.co.galdavia.tcv.master.Master;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment {
	
	/**
	 * Root view inflated in onCreateView; every later lookup goes through it, including the ones
	 * made from asynchronous callbacks.
	 */
	private View baseView;
	/**
	 * Holds the prefill request that onCreateView starts once; it is declared as an AsyncTask but
	 * is assigned a ConnectionTask.
	 */
	private AsyncTask<String, Integer, JSONObject> loadFillTask;
	/**
	 * Kept in a field so that the progress dialog's cancel listener inside sendOrder can reach and
	 * cancel the running task.
	 */
	private ConnectionTask sendOrderTask;
	
	/**
	 * Read only by sendOrder; setFillData never prefills it and checkInsertRequired never checks
	 * it.
	 */
	private EditText remitterName;
	private EditText consigneeNameEditText;
	private EditText streetAddressEditText;
	private EditText cityEditText;
	private EditText provinceStateEditText;
	private EditText zipPostalCodeEditText;
	private EditText telEditText;
	private EditText faxEditText;
	
	/**
	 * These two views only show the strings passed in the arguments; their values are never sent
	 * back.
	 */
	private TextView wireTransferAmountText;
	private TextView paymentDueDateText;
	/**
	 * Shows "port / country" as built in setFillData, with "-" as the port when the local database
	 * has no entry.
	 */
	private TextView portOfDischargeText;
	private TextView finalDestinationCountryText;
	
	private EditText finalDestinationCityEditText;
	private EditText notifyCompanyNameEditText;
	private EditText notifyStreetEditText;
	private EditText notifyCityEditText;
	private EditText notifyProvinceEditText;
	private EditText notifyZipEditText;
	private EditText notifyTelEditText;
	private EditText notifyFaxEditText;
	
	/**
	 * Every spinner holds SpinnerItem entries whose id is parsed as an int when checking and
	 * sending; an id of "0" is treated as nothing chosen.
	 */
	private Spinner selectCountrySpinner;
	private Spinner selectNotifyParty;
	private Spinner selectCarInfoCheck;
	private Spinner selectLocalTrade;
	private Spinner selectNotifyCountry;
	
	/**
	 * Both come from the fragment arguments and default to 0; memberContactId is used by the fill
	 * request, and both are used by the order request.
	 */
	private int serviceContactId;
	private int memberContactId;
	/**
	 * When set, it unlocks local trade, the logistics notify-party options, the car info check and
	 * the with-service price sets; when clear, the confirmation shows only the withoutPt amounts.
	 */
	private boolean moneyCollectionSetTlement = false;
	/**
	 * Held so that the buttons inside the dialog's custom view can dismiss it; each new
	 * confirmation replaces it.
	 */
	private AlertDialog priceConfirmDialog;
	
	/**
	 * These three come from the fill response and are sent back unchanged; dischargePortId also
	 * feeds the logistics lookup.
	 */
	private int finalDestinationCountry;
	private int dischargePortId;
	private int dischargePortCountry;
	private boolean isCicSeller;
	
	/**
	 * canUsedLocalTrade allows local trade only when this is exactly 1; a missing argument gives
	 * 0, which disables it.
	 */
	private int priceRate;
	
	/**
	 * Values 1, 2 and 3 label the confirmation as FOB, CIF and C&F; any other value leaves only "
	 * PRICE".
	 */
	private int incoterms;
	/**
	 * Null until setFillData reaches its last step, which means the fill request succeeded with
	 * every price key present.
	 */
	private Prices prices;
	private boolean isFca = false;
	/**
	 * Set from "isoldpi"; it decides only whether the service-charge row appears in the
	 * confirmation dialog.
	 */
	private boolean isOldPi;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		baseView = inflater.inflate(R.layout.fragment_order, container, false);
		
		Bundle bundle = getArguments();
		// getArguments must return a bundle here, because this code dereferences it without a null
		// check.
		serviceContactId = bundle.getInt("KEY_SERVICE_CONTACT_ID", 0);
		memberContactId = bundle.getInt("KEY_MEMBER_CONTACT_ID", 0);
		moneyCollectionSetTlement = bundle.getBoolean("KEY_MONEY_COLLECTION_SET_TLEMENT");
		String wireTransferAmount = bundle.getString("KEY_WIRE_TRANSFER_AMOUNT");
		String paymentDueDate = bundle.getString("KEY_PAYMENT_DUE_DATE");
		priceRate = bundle.getInt("KEY_PRICE_RATE", 0);
		
		// selectCountrySpinner is still null at this point, so this first decision rests only on
		// priceRate, the settlement flag and the stored UCID.
		if (canUsedLocalTrade()) {
			baseView.findViewById(R.id.localTradeFrame).setVisibility(View.VISIBLE);
		} else {
			baseView.findViewById(R.id.localTradeFrame).setVisibility(View.GONE);
		}
		
		remitterName = (EditText) baseView.findViewById(R.id.remitterName);
		wireTransferAmountText = (TextView) baseView.findViewById(R.id.wireTransferAmountText);
		paymentDueDateText = (TextView) baseView.findViewById(R.id.paymentDueDateText);
		
		consigneeNameEditText = (EditText) baseView.findViewById(R.id.consigneeNameEditText);
		streetAddressEditText = (EditText) baseView.findViewById(R.id.streetAddressEditText);
		cityEditText = (EditText) baseView.findViewById(R.id.cityEditText);
		provinceStateEditText = (EditText) baseView.findViewById(R.id.provinceStateEditText);
		zipPostalCodeEditText = (EditText) baseView.findViewById(R.id.zipPostalCodeEditText);
		telEditText = (EditText) baseView.findViewById(R.id.telEditText);
		faxEditText = (EditText) baseView.findViewById(R.id.faxEditText);
		portOfDischargeText = (TextView) baseView.findViewById(R.id.portOfDischarge);
		finalDestinationCityEditText = (EditText) baseView.findViewById(R.id.finalDestinationCityEditText);
		finalDestinationCountryText = (TextView) baseView.findViewById(R.id.finalDestinationCountryText);
		notifyCompanyNameEditText = (EditText) baseView.findViewById(R.id.notifyCompanyName);
		notifyStreetEditText = (EditText) baseView.findViewById(R.id.notifyStreetEditText);
		notifyCityEditText = (EditText) baseView.findViewById(R.id.notifyCityEditText);
		notifyProvinceEditText = (EditText) baseView.findViewById(R.id.notifyProvinceEditText);
		notifyZipEditText = (EditText) baseView.findViewById(R.id.notifyZipEditText);
		selectNotifyCountry = (Spinner) baseView.findViewById(R.id.selectNotifyCountry);
		// The notify country list uses the same full country list as the consignee country, so the
		// same index mapping applies to both.
		SpinnerAdapter selectNotifyCountryAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item, SpinnerParams.createCounrySpinnerItem(Master.CountryItemType.ALL));
		selectNotifyCountryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectNotifyCountry.setAdapter(selectNotifyCountryAdapter);
		notifyTelEditText = (EditText) baseView.findViewById(R.id.notifyTelEditText);
		notifyFaxEditText = (EditText) baseView.findViewById(R.id.notifyFaxEditText);
		
		wireTransferAmountText.setText(wireTransferAmount);
		paymentDueDateText.setText(paymentDueDate);
		
		selectCountrySpinner = (Spinner) baseView.findViewById(R.id.selectCountry);
		SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item, SpinnerParams.createCounrySpinnerItem(Master.CountryItemType.ALL));
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectCountrySpinner.setAdapter(adapter);
		// Runs on each country selection, including the one that setFillData makes. It re-decides
		// whether the local trade frame is visible, rebuilds the notify-party list with or without
		// the logistics options, and shows the zambiaLogiNote frame only when logistics applies
		// and the item id is "894".
		selectCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				View localTradeView = baseView.findViewById(R.id.localTradeFrame);
				
				if (canUsedLocalTrade()) {
					localTradeView.setVisibility(View.VISIBLE);
				} else {
					localTradeView.setVisibility(View.GONE);
				}
				
				View zambiaLogiNoteFrame = baseView.findViewById(R.id.zambiaLogiNote);
				if (canUseLogisticService()) {
					SpinnerAdapter selectNotifyPartyAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item, SpinnerParams.getNotifyPartyItems(true));
					selectNotifyPartyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					selectNotifyParty.setAdapter(selectNotifyPartyAdapter);
					
					SpinnerItem item = (SpinnerItem) selectCountrySpinner.getSelectedItem();
					if ("894".equals(item.id)) {
						zambiaLogiNoteFrame.setVisibility(View.VISIBLE);
					} else {
						zambiaLogiNoteFrame.setVisibility(View.GONE);
					}
				} else {
					SpinnerAdapter selectNotifyPartyAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item, SpinnerParams.getNotifyPartyItems(false));
					selectNotifyPartyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					selectNotifyParty.setAdapter(selectNotifyPartyAdapter);
					zambiaLogiNoteFrame.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// This spinner gets its adapter only from the country listener above or from setFillData;
		// it has none of its own here.
		selectNotifyParty = (Spinner) baseView.findViewById(R.id.selectNotifyParty);
		
		selectCarInfoCheck = (Spinner) baseView.findViewById(R.id.selectCarInfoCheck);
		// Both lists are fixed SpinnerParams constants, unlike the notify-party list, which is
		// rebuilt on each country change.
		SpinnerAdapter selectCarInfoCheckAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item, SpinnerParams.CAR_INFO_CHECK_ITEMS);
		selectCarInfoCheckAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectCarInfoCheck.setAdapter(selectCarInfoCheckAdapter);
		
		selectLocalTrade = (Spinner) baseView.findViewById(R.id.selectLocalTrade);
		SpinnerAdapter selectLocalTradeAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item, SpinnerParams.SELECT_LOCAL_TRADE_SPINNER);
		selectLocalTradeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectLocalTrade.setAdapter(selectLocalTradeAdapter);
		
		Button sendButton = (Button) baseView.findViewById(R.id.sendButton);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSendButton(v);
			}
		});
		
		// The fill runs asynchronously; until it succeeds, dischargePortId is 0 and prices is
		// null.
		loadRequestOrderFillData();
		
		return baseView;
	}
	
	/**
	 * Returns true only when priceRate is 1, the settlement flag is set, and either the stored
	 * UCID or the selected country item id is "404". For example, priceRate 1 with the flag on and
	 * country "404" gives true, while priceRate 2 gives false whatever the country. ret is never
	 * changed, so the last line always returns false.
	 */
	private boolean canUsedLocalTrade() {
		boolean ret = false;
		if (!Integer.toString(priceRate).equals("1") || !moneyCollectionSetTlement) {
			return false;
		}
		// The UCID is checked first, so a user whose UCID is "404" gets local trade whatever
		// country is selected.
		if (PrefUtils.getUCID(getApplicationContext()).equals("404")) {
			return true;
		} else if (selectCountrySpinner != null ) {
			SpinnerItem item = (SpinnerItem) selectCountrySpinner.getSelectedItem();
			if (item.id.equals("404")) {
				return true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Answers from the local database through isLogisticsTarget, using the selected country id and
	 * the discharge port id as a string. Before the fill arrives, the port is passed as "0". It
	 * returns false while the spinner is unbound or the settlement flag is off.
	 */
	private boolean canUseLogisticService() {
		boolean ret = false;
		
		if (selectCountrySpinner == null || !moneyCollectionSetTlement) {
			return false;
		}
		SpinnerItem item = (SpinnerItem) selectCountrySpinner.getSelectedItem();
		String countryId = item.id;
		
		DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
		ret = helper.isLogisticsTarget(countryId, Integer.toString(dischargePortId));
		
		return ret;
	}
	
	/**
	 * Fills a custom confirmation dialog from prices and incoterms, so it needs setFillData to
	 * have completed. For example, incoterms 2 with settlement on and no local trade shows "CIF
	 * PRICE" with the withPt price, service charge and total.
	 */
	@SuppressLint("InflateParams")
	private void showPriceConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = getInflater().inflate(R.layout.dialog_order_confirm, null);
		
		TextView priceTypeTextView = (TextView) dialogView.findViewById(R.id.priceTypeText);
		String priceTypeText = "";
		String incotermsStr = Integer.toString(incoterms);
		if (incotermsStr.equals("3")) {
			priceTypeText += "C&F";
		} else if (incotermsStr.equals("2")) {
			priceTypeText += "CIF";
		} else if (incotermsStr.equals("1")) {
			priceTypeText += "FOB";
		}
		priceTypeText += " PRICE";
		priceTypeTextView.setText(priceTypeText);
		
		TextView basePriceTextView = (TextView) dialogView.findViewById(R.id.basePriceText);
		
		View paytradeServicePriceFrame = dialogView.findViewById(R.id.paytradePriceFrame);
		TextView paytradeServicePriceTextView = (TextView) dialogView.findViewById(R.id.paytradePrice);
		
		View paytradeKenyaPriceFrame = dialogView.findViewById(R.id.paytradeKenyaPriceFrame);
		TextView paytradeKenyaPriceTextView = (TextView) dialogView.findViewById(R.id.paytradeKenyaPrice);
		
		TextView totalPriceTextView = (TextView) dialogView.findViewById(R.id.totalPriceText);
		
		// The amount set is chosen in three ways. With settlement off, the withoutPt base and
		// total are used and both extra rows are hidden. With settlement on and local trade, local
		// trade item "11" uses the ptkKes set, "12" uses ptkUsd, and any other id uses withPt.
		// With settlement on and no local trade, withPt is used.
		if (moneyCollectionSetTlement) {
			if (canUsedLocalTrade()) {
				SpinnerItem localItem = (SpinnerItem) selectLocalTrade.getSelectedItem();
				String id = localItem.id;
				// A null item id sets no amounts, so the views keep whatever text the layout gives
				// them.
				if (id != null) {
					if (id.equals("11")) {
						basePriceTextView.setText(prices.ptkKesPrice);
						paytradeServicePriceTextView.setText(prices.ptkKesPsc);
						paytradeKenyaPriceTextView.setText(prices.ptkKesLpc);
						totalPriceTextView.setText(prices.ptkKesTotalPrice);
					} else if (id.equals("12")) {
						basePriceTextView.setText(prices.ptkUsdPrice);
						paytradeServicePriceTextView.setText(prices.ptkUsdPsc);
						paytradeKenyaPriceTextView.setText(prices.ptkUsdLpc);
						totalPriceTextView.setText(prices.ptkUsdTotalPrice);
					} else {
						paytradeKenyaPriceFrame.setVisibility(View.GONE);
						basePriceTextView.setText(prices.withPtPrice);
						paytradeServicePriceTextView.setText(prices.withPtPsc);
						totalPriceTextView.setText(prices.withPtTotalPrice);
					}
				}
			} else {
				paytradeKenyaPriceFrame.setVisibility(View.GONE);
				basePriceTextView.setText(prices.withPtPrice);
				paytradeServicePriceTextView.setText(prices.withPtPsc);
				totalPriceTextView.setText(prices.withPtTotalPrice);
			}
			// The service-charge row is shown only for old PI data, whichever price set filled it.
			if (isOldPi) {
				paytradeServicePriceFrame.setVisibility(View.VISIBLE);
			} else {
				paytradeServicePriceFrame.setVisibility(View.GONE);
			}
		} else {
			paytradeServicePriceFrame.setVisibility(View.GONE);
			paytradeKenyaPriceFrame.setVisibility(View.GONE);
			basePriceTextView.setText(prices.withoutPtPrice);
			totalPriceTextView.setText(prices.withoutPtTotalPrice);
		}
		
		Button cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);
		// Cancel only closes the dialog; nothing is sent and the form stays as filled.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (priceConfirmDialog != null) {
					priceConfirmDialog.dismiss();
				}
			}
		});
		
		Button okButton = (Button) dialogView.findViewById(R.id.okButton);
		// OK closes the dialog before sendOrder shows its progress dialog, then logs an analytics
		// event.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (priceConfirmDialog != null) {
					priceConfirmDialog.dismiss();
					
					sendOrder();
					
					// GoogleAnalytics
					GoogleAnalyticsUtils.pushEventGA360(OrderFragment.this.getActivity(), "Order Itemボタンタップ回数", "オーダー", "オーダー送信");
				}
			}
		});
		
		builder.setView(dialogView);
		priceConfirmDialog = builder.create();
		priceConfirmDialog.show();
	}
	
	/**
	 * When not logged in, it opens LoginActivity and leaves the form untouched. When logged in, a
	 * failed check leaves the red highlights from checkInsertRequired in place and shows a generic
	 * error dialog.
	 */
	protected void onClickSendButton(View v) {
		if (!PrefUtils.isLogin(getApplicationContext())) {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
		} else {
			if (checkInsertRequired()) {
				showPriceConfirmDialog();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.dialog_title_error);
				builder.setMessage(R.string.dialog_message_check_condition_failed);
				builder.setNeutralButton("OK", null);
				builder.create().show();
			}
		}
	}
	
	/**
	 * Builds the fill parameters from memberContactId and the settlement flag and posts them. The
	 * listener shows the loading frame before the call and hides it afterwards, whatever the
	 * outcome.
	 */
	private void loadRequestOrderFillData() {
		List<NameValuePair> param = 
				WebAPIUtils.getOrderFill(getApplicationContext(), memberContactId, moneyCollectionSetTlement);
		loadFillTask = new ConnectionTask(getApplicationContext(), param, new BaseFragment.BaseConnectionTaskListener() {
			@Override
			public void onPreExecute() {
				baseView.findViewById(R.id.loadingProgressFrame).setVisibility(View.VISIBLE);
			}
			@Override
			public void onPostExecute() {
				baseView.findViewById(R.id.loadingProgressFrame).setVisibility(View.GONE);
			}
			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int resultCode, String msg) {
				// A JSONException is handled as a failed load. setFillData stops at the first missing
				// key, and prices is assigned last, so any missing key leaves prices null and the
				// confirm dialog cannot fill its amounts.
				try {
					setFillData(result);
				} catch (JSONException e) {
					e.printStackTrace();
					onPostExecuteFailed();
				}
			}
			@Override
			public void onPostExecuteHttpStatusFailed(JSONObject result,
					int resultCode) {
				try {
					// The alert is chosen from the response's "httpstatus"; its OK button closes
					// the activity. If that key is missing, the exception is only printed and no
					// alert appears.
					WebAPIUtils.callHttpStatusAlert(getActivity(), result.getInt("httpstatus"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (getActivity() != null) {
								getActivity().finish();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onPostExecuteFailed() {
				Activity activity = getActivity();
				if (activity != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(R.string.dialog_title_error);
					builder.setMessage(R.string.common_toast_err_connect);
					builder.setNeutralButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Activity activity = getActivity();
							if (activity != null) {
								activity.finish();
							}
						}
					});
					builder.create().show();
				}
			}
		});
		// sendOrder posts to this same URL; only the two parameter lists differ.
		loadFillTask.execute(SystemState.URL_MAIN + "get.aspx");
	}
	
	/**
	 * Required values are read with getString and getInt, which throw JSONException when a key is
	 * missing, so filling stops at that key. Flags use optInt, where a missing key gives 0, or
	 * false. Prices are assigned last, so any earlier missing key leaves them null.
	 */
	protected void setFillData(JSONObject result) throws JSONException {
		this.isOldPi = result.optInt("isoldpi") == 1;
		
		String name = result.getString("name");
		consigneeNameEditText.setText(name);
		
		int countryId = result.getInt("country");
		// Master.getCountryIndex turns the country id into a position in the full list. The
		// selection change then makes the country listener re-decide local trade and logistics.
		selectCountrySpinner.setSelection(Master.getCountryIndex(countryId, Master.CountryItemType.ALL));
		
		String street = result.getString("street");
		streetAddressEditText.setText(street);
		
		String city = result.getString("city");
		cityEditText.setText(city);


		String province = result.getString("province");
		provinceStateEditText.setText(province);
		
		String zip = result.getString("zip");
		zipPostalCodeEditText.setText(zip);
		
		String phone = result.getString("phone");
		telEditText.setText(phone);
		
		String fax = result.getString("fax");
		faxEditText.setText(fax);
		
		String finalDestination = result.getString("finaldestination");
		finalDestinationCityEditText.setText(finalDestination);
		
		finalDestinationCountry = result.getInt("finaldestinationcountry");
		finalDestinationCountryText.setText(Master.getCountryName(finalDestinationCountry));
		
		// The port name comes from the local database; an unknown port id shows "-", giving for
		// example "- / " followed by the country name.
		dischargePortId = result.getInt("dischargeportid");
		dischargePortCountry = result.getInt("dischargeportcountry");
		String dischargePortCountryName = Master.getCountryName(dischargePortCountry);
		String dischargePortName = "-";
		DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
		PortListItem portItem = helper.selectPort(dischargePortId);
		if (portItem != null) {
			dischargePortName = portItem.portName;
		}
		portOfDischargeText.setText(dischargePortName + " / " + dischargePortCountryName);
		
		// The notify-party list is built here because dischargePortId is now known; the country
		// listener may rebuild it again when it runs.
		if (canUseLogisticService()) {
			SpinnerAdapter selectNotifyPartyAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item, SpinnerParams.getNotifyPartyItems(true));
			selectNotifyPartyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			selectNotifyParty.setAdapter(selectNotifyPartyAdapter);
		} else {
			SpinnerAdapter selectNotifyPartyAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item, SpinnerParams.getNotifyPartyItems(false));
			selectNotifyPartyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			selectNotifyParty.setAdapter(selectNotifyPartyAdapter);
		}
		
		// Notify-party ids "1", "2" and "0" hide the extra notify address fields, and any other id
		// shows them. checkInsertRequired and sendOrder use the same three ids.
		selectNotifyParty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				View notifyInfoFrame = baseView.findViewById(R.id.notifyPartyAddInformationFrame);
				SpinnerItem item = (SpinnerItem) selectNotifyParty.getSelectedItem();
				if (item.id.equals("1") || item.id.equals("2") || item.id.equals(Integer.toString(0))) {
					notifyInfoFrame.setVisibility(View.GONE);
				} else {
					notifyInfoFrame.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		isCicSeller = (result.optInt("iscicseller") == 1);
		
		// Each object in "articleitems" becomes a "> title" link in articlesFrame that opens its
		// url with ACTION_VIEW. Entries that are not objects are skipped, and an object without
		// "title" or "url" throws and stops the fill.
		if (result.has("articleitems")) {
			JSONArray array = result.optJSONArray("articleitems");
			if (array != null) {
				LinearLayout articleFrame = (LinearLayout) baseView.findViewById(R.id.articlesFrame);
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						String title = obj.getString("title");
						final String url = obj.getString("url");
						View articleView = inflater.inflate(R.layout.article_text, null); 
						TextView articleText = (TextView) articleView.findViewById(R.id.articleText);
						articleText.setText(new StringBuilder().append("> ").append(title).toString());
						articleText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
							}
						});
						articleFrame.addView(articleView);
					}
				}
			}
		}
		
		// Only the first element of "articleitemsptk" is used, and it is bound to the existing
		// localTradeArticle view rather than inflated.
		if (result.has("articleitemsptk")) {
			JSONArray array = result.optJSONArray("articleitemsptk");
			if (array != null && array.length() > 0) {
				JSONObject obj = array.optJSONObject(0);
				if (obj != null) {
					String title = obj.getString("title");
					final String url = obj.getString("url");
					View articleView = baseView.findViewById(R.id.localTradeArticle);
					TextView articleText = (TextView) articleView.findViewById(R.id.articleText);
					articleText.setText(new StringBuilder().append("> ").append(title).toString());
					articleText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						}
					});
				}
			}
		}
		
		// InCoTerms
		incoterms = result.getInt("incoterms");
		
		// FCAか否か
		this.isFca = (result.optInt("isfca") == 1);
		
		// CAR INFORMATION CHECK表示
		if (this.canShowCarInfoCheck()) {
			// canShowCarInfoCheck reads isCicSeller and isFca, so both must be assigned before
			// this point.
			baseView.findViewById(R.id.carInfoCheckFrame).setVisibility(View.VISIBLE);
		} else {
			baseView.findViewById(R.id.carInfoCheckFrame).setVisibility(View.GONE);
		}
		
		// All thirteen price strings are required; they are stored exactly as received and shown
		// without parsing.
		prices = new Prices();
		prices.ptkKesPrice = result.getString("ptkkesprice");
		prices.ptkKesPsc = result.getString("ptkkespsc");
		prices.ptkKesLpc = result.getString("ptkkeslpc");
		prices.ptkKesTotalPrice = result.getString("ptkkestotalprice");
		
		prices.ptkUsdPrice = result.getString("ptkusdprice");
		prices.ptkUsdPsc = result.getString("ptkusdpsc");
		prices.ptkUsdLpc = result.getString("ptkusdlpc");
		prices.ptkUsdTotalPrice = result.getString("ptkusdtotalprice");
		
		prices.withPtPrice = result.getString("withptprice");
		prices.withPtPsc = result.getString("withptpsc");
		prices.withPtTotalPrice = result.getString("withpttotalprice");
		
		prices.withoutPtPrice = result.getString("withoutptprice");
		prices.withoutPtTotalPrice = result.getString("withoutpttotalprice");
	}
	
	/**
	 * True only with settlement on, a CIC seller and a non-FCA order. For example, "iscicseller" 1
	 * with "isfca" 1 hides the frame.
	 */
	private boolean canShowCarInfoCheck() {
		return this.moneyCollectionSetTlement
				&& this.isCicSeller
				&& !this.isFca;
	}
	
	/**
	 * Each frame is reset to transparent and painted thin_red when its value is empty or 0. ret
	 * only accumulates, so every failing field is highlighted in one pass instead of stopping at
	 * the first. Spinner ids must be numeric strings, because they are parsed with
	 * Integer.parseInt.
	 */
	private boolean checkInsertRequired() {
		String consigneeName = consigneeNameEditText.getText().toString();
		String streetAddress = streetAddressEditText.getText().toString();
		String city = cityEditText.getText().toString();
		int countryId = Integer.parseInt(((SpinnerItem) selectCountrySpinner.getSelectedItem()).id);
		String tel = telEditText.getText().toString();
		int notifyParty = Integer.parseInt(((SpinnerItem) selectNotifyParty.getSelectedItem()).id);
		// This id is parsed even when the local trade frame is hidden; it matters only in the
		// check further down.
		int localTrade = Integer.parseInt(((SpinnerItem) selectLocalTrade.getSelectedItem()).id);
		
		boolean ret = true;
		
		baseView.findViewById(R.id.consigneeNameFrame).setBackgroundColor(Color.TRANSPARENT);
		if (StringUtils.isEmpty(consigneeName)) {
			ret = false;
			baseView.findViewById(R.id.consigneeNameFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}
		
		baseView.findViewById(R.id.streetAddressFrame).setBackgroundColor(Color.TRANSPARENT);
		if (StringUtils.isEmpty(streetAddress)) {
			ret = false;
			baseView.findViewById(R.id.streetAddressFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}
		
		baseView.findViewById(R.id.cityFrame).setBackgroundColor(Color.TRANSPARENT);
		if (StringUtils.isEmpty(city)) {
			ret = false;
			baseView.findViewById(R.id.cityFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}
		
		baseView.findViewById(R.id.telFrame).setBackgroundColor(Color.TRANSPARENT);
		if (StringUtils.isEmpty(tel)) {
			ret = false;
			baseView.findViewById(R.id.telFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}
		
		baseView.findViewById(R.id.countryFrame).setBackgroundColor(Color.TRANSPARENT);
		if (countryId == 0) {
			ret = false;
			baseView.findViewById(R.id.countryFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}
		
		baseView.findViewById(R.id.notifyPartyFrame).setBackgroundColor(Color.TRANSPARENT);
		if (notifyParty == 0) {
			ret = false;
			baseView.findViewById(R.id.notifyPartyFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}
		
		// A local trade choice is required only when local trade applies and the selected country
		// is "404"; a user enabled only by UCID with another country is not asked for it.
		if (canUsedLocalTrade()) {
			baseView.findViewById(R.id.paytradeKenyaFrame).setBackgroundColor(Color.TRANSPARENT);
			SpinnerItem item = (SpinnerItem) selectCountrySpinner.getSelectedItem();
			if (item.id.equals("404") && localTrade == 0) {
				ret = false;
				baseView.findViewById(R.id.paytradeKenyaFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
			}
		}
		
		// A notify-party id of "0" means none was chosen, so the frame is flagged in that case.
		SpinnerItem item = (SpinnerItem) selectNotifyParty.getSelectedItem();
		baseView.findViewById(R.id.notifyPartyFrame).setBackgroundColor(Color.TRANSPARENT);
		if (item.id.equals(Integer.toString(0))) {
			ret = false;
			baseView.findViewById(R.id.notifyPartyFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}
		
		// Only a custom notify party, meaning any id other than "1", "2" or "0", requires company,
		// street, city, country and phone; province, zip and fax stay optional.
		if (!item.id.equals("1") && !item.id.equals("2") && !item.id.equals(Integer.toString(0))) {
			String notifyCompnayName = notifyCompanyNameEditText.getText().toString();
			String notifyStreet = notifyStreetEditText.getText().toString();
			String notifyCity = notifyCityEditText.getText().toString();
			int notifyCountry = Integer.parseInt(((SpinnerItem) selectNotifyCountry.getSelectedItem()).id);
			String notifyTel = notifyTelEditText.getText().toString();
			
			baseView.findViewById(R.id.notifyCompanyNameFrame).setBackgroundColor(Color.TRANSPARENT);
			if (StringUtils.isEmpty(notifyCompnayName)) {
				ret = false;
				baseView.findViewById(R.id.notifyCompanyNameFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
			}
			baseView.findViewById(R.id.notifyStreetFrame).setBackgroundColor(Color.TRANSPARENT);
			if (StringUtils.isEmpty(notifyStreet)) {
				ret = false;
				baseView.findViewById(R.id.notifyStreetFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
			}
			baseView.findViewById(R.id.notifyCityFrame).setBackgroundColor(Color.TRANSPARENT);
			if (StringUtils.isEmpty(notifyCity)) {
				ret = false;
				baseView.findViewById(R.id.notifyCityFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
			}
			baseView.findViewById(R.id.notifyCountryFrame).setBackgroundColor(Color.TRANSPARENT);
			if (notifyCountry == 0) {
				ret = false;
				baseView.findViewById(R.id.notifyCountryFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
			}
			baseView.findViewById(R.id.notifyTelFrame).setBackgroundColor(Color.TRANSPARENT);
			if (StringUtils.isEmpty(notifyTel)) {
				ret = false;
				baseView.findViewById(R.id.notifyTelFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
			}
		}
		return ret;
	}
	
	/**
	 * Gathers the form into the order parameters and posts them. carInfoCheck is 0 unless
	 * settlement is on, and localTrade is 0 unless canUsedLocalTrade holds. The notify detail
	 * stays null, with country 0, unless the party is custom. For example, notify party "1" sends
	 * all notify strings as null and notifyCountry 0.
	 */
	private void sendOrder() {
		String remitterName = this.remitterName.getText().toString();
		String consigneeName = consigneeNameEditText.getText().toString();
		String streetAddress = streetAddressEditText.getText().toString();
		String city = cityEditText.getText().toString();
		String provinceState = provinceStateEditText.getText().toString();
		String zipPostalCode = zipPostalCodeEditText.getText().toString();
		int countryId = Integer.parseInt(((SpinnerItem) selectCountrySpinner.getSelectedItem()).id);
		String tel = telEditText.getText().toString();
		String fax = faxEditText.getText().toString();
		String finalDistination = finalDestinationCityEditText.getText().toString();
		// The IP reported is the device's local address from CommonUtils, sent with the order.
		String userIpAddress = CommonUtils.getLocalIpAddress();
		int notifyParty = Integer.parseInt(((SpinnerItem) selectNotifyParty.getSelectedItem()).id);
		
		int carInfoCheck = 0;
		int localTrade = 0;
		
		if (moneyCollectionSetTlement) {
			// This is read whenever settlement is on, even if canShowCarInfoCheck hid its frame,
			// in which case the spinner's current item is sent.
			carInfoCheck = Integer.parseInt(((SpinnerItem) selectCarInfoCheck.getSelectedItem()).id);
		}
		
		if (canUsedLocalTrade()) {
			localTrade = Integer.parseInt(((SpinnerItem) selectLocalTrade.getSelectedItem()).id);
		}
		
		String notifyCompnayName = null;
		String notifyStreet = null;
		String notifyCity = null;
		String notifyProvince = null;
		String notifyZip = null;
		int notifyCountry = 0;
		String notifyTel = null;
		String notifyFax = null;
		
		SpinnerItem item = (SpinnerItem) selectNotifyParty.getSelectedItem();
		if (!item.id.equals("1") && !item.id.equals("2") && !item.id.equals(Integer.toString(0))) {
			notifyCompnayName = notifyCompanyNameEditText.getText().toString();
			notifyStreet = notifyStreetEditText.getText().toString();
			notifyCity = notifyCityEditText.getText().toString();
			notifyProvince = notifyProvinceEditText.getText().toString();
			notifyZip = notifyZipEditText.getText().toString();
			notifyCountry = Integer.parseInt(((SpinnerItem) selectNotifyCountry.getSelectedItem()).id);
			notifyTel = notifyTelEditText.getText().toString();
			notifyFax = notifyFaxEditText.getText().toString();
		}
		
		// Arguments are positional and many neighbouring ones are Strings, so any change must
		// follow getOrderSend's parameter order exactly, or values land in the wrong fields
		// without a compile error.
		List<NameValuePair> param = WebAPIUtils.getOrderSend(getApplicationContext(), 
				serviceContactId, 
				memberContactId, 
				userIpAddress,
				moneyCollectionSetTlement,
				remitterName,
				consigneeName,
				countryId,
				city,
				streetAddress,
				provinceState,
				tel,
				fax,
				dischargePortId,
				dischargePortCountry,
				finalDestinationCountry,
				finalDistination,
				notifyParty,
				carInfoCheck,
				zipPostalCode,
				notifyCompnayName,
				notifyCountry,
				notifyZip,
				notifyProvince,
				notifyCity,
				notifyStreet,
				notifyTel,
				notifyFax,
				localTrade,
				isFca
				);
		// The progress dialog can be cancelled; cancelling stops the task without interrupting it
		// and closes the activity, so the user leaves the form either way.
		sendOrderTask = new ConnectionTask(getApplicationContext(), param, new BaseFragment.BaseConnectionTaskListener() {
			private ProgressDialog progress;
			@Override
			public void onPreExecute() {
				progress = DialogUtils.createProgress(getActivity(), "", getString(R.string.dialog_message_please_wait), true);
				progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (sendOrderTask != null) {
							// With cancel(false), work already in progress is not interrupted;
							// AsyncTask then calls onCancelled instead of onPostExecute for that
							// task.
							sendOrderTask.cancel(false);
						}
						if (getActivity() != null) {
							getActivity().finish();
						}
					}
				});
				progress.show();
			}
			@Override
			public void onPostExecute() {
				// progress was created in onPreExecute, which always runs before this callback.
				progress.dismiss();
			}
			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int resultCode, String msg) {
				// RESULT_OK tells the calling activity that the order went through, and then this
				// screen closes.
				Toast.makeText(getApplicationContext(), R.string.toast_message_send_order_success, Toast.LENGTH_LONG).show();
				if (getActivity() != null) {
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}
		});
		sendOrderTask.execute(SystemState.URL_MAIN + "get.aspx");
	}
	
	/**
	 * Amount strings for the confirmation dialog. ptkKes and ptkUsd match local trade items "11"
	 * and "12", withPt is for settlement without those, and withoutPt is for no settlement. Psc
	 * fills the service-charge row and Lpc fills the Kenya row.
	 */
	private class Prices {
		public String ptkKesPrice;
		public String ptkKesPsc;
		public String ptkKesLpc;
		public String ptkKesTotalPrice;
		public String ptkUsdPrice;
		public String ptkUsdPsc;
		public String ptkUsdLpc;
		public String ptkUsdTotalPrice;
		public String withPtPrice;
		public String withPtPsc;
		public String withPtTotalPrice;
		public String withoutPtPrice;
		public String withoutPtTotalPrice;
	}
	
}
