/*
 * Shows the details of one invoice and lets the user download it as a file. When the view is
 * created, the purchase id and branch id are read from the arguments and sent with ConnectionTask.
 * A successful JSON response fills the layout in setInvoiceDetail, which also stores the invoice
 * number and download URL in fields. The download button reads those two fields, so its handler
 * returns early until a response has set the URL. The download checks the storage permission,
 * fetches the file with DownloadFileTask, and posts a notification whose tap offers the file to
 * other apps. The signature image is fetched separately with LoadBinaryTask.
 */
package jp.co.galdavia.tcv;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import jp.co.galdavia.tcv.app.DownloadFile;
import jp.co.galdavia.tcv.app.NotificationChannelCreator;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.asynctask.DownloadFileTask;
import jp.co.galdavia.tcv.asynctask.LoadBinaryTask;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views are filled in two phases: first the layout is inflated and a request is sent, then the
 * response callback writes every field. The download flow depends only on state that the second
 * phase leaves behind.
 */
public class InvoiceDetailFragment extends BaseFragment {

    /**
     * This value comes from the "KEY_INVOICE_ID" argument and is sent as the purchase id of the
     * detail request.
     */
    private int purchaseId;

    /**
     * This is set from the response's "invoiceno" value. The header text uses it, and so does the
     * name passed to the download task.
     */
    private String invoiceNo;
    /**
     * This stays unset until setInvoiceDetail runs. The download click handler checks it first and
     * does nothing while it is empty.
     */
    private String invoiceDownloadUrl;
    /**
     * This holds the latest detail request so that a later call to requestLoadInvoiceDetail can
     * cancel it before starting a new one.
     */
    private ConnectionTask task;

    /**
     * This is the loading indicator, shown in the request's onPreExecute and hidden in its
     * onPostExecute.
     */
    private View progress;

    /**
     * This is kept as a field because the download listener relabels it and disables it for the
     * length of a download.
     */
    private Button downloadButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Bundle.getInt returns 0 when the key is absent, so a missing id sends purchase id 0.
        purchaseId = getArguments().getInt("KEY_INVOICE_ID");

        // baseView is the field that every later lookup in this class goes through, including the
        // asynchronous callbacks.
        baseView = inflater.inflate(R.layout.fragment_invoicedetail, container, false);

        progress = (View)baseView.findViewById(R.id.loadingProgress);

