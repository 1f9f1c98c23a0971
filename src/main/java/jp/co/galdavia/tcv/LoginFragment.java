/*
 * Collects an ID and password, rejects either one if it is empty after trimming, and posts them to
 * auth.aspx with a BaseTask. On success it records the re-login user and broadcasts a login
 * action. It then uploads the locally stored favourites in one request, clears them, and asks
 * whether to enable push notifications. Either answer updates GCM registration and then calls the
 * listener the host activity set through setOnLoginEventListener. The task field is shared by the
 * login request, the cancel handler of progress dialog 0 and the push request in onRegistered. The
 * other buttons open sign-up, browser reminder pages or the terms of use.
 */
package jp.co.galdavia.tcv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.asynctask.BaseTask;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.asynctask.PushNotificationTask;
import jp.co.galdavia.tcv.asynctask.TaskListener;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.FavoriteListItem;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * ログイン画面
 * 
 */
public class LoginFragment extends BaseFragment {
	/**
	 * Trimmed ID and password from the most recent login tap.
	 */
	private String u;
	private String pw;
	private EditText idTxt;
	private EditText passTxt;
	/**
	 * Optional; loginProcessSuceedEnd does nothing while it is null.
	 */
	private OnLoginEventListener mListener = null;

	public void setOnLoginEventListener(OnLoginEventListener l) {
		mListener = l;
	}

	/**
	 * Holds the most recently started request. onRegistered overwrites it, so cancelling dialog 0
	 * cancels whichever task was started last.
	 */
	private AsyncTask<String, Void, JSONObject> task;

	private List<NameValuePair> pushNotificationPara;

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		baseView = super.onCreateView(inflater, container, savedInstanceState);

		setContentView(R.layout.fragment_login);

		idTxt = (EditText) findViewById(R.id.login_editxt_id);
		passTxt = (EditText) findViewById(R.id.login_editxt_password);

		// 文字にアンダーライン
		CommonUtils.setTextViewUnderLine((TextView) findViewById(R.id.login_txt_forgot_id));
		CommonUtils.setTextViewUnderLine((TextView) findViewById(R.id.login_txt_forgot_password));

		setOnClickListeners();

