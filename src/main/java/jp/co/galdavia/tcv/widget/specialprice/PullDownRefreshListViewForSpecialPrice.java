/*
 * Pull-down refresh list for special-price items that places a banner image in the header area
 * passed in by PullDownRefreshListView through the addHeaderCustomView hook. The constructors only
 * pass their arguments through.
 */
package jp.co.galdavia.tcv.widget.specialprice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.widget.PullDownRefreshListView;

/**
 * 特価品のプルダウンリフレッシュリスト。
 */
public class PullDownRefreshListViewForSpecialPrice extends PullDownRefreshListView {

	public PullDownRefreshListViewForSpecialPrice(final Context context) {
		super(context);
	}

	public PullDownRefreshListViewForSpecialPrice(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public PullDownRefreshListViewForSpecialPrice(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void addHeaderCustomView(final LinearLayout customParentView) {
		ImageView headerBanner = new ImageView(getContext());
		// A MATCH_PARENT width with a WRAP_CONTENT height makes the banner span the full width of
		// the header.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		headerBanner.setLayoutParams(params);
		headerBanner.setImageResource(R.drawable.bnr_spprice_640290);
		// FIT_XY stretches the drawable to fill the view on both axes, so the image's aspect ratio
		// is not kept.
		headerBanner.setScaleType(ImageView.ScaleType.FIT_XY);
		customParentView.addView(headerBanner);
	}
}
