/*
 * Gives fragments Activity-style helpers: inflating and searching a root view, routing clicks to
 * onClickBtn, moving to other fragments through back-stacked transactions, returning results to a
 * caller, and showing one id-keyed dialog at a time. baseBundle is shared state: it carries
 * arguments in and, after setResult, carries the result out. A result flows in three steps.
 * pushFragmentForResult gives the target a listener, the target calls setResult and then finish to
 * arm callFragmentResultFlag, and the target's onDestroyView passes requestCode, resultCode and
 * baseBundle to the caller's onFragmentResult. Login and logout broadcasts are received between
 * onCreate and onDestroy and forwarded to the onLogin and onLogout hooks.
 */
package jp.co.galdavia.tcv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.Serializable;

import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.constant.WebAPIConst;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Same values as Activity.RESULT_OK and Activity.RESULT_CANCELED, so result codes read the
	 * same way as Activity results.
	 */
	public static final int RESULT_OK = -1;
	public static final int RESULT_CANCELED = 0;

	/**
	 * Fragment間のデータ連携用Bundle
	 */
	public Bundle baseBundle = null;

	// ダイアログ処理用
	CustomDialogFragment dialog;
	/**
	 * Set when removeDialog or dismissDialog is called while the fragment is not resumed; onResume
	 * then dismisses whichever dialog is current.
	 */
	private boolean stopDialog;

	// ダイアログ処理用ここまで

	private LayoutInflater mInflater;
	/**
	 * The container from onCreateView; switchFragment uses its id as the replace target.
	 */
	protected ViewGroup containerView;

	/**
	 * Root view built by setContentView. findViewById, the keyboard hiding in the push methods and
	 * the cleanup in onDestroy all depend on it being set.
	 */
	protected View baseView;
	/**
	 * Armed by finishFragment only when a listener exists, and consumed once in onDestroyView.
	 */
	public boolean callFragmentResultFlag = false;
	/**
	 * Set by setStartNotifyFlag and cleared on the next onResume.
	 */
	private boolean startNotifyFlag = false;

	/**
	 * Stays 0 (RESULT_CANCELED) until setResult is called.
	 */
	private int resultCode;
	/**
	 * Written directly onto the target by pushFragmentForResult and echoed back through the
	 * listener.
	 */
	private int requestCode;
	private OnFragmentResultListener resultListener;

	/**
	 * Cached in onCreate so that getApplicationContext and getContext keep working without an
	 * attached activity.
	 */
	private Context mApplicationContext = null;


	// ***********************************************
	// ログイン処理用
	// ***********************************************
	/**
	 * ログインイベント受信用レシーバ.
	 */
	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(null != intent){
				String action = intent.getAction();
				if(null != action) {
					// Intents with other actions, or with no action, are ignored.
					if(action.equals("com.tcv.app.action.login")) {
						onLogin();
					}else if (action.equals("com.tcv.app.action.logout")) {
						onLogout();
					}
				}
			}
		}
	};

	protected void onLogin() {
	}

	protected void onLogout() {
	}

	public void setStartNotifyFlag() {
		startNotifyFlag = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// アプリケーションコンテキストをとっておく
		mApplicationContext = getApplicationContext();

		// ログイン/ログアウト通知用レシーバ登録
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tcv.app.action.login");
		filter.addAction("com.tcv.app.action.logout");
		// Registered on the application context, so the unregister call in onDestroy must use the
		// same context; getApplicationContext returns the cached one.
		getApplicationContext().registerReceiver(logoutReceiver, filter);

	}

	/**
	 * onCreateView()処理直前に呼ばれるメソッド
	 * ログイン画面の場合に、ログインしている場合に即結果を返す.
	 */
	public void preCreateView() {
		// ログイン画面チェック
		if( (this instanceof LoginFragment) && PrefUtils.isLogin(getApplicationContext()) ){
			// ログイン済みなので即戻る
			setResult(RESULT_OK);
			// Arms result delivery so the caller later sees RESULT_OK without this screen being
			// shown.
			finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.i("minkara","onCreateView  " + this);

		// A non-null baseBundle means this view was built before, for example when returning from
		// the back stack, so the cached baseView is reused instead of inflating again.
		if (this.baseBundle != null) {
			// ... 再利用
			return baseView;
		}

		baseBundle = new Bundle();
		if(getArguments() != null){
			// The arguments bundle itself becomes baseBundle, so putExtra writes straight into the
			// arguments.
			baseBundle = getArguments();
		}

		setInflater(inflater);
		this.containerView = container;
		View view = null;
		// Fragment's default returns null; subclasses override this and build their view through
		// setContentView.
		view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}


	@Override
	public void onStart() {
		LogUtils.i("minkara","onStart  " + this);
		super.onStart();
	}

	@Override
	public void onResume() {
		LogUtils.i("minkara","onResume  " + this);
		// Performs a dismissal that was requested while the fragment was paused.
		if (stopDialog && dialog != null && dialog.getTag() != null) {
			dialog.dismiss();
			dialog = null;
		}
		stopDialog = false;
		if (startNotifyFlag) {
			startNotifyFlag = false;
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (baseView != null) {
			CommonUtils.cleanupView(baseView);
		}

		// ログイン/ログアウト通知用レシーバ解除
		getApplicationContext().unregisterReceiver(logoutReceiver);
	}

	@Override
	public void onDestroyView() {
		if (callFragmentResultFlag == true) {
			callFragmentResultFlag = false;
			// Hands back baseBundle, which holds either the arguments or the bundle given to
			// setResult(int, Bundle).
			resultListener.onFragmentResult(requestCode, resultCode, baseBundle);
		}
		super.onDestroyView();
	}

	/**
	 * ApplicationContextを返す.
	 */
	protected Context getApplicationContext() {
		// Falls back to the activity before onCreate has cached the context, which requires the
		// fragment to be attached.
		return mApplicationContext != null ? mApplicationContext : getActivity().getApplicationContext();
	}

	/**
	 * ApplicationContextを返す.
	 *
	 */
	@Override
	public Context getContext() {
		// Returns the application context rather than the host activity, matching
		// getApplicationContext.
		return mApplicationContext != null ? mApplicationContext : getActivity().getApplicationContext();
	}

	protected View findViewById(int id) {
		return baseView != null ? baseView.findViewById(id) : null;
	}

	protected View setContentView(int resourceId) {
		// Uses a fresh inflater from the application context, not the one stored by setInflater.
		// Inflating with a null parent means no parent layout params are applied to the root.
		LayoutInflater mInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Viewを新規に生成
    	baseView = mInflater.inflate(resourceId, null);
    	// Clicks on the root view also reach onClickBtn.
    	baseView.setOnClickListener(this);
		return baseView;
	}

	/**
	 * LayoutInflaterを返します。
	 *
	 * @return LayoutInflater
	 */
	public LayoutInflater getInflater() {
		return mInflater == null ? getActivity().getLayoutInflater() : mInflater;
	}

	/**
	 * LayoutInflaterをセットする
	 */
	public void setInflater(LayoutInflater inflater) {
		mInflater = inflater;
	}

	protected Intent getIntent() {
		return getActivity().getIntent();
	}

	protected Boolean hasBandle() {
		// True only when arguments exist and contain at least one entry.
		return (getArguments() != null && !getArguments().isEmpty()) ? true : false;
	}

	/**
	 * 中身を別フラグメントへ切り替える
	 *
	 * @param fromFragment
	 * @param toFragment
	 *
	 */
	public void pushFragment(BaseFragment fromFragment, BaseFragment toFragment){


		// キーボードが出ていたら閉じる
		InputMethodManager inputMethodManager =
				(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(baseView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		FragmentTransaction ft = fromFragment.getFragmentManager().beginTransaction();
		// If the target already has arguments, they become this fragment's baseBundle; otherwise
		// the target receives this fragment's own baseBundle.
		if(toFragment.getArguments()!=null){
			baseBundle = toFragment.getArguments();
		}
		toFragment.setArguments(baseBundle);
		// A fragment's id is the id of the container it was added to, so the target takes
		// fromFragment's place in that same container.
		ft.replace(fromFragment.getId(), toFragment);

		// Back navigation restores fromFragment by popping this transaction.
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 中身を別フラグメントへ切り替える(子フラグメント)
	 *
	 * @param fromFragment
	 * @param toFragment
	 * @param layoutId
	 */
	public void pushFragmentToChild(final BaseFragment fromFragment, final BaseFragment toFragment, final int layoutId){

		// The keyboard is hidden only while attached, but the transaction below still runs.
		if (this.getActivity() != null) {
			// キーボードが出ていたら閉じる
			InputMethodManager inputMethodManager =
					(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(baseView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// 子フラグメントのトランザクションを作成
		FragmentManager fm = fromFragment.getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// トランザクションの結果を取得するためのリスナーを登録
		OnFragmentResultListener listener = new OnFragmentResultListener() {

			@Override
			public Bundle onFragmentResult(int requestCode, int resultCode, Bundle extras) {
				// Results go to fromFragment, not to the fragment that called this method.
				fromFragment.onFragmentResult(requestCode, resultCode, extras);
				return null;
			}
		};

		toFragment.setOnFragmentResultListner(listener);

		// フラグメントを切り替え＆バックスタックへ追加
		ft.replace(layoutId, toFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 中身を別フラグメントへ切り替える(結果取得つき)
	 *
	 * @param fromFragment
	 * @param toFragment
	 * @param bundle
	 * @param code
	 */
	public void pushFragmentForResult(final BaseFragment fromFragment, final BaseFragment toFragment, Bundle bundle, final int code) {

		// キーボードが出ていたら閉じる
		InputMethodManager inputMethodManager =
				(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(baseView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// 現フラグメントのトランザクションを作成
		FragmentTransaction ft = fromFragment.getFragmentManager().beginTransaction();

		// トランザクションの結果を取得するためのリスナーを登録
		OnFragmentResultListener listener = new OnFragmentResultListener() {

			@Override
			public Bundle onFragmentResult(int requestCode, int resultCode, Bundle extras) {
				// Results go to the fragment this method is called on, which may differ from
				// fromFragment.
				BaseFragment.this.onFragmentResult(requestCode, resultCode, extras);
				return null;
			}
		};

		toFragment.setOnFragmentResultListner(listener);

		// リクエストコードを用意
		bundle.putInt("KeyRequestCode", code);
		// This copy is the one that onDestroyView passes back through the listener.
		toFragment.requestCode = code;
		toFragment.setArguments(bundle);

		// フラグメントを切り替え＆バックスタックへ追加
		ft.replace(fromFragment.getId(), toFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 *
	 * @param resultCode
	 * @param bundle
	 */
	protected void setResult(int resultCode, Bundle bundle){
		this.resultCode = resultCode;
		// Replaces baseBundle, which is the bundle later handed to the caller.
		this.baseBundle = bundle;
	}
	protected void setResult(int resultCode){
		this.resultCode = resultCode;
	}

	/**
	 *
	 * this method is when back fragment
	 *
	 */
	protected void finish(){
		// Only arms delivery; the callback fires later, when this fragment's view is destroyed.
		finishFragment();
		return;
	}
	/**
	 *
	 * this method is when back fragment
	 *
	 */
	private void finishFragment() {
		// With no listener the flag stays false and onDestroyView delivers nothing.
		if (resultListener != null) {
			callFragmentResultFlag = true;
		}
		getActivity();
	}

	/**
	 * 現在表示されているFragmentを除去する
	 * @param fromFragment 現在表示しているFragment
	 */
	public void removeFragment(Fragment fromFragment) {
		// Nothing is added to the back stack, so the removal cannot be undone with back.
		FragmentTransaction ft = fromFragment.getFragmentManager().beginTransaction();
		ft.remove(fromFragment);
		ft.commit();
	}

	/**
	 * 表示するFragmentを切り替える
	 * @param fromFragment 現在表示しているFragment
	 * @param toFragment 表示させたいFragment
	 */
	public void switchFragment(Fragment fromFragment, Fragment toFragment){
		// No tag is given to the new fragment.
		this.switchFragment(fromFragment, toFragment, null);
	}

	/**
	 * 表示するFragmentを切り替える
	 * tagを指定してfragmentを置き換えます。
	 * @param fromFragment 現在表示しているFragment
	 * @param toFragment 表示させたいFragment
	 * @param tagName 置き換えるFragmentに指定するtag
	 */
	public void switchFragment(Fragment fromFragment, Fragment toFragment, String tagName){
		FragmentTransaction ft = fromFragment.getFragmentManager().beginTransaction();
		//置き換え先を追加
		ft.replace(containerView.getId(), toFragment, tagName);
		//元のFragmentを除去
		ft.remove(fromFragment);
		// The replace goes into containerView and has no back stack entry, so back does not bring
		// fromFragment back.
		ft.commit();
	}

	/**
	 * 実行元の画面から戻った時に呼び出される
	 *
	 * @param requestCode
	 * @param resultCode
	 */
	protected void onFragmentResult(int requestCode,
			int resultCode, Bundle extras) {
	}

	public interface OnFragmentResultListener {
		/**
		 * The return value is never read here; both listeners in this class return null.
		 */
		Bundle onFragmentResult(int requestCode, int resultCode, Bundle extras);
	}

	public void setOnFragmentResultListner(OnFragmentResultListener _listner) {
		resultListener = _listner;
	}


	/**
	 * Extraを設定する.
	 *
	 * @param name
	 * @param value
	 */
	public void putExtra(String name, Object value) {

		// The first matching type picks the Bundle setter, and values of any other type are
		// dropped. baseBundle must be non-null, which it is after onCreateView or setResult(int,
		// Bundle) with a non-null bundle.
		if(value instanceof Serializable) {
			baseBundle.putSerializable(name, (Serializable)value);
		} else if(value instanceof String) {
			baseBundle.putString(name, (String)value);
		} else if(value instanceof Integer) {
			baseBundle.putInt(name, (Integer)value);
		} else if(value instanceof Boolean) {
			baseBundle.putBoolean(name, (Boolean)value);
		}
	}

	/**
	 * Extraを設定する.
	 *
	 * @param name
	 * @param value
	 */
	public void putExtra(String name, int value) {
		baseBundle.putInt(name, value);
	}

	/**
	 * Extraを設定する.
	 *
	 * @param name
	 * @param value
	 */
	public void putExtra(String name, boolean value) {
		baseBundle.putBoolean(name, value);
	}

	public void onBackPressed() {
		// An earlier RESULT_OK is kept; any other code becomes RESULT_CANCELED.
		if (resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
		}
		finishFragment();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
		&& event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			finishFragment();
		}
		// Every event is reported as consumed, whether or not it is a back key press.
		return true;
	}

	/**
	 *
	 * override FragmentActivity.showDialog(int id).
	 *
	 * must be overrie onCreateDialog()
	 *
	 */
	public void showDialog(int id) {
		FragmentManager fm = getFragmentManager();
		// Only one dialog is tracked, so a new id dismisses the previous dialog.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new CustomDialogFragment();
		dialog.setCustomDialogFragmentListener(new CustomDialogFragment.CustomDialogFragmentListener() {

			@Override
			public Dialog onCreateDialog(int id) {
				return BaseFragment.this.onCreateDialog(id);
			}
		});
		Bundle args = new Bundle();
		args.putInt("KeyDialogId", id);
		dialog.setArguments(args);
		// The tag is the id as a string; removeDialog and dismissDialog parse it back to match
		// ids.
		dialog.show(fm, Integer.toString(id));
	}

	/**
	 *
	 * override Activity.removeDialog()
	 *
	 */
	public void removeDialog(int id) {

		// While not resumed, only a flag is set; onResume later dismisses the current dialog
		// whatever its id.
		if (!isResumed()) {
			stopDialog = true;
		} else if (dialog != null && dialog.getTag() != null
				&& Integer.valueOf(dialog.getTag()).intValue()== id){
			dialog.dismiss();
			dialog = null;
		}
	}
	/**
	 *
	 * override Activity.dismissDialog()
	 *
	 */
	public void dismissDialog(int id) {
		if (!isResumed()) {
			stopDialog = true;
		} else if (dialog != null && dialog.getTag() != null && Integer.valueOf(dialog.getTag()).intValue() == id){
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * create android.app.Dialog.
	 * 
	 * @param id
	 * @return Dialog
	 */
	protected Dialog onCreateDialog(int id) {
		// Fallback dialog for ids that a subclass's override does not handle.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Dialog");
		builder.setMessage("Failed to create dialog");
		builder.setPositiveButton("OK", null);
		builder.setNegativeButton("cancel", null);
		AlertDialog dialog = builder.create();
		return dialog;
	}


	@Override
	public void onClick(View v) {
		onClickBtn(v);
	}

	public void setClickListener(int id) {
		// Ids not found in baseView are skipped.
		if (findViewById(id) != null) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * すべてのボタンに対してのリスナ設定.
	 */
	protected void setOnClickListeners() {
		// サブクラスにおいてOverrideして使用する
	}
	protected void onClickBtn(View v) {
		// サブクラスにおいてOverrideして使用する
	}

	/**
	 * ブラウザを起動する.
	 * @param url URL
	 */
	protected void startBrowzer(String url) {
		Uri uri = Uri.parse(url);
		Intent i = new Intent("android.intent.action.VIEW", uri);
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			// Shown when no installed app can handle the VIEW intent for the URL.
			Toast.makeText(getApplicationContext(), "ブラウザをインストールしてください。", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * ConnectionTaskListener の基底クラス
	 */
	protected abstract class BaseConnectionTaskListener implements ConnectionTask.ConnectionTaskListener{

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute() {

		}

		@Override
		public void onPostExecuteSuccessed(JSONObject result, int status, String statusMessage) {
			// A status other than regular shows the server's "err" text, and processing still
			// continues to onPostExecuteFinishSuccessed.
			if (status != WebAPIConst.RESULT_STATUS_REGULAR) {
				try {
					Toast.makeText(getApplicationContext(), result.getString("err"), Toast.LENGTH_LONG).show();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			onPostExecuteFinishSuccessed(result, status, statusMessage);
		}


		@Override
		public void onPostExecuteFailed() {
			Toast.makeText(getApplicationContext(), R.string.common_toast_err_connect, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onPostExecuteAbnormalFailed(JSONObject result) {

			// The message call needs the activity, so it is skipped once the fragment is detached.
			if(BaseFragment.this.isAdded()) {
				WebAPIUtils.callJsonStatusMessage(getActivity(), result);
			}
		}

		@Override
		public void onPostExecuteHttpStatusFailed(JSONObject result, int status) {

			try {
				// Uses the "httpstatus" value from the JSON body, not the status parameter.
				WebAPIUtils.callHttpStatusMessage(getApplicationContext(), result.getInt("httpstatus"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		/**
		 *	通信後の成功時処理(正常・異常REST/API通信共通)
		 */
		protected abstract void onPostExecuteFinishSuccessed(JSONObject result, int status, String statusMessage);
	}
}
