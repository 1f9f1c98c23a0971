/*
 * Shows one transaction's details, fetched from the server by a purchase ID taken from the
 * fragment arguments, and offers change, detail, cancel and cancel-revoke actions. onCreateView
 * reads the IDs, wires the buttons and starts loadTransactionDetail. That method's result callback
 * hands the JSON to setTransactionDetail, which fills each row and button or hides it.
 * setTransactionDetail also stores the cancel URL that the cancel button later opens, so that
 * button depends on an earlier load having set it. The revoke action asks for confirmation and
 * sends its own request; in its result callback it finishes the host activity with RESULT_OK.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.HtmlUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionDetailFragment extends BaseFragment {

    /**
     * Request code for the invoice change screen; that screen is started from the host activity,
     * so its result reaches the activity's onActivityResult rather than this fragment's.
     */
    public static final int REQUEST_INVOICE_CHANGE = 1;

    /**
     * Root of the inflated layout; setItemView looks up every row view through it.
     */
    private View baseView;

    /**
     * Loading indicator, made visible in the detail request's onPreExecute and hidden again in its
     * onPostExecute.
     */
    private View progress;

    private TextView headerMessageText;

    private Button changeInvoiceButton;

    private Button invoiceDetailButton;

    private TextView footerMessageText;

    private Button cancelInvoiceButton;

    private Button cancelRevokeButton;

    /**
     * The detail request currently in use, kept so that a later load can cancel it first.
     */
    private ConnectionTask task;

    /**
     * Kept as the string from the arguments; the handlers that need a number parse it with
     * Integer.parseInt, which throws NumberFormatException for non-numeric text.
     */
    private String purchaseId;

    /**
     * The revoke request, replaced each time a revoke is confirmed.
     */
    private AsyncTask<String, Integer, JSONObject> sendInvoiceCancelRevokeTask;

    /**
     * These three IDs come from the arguments, default to 0 when absent, and are forwarded
     * unchanged to the change and detail screens.
     */
    private int itemId;

    private int serviceContactId;

    private int memberContactId;


    /**
     * Set only when a response has IsCancelButton equal to 1, the same case that makes the cancel
     * button visible; until then it is null.
     */
    private String cancelInvoiceURL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments must be set before the view is created; if getArguments returns null, the
        // getInt call on b throws a NullPointerException.
        Bundle b = getArguments();
        serviceContactId = b.getInt("KEY_SERVICE_CONTACT_ID", 0);
        memberContactId = b.getInt("KEY_MEMBER_CONTACT_ID", 0);
        itemId = b.getInt("KEY_ITEM_ID", 0);

        baseView = inflater.inflate(R.layout.fragment_transactiondetail, container, false);
        progress = baseView.findViewById(R.id.loadingProgress);

        // ヘッダー・メッセージ
        headerMessageText = (TextView)baseView.findViewById(R.id.headerMessageText);

        // 変更ボタン
        changeInvoiceButton = (Button)baseView.findViewById(R.id.changeInvoiceButton);
        // Each button forwards to a protected handler, so a subclass can override one click
        // without rewiring its listener.
        changeInvoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickChangeInvoiceButton(v);
            }
        });

        // インボイス詳細ボタン
        invoiceDetailButton = (Button)baseView.findViewById(R.id.invoiceDetailButton);
        invoiceDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickInvoiceDetailButton(v);
            }
        });

        // フッター・メッセージ
        footerMessageText = (TextView)baseView.findViewById(R.id.footerMessageText);

        // cancelボタン
        cancelInvoiceButton = (Button)baseView.findViewById(R.id.cancelInvoiceButton);
        cancelInvoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancelInvoiceButton(v);
            }
        });

        // cancel Revokeボタン
        cancelRevokeButton = (Button)baseView.findViewById(R.id.cancelRevokeButton);
        cancelRevokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancelRevokeButton(v);
            }
        });

        // Purchase ID を取得
        purchaseId = getArguments().getString("KEY_PURCHASE_ID");

        // The request starts only after every view and listener is set, since its callbacks touch
        // progress and the row views.
        loadTransactionDetail(purchaseId);

        return baseView;
    }

    /**
     * キャンセルボタンを押した時の動作（キャンセル用のWeb画面へ遷移する）
     * @param v
     */
    protected void onClickCancelInvoiceButton(View v) {
        // Opens the cancel page at the URL that setTransactionDetail saved from the last response.
        Intent intent = new Intent(getContext(), InvoiceCancelWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_URL", cancelInvoiceURL);
        getContext().startActivity(intent);
    }


    /**
     * Cancel の解除ボタンを押した時の動作
     *
     * @param v 押したボタン
     */
    protected void onClickCancelRevokeButton(View v) {
        // The request is sent only from the positive button; the negative button has no listener
        // and only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Revoke \"cancellation\"");
        builder.setMessage("The cancellation request will be withdrawn.\n"
                + "If you would like to cancel this transaction again, please go back to the first step of the cancellation procedure.");
        builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // インボイスキャンセル解除依頼を送信する
                List<NameValuePair> param =
                        WebAPIUtils.getSendInvoiceCancelRevoke(getApplicationContext(), Integer.parseInt(purchaseId));
                // The revoke parameters carry the purchase ID as an int, so it must parse here
                // before any request is built.
                sendInvoiceCancelRevokeTask = new ConnectionTask(getApplicationContext(), param,
                        new BaseConnectionTaskListener() {
                            // The dialog is created in onPreExecute and dismissed in
                            // onPostExecute, so dismissal depends on onPreExecute having run
                            // first.
                            private ProgressDialog progress;

                            @Override
                            public void onPreExecute() {
                                progress = DialogUtils.createProgress(
                                        getActivity(), "",
                                        getString(R.string.dialog_message_please_wait), false);
                                progress.show();
                            }

                            @Override
                            public void onPostExecute() {
                                progress.dismiss();
                            }

                            @Override
                            protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
                                Toast.makeText(getApplicationContext(),
                                        R.string.toast_message_send_invoice_cancel_revoke_success,
                                        Toast.LENGTH_LONG).show();
                                // The fragment may be detached by the time the result arrives;
                                // getActivity is then null and only the toast is shown.
                                if (getActivity() != null) {
                                    // Reports RESULT_OK to whichever activity started the host
                                    // activity for a result, then closes it.
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }
                            }
                        });
                // The request runs in the background after the confirmation dialog has closed.
                sendInvoiceCancelRevokeTask.execute(SystemState.URL_MAIN + "get.aspx");
            }
        });
        builder.setNegativeButton(R.string.dialog_btn_confirm_cancel, null);
        builder.create().show();
    }

    /**
     * 請求を変更したい時の動作（請求変更画面へ遷移する）
     * @param v 呼び出し元のビュー
     */
    protected void onClickChangeInvoiceButton(View v) {
        Intent intent = new Intent(getContext(), InvoiceChangeActivity.class);
        intent.putExtra("KEY_ITEM_ID", itemId);
        intent.putExtra("KEY_SERVICE_CONTACT_ID", serviceContactId);
        intent.putExtra("KEY_MEMBER_CONTACT_ID", memberContactId);
        // The change screen gets the purchase ID as an int under KEY_PURCHASE_ID, not the string
        // this fragment received.
        intent.putExtra("KEY_PURCHASE_ID", Integer.parseInt(purchaseId));
        getActivity().startActivityForResult(intent, REQUEST_INVOICE_CHANGE);
    }

    /**
     * Invoice Detail ボタンを押した時の動作（インボイス詳細画面へ遷移する）
     * @param v 呼び出し元のビュー
     */
    protected void onClickInvoiceDetailButton(View v) {
        Intent intent = new Intent(getContext(), InvoiceDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_ITEM_ID", itemId);
        intent.putExtra("KEY_SERVICE_CONTACT_ID", serviceContactId);
        intent.putExtra("KEY_MEMBER_CONTACT_ID", memberContactId);
        // The detail screen receives the purchase ID under the key KEY_INVOICE_ID, as an int.
        intent.putExtra("KEY_INVOICE_ID", Integer.parseInt(purchaseId));
        getContext().startActivity(intent);
    }

    /**
     * リストのビューの表示をセットアップします
     * @param baseRes　ベースのフレームレイアウト
     * @param visible 表示可否
     * @param textRes テキストビュー
     * @param text 表示するテキスト
     */
    private void setItemView(int baseRes, boolean visible, int textRes, String text) {
        // When the row is hidden, its text view is left untouched, so any earlier text stays in
        // it; text may be null only in that case.
        if (visible) {
            baseView.findViewById(baseRes).setVisibility(View.VISIBLE);
            TextView textView = (TextView)baseView.findViewById(textRes);
            textView.setText(text);
        } else {
            baseView.findViewById(baseRes).setVisibility(View.GONE);
        }
    }

    /**
     * Webapi のレスポンスからリストのHTMLテキストから文字を抜き出してビューをセットアップします
     * @param result Webapi からのレスポンス
     * @throws JSONException
     */
    protected void setTransactionDetail(JSONObject result) throws JSONException {

        // getString throws JSONException when HeaderMessage is missing, which stops the method
        // before any row is set; an empty message hides the header.
        String headerMessage = result.getString("HeaderMessage");
        if (StringUtils.isNotEmpty(headerMessage)) {
            headerMessageText.setVisibility(View.VISIBLE);
            headerMessageText.setText(headerMessage);
        } else {
            headerMessageText.setVisibility(View.GONE);
        }

        // インボイス項目
        if (result.has("WireTransferAmount")) {
            // Each optional row follows the same rule: if the key is present, the row is shown
            // with the HTML-decoded value; if it is absent, the row is hidden.
            setItemView(R.id.wireTransferAmount, true, R.id.wireTransferAmountText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("WireTransferAmount")));
        } else {
            setItemView(R.id.wireTransferAmount, false, R.id.wireTransferAmountText, null);
        }

        if (result.has("PaymentDueDate")) {
            setItemView(R.id.paymentDueDate, true, R.id.paymentDueDateText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("PaymentDueDate")));
        } else {
            setItemView(R.id.paymentDueDate, false, R.id.paymentDueDateText, null);
        }

        if (result.has("InvoiceNo")) {
            setItemView(R.id.invoiceNo, true, R.id.invoiceNoText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("InvoiceNo")));
        } else {
            setItemView(R.id.invoiceNo, false, R.id.invoiceNoText, null);
        }

        if (result.has("OrderDate")) {
            setItemView(R.id.orderDate, true, R.id.orderDateText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("OrderDate")));
        } else {
            setItemView(R.id.orderDate, false, R.id.orderDateText, null);
        }

        if (result.has("PaidDate")) {
            setItemView(R.id.paid, true, R.id.paidText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("PaidDate")));
        } else {
            setItemView(R.id.paid, false, R.id.paidText, null);
        }

        if (result.has("Amount")) {
            setItemView(R.id.amount, true, R.id.amountText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("Amount")));
        } else {
            setItemView(R.id.amount, false, R.id.amountText, null);
        }

        if (result.has("VesselName")) {
            setItemView(R.id.vesselName, true, R.id.vesselNameText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("VesselName")));
        } else {
            setItemView(R.id.vesselName, false, R.id.vesselNameText, null);
        }

        if (result.has("ETD")) {
            setItemView(R.id.etd, true, R.id.etdText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("ETD")));
        } else {
            setItemView(R.id.etd, false, R.id.etdText, null);
        }

        if (result.has("ETA")) {
            setItemView(R.id.eta, true, R.id.etaText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("ETA")));
        } else {
            setItemView(R.id.eta, false, R.id.etaText, null);
        }

        if (result.has("VoyageNo")) {
            setItemView(R.id.voyageNo, true, R.id.voyageNoText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("VoyageNo")));
        } else {
            setItemView(R.id.voyageNo, false, R.id.voyageNoText, null);
        }

        if (result.has("ShippingCompany")) {
            setItemView(R.id.shippingCompany, true, R.id.shippingCompanyText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("ShippingCompany")));
        } else {
            setItemView(R.id.shippingCompany, false, R.id.shippingCompanyText, null);
        }

        if (result.has("BookingNo")) {
            setItemView(R.id.bookingNo, true, R.id.bookingNoText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("BookingNo")));
        } else {
            setItemView(R.id.bookingNo, false, R.id.bookingNoText, null);
        }

        if (result.has("BLCopySendDate")) {
            setItemView(R.id.blCopySendDate, true, R.id.blCopySendDateText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("BLCopySendDate")));
        } else {
            setItemView(R.id.blCopySendDate, false, R.id.blCopySendDateText, null);
        }

        if (result.has("BLCopySavedUntil")) {
            setItemView(R.id.blCopySavedUntil, true,
                    R.id.blCopySavedUntilText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("BLCopySavedUntil")));
        } else {
            setItemView(R.id.blCopySavedUntil, false, R.id.blCopySavedUntilText, null);
        }

        // Unlike the other rows, this value is parsed as HTML and reduced to its plain text, so
        // markup tags are dropped rather than only decoded.
        if (result.has("EnclosedDocument")) {
            // Html.fromHtml は HTML 対応の表示可能なスパンを返す
            setItemView(R.id.enclosedDocument, true, R.id.enclosedDocumentText,
                    Html.fromHtml(result.getString("EnclosedDocument")).toString());
        } else {
            setItemView(R.id.enclosedDocument, false, R.id.enclosedDocumentText, null);
        }

        if (result.has("CourierCompany")) {
            setItemView(R.id.courierCompany, true, R.id.courierCompanyText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("CourierCompany")));
        } else {
            setItemView(R.id.courierCompany, false, R.id.courierCompanyText, null);
        }

        if (result.has("TrackingNo")) {
            setItemView(R.id.trackingNo, true, R.id.trackingNoText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("TrackingNo")));
        } else {
            setItemView(R.id.trackingNo, false, R.id.trackingNoText, null);
        }

        // The SupportStatus value fills the row whose IDs are named paymentStatus.
        if (result.has("SupportStatus")) {
            setItemView(R.id.paymentStatus, true, R.id.paymentStatusText,
                    HtmlUtils.HtmlDecoder.decode(result.getString("SupportStatus")));
        } else {
            setItemView(R.id.paymentStatus, false, R.id.paymentStatusText, null);
        }

        // キャンセルボタン
        if (result.has("IsCancelButton")) {
            // Only the value 1 shows the button, and then CancelURL must also be present or
            // getString throws. Any other number, or a missing key, hides the button and leaves
            // cancelInvoiceURL as it was.
            if (result.getInt("IsCancelButton") == 1) {
                cancelInvoiceURL = HtmlUtils.HtmlDecoder.decode(result.getString("CancelURL"));
                cancelInvoiceButton.setVisibility(View.VISIBLE);
            } else {
                cancelInvoiceButton.setVisibility(View.GONE);
            }
        } else {
            cancelInvoiceButton.setVisibility(View.GONE);
        }

        // キャンセル解除ボタン
        if (result.has("IsCancelDeleteButton")) {
            // The same rule applies: only 1 shows the revoke button. No URL is read here because
            // its click builds and sends a request itself.
            if (result.getInt("IsCancelDeleteButton") == 1) {
                cancelRevokeButton.setVisibility(View.VISIBLE);
            } else {
                cancelRevokeButton.setVisibility(View.GONE);
            }
        } else {
            cancelRevokeButton.setVisibility(View.GONE);
        }

        // 請求変更ボタン
        if (result.getInt("EnableChangeInvoice") == 1) {
            changeInvoiceButton.setVisibility(View.VISIBLE);
            footerMessageText.setVisibility(View.VISIBLE);
        } else {
            changeInvoiceButton.setVisibility(View.GONE);
            footerMessageText.setVisibility(View.GONE);
        }
    }

    /**
     * リスト情報の取得タスク
     * @param purchaseId リストのID
     */
    private void loadTransactionDetail(String purchaseId) {
        // タスクを実行中なら削除する
        if (task != null) {
            // cancel(false) asks the earlier task to stop without interrupting its thread; the
            // field is then replaced by the new task.
            task.cancel(false);
        }

        // 取引詳細の取得処理を実行する
        List<NameValuePair> param = WebAPIUtils.getTransactionDetail(getApplicationContext(), purchaseId);
        // A JSONException from setTransactionDetail is only printed, so the views stay as far as
        // the method got before the exception.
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
            protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
                try {
                    setTransactionDetail(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Both requests in this class post to get.aspx under URL_MAIN and differ only in the
        // parameter list built by WebAPIUtils.
        task.execute(SystemState.URL_MAIN + "get.aspx");
    }
}
