/*
 * Star icon that toggles an item's favorite state on tap, updating the icon and notifying the
 * listener at once. Logged in, the change is sent through ConnectionTask and a
 * FavoriteConnectionTaskListener remembers the prior state; each failure callback puts the icon
 * back, fires the opposite listener callback, and shows a message. Logged out, the change goes
 * straight to the local database with no request and no rollback. Taps do nothing until
 * setFavoriteListItem has been called.
 */
package jp.co.galdavia.tcv.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.constant.WebAPIConst;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.FavoriteListItem;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.FavoriteManager;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

/**
 * お気に入りの星アイコン。タップでお気に入りの追加・削除を切り替える。
 * ログイン中は WebAPI (favorite/send, favorite/delete)、未ログイン時は端末のDBに保存する。
 */
public class FavoriteIconImageView extends ImageView implements View.OnClickListener {

	/**
	 * Drives the icon image; changed only through setFavorited.
	 */
	private boolean isFavorited = false;
	/**
	 * True from a request's onPreExecute until its onPostExecute; only the logged-in path sets it.
	 */
	private boolean isWaiting = false;
	private FavoriteListItem favoriteListItem;
	private OnFavoriteChangedListener onFavoriteChangedListener;

	public FavoriteIconImageView(Context context) {
		super(context);
		init();
	}

	public FavoriteIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FavoriteIconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnClickListener(this);
		updateIcon();
	}

	/**
	 * Also lets the owner show the stored state; updates the icon but fires no listener.
	 */
	public void setFavorited(boolean favorited) {
		isFavorited = favorited;
		updateIcon();
	}

	public void setFavoriteListItem(FavoriteListItem item) {
		favoriteListItem = item;
	}

	public void setOnFavoriteChangedListener(OnFavoriteChangedListener listener) {
		onFavoriteChangedListener = listener;
	}

	private void updateIcon() {
		setImageResource(isFavorited ? R.drawable.ic_menu_star_on : R.drawable.ic_menu_star);
	}

	@Override
	public void onClick(View v) {
		// The item must be set before a tap; a request already in flight ignores the tap.
		if (favoriteListItem == null || isWaiting) {
			return;
		}
		// The request starts before the icon flips; its result arrives later and may undo the
		// flip.
		if (isFavorited) {
			deleteFavorite(favoriteListItem);
			setFavorited(false);
			if (onFavoriteChangedListener != null) {
				onFavoriteChangedListener.onFavoriteDeleted();
			}
		} else {
			addFavorite(favoriteListItem);
			setFavorited(true);
			if (onFavoriteChangedListener != null) {
				onFavoriteChangedListener.onFavoriteAdded();
			}
		}
	}

	private void addFavorite(FavoriteListItem item) {
		if (PrefUtils.isLogin(getContext())) {
			// The add call takes the id as a string, the delete call as an int.
			List<NameValuePair> param = WebAPIUtils.getFavoriteAdd(getContext(), Integer.toString(item.itemId));
			ConnectionTask task = new ConnectionTask(getContext(), param, new FavoriteConnectionTaskListener(false));
			task.execute(SystemState.URL_MAIN + "get.aspx");
		} else {
			FavoriteManager manager = new FavoriteManager(getContext());
			manager.addFavorite(item);
		}
	}

	private void deleteFavorite(FavoriteListItem item) {
		if (PrefUtils.isLogin(getContext())) {
			List<NameValuePair> param = WebAPIUtils.getFavoriteDelete(getContext(), item.itemId);
			ConnectionTask task = new ConnectionTask(getContext(), param, new FavoriteConnectionTaskListener(true));
			task.execute(SystemState.URL_MAIN + "get.aspx");
		} else {
			DatabaseOpenHelper helper = new DatabaseOpenHelper(getContext());
			// Logged-out delete removes the row by item id; the add path goes through
			// FavoriteManager instead.
			helper.deleteFavoriteList(item.itemId);
		}
	}

	/**
	 * 通信結果の処理 (BaseFragment.BaseConnectionTaskListener と同じメッセージ表示)
	 */
	private class FavoriteConnectionTaskListener implements ConnectionTask.ConnectionTaskListener {

		/**
		 * State before the tap: true for a delete, false for an add.
		 */
		private final boolean wasFavorited;

		FavoriteConnectionTaskListener(boolean wasFavorited) {
			this.wasFavorited = wasFavorited;
		}

		/**
		 * Restores the prior state and tells the listener; for example, a failed delete
		 * (wasFavorited true) turns the star on again and calls onFavoriteAdded.
		 */
		private void revert() {
			setFavorited(wasFavorited);
			if (onFavoriteChangedListener != null) {
				if (wasFavorited) {
					onFavoriteChangedListener.onFavoriteAdded();
				} else {
					onFavoriteChangedListener.onFavoriteDeleted();
				}
			}
		}

		@Override
		public void onPreExecute() {
			isWaiting = true;
		}

		@Override
		public void onPostExecute() {
			isWaiting = false;
		}

		@Override
		public void onPostExecuteSuccessed(JSONObject result, int status, String errorMsg) {
			// A response with a non-regular status counts as failure; the icon is reverted even if
			// the err field is missing and getString throws.
			if (status != WebAPIConst.RESULT_STATUS_REGULAR) {
				revert();
				try {
					Toast.makeText(getContext(), result.getString("err"), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPostExecuteFailed() {
			revert();
			// No usable response: a generic connection-error toast.
			Toast.makeText(getContext(), R.string.common_toast_err_connect, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onPostExecuteHttpStatusFailed(JSONObject result, int httpstatus) {
			revert();
			// The message for the HTTP status code is left to WebAPIUtils.
			WebAPIUtils.callHttpStatusMessage(getContext(), httpstatus);
		}

		@Override
		public void onPostExecuteAbnormalFailed(JSONObject result) {
			revert();
			// The message dialog needs an Activity; rows inflated with the application context
			// skip it.
			if (getContext() instanceof Activity) {
				WebAPIUtils.callJsonStatusMessage((Activity) getContext(), result);
			}
		}
	}

	public interface OnFavoriteChangedListener {
		public void onFavoriteAdded();

		public void onFavoriteDeleted();
	}
}
