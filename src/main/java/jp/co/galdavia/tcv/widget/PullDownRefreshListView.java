/*
 * Turns a ListView into a pull-to-refresh list with an optional load-more footer. While the list
 * sits at its top, dispatchTouchEvent grows the header to half the drag distance. Once that height
 * passes mRefreshViewHeight, setHeaderHeight flips the arrow and the prompt. On release,
 * onTouchEvent either starts a refresh or collapses the header, and mHandler messages then step
 * the height to its resting value. One loading flag is shared by pull refresh and next-page
 * loading, so whichever starts first blocks the other until completeRefreshing or
 * completeNextLoading clears it.
 */
package jp.co.galdavia.tcv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.galdavia.tcv.R;

/**
 * プルダウンストローク開始・LoadING表示・更新処理実行
 * されるListView
 *
 */
public class PullDownRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** プルダウンで更新処理が開始されるまでの高さ */
	private static final int HEADER_HEIGHT_DP = 62;

	/** プルダウンで更新処理実行フラグ */
	private static final int REFRESH = 0;
	/** リストをスクロールしてない通常時 */
	private static final int NORMAL = 1;

	/** プルダウンで更新する際に利用するViewGroup */
	private View mRefreshViewBase = null;
	/** プルダウンで更新する際に利用するViewGroup */
	private View mRefreshViewInner = null;
	/** プルダウンで更新する際の矢印のアイコン */
	private ImageView mArrow = null;
	/** プルダウンで更新する際のプログレスアイコン */
	private ProgressBar mProgress = null;
	/** プルダウンで更新する際の文字 */
	private TextView mText = null;
	/** 検索結果が0件だったときに表示するフレーム */
	private LinearLayout notSerachFrame;
	/** 検索結果が0件だったときに表示するテキスト */
	protected TextView notSerachText;

	/** リストが一番下までスクロールした際に表示する項目のView */
	private View mNextLoadingView;
	/** 次のページの読み込み表示がされているかどうかのフラグ */
	private boolean nextLoadingViewShown;

	/** ストロークY */
	private float mY = 0;
	/** ストロークY */
	private float mHistoricalY = 0;
	/** 上位置 */
	private int mHistoricalTop = 0;
	/** 初期高さ */
	private int mInitialHeight = 0;
	/** 処理再準備 */
	private boolean mFlag = false;
	/** プルダウンの処理フラグ */
	private boolean mArrowUp = false;
	/** プルダウンのLoadingフラグ */
	private boolean mIsLoading = false;
	/** アイコンの角度変更用のヘッダー高さ */
	private int mRefreshViewHeight = 0;
	/** プルダウン更新後の処理 */
	private OnRefreshListener mListener = null;
	/**
	 * Told only about changes of the loading flag, through setLoading.
	 */
	private OnLoadingListener mOnLoadListener;

	/**
	 * Asked for a refresh only when no OnRefreshListener is set, and asked for every next-page
	 * load; while it is null those requests reach no one.
	 */
	private OnPullDownRefreshListViewListener onPullDownRefreshListViewListener;

	public PullDownRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Each constructor ends in initialize(), which runs inside a subclass's super() call, so
		// overrides of addHeaderCustomView and getHeader execute before that subclass's own field
		// initializers.
		initialize();
	}

	public PullDownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public PullDownRefreshListView(Context context) {
		super(context);
		initialize();
	}

	public OnPullDownRefreshListViewListener getOnPullDownRefreshListViewListener(){
		return onPullDownRefreshListViewListener;
	}

	public void setOnPullDownRefreshListViewListener(OnPullDownRefreshListViewListener onPullDownRefreshListViewListener){
		this.onPullDownRefreshListViewListener = onPullDownRefreshListViewListener;
	}

	/**
	 * プルダウン更新処理
	 */
	public interface OnRefreshListener {
		/** プルダウン 更新 */
		public void onRefresh(PullDownRefreshListView view);
	}

	/**
	 * Set a OnRefreshListener
	 */
	public void setOnRefreshListener(OnRefreshListener l) {
		mListener = l;
	}

	/**
	 * プルダウンで利用していた初期状態を管理します
	 * プログレスバーをストップしたり復活したりと、色々タイミングで必要になります
	 */
	private void completeLoading() {
		// The prompt text is left as it is here; setHeaderHeight changes it later only when the
		// arrow state flips.
		mProgress.setVisibility(View.GONE);
		mArrow.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshViewBase.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// A header already at height 0 (as after a next-page load) is reset at once; otherwise
		// NORMAL messages step it down from mRefreshViewHeight to 0.
		if (lp.height <= 0) {
			setLoading(false);
			setHeaderHeight(0);
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(NORMAL, mRefreshViewHeight, 0));
		}

		// Loading is cleared before the queued NORMAL steps are handled, so they run through
		// setHeaderHeight's idle branch and turn the arrow and prompt back once the height falls
		// below mRefreshViewHeight.
		setLoading(false);

		invalidateViews();
	}

	/**
	 * 処理完了時に実行
	 */
	public void completeRefreshing() {
		completeLoading();
		// 先頭へ
		setSelectionFromTop(0, 0);
	}

	/**
	 * 次のページの読み込み完了
	 */
	public void completeNextLoading() {
		completeLoading();
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any settle animation and records the header's current height, so a
			// new drag continues from wherever the header was left.
			mHandler.removeMessages(REFRESH);
			mHandler.removeMessages(NORMAL);
			mY = mHistoricalY = ev.getY();
			if (mRefreshViewBase.getLayoutParams() != null) {
				mInitialHeight = mRefreshViewBase.getLayoutParams().height;
			}
			break;
		default:
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// Past the threshold (mArrowUp), a refresh starts and the header settles to
			// mRefreshViewHeight; otherwise it collapses to 0, but only when the first row's top
			// is at 0. While already loading, it settles to the refresh height again. The start
			// height follows dispatchTouchEvent: with initial height 0, a 300px drag gives arg1
			// 150.
			if (!isLoading()) {
				if (mArrowUp) {
					startRefreshing();
					mHandler.sendMessage(mHandler.obtainMessage(REFRESH,
							(int) (ev.getY() - mY) / 2 + mInitialHeight, 0));
				} else {
					if (this.getChildAt(0).getTop() == 0) {
						mHandler.sendMessage(mHandler.obtainMessage(NORMAL,
								(int) (ev.getY() - mY) / 2 + mInitialHeight, 0));
					}
				}
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(REFRESH,
						(int) (ev.getY() - mY) / 2 + mInitialHeight, 0));
			}
			mFlag = false;
			break;

		case MotionEvent.ACTION_MOVE:
			mHistoricalTop = this.getChildAt(0).getTop();
			break;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (getFirstVisiblePosition() == 0) {
				// height is the movement since the previous MOVE, and only its sign is used.
				// setHeight is half the total movement since DOWN: with initial height 0 and a
				// finger 260px below mY it is 130, which at density 2 (threshold 124) arms a
				// refresh.
				final float height = ev.getY() - mHistoricalY;
				// ストローク量の半分をヘッダーの高さに加える
				int setHeight = mInitialHeight
						+ (int) (ev.getY() - mY) / 2;
				if (setHeight < 0) {
					setHeight = 0;
				}
				float moveY = Math.abs(mY - ev.getY());
				ViewConfiguration vc = ViewConfiguration.get(getContext());
				final int touchSlop = vc.getScaledTouchSlop();
				// Movements inside the system touch slop leave the header alone.
				if (moveY > touchSlop) {
					if (height > 0) {
						if (this.getChildAt(0) != null
								&& this.getChildAt(0).getTop() == 0) {
							setHeaderHeight(setHeight);

							// Turned into CANCEL so the list does not also scroll by the drag that
							// the header absorbs.
							ev.setAction(MotionEvent.ACTION_CANCEL);
							mFlag = false;
						}
					} else if (height < 0) {
						if (this.getChildAt(0) != null
								&& this.getChildAt(0).getTop() == 0) {
							setHeaderHeight(setHeight);

							// 画面を動かしたときに、下の項目のリスト項目の上がtopがちょっとズレることがあるので、
							// もしタッチ空間に触れるとタッチイベントが変なところに飛ぶため、
							// 1pxズレている時は補正してあげる
							if (this.getChildAt(0) != null
									&& this.getChildAt(1) != null
									&& this.getChildAt(1).getTop() <= 1
									&& !mFlag) {
								// mFlag limits this to one injected DOWN per gesture; it is
								// cleared on UP and after a downward pull.
								ev.setAction(MotionEvent.ACTION_DOWN);
								mFlag = true;
							}
						}
					}
				}
				mHistoricalY = ev.getY();
			}
		}

		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			return false;
		}
	}

	/*
	 * ヘッダーが追加されたため、前にずれたポジションを補正する
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		// Position 0 is the pull header, so a click on it is consumed; other positions shift down
		// by one.
		if (position == 0) {
			return true;
		}
		return super.performItemClick(view, position - 1, id);
	}

	/**
	 * ヘッダービューの追加。ヘッダービューインナーを継承先で追加する
	 *
	 * @param customParentView
	 */
	protected void addHeaderCustomView(LinearLayout customParentView) {
	}

	protected void initialize() {

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout newHeader = (LinearLayout) inflater.inflate(
				R.layout.pull_down_refresh_header, null);
		LinearLayout headerCustomView = (LinearLayout)newHeader.findViewById(R.id.headerCustomView);
		// Subclasses fill this container before the header is attached to the list.
		addHeaderCustomView(headerCustomView);
		mRefreshViewBase = newHeader.findViewById(R.id.pull_down_refresh_frame);
		mRefreshViewInner = mRefreshViewBase.findViewById(R.id.pull_down_refresh_header_inner);
		mArrow = (ImageView) mRefreshViewBase.findViewById(R.id.refresh_arrow);
		mProgress = (ProgressBar) mRefreshViewBase
				.findViewById(R.id.refresh_progress);
		mText = (TextView) mRefreshViewBase.findViewById(R.id.refresh_text);
		notSerachFrame = (LinearLayout) newHeader.findViewById(R.id.not_serach_frame);
		notSerachText = (TextView) newHeader.findViewById(R.id.not_serach_view);

		// Added first, so the pull header is adapter position 0, which performItemClick and the
		// touch handlers' position-0 checks rely on.
		addHeaderView(newHeader);

		// ヘッダーを追加します
		View header = getHeader();
		if (header != null) {
			addHeaderView(header);
		}

		// フッターを生成します
		mNextLoadingView = inflater.inflate(R.layout.next_loading_footer, null);

		final float scale = getContext().getResources().getDisplayMetrics().density; // スクリーンの密度を計算するためのscaleの変数を宣言
		// 62dp in pixels, e.g. 124 at density 2.0. It is both the height that arms a refresh and
		// the height the header rests at while loading.
		mRefreshViewHeight = (int) (HEADER_HEIGHT_DP * scale);

		setHeaderHeight(0);

		setOnScrollListener(this);
	}

	/**
	 * nullデータ時の表示のカスタムViewを渡す。
	 * 全ての処理内容を移譲するため、イベントや表示内容は引数のViewが責務を負う。
	 * 必ず実装しなくてはならないわけではない
	 * @param customNotSearchView null時のView
	 */
	public void setCustomNotSearchView(View customNotSearchView) {
		if(customNotSearchView != null){
			notSerachFrame.addView(customNotSearchView);
		}
	}

	protected void setHeaderHeight(int height) {
		if(height <= 1) {
			mRefreshViewInner.setVisibility(View.GONE);
		} else {
			mRefreshViewInner.setVisibility(View.VISIBLE);
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mRefreshViewBase.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		lp.height = height;
		mRefreshViewBase.setLayoutParams(lp); //LayoutParamsを上記設定でセットし直す
		LinearLayout.LayoutParams headerLp = (LinearLayout.LayoutParams)mRefreshViewInner.getLayoutParams();
		if (headerLp == null) {
			headerLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// The inner view hangs from a negative top margin of height minus mRefreshViewHeight, e.g.
		// -124 at height 0 and 0 at height 124, so it slides into view as the header grows.
		headerLp.topMargin = -mRefreshViewHeight+height;
		mRefreshViewInner.setLayoutParams(headerLp);
		// Only while idle, and only on crossing the threshold: strictly above it shows the release
		// prompt, strictly below it shows the pull prompt, and exactly equal changes nothing.
		if (!isLoading()) {
			if (height > mRefreshViewHeight && !mArrowUp) {
				Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
				mArrow.startAnimation(animation);
				mText.setText(getContext().getString(R.string.main_update_explain_touchup));
				rotateArrow();
				mArrowUp = true;
			} else if (height < mRefreshViewHeight && mArrowUp) {
				Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
				mArrow.startAnimation(animation);
				mText.setText(getContext().getString(R.string.main_update_explain_pull));
				rotateArrow();
				mArrowUp = false;
			}
		}
	}

	/**
	 * Replaces the arrow image with its current drawable drawn at 180 degrees about its centre, so
	 * each call reverses the arrow; it does nothing when there is no drawable.
	 */
	private void rotateArrow() {

		// Bitmapを取得する
		Drawable d = mArrow.getDrawable();
		if (d != null) {
			Bitmap targetBitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

			// 反転時の軸移動用の設定
			Canvas c = new Canvas(targetBitmap);
			c.save();
			c.rotate(180, (c.getWidth() / 2f), (c.getHeight() / 2f));

			// 反転処理の実行
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			d.draw(c);
			c.restore();

			// 反転したImageBitmapを、ImageViewにセットする
			mArrow.setImageBitmap(targetBitmap);
		}
	}

	/**
	 * プルダウンの処理を開始します
	 * PullDownRefreshListViewがListenerを持っている場合はそのOnRefreshがコールされるので直接
	 * コールしないでください。
	 */
	protected void onStartRefresh() {
		if(onPullDownRefreshListViewListener != null){
			onPullDownRefreshListViewListener.onStartLoading();
		}
	}

	private void startLoading() {
		mArrow.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		mText.setText(getContext().getString(R.string.common_loading));
		setLoading(true);
	}

	/**
	 * プルダウンの処理を開始します
	 */
	public void startRefreshingAndForceRefreshHeaderShown() {
		mHandler.removeMessages(REFRESH);
		mHandler.removeMessages(NORMAL);
		setHeaderHeight(mRefreshViewHeight);
		startRefreshing();
	}

	/**
	 * プルダウンの処理を開始します
	 */
	protected void startRefreshing() {
		// Loading is marked before the listener runs, so a listener that completes at once finds
		// the flag set and can clear it.
		startLoading();
		if (mListener != null) {
			mListener.onRefresh(this);
		} else {
			onStartRefresh();
		}
	}

	/**
	 * 通常のページスクロールによる次のページの読み込みの処理を開始します
	 */
	private void startNextLoading() {
		startLoading();
		onStartNextLoading();
	}

	/**
	 * 次のページの読み込み表示をSetします
	 *
	 * @param visible
	 */
	public void setNextLoadingViewVisible(int visible) {
		// The flag stops the footer from being added twice; hiding always calls removeFooterView.
		if (visible == View.VISIBLE) {
			if (!nextLoadingViewShown) {
				nextLoadingViewShown = true;
				addFooterView(mNextLoadingView);
			}
		} else {
			nextLoadingViewShown = false;
			removeFooterView(mNextLoadingView);
		}
	}

	/**
	 * 次のページの読み込み表示がされてるかどうかを返します。
	 *
	 * @return
	 */
	public boolean isNextLoadingViewShown() {
		return nextLoadingViewShown;
	}

	/**
	 * 次ページへの読み込み処理実行
	 */
	protected void onStartNextLoading() {
		if (onPullDownRefreshListViewListener != null) {
			onPullDownRefreshListViewListener.onNextLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// 次ページの読み込み状態かどうか
		if (isNextLoadingViewShown()) {
			// 一番最後まで到達して無いかを判別
			int lastPos = getLastVisiblePosition();
			// Once headers exist, getAdapter() returns ListView's wrapping adapter, which counts
			// headers and the footer, so lastPos == pos - 1 means the footer row is on screen.
			int pos = getAdapter().getCount();

			if (lastPos == pos - 1) {

				// onScroll repeats during a scroll, and this flag stops a second load, including
				// during a pull refresh.
				if (isLoading()) {
					return;
				}

				startNextLoading();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 追加するヘッダを返します。
	 *
	 * @return ヘッダView
	 */
	protected View getHeader() {
		return null;
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	/**
	 * Listeners fire only on a real change, so completeLoading's repeated setLoading(false) calls
	 * notify once.
	 */
	private void setLoading(boolean loading) {
		if (mOnLoadListener != null) {
			if (loading && !isLoading()) {
				mOnLoadListener.onLoadStarted();
			} else if (!loading && isLoading()) {
				mOnLoadListener.onLoadFinished();
			}
		}
		mIsLoading = loading;
	}

	public void setOnLoadListener(OnLoadingListener listener) {
		mOnLoadListener = listener;
	}

	public interface OnPullDownRefreshListViewListener{
		/** ロードスタート */
		public void onStartLoading();
		/** 次のロード用のデータ読み込み */
		public void onNextLoading();
	}

	public interface OnLoadingListener {
		/** ロードスタート */
		public void onLoadStarted();
		/** ロード終了 */
		public void onLoadFinished();
	}

	/**
	 * Each message applies arg1 as the header height and posts the next step toward a floor:
	 * mRefreshViewHeight for REFRESH, 0 for NORMAL. A step is a tenth of the remaining distance,
	 * or 1 when under 10px. From 200 with floor 124 the heights run 200, 193, 187, 181 and onward,
	 * then down by ones to 124.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int MIN = 0;

			switch (msg.what) {
			case REFRESH:
				MIN = mRefreshViewHeight;
				break;
			case NORMAL:
				MIN = 0;
				break;
			default:
				break;
			}

			// The last height applied is the floor itself: its step posts floor - 1, which fails
			// this test and ends the chain.
			if (msg.arg1 >= MIN) {
				setHeaderHeight(msg.arg1);
				int diff = msg.arg1 - MIN;
				int pitch = diff / 10;
				if (pitch == 0) {
					mHandler.sendMessage(mHandler.obtainMessage(msg.what,
							msg.arg1 - 1, 0));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(msg.what,
							msg.arg1 - pitch, 0));
				}
			}
		}
	};

	/**
	 * 検索結果が0件だったときの表示・非表示
	 * @param visible VISIBLE or GONE
	 */
	public void setNotSerachTextVisible(int visible){
		notSerachFrame.setVisibility(visible);
	}

	/**
	 * 縦方向の最大オーバースクロール量を200に固定する
	 */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
				scrollRangeY, maxOverScrollX, 200, isTouchEvent);
	}

	/**
	 * 検索結果が0件だったときの表示テキスト
	 * @param res 表示テキストの文字列リソースID
	 */
	public void setNotSerachText(int res){
		notSerachText.setText(res);
	}
}
