/*
 * Shows a title and the chosen SpinnerItem's name as one tappable row; tapping opens an
 * AlertDialog listing every item's name. A pick from the dialog updates the shown name and
 * selectIndex, then tells the listener. setSpinnerItem and setSelectedItem change the selection
 * without notifying it.
 */
package jp.co.galdavia.tcv.widget;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.app.SpinnerItem;

public class SelectDialogItemLayout extends LinearLayout implements
		View.OnClickListener {

	private TextView titleText;
	private TextView selectText;

	private SpinnerItem[] items;
	private int selectIndex = 0;
	private boolean isEnabled = true;
	private SelectDialogItemLayoutListener selectDialogItemLayoutListener;

	public SelectDialogItemLayout(Context context) {
		super(context);
		init();
	}

	public SelectDialogItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SelectDialogItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this as parent, so the returned view is this layout and the found views
		// are its descendants.
		View view = inflater.inflate(R.layout.select_item, this);
		titleText = (TextView) view.findViewById(R.id.title);
		selectText = (TextView) view.findViewById(R.id.select);
		setOnClickListener(this);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	@Override
	public void onClick(View v) {
		if (isEnabled) {
			showDialog();
		}
	}

	public void setSpinnerItem(SpinnerItem[] items) {
		this.items = items;
		// A non-empty array resets the selection to index 0; null or empty shows "-" and leaves
		// selectIndex as it was.
		if(items != null && items.length > 0){
			selectText.setText(items[0].name);
			selectIndex = 0;
		} else {
			selectText.setText("-");
		}
	}

	private void showDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(getContext());
		ab.setTitle(titleText.getText().toString());
		// Names are listed in array order, so the dialog's which is also the index into items.
		String[] strs = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			strs[i] = items[i].name;
		}
		ab.setItems(strs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				selected(which);
				if (selectDialogItemLayoutListener != null) {
					selectDialogItemLayoutListener
							.onSelectedChanged(items[which]);
				}
			}
		});
		ab.create().show();
	}

	private void selected(int which) {
		selectText.setText(items[which].name);
		selectIndex = which;
	}

	/**
	 * Unlike a dialog pick, this does not notify the listener; which must be a valid index into
	 * items.
	 */
	public void setSelectedItem(int which) {
		selected(which);
	}

	public SpinnerItem getSelectedItem() {
		return items[selectIndex];
	}

	/**
	 * Only the flag checked in onClick and the text colours change; super.setEnabled is not
	 * called.
	 */
	public void setEnabled(boolean enabled) {
		isEnabled = enabled;
		if(isEnabled){
			titleText.setTextColor(Color.BLACK);
			selectText.setTextColor(Color.BLACK);
		} else {
			titleText.setTextColor(Color.LTGRAY);
			selectText.setTextColor(Color.LTGRAY);
		}
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public SelectDialogItemLayoutListener getSelectDialogItemLayoutListener() {
		return selectDialogItemLayoutListener;
	}

	public void setSelectDialogItemLayoutListener(SelectDialogItemLayoutListener selectDialogItemLayoutListener) {
		this.selectDialogItemLayoutListener = selectDialogItemLayoutListener;
	}

	public interface SelectDialogItemLayoutListener {
		public void onSelectedChanged(SpinnerItem item);
	}
}
