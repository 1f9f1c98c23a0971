/*
 * Adapter for SpinnerItem arrays; each row's text comes from SpinnerItem.toString, which returns
 * the name.
 */
package jp.co.galdavia.tcv.app;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * SpinnerItem の表示名を並べるアダプタ
 */
public class SpinnerAdapter extends ArrayAdapter<SpinnerItem> {

	public SpinnerAdapter(Context context, int resource, SpinnerItem[] items) {
		super(context, resource, items);
	}
}
