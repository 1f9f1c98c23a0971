package jp.co.galdavia.tcv;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * BaseFragment.showDialog で表示するダイアログ. 中身は listener (BaseFragment.onCreateDialog) が作る.
 */
public class CustomDialogFragment extends DialogFragment {

	private CustomDialogFragmentListener listener;

	public void setCustomDialogFragmentListener(CustomDialogFragmentListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (listener == null) {
			// 再生成された場合は作り手がいないので閉じる
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return super.onCreateDialog(savedInstanceState);
		}
		return listener.onCreateDialog(getArguments().getInt("KeyDialogId"));
	}

	public interface CustomDialogFragmentListener {
		public Dialog onCreateDialog(int id);
	}
}
