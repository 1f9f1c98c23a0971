/*
 * Shows the stored message templates in a list read through DatabaseOpenHelper. The user adds a
 * template from the action bar, edits one by tapping it, or deletes one by long-pressing it and
 * confirming. The add and edit screens are started for a result, and on RESULT_OK the list is read
 * again. reloadMessageTemplete refills the same ArrayList the adapter wraps, so
 * notifyDataSetChanged is enough to redraw it. A "not found" header is shown while the list is
 * empty, and each resume sends an analytics screen event.
 */
package jp.co.galdavia.tcv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.MessageTempleteItem;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class MessageTempleteListActivity extends BaseActivity implements OnItemClickListener, OnItemLongClickListener {

	/**
	 * The add and edit screens share this one request code, so onActivityResult reloads after
	 * either of them succeeds.
	 */
	private final static int REQUEST_CODE_EDIT_MESSAGE_TEMPLETE = 1;

	private MessageTempleteListAdapter adapter;
	/**
	 * The adapter keeps a reference to this exact list, so it must only be cleared and refilled,
	 * never replaced; a new list object would leave the adapter showing old rows.
	 */
	private ArrayList<MessageTempleteItem> messageTempleteList;

	private ListView messageTempleteListView;
	/**
	 * Inflated once and kept, so that removeHeaderView later receives the same instance that
	 * addHeaderView was given.
	 */
	private View notFoundView;

	 @Override
    protected void onResume(){
        super.onResume();
        // GoogleAnalyticsの送信
        GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_messagetempletelist);
        getSupportActionBar().setTitle("Message Templetes");

		messageTempleteListView = (ListView)findViewById(R.id.listView);
		messageTempleteListView.setOnItemClickListener(this);
		messageTempleteListView.setOnItemLongClickListener(this);

		// A null result means the read failed; an empty list is used instead, so the code below
		// never sees null.
		messageTempleteList = readMessageTempleteItem();
		if (messageTempleteList == null) {
			messageTempleteList = new ArrayList<MessageTempleteItem>();
			Toast.makeText(getApplicationContext(), R.string.message_templete_read_faild, Toast.LENGTH_LONG).show();
		}

		notFoundView = getNotFoundHeader();
		// The header is added before setAdapter because older ListView versions only accept
		// headers before an adapter is set. It also shifts row positions by one, and tapping it
		// yields a null item, which both click handlers check for.
		if (messageTempleteList == null || messageTempleteList.size() == 0) {
			messageTempleteListView.addHeaderView(notFoundView);
		}

		// The resource id is 0 because getView inflates its own row layout and never uses
		// ArrayAdapter's default view creation.
		adapter = new MessageTempleteListAdapter(getApplicationContext(), 0, messageTempleteList);
		messageTempleteListView.setAdapter(adapter);
	}

	private View getNotFoundHeader() {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.not_messagetemplete_view, null);
	}

	private ArrayList<MessageTempleteItem> readMessageTempleteItem() {
		DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
		return helper.getMessageTempleteList();
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 3 is the value onOptionsItemSelected matches to open the add screen.
        MenuItem actionItem = menu.add(Menu.NONE, 3, Menu.NONE, "add");
        actionItem.setIcon(android.R.drawable.ic_menu_add);
        MenuItemCompat.setShowAsAction(actionItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean ret = true;
		if(item.getItemId() == 3 ){
			Intent intent = new Intent(getApplicationContext(), MessageTempleteAddActivity.class);
			startActivityForResult(intent, REQUEST_CODE_EDIT_MESSAGE_TEMPLETE);
		} else {
			// Any other menu item, such as the home button, is handled by BaseActivity.
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Position i counts the header row. A tap on the header returns null, and the event is
		// still consumed so that no normal click follows.
		final MessageTempleteItem item = (MessageTempleteItem)adapterView.getItemAtPosition(i);
		if (item == null) {
			return true;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_confirm);
		builder.setMessage(R.string.dialog_message_comfirm_delete_message_templete);
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Deletes by the id of the item captured when the long press happened, not by its
				// list position.
				deleteMessageTemplete(item.id);
			}
		});
		builder.setNegativeButton("NO", null);

		AlertDialog dialog = builder.create();
		dialog.show();

		return true;
	}

	private void deleteMessageTemplete(int id) {
		DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
		boolean ret = helper.deleteMessageTemplete(id);
		// Only a successful delete reloads the list; on failure an error dialog is shown and the
		// rows stay as they were.
		if (ret) {
			// DB操作が成功したならば、ListViewを更新する
			reloadMessageTemplete();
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
	 * Rebuilds the list in place. If the read fails, the list is left empty and a toast is shown,
	 * so the screen shows the "not found" header instead of stale rows.
	 */
	private void reloadMessageTemplete() {
		// 一旦現在のListViewの要素を一度クリアする。
		// この時、オブジェクトの参照は残しておく。
		messageTempleteList.clear();

		// アイテムを読み込む
		ArrayList<MessageTempleteItem> readList = readMessageTempleteItem();
		if (readList != null) {
			messageTempleteList.addAll(readList);
		}

		// 読み込みに失敗したならば、空のリストのままエラーを表示する
		if (readList == null) {
			Toast.makeText(getApplicationContext(), R.string.message_templete_read_faild, Toast.LENGTH_LONG).show();
		}

		if (messageTempleteList == null || messageTempleteList.size() == 0) {
			// The header is added only if it is not already present, which avoids stacking
			// duplicates. The adapter is detached first because of the header-before-adapter rule,
			// and a new adapter is then built around the same list.
			if (messageTempleteListView.getHeaderViewsCount() == 0) {
				messageTempleteListView.setAdapter(null);
				messageTempleteListView.addHeaderView(notFoundView);
				adapter = new MessageTempleteListAdapter(getApplicationContext(), 0, messageTempleteList);
				messageTempleteListView.setAdapter(adapter);
			}
		} else {
			// Once rows exist, the header is taken away; if it was never added, nothing happens.
			messageTempleteListView.removeHeaderView(notFoundView);
		}
		// adapterは既にListViewの要素を参照しているため、notifyDataSetChangedを呼ぶだけでListViewが更新される
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		MessageTempleteItem item = (MessageTempleteItem)adapterView.getItemAtPosition(i);

		if (item != null) {
			Intent intent = new Intent(getApplicationContext(), MessageTempleteEditActivity.class);
			intent.putExtra("KEY_MESSAGE_TEMPLETE_DATA", item);
			startActivityForResult(intent, REQUEST_CODE_EDIT_MESSAGE_TEMPLETE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, for example a cancelled edit, leaves the list
		// untouched.
		switch (resultCode) {
			case RESULT_OK:
                switch (requestCode) {
                	case REQUEST_CODE_EDIT_MESSAGE_TEMPLETE:
                		reloadMessageTemplete();
                		break;
                }
                break;
		}
	}

	private class MessageTempleteListAdapter extends ArrayAdapter<MessageTempleteItem> {
		public MessageTempleteListAdapter(Context context, int resource, List<MessageTempleteItem> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled row views are reused; only a fresh row is inflated.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.message_templete_list_item, null);
			}

			MessageTempleteItem item = getItem(position);

			TextView nameText = (TextView)v.findViewById(R.id.nameText);
			// Each row shows the template's name above its message text.
			nameText.setText(item.name);

			TextView messageText = (TextView)v.findViewById(R.id.messageText);
			messageText.setText(item.text);

			return v;
		}
	}

	@Override
	String getAnalyticsTrackState() {
		// This label is sent as the screen name from onResume.
		return "S-05 定型文一覧画面";
	}
}
