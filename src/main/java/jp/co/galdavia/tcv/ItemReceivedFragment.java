/*
 * Lets a buyer confirm that an item arrived, with a comment and an optional image. onCreateView
 * reads the IDs from the fragment arguments, wires the send and image buttons, and lets a template
 * spinner fill the comment box. A gallery pick comes back through onActivityResult, which stores
 * the chosen file path in attachFilePath. Sending requires login and warns first if the comment
 * contains an email address. It then posts the purchase ID, member ID, comment and file path in a
 * ConnectionTask. On success it shows a toast and finishes the host activity with RESULT_OK.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 商品受け取りフラグメント
 */
public class ItemReceivedFragment extends BaseFragment  {

	/**
	 * アクティビティーリクエストコード(画像選択)
	 */
	private static final int REQUEST_CODE_GALLARY = 1;

	/**
	 * 選択されたファイルのファイルフルパス
	 */
	private String attachFilePath = null;
	/**
	 * サービス利用ID
	 */
	private int serviceContactId;

	/**
	 * 会員ID
	 */
	private int memberContactId;

	/**
	 * 商品ID
	 */
	private int itemId;

	/**
	 * 購入ID
	 */
	private int purchaseId;

	/** 商品受け取り通知接続タスク */
	private ConnectionTask sendItemReceivedTask;

	/**
	 * 画像選択ボタン
	 */
	private View selectImageButton;

	/**
	 * 選択ファイル名テキスト
	 */
	private TextView selectFileNameText;

    /**
     * コメント
     */
	private EditText comentEditText;

