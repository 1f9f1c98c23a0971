/*
 * Builds, prefills and submits the proforma invoice request form for the service and member
 * contact ids passed in the fragment arguments. onCreateView wires every view and spinner and then
 * asks the server for prefill data, which setFillData copies into the form. Spinner listeners
 * chain together: picking a discharge port country rebuilds the port list, and picking a final
 * destination country swaps the offer price type list between a normal and a no-CIF variant. The
 * send button checks login, validates required fields and may confirm an email address in the
 * comment before posting every field. Both server calls show a cancelable progress dialog, and
 * cancelling it closes the activity.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.connection.api.offer.getpifill.ReqGetPiFillItem;
import jp.co.galdavia.tcv.connection.api.offer.requestpi.ReqOfferRequestPiItem;
import jp.co.galdavia.tcv.master.Master;
import jp.co.galdavia.tcv.master.Master.CountryItemType;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * プロフォーマインボイス作成フラグメント
 */
public class RequestProformaInvoiceFragment extends BaseFragment {

	/**
	 * Sentinel for fillPortId meaning no prefilled port is waiting to be applied. It is -1 so it
	 * cannot collide with a real port id parsed from a spinner item.
	 */
	private static final int NOT_SETED = -1;

	/**
	 * Root of the inflated layout, kept so validation and setFillData can look up frame views
	 * after onCreateView returns.
	 */
	private View baseView;

	/**
	 * 相手方名前
	 */
	private EditText nameEditText;
	/**
	 * 相手方住所
	 */
	private EditText streetAddressEditText;
	/**
	 * 相手方住所のcity
	 */
	private EditText cityEditText;
	/**
	 * 相手方電話番号
	 */
	private EditText telEditText;
	/**
	 * 相手方国を選択するSpinner
	 */
	private Spinner selectCountrySpinner;
	/**
	 * 相手方FAX番号
	 */
	private EditText faxEditText;
	/**
	 * 荷揚げ港の国を選択するSpinner
	 */
	private Spinner selectPortDistanceCountry;
	/**
	 * 荷揚げ港を選択するSpinner
	 */
	private Spinner selectPortDistancePortName;
	/**
	 * 提案オファー価格のタイプを選択するSpinner
	 */
	private Spinner selectOfferPriceTypeSpinner;
	/**
	 * 最終仕向国を選択するSpinner
	 */
	private Spinner selectFinalDestinationCountry;
	/**
	 * メッセージのテンプレートを選択するSpinner
	 */
	private Spinner selectMessageTempleteSpinner;
	/**
	 * 最終仕向け先を入力するEditText
	 */
	private EditText finalDestinationCityEditText;
	/**
	 * コメントを入力するEditText
	 */
	private EditText comentEditText;
	/**
	 * 提案価格を入力するEditText
	 */
	private EditText offerPriceEditText;
	/**
	 * 支払い方法を選択するRadioGroup
	 */
	private RadioGroup paytradePaymentRadioGroup;
	/**
	 * PayTradeを使う場合のRadioButton
	 */
	private RadioButton usePaytradeRadioButton;
	/**
	 * PayTradeを使わない場合のRadioButton
	 */
	private RadioButton noPaytradeRadioButton;
	/**
	 * 支払い方法に関する注意書き
	 */
	private TextView paytradeCaution;
	/**
	 * プレシップインスペクションを利用する場合に選択するCheckBox
	 */
	private CheckBox preShipInspectionCheckBox;

	/**
	 * 引数で渡されるサービスコンタクトID
	 */
	private int serviceContactId;
	/**
	 * 引数で渡されるメンバーコンタクトID
	 */
	private int memberContactId;

	/**
	 * fillした後に荷揚げ港を選択する為に利用
	 */
	private int fillPortId = NOT_SETED;
	/**
	 * 古いPIの修正かどうかが渡される。
	 * trueの場合、支払い方法を選択できるようになる。
	 */
	private boolean isAmendForOldPi;

	/**
	 * オファー価格タイプのSpinnerがCIFなしの選択肢になっているかどうか
	 */
	private boolean isIncoterms_NoCIF;

