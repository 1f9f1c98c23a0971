/*
 * Builds the price inquiry form for one stock item and sends it to the server. Three topic
 * checkboxes rebuild the comment text through onCheckedChanged and setDefaultCommentText, a header
 * row shows or hides the comment box, and two links open the terms screen and the privacy policy
 * page. Tapping the ask button sends a logged-out user to login. Otherwise the comment is checked
 * for a mail address, with a confirm dialog if one is found, before askPrice posts the offer with
 * the saved total price settings. On success the host activity gets RESULT_OK and finishes.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.app.totalprice.TotalPriceCalculaterInfoManager;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.connection.api.offer.send.ReqOfferSendItem;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.PrefUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AskPriceFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Stock id from the arguments; stays 0 when no arguments were set.
	 */
	private int itemId;
	private CheckBox negotiateBestPriceCheckBox;
	private CheckBox marineInsuranceFeeCheckBox;
	private CheckBox preShipmentInspectionFeeCheckBox;
	private CheckBox receiveInformationCheckBox;
	private EditText commentEditText;
	private ImageView expanderImageView;
	private LinearLayout commentExpandLayout;
	View baseView;
	private TextView termsOfUseButton;
	private TextView privacyPollicyButton;
	private int marketPriceTickerStatus = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are optional; without them itemId and the ticker status keep their defaults.
		Bundle bundle = getArguments();
		if (bundle != null) {
			itemId = bundle.getInt("KEY_STOCK_ID");
			marketPriceTickerStatus = bundle.getInt("KEY_MARKET_PRICE_TICKER_STATUS", 0);
		}
		baseView = inflater.inflate(R.layout.fragment_askprice, container, false);
		
		Button askPriceButton = (Button)baseView.findViewById(R.id.askPriceButton); 
		askPriceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickAskPriceButton(v);
				// The event is pushed after every tap, including taps that only redirect to the
				// login screen.
				GoogleAnalyticsUtils.pushEventGA360(AskPriceFragment.this.getActivity(), "Sendボタンタップ回数", "オファー", "オファー");
			}
		});
		// The shippingCosCheckBox view backs the negotiate-best-price option; all three topic
		// boxes share this fragment as their listener.
		negotiateBestPriceCheckBox = (CheckBox)baseView.findViewById(R.id.shippingCosCheckBox); 
		negotiateBestPriceCheckBox.setOnCheckedChangeListener(this);
		marineInsuranceFeeCheckBox = (CheckBox)baseView.findViewById(R.id.marineInsuranceFeeCheckBox); 
		marineInsuranceFeeCheckBox.setOnCheckedChangeListener(this);
		preShipmentInspectionFeeCheckBox = (CheckBox)baseView.findViewById(R.id.preShipmentInspectionFeeCheckBox); 
		preShipmentInspectionFeeCheckBox.setOnCheckedChangeListener(this);
		commentExpandLayout = (LinearLayout)baseView.findViewById(R.id.commentExpandLayout);
		expanderImageView = (ImageView)baseView.findViewById(R.id.expanderImageView);
		// Toggles the comment box between gone and visible and swaps the expander icon to match;
		// commentEditText is bound below, before any click can arrive.
		commentExpandLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentEditText.getVisibility() == View.VISIBLE) {
					expanderImageView.setImageResource(R.drawable.expander_ic_maximized);
					commentEditText.setVisibility(View.GONE);
    			} else {
    				expanderImageView.setImageResource(R.drawable.expander_ic_minimized);
    				commentEditText.setVisibility(View.VISIBLE);
    			}
			}
		});
		commentEditText = (EditText)baseView.findViewById(R.id.comentEditText); 
		receiveInformationCheckBox = (CheckBox)baseView.findViewById(R.id.receiveInformationCheckBox);
		
		
		termsOfUseButton = (TextView)baseView.findViewById(R.id.termsOfUseButton);
		termsOfUseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickTermsOfUseButton(v);
			}
		});
		privacyPollicyButton = (TextView)baseView.findViewById(R.id.privacyPolicyButton);
		privacyPollicyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPrivacyPollicyButton(v);
			}
		});
		
		// 初期状態でチェックをONにし、デフォルトのコメントを設定する。
		negotiateBestPriceCheckBox.setChecked(true);

		return baseView;
	}
	
	/**
	 * Requires a login: otherwise it opens LoginActivity and drops the tap, so the user presses
	 * the button again after logging in.
	 */
	private void onClickAskPriceButton(View view)
	{
		// ログインしていない場合、以下の処理をスキップしログイン画面に飛ばす
		if (PrefUtils.isLogin(getApplicationContext())) {
		} else {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
	        startActivity(intent);
	        return;
		}

		
		// 本文、国No、IPアドレスを取得して、AskPriceを行う
		final String msg = commentEditText.getText().toString();
		final String countryNo = PrefUtils.getUCID(getApplicationContext());
		final String userIpAddress = CommonUtils.getLocalIpAddress();
		
		// メールアドレスが入っていたら警告のダイアログを表示する。
		if (CommonUtils.mailAddressCheck(msg)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.dialog_title_confirm);
			builder.setMessage(R.string.comment_warning_message_include_email_address);
			builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 実際の処理を実行
					askPrice(itemId, msg, countryNo, userIpAddress, receiveInformationCheckBox.isChecked());
				}
			});
			builder.setNegativeButton(R.string.dialog_btn_confirm_cancel, null);
			builder.create().show();
		} else {
			// 実際の処理を実行
			askPrice(itemId, msg, countryNo, userIpAddress, receiveInformationCheckBox.isChecked());
		}
		
	}

	/**
	 * Rebuilds the comment from the checked topics and overwrites whatever the user typed.
	 * Example: with the first and third boxes checked, the text is the heading, then the
	 * best-price text, a newline and the condition text. The heading joins the first entry with no
	 * separator, and no newline follows the last one. With none checked the comment is cleared.
	 */
	private void setDefaultCommentText() {
		ArrayList<String> defaultTextList = new ArrayList<String>();
		
		if (negotiateBestPriceCheckBox.isChecked()) {
			defaultTextList.add(getString(R.string.negotiate_best_price_text));
		}
		
		if (marineInsuranceFeeCheckBox.isChecked()) {
			defaultTextList.add(getString(R.string.shipping_schedule_text));
		}
		
		if (preShipmentInspectionFeeCheckBox.isChecked()) {
			defaultTextList.add(getString(R.string.about_the_condition_text));
		}
		
		if (defaultTextList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(getString(R.string.ask_price_comment_heading));
			for (int i = 0; i < defaultTextList.size(); i++) {
				sb.append(defaultTextList.get(i));
				if (i != (defaultTextList.size() - 1)) {
					sb.append("\n");
				}
			}
			String msg = sb.toString();
			commentEditText.setText(msg);
		} else {
			commentEditText.setText("");
		}
	}
	
	/**
	 * Loads the stored total price settings and sends them with the offer fields as one request to
	 * get.aspx under SystemState.URL_MAIN, behind a progress dialog.
	 */
	private void askPrice(int itemId, String msg, String countryNo, String userIpAddress, boolean informationCheck) {
		
		// TotalPriceCalculaterInfoManagerに入っている値を取得しておく
		TotalPriceCalculaterInfoManager totalPriceSettings = new TotalPriceCalculaterInfoManager(getApplicationContext());
		totalPriceSettings.loadSettings();
		
		ReqOfferSendItem reqOfferSendItem = new ReqOfferSendItem(getApplicationContext(),
				itemId, msg, countryNo, userIpAddress, informationCheck, totalPriceSettings);
		List<NameValuePair> params = reqOfferSendItem.makeRequestParams();
        ConnectionTask task = new ConnectionTask(getApplicationContext(), params, new BaseConnectionTaskListener() {
        	@SuppressWarnings("deprecation")
        	ProgressDialog progressDialog;
        	@SuppressWarnings("deprecation")
            public void onPreExecute() {
            	progressDialog = DialogUtils.createProgress(
            			AskPriceFragment.this.getActivity(),
            			null, getString(R.string.dialog_message_please_wait));
            	progressDialog.show();
            }
			@SuppressWarnings("deprecation")
			@Override
            public void onPostExecute() {
            	progressDialog.dismiss();
            }
        	
            @Override
            protected void onPostExecuteFinishSuccessed(JSONObject result, int errorCode, String message) {
                // The toast uses the application context, so it does not depend on the fragment's
                // activity.
                Toast.makeText(getApplicationContext(),
                		R.string.toast_message_ask_price_success, Toast.LENGTH_LONG).show();
                // The activity may be gone when the reply arrives, so the result and finish are
                // applied only while it is still attached.
                if (getActivity() != null) {
                	getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        });
        task.execute(SystemState.URL_MAIN + "get.aspx");
    }
	/**
	 * Any other view id is ignored, so only the three topic boxes rebuild the comment.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.shippingCosCheckBox:
		case R.id.marineInsuranceFeeCheckBox:
		case R.id.preShipmentInspectionFeeCheckBox:
			setDefaultCommentText();
			break;
		}
	}
	private void onClickTermsOfUseButton(View v) {
		//利用規約画面を起動
		Intent intent = new Intent(getApplicationContext(), TermActivity.class);
        startActivity(intent);
	}
	private void onClickPrivacyPollicyButton(View v) {
		//ブラウザ起動
		String privacyPolicyUrl = SystemState.URL_HOME + getString(R.string.url_path_privacy_policy);
		startBrowzer(privacyPolicyUrl);
	}
}
