/*
 * Builds a LinearLayout of buttons, one per ShortcutIndexItem. Each button view is tagged with its
 * item's text, so it can be found again later. The listener decides which buttons are enabled and
 * receives their clicks. setItem must come before reload, because reload walks the stored array.
 * Without a listener, reload changes nothing.
 */
package jp.co.galdavia.tcv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.galdavia.tcv.R;

public class ShortcutIndexItemView extends LinearLayout{

    public static interface OnShortcutIndexItemViewListener {
        public boolean isEnable(ShortcutIndexItem item);
        public void onClickShortCutItem(ShortcutIndexItem item);
    }

    private ShortcutIndexItem[] items;
    private OnShortcutIndexItemViewListener mOnShortcutIndexItemViewListener;

    /**
     * text is both the button label and the lookup tag. minASCII and maxASCII are only stored
     * here, for the listener to read.
     */
    public static class ShortcutIndexItem {

        public String text;
        public char maxASCII;
        public char minASCII;

        public ShortcutIndexItem(String text_, char min, char max) {
            text = text_;
            maxASCII = max;
            minASCII = min;
        }
    }

    public ShortcutIndexItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShortcutIndexItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortcutIndexItemView(Context context) {
        super(context);
    }


    private View createShortCutItemView(final ShortcutIndexItem item) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.shortcut_index_item, null);
        // The tag is the item text, so if two items share the same text, findViewWithTag in reload
        // finds only the first view.
        v.setTag(item.text);

        Button button = (Button)v.findViewById(R.id.shortcutButton);
        button.setText(item.text);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickShortcutButton(v, item);

            }
        });

        return v;
    }

    private void onClickShortcutButton(View v, ShortcutIndexItem item) {

        // Clicks are ignored while no listener is set.
        if (mOnShortcutIndexItemViewListener != null)
            mOnShortcutIndexItemViewListener.onClickShortCutItem(item);

    }

    public void setItem(ShortcutIndexItem[] items_) {

        // Views are appended without removing any earlier ones, so calling this twice leaves two
        // sets of buttons.
        items = items_;

        for(final ShortcutIndexItem item : items) {

            View v = createShortCutItemView(item);

            addView(v);
        }

    }

    public void reload() {

        // Calling this before setItem fails, because items is still null. Each pass asks the
        // listener per item and sets both the color and the enabled state.
        for(final ShortcutIndexItem item : items) {

            View v = findViewWithTag(item.text);
            Button button = (Button)v.findViewById(R.id.shortcutButton);
            if (mOnShortcutIndexItemViewListener != null) {
                if (mOnShortcutIndexItemViewListener.isEnable(item) == true) {
                    // Enabled buttons use v3_blue and disabled buttons use dark_gray, so the color
                    // always matches the enabled state.
                    button.setTextColor(getResources().getColor(R.color.v3_blue));
                    button.setEnabled(true);
                } else {
                    button.setTextColor(getResources().getColor(R.color.dark_gray));
                    button.setEnabled(false);
                }
            }

        }

    }

    public OnShortcutIndexItemViewListener getOnShortcutIndexItemViewListener() {
        return mOnShortcutIndexItemViewListener;
    }
    public void setOnShortcutIndexItemViewListener(
            OnShortcutIndexItemViewListener mOnShortcutIndexItemViewListener) {
        this.mOnShortcutIndexItemViewListener = mOnShortcutIndexItemViewListener;
    }

}
