/*
 * Screen for creating a message template from a title field and a body field. A save action with
 * item id 4, added to the options menu in code, checks that both fields are non-empty and inserts
 * the template through DatabaseOpenHelper. On success it shows a toast, returns RESULT_OK and
 * finishes; otherwise it shows an error dialog. Subclasses change the save step, its failure
 * message and the menu through the protected hooks, as the edit screen does.
 */
package jp.co.galdavia.tcv;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.MessageTempleteItem;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.StringUtils;

/**
 * 定型文登録Activity
 *
 */
public class MessageTempleteAddActivity extends BaseActivity {

	protected EditText titleEditText;
	protected EditText messageEditText;

	@Override
	protected void onResume() {
		super.onResume();
		// Screen tracking is pushed on each resume, using the fixed name from
		// getAnalyticsTrackState.
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle("Edit Message Templete");
		// The views are looked up after setContentView; subclasses use titleEditText and
		// messageEditText after calling super.onCreate.
		setContentView(R.layout.activity_addmessagetemplete);

		titleEditText = (EditText) findViewById(R.id.titleEditText);
		messageEditText = (EditText) findViewById(R.id.messageEditText);
	}

	/**
	 * 保存アイコンを表示するかどうかを返す。
	 *
	 * @return
	 */
	protected boolean isMessageTempleteSaveIconShown() {
		return true;
	}

	/**
	 * 拡張検索アイコンを利用するかどうかの設定
	 *
	 */
	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	/**
	 * オプションメニューを返す ※リソースから生成せずに保存アイコンを追加する。
	 *
	 * @param menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isMessageTempleteSaveIconShown()) {
			// 保存メニューのID: 4
			MenuItem item = menu.add(Menu.NONE, 4, 0, "save");
			item.setIcon(android.R.drawable.ic_menu_save);
			MenuItemCompat.setShowAsAction(item,
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 必須項目入力済みかどうかチェックする。
	 *
	 * @return 必須項目入力済みの場合はtrue
	 */
	private boolean checkRegistDataExist() {
		// Both title and body are required; one empty field blocks saving.
		return !StringUtils.isEmpty(titleEditText.getText().toString())
				&& !StringUtils.isEmpty(messageEditText.getText().toString());
	}

	/**
	 * 定型文を保存する。
	 *
	 * @return
	 */
	protected boolean saveMessageTemplete() {
		MessageTempleteItem item = new MessageTempleteItem();
		item.name = titleEditText.getText().toString();
		item.text = messageEditText.getText().toString();

		DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(getApplicationContext());

		// The helper's result is returned as is; false sends onClickSaveButton to the failure
		// dialog.
		return dbHelper.insertMessageTemplete(item);
	}

	/**
	 * エラーダイアログを表示する。
	 *
	 * @param resId
	 */
	private void showErrorAlert(final int resId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_error);
		builder.setMessage(resId);
		builder.setNeutralButton("OK", null);
		builder.create();
		builder.show();
	}

	/**
	 * The edit screen overrides this to show its own failure message.
	 */
	protected int getSaveFaildMessageResId() {
		return R.string.dialog_message_failed_save_message_templete;
	}

	/**
	 * 保存ボタンクリック処理
	 *
	 */
	protected void onClickSaveButton() {
		if (!checkRegistDataExist()) {
			showErrorAlert(R.string.dialog_message_failed_no_value_item_message_templete);
			return;
		}

		boolean ret = saveMessageTemplete();
		if (ret) {
			Toast.makeText(getApplicationContext(), R.string.toast_message_success_save_message_templete,
					Toast.LENGTH_LONG).show();

			// RESULT_OK is set before finish so that the calling activity receives it.
			setResult(RESULT_OK);
			finish();
		} else {
			showErrorAlert(getSaveFaildMessageResId());
		}
	}

	/**
	 * オプションアイテム選択時の処理を実装
	 *
	 * @param item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = true;
		switch (item.getItemId()) {
		case 4:
			onClickSaveButton();
			break;
		default:
			// Other ids go to the base handler; the edit subclass handles its delete id 5 before
			// delegating here.
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@Override
	String getAnalyticsTrackState() {
		return "S-06 定型文編集画面";
	}
}
