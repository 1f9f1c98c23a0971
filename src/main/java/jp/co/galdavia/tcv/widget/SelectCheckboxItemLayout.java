package jp.co.galdavia.tcv.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import jp.co.galdavia.tcv.R;

/**
 * A row with a title and a check box; tapping anywhere on the row toggles the check box.
 * Subclasses change only the layout through getBaseLayoutResId.
 */
public class SelectCheckboxItemLayout extends LinearLayout implements
		View.OnClickListener {

	private CheckBox checkBox;

	public SelectCheckboxItemLayout(Context context) {
		super(context);
		init();
	}

	public SelectCheckboxItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SelectCheckboxItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The layout inflated into this row; it must hold a CheckBox with the id checkBox.
	 */
	protected int getBaseLayoutResId() {
		return R.layout.select_item_with_checkbox;
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view, so the check box is its child.
		View view = inflater.inflate(getBaseLayoutResId(), this);
		checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		// The row handles the tap, so the check box itself does not take clicks.
		checkBox.setClickable(false);
		checkBox.setFocusable(false);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		checkBox.toggle();
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	public void setCheck(boolean checked) {
		checkBox.setChecked(checked);
	}
}
