/*
 * Loads and shows one proforma invoice and lets the user order from it. onCreateView reads the
 * invoice id and a PT flag from the arguments, wires the two order buttons and starts a
 * ConnectionTask against get.aspx. When the request succeeds, setProformaInvoiceDetail writes the
 * JSON result into the layout. It also stores the contact ids, item id, price rate, payment due
 * text, total price and NZ order link that the order buttons read later. The plain button opens
 * OrderActivity for a result, and an OK result finishes the host activity with OK as well. The NZ
 * button hands the stored link to an ACTION_VIEW intent.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProformaInvoiceDetailFragment extends BaseFragment {

	/**
	 * Invoice id taken from the KEY_PURCHASE_ID argument; it is 0 when that key is absent.
	 */
	private int piId;

	/**
	 * These fields are filled by setProformaInvoiceDetail and copied into the OrderActivity
	 * extras. Until a detail has loaded they hold their defaults: false, 0 or null.
	 */
	private boolean isMoneyCollection;
	private int     priceRate;
	private int     serviceContactId;
	private int     memberContactId;
	private int     itemId;
	private String  moneyReceivedTerm;
	private String  totalPrice;
	/**
	 * Set only when the result contains isnewzealandpolicy. isNZ is a boxed Boolean, so it stays
	 * null until the first successful load.
	 */
	private String  linkUriNZOrder;
	private Boolean isNZ;

	private View                              progress;
	private Button                            orderButton;
	private Button                            orderButtonNZ;
	/**
	 * The request currently in flight; requestLoadProformaInvoiceDetail cancels it before
	 * replacing it.
	 */
	private ConnectionTask                    task;
	/**
	 * Request code that onActivityResult matches to recognise the return from OrderActivity.
	 */
	private static final int REQUEST_ORDER = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() must be non-null here. A missing KEY_IS_PT counts as true.
		piId = getArguments().getInt("KEY_PURCHASE_ID");
		boolean isPT = getArguments().getBoolean("KEY_IS_PT", true);

		baseView = (View)inflater.inflate(R.layout.fragment_proformainvoicedetail, container, false);

		progress = baseView.findViewById(R.id.loadingProgress);
		orderButton = (Button)baseView.findViewById(R.id.orderButton);
		orderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickOrderButton(v);
			}
		});

		// The result handler touches orderButtonNZ, so that field has to be assigned before the
		// response is applied.
		requestLoadProformaInvoiceDetail(piId, isPT);

		orderButtonNZ = (Button)baseView.findViewById(R.id.orderButtonNZ);
		orderButtonNZ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickOrderNZFromButton(v);
			}
		});

		return baseView;
	}

	/**
	 * Everything passed here comes from the last loaded detail. totalPrice and moneyReceivedTerm
	 * go through as the strings the server sent, and priceRate and the ids go through as ints.
	 */
	private void onClickOrderButton(View v) {
		Intent i = new Intent(getApplicationContext(), OrderActivity.class);

		i.putExtra("KEY_SERVICE_CONTACT_ID",               serviceContactId);
		i.putExtra("KEY_MEMBER_CONTACT_ID",                memberContactId);
		i.putExtra("KEY_ITEM_ID",                          itemId);
		i.putExtra("KEY_MONEY_COLLECTION_SET_TLEMENT",     isMoneyCollection);
		i.putExtra("KEY_WIRE_TRANSFER_AMOUNT",             totalPrice);
		i.putExtra("KEY_PAYMENT_DUE_DATE",                 moneyReceivedTerm);
		i.putExtra("KEY_PRICE_RATE",                       priceRate);

		startActivityForResult(i, REQUEST_ORDER);
	}

	/**
	 * This button is made visible only when isNZ is true, and isNZ is true only in the branch that
	 * also reads isnewzealandorderurl into linkUriNZOrder.
	 */
	protected void onClickOrderNZFromButton(View v) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse(linkUriNZOrder));
		startActivity(i);
	}

	/**
	 * Keys read with getString or getInt are mandatory: a missing one throws JSONException
	 * part-way through, and the views filled before it keep their new values. Keys read with
	 * optString or optInt are optional and fall back to "" or 0.
	 */
	private void setProformaInvoiceDetail(JSONObject result) throws JSONException {
		String     s;
		AsyncImageLayout imageLayout;
		TextView   textView;

		// Only the value 1 counts as true; 0 or any other number gives false.
		isMoneyCollection = 1 == result.getInt("ismoneycollection");
		priceRate		  = result.getInt("pricerate");
		serviceContactId  = result.getInt("servicecontactid");
		memberContactId   = result.getInt("membercontactid");
		itemId			  = result.getInt("itemid");

		// Whether the key is present decides the NZ case. If isnewzealandpolicy is present,
		// isnewzealandorderurl becomes mandatory too.
		if (result.has("isnewzealandpolicy")) {
			isNZ = 1 == result.optInt("isnewzealandpolicy");
			linkUriNZOrder = result.getString("isnewzealandorderurl");
		} else {
			isNZ = false;
		}

		s = result.getString("date");
		textView = (TextView)baseView.findViewById(R.id.dateText);
		textView.setText(s);

		s = result.getString("countryportfrom");
		textView = (TextView)baseView.findViewById(R.id.fromText);
		textView.setText(s);

		s = result.getString("countryportto");
		textView = (TextView)baseView.findViewById(R.id.toText);
		textView.setText(s);

		s = result.getString("finaldestination");
		textView = (TextView)baseView.findViewById(R.id.finalDestinationText);
		textView.setText(s);

		s = result.getString("payment");
		textView = (TextView)baseView.findViewById(R.id.paymentTermsText);
		textView.setText(s);

		moneyReceivedTerm = result.getString("moneyreceivedterm");
		textView = (TextView)baseView.findViewById(R.id.paymentDueText);
		textView.setText(moneyReceivedTerm);

		s = result.getString("stock1");
		textView = (TextView)baseView.findViewById(R.id.stockNameText);
		textView.setText(s);

		s = result.getString("photourl");
		imageLayout = (AsyncImageLayout)baseView.findViewById(R.id.stockThumbnail);
		imageLayout.loadImageUrl(s);

		// optString returns "" for a missing key, so only an explicit "0" hides the alert. The
		// value 8 is View.GONE.
		String paytrade_alert = result.optString("isptcaution");
		if (paytrade_alert.equals("0")) {
			TextView paytrade_alert_message = (TextView)baseView.findViewById(R.id.paytrade_alert_message);
			paytrade_alert_message.setVisibility(8);
		}

		String complexYear = result.getString("complexyear");
		String complexMonth = result.getString("complexfirstregistrationdate");
		String complexOdometer = result.getString("complexodometer");
		String displacement = result.getString("displacement");
		String complexSteering = result.getString("complexsteering");
		String fuel = result.getString("fuel");
		String transmission = result.getString("transmission");
		String modelNumber = result.getString("modelnumber");
		String itemCountry = result.getString("itemcountry");
		// Value is not shown, but the key is still required
		result.getString("usernumber");
		String referenceNo = result.getString("referenceno");

		setGroupItemText(R.id.vehicleInformationGroupItem, "Car Details");
		// For example, "2015" and "03" are shown as "2015/03".
		setChildItemText(R.id.registration, "Year / Month", complexYear + "/" + complexMonth);
		setChildItemText(R.id.odmeter, "Mileage", complexOdometer);
		setChildItemText(R.id.displacement, "Displacement", displacement);
		// StringUtils.isNotEmpty negated means an empty value is shown as "-". The same pattern
		// applies to each field below, except the year/month, mileage, displacement and reference
		// number fields.
		if (!StringUtils.isNotEmpty(complexSteering)) {
			complexSteering = "-";
		}
		setChildItemText(R.id.steering, "Steering", complexSteering);
		if (!StringUtils.isNotEmpty(transmission)) {
			transmission = "-";
		}
		setChildItemText(R.id.transmission, "Transmission", transmission);
		if (!StringUtils.isNotEmpty(fuel)) {
			fuel = "-";
		}
		setChildItemText(R.id.fuel, "Fuel", fuel);
		if (!StringUtils.isNotEmpty(modelNumber)) {
			modelNumber = "-";
		}
		setChildItemText(R.id.modelCode, "Model code", modelNumber);
		if (!StringUtils.isNotEmpty(itemCountry)) {
			itemCountry = "-";
		}
		setChildItemText(R.id.location, "Location", itemCountry);
		setChildItemText(R.id.referenceNo, "Reference No", referenceNo);

		String vin = result.getString("vin");
		String door = result.getString("door");
		String body = result.getString("body");
		String body2 = result.getString("body2");
		String driveType = result.getString("drivetype");
		String seat = result.getString("seat");
		String interiorColor = result.getString("interiorcolor");
		String exteriorColor = result.getString("exteriorcolor");
		String condition = result.getString("isnew2");
		String options = result.getString("options");
		setGroupItemText(R.id.specificInformationItem, "Specific information");
		if (!StringUtils.isNotEmpty(vin)) {
			vin = "-";
		}
		setChildItemText(R.id.chassisNo, "VIN/Serial No.", vin);
		if (!StringUtils.isNotEmpty(body)) {
			body = "-";
		}
		setChildItemText(R.id.bodyStyle1, "Body Style1", body);
		if (!StringUtils.isNotEmpty(body2)) {
			body2 = "-";
		}
		setChildItemText(R.id.bodyStyle2, "Body Style2", body2);
		if (!StringUtils.isNotEmpty(driveType)) {
			driveType = "-";
		}
		setChildItemText(R.id.driveType, "Drive Type", driveType);
		if (!StringUtils.isNotEmpty(door)) {
			door = "-";
		}
		setChildItemText(R.id.door, "Door", door);
		if (!StringUtils.isNotEmpty(seat)) {
			seat = "-";
		}
		setChildItemText(R.id.passengers, "Number Of Passengers", seat);
		if (!StringUtils.isNotEmpty(interiorColor)) {
			interiorColor = "-";
		}
		setChildItemText(R.id.interiorColor, "Interior Color", interiorColor);
		if (!StringUtils.isNotEmpty(exteriorColor)) {
			exteriorColor = "-";
		}
		setChildItemText(R.id.exteriorColor, "Exterior Color", exteriorColor);
		if (!StringUtils.isNotEmpty(condition)) {
			condition = "-";
		}
		setChildItemText(R.id.condition, "Condition", condition);
		if (!StringUtils.isNotEmpty(options)) {
			options = "-";
		}
		setChildItemText(R.id.options, "Options", options);

		// Defaults to false when the key is missing, which keeps the money collection fee row
		// hidden below.
		boolean isOldPi = 1 == result.optInt("isoldpi");

		s = result.getString("isnew");
		TextView usedVehicleText = (TextView)baseView.findViewById(R.id.usedVehicleText);
		// An empty isnew value removes the label completely instead of showing an empty line.
		if (StringUtils.isNotEmpty(s)) {
			usedVehicleText.setText(s);
		} else {
			usedVehicleText.setVisibility(View.GONE);
		}

		String incoterms = result.getString("incoterms");
		String departurePort = result.getString("departureport");
		TextView amountText = (TextView)baseView.findViewById(R.id.amountText);
		amountText.setText("Amount:" + incoterms + ", " + departurePort);

		s = result.getString("tradecarviewid");
		TextView tradecarviewIdText = (TextView)baseView.findViewById(R.id.tradecarviewIdText);
		tradecarviewIdText.setText(s);

		// stock1 was already read for stockNameText above. It is read again here for the line-item
		// text.
		s = result.getString("stock1");
		TextView stock1Text = (TextView)baseView.findViewById(R.id.stock1Text);
		stock1Text.setText(s);

		s = result.getString("unit");
		TextView unitText = (TextView)baseView.findViewById(R.id.unitText);
		unitText.setText("Quantity: " + s);

		s = result.getString("price");
		TextView priceText = (TextView)baseView.findViewById(R.id.priceText);
		priceText.setText("Amount: " + s);

		s = result.getString("stock2");
		TextView stock2Text = (TextView)baseView.findViewById(R.id.stock2Text);
		stock2Text.setText(s);

		s = result.getString("stock3");
		TextView stock3Text = (TextView)baseView.findViewById(R.id.stock3Text);
		stock3Text.setText(s);

		s = result.getString("inspection");
		TextView inspectionText = (TextView)baseView.findViewById(R.id.inspectionText);
		inspectionText.setText(s);

		s = result.optString("moneycollectionfee");
		// The fee row is shown only when the fee is non-empty and the invoice is an old PI.
		// Otherwise the whole frame is hidden.
		if (StringUtils.isNotEmpty(s) && isOldPi) {
			TextView paytradePriceText = (TextView)baseView.findViewById(R.id.paytradePriceText);
			paytradePriceText.setText(s);
		} else {
			View paytradePriceFrame = baseView.findViewById(R.id.paytradePriceFrame);
			paytradePriceFrame.setVisibility(View.GONE);
		}

		String totalUnit = result.getString("totalunit");
		TextView totalUnitText = (TextView)baseView.findViewById(R.id.totalUnitText);
		totalUnitText.setText(totalUnit);

		String totalIncoterms = result.getString("totalincoterms");
		String totalDeparturePort = result.getString("totaldepartureport");
		// Kept in a field because onClickOrderButton sends it as KEY_WIRE_TRANSFER_AMOUNT.
		totalPrice = result.getString("totalprice");
		TextView totalAmountText = (TextView)baseView.findViewById(R.id.totalAmountText);
		// For example, "FOB", "Yokohama" and "1,000" give "Amount: FOB Yokohama 1,000".
		totalAmountText.setText("Amount: " + totalIncoterms + " " + totalDeparturePort + " " + totalPrice);

		s = result.getString("salesagreement");
		TextView footerInfoText = (TextView)baseView.findViewById(R.id.footerInfoText);
		footerInfoText.setText(s);

		// The footer text is visible only when salesagreement is non-empty.
		if (StringUtils.isNotEmpty(s)) {
			footerInfoText.setVisibility(View.VISIBLE);
			footerInfoText.setText(s);
		} else {
			footerInfoText.setVisibility(View.GONE);
		}

		s = result.getString("transfercomfirm");
		TextView footerInfoAlert = (TextView)baseView.findViewById(R.id.footerInfoAlert);
		if (StringUtils.isNotEmpty(s)) {
			footerInfoAlert.setVisibility(View.VISIBLE);
			footerInfoAlert.setText(s);
		} else {
			footerInfoAlert.setVisibility(View.GONE);
		}

		String item1 = result.optString("otheritem1");
		String item2 = result.optString("otheritem2");
		String item3 = result.optString("otheritem3");
		String item4 = result.optString("otheritem4");
		String item5 = result.optString("otheritem5");
		String item6 = result.optString("otheritem6");
		String price1 = result.optString("otherprice1");
		String price2 = result.optString("otherprice2");
		String price3 = result.optString("otherprice3");
		String price4 = result.optString("otherprice4");
		String price5 = result.optString("otherprice5");
		String price6 = result.optString("otherprice6");
		// Each of the six extra-cost rows needs both its item and its price to be non-empty. If
		// either is empty, its frame is hidden.
		if (StringUtils.isNotEmpty(item1) && StringUtils.isNotEmpty(price1)) {
			textView = (TextView)findViewById(R.id.other1ItemText);
			textView.setText(item1);
			textView = (TextView)findViewById(R.id.other1PriceText);
			textView.setText(price1);
		} else {
			baseView.findViewById(R.id.other1Frame).setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmpty(item2) && StringUtils.isNotEmpty(price2)) {
			textView = (TextView)findViewById(R.id.other2ItemText);
			textView.setText(item2);
			textView = (TextView)findViewById(R.id.other2PriceText);
			textView.setText(price2);
		} else {
			baseView.findViewById(R.id.other2Frame).setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmpty(item3) && StringUtils.isNotEmpty(price3)) {
			textView = (TextView)findViewById(R.id.other3ItemText);
			textView.setText(item3);
			textView = (TextView)findViewById(R.id.other3PriceText);
			textView.setText(price3);
		} else {
			baseView.findViewById(R.id.other3Frame).setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmpty(item4) && StringUtils.isNotEmpty(price4)) {
			textView = (TextView)findViewById(R.id.other4ItemText);
			textView.setText(item4);
			textView = (TextView)findViewById(R.id.other4PriceText);
			textView.setText(price4);
		} else {
			baseView.findViewById(R.id.other4Frame).setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmpty(item5) && StringUtils.isNotEmpty(price5)) {
			textView = (TextView)findViewById(R.id.other5ItemText);
			textView.setText(item5);
			textView = (TextView)findViewById(R.id.other5PriceText);
			textView.setText(price5);
		} else {
			baseView.findViewById(R.id.other5Frame).setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmpty(item6) && StringUtils.isNotEmpty(price6)) {
			textView = (TextView)findViewById(R.id.other6ItemText);
			textView.setText(item6);
			textView = (TextView)findViewById(R.id.other6PriceText);
			textView.setText(price6);
		} else {
			baseView.findViewById(R.id.other6Frame).setVisibility(View.GONE);
		}

		// The order buttons change only when messagestatus is 100 and ismoneyreceivedterm is 1;
		// otherwise they keep the visibility the layout gives them. The button not chosen is made
		// INVISIBLE, so it still takes up its space. isNZ is always set earlier in this method, so
		// unboxing it here does not meet null.
		int messageStatus = result.optInt("messagestatus");
		if (messageStatus == 100) {
			boolean isMoneyReceivedTerm = 1 == result.optInt("ismoneyreceivedterm");
			if (isMoneyReceivedTerm) {
				if (isNZ) {
					orderButton.setVisibility(View.INVISIBLE);
					orderButtonNZ.setVisibility(View.VISIBLE);
				} else {
					orderButton.setVisibility(View.VISIBLE);
					orderButtonNZ.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * id points to a group header row that contains its own groupText view.
	 */
	private void setGroupItemText(int id, String groupText) {
		View view = baseView.findViewById(id);
		TextView textView = (TextView)view.findViewById(R.id.groupText);
		textView.setText(groupText);
	}

	/**
	 * id points to a row that contains headingText and descriptionText. Both are looked up inside
	 * that row, so reused row layouts don't clash.
	 */
	private void setChildItemText(int id, String headingText, String descriptionText) {
		View view = baseView.findViewById(id);
		TextView textView = (TextView)view.findViewById(R.id.headingText);
		textView.setText(headingText);
		textView = (TextView)view.findViewById(R.id.descriptionText);
		textView.setText(descriptionText);
	}

	/**
	 * cancel(false) flags the previous task without interrupting it. The new task shows the
	 * progress view before it runs and hides it after, whether or not the result succeeds.
	 */
	private void requestLoadProformaInvoiceDetail(int piId, boolean isPT) {
		if (task != null) {
			task.cancel(false);
		}
		List<NameValuePair> param = WebAPIUtils.getProformaInvoiceDetail(getApplicationContext(), piId, isPT);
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
			protected void onPostExecuteFinishSuccessed(JSONObject result, int catchErrorState, String catchErrorMessage) {
				try {
					setProformaInvoiceDetail(result);
				} catch (JSONException e) {
					e.printStackTrace();
					// Any missing mandatory key ends up here: fields applied before the failure
					// stay on screen, and the dialog's OK button calls finish().
					errorEnd("An eror occurred. Can't continue process.");
				}

			}

		});
		task.execute(SystemState.URL_MAIN + "get.aspx");
	}

	/**
	 * Builds a modal dialog on the application context. Its only button calls finish().
	 */
	private void errorEnd(String mes) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getApplicationContext());
		alertDialogBuilder.setTitle("Faital error.");
		alertDialogBuilder.setMessage(mes);
		alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Only REQUEST_ORDER with RESULT_OK closes the host, passing OK up so the caller knows an
	 * order was placed. Every other request code or result just goes on to super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_ORDER:
				if (resultCode == Activity.RESULT_OK) {
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