		return baseView;
	}

	@Override
	protected void setOnClickListeners() {
		super.setOnClickListeners();

		// Each ID registered here needs a matching case in onClickBtn, whose switch has no
		// default.
		setClickListener(R.id.login_btn_login); // login
		setClickListener(R.id.login_btn_sign_up); // アカウントを発行する
		setClickListener(R.id.login_txt_forgot_id); // IDを忘れた方
		setClickListener(R.id.login_txt_forgot_password); // パスワードを忘れた方
		setClickListener(R.id.login_btn_terms_of_use); // 利用規約ボタン
	}

	/**
	 * アラートダイアログを表示
	 * 
	 * @param messageResId
	 */
	private void showInfomationAlertDialog(final int messageResId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_title_information);
		builder.setMessage(messageResId);
			builder.setNeutralButton(R.string.dialog_btn_ok, null);
			AlertDialog aDialog = builder.create();
			aDialog.show();
	}

	@Override
	protected void onClickBtn(View v) {
		switch (v.getId()) {
		case R.id.login_btn_login:
			// Trimming makes whitespace-only input count as empty. The ID is checked before the
			// password, so only the first problem is shown.
			u = idTxt.getText().toString().trim();
			pw = passTxt.getText().toString().trim();

			if (StringUtils.isEmpty(u)) {
				showInfomationAlertDialog(R.string.validation_id);
				return;
			}

			if (StringUtils.isEmpty(pw)) {
				showInfomationAlertDialog(R.string.validation_password);
				return;
			}

			// Any result routed to onPostExecute is treated as a successful login. The failure
			// callback does nothing in this fragment.
			TaskListener loginListener = new TaskListener() {

				@Override
				public void onPostExecuteFailed(JSONObject result, int statusCode, String message) {
				}
				
				@Override
				public void onPostExecute(JSONObject result, int statusCode, String message) {
					onLoginSuccessed();
				}
			};

			List<NameValuePair> para = WebAPIUtils.getLoginPara(getApplicationContext(), u, pw);

			task = new BaseTask(getActivity(), this, para, loginListener);
			task.execute(StringUtils.concat(SystemState.URL_MID_MAIN, "auth.aspx"));
			break;

		case R.id.login_btn_sign_up:
			Intent intent = new Intent(getActivity(), NewAccountRequestActivity.class);
			startActivity(intent);
			break;

		case R.id.login_txt_forgot_id:
			// Both reminder pages open in an external browser through ACTION_VIEW on a path under
			// the site URL.
			Uri uri = Uri.parse(SystemState.URL_MID_MAIN_SITE + "trade/members/reminderaccount.aspx");
			Intent intentForgotId = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intentForgotId);

			break;

		case R.id.login_txt_forgot_password:
			Uri uri2 = Uri.parse(SystemState.URL_MID_MAIN_SITE + "trade/members/reminderpassword.aspx");
			Intent intentForgotPassword = new Intent(Intent.ACTION_VIEW, uri2);
			startActivity(intentForgotPassword);

			break;

		case R.id.login_btn_terms_of_use:
			Intent intentTermsOfUse = new Intent(getActivity(), TermActivity.class);
			startActivity(intentTermsOfUse);

			break;

		}

	}

	/**
	 * ログイン成功時の処理を行う ログイン成功フラグの設定
	 */
	private void onLoginSuccessed() {
		PrefUtils.setReLoginUserId(getApplicationContext());

		Intent intent = new Intent();
		intent.setAction("com.tcv.app.action.login");
		getActivity().sendBroadcast(intent);

		// 商品のお気に入りに未登録登録しているもの
		DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
		// Joins the stored item IDs with commas; for example, IDs 12, 34 and 56 become "12,34,56".
		// A comma is added only once items already holds something.
		ArrayList<FavoriteListItem> favorites = helper.getFavoriteList(0);
		if (favorites != null) {
			String items = "";
			for (FavoriteListItem favorite : favorites) {
				if (StringUtils.isNotEmpty(items)) {
					items += ",";
				}
				items += favorite.itemId;
			}
			// With a null or empty list, no upload request is made.
			if (StringUtils.isNotEmpty(items)) {
				// 商品のお気に入りに未登録ものがあれば一括登録
				List<NameValuePair> param = WebAPIUtils.getFavoriteAdd(getContext(),items);

				ConnectionTask task = new ConnectionTask(getContext(),param, new BaseConnectionTaskListener() {

					// The local favourites are deleted in onPostExecute, not in the success
					// callback.
					@Override
					public void onPostExecute() {
						//お気に入りのデータ削除
						DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
						helper.deleteAllFavoriteList();
					}

					@Override
					protected void onPostExecuteFinishSuccessed(JSONObject result,
							int status, String message) {
					}
				});
				task.execute(SystemState.URL_MAIN + "get.aspx");
			}
		}
		// The Handler posts to the looper of the thread that created it. This defers showDialog(1)
		// to a later pass instead of running it inside this callback.
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				showDialog(1);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		AlertDialog aDialog;
		// Dialog 0 can be cancelled with back but not by touching outside it. Cancelling
		// interrupts the task stored in the field.
		switch (id) {
		case 0:
			ProgressDialog progress = new ProgressDialog(getActivity());
			progress.setTitle(R.string.dialog_title_connecting);
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					task.cancel(true);
				}
			});
			aDialog = progress;
			break;
		case 1:
			aDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title_confirm)
					.setMessage(R.string.dialog_set_push_notification)
					.setPositiveButton(R.string.dialog_btn_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									// 　プッシュ通知で「はい」なのでGCMサーバーに登録してもらう
									GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");

									loginProcessSuceedEnd();
								}
							}).setNegativeButton(R.string.dialog_btn_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// 　プッシュ通知で「いいえ」なのでGCMから登録解除してもらう
							PrefUtils.setPush(getApplicationContext(), false);// 「いいえ」押したので「false」にする
							final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
							if (!StringUtils.isEmpty(regId)) {
								GCMRegistrar.unregister(getApplicationContext());
							}

							loginProcessSuceedEnd();
						}
					}).create();

			break;
		default:
			aDialog = null;
		}
		return aDialog;
	}

	private void loginProcessSuceedEnd() {
		if (mListener != null) {
			mListener.onLogin();
		}
	}

	public void onRegistered(final String registrationId) {
		// Sends the new registration ID to the server through a PushNotificationTask, which
		// replaces the task field.
		pushNotificationPara = WebAPIUtils.getPushNotificationPara(getActivity(),registrationId, 1);
		task = new PushNotificationTask(getActivity(),pushNotificationPara, true);
		task.execute(StringUtils.concat(SystemState.URL_MAIN, "get.aspx"));
	}

	/**
	 * Implemented by the host activity so it learns when the whole login flow, including the push
	 * question, has finished.
	 */
	public interface OnLoginEventListener {
		void onLogin();
	}

}
