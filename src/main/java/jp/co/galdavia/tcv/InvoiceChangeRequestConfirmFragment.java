/*
 * Loads one pending change request for an invoice from the web API, shows each requested field in
 * a fixed layout, and lets the user withdraw the request. Request ids arrive in the fragment
 * arguments and are kept in fields that both web calls read. The detail call starts as soon as the
 * view is built; its JSON is turned into an InvoiceChangeRequestItem, which setDisplay then writes
 * row by row into the layout. A row is tinted when the server marks it as changed. If the user
 * confirms a cancel, a second call is sent, and on success the hosting activity closes with
 * RESULT_OK.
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
import android.widget.TextView;

import java.util.List;

import jp.co.galdavia.tcv.app.InvoiceChangeRequestItem;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.PortListItem;
import jp.co.galdavia.tcv.master.Master;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.LocalTrade;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class InvoiceChangeRequestConfirmFragment extends BaseFragment {
	
	/**
	 * Ids read once from the arguments in onCreateView and later passed to WebAPIUtils; a missing
	 * key leaves 0.
	 */
	private int serviceContactId;
	private int memberContactId;
	private int purchaseId;
	private int itemId;
	private int primodifyRequestId;
	private int branchNo;
	
	/**
	 * Overlay that is visible only while the detail request is in flight.
	 */
	private View loadingProgressFrame;
	
	/**
	 * Kept as a field because setDisplay hides it once the loaded request is complete.
	 */
	private Button cancelButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		baseView = inflater.inflate(R.layout.fragment_invoicechangerequestconfirm, container, false);
		
		Bundle bundle = getArguments();
		serviceContactId = bundle.getInt("KEY_SERVICE_CONTACT_ID", 0);
		memberContactId = bundle.getInt("KEY_MEMBER_CONTACT_ID", 0);
		purchaseId = bundle.getInt("KEY_PURCHASE_ID", 0);
		itemId = bundle.getInt("KEY_ITEM_ID", 0);
		primodifyRequestId = bundle.getInt("KEY_PRIMODIFY_REQUEST_ID", 0);
		// The default here is 999 rather than 0, matching the branch default used by
		// InvoiceDetailActivity.
		branchNo = bundle.getInt("KEY_BRANCH_NO", 999);
		
		loadingProgressFrame = baseView.findViewById(R.id.loadingProgressFrame);
		
		cancelButton = (Button)findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickCancelButton(v);
			}
		});
		
		// The request is asynchronous, so the view is returned at once with layout defaults and
		// filled in later by setDisplay.
		loadInvoiceChangeRequestInfo();
		return baseView;
		
	}
	
	private void onClickCancelButton(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_title_confirm);
		builder.setMessage("Do you confirm to cancel the request?");
		builder.setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				sendCancelRequest();
				
			}
		});
		// A null listener lets "No" simply close the dialog without sending anything.
		builder.setNegativeButton(R.string.dialog_btn_no, null);
		builder.create().show();
	}

	private void sendCancelRequest() {
		
		// The cancel call is keyed by the service contract, the request id and the member, not by
		// purchase or branch.
		List<NameValuePair> params = WebAPIUtils.getInvoiceChangeCancel(getApplicationContext(), serviceContactId, primodifyRequestId, memberContactId);
		ConnectionTask task = new ConnectionTask(getApplicationContext(), params, new BaseConnectionTaskListener() {

			private ProgressDialog progressDialog;

			@Override
			public void onPreExecute() {
				// A modal progress dialog blocks further taps, so the cancel cannot be sent twice
				// while one is pending.
				progressDialog = DialogUtils.createProgress(getActivity(), null, getString(R.string.dialog_message_please_wait));
				progressDialog.show();
			}

			@Override
			public void onPostExecute() {
				// Guarded because onPostExecute may run without onPreExecute having created the
				// dialog.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			
			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
				
				// If the fragment is detached, the activity result is not set and nothing is
				// closed.
				if (getContext() == null) {
					return;
				}
				
				Activity activity = getActivity();
				if (activity != null) {
					// RESULT_OK tells the screen that started this activity that the request was
					// withdrawn, so it can refresh.
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			}

		});
		// Both calls post to the same endpoint; the params built by WebAPIUtils select the action.
		task.execute(SystemState.URL_MAIN + "get.aspx");
		
	}
	
	private void loadInvoiceChangeRequestInfo() {
		// The detail lookup uses the purchase and branch together with the request id and the
		// member.
		List<NameValuePair> params = WebAPIUtils.getInvoiceChangeDetail(getApplicationContext(), purchaseId, branchNo, primodifyRequestId, memberContactId);
		ConnectionTask task = new ConnectionTask(getApplicationContext(), params, new BaseConnectionTaskListener() {
			
			@Override
			public void onPreExecute() {
				loadingProgressFrame.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPostExecute() {
				loadingProgressFrame.setVisibility(View.GONE);
			}
			
			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
				
				// The response can arrive after the fragment is detached. Returning here avoids
				// updating a view that no longer has resources.
				if (getContext() == null) {
					return;
				}
				
				// Runs on the UI thread after the task finishes, so setDisplay may touch views
				// directly.
				InvoiceChangeRequestItem item = convertToInvoiceChangeRequestItemFromJson(result);
				setDisplay(item);
				
			}

		});
		task.execute(SystemState.URL_MAIN + "get.aspx");
	}
	
	/**
	 * Each field is read from up to three keys: the value itself, "dif" plus the key (1 means
	 * changed), and the key plus "_i" (1 means shown). optString and optInt return "" and 0 for
	 * missing keys, so an absent field reads as empty, unchanged and hidden. For example,
	 * {"buyercity":"Osaka","difbuyercity":1,"buyercity_i":1} gives value "Osaka", changed true and
	 * shown true.
	 */
	private InvoiceChangeRequestItem convertToInvoiceChangeRequestItemFromJson(JSONObject result) {
		
		InvoiceChangeRequestItem item = new InvoiceChangeRequestItem();
		
		// 購入者情報
		item.buyerCompanyName.value = result.optString("buyercompany");
		item.buyerCompanyName.setChanged(result.optInt("difbuyercompany") == 1);
		item.isBuyerCompanyNameShown = result.optInt("buyercompany_i") == 1;
		
		item.buyerStreet.value = result.optString("buyerstreetaddress");
		item.buyerStreet.setChanged(result.optInt("difbuyerstreetaddress") == 1);
		item.isBuyerStreetShown = result.optInt("buyerstreetaddress_i") == 1;
		
		item.buyerCity.value = result.optString("buyercity");
		item.buyerCity.setChanged(result.optInt("difbuyercity") == 1);
		item.isBuyerCityShown = result.optInt("buyercity_i") == 1;
		
		item.buyerProvince.value = result.optString("buyerprovince");
		item.buyerProvince.setChanged(result.optInt("difbuyerprovince") == 1);
		item.isBuyerProvinceShown = result.optInt("buyerprovince_i") == 1;
		
		item.buyerZip.value = result.optString("buyerzip");
		item.buyerZip.setChanged(result.optInt("difbuyerzip") == 1);
		item.isBuyerZipShown = result.optInt("buyerzip_i") == 1;
		
		item.buyerCountry.value = result.optString("buyercountry");
		item.buyerCountry.setChanged(result.optInt("difbuyercountry") == 1);
		item.isBuyerCountryShown = result.optInt("buyercountry_i") == 1;
		
		item.buyerPhone.value = result.optString("buyertel");
		item.buyerPhone.setChanged(result.optInt("difbuyertel") == 1);
		item.isBuyerPhoneShown = result.optInt("buyertel_i") == 1;
		
		item.buyerFax.value = result.optString("buyerfax");
		item.buyerFax.setChanged(result.optInt("difbuyerfax") == 1);
		item.isBuyerFaxShown = result.optInt("buyerfax_i") == 1;
		
		item.buyerFax.value = result.optString("buyerfax");
		item.buyerFax.setChanged(result.optInt("difbuyerfax") == 1);
		item.isBuyerFaxShown = result.optInt("buyerfax_i") == 1;
		
		// Notify Party
		item.notify.value = result.optString("notifyparty");
		item.notify.setChanged(result.optInt("difnotifyparty") == 1);
		item.isNotifyShown = result.optInt("notifyparty_i") == 1;
		
		item.notifyName.value = result.optString("notifycompanyname");
		item.notifyName.setChanged(result.optInt("difnotifycompanyname") == 1);
		item.isNotifNnameShown = result.optInt("notifycompanyname_i") == 1;
		
		item.notifyStreet.value = result.optString("notifystreet");
		item.notifyStreet.setChanged(result.optInt("difnotifystreet") == 1);
		item.isNotifystreetShown = result.optInt("notifystreet_i") == 1;
		
		item.notifyCity.value = result.optString("notifycity");
		item.notifyCity.setChanged(result.optInt("difnotifycity") == 1);
		item.isNotifyCityShown = result.optInt("notifycity_i") == 1;
		
		item.notifyProvince.value = result.optString("notifyprovince");
		item.notifyProvince.setChanged(result.optInt("difnotifyprovince") == 1);
		item.isNotifyProvinceShown = result.optInt("notifyprovince_i") == 1;
		
		item.notifyZip.value = result.optString("notifyzip");
		item.notifyZip.setChanged(result.optInt("difnotifyzip") == 1);
		item.isNotifyZipShown = result.optInt("notifyzip_i") == 1;
		
		item.notifyCountry.value = result.optString("notifycountry");
		item.notifyCountry.setChanged(result.optInt("difnotifycountry") == 1);
		item.isNotifyCountryShown = result.optInt("notifycountry_i") == 1;
		
		item.notifyPhone.value = result.optString("notifytel");
		item.notifyPhone.setChanged(result.optInt("difnotifytel") == 1);
		item.isNotifyPhoneShown = result.optInt("notifytel_i") == 1;
		
		item.notifyFax.value = result.optString("notifyfax");
		item.notifyFax.setChanged(result.optInt("difnotifyfax") == 1);
		item.isNotifyFaxShown = result.optInt("notifyfax_i") == 1;
		
		// Port of Discharge
		item.buyerDischargePortId.value = result.optString("portofdischarge");
		item.buyerDischargePortId.setChanged(result.optInt("difportofdischarge") == 1);
		item.isBuyerPortShown = result.optInt("portofdischarge_i") == 1;
		
		item.buyerDischargePortCountry.value = result.optString("portofdischargecountry");
		item.buyerDischargePortCountry.setChanged(result.optInt("difportofdischargecountry") == 1);
		item.isBuyerPortCountryShown = result.optInt("portofdischargecountry_i") == 1;
		
		// Final Destination
		item.finalDis.value = result.optString("finaldestination");
		item.finalDis.setChanged(result.optInt("diffinaldestination") == 1);
		item.isBuyerFinalDesShown = result.optInt("finaldestination_i") == 1;
		
		item.finalDisCountry.value = result.optString("finaldestinationcountry");
		item.finalDisCountry.setChanged(result.optInt("diffinaldestinationcountry") == 1);
		item.isBuyerFinalDesCountryShown = result.optInt("finaldestinationcountry_i") == 1;
		
		// Inspection
		item.inspection.value = result.optString("inspection");
		item.inspection.setChanged(result.optInt("difinspection") == 1);
		item.isInspectionShown = result.optInt("inspection_i") == 1;
		
		// 代金回収利用
		item.isMoneyCollection.value = result.optString("ismoneycollection");
		item.isMoneyCollection.setChanged(result.optInt("difismoneycollection") == 1);
		item.isPaytradeShown = result.optInt("ismoneycollection_i") == 1;
		
		item.isMoneyCollection.value = result.optString("ismoneycollection");
		item.isMoneyCollection.setChanged(result.optInt("difismoneycollection") == 1);
		item.isPaytradeShown = result.optInt("ismoneycollection_i") == 1;
		
		// 車情報
		item.isTcvCheck.value = result.optString("istcvcheck");
		item.isTcvCheck.setChanged(result.optInt("difistcvcheck") == 1);
		item.isTcvCheckShown = result.optInt("istcvcheck_i") == 1;
		
		// ローカルトレード
		item.localTradeId.value = result.optString("islocaltrade");
		item.localTradeId.setChanged(result.optInt("difislocaltrade") == 1);
		item.isLocalTradeShown = result.optInt("islocaltrade_i") == 1;
		
		// リクエスト完了フラグ
		item.isComplete = (result.optInt("iscomplete") == 1 ? true : false);
		
		return item;
	
	}
	
	/**
	 * Fills every section in layout order; rows whose "shown" flag is false are set to GONE
	 * instead of filled. Country fields hold numeric ids that Master.getCountryName turns into
	 * names, so those strings are parsed with Integer.parseInt before display.
	 */
	private void setDisplay(InvoiceChangeRequestItem item) {
		setGroupItemText(R.id.buyerInformationGroupItem, "Buyer Information");
		
		if (item.isBuyerCompanyNameShown) {
			setChildItemText(R.id.buyerCompanyName, "Company Name(*)", item.buyerCompanyName.value, item.buyerCompanyName.isChanged());
		} else {
			baseView.findViewById(R.id.buyerCompanyName).setVisibility(View.GONE);
		}
		if (item.isBuyerStreetShown) {
			setChildItemText(R.id.buyerStreetAddress, "Street Address(*)", item.buyerStreet.value, item.buyerStreet.isChanged());
		} else {
			baseView.findViewById(R.id.buyerStreetAddress).setVisibility(View.GONE);
		}
		if (item.isBuyerCityShown) {
			setChildItemText(R.id.buyerCity, "City(*)", item.buyerCity.value, item.buyerCity.isChanged());
		} else {
			baseView.findViewById(R.id.buyerCity).setVisibility(View.GONE);
		}
		if (item.isBuyerProvinceShown) {
			setChildItemText(R.id.buyerProvince, "Province/State", item.buyerProvince.value, item.buyerProvince.isChanged());
		} else {
			baseView.findViewById(R.id.buyerProvince).setVisibility(View.GONE);
		}
		if (item.isBuyerZipShown) {
			setChildItemText(R.id.buyerZip, "ZIP/Postal code", item.buyerZip.value, item.buyerZip.isChanged());
		} else {
			baseView.findViewById(R.id.buyerZip).setVisibility(View.GONE);
		}
		// The emptiness check runs before parseInt, so an empty country value hides the row rather
		// than reaching the parse.
		if (item.isBuyerCountryShown && StringUtils.isNotEmpty(item.buyerCountry.value)) {
			setChildItemText(R.id.buyerCountry, "Country(*)", Master.getCountryName(Integer.parseInt(item.buyerCountry.value)), item.buyerCountry.isChanged());
		} else {
			baseView.findViewById(R.id.buyerCountry).setVisibility(View.GONE);
		}
		if (item.isBuyerPhoneShown) {
			setChildItemText(R.id.buyerTel, "TEL", item.buyerPhone.value, item.buyerPhone.isChanged());
		} else {
			baseView.findViewById(R.id.buyerTel).setVisibility(View.GONE);
		}
		if (item.isBuyerFaxShown) {
			setChildItemText(R.id.buyerFax, "FAX", item.buyerFax.value, item.buyerFax.isChanged());
		} else {
			baseView.findViewById(R.id.buyerFax).setVisibility(View.GONE);
		}

		setGroupItemText(R.id.notifyPartyGroupItem, "Notify Party");
		
		// The label list depends on item.applyFlg; the loop matches the stored id against each
		// entry's id.
		SpinnerItem[] notifiyPartyItems = SpinnerParams.getNotifyPartyItems(item.applyFlg);
		for (SpinnerItem notifyPartyItem : notifiyPartyItems) {
			if (item.notify.value.equals(notifyPartyItem.id)) {
				setChildItemText(R.id.notifyParty, "Notify Party", notifyPartyItem.name, item.notify.isChanged());
				// For ids "2" and "1" the whole notify-party detail frame is hidden; the loop
				// stops at the first match. If nothing matches, the row keeps its layout text.
				if (notifyPartyItem.id.equals("2") || notifyPartyItem.id.equals("1")) {
					baseView.findViewById(R.id.notifyPartyFrame).setVisibility(View.GONE);
				}
				break;
			}
		}
		// These notify rows are filled on every call; their visibility depends only on
		// notifyPartyFrame above.
		setChildItemText(R.id.notifyPartyCompanyName, "Company Name(*)", item.notifyName.value, item.notifyName.isChanged());
		setChildItemText(R.id.notifyPartyStreetAddress, "Street Address(*)", item.notifyStreet.value, item.notifyStreet.isChanged());
		setChildItemText(R.id.notifyPartyCity, "City(*)", item.notifyCity.value, item.notifyCity.isChanged());
		setChildItemText(R.id.notifyPartyProvince, "Province/State", item.notifyProvince.value, item.notifyProvince.isChanged());
		setChildItemText(R.id.notifyPartyZip, "ZIP/Postal code", item.notifyZip.value, item.notifyZip.isChanged());
		// The country is set only when non-empty, which keeps parseInt away from an empty string.
		if (StringUtils.isNotEmpty(item.notifyCountry.value)) {
			setChildItemText(R.id.notifyPartyCountry, "Country(*)", Master.getCountryName(Integer.parseInt(item.notifyCountry.value)), item.notifyCountry.isChanged());
		}
		setChildItemText(R.id.notifyPartyTel, "TEL(*)", item.notifyPhone.value, item.notifyPhone.isChanged());
		setChildItemText(R.id.notifyPartyFax, "FAX", item.notifyFax.value, item.notifyFax.isChanged());
		
		setGroupItemText(R.id.portInformationGroupItem, "Port Information");
		
		// Port of Discharge
		DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
		// The port name comes from the local database, keyed by the numeric port id from the
		// response.
		PortListItem port = helper.selectPort(Integer.parseInt(item.buyerDischargePortId.value));
		String dischargePortCountry = Master.getCountryName(Integer.parseInt(item.buyerDischargePortCountry.value));
		// Port and country are joined as "name/country" in one row, tinted if either part changed.
		setChildItemText(R.id.portOfDischarge, "Port of Discharge(*)", port.portName + "/" + dischargePortCountry, item.buyerDischargePortId.isChanged() || item.buyerDischargePortCountry.isChanged());
		
		// Final Destination
		String finalDestination = Master.getCountryName(Integer.parseInt(item.finalDisCountry.value));
		// Unlike the port, the final destination is shown as the raw string from the response,
		// followed by the country name.
		setChildItemText(R.id.finalDestination, "Final Destination", item.finalDis.value + "/" + finalDestination, item.finalDis.isChanged() || item.finalDisCountry.isChanged());
		
		setGroupItemText(R.id.paymentTermsGroupItem, "Payment Terms");
		
		// Inspection
		if (item.isInspectionShown) {
			setChildItemText(R.id.inspection, "Inspection(*)", item.inspection.value, item.inspection.isChanged());
		} else {
			baseView.findViewById(R.id.inspection).setVisibility(View.GONE);
		}
		
		// Paytrade
		boolean usePaytrade = item.isMoneyCollection.value.equals("1");
		if (item.isPaytradeShown) {
			if (usePaytrade) {
				setChildItemText(R.id.paytrade, "PayTrade", "Change to \"WITH PayTrade\"", item.isMoneyCollection.isChanged());
			} else {
				setChildItemText(R.id.paytrade, "PayTrade", "Change to \"WITHOUT PayTrade\"", item.isMoneyCollection.isChanged());
			}
		} else {
			baseView.findViewById(R.id.paytrade).setVisibility(View.GONE);
		}
		
		// The && order matters: localTradeId is parsed only after it is known to be non-empty. A
		// value of 0 or less hides the whole payment-method frame.
		if (StringUtils.isNotEmpty(item.localTradeId.value) && StringUtils.isNotEmpty(item.buyerCountry.value) && Integer.parseInt(item.localTradeId.value) > 0) {
			// The local-trade country is looked up from the stored UCID, the buyer country and a
			// fixed 1; it picks both the label prefix and the spinner used to map localTradeId to
			// a name.
			int localTradeCountryID = LocalTrade.getEnabledCountryID(Integer.parseInt(PrefUtils.getUCID(getApplicationContext())), Integer.parseInt(item.buyerCountry.value), Integer.parseInt("1"));
			setGroupItemText(R.id.paymentMethodGroupItem, "Payment Method");
			setChildItemText(R.id.paytradeKenya, String.format("%s Pay(*)", LocalTrade.getName(localTradeCountryID)), SpinnerParams.getName(SpinnerParams.getLocaltradeSpinner(localTradeCountryID), item.localTradeId.value), item.localTradeId.isChanged());
		} else {
			baseView.findViewById(R.id.paymentMethodFrame).setVisibility(View.GONE);
		}
		
		// Only the frame is hidden here; the row text below is still written, so showing the frame
		// again needs no other change.
		if (!item.isTcvCheckShown) {
			baseView.findViewById(R.id.carInfoCheckFrame).setVisibility(View.GONE);
		}
		setGroupItemText(R.id.paymentCarInfoCheckGroupItem, "Car Info Check");
		// As with PayTrade, only "1" counts as yes.
		boolean useCarInfoCheck = item.isTcvCheck.value.equals("1");
		if (useCarInfoCheck) {
			setChildItemText(R.id.carInfoCheck, "Car Info Check(*)", "Yes, I wish to use this service.", item.isTcvCheck.isChanged());
		} else {
			setChildItemText(R.id.carInfoCheck, "Car Info Check(*)", "No, I do not wish to use this service.", item.isTcvCheck.isChanged());
		}
		
		// A completed request can no longer be cancelled, so the button is shown only while the
		// request is open.
		if (item.isComplete) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * resId names a group header container; the title goes into its nested groupText view.
	 */
	private void setGroupItemText(int resId, String title) {
		TextView textView = (TextView)baseView.findViewById(resId).findViewById(R.id.groupText);
		textView.setText(title);
	}
	
	/**
	 * resId names a row container with heading and description children. The red tint is applied
	 * only when isChanged is true and is never cleared, so a row filled twice stays red if it was
	 * red once.
	 */
	private void setChildItemText(int resId, String title, String description, boolean isChanged) {
		View view = baseView.findViewById(resId);
		TextView headingTextView = (TextView)view.findViewById(R.id.headingText);
		headingTextView.setText(title);
		TextView descriptionTextView = (TextView)view.findViewById(R.id.descriptionText);
		descriptionTextView.setText(description);
		if (isChanged) {
			view.setBackgroundColor(getResources().getColor(R.color.thin_red));
		}
	}
	
	

}