	/**
	 * Both tasks are kept in fields so the progress dialog's cancel listener can reach and cancel
	 * the running request.
	 */
	private ConnectionTask loadFillTask;
	private ConnectionTask sendRPITask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments are read without a null check, so this fragment must always be created
		// with an arguments Bundle. Missing keys fall back to 0 for the ids and false for the
		// amend flag.
		baseView = inflater.inflate(R.layout.fragment_requestproformainvoice, container, false);
		Bundle bundle = getArguments();
		serviceContactId = bundle.getInt("KEY_SERVICE_CONTACT_ID", 0);
		memberContactId = bundle.getInt("KEY_MEMBER_CONTACT_ID", 0);
		isAmendForOldPi = bundle.getBoolean("KEY_IS_AMEND_FOR_OLD_PI", false);

		nameEditText = (EditText)baseView.findViewById(R.id.nameEditText);
		streetAddressEditText = (EditText)baseView.findViewById(R.id.streetAddressEditText);
		cityEditText = (EditText)baseView.findViewById(R.id.cityEditText);
		telEditText = (EditText)baseView.findViewById(R.id.telEditText);
		faxEditText = (EditText)baseView.findViewById(R.id.faxEditText);
		offerPriceEditText = (EditText)baseView.findViewById(R.id.offerPriceEditText);
		finalDestinationCityEditText = (EditText)baseView.findViewById(R.id.finalDestinationCityEditText);
		comentEditText = (EditText)baseView.findViewById(R.id.comentEditText);
		paytradePaymentRadioGroup = (RadioGroup)baseView.findViewById(R.id.radioGroup);
		usePaytradeRadioButton = (RadioButton)paytradePaymentRadioGroup.findViewById(R.id.usePayTradePayment);
		noPaytradeRadioButton = (RadioButton)paytradePaymentRadioGroup.findViewById(R.id.noPayTradePayment);
		paytradeCaution = (TextView)baseView.findViewById(R.id.paytradeWarningMessageText);
		preShipInspectionCheckBox = (CheckBox)baseView.findViewById(R.id.preshipInspectionCheckBox);

