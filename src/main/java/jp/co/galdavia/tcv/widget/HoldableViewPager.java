package jp.co.galdavia.tcv.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging can be held: while held, touches are left to the page (e.g. to pan a
 * zoomed image) and the pager does not turn.
 */
public class HoldableViewPager extends ViewPager {

	private boolean swipeHold = false;

	public HoldableViewPager(Context context) {
		super(context);
	}

	public HoldableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * true: ページ送りを止める / false: 通常どおりページ送りする
	 */
	public void setSwipeHold(boolean swipeHold) {
		this.swipeHold = swipeHold;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (swipeHold) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// multi-touch (pinch) can hand ViewPager a pointer index it no longer tracks
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipeHold) {
			return false;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
