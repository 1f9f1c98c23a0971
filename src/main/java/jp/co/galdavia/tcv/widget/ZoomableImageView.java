/*
 * Shows an image fitted into the view and lets the user pinch or double-tap to zoom it and drag it
 * while zoomed. Two matrices are kept: baseMatrix fits the drawable's intrinsic size into the
 * view, and zoomMatrix holds the user's scale and offset on top of that. Their product in
 * drawMatrix is what setImageMatrix receives. Touches go to a ScaleGestureDetector and a
 * GestureDetector, whose callbacks call zoomBy, panBy or resetZoom. Each change is followed by
 * fitBounds, which shifts zoomMatrix so the image leaves no gap, and then by applyMatrix; a new
 * drawable or view size resets zoomMatrix to identity.
 */
package jp.co.galdavia.tcv.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * AsyncImageView that can be zoomed with a pinch or a double tap and panned while zoomed. The
 * image is first fitted into the view; zooming never goes below that fit. A ZoomingListener is
 * told when the zoom starts or returns to the fit, and when a zoomed image is dragged on past its
 * left or right edge (so a pager can turn the page).
 */
public class ZoomableImageView extends AsyncImageView {

	/** 最大倍率(フィット表示に対して) */
	private static final float MAX_SCALE = 4.0f;
	/** ダブルタップ時の倍率 */
	private static final float DOUBLE_TAP_SCALE = 2.5f;
	/** 端を越えてこれだけドラッグしたらページ送りを通知する(dp) */
	private static final float EDGE_OVER_DRAG_DP = 48f;

	/**
	 * Fits the drawable into the view, centred with its aspect ratio kept; only resetZoom rebuilds
	 * it.
	 */
	private final Matrix baseMatrix = new Matrix();
	/**
	 * The user's zoom and pan, applied after baseMatrix; identity means the plain fit, so its x
	 * scale is the zoom relative to the fit.
	 */
	private final Matrix zoomMatrix = new Matrix();
	/**
	 * Scratch product of baseMatrix then zoomMatrix, recomputed before each use by applyMatrix,
	 * fitBounds and getDisplayRect.
	 */
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Reused buffer for reading zoomMatrix's values without allocating.
	 */
	private final float[] matrixValues = new float[9];
	/**
	 * Output of mapDrawable: the drawable's bounds on screen. Each call overwrites it, so callers
	 * read it right after getDisplayRect or mapDrawable.
	 */
	private final RectF rect = new RectF();

	private ScaleGestureDetector scaleGestureDetector;
	private GestureDetector gestureDetector;
	private ZoomingListener zoomingListener;

	/**
	 * True while the zoom is above the fit; it gates panning, the double tap's reset and
	 * canScrollHorizontally.
	 */
	private boolean zoomed = false;
	/**
	 * Horizontal drag, in pixels, that went past the image's left or right edge during the current
	 * gesture; negative past the right edge.
	 */
	private float overDrag = 0f;
	/**
	 * Set once an edge notice has been sent, so one gesture sends at most one.
	 */
	private boolean edgeNotified = false;

