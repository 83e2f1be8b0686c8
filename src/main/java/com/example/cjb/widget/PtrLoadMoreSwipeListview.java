/*
 * List with pull-to-refresh and scroll-to-load-more that wraps a SwipeMenuListView taken from a
 * layout. It adds a footer view for load-more, and it intercepts touch-downs so a swipe menu that
 * is open closes when the user touches anywhere else.
 */
package com.example.cjb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.example.cjb.widget.swipelistview.SwipeMenuListView;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreBase;
import com.welravia.yqz.R;

/**
 * desc:包含刷新, 滚动加载功能的ListView
 * 
 * 
 */
public class PtrLoadMoreSwipeListview extends PtrLoadMoreBase<SwipeMenuListView> {

	public PtrLoadMoreSwipeListview(Context context) {
		super(context);
		// The layout is inflated without a parent; only its list view is handed to setRefreshView.
		View layout = LayoutInflater.from(context).inflate(R.layout.ptr_swipe_menu_listview, null);
		SwipeMenuListView refreshListView = (SwipeMenuListView) layout.findViewById(R.id.lv_content);
		this.setRefreshView(refreshListView);
	}

	public PtrLoadMoreSwipeListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		View layout = LayoutInflater.from(context).inflate(R.layout.ptr_swipe_menu_listview, null);
		SwipeMenuListView refreshListView = (SwipeMenuListView) layout.findViewById(R.id.lv_content);
		this.setRefreshView(refreshListView);
	}

	@Override
	public void setFooterView() {
		// A footer id of -1 means no custom layout, so the default footer is used; both branches
		// start with hasNext set to false.
		if (-1 == mFooterLayoutId) {
			mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.ptr_load_more_listview_footer, null);
			mAbsListView.addFooterView(mFooterView);
			this.setHasNext(false);
		} else {
			mFooterView = LayoutInflater.from(getContext()).inflate(mFooterLayoutId, null);
			mAbsListView.addFooterView(mFooterView);
			this.setHasNext(false);
		}
	}

	public void setPtrFrameEnable(boolean value) {
		mPtrFrame.setEnabled(value);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			//如果当前点击的不是所选中的listitem && 当前已经有menu展开, 
			if (!getRefreshView().isTouchMenuItem(ev) && getRefreshView().isMenuOpen()) {
				getRefreshView().smoothCloseMenu();
				getRefreshView().resetTouchView();
				
				// A cancel copy of the event is sent so child views drop the gesture they began.
				// It is not a DOWN event, so it passes straight to super. The copy is recycled
				// afterwards.
				MotionEvent cancelEvent = MotionEvent.obtain(ev);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				dispatchTouchEvent(cancelEvent);
				cancelEvent.recycle();
				// Returning true swallows the touch-down, so a tap that closes a menu does not
				// also click a row.
				return true;
			}
		}

		return super.dispatchTouchEvent(ev);
	}
}