	/**
	 * コメントテンプレ選択Spinner
	 */
	private Spinner selectMessageTempleteSpinner;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_itemreceived, container, false);
		// Expects setArguments to have been called before the view is built, as
		// ItemReceivedActivity does; each ID falls back to 0 when its key is absent.
		Bundle bundle = this.getArguments();

		serviceContactId = bundle.getInt("KEY_SERVICE_CONTACT_ID", 0);
		memberContactId = bundle.getInt("KEY_MEMBER_CONTACT_ID", 0);

		itemId = bundle.getInt("KEY_ITEM_ID", 0);
		purchaseId = bundle.getInt("KEY_PURCHASE_ID", 0);

		comentEditText = (EditText) baseView.findViewById(R.id.comentEditText);

		selectFileNameText = (TextView) baseView.findViewById(R.id.selectFileNameText);

		Button sendButton = (Button)baseView.findViewById(R.id.sendButton);
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickSendButton(v);
			};
		});

		selectMessageTempleteSpinner = (Spinner)baseView.findViewById(R.id.selectMessageTemplete);
		SpinnerAdapter selectMessageTempleteSpinnerAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item, SpinnerParams.createMessageTempleteSpinnerItem(getApplicationContext()));

		selectMessageTempleteSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		selectMessageTempleteSpinner.setAdapter(selectMessageTempleteSpinnerAdapter);
		selectMessageTempleteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				SpinnerItem item = (SpinnerItem) selectMessageTempleteSpinner.getItemAtPosition(pos);
				// Template entries carry their message text in item.id. The entry whose id is "0"
				// leaves the comment untouched, so selecting it keeps what was typed. Any other
				// entry replaces the whole comment.
				if (!Integer.toString(0).equals(item.id)) {
					comentEditText.setText(item.id);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});


		selectImageButton = (Button) baseView.findViewById(R.id.selectImageButton);
		selectImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickSelectImageButton(v);
			};
		});

		return baseView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only gallery picks are handled. A cancelled pick matches no case, so the previously
		// chosen path, or null, stays in attachFilePath.
		if (requestCode == REQUEST_CODE_GALLARY) {
			 switch (resultCode) {
			 case Activity.RESULT_OK:

			        String[] projection = { MediaStore.Images.Media.DATA };
			        String selection = null;
			        String[] selectionArgs = null;
			        String sortOrder = null;
			        // Resolves the picked content URI to a file path through the DATA column. The
			        // path is shown and stored only when exactly one row is returned; otherwise
			        // the earlier choice is kept.
			        Cursor cursor = getActivity().getContentResolver().query(data.getData(), projection, selection, selectionArgs, sortOrder);

			        if (cursor.getCount() == 1) {
			            cursor.moveToNext();
			            String filePath = cursor.getString(0);
			            selectFileNameText.setText(filePath);
			            attachFilePath = filePath;
			        }
			        // Closed whether or not a row was used.
			        cursor.close();
			         break;
			 }
		}
	}


    protected void onClickSelectImageButton(View v) {
        // Picks any image type. Because startActivityForResult is called on the fragment, the
        // result comes back to this fragment's onActivityResult under REQUEST_CODE_GALLARY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLARY);
    }


	protected void onClickSendButton(View v) {
		// When the user is not logged in, LoginActivity is started with plain startActivity, not
		// for a result, so the user has to tap send again after logging in.
		if(PrefUtils.isLogin(getApplicationContext())) {
			if(checkInsertRequired()) {
				// メーッセージにメールアドレスが含まれている場合警告ダイアログを表示
				final String comment = comentEditText.getText().toString();
				// A comment containing an email address sends only after OK is pressed in the
				// dialog. The cancel button has a null listener, so it just closes the dialog and
				// nothing is sent.
				boolean includeMailAddress = CommonUtils.mailAddressCheck(comment);
				if(includeMailAddress) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.dialog_title_confirm);
					builder.setMessage(R.string.comment_warning_message_include_email_address);

					builder.setPositiveButton(R.string.dialog_btn_ok,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							sendItemReceived();
						}
					});
					builder.setNegativeButton(R.string.dialog_btn_confirm_cancel, null);

					AlertDialog aDialog = builder.create();
					aDialog.show();
				} else {
					sendItemReceived();
				}

			} else {
				// 必須チェックにエラーがあった場合
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(R.string.dialog_title_error);
				builder.setMessage(R.string.dialog_message_check_condition_failed);
				builder.setNeutralButton("OK", null);

				AlertDialog aDialog = builder.create();
				aDialog.show();
			}
		} else {
			//未ログイン
			Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 必須チェック
	 *
	 * @return 常にtrue
	 */
	private boolean checkInsertRequired() {
		return true;
	}


	private void sendItemReceived() {
		// The comment is read again at send time, so both the direct path and the dialog path send
		// the current text. attachFilePath is still null if no image was picked.
		final String comment = comentEditText.getText().toString();

		List<NameValuePair> param = WebAPIUtils.getSendItemReceived(getApplicationContext(), purchaseId, memberContactId, comment, attachFilePath);

		// Kept in a field so the progress dialog's cancel handler can reach the running request.
		sendItemReceivedTask = new ConnectionTask(
				getApplicationContext(),param,
				new BaseConnectionTaskListener(){
					private ProgressDialog progress;

					@Override
					public void onPreExecute() {
						progress = DialogUtils.createProgress(getActivity(), "", getString(R.string.dialog_message_please_wait), true);
						progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling the progress dialog stops the task without
								// interrupting its thread and closes the whole screen, so the user
								// does not wait for the reply.
								if(sendItemReceivedTask != null) {
									sendItemReceivedTask.cancel(false);
								}
								if(getActivity() != null) {
									getActivity().finish();
								}
							}
						});
						progress.show();
					}

					@Override
					protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
						Toast.makeText(getApplicationContext(), R.string.toast_message_send_item_recieved_success,
								Toast.LENGTH_LONG).show();
						// The activity may have been detached while the request ran, so it is
						// checked before setting the result. RESULT_OK tells a caller that started
						// this screen for a result that receipt was reported.
						if(getActivity() != null) {
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}
					}

					@Override
					public void onPostExecute() {
						// Dismisses the dialog created in onPreExecute, so it relies on
						// onPreExecute having run first.
						progress.dismiss();
					}
				}
				);
		// Posts to get.aspx under the main URL; the parameters built above select what the server
		// does.
		sendItemReceivedTask.execute(SystemState.URL_MAIN + "get.aspx");
	}
}
