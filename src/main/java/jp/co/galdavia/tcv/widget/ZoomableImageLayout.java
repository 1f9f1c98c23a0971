/*
 * Wraps a ZoomableImageView and a progress bar, both inflated from one layout, and shows the
 * spinner while an image loads. It swaps to the image when the view reports that loading has
 * finished. The layout registers itself as both the load listener and the zoom listener of the
 * inner view. It forwards each zoom event to an optional outside listener set through
 * setZoomingListener.
 */
package jp.co.galdavia.tcv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import jp.co.galdavia.tcv.R;

public class ZoomableImageLayout extends FrameLayout
		implements ZoomableImageView.AsyncImageListener,
		ZoomableImageView.ZoomingListener {

	private ProgressBar mProgressBar;
	private ZoomableImageView mZoomableImageView;
	private ZoomableImageView.ZoomingListener mZoomingListener;

	public void setZoomingListener(ZoomableImageView.ZoomingListener mZoomingListener) {
		this.mZoomingListener = mZoomingListener;
	}

	public ZoomableImageLayout(final Context context) {
		super(context);
		init();
	}

	public ZoomableImageLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ZoomableImageLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Guards init so inflation and listener setup happen only once, even though every constructor
	 * and loadImageUrl call it.
	 */
	private boolean isInitFinished = false;

	private void init() {
		if (!isInitFinished) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing this as root attaches the inflated children directly to this frame, so the
			// findViewById lookups below search them.
			View view = inflater.inflate(R.layout.widget_asyncimagelayout_zoomable, this);
			mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
			mZoomableImageView = (ZoomableImageView) view.findViewById(R.id.zoomableImageView);

			mZoomableImageView.setAsyncImageListener(this);
			mZoomableImageView.setZoomingListener(this);

			isInitFinished = true;
		}
	}

	public void loadImageUrl(String url) {
		// After construction the flag is already set, so this call does nothing.
		init();

		// Hides the image and shows the spinner until onAsyncImageFinished reverses both.
		mProgressBar.setVisibility(View.VISIBLE);
		mZoomableImageView.setVisibility(View.GONE);
		mZoomableImageView.loadThumbanail(url);
	}

	/**
	 * The image is shown whether or not loading succeeded, because the flag is not read.
	 */
	@Override
	public void onAsyncImageFinished(boolean successed) {
		mProgressBar.setVisibility(View.GONE);
		mZoomableImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onZoomOutMax() {
		// Zoom events are dropped while no outside listener is set.
		if (mZoomingListener != null) {
			mZoomingListener.onZoomOutMax();
		}
	}

	@Override
	public void onZooming() {
		if (mZoomingListener != null) {
			mZoomingListener.onZooming();
		}
	}

	@Override
	public void onZoomingRightMax() {
		if (mZoomingListener != null) {
			mZoomingListener.onZoomingRightMax();
		}
	}

	@Override
	public void onZoomingLeftMax() {
		if (mZoomingListener != null) {
			mZoomingListener.onZoomingLeftMax();
		}
	}
}
