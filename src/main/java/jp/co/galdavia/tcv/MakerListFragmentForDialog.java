/*
 * Reuses the maker list in a dialog. Instead of opening the model list, a tapped maker is handed
 * to the registered listener, and with no listener the tap does nothing.
 */
package jp.co.galdavia.tcv;

import jp.co.galdavia.tcv.database.MakerListItem;

/**
 * ダイアログ表示用メーカーリストFragment
 *
 */
public class MakerListFragmentForDialog extends MakerListFragment {

	public interface OnMakerSelectedListener {
		public void onMakerSelected(MakerListItem item);
	}

	private OnMakerSelectedListener onMakerSelectedListener;

	/**
	 * Listenerの登録
	 *
	 * @param onMakerSelectedListener
	 */
	public void setOnMakerSelectedListener(
			OnMakerSelectedListener onMakerSelectedListener) {
		this.onMakerSelectedListener = onMakerSelectedListener;
	}

	/**
	 * 選択されたメーカーをListenerに通知する
	 *
	 */
	@Override
	protected void onMakerSelected(MakerListItem item) {
		if (onMakerSelectedListener != null) {
			onMakerSelectedListener.onMakerSelected(item);
		}
	}
}
