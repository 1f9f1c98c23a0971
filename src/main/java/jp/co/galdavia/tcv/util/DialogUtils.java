/*
 * Builds progress dialogs for callers to show, and shows an error dialog whose only button closes
 * the given screen.
 */
package jp.co.galdavia.tcv.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.co.galdavia.tcv.R;

/**
 * ダイアログユーティリティ
 */
public class DialogUtils {

	/**
	 * 進捗ダイアログを作成する (表示は呼び出し側で行う)
	 */
	public static ProgressDialog createProgress(Context context, String title, String message) {
		// Defaults to not cancelable, so Back does not dismiss it.
		return createProgress(context, title, message, false);
	}

	public static ProgressDialog createProgress(Context context, String title, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// Indeterminate: a spinner with no percentage.
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * 初期化失敗ダイアログ. OK で画面を閉じる.
	 */
	public static void showInitFailedDialog(final Activity activity, String message) {
		// A screen that is already closing gets no dialog.
		if (activity.isFinishing()) {
			return;
		}
		// Not cancelable, so OK is the only way out, and it always finishes the activity.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.dialog_title_error)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.show();
	}
}
