/*
 * Shows the selected SpinnerItem's name beside a thumbnail found from the item's numeric id
 * through SpinnerParams; a resource id of 0 means no image and hides the thumbnail.
 * setSelectedItem updates both name and thumbnail, while setSpinnerItem sets only the name.
 * BodyListAdapter builds one row per item and uses drawThumbnail to apply the same image lookup to
 * each row's own thumbnail.
 */
package jp.co.galdavia.tcv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;

public class SelectDialogWithThumbnailItemLayout extends LinearLayout {

	private TextView textView;
	private TextView countText;
	private ImageView selectedImage;
	private AsyncImageLayout thumbnailView;
	private BodyListAdapter adapter;
	private View mLoadingProgress;
	private SpinnerItem[] items;
	private int selectIndex = 0;
	private boolean isEnabled = true;
	private SelectDialogWithThumbnailItemLayoutListener selectDialogWithThumbnailItemLayoutListener;

	public SelectDialogWithThumbnailItemLayout(Context context) {
		super(context);
		init();
	}

	public SelectDialogWithThumbnailItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectDialogWithThumbnailItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated into this layout; only the thumbnail and title views are looked up.
		View view = inflater.inflate(R.layout.select_item_thumbnail, this);
		thumbnailView = (AsyncImageLayout) view.findViewById(R.id.thumbnail);
		textView = (TextView) view.findViewById(R.id.titleText);
	}

	public void setSpinnerItem(SpinnerItem[] items) {
		this.items = items;
		// Resets the selection to index 0 without changing the thumbnail; null or empty shows "-"
		// and leaves selectIndex as it was.
		if(items != null && items.length > 0){
			textView.setText(items[0].name);
			selectIndex = 0;
		} else {
			textView.setText("-");
		}
	}

	protected void showProgress() {
		mLoadingProgress.setVisibility(View.VISIBLE);
	}

	protected void hideProgress() {
		mLoadingProgress.setVisibility(View.GONE);
	}

	private void selected(int which) {
		textView.setText(items[which].name);
		selectIndex = which;
		// The id must parse as an int, or NumberFormatException is thrown after the name and index
		// have already changed but before the thumbnail does.
		int selectMakerID = Integer.parseInt(items[which].id);
		setThumbImage(selectMakerID);
	}

	public void setSelectedItem(int which) {
		selected(which);
	}

	public SpinnerItem getSelectedItem() {
		return items[selectIndex];
	}

	public void setThumbImage(int selectMakerID) {
		SpinnerParams sparam = new SpinnerParams();
		//メーカー画像を取得する。無ければ0
		int drawableId = sparam.getMakersThumbnailImageResource(selectMakerID);
		// 0 hides the whole thumbnail. Otherwise a local drawable goes into the AsyncImageView on
		// a transparent background, and the progress bar is hidden since nothing loads.
		if (drawableId == 0) {
			 thumbnailView.setVisibility(View.GONE);
		} else {
			AsyncImageView iv = (AsyncImageView) thumbnailView.findViewById(R.id.asyncImageView);

			iv.setVisibility(View.VISIBLE);
			iv.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			iv.setImageResource(drawableId);
			thumbnailView.setVisibility(View.VISIBLE);
			ProgressBar p = (ProgressBar) thumbnailView.findViewById(R.id.progress);
			p.setVisibility(View.GONE);
		}
	}

	public SelectDialogWithThumbnailItemLayoutListener getSelectDialogWithThumbnailItemLayoutListener() {
		return selectDialogWithThumbnailItemLayoutListener;
	}

	public void setSelectDialogWithThumbnailItemLayoutListener(SelectDialogWithThumbnailItemLayoutListener selectDialogWithThumbnailItemLayoutListener) {
		this.selectDialogWithThumbnailItemLayoutListener = selectDialogWithThumbnailItemLayoutListener;
	}

	/**
	 *
	 * @param position 最初０が来る。
	 * @param v
	 * @param item
	 */
	protected void drawThumbnail(int position, View v, SpinnerItem item) {
		// Acts on the row view v: this local thumbnailView hides the field of the same name.
		AsyncImageLayout thumbnailView = (AsyncImageLayout) v.findViewById(R.id.thumbnail);
		SpinnerParams sparam = new SpinnerParams();
		int selectMakerID = Integer.parseInt(item.id);

		//メーカー画像を取得する。無ければ0
		int drawableId = sparam.getMakersThumbnailImageResource(selectMakerID);
		// Both branches set the row thumbnail's visibility, so a recycled row never shows the
		// previous item's state.
		if (drawableId == 0) {
			 thumbnailView.setVisibility(View.GONE);
		} else {
			AsyncImageView iv = (AsyncImageView) thumbnailView.findViewById(R.id.asyncImageView);

			iv.setVisibility(View.VISIBLE);
			iv.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			iv.setImageResource(drawableId);
			thumbnailView.setVisibility(View.VISIBLE);
			ProgressBar p = (ProgressBar) thumbnailView.findViewById(R.id.progress);
			p.setVisibility(View.GONE);
		}
	}

	/**
	 * リストアダプタ
	 *
	 */
	private class BodyListAdapter extends ArrayAdapter<SpinnerItem> {

		/**
		 * コンストラクタ
		 *
		 * @param context
		 * @param textViewResourceId
		 * @param objects
		 */
		public BodyListAdapter(Context context, int textViewResourceId, SpinnerItem[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when the list supplies one; otherwise it inflates the maker-list
			// row.
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.single_image_and_two_text_list_item_for_makerlist, null);
			}
			SpinnerItem spinnerItem = getItem(position);
			// The row layout holds two frames, so every call shows the maker frame and hides the
			// group frame, keeping recycled rows consistent.
			View makerListFrame = view.findViewById(R.id.makerListFrame);
			makerListFrame.setVisibility(View.VISIBLE);
			View groupListFrame = view.findViewById(R.id.groupListFrame);
			groupListFrame.setVisibility(View.GONE);
			TextView titleText = (TextView) view.findViewById(R.id.titleText);
			TextView countText = (TextView) view.findViewById(R.id.countText);


			// Thumbnail and title both come from the item at position.
			drawThumbnail(position, view, spinnerItem);

			titleText.setText(spinnerItem.name);

			return view;
		}
	}

	public interface SelectDialogWithThumbnailItemLayoutListener {
		public void onSelectedChanged(SpinnerItem item);
	}
}
