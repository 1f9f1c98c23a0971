package jp.co.galdavia.tcv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.app.LoadImageManager;

/**
 * ImageView that loads its picture from a URL in the background (LoadImageManager, with its
 * thumbnail cache) and tells a listener when the load ends.
 */
public class AsyncImageView extends ImageView {

	private LoadImageManager loadImageManager = new LoadImageManager();
	private AsyncImageListener listener;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAsyncImageListener(AsyncImageListener listener) {
		this.listener = listener;
	}

	/**
	 * URLの画像を読み込む. null のときは「写真なし」の画像を表示する.
	 */
	public void loadThumbanail(String url) {
		loadImageManager.loadCanncel();
		setImageDrawable(null);
		loadImageManager.loadImage(url, new LoadImageManager.LoadImageListener() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Bitmap bmp) {
				if (bmp != null) {
					setImageBitmap(bmp);
				} else {
					setImageResource(R.drawable.nophoto_pr);
				}
				if (listener != null) {
					listener.onAsyncImageFinished(bmp != null);
				}
			}
		});
	}

	public interface AsyncImageListener {
		public void onAsyncImageFinished(boolean successed);
	}
}
