/*
 * Wraps a PtrFrameLayout, inflated from ptr_base, around a content container and an empty-view
 * container, and switches visibility between one content view and the empty view. A pull may start
 * only when the check view, or failing that the content view, can be pulled down, and a started
 * refresh is passed to the registered RefreshListener. Callers must call setRefreshView before
 * showing content or the empty view, and must register a listener before any refresh begins. They
 * report the result through refreshSuccess or refreshFailure so the header closes. autoRefresh
 * waits, retrying every 200 ms, until the first global layout has run.
 */
package com.welravia.ui.listview.ptr.ptr;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.welravia.ui.R;
import com.welravia.ui.listview.ptr.PtrDefHeader;
import com.welravia.ui.listview.ptr.PtrHeaderBase;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 下拉刷新 base
 *
 */
public class PtrBase<T extends View> extends RelativeLayout implements PtrBaseInterface<T> {
    private PtrFrameLayout mPtrFrame;        // 下拉Layout
    private RelativeLayout mEmptyViewContainer;
    private RelativeLayout mRlContent;
    private int mContentBkgId;
    protected int mEmptyLayoutId;            // 空视图Layout
    private PtrHeaderBase mHeader;
    protected View mCheckPtrView;
    private T mContentView;
    private RefreshListener mRefreshListener;
    /**
     * Becomes true on the first global layout pass and never turns false again; autoRefresh polls
     * it.
     */
    protected boolean mIsReady;

    public PtrBase(Context context) {
        super(context);

        // Inflated without a parent and then added, so the layout params come from addView; the
        // attribute constructor instead inflates straight into this view.
        View view = LayoutInflater.from(context).inflate(R.layout.ptr_base, null);
        addView(view);
        // The frame must be found before setRefresh, which installs the header and the pull
        // handler on it.
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.ptr_frame);
        mEmptyViewContainer = (RelativeLayout) findViewById(R.id.rl_empty_container);
        mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
        setRefresh();
        setEmptyView(R.layout.ptr_listview_empty);
        // The listener is never removed, so it runs on every layout pass, but it only ever writes
        // true.
        this.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mIsReady = true;
                }
            });
    }

    public PtrBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ptr_base, this, true);
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.ptr_frame);
        mEmptyViewContainer = (RelativeLayout) findViewById(R.id.rl_empty_container);
        mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ptr);
        // -1 means the attribute was not given.
        mContentBkgId = typedArray.getResourceId(R.styleable.ptr_content_bkg, -1);
        mEmptyLayoutId = typedArray.getResourceId(R.styleable.ptr_empty_layout, -1);
        typedArray.recycle();
        // A background is applied only when the content_bkg attribute was given; otherwise the
        // container keeps its layout default.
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
        // Each constructor installs a fresh default header; setHeader can replace it later.
        mHeader = new PtrDefHeader(getContext());
        mPtrFrame.setHeaderView(mHeader);
        mPtrFrame.addPtrUIHandler(mHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // mCheckPtrView takes priority over the content view, so a caller can base pull
                // permission on an inner scrolling child instead.
                if (mCheckPtrView != null) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, mCheckPtrView, header);
                } else if (mContentView != null) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, mContentView, header);
                } else {
                    Log.e("ptr error", "you have no view to pulltorefresh");
                    return false;
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Called with no null check, so registListener must have run before the first pull
                // or autoRefresh.
                mRefreshListener.refresh();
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
        // The old header's UI handler is removed before the new one is added, so only the current
        // header gets pull callbacks.
        mPtrFrame.setHeaderView(header);
        mPtrFrame.removePtrUIHandler(mHeader);
        mPtrFrame.addPtrUIHandler(header);
        // TextUtils.isEmpty treats null and the empty string alike, so the old key is copied only
        // when it holds text. The base PtrHeaderBase returns null, so nothing is copied from such
        // a header.
        if(!TextUtils.isEmpty(mHeader.getLastUpdateTimeKey())){
            header.setLastUpdateTimeKey(mHeader.getLastUpdateTimeKey());
        }
        this.mHeader = header;
    }
    public void setLastUpdateKey(String value){
        mHeader.setLastUpdateTimeKey(value);
    }
    /**
     * 自动刷新
     */
    public void autoRefresh() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. Each retry posts another check 200 ms later until layout has happened.
        if (!mIsReady) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoRefresh();
                }
            }, 200);
        } else {
            mPtrFrame.autoRefresh();
        }
    }

    @Override
    public void refreshSuccess() {
        // Completes the frame only while it is refreshing, so calling this after a load the user
        // did not pull still just shows the content.
        if (mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
        showContentView();
    }

    @Override
    public void refreshFailure() {
        if (mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
    }

    /***加载失败
     * @param showEmpty 是否显示空页面
     */
    public void refreshFailure(boolean showEmpty) {
        // Unlike the no-argument overload, this calls refreshComplete without checking
        // isRefreshing.
        mPtrFrame.refreshComplete();
        if (showEmpty) {
            showEmptyView();
        }
    }

    @Override
    public void setEmptyView(View view) {
        mEmptyViewContainer.removeAllViews();
        mEmptyViewContainer.addView(view);
    }

    @Override
    public void setEmptyView(int layoutId) {
        // Each call replaces the whole empty container, so at most one empty view is kept.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        mEmptyViewContainer.removeAllViews();
        mEmptyViewContainer.addView(view);
    }


    public View getEmptyView() {
        // Returns the single child that setEmptyView leaves, or null if the container was emptied.
        if (mEmptyViewContainer.getChildCount() > 0) {
            return mEmptyViewContainer.getChildAt(0);
        } else {
            return null;
        }
    }

    /**
     * 设置刷新的视图
     *
     * @param view
     */
    public void setRefreshView(T view) {
        // A View can have only one parent, and addView throws if one is already set, so the view
        // is detached first.
        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.removeView(view);
        }
        mRlContent.addView(view);
        mContentView = view;
        // A newly set view starts hidden behind the empty view until refreshSuccess or
        // showContentView.
        showEmptyView();
    }

    /**
     * 获取刷新视图
     *
     * @return
     */
    public T getRefreshView() {
        return mContentView;
    }

    @Override
    public void showEmptyView() {
        mEmptyViewContainer.setVisibility(View.VISIBLE);
        // Needs setRefreshView to have run, since mContentView is dereferenced here.
        mContentView.setVisibility(View.GONE);
    }

    @Override
    public void showContentView() {
        mEmptyViewContainer.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    public void setCheckPtrView(View view) {
        this.mCheckPtrView = view;
    }

    public void registListener(RefreshListener refreshListener) {
        this.mRefreshListener = refreshListener;
    }

    public interface RefreshListener {
        void refresh();
    }

	@Override
	public void disableWhenHorizontalMove(boolean disable) {
		mPtrFrame.disableWhenHorizontalMove(disable);
	}
}
