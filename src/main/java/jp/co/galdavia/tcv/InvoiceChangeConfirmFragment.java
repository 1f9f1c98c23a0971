/*
 * Shows a read-only summary of a requested invoice change and posts that change to the server. The
 * summary is split into buyer, notify party, port, payment terms, payment method and car info
 * check groups, and rows whose values changed get a highlighted background. onCreateView reads the
 * arguments, wires the send button and calls setDisplay. When the notify choice is "1", setDisplay
 * also copies the logistics party's values into the item's notify fields, and these values are the
 * ones sent. So the same InvoiceChangeItem object is shared between display and send. A send may
 * show an email warning dialog, then runs a ConnectionTask with a progress dialog, and closes the
 * activity with RESULT_OK on success.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import jp.co.galdavia.tcv.app.InvoiceChangeItem;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.PortListItem;
import jp.co.galdavia.tcv.master.Master;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.LocalTrade;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class InvoiceChangeConfirmFragment extends BaseFragment {

    /**
     * This id and the three below are taken from the arguments and passed unchanged to WebAPIUtils
     * when sending.
     */
    private int serviceContactId;

    private int memberContactId;

    private int purchaseId;

    private int itemId;

    /**
     * The one object both rendered by setDisplay and serialized by sendInvoiceChenge, including
     * any notify fields setDisplay overwrote.
     */
    private InvoiceChangeItem invoiceChangeItem;

    private EditText commentEditText;

    /**
     * A new task is created for every send, since an AsyncTask instance can be executed only once.
     */
    private AsyncTask<String, Integer, JSONObject> sendInvoiceChangeTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // baseView must be set first, because setDisplay and both row helpers find every view
        // through it.
        baseView = inflater.inflate(R.layout.fragment_invoicechangeconfirm, container, false);

        // Expects the bundle built by InvoiceChangeConfirmActivity; getArguments returns null when
        // no arguments were set.
        Bundle bundle = getArguments();
        serviceContactId = bundle.getInt("KEY_SERVICE_CONTACT_ID", 0);
        memberContactId = bundle.getInt("KEY_MEMBER_CONTACT_ID", 0);
        purchaseId = bundle.getInt("KEY_PURCHASE_ID", 0);
        itemId = bundle.getInt("KEY_ITEM_ID", 0);
        // A missing item gives null here, and setDisplay dereferences it without a check.
        invoiceChangeItem = (InvoiceChangeItem) bundle.getSerializable("KEY_INVOICE_CHANGE_ITEM");

        commentEditText = (EditText) baseView.findViewById(R.id.comentEditText);

        Button sendButton = (Button) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSendButton(v);
            }
        });

        // Runs before the send button can be pressed, so the logistics-to-notify copy is always in
        // place when sending.
        setDisplay(invoiceChangeItem);

        return baseView;
    }

    /**
     * Both paths end in sendInvoiceChenge with the same item. The only difference is whether the
     * user must first confirm a warning.
     */
    protected void onClickSendButton(View v) {

        String comment = commentEditText.getText().toString();
        // When CommonUtils.mailAddressCheck returns true for the comment text, sending waits for
        // the dialog's OK button; otherwise it proceeds at once.
        if (CommonUtils.mailAddressCheck(comment)) {
            // show confirm dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_title_confirm);
            builder.setMessage(R.string.comment_warning_message_include_email_address);
            builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendInvoiceChenge(invoiceChangeItem);
                }
            });
            // A null listener means Cancel only dismisses the dialog and nothing is sent.
            builder.setNegativeButton(R.string.dialog_btn_confirm_cancel, null);
            builder.create().show();
        } else {
            sendInvoiceChenge(invoiceChangeItem);
        }
    }

    /**
     * Fills each row with an "after" value and highlights the row when isChanged is true. Rows
     * whose show flag is off are set to GONE. Several after-values are used with no null check,
     * and notify, isMoneyCollection and isTcvCheck must be non-null. The port and
     * final-destination ids must also parse as ints, or parseInt throws NumberFormatException.
     */
    private void setDisplay(InvoiceChangeItem item) {

        // 1-1. Buyer Information（グループ）
        {
            // title
            setGroupItemText(R.id.buyerInformationGroupItem, "Buyer Information");

            // Company Name
            if (item.isBuyerCompanyNameShown) {
                // Each boolean flag picks one of two outcomes: the row is filled, or it is removed
                // from layout with GONE.
                setChildItemText(R.id.buyerCompanyName, "Company Name(*)", item.buyerCompanyName.after, item.buyerCompanyName.isChanged());
            } else {
                baseView.findViewById(R.id.buyerCompanyName).setVisibility(View.GONE);
            }

            // Street Address
            if (item.isBuyerStreetShown) {
                setChildItemText(R.id.buyerStreetAddress, "Street Address(*)", item.buyerStreet.after, item.buyerStreet.isChanged());
            } else {
                baseView.findViewById(R.id.buyerStreetAddress).setVisibility(View.GONE);
            }

            // City
            if (item.isBuyerCityShown) {
                setChildItemText(R.id.buyerCity, "City(*)", item.buyerCity.after, item.buyerCity.isChanged());
            } else {
                baseView.findViewById(R.id.buyerCity).setVisibility(View.GONE);
            }

            // prefecture
            if (item.isBuyerProvinceShown) {
                setChildItemText(R.id.buyerProvince, "Province/State", item.buyerProvince.after, item.buyerProvince.isChanged());
            } else {
                baseView.findViewById(R.id.buyerProvince).setVisibility(View.GONE);
            }

            // zip
            if (item.isBuyerZipShown) {
                setChildItemText(R.id.buyerZip, "ZIP/Postal code", item.buyerZip.after, item.buyerZip.isChanged());
            } else {
                baseView.findViewById(R.id.buyerZip).setVisibility(View.GONE);
            }

            // Country
            if (item.isBuyerCountryShown != InvoiceChangeItem.SHOW_TYPE.NOT_SHOWN && item.buyerCountry.after != null) {
                setChildItemText(R.id.buyerCountry, "Country(*)", Master.getCountryName(Integer.parseInt(item.buyerCountry.after)),
                        item.buyerCountry.isChanged());
            } else {
                baseView.findViewById(R.id.buyerCountry).setVisibility(View.GONE);
            }

            // TEL
            if (item.isBuyerPhoneShown) {
                setChildItemText(R.id.buyerTel, "TEL", item.buyerPhone.after, item.buyerPhone.isChanged());
            } else {
                baseView.findViewById(R.id.buyerTel).setVisibility(View.GONE);
            }

            // FAX
            if (item.isBuyerFaxShown) {
                setChildItemText(R.id.buyerFax, "FAX", item.buyerFax.after, item.buyerFax.isChanged());
            } else {
                baseView.findViewById(R.id.buyerFax).setVisibility(View.GONE);
            }
        }

        // 1-2. Notify Party（グループ）
        {
            // title
            setGroupItemText(R.id.notifyPartyGroupItem, "Notify Party");

            // select Notify Party
            SpinnerItem[] notifiyPartyItems = SpinnerParams.NOTIFY_PARTY_ITEMS_FOR_INVOICE_CHANGE_WITH_LOGI;
            // Takes the first spinner entry whose id equals notify.after. If nothing matches, the
            // Notify Party row keeps its layout text and both frames keep their layout visibility.
            for (SpinnerItem notifyPartyItem : notifiyPartyItems) {
                if (item.notify.after.equals(notifyPartyItem.id)) {
                    setChildItemText(R.id.notifyParty, "Notify Party", notifyPartyItem.name, item.notify.isChanged());
                    // Id "2" hides both address frames. Id "1" swaps the notify frame for the
                    // logistics frame. Any other id leaves the frames as the layout set them.
                    if (notifyPartyItem.id.equals("2")) {
                        // hide notify, logistics
                        baseView.findViewById(R.id.notifyPartyFrame).setVisibility(View.GONE);
                        baseView.findViewById(R.id.logisticsPartyFrame).setVisibility(View.GONE);
                    } else if (notifyPartyItem.id.equals("1")) {
                        // If logistics was selected, hide notify, show logistics
                        baseView.findViewById(R.id.notifyPartyFrame).setVisibility(View.GONE);
                        baseView.findViewById(R.id.logisticsPartyFrame).setVisibility(View.VISIBLE);
                    }
                    break;
                }

            }

            // These notify rows are filled even when the branch above hid their frame.
            setChildItemText(R.id.notifyPartyCompanyName, "Company Name(*)", item.notifyName.after, item.notifyName.isChanged());
            setChildItemText(R.id.notifyPartyStreetAddress, "Street Address(*)", item.notifyStreet.after, item.notifyStreet.isChanged());
            setChildItemText(R.id.notifyPartyCity, "City(*)", item.notifyCity.after, item.notifyCity.isChanged());
            setChildItemText(R.id.notifyPartyProvince, "Province/State", item.notifyProvince.after, item.notifyProvince.isChanged());
            setChildItemText(R.id.notifyPartyZip, "ZIP/Postal code", item.notifyZip.after, item.notifyZip.isChanged());

            // When the country is empty, the row keeps its layout text, and parseInt is never
            // called on an empty value.
            if (StringUtils.isNotEmpty(item.notifyCountry.after)) {
                setChildItemText(R.id.notifyPartyCountry, "Country(*)", Master.getCountryName(Integer.parseInt(item.notifyCountry.after)),
                        item.notifyCountry.isChanged());
            }
            setChildItemText(R.id.notifyPartyTel, "TEL(*)", item.notifyPhone.after, item.notifyPhone.isChanged());
            setChildItemText(R.id.notifyPartyFax, "FAX", item.notifyFax.after, item.notifyFax.isChanged());

            // logistics selected: show Logistics Party fields and copy them into Notify Party
            if (item.notify.after.equals("1")) {

                // Logistics rows show the before-values with isChanged passed as false, so they
                // are never highlighted.
                setChildItemText(R.id.logisticsPartyCompanyName, "Company Name(*)", item.logisticsName.before, false);
                setChildItemText(R.id.logisticsPartyStreetAddress, "Street Address(*)", item.logisticsStreet.before, false);
                setChildItemText(R.id.logisticsPartyCity, "City(*)", item.logisticsCity.before, false);
                setChildItemText(R.id.logisticsPartyProvince, "Province/State", item.logisticsProvince.before, false);
                setChildItemText(R.id.logisticsPartyZip, "ZIP/Postal code", item.logisticsZip.before, false);

                if (StringUtils.isNotEmpty(item.logisticsCountry.before)) {
                    setChildItemText(R.id.logisticsPartyCountry, "Country(*)", Master.getCountryName(Integer.parseInt(item.logisticsCountry.before)),
                            false);
                }
                setChildItemText(R.id.logisticsPartyTel, "TEL(*)", item.logisticsPhone.before, false);
                setChildItemText(R.id.logisticsPartyFax, "FAX", item.logisticsFax.before, false);

                // Writes into the shared item after the notify rows were drawn. As a result, the
                // request carries the logistics address as the notify party while the screen shows
                // only the logistics frame.
                item.notifyName.after = item.logisticsName.before;
                item.notifyStreet.after = item.logisticsStreet.before;
                item.notifyCity.after = item.logisticsCity.before;
                item.notifyProvince.after = item.logisticsProvince.before;
                item.notifyZip.after = item.logisticsZip.before;
                item.notifyCountry.after = item.logisticsCountry.before;
                item.notifyPhone.after = item.logisticsPhone.before;
                item.notifyFax.after = item.logisticsFax.before;
            }
        }

        // 1-3. Port Information（グループ）
        {
            // title
            setGroupItemText(R.id.portInformationGroupItem, "Port Information");

            // Port of Discharge
            DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
            // A new DatabaseOpenHelper is created per display. Both the port id and its country
            // must parse as ints.
            PortListItem port = helper.selectPort(Integer.parseInt(item.buyerDischargePortId.after));
            String dischargePortCountry = Master.getCountryName(Integer.parseInt(item.buyerDischargePortCountry.after));
            // The row reads "portName/countryName" and is highlighted if either the port or its
            // country changed.
            setChildItemText(R.id.portOfDischarge, "Port of Discharge(*)", port.portName + "/" + dischargePortCountry,
                    item.buyerDischargePortId.isChanged() || item.buyerDischargePortCountry.isChanged());

            // Final Destination
            String finalDestination = Master.getCountryName(Integer.parseInt(item.finalDisCountry.after));
            // Combines the free-text destination with the destination country name as
            // "destination/country".
            setChildItemText(R.id.finalDestination, "Final Destination", item.finalDis.after + "/" + finalDestination,
                    item.finalDis.isChanged() || item.finalDisCountry.isChanged());
        }

        // 1-4. Payment Terms（グループ）
        {
            // title
            setGroupItemText(R.id.paymentTermsGroupItem, "Payment Terms");

            // Inspection
            if (item.isInspectionShown != InvoiceChangeItem.SHOW_TYPE.NOT_SHOWN) {
                // Inspection choices are built for the final destination country, and the stored
                // inspection value is turned into its display name through that list.
                SpinnerItem[] inspections = SpinnerParams.createInspectionListItem(getApplicationContext(),
                        Integer.parseInt(item.finalDisCountry.after), 0);
                setChildItemText(R.id.inspection, "Inspection(*)", SpinnerParams.getName(inspections, item.inspection.after),
                        item.inspection.isChanged());
            } else {
                baseView.findViewById(R.id.inspection).setVisibility(View.GONE);
            }

            // PayTrade
            boolean usePaytrade = item.isMoneyCollection.after.equals("1");
            if (item.isPaytradeShown != InvoiceChangeItem.SHOW_TYPE.NOT_SHOWN) {

                if (usePaytrade) {
                    setChildItemText(R.id.paytrade, "PayTrade", "Change to \"WITH PayTrade\"", item.isMoneyCollection.isChanged());
                } else {
                    setChildItemText(R.id.paytrade, "PayTrade", "Change to \"WITHOUT PayTrade\"", item.isMoneyCollection.isChanged());
                }
            } else {
                baseView.findViewById(R.id.paytrade).setVisibility(View.GONE);
            }
        }

        // 1-5. Payment Method（グループ）
        int localTradeCountryID = getLocalTradeCountryID(item);
        // A country id of 0 or less, including the 0 returned for a null buyer country, hides the
        // whole Payment Method frame.
        if (localTradeCountryID > 0) {
            // title
            setGroupItemText(R.id.paymentMethodGroupItem, "Payment Method");

            // local trade
            setChildItemText(R.id.localTrade, String.format("%s Pay (*)", LocalTrade.getName(localTradeCountryID)),
                    SpinnerParams.getName(SpinnerParams.getLocaltradeSpinner(localTradeCountryID), item.localTradeId.after),
                    item.localTradeId.isChanged());
        } else {
            baseView.findViewById(R.id.paymentMethodFrame).setVisibility(View.GONE);
        }

        // 1-6. Car Info Check（グループ）
        if (item.isTcvCheckShown == InvoiceChangeItem.SHOW_TYPE.NOT_SHOWN) {
            // Only the frame visibility depends on the flag, and the row text below is filled
            // either way. So isTcvCheck.after must be non-null even when hidden.
            baseView.findViewById(R.id.carInfoCheckFrame).setVisibility(View.GONE);
        } else {
            baseView.findViewById(R.id.carInfoCheckFrame).setVisibility(View.VISIBLE);
        }

        // title
        setGroupItemText(R.id.paymentCarInfoCheckGroupItem, "Car Info Check");

        // "1" yields the Yes wording; every other value yields No.
        boolean useCarInfoCheck = item.isTcvCheck.after.equals("1");
        if (useCarInfoCheck) {
            setChildItemText(R.id.carInfoCheck, "Car Info Check(*)", "Yes, I wish to use this service.", item.isTcvCheck.isChanged());
        } else {
            setChildItemText(R.id.carInfoCheck, "Car Info Check(*)", "No, I do not wish to use this service.", item.isTcvCheck.isChanged());
        }
    }

    /**
     * The UCID stored in preferences and a non-null buyer country after-value must both parse as
     * ints. A null buyer country gives 0, which hides the Payment Method group.
     * The only caller passes the same object as invoiceChangeItem.
     */
    private int getLocalTradeCountryID(InvoiceChangeItem item) {

        if (item.buyerCountry.after == null) {
            return 0;
        }
        // Both strings go through Integer.parseInt. The result is compared with zero in setDisplay
        // to decide the Payment Method group.
        return LocalTrade.getEnabledCountryID(Integer.parseInt(PrefUtils.getUCID(getApplicationContext())),
                Integer.parseInt(item.buyerCountry.after), invoiceChangeItem.priceRate);
    }

    /**
     * resId names a group container, and the title goes into its child R.id.groupText.
     */
    private void setGroupItemText(int resId, String title) {

        // heading
        TextView textView = (TextView) baseView.findViewById(resId).findViewById(R.id.groupText);
        textView.setText(title);
    }

    /**
     * resId names a row container holding R.id.headingText and R.id.descriptionText. The highlight
     * is only ever added, so an unchanged row keeps its layout background.
     */
    private void setChildItemText(int resId, String title, String description, boolean isChanged) {

        View view = baseView.findViewById(resId);

        // heading
        TextView headingTextView = (TextView) view.findViewById(R.id.headingText);
        headingTextView.setText(title);

        // description
        TextView descriptionTextView = (TextView) view.findViewById(R.id.descriptionText);
        descriptionTextView.setText(description);

        // if changed
        if (isChanged) {
            view.setBackgroundColor(getResources().getColor(R.color.thin_red));
        }
    }

    private void sendInvoiceChenge(InvoiceChangeItem item) {

        String comment = commentEditText.getText().toString();
        // Re-reads the comment at send time, so text edited after the warning check is what gets
        // sent.
        List<NameValuePair> param = WebAPIUtils.getSendInvoiceChange(getApplicationContext(), item, purchaseId, serviceContactId, memberContactId,
                itemId, comment);

        sendInvoiceChangeTask = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener() {

            // One dialog per task: created and shown in onPreExecute, dismissed in onPostExecute.
            private ProgressDialog progress;

            @Override
            public void onPreExecute() {

                progress = DialogUtils.createProgress(getActivity(), "", getString(R.string.dialog_message_please_wait), false);
                progress.show();
            }

            @Override
            public void onPostExecute() {

                progress.dismiss();
            }

            @Override
            protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {

                // Uses the application context, so the toast still shows if the fragment has
                // already detached.
                Toast.makeText(getApplicationContext(), R.string.toast_message_send_invoice_change_success, Toast.LENGTH_LONG).show();
                // getActivity is null once detached; in that case finishing is skipped.
                if (getActivity() != null) {
                    // Tells the launching screen the change was sent before closing this one.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        });

        // The URL is the task's single execute argument, built from SystemState.URL_MAIN.
        sendInvoiceChangeTask.execute(SystemState.URL_MAIN + "get.aspx");
    }
}
