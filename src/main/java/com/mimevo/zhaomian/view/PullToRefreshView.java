/*
 * Wraps a single ListView and lets the user drag past its top to refresh or past its bottom to
 * load more. Touches first pass through onInterceptTouchEvent, which takes the gesture from the
 * list once startPull sees a drag beyond the touch slop at an allowed edge. onTouchEvent then
 * scrolls this layout by half the drag to reveal the header or footer and, on release, locks it
 * open and calls the listener or snaps back. The refreshing flag blocks new pulls until
 * onRefreshComplete scrolls back and restores the texts.
 */
package com.mimevo.zhaomian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.zhaomian.R;

/**
 * 下拉刷新、上拉加载更多的容器，XML中唯一的子View是ListView。
 * 头部在列表上方（负的上边距），尾部在列表下方，拖动时整体滚动露出它们。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnRefreshListener {
		/**
		 * @param action 0 下拉刷新，1 上拉加载更多
		 */
		void onRefreshAction(int action);
	}

	public static final int PULL_TO_REFRESH = 0;
	public static final int PULL_TO_LOAD_MORE = 1;

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private ListView listView;
	private TextView headerView;
	private TextView footerView;
	private TextView noDataView;
	private int headerHeight;
	private int footerHeight;
	private boolean enablePullToRefresh = true;
	private boolean enablePullToLoad = true;
	private OnRefreshListener listener;
	private int touchSlop;
	private float downY;
	private int pullState = PULL_NONE;
	// 正在刷新或加载，完成前不再响应拖动
	private boolean refreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listView = (ListView) getChildAt(0);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutInflater inflater = LayoutInflater.from(getContext());

		headerView = (TextView) inflater.inflate(R.layout.layout_pull_refresh_header, this, false);
		// Zero specs are UNSPECIFIED, so the header's natural height is known before any layout
		// pass.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// The negative margin hides the header above the content; a scrollY of -headerHeight shows
		// it fully.
		headerParams.topMargin = -headerHeight;
		addView(headerView, 0, headerParams);

		noDataView = new TextView(getContext());
		noDataView.setGravity(Gravity.CENTER);
		noDataView.setTextColor(0xFF888888);
		noDataView.setVisibility(View.GONE);
		// Placed between the list and the footer so it fills the same area when used as the empty
		// view.
		addView(noDataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		footerView = (TextView) inflater.inflate(R.layout.layout_pull_refresh_footer, this, false);
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setEnablePullToRefresh(boolean enable) {
		enablePullToRefresh = enable;
	}

	public void setEnablePullToLoad(boolean enable) {
		enablePullToLoad = enable;
	}

	/**
	 * 列表没有数据时显示的文字
	 */
	public void setNoDataText(String text) {
		noDataView.setText(text);
		// While the adapter has no items, ListView hides itself and shows noDataView instead.
		listView.setEmptyView(noDataView);
	}

	/**
	 * 刷新或加载结束，收起头部/尾部
	 */
	public void onRefreshComplete() {
		refreshing = false;
		scrollTo(0, 0);
		headerView.setText("下拉刷新");
		footerView.setText("上拉加载更多");
	}

	private boolean isListAtTop() {
		if (listView.getChildCount() == 0) {
			// An empty list counts as being at the top but not at the bottom, so it can only be
			// pulled down.
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	private boolean isListAtBottom() {
		int childCount = listView.getChildCount();
		if (childCount == 0) {
			return false;
		}
		// The bottom counts only when the last item is visible and its lower edge sits within the
		// bottom padding.
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	/**
	 * 根据拖动距离判断是否开始下拉或上拉
	 */
	private boolean startPull(float deltaY) {
		if (refreshing) {
			return false;
		}
		if (deltaY > touchSlop && enablePullToRefresh && isListAtTop()) {
			pullState = PULL_DOWN;
			return true;
		}
		if (deltaY < -touchSlop && enablePullToLoad && isListAtBottom()) {
			pullState = PULL_UP;
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the list; later moves reach
			// onTouchEvent, which measures from the downY stored here.
			if (pullState == PULL_NONE && startPull(ev.getY() - downY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 列表为空（没有子View接收事件）时也能拖动
			downY = ev.getY();
			pullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - downY;
			if (pullState == PULL_NONE) {
				startPull(deltaY);
			}
			if (pullState == PULL_DOWN) {
				// Half the finger distance; e.g. a 300 px drag with a 120 px header gives y =
				// -150, so the release text shows. Math.min keeps dragging back past the start
				// from scrolling the other way.
				int y = (int) Math.min(0, -deltaY / 2);
				scrollTo(0, y);
				headerView.setText(-y >= headerHeight ? "松开刷新" : "下拉刷新");
			} else if (pullState == PULL_UP) {
				scrollTo(0, (int) Math.max(0, -deltaY / 2));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pullState == PULL_DOWN) {
				// Refreshes only if the header was fully pulled out; e.g. a 200 px drag scrolls
				// 100 px, under a 120 px header, and snaps back. A listener must be set before a
				// pull can complete.
				if (-getScrollY() >= headerHeight) {
					refreshing = true;
					scrollTo(0, -headerHeight);
					headerView.setText("正在刷新…");
					listener.onRefreshAction(PULL_TO_REFRESH);
				} else {
					scrollTo(0, 0);
				}
			} else if (pullState == PULL_UP) {
				// The same rule for the footer: scrollY must reach footerHeight before loading
				// starts.
				if (getScrollY() >= footerHeight) {
					refreshing = true;
					scrollTo(0, footerHeight);
					footerView.setText("正在加载…");
					listener.onRefreshAction(PULL_TO_LOAD_MORE);
				} else {
					scrollTo(0, 0);
				}
			}
			pullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (pullState != PULL_NONE) {
				// A cancelled gesture never triggers the listener; any partial pull is simply
				// closed.
				scrollTo(0, 0);
			}
			pullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
