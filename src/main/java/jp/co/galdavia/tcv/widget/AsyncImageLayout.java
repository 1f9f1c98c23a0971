/*
 * Wraps an AsyncImageView and a progress bar inflated from a layout: loadImageUrl shows the bar
 * and starts the load, and the view's finish callback hides it whether or not an image arrived.
 */
package jp.co.galdavia.tcv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import jp.co.galdavia.tcv.R;

/**
 * An AsyncImageView with a progress indicator shown while the image loads.
 */
public class AsyncImageLayout extends FrameLayout {

	private AsyncImageView imageView;
	private ProgressBar progress;

	public AsyncImageLayout(Context context) {
		super(context);
		init(context);
	}

	public AsyncImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Attaches the inflated views to this layout, so the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.widget_asyncimagelayout, this, true);
		imageView = (AsyncImageView) findViewById(R.id.asyncImageView);
		progress = (ProgressBar) findViewById(R.id.progress);
		imageView.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
			@Override
			public void onAsyncImageFinished(boolean successed) {
				// Hidden on failure too, when the view shows its no-photo image instead.
				progress.setVisibility(View.GONE);
			}
		});
	}

	public void loadImageUrl(String url) {
		progress.setVisibility(View.VISIBLE);
		imageView.loadThumbanail(url);
	}
}
