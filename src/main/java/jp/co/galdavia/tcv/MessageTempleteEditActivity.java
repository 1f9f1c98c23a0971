/*
 * Edits or deletes an existing message template passed in the KEY_MESSAGE_TEMPLETE_DATA extra. It
 * keeps the add screen's flow but fills in both fields first, and it saves by updating the passed
 * item instead of inserting a new one. It adds a delete action with item id 5 that asks for
 * confirmation before deleting by the item's id. A successful save or delete returns RESULT_OK and
 * finishes.
 */
package jp.co.galdavia.tcv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.MessageTempleteItem;

/**
 * 定型文編集Activity
 *
 */
public class MessageTempleteEditActivity extends MessageTempleteAddActivity {

	private MessageTempleteItem messageTempleteItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 対象の定義データを表示
		messageTempleteItem = (MessageTempleteItem) getIntent().getSerializableExtra("KEY_MESSAGE_TEMPLETE_DATA");
		// The extra must be present: the item is used at once here and again by save and delete.
		titleEditText.setText(messageTempleteItem.name);
		messageEditText.setText(messageTempleteItem.text);
	}

	/**
	 * 定型文を保存する。
	 *
	 * @return
	 */
	@Override
	protected boolean saveMessageTemplete() {
		// Changes the same object read from the intent; its id is left untouched, so it is the
		// same id that delete uses.
		messageTempleteItem.name = titleEditText.getText().toString();
		messageTempleteItem.text = messageEditText.getText().toString();

		DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(getApplicationContext());

		return dbHelper.updateMessageTemplete(messageTempleteItem);
	}

	@Override
	protected int getSaveFaildMessageResId() {
		return R.string.dialog_message_failed_save_for_edit_message_templete;
	}

	/**
	 * 削除ボタンクリック処理
	 *
	 */
	protected void onClickDeleteButton() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_confirm);
		builder.setMessage(R.string.dialog_message_comfirm_delete_message_templete);
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletion runs only on YES; NO just closes the dialog.
				deleteMessageTemplete(messageTempleteItem.id);
			}
		});
		builder.setNegativeButton("NO", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 定型文を削除する。
	 * @param id
	 */
	private void deleteMessageTemplete(int id) {
		DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(getApplicationContext());
		boolean ret = dbHelper.deleteMessageTemplete(id);

		// On failure the screen stays open behind an error dialog, so the user can try again.
		if (ret) {
			setResult(RESULT_OK);
			finish();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_title_error);
			builder.setMessage(R.string.dialog_message_failed_delete_message_templete);
			builder.setNeutralButton("OK", null);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * 削除アイコンを表示するかどうかを返す。
	 *
	 * @return
	 */
	protected boolean isMessageTempletDeleteIconShown() {
		return true;
	}

	/**
	 * オプションメニューを返す ※リソースから生成せずに削除アイコンを追加する。
	 *
	 * @param menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isMessageTempletDeleteIconShown()) {
			// 削除メニューのID: 5
			MenuItem item = menu.add(Menu.NONE, 5, 0, "delete");
			item.setIcon(android.R.drawable.ic_menu_delete);
			MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return super.onCreateOptionsMenu(menu);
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
		case 5:
			onClickDeleteButton();
			break;
		default:
			// Any id other than 5 goes to the add screen's handler, which handles save (4) before
			// delegating further.
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}
}