		/*
		 * 相手方の国
		 */
		selectCountrySpinner = (Spinner)baseView.findViewById(R.id.selectCountry);
		// Both the counterpart country and the final destination country use the ALL country list,
		// so setFillData looks up their indexes with CountryItemType.ALL. The discharge port
		// country uses HAS_PORT, so its positions differ.
		SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext(),
				R.layout.spinner_item,
				SpinnerParams.createCounrySpinnerItem(CountryItemType.ALL));
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectCountrySpinner.setAdapter(adapter);

		/**
		 * 荷揚げ港の国
		 */
		selectPortDistanceCountry = (Spinner)baseView.findViewById(R.id.selectPortDistanceCountry);
		SpinnerAdapter portDistanceCountryAapter = new SpinnerAdapter(getApplicationContext(),
				R.layout.spinner_item,
				SpinnerParams.createCounrySpinnerItem(CountryItemType.HAS_PORT));
		portDistanceCountryAapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectPortDistanceCountry.setAdapter(portDistanceCountryAapter);
		// Each country change builds a new port adapter from that country's id. A pending
		// fillPortId is applied only once, and it is reset afterwards so that later manual country
		// changes do not jump back to the prefilled port.
		selectPortDistanceCountry.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				final SpinnerItem item = (SpinnerItem)parent.getItemAtPosition(pos);
				// Id "0" is the placeholder entry. The port spinner is only disabled here; its
				// previous adapter is left in place, so old port entries stay visible but cannot
				// be picked.
				if(item.id.equals(Integer.toString(0))) {
					selectPortDistancePortName.setEnabled(false);
				} else {
					SpinnerAdapter portDistanceNameAapter = new SpinnerAdapter(getApplicationContext(),
							R.layout.spinner_item,
							SpinnerParams.createPortListItem(getApplicationContext(), Integer.parseInt(item.id)));
					portDistanceNameAapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					selectPortDistancePortName.setAdapter(portDistanceNameAapter);
					selectPortDistancePortName.setEnabled(true);
				}

				// setFillData stores the port id before this listener reacts to the prefilled
				// country. The lookup runs after the new port adapter is installed, so the index
				// is taken from the list of the selected country.
				if (fillPortId != NOT_SETED) {
					selectPortDistancePortName.setSelection(getPortIndex(fillPortId));
					fillPortId = NOT_SETED;
				}
			}
			@Override public void onNothingSelected(AdapterView<?> parent) { }
		});

		/**
		 * 荷揚げ港
		 */
		selectPortDistancePortName = (Spinner)baseView.findViewById(R.id.selectPortDistancePortName);
		// Stays disabled until the country listener receives a non-placeholder country and
		// installs a port list.
		selectPortDistancePortName.setEnabled(false);	// 荷揚げ港の国が選択されるまで選択不可

		/**
		 * 提案オファー価格のタイプ
		 */
		selectOfferPriceTypeSpinner = (Spinner)baseView.findViewById(R.id.selectOfferPriceType);
		SpinnerAdapter selectOfferPriceTypeSpinnerAdapter = new SpinnerAdapter(getApplicationContext(),
				R.layout.spinner_item,
				SpinnerParams.NEGOTIATION_INCOTERMS);
		selectOfferPriceTypeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectOfferPriceTypeSpinner.setAdapter(selectOfferPriceTypeSpinnerAdapter);
		// The selected item is read here, but nothing else is done with it. The chosen price type
		// is read directly from the spinner when the request is sent.
		selectOfferPriceTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				final SpinnerItem item = (SpinnerItem)selectOfferPriceTypeSpinner.getItemAtPosition(pos);
			}
			@Override public void onNothingSelected(AdapterView<?> parent) { }
		});

		/*
		 *  仕向国
		 */
		selectFinalDestinationCountry = (Spinner)baseView.findViewById(R.id.selectFinalDestinationCountry);
		SpinnerAdapter finalDestinationCountryAapter = new SpinnerAdapter(getApplicationContext(),
				R.layout.spinner_item,
				SpinnerParams.createCounrySpinnerItem(CountryItemType.ALL));
		finalDestinationCountryAapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectFinalDestinationCountry.setAdapter(finalDestinationCountryAapter);
		// Every change of destination country, including the one triggered by setFillData,
		// re-evaluates which price type list applies.
		selectFinalDestinationCountry.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				final SpinnerItem item = (SpinnerItem)selectFinalDestinationCountry.getSelectedItem();
				// The id passed here is the same selected item that
				// reSetSelectOfferPriceTypeSpinner reads again for itself.
				reSetSelectOfferPriceTypeSpinner(Integer.parseInt(item.id));
			}
			
			@Override public void onNothingSelected(AdapterView<?> parent) { }
		});

		/**
		 * メッセージのテンプレート
		 */
		selectMessageTempleteSpinner = (Spinner)baseView.findViewById(R.id.selectMessageTemplete);
		SpinnerAdapter selectMessageTempleteSpinnerAdapter = new SpinnerAdapter(getApplicationContext(),
				R.layout.spinner_item,
				SpinnerParams.createMessageTempleteSpinnerItem(getApplicationContext()));
		selectMessageTempleteSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectMessageTempleteSpinner.setAdapter(selectMessageTempleteSpinnerAdapter);
		selectMessageTempleteSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				final SpinnerItem item = (SpinnerItem)selectMessageTempleteSpinner.getItemAtPosition(pos);
				// Any non-placeholder template writes its id string into the comment box,
				// replacing whatever the user had typed. Choosing the placeholder leaves the
				// comment unchanged.
				if(!Integer.toString(0).equals(item.id)){
					comentEditText.setText(item.id);
				}
			}

			@Override public void onNothingSelected(AdapterView<?> parent) { }
		});

		Button sendButton = (Button)baseView.findViewById(R.id.sendButton);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The analytics event below is pushed after every tap, whether the send went
				// ahead, stopped at validation or redirected to login.
				onClickSendButton(v);
				GoogleAnalyticsUtils.pushEventGA360(getActivity(), "Request PIボタンタップ回数", "リクエストPI", "PI発行");
			}
		});

		TextView whatPayTradeText = (TextView)baseView.findViewById(R.id.whatPaytradeText);
		whatPayTradeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickWhatsPaytradeButton();
			}
		});

		// Prefill starts as soon as the view is built. Its cancelable progress dialog finishes the
		// activity if the user backs out.
		loadRequestProformaInvoiceFillData();
		return baseView;
	}

	/**
	 * PayTradeへのリンクボタンクリックハンドラ
	 */
	private void onClickWhatsPaytradeButton() {
		// ACTION_VIEW lets any installed handler open the page. When none exists, startActivity
		// throws ActivityNotFoundException, which is turned into a toast instead of a crash.
		Uri uri = Uri.parse("https://www.carmarket.example/smart/paytrade/about/");
		final Intent i = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), "ブラウザをインストールしてください。", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 送信ボタンクリックハンドラ
	 * @param v 送信ボタン
	 */
	protected void onClickSendButton(View v) {
		// The login check runs before validation, so logged-out users are sent to LoginActivity
		// without any fields being highlighted.
		if (PrefUtils.isLogin(getApplicationContext())) {
			// 必須項目チェック
			if (checkInsertRequired()) {
				// メール入っているかどうかチェックして、処理を分ける
				final String comment = comentEditText.getText().toString();
				// Only a comment that CommonUtils.mailAddressCheck flags gets the extra
				// confirmation. The negative button has no listener, so cancelling just closes the
				// dialog and nothing is sent.
				if (CommonUtils.mailAddressCheck(comment)) {
					//　メールアドレス入っている場合の注意ダイアログ生成
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.dialog_title_confirm);
					builder.setMessage(R.string.comment_warning_message_include_email_address);
					builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendRequestProformaInvoice();
						}
					});
					builder.setNegativeButton(R.string.dialog_btn_confirm_cancel, null);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				} else {
					// 登録するだけ
					sendRequestProformaInvoice();
				}
			} else {
				// 必須項目を満たしていないエラーメッセージ表示
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.dialog_title_error);
				builder.setMessage(R.string.dialog_message_check_condition_failed);
				// The missing fields were already highlighted by checkInsertRequired. This dialog
				// only tells the user that something is missing.
				builder.setNeutralButton("OK", null);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		} else {
			// 未ログインの時ログイン画面へ遷移
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 港IDから荷揚げ港Spinnerのインデックスを取得
	 */
	private int getPortIndex(final int id) {
		// Linear scan that parses each item id as an int. If no entry matches, 0 is returned, so
		// the first entry of the list is selected.
		for (int i = 0; i < selectPortDistancePortName.getCount(); i++) {
			final SpinnerItem item = (SpinnerItem)selectPortDistancePortName.getItemAtPosition(i);
			if (Integer.parseInt(item.id) == id) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * プロフォーマインボイス情報取得APIでのセット成功時のデータセット
	 * @param result APIの取得結果
	 */
	protected void setFillData(final JSONObject result) {
		try {
			// optInt yields 0 when "country" is absent, whereas the later fields use
			// getInt/getString. Any missing key among those throws JSONException, which skips
			// every remaining assignment, including the payment frame visibility at the end.
			int countryId = result.optInt("country");
			selectCountrySpinner.setSelection(Master.getCountryIndex(countryId, CountryItemType.ALL));

			countryId = result.getInt("portcountryid");
			// Setting this selection makes the port country listener rebuild the port list. That
			// listener then consumes fillPortId, which is stored just below.
			selectPortDistanceCountry.setSelection(Master.getCountryIndex(countryId, CountryItemType.HAS_PORT));

			fillPortId = result.getInt("portid");

			String finaldes = result.getString("finaldes");
			// Empty strings from the server are skipped so they do not overwrite the layout's
			// defaults. The same pattern applies to the name, address, city, phone and fax fields
			// below.
			if (StringUtils.isNotEmpty(finaldes)) {
				finalDestinationCityEditText.setText(finaldes);
			}

			countryId = result.getInt("finaldestinationcountry");
			selectFinalDestinationCountry.setSelection(Master.getCountryIndex(countryId, CountryItemType.ALL));

			String name = result.getString("name");
			if (StringUtils.isNotEmpty(name)) {
				nameEditText.setText(name);
			}

			String street = result.getString("street");
			if (StringUtils.isNotEmpty(street)) {
				streetAddressEditText.setText(street);
			}

			String city = result.getString("city");
			if (StringUtils.isNotEmpty(city)) {
				cityEditText.setText(city);
			}

			String phone = result.getString("phone");
			if (StringUtils.isNotEmpty(phone)) {
				telEditText.setText(phone);
			}

			String fax = result.getString("fax");
			if (StringUtils.isNotEmpty(fax)) {
				faxEditText.setText(fax);
			}

			// 注意：ペイトレード払いできない相手方の設定
			final boolean isMoneyCollectionSeller = result.getInt("ismoneycollectionseller") == 1;
			// A value of 1 locks both payment radio buttons in their current checked state. Any
			// other value re-enables them, so a later prefill can unlock them again.
			if( isMoneyCollectionSeller ) {
				// 支払い方法を変更できないように
				usePaytradeRadioButton.setEnabled(false);
				noPaytradeRadioButton.setEnabled(false);
			} else {
				// 支払い方法を変更できるように
				usePaytradeRadioButton.setEnabled(true);
				noPaytradeRadioButton.setEnabled(true);

			}

			// 注意書きを表示するかどうか
			final boolean isShowCaution = result.getInt("isshowcaution") == 1;
			if( isShowCaution ) {
				paytradeCaution.setVisibility(View.VISIBLE);
			} else {
				paytradeCaution.setVisibility(View.GONE);
			}

			View paytradeFrame = baseView.findViewById(R.id.paytradeFrame);
			// Visibility of the payment choice depends only on the amend argument read in
			// onCreateView, not on the server response. The radio group is still read at send time
			// even when this frame is hidden.
			if (isAmendForOldPi) {
				paytradeFrame.setVisibility(View.VISIBLE);
			} else {
				paytradeFrame.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * プロフォーマインボイス作成フォームのプリセットAPIを呼ぶための引数を作成
	 * @return POSTの引数
	 */
	private List<NameValuePair> getLoadRequestProformaInvoiceFillDataParam() {
		// The request is built only from the two contact ids given in the fragment arguments.
		final ReqGetPiFillItem reqGetPiFillItem = new ReqGetPiFillItem(getApplicationContext(),
				serviceContactId, memberContactId);
		final List<NameValuePair> params = reqGetPiFillItem.makeRequestParams();
		return params;
	}

	/**
	 * プロフォーマインボイス作成フォームのプリセットAPIを呼ぶ
	 */
	private void loadRequestProformaInvoiceFillData() {
		final List<NameValuePair> param = getLoadRequestProformaInvoiceFillDataParam();

		// The listener is anonymous, so progress belongs to this one call. onPostExecute dismisses
		// it, and the success callback only fills the form.
		loadFillTask = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener(){
			private ProgressDialog progress;
			@Override
			public void onPreExecute() {
				progress = DialogUtils.createProgress(getActivity(), "", getString(R.string.dialog_message_please_wait), true);
				progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (loadFillTask != null) {
							// cancel(false) asks the task to stop without interrupting it. The
							// activity is then finished because the form is useless without its
							// prefill data.
							loadFillTask.cancel(false);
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
				progress.dismiss();
			}

			@Override
			protected void onPostExecuteFinishSuccessed(final JSONObject result, final int status, final String message) {
				setFillData(result);
			}
		});
		// Both the prefill call and the send call post to the same endpoint. They differ only in
		// the parameters built by their request item classes.
		loadFillTask.execute(SystemState.URL_MAIN + "get.aspx");
	}

	/**
	 * プロフォーマインボイス作成フォームのバリデーション
	 * @return true: バリデーションを通過 / false: バリデーションに失敗
	 */
	private boolean checkInsertRequired() {
		final String name = nameEditText.getText().toString();
		final String city = cityEditText.getText().toString();
		final int countryId = Integer.parseInt(((SpinnerItem)selectCountrySpinner.getSelectedItem()).id);
		final String streetAddress = streetAddressEditText.getText().toString();
		final String tel = telEditText.getText().toString();
		final int dischargePortCountryId = Integer.parseInt(((SpinnerItem)selectPortDistanceCountry.getSelectedItem()).id);
		final int finalDistinationCountryId = Integer.parseInt(((SpinnerItem)selectFinalDestinationCountry.getSelectedItem()).id);

		// Every check below runs regardless of earlier failures, so all missing fields are
		// highlighted at once rather than one per tap.
		boolean ret = true;

		// Clearing all highlight backgrounds first removes marks from fields the user has fixed
		// since the last attempt.
		baseView.findViewById(R.id.nameFrame).setBackgroundColor(Color.TRANSPARENT);
		baseView.findViewById(R.id.cityFrame).setBackgroundColor(Color.TRANSPARENT);
		baseView.findViewById(R.id.countryFrame).setBackgroundColor(Color.TRANSPARENT);
		baseView.findViewById(R.id.streetAddressFrame).setBackgroundColor(Color.TRANSPARENT);
		baseView.findViewById(R.id.telFrame).setBackgroundColor(Color.TRANSPARENT);
		baseView.findViewById(R.id.selectPortDistanceCountryFrame).setBackgroundColor(Color.TRANSPARENT);
		baseView.findViewById(R.id.finalDestinationCountryFrame).setBackgroundColor(Color.TRANSPARENT);

		if (StringUtils.isEmpty(name)) {
			ret = false;
			baseView.findViewById(R.id.nameFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}

		if (StringUtils.isEmpty(city)) {
			ret = false;
			baseView.findViewById(R.id.cityFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}

		if (StringUtils.isEmpty(streetAddress)) {
			ret = false;
			baseView.findViewById(R.id.streetAddressFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}

		if (StringUtils.isEmpty(tel)) {
			ret = false;
			baseView.findViewById(R.id.telFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}

		// Spinner id 0 is the placeholder, so an unchosen country counts as missing. Fax, offer
		// price, destination city and discharge port are not checked here.
		if (countryId == 0) {
			ret = false;
			baseView.findViewById(R.id.countryFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}

		if (dischargePortCountryId == 0) {
			ret = false;
			baseView.findViewById(R.id.selectPortDistanceCountryFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}

		if (finalDistinationCountryId == 0) {
			ret = false;
			baseView.findViewById(R.id.finalDestinationCountryFrame).setBackgroundColor(getResources().getColor(R.color.thin_red));
		}

		return ret;
	}

	/**
	 * プロフォーマインボイス新規作成APIを呼ぶ
	 */
	private void sendRequestProformaInvoice() {
		final String name = nameEditText.getText().toString();
		final String city = cityEditText.getText().toString();
		final String streetAddress = streetAddressEditText.getText().toString();
		final int countryId = Integer.parseInt(((SpinnerItem)selectCountrySpinner.getSelectedItem()).id);
		final String tel = telEditText.getText().toString();
		final String fax = faxEditText.getText().toString();
		final int dischargePortCountryId = Integer.parseInt(((SpinnerItem)selectPortDistanceCountry.getSelectedItem()).id);
		// The port spinner may still hold a previous country's list or be disabled. Whatever item
		// it shows is sent, since validation checks only the port country.
		final int dischargePortId = Integer.parseInt(((SpinnerItem)selectPortDistancePortName.getSelectedItem()).id);
		final int finalDistinationCountryId = Integer.parseInt(((SpinnerItem)selectFinalDestinationCountry.getSelectedItem()).id);
		final String finalDistination = finalDestinationCityEditText.getText().toString();
		// The device's local IP address, as reported by CommonUtils, is sent along with the form
		// fields.
		final String userIpAddress = CommonUtils.getLocalIpAddress();
		final String messageText = comentEditText.getText().toString();
		final String price = offerPriceEditText.getText().toString();
		// True only when the use-payment radio button is the checked one. No selection, or the
		// other button, gives false.
		final boolean isUsePaytrade = paytradePaymentRadioGroup.getCheckedRadioButtonId() == R.id.usePayTradePayment;
		final boolean isNeedInspection = preShipInspectionCheckBox.isChecked();
		final int incoterms = Integer.parseInt(((SpinnerItem)selectOfferPriceTypeSpinner.getSelectedItem()).id);

		final ReqOfferRequestPiItem reqOfferRequestPiItem = new ReqOfferRequestPiItem(
				getApplicationContext(),
				serviceContactId,
				memberContactId,
				name,
				city,
				streetAddress,
				countryId,
				tel,
				fax,
				dischargePortCountryId,
				dischargePortId,
				finalDistinationCountryId,
				finalDistination,
				userIpAddress,
				messageText,
				price,
				isUsePaytrade,
				isNeedInspection,
				incoterms);
		final List<NameValuePair> param = reqOfferRequestPiItem.makeRequestParams();

		// Cancelling this progress dialog also finishes the activity, so a user who backs out of
		// sending loses the form contents.
		sendRPITask = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener(){
			private ProgressDialog progress;
			@Override
			public void onPreExecute() {
				progress = DialogUtils.createProgress(getActivity(), "", getString(R.string.dialog_message_please_wait), true);
				progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (sendRPITask != null) {
							sendRPITask.cancel(false);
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
				progress.dismiss();
			}
			@Override
			protected void onPostExecuteFinishSuccessed(final JSONObject result, final int status, final String message) {
				Toast.makeText(getApplicationContext(), R.string.toast_message_send_request_proforma_invoice_success, Toast.LENGTH_LONG).show();
				if (getActivity() != null) {
					// RESULT_OK lets the calling activity tell that a request was sent. The
					// getActivity check avoids acting after the fragment has been detached.
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}
		});
		sendRPITask.execute(SystemState.URL_MAIN + "get.aspx");
	}

	/**
	 * CIFの選択肢が不要な国であるか
	 * @param countryId CountryId
	 * @return 国IDが404または834ならtrue そうでないならfalseを返す
	 */
	public boolean isNotNeedInsuranceCountry(int countryId) {
		// Destination country ids 404 and 834 switch the offer price type spinner to the no-CIF
		// list. Every other id keeps the normal list.
		if(countryId == 404 || countryId == 834){
			return true;
		}
		return false;
	}
	
	/**
	 * 仕向国に合わせてオファー価格タイプのSpinnerの選択肢を切り替え、選択中のタイプを引き継ぐ
	 * @param countryId CountryId
	 */
	private void reSetSelectOfferPriceTypeSpinner(int countryId) {
		selectOfferPriceTypeSpinner = (Spinner)baseView.findViewById(R.id.selectOfferPriceType);
		// Position 0 counts as no selection, so selectedID stays empty. In the no-CIF list,
		// position 0 holds id "2", so that choice is not carried over when the country changes
		// back.
		String selectedID ="";
		if(selectOfferPriceTypeSpinner.getSelectedItemPosition()!=0){
			final SpinnerItem item1 = (SpinnerItem) selectOfferPriceTypeSpinner.getSelectedItem();
			selectedID = item1.id;
		}
		final SpinnerItem item = (SpinnerItem) selectFinalDestinationCountry.getSelectedItem();
		// A new adapter resets the selection to position 0. The previous choice therefore has to
		// be re-selected by id, and each list places the ids differently.
		if (isNotNeedInsuranceCountry(Integer.parseInt(item.id))) {
			// 既にCIFなしの選択肢になっている場合はなにもしない
			if(!isIncoterms_NoCIF){
				SpinnerAdapter selectOfferPriceTypeSpinnerAdapter = new SpinnerAdapter(getApplicationContext(),
						R.layout.spinner_item,
						SpinnerParams.NEGOTIATION_INCOTERMS_NONCIF);
				selectOfferPriceTypeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
				selectOfferPriceTypeSpinner.setAdapter(selectOfferPriceTypeSpinnerAdapter);
				// 選択肢の並びが変わるので、選択中だったタイプの位置を手動で選択し直す
				if(selectedID.equals("1")){
					selectOfferPriceTypeSpinner.setSelection(1);
				}
				if(selectedID.equals("2")){
					selectOfferPriceTypeSpinner.setSelection(0);
				}
				if(selectedID.equals("3")){
					selectOfferPriceTypeSpinner.setSelection(2);
				}
				isIncoterms_NoCIF =true;
			}
		}else{// CIFなしの選択肢から通常の国に変えた時は元の選択肢に戻す
			// Switching back rebuilds the normal list, where ids 1, 2 and 3 sit at positions 1, 2
			// and 3 after the placeholder.
			if(isIncoterms_NoCIF){
				SpinnerAdapter selectOfferPriceTypeSpinnerAdapter = new SpinnerAdapter(getApplicationContext(),
						R.layout.spinner_item,
						SpinnerParams.NEGOTIATION_INCOTERMS);
				selectOfferPriceTypeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
				selectOfferPriceTypeSpinner.setAdapter(selectOfferPriceTypeSpinnerAdapter);
				if(selectedID.equals("1")){
					selectOfferPriceTypeSpinner.setSelection(1);
				}
				if(selectedID.equals("2")){
					selectOfferPriceTypeSpinner.setSelection(2);
				}
				if(selectedID.equals("3")){
					selectOfferPriceTypeSpinner.setSelection(3);
				}
				// Clearing the flag lets the next no-CIF country rebuild the reduced list again.
				isIncoterms_NoCIF =false;
			}
		}
	}
}
