/*
 * Extends the pull-to-refresh layout with paging for an AbsListView. A pull or autoRefresh resets
 * the page index to 0 and calls LoadingListener.refresh. Scrolling to the last item while more
 * pages exist calls loadMore with the current index and size. isLoading blocks a second load until
 * loadSuccess or loadFailure clears it, and loadSuccess advances the index. Subclasses implement
 * setFooterView, which setRefreshView calls, and it must set mFooterView because setHasNext
 * changes that view's visibility.
 */
package com.welravia.ui.listview.ptr.ptrloadmore;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.welravia.ui.R;
import com.welravia.ui.listview.ptr.PtrDefHeader;
import com.welravia.ui.listview.ptr.PtrHeaderBase;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 下拉加载控件的基类.
 * 
 */
public abstract class PtrLoadMoreBase<T extends AbsListView> extends RelativeLayout implements
		PtrLoadMoreBaseInterface<T>
{
	private final String TAG = PtrLoadMoreBase.class.getSimpleName();
	protected View mCheckPtrView;
	protected T mAbsListView; // 内容Layout
	protected PtrFrameLayout mPtrFrame; // 下拉Layout
	protected RelativeLayout mEmptyViewContainer;
	protected RelativeLayout mRlContent;
	protected int mContentBkgId;
	protected int mFooterLayoutId = -1;
	protected int mEmptyLayoutId;
	protected PtrHeaderBase mHeader;
	protected View mFooterView; // 加载页
	/**
	 * Default page size, sent with every refresh and loadMore until setPageSize changes it.
	 */
	protected int mPageSize = 15; // 每页加载记录数
	/**
	 * Index of the next page to request: reset to 0 when a refresh begins and raised by one on
	 * each loadSuccess.
	 */
	protected int mPageIndex = 0; // 页索引
	protected LoadingListener mLoadingListener; // 下拉事件
	/**
	 * Guards the scroll trigger so only one loadMore is in flight; loadSuccess and loadFailure
	 * clear it.
	 */
	protected boolean isLoading = false; // 是否加载更多中;
	/**
	 * Starts false, so no loadMore fires until setHasNext(true) is called.
	 */
	protected boolean mHasNext = false;
	protected boolean mIsReady;
	/**
	 * Created by setDefScroll; setOnScrollListener chains to it so paging keeps working after a
	 * caller adds its own listener.
	 */
	protected AbsListView.OnScrollListener mScrollListener;
	
	public PtrLoadMoreBase(Context context)
	{
		super(context);

		// Inflates straight into this view, unlike the single-argument PtrBase constructor, which
		// adds a separately inflated root.
		LayoutInflater.from(context).inflate(R.layout.ptr_base, this, true);
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		mEmptyViewContainer = (RelativeLayout) findViewById(R.id.rl_empty_container);
		mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
		setRefresh();
		setEmptyView(R.layout.ptr_listview_empty);
		this.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mIsReady = true;
					}
				});
	}
	
	public PtrLoadMoreBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.ptr_base, this, true);
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		mEmptyViewContainer = (RelativeLayout) findViewById(R.id.rl_empty_container);
		mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ptr);
		mContentBkgId = typedArray.getResourceId(R.styleable.ptr_content_bkg, -1);
		// The footer layout is kept for setFooterView implementations. -1 when it is absent.
		mFooterLayoutId = typedArray.getResourceId(R.styleable.ptr_footer_layout, -1);
		mEmptyLayoutId = typedArray.getResourceId(R.styleable.ptr_empty_layout, -1);
		typedArray.recycle();
		if (mContentBkgId != -1) {
			mRlContent.setBackgroundResource(mContentBkgId);
		}
		setRefresh();
		if (-1 != mEmptyLayoutId) {
			setEmptyView(mEmptyLayoutId);
		}else{
			setEmptyView(R.layout.ptr_listview_empty);
		}
		this.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mIsReady = true;
					}
				});
	}
	
	/**
	 * 创建刷新组件
	 */
	private void setRefresh() {
		mHeader = new PtrDefHeader(getContext());
		mPtrFrame.setHeaderView(mHeader);
		mPtrFrame.addPtrUIHandler(mHeader);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// mCheckPtrView takes priority over the list, so pull permission can follow a
				// different scrolling view.
				if (mCheckPtrView != null) {
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, mCheckPtrView, header);
				} else if (mAbsListView != null) {
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, mAbsListView, header);
				} else {
					Log.e("ptr error", "you have no view to pulltorefresh");
					return false;
				}
			}
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The index is reset even when no listener is registered; the header then stays
				// refreshing until loadSuccess or loadFailure.
				mPageIndex = 0;
				if (mLoadingListener != null) {
					// Marks no further pages and sets isLoading, so scrolling cannot start
					// loadMore while a refresh is running; the caller sets hasNext again once data
					// arrives.
					setHasNext(false);
					isLoading = true;
					mLoadingListener.refresh(mPageIndex, mPageSize);
				}
			}
		});
	}

	/**
	 * 设置refresh的Header
	 * 
	 * @param header
	 * @param <K>
	 */
	public <K extends PtrHeaderBase> void setHeader(K header) {
		// Unlike PtrBase.setHeader, this does not carry the old header's last update key over to
		// the new one.
		mPtrFrame.setHeaderView(header);
		mPtrFrame.removePtrUIHandler(mHeader);
		mPtrFrame.addPtrUIHandler(header);
		this.mHeader = header;
	}

	public void setLastUpdateKey(String value){
		mHeader.setLastUpdateTimeKey(value);
	}
	/**
	 * 自动刷新
	 */
	public void autoRefresh() {
		// Needs a thread with a Looper for new Handler(); it retries every 200 ms until the first
		// layout pass has set mIsReady.
		if (!mIsReady) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					autoRefresh();
				}
			}, 200);
		}else{
			mPtrFrame.autoRefresh();
			// The list is scrolled to the first item 200 ms later only if the frame reports an
			// auto refresh and the list has children, so an empty list is left alone.
			if (mPtrFrame.isAutoRefresh() && mAbsListView.getChildCount() > 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mAbsListView.setSelection(0);
					}
				}, 200);
			}
		}
	}

	@Override
	public void loadSuccess() {
		// Runs after both refresh and loadMore. Example: a refresh asks for page 0, its
		// loadSuccess makes the index 1, so the next loadMore asks for (1, 15) with the default
		// size.
		mPageIndex++;
		showContentView();
		mPtrFrame.refreshComplete();
		isLoading = false;
	}
	
	@Override
	public void loadFailure() {
		// Leaves mPageIndex unchanged, so the next loadMore asks for the same page again.
		mPtrFrame.refreshComplete();
		isLoading = false;
	}
	
	/**
	 * 加载异常
	 * 
	 * @param showEmpty
	 *            是否显示空页面
	 */
	public void loadFailure(boolean showEmpty) {
		loadFailure();
		if (showEmpty) {
			showEmptyView();
		}
	}

	@Override
	public void setHasNext(boolean hasMore) {
		mHasNext = hasMore;
		if (mHasNext) {
			// When the footer is a ViewGroup only its children are toggled, so the footer keeps
			// its own visibility and layout; a plain View is toggled itself.
			if (mFooterView instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) mFooterView;
				for (int i = 0; i < vg.getChildCount(); i++) {
					vg.getChildAt(i).setVisibility(View.VISIBLE);
				}
			} else {
				mFooterView.setVisibility(View.VISIBLE);
			}
		} else {
			if (mFooterView instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) mFooterView;
				for (int i = 0; i < vg.getChildCount(); i++) {
					vg.getChildAt(i).setVisibility(View.GONE);
				}
			} else {
				mFooterView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 设置空页面
	 * 
	 * @param view
	 */
	@Override
	public void setEmptyView(View view) {
		mEmptyViewContainer.removeAllViews();
		mEmptyViewContainer.addView(view);
	}
	
	/**
	 * 设置空页面
	 * 
	 * @param layoutId
	 */
	@Override
	public void setEmptyView(int layoutId) {
		View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
		mEmptyViewContainer.removeAllViews();
		mEmptyViewContainer.addView(view);
	}
	
	/**
	 * 获取空页面
	 * 
	 * @return
	 */
	@Override
	public View getEmptyView() {
		if (mEmptyViewContainer.getChildCount() > 0) {
			return mEmptyViewContainer.getChildAt(0);
		} else {
			return null;
		}
	}
	
	/**
	 * 设置刷新和下拉加载的视图
	 * 
	 * @param view
	 */
	@Override
	public void setRefreshView(T view) {
		// A View can have only one parent and addView throws otherwise, so the list is detached
		// first.
		if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			viewGroup.removeView(view);
		}
		mRlContent.addView(view);
		// The field is set before setFooterView and setDefScroll, because setDefScroll installs
		// its listener on mAbsListView.
		mAbsListView = view;
		setFooterView();
		setDefScroll();
		showEmptyView();
	}
	
	@Override
	public void setOnScrollListener(final AbsListView.OnScrollListener onScrollListener) {
		// Replaces the default listener on the list with one wrapper that calls the caller's
		// listener first and then the paging one. It must run after setRefreshView, which creates
		// both mAbsListView and mScrollListener.
		mAbsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				onScrollListener.onScrollStateChanged(absListView, scrollState);
				PtrLoadMoreBase.this.mScrollListener.onScrollStateChanged(absListView, scrollState);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				PtrLoadMoreBase.this.mScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
	}
	
	/**
	 * 设置下拉滚动事件
	 */
	private void setDefScroll() {
		mScrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (!isLoading && mHasNext) {
					// Example: with 20 items and items 12 to 19 visible, 12 + 8 equals 20, so
					// loadMore fires. The totalItemCount > 0 test stops an empty list, where 0 + 0
					// == 0, from matching.
					if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
						if (mLoadingListener != null) {
							mLoadingListener.loadMore(mPageIndex, mPageSize);
							// isLoading is set only when a listener took the request, so with none
							// the check runs again on the next scroll.
							isLoading = true;
						}
					}
				}
			}
		};
		mAbsListView.setOnScrollListener(mScrollListener);
	}
	
	/**
	 * 显示空页面
	 */
	@Override
	public void showEmptyView() {
		if (mEmptyViewContainer.getVisibility() != View.VISIBLE) {
			mEmptyViewContainer.setVisibility(View.VISIBLE);
		}
		if (mAbsListView.getVisibility() != View.GONE) {
			mAbsListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示内容
	 */
	@Override
	public void showContentView() {
		if (mEmptyViewContainer.getVisibility() != View.GONE) {
			mEmptyViewContainer.setVisibility(View.GONE);
		}
		if (mAbsListView.getVisibility() != View.VISIBLE) {
			mAbsListView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 获取刷新和下拉加载的视图
	 * 
	 * @return
	 */
	@Override
	public T getRefreshView() {
		return mAbsListView;
	}
	
	/**
	 * 获取页码
	 * 
	 * @return
	 */
	@Override
	public int getPageIndex() {
		return mPageIndex;
	}
	
	/**
	 * 设置每次加载数量
	 * 
	 * @param pageSize
	 */
	@Override
	public void setPageSize(int pageSize) {
		// The value is not checked for zero or negative values; it applies from the next refresh
		// or loadMore request.
		mPageSize = pageSize;
	}
	
	/**
	 * 获取每次数量
	 * 
	 * @return
	 */
	@Override
	public int getPageSize() {
		return mPageSize;
	}
	
	/**
	 * 是否包含下一页
	 * 
	 * @return
	 */
	@Override
	public boolean hasNext() {
		return mHasNext;
	}
	
	/**
	 * 控制是否下啦
	 * 
	 * @param view
	 */
	public void setCheckPtrView(View view) {
		this.mCheckPtrView = view;
	}
	
	/**
	 * 注册刷新事件
	 * 
	 * @param loadingListener
	 */
	public void registListener(LoadingListener loadingListener) {
		// Replaces any earlier listener; only one receives refresh and loadMore calls.
		this.mLoadingListener = loadingListener;
	}
	
	/**
	 * 刷新/下啦加载事件
	 */
	public interface LoadingListener {
		/**
		 * Refresh always receives page index 0, because onRefreshBegin resets the index just
		 * before calling it.
		 */
		void refresh(int pageIndex, int pageSize);
		
		/**
		 * Receives the index that loadSuccess last advanced to, together with the current page
		 * size.
		 */
		void loadMore(int pageIndex, int pageSize);
	}
	
	@Override
	public void disableWhenHorizontalMove(boolean disable) {
		// Passes the setting straight to the frame, which decides whether a mostly horizontal drag
		// may start a pull.
		mPtrFrame.disableWhenHorizontalMove(disable);
	}
}
