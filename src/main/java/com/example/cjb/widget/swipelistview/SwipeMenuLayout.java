package com.example.cjb.widget.swipelistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * One list row: the adapter's content view with the swipe menu just past its right edge. Swiping
 * left shifts both by up to the menu width; on release the row settles open when more than half
 * of the menu shows, otherwise closed.
 */
class SwipeMenuLayout extends FrameLayout {

    private static final int ANIM_DURATION = 250;

    private View mContentView;
    private SwipeMenuView mMenuView;
    /**
     * How far, in pixels, the content is shifted left: 0 closed, the menu width fully open.
     */
    private int mOffset;
    private boolean mOpen;
    private int mDownX;
    private int mDownOffset;
    private Scroller mScroller;
    /**
     * Position of this row in the wrapped adapter, header rows not counted.
     */
    private int mPosition;

    SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        mScroller = new Scroller(getContext());
        mMenuView = menuView;
        setContentView(contentView);
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts the adapter's row view in place, replacing the previous one when the adapter returned a
     * different view.
     */
    void setContentView(View contentView) {
        if (contentView == mContentView) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        addView(mContentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    View getContentView() {
        return mContentView;
    }

    SwipeMenuView getMenuView() {
        return mMenuView;
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    int getMenuWidth() {
        return mMenuView.getMenu().getWidth();
    }

    boolean isOpen() {
        return mOpen;
    }

    /**
     * Follows one swipe gesture, given in any coordinates whose x moves with the finger. Returns
     * true while the gesture is being followed.
     */
    boolean onSwipe(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mDownX = (int) ev.getX();
                mDownOffset = mOffset;
                break;
            case MotionEvent.ACTION_MOVE:
                setOffset(mDownOffset + (mDownX - (int) ev.getX()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOffset > getMenuWidth() / 2) {
                    smoothOpenMenu();
                } else {
                    smoothCloseMenu();
                }
                break;
            default:
                break;
        }
        return true;
    }

    void smoothOpenMenu() {
        mOpen = true;
        scrollOffsetTo(getMenuWidth());
    }

    void smoothCloseMenu() {
        mOpen = false;
        scrollOffsetTo(0);
    }

    /**
     * Closes at once, without animation; used when the row is recycled.
     */
    void closeMenu() {
        mScroller.abortAnimation();
        mOpen = false;
        setOffset(0);
    }

    private void scrollOffsetTo(int target) {
        mScroller.abortAnimation();
        mScroller.startScroll(mOffset, 0, target - mOffset, 0, ANIM_DURATION);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            setOffset(mScroller.getCurrX());
            postInvalidate();
        }
    }

    private void setOffset(int offset) {
        // Kept between fully closed and fully open.
        int max = getMenuWidth();
        if (offset > max) {
            offset = max;
        }
        if (offset < 0) {
            offset = 0;
        }
        if (offset != mOffset) {
            mOffset = offset;
            layoutChildren();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        mContentView.measure(widthMeasureSpec,
                getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? mContentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        // The menu is exactly as tall as the row's content.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren();
    }

    private void layoutChildren() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mContentView.layout(-mOffset, 0, width - mOffset, height);
        mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuView.getMeasuredWidth(), height);
    }
}