	public ZoomableImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale factor is relative to the previous onScale call, so successive calls
				// compound through zoomBy.
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Every new gesture starts its over-edge count afresh; returning true lets the
				// detector see the rest of the gesture.
				overDrag = 0f;
				edgeNotified = false;
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap toggles: back to the fit when zoomed, otherwise 2.5 times the fit
				// about the tapped point.
				if (zoomed) {
					resetZoom();
				} else {
					zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX and distanceY are the old position minus the new one, so they are
				// negated to move the image with the finger. During a pinch only the scale
				// detector moves the image.
				if (zoomed && !scaleGestureDetector.isInProgress()) {
					panBy(-distanceX, -distanceY);
				}
				return true;
			}
		});
	}

	public void setZoomingListener(ZoomingListener zoomingListener) {
		this.zoomingListener = zoomingListener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no image there is nothing to zoom, so the ImageView's own touch handling is used.
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (event.getPointerCount() > 1 && getParent() != null) {
			// ピンチ中はページ送りさせない
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Both detectors see every event; returning true keeps the rest of the gesture coming to
		// this view.
		scaleGestureDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// A parent such as a pager asks this before taking a horizontal drag. At the fit the view
		// claims no scroll, so the parent gets the drag.
		if (!zoomed || !getDisplayRect()) {
			return false;
		}
		if (direction > 0) {
			// A positive direction asks whether image lies beyond the right edge. The half-pixel
			// margin absorbs float rounding, so an image aligned with the edge counts as being at
			// the edge.
			return rect.right > getWidth() + 0.5f;
		}
		return rect.left < -0.5f;
	}

	/**
	 * 画像をビューにフィットさせ、拡大を解除する
	 */
	private void resetZoom() {
		if (zoomMatrix == null) {
			// ImageViewのコンストラクタから呼ばれた(フィールド初期化前)
			return;
		}
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// Both matrices are reset even when the drawable or the size is not known yet, leaving
		// identity until a later call can fit the image.
		baseMatrix.reset();
		zoomMatrix.reset();
		if (drawable != null && viewWidth > 0 && viewHeight > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER keeps the aspect ratio: a 2000 x 1000 image in a 1000 x 1000 view gets scale
			// 0.5 and is moved down 250 pixels.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
		// onZoomOutMax is sent only if the view had been zoomed.
		setZoomed(false);
	}

	private float getZoomScale() {
		zoomMatrix.getValues(matrixValues);
		// Only the x scale is read; zoomMatrix is only ever scaled uniformly, so this value stands
		// for both axes.
		return matrixValues[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		if (getDrawable() == null) {
			return;
		}
		float scale = getZoomScale();
		// Clamps the resulting zoom to the range 1 to MAX_SCALE and applies only the step that
		// reaches it: at zoom 2, a factor of 3 gives target 4, so f = 2.
		float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * factor));
		float f = target / scale;
		zoomMatrix.postScale(f, f, focusX, focusY);
		fitBounds();
		applyMatrix();
		// The small margin above 1 treats float residue from pinching back in as the fit.
		setZoomed(target > 1.01f);
	}

	private void panBy(float dx, float dy) {
		if (!getDisplayRect()) {
			return;
		}
		float width = getWidth();
		// 端を越えてドラッグした量を数える
		float allowedDx = dx;
		// Dragging left would pull the right edge inside the view, so the allowed move stops the
		// right edge at the view's edge and the rest counts as over-drag. With width 1000, right
		// edge 1030 and dx -50, allowedDx is -30 and over is -20.
		if (dx < 0 && rect.right + dx < width) {
			allowedDx = Math.min(0, width - rect.right);
		} else if (dx > 0 && rect.left + dx > 0) {
			allowedDx = Math.max(0, -rect.left);
		}
		float over = dx - allowedDx;
		if (over != 0 && !edgeNotified) {
			overDrag += over;
			// 48 dp in pixels, for example 96 at density 2.
			float threshold = EDGE_OVER_DRAG_DP * getResources().getDisplayMetrics().density;
			if (overDrag <= -threshold) {
				edgeNotified = true;
				// The pan itself is dropped here, since the view is about to be reset.
				notifyEdge(true);
				return;
			} else if (overDrag >= threshold) {
				edgeNotified = true;
				notifyEdge(false);
				return;
			}
		}
		// Vertical movement is not limited here; fitBounds pulls it back to close any gap.
		zoomMatrix.postTranslate(allowedDx, dy);
		fitBounds();
		applyMatrix();
	}

	/**
	 * 拡大中の画像の右端(rightEdge=true)または左端を越えてドラッグされた
	 */
	private void notifyEdge(boolean rightEdge) {
		// 元の表示に戻してから通知する(通知先はページ送りをする)
		clearZoom();
		// This is reached after clearZoom, so the listener sees the fit restored before it turns
		// the page.
		if (zoomingListener != null) {
			if (rightEdge) {
				zoomingListener.onZoomingRightMax();
			} else {
				zoomingListener.onZoomingLeftMax();
			}
		}
	}

	private void clearZoom() {
		zoomMatrix.reset();
		applyMatrix();
		// The flag is set directly rather than through setZoomed, so the listener gets the edge
		// callback instead of onZoomOutMax.
		zoomed = false;
	}

	/**
	 * 画像がビューより大きい方向は隙間ができないように、小さい方向は中央に寄せる
	 */
	private void fitBounds() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(zoomMatrix);
		// With no drawable there is nothing to fit.
		if (!mapDrawable(drawMatrix)) {
			return;
		}
		float width = getWidth();
		float height = getHeight();
		float dx = 0;
		float dy = 0;
		if (rect.width() <= width) {
			// When the image is narrower than the view it is centred: width 1000, image 800 wide
			// at left 50 gives dx = 100 - 50 = 50.
			dx = (width - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			// When the image is wider, a gap on the left closes by moving the left edge to 0, and
			// a gap on the right by moving the right edge to the width.
			dx = -rect.left;
		} else if (rect.right < width) {
			dx = width - rect.right;
		}
		if (rect.height() <= height) {
			dy = (height - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < height) {
			dy = height - rect.bottom;
		}
		// Only zoomMatrix is shifted, so the caller still has to call applyMatrix.
		zoomMatrix.postTranslate(dx, dy);
	}

	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(zoomMatrix);
		// ImageView uses this matrix because init set ScaleType.MATRIX.
		setImageMatrix(drawMatrix);
	}

	private boolean getDisplayRect() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(zoomMatrix);
		return mapDrawable(drawMatrix);
	}

	private boolean mapDrawable(Matrix matrix) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return false;
		}
		rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		return true;
	}

	private void setZoomed(boolean zoomed) {
		boolean changed = this.zoomed != zoomed;
		this.zoomed = zoomed;
		if (zoomingListener == null) {
			return;
		}
		// onZooming is sent on every zoom step while above the fit; onZoomOutMax is sent only on
		// the change back to the fit.
		if (zoomed) {
			zoomingListener.onZooming();
		} else if (changed) {
			zoomingListener.onZoomOutMax();
		}
	}

	/**
	 * onZoomingRightMax and onZoomingLeftMax come from notifyEdge after the zoom has been cleared.
	 */
	public interface ZoomingListener {
		public void onZoomOutMax();

		public void onZooming();

		public void onZoomingRightMax();

		public void onZoomingLeftMax();
	}
}
