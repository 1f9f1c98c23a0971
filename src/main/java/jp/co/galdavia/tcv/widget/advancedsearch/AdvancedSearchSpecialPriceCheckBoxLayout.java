/*
 * Checkbox item layout for the special-price option. It keeps the behaviour of
 * SelectCheckboxItemLayout and changes only the layout resource, which it returns from the
 * getBaseLayoutResId override, while the three constructors pass their arguments straight to the
 * base class.
 */
package jp.co.galdavia.tcv.widget.advancedsearch;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.widget.SelectCheckboxItemLayout;

/**
 * 特価品のチェックボックスレイアウト。
 */
public class AdvancedSearchSpecialPriceCheckBoxLayout extends SelectCheckboxItemLayout {

	public AdvancedSearchSpecialPriceCheckBoxLayout(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	public AdvancedSearchSpecialPriceCheckBoxLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public AdvancedSearchSpecialPriceCheckBoxLayout(final Context context) {
		super(context);
	}

	@Override
	protected int getBaseLayoutResId() {
		return R.layout.select_item_with_checkbox_for_specialprice;
	}
}