        downloadButton = (Button)baseView.findViewById(R.id.downloadButton);
        // The listener only forwards the click, so all the download logic stays in
        // onClickDownloadButton.
        downloadButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDownloadButton(v);
                }
            }
        );

        // 999 is the branch id that gets sent when the arguments lack "KEY_INVOICE_BRANCH_ID". For
        // example, a bundle holding only the invoice id produces a request with branch 999.
        int InvoiceBranchId = 999;
        Bundle bundle = getArguments();
        if (bundle != null) {
            InvoiceBranchId = bundle.getInt("KEY_INVOICE_BRANCH_ID", InvoiceBranchId);
        }
        // A request is started every time the view is created, so a recreated view reloads its
        // data from the server instead of restoring it.
        requestLoadInvoiceDetail(purchaseId, InvoiceBranchId);

        return baseView;
    }

    /**
     * This copies the response's JSON values into the views. The optString and optInt calls return
     * "" or the given default for missing keys, so absent data shows as empty text or hides a
     * section rather than failing. It also sets invoiceNo and invoiceDownloadUrl for later use by
     * the download button.
     */
    private void setInvoiceDetail(JSONObject result) throws JSONException {
        // 取得
        invoiceNo = result.optString("invoiceno");
        String date = result.optString("date");
        String companyName = result.optString("companyname");
        String street = result.optString("street");
        String address = result.optString("address");
        String tel = result.optString("tel");
        String fax = result.optString("fax");
        String countryPortFrom = result.optString("countryportfrom");
        String countryPortTo = result.optString("countryportto");
        String finalDestination = result.optString("finaldestination");
        String payment = result.optString("payment");
        String moneyReceivedTerm = result.optString("moneyreceivedterm");
        String vesselName = result.optString("vesselname");
        String departureDate = result.optString("departuredate");
        String buyerCompanyName = result.optString("buyercompanyname");
        String buyerStreet = result.optString("buyerstreet");
        String buyerAddress = result.optString("buyeradress");
        String buyerTel = result.optString("buyertel");
        String buyerFax = result.optString("buyerfax");
        // A missing key counts as 0, which selects the branch that shows the separate notify-party
        // details.
        int notifyPartyIsSameAsConsignee = result.optInt("notifypartyissameasconsignee", 0);
        String notifyPartyCompanyName = result.optString("notifypartycompanyname");
        String notifyPartyStreet = result.optString("notifypartystreet");
        String notifyPartyAddress = result.optString("notifypartyaddress");
        String notifyPartyTel = result.optString("notifypartytel");
        String notifyPartyFax = result.optString("notifypartyfax");
        String notifyPartyEMail = result.optString("notifypartyemail");
        String bankName = result.optString("bankname");
        String bankBranch = result.optString("bankbranch");
        String branchCode = result.optString("branchcode");
        String swiftCode = result.optString("swiftcode");
        String bankAddress = result.optString("bankaddress");
        String accountHolder = result.optString("accountholder");
        String accountNumber = result.optString("accountnumber");
        String beneficiaryInformation = result.optString("beneficiaryinformation");
        String note2 = result.optString("notes2");
        String isNew = result.optString("isnew");
        String incoterms = result.optString("incoterms");
        String departurePort = result.optString("departureport");
        String tradeCarviewId = result.optString("tradecarviewid");
        String stock1 = result.optString("stock1");
        String stock2 = result.optString("stock2");
        String stock3 = result.optString("stock3");
        String other  = result.optString("other");
        String inspection = result.optString("inspection");
        String kenyaPayFinalDestination = result.optString("kenyapayfinaldesitination");
        String unit = result.optString("unit");
        String price = result.optString("price");
        String other1Item = result.optString("otheritem1");
        String other2Item = result.optString("otheritem2");
        String other3Item = result.optString("otheritem3");
        String other4Item = result.optString("otheritem4");
        String other5Item = result.optString("otheritem5");
        String other6Item = result.optString("otheritem6");
        String other1Price = result.optString("otherprice1");
        String other2Price = result.optString("otherprice2");
        String other3Price = result.optString("otherprice3");
        String other4Price = result.optString("otherprice4");
        String other5Price = result.optString("otherprice5");
        String other6Price = result.optString("otherprice6");
        String moneyCollectionFee = result.optString("moneycollectionfee");
        String localTradeName = result.optString("localtradename");
        String localTradeFee = result.optString("localtradefee");
        String totalPrice = result.optString("totalprice");
        String salesAgreement = result.optString("salesagreement");
        String transferComfirm = result.optString("transfercomfirm");
        String signature = result.optString("signature");
        String signatureImageUrl = result.optString("signatureimageurl");
        // The download button needs this URL; until this line runs, a tap on the button returns
        // without doing anything.
        invoiceDownloadUrl = result.optString("invoicedownloadurl");
        // Only the value 1 gives true; a missing key gives 0 and therefore false. This flag
        // controls whether the money collection fee row can appear.
        boolean isOldPId = (result.optInt("isoldpi") == 1) ? true : false;
        String couponAmount = result.optString("couponAmount");

        TextView invoiceNoText = baseView.findViewById(R.id.invoiceNoText);
        // Labels are built by concatenation, so a missing "invoiceno" shows as just "INVOICE No:"
        // with nothing after it.
        invoiceNoText.setText("INVOICE No:" + invoiceNo);

        TextView dateText = baseView.findViewById(R.id.dateText);
        dateText.setText("DATE:" + date);

        TextView buyerCompanyNameTextView = baseView.findViewById(R.id.buyerCompanyNameText);
        buyerCompanyNameTextView.setText(buyerCompanyName);

        TextView buyerStreetText = baseView.findViewById(R.id.buyerStreetText);
        buyerStreetText.setText(buyerStreet);

        TextView buyeradressText = baseView.findViewById(R.id.buyeradressText);
        buyeradressText.setText(buyerAddress);

        TextView buyerTelText = baseView.findViewById(R.id.buyerTelText);
        buyerTelText.setText("TEL:" + buyerTel);

        TextView buyerFaxText = baseView.findViewById(R.id.buyerFaxText);
        buyerFaxText.setText("FAX:" + buyerFax);

        TextView shopNameText = baseView.findViewById(R.id.shopNameText);
        shopNameText.setText(companyName);

        TextView shopStreetText = baseView.findViewById(R.id.shopStreetText);
        shopStreetText.setText(street);

        TextView shopAddressText = baseView.findViewById(R.id.shopAddressText);
        shopAddressText.setText(address);

        TextView shopTelText = baseView.findViewById(R.id.shopTelText);
        shopTelText.setText("TEL:" + tel);

        TextView shopFaxText = baseView.findViewById(R.id.shopFaxText);
        shopFaxText.setText("FAX:" + fax);

        TextView fromText = baseView.findViewById(R.id.fromText);
        fromText.setText(countryPortFrom);

        TextView toText = baseView.findViewById(R.id.toText);
        toText.setText(countryPortTo);

        TextView finalDestinationText = baseView.findViewById(R.id.finalDestinationText);
        finalDestinationText.setText(finalDestination);

        TextView paymentTermsText = baseView.findViewById(R.id.paymentTermsText);
        paymentTermsText.setText(payment);

        TextView paymentDueText = baseView.findViewById(R.id.paymentDueText);
        paymentDueText.setText(moneyReceivedTerm);

        // When the flag is 1, only the frame indicating the same party is shown and none of the
        // notify-party fields are written. Any other value shows the separate frame and fills its
        // fields.
        if (notifyPartyIsSameAsConsignee == 1) {
            baseView.findViewById(R.id.sameNotifyFrame).setVisibility(View.VISIBLE);
            baseView.findViewById(R.id.differentNotifyFrame).setVisibility(View.GONE);
        }
        else {
            baseView.findViewById(R.id.differentNotifyFrame).setVisibility(View.VISIBLE);
            baseView.findViewById(R.id.sameNotifyFrame).setVisibility(View.GONE);

            TextView notifyPartyCompanyNameText = baseView.findViewById(R.id.notifyPartyCompanyNameText);
            notifyPartyCompanyNameText.setText(notifyPartyCompanyName);

            TextView notifyPartyStreetText = baseView.findViewById(R.id.notifyPartyStreetText);
            notifyPartyStreetText.setText(notifyPartyStreet);

            TextView notifyPartyAddressText = baseView.findViewById(R.id.notifyPartyAddressText);
            notifyPartyAddressText.setText(notifyPartyAddress);

            TextView notifyPartyTelText = baseView.findViewById(R.id.notifyPartyTelText);
            notifyPartyTelText.setText("TEL:" + notifyPartyTel);

            TextView notifyPartyFaxText = baseView.findViewById(R.id.notifyPartyFaxText);
            notifyPartyFaxText.setText("FAX:" + notifyPartyFax);

            TextView notifyPartyEmailText = baseView.findViewById(R.id.notifyPartyEmailText);
            // The email line is hidden when the address is empty, unlike the TEL and FAX lines,
            // which always appear with their labels.
            if (StringUtils.isNotEmpty(notifyPartyEMail)) {
                notifyPartyEmailText.setText(notifyPartyEMail);
            }
            else {
                notifyPartyEmailText.setVisibility(View.GONE);
            }
        }

        TextView shippedPerText = baseView.findViewById(R.id.shippedPerText);
        shippedPerText.setText(vesselName);

        TextView onOrAbountText = baseView.findViewById(R.id.onOrAbountText);
        onOrAbountText.setText(departureDate);

        TextView bankNameText = baseView.findViewById(R.id.bankNameText);
        bankNameText.setText("Bank Name:" + bankName);

        TextView branchNameText = baseView.findViewById(R.id.branchNameText);
        branchNameText.setText("Branch Name:" + bankBranch);

        TextView branchCodeText = baseView.findViewById(R.id.branchCodeText);
        // A non-empty branch code does more than show this line: it also turns the hint text red
        // and gives the alert a white background further down.
        if (StringUtils.isNotEmpty(branchCode)) {
            branchCodeText.setText("Branch Code:" + branchCode);
            branchCodeText.setVisibility(View.VISIBLE);
        }
        else {
            branchCodeText.setVisibility(View.GONE);
        }

        TextView swiftCodeText = baseView.findViewById(R.id.swiftCodeText);
        swiftCodeText.setText("SWIFTCODE:" + swiftCode);

        TextView bankAddressText = baseView.findViewById(R.id.bankAddressText);
        bankAddressText.setText("Address:" + bankAddress);

        TextView accountHolderText = baseView.findViewById(R.id.accountHolderText);
        accountHolderText.setText("Name of Account Holder:" + accountHolder);

        TextView accountNumberText = baseView.findViewById(R.id.accountNumberText);
        accountNumberText.setText("Account Number:" + accountNumber);

        // This hides only the surrounding block; the text below is still set from the same value,
        // which for an empty string is simply empty.
        if (StringUtils.isEmpty(beneficiaryInformation)) {
            LinearLayout beneficiaryBlock = baseView.findViewById(R.id.beneficiaryBlock);
            beneficiaryBlock.setVisibility(View.GONE);
        }
        TextView beneficiaryText = baseView.findViewById(R.id.beneficiaryText);
        // Html.fromHtml lets the server send formatting markup, which is rendered as styled text
        // rather than shown as raw tags.
        beneficiaryText.setText(Html.fromHtml(beneficiaryInformation));

        TextView beneficiaryHintText = baseView.findViewById(R.id.beneficiaryHintText);
        // The hint appears only when "notes2" has content. Its colour then depends on whether a
        // branch code was also sent.
        if (StringUtils.isNotEmpty(note2)) {
            beneficiaryHintText.setText(Html.fromHtml(note2));
            if (StringUtils.isNotEmpty(branchCode)) {
                beneficiaryHintText.setTextColor(Color.RED);
            }
        }
        else {
            beneficiaryHintText.setVisibility(View.GONE);
        }

        TextView usedVehicleText = baseView.findViewById(R.id.usedVehicleText);
        // This row shows whatever the server sends under "isnew" and is hidden when that value is
        // empty.
        if (StringUtils.isNotEmpty(isNew)) {
            usedVehicleText.setText(isNew);
        }
        else {
            usedVehicleText.setVisibility(View.GONE);
        }

        TextView amountText = baseView.findViewById(R.id.amountText);
        // The incoterms and departure port are joined into one label. For example, "FOB" and "Port
        // A" give "Amount:FOB, Port A".
        amountText.setText("Amount:" + incoterms + ", " + departurePort);

        TextView tradecarviewIdText = baseView.findViewById(R.id.tradecarviewIdText);
        tradecarviewIdText.setText(tradeCarviewId);

        TextView stock1Text = baseView.findViewById(R.id.stock1Text);
        stock1Text.setText(stock1);

        TextView unitText = baseView.findViewById(R.id.unitText);
        unitText.setText("Quantity: 1unit");

        TextView priceText = baseView.findViewById(R.id.priceText);
        priceText.setText("Amount: " + price);

        TextView stock2Text = baseView.findViewById(R.id.stock2Text);
        stock2Text.setText(stock2);

        TextView stock3Text = baseView.findViewById(R.id.stock3Text);
        stock3Text.setText(stock3);

        TextView inspectionText = baseView.findViewById(R.id.inspectionText);
        inspectionText.setText(inspection);
        // The coupon row is made visible only for a value other than "" and "0". For example, "0"
        // and a missing key both leave the row untouched, while "500" shows it.
        if (!"".equals(couponAmount) && !"0".equals(couponAmount)) {
            TextView couponAmountText = baseView.findViewById(R.id.couponAmountText);
            couponAmountText.setText(couponAmount);
            LinearLayout couponPriceArea = baseView.findViewById(R.id.couponPriceArea);
            couponPriceArea.setVisibility(View.VISIBLE);
        }
        // The fee row needs two conditions: a non-empty fee and an "isoldpi" value of 1. A fee
        // with "isoldpi" 0 still hides the frame.
        if (StringUtils.isNotEmpty(moneyCollectionFee) && isOldPId) {
            TextView paytradePriceText = baseView.findViewById(R.id.paytradePriceText);
            paytradePriceText.setText(moneyCollectionFee);
        }
        else {
            baseView.findViewById(R.id.paytradePriceFrame).setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(localTradeFee)) {
            TextView localTradeNameText = baseView.findViewById(R.id.localTradeNameText);
            // An empty name falls back to "LocalTrade". For example, name "" and fee "100" give
            // "LocalTrade Pay Service charge" next to "100".
            localTradeNameText.setText((localTradeName.isEmpty() ? "LocalTrade" : localTradeName) + " Pay Service charge");

            TextView localTradePriceText = baseView.findViewById(R.id.localTradePriceText);
            localTradePriceText.setText(localTradeFee);
        }
        else {
            baseView.findViewById(R.id.localTradeFrame).setVisibility(View.GONE);
        }

        TextView totalAmountText = baseView.findViewById(R.id.totalAmountText);
        totalAmountText.setText(totalPrice);

        TextView footerInfoText = baseView.findViewById(R.id.footerInfoText);
        // The sales agreement is rendered as HTML, the same way as the beneficiary text.
        footerInfoText.setText(Html.fromHtml(salesAgreement));

        TextView footerInfoAlert = baseView.findViewById(R.id.footerInfoAlert);
        // The alert is shown only when the server sends confirmation text. Its background is
        // changed only when a branch code is also present.
        if (StringUtils.isNotEmpty(transferComfirm)) {
            footerInfoAlert.setText(transferComfirm);
            footerInfoAlert.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(branchCode)) {
                    footerInfoAlert.setBackgroundColor(Color.WHITE);
            }
        }
        else {
            footerInfoAlert.setVisibility(View.GONE);
        }

        // Each of the six extra rows needs both a name and a price. For example, a name
        // "Insurance" with an empty price hides the whole frame for that row.
        if (StringUtils.isNotEmpty(other1Item) && StringUtils.isNotEmpty(other1Price)) {
            TextView itemNameText = (TextView) findViewById(R.id.other1ItemText);
            itemNameText.setText(other1Item);
            TextView itemPriceText = (TextView) findViewById(R.id.other1PriceText);
            itemPriceText.setText(other1Price);
        }
        else {
            baseView.findViewById(R.id.other1Frame).setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(other2Item) && StringUtils.isNotEmpty(other2Price)) {
            TextView itemNameText = (TextView) findViewById(R.id.other2ItemText);
            itemNameText.setText(other2Item);
            TextView itemPriceText = (TextView) findViewById(R.id.other2PriceText);
            itemPriceText.setText(other2Price);
        }
        else {
            baseView.findViewById(R.id.other2Frame).setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(other3Item) && StringUtils.isNotEmpty(other3Price)) {
            TextView itemNameText = (TextView) findViewById(R.id.other3ItemText);
            itemNameText.setText(other3Item);
            TextView itemPriceText = (TextView) findViewById(R.id.other3PriceText);
            itemPriceText.setText(other3Price);
        }
        else {
            baseView.findViewById(R.id.other3Frame).setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(other4Item) && StringUtils.isNotEmpty(other4Price)) {
            TextView itemNameText = (TextView) findViewById(R.id.other4ItemText);
            itemNameText.setText(other4Item);
            TextView itemPriceText = (TextView) findViewById(R.id.other4PriceText);
            itemPriceText.setText(other4Price);
        }
        else {
            baseView.findViewById(R.id.other4Frame).setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(other5Item) && StringUtils.isNotEmpty(other5Price)) {
            TextView itemNameText = (TextView) findViewById(R.id.other5ItemText);
            itemNameText.setText(other5Item);
            TextView itemPriceText = (TextView) findViewById(R.id.other5PriceText);
            itemPriceText.setText(other5Price);
        }
        else {
            baseView.findViewById(R.id.other5Frame).setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(other6Item) && StringUtils.isNotEmpty(other6Price)) {
            TextView itemNameText = (TextView) findViewById(R.id.other6ItemText);
            itemNameText.setText(other6Item);
            TextView itemPriceText = (TextView) findViewById(R.id.other6PriceText);
            itemPriceText.setText(other6Price);
        }
        else {
            baseView.findViewById(R.id.other6Frame).setVisibility(View.GONE);
        }

        // Both the signature text and the image URL must be non-empty; if either is missing, the
        // whole signature frame is hidden.
        if (StringUtils.isNotEmpty(signature) && StringUtils.isNotEmpty(signatureImageUrl)) {
            TextView signatureHeaderText = baseView.findViewById(R.id.signatureHeaderText);
            signatureHeaderText.setText(signature);

            // The image URL is the server-relative path appended to SystemState.URL_BASE.
            // WebAPIUtils.getAppToWebPara wraps it into the parameters posted to the AppToWeb
            // page.
            LoadBinaryTask loadImageTask = new LoadBinaryTask(getApplicationContext(), WebAPIUtils.getAppToWebPara(getApplicationContext(), SystemState.URL_BASE + signatureImageUrl), new LoadBinaryTask.LoadBinaryTaskListener() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onPostExecuteSuccessed(Bitmap result) {
                    // Only success updates the view; the other callbacks are empty, so a failed
                    // image load leaves the image view as the layout defines it.
                    ImageView imageView = (ImageView) baseView.findViewById(R.id.image);
                    imageView.setImageBitmap(result);
                }

                @Override
                public void onPostExecuteHttpStatusFailed(JSONObject result, int statusCode) {

                }

                @Override
                public void onPostExecuteFailed() {

                }

                @Override
                public void onPostExecuteAbnormalFailed(JSONObject result) {

                }

                @Override
                public void onPostExecute() {

                }
            });
            // The request goes to the AppToWeb page, and the image location travels in the
            // parameters built above rather than in this URL.
            loadImageTask.execute(SystemState.URL_HOME + "SmartApp/AppToWeb.aspx");
        }
        else {
            baseView.findViewById(R.id.signatureFrame).setVisibility(View.GONE);
        }
    }

    /**
     * This sends the detail request and wires its callbacks to the progress indicator and to
     * setInvoiceDetail. It is called from onCreateView with the ids read from the arguments.
     */
    private void  requestLoadInvoiceDetail(int purchaseId, int InvoiceBranchId) {
        // Any earlier request is cancelled before the field is overwritten, so at most one request
        // is held here at a time.
        if (task != null) {
            task.cancel(false);
        }

        // The purchase and branch ids are packed into the form parameters that WebAPIUtils builds
        // for the invoice detail call.
        List<NameValuePair> param = WebAPIUtils.getInvoiceDetail(getApplicationContext(), purchaseId, InvoiceBranchId);

        task = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener() {

            @Override
            public void onPreExecute() {
                // The indicator is shown before the request runs and hidden in onPostExecute
                // below.
                progress.setVisibility( View.VISIBLE );
            }

            @Override
            public void onPostExecute() {
                // The indicator is hidden here, whatever the outcome, rather than in the success
                // callback only.
                progress.setVisibility( View.GONE );
            }

            @Override
            protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
                try {
                    // Only a finished, successful response reaches setInvoiceDetail; the other
                    // outcomes are left to BaseConnectionTaskListener.
                    setInvoiceDetail(result);
                }
                catch (JSONException e) {
                    // A JSONException is only printed, so any views written before the throw keep
                    // their new values and the rest keep their earlier state.
                    e.printStackTrace();
                }
            }
        });

        // The detail call is posted to get.aspx under SystemState.URL_MAIN, and the parameters
        // select which data is returned.
        task.execute(SystemState.URL_MAIN + "get.aspx");
    }

    /**
     * ダウンロードボタンclick
     * @param v
     */
    private void onClickDownloadButton(View v) {
        // This returns until a detail response has supplied a download URL.
        if (StringUtils.isEmpty(invoiceDownloadUrl)) {
            return;
        }
        // 権限チェック
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            // When permission is still denied, this call only shows the request and returns.
            // Nothing in this handler resumes the download, so the download does not start on this
            // tap.
            ActivityCompat.requestPermissions(getActivity(), new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
            return;
        }

        // The URL is wrapped by getAppToWebPara like the signature image. The last two arguments
        // are built from the invoice number; for example, invoiceNo "12" gives "invoice12"
        // together with ".xls".
        DownloadFileTask loadImageTask = new DownloadFileTask(getApplicationContext(), WebAPIUtils.getAppToWebPara(getApplicationContext(), invoiceDownloadUrl), new DownloadFileTask.DownloadFileTaskListener() {
            @Override
            public void onPreExecute() {
                // The button is disabled for the whole download so that a second tap cannot start
                // another one in parallel.
                downloadButton.setText("Downloading...");
                downloadButton.setEnabled(false);
            }

            @Override
            public void onPostExecuteSuccessed(DownloadFile file) {
                // The path comes from the finished download. Only its last segment is used for the
                // notification text.
                File dlFile = new File(file.filePath);
                String fileName = dlFile.getName();

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri uri;
                // From API 23 on, the file is offered through a content URI from FileProvider;
                // older versions use a plain file URI.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // This authority string must match a FileProvider declared for the app. The
                    // read grant added next lets the receiving app open the content URI.
                    uri = FileProvider.getUriForFile(getApplicationContext(), "jp.co.galdavia.tcv.fileprovider", dlFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(new File(file.filePath));
                }
                // The Excel MIME type matches the ".xls" suffix given to the download task. Both
                // the data and EXTRA_STREAM carry the same URI, so ACTION_SEND receivers find it
                // either way.
                intent.setDataAndType(uri, "application/vnd.ms-excel");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The notification will open this ACTION_SEND intent when tapped. Request code 0
                // and flags 0 are the same for every download.
                PendingIntent intentRequest = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

                // 通知生成
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // On API 26 and later a notification needs a channel, so the channel is
                    // created before the builder sets the same "ChannelId_1" id.
                    NotificationChannelCreator.create(getApplicationContext(), "ChannelId_1", "stat_sys_download_done", "");
                    Notification notification = new Notification.Builder(getApplicationContext())
                            .setContentTitle("stat_sys_download_done")
                            .setContentText(fileName)
                            .setSmallIcon(android.R.drawable.stat_sys_download_done)
                            .setChannelId("ChannelId_1")
                            .setAutoCancel(true)
                            .setContentIntent(intentRequest)
                            .build();
                    // The id is always R.string.app_name with no tag, so a later download replaces
                    // the earlier notification instead of adding another.
                    notificationManager.notify(R.string.app_name, notification);
                } else {
                    // Below API 26 there are no channels, so NotificationCompat builds the same
                    // title, text, tap intent and auto-cancel without one.
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
                    mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                            .setContentTitle("stat_sys_download_done")
                            .setContentText(fileName)
                            .setContentIntent(intentRequest)
                            .setAutoCancel(true);
                    notificationManager.notify(R.string.app_name, mBuilder.build());
                }
            }

            @Override
            public void onPostExecuteHttpStatusFailed(JSONObject result, int statusCode) {
            }

            @Override
            public void onPostExecuteFailed() {
            }

            @Override
            public void onPostExecuteAbnormalFailed(JSONObject result) {
            }

            @Override
            public void onPostExecute() {
                // The label and enabled state are restored in onPostExecute, which is separate
                // from the success and failure callbacks. The failure callbacks above are empty
                // and change nothing.
                downloadButton.setText("Download");
                downloadButton.setEnabled(true);
            }
        }, "invoice" + invoiceNo, ".xls");
        // The request goes to the same AppToWeb page as the signature image, and the download URL
        // travels in the task's parameters.
        loadImageTask.execute(SystemState.URL_HOME + "SmartApp/AppToWeb.aspx");
    }
}
