package com.example.cjb.widget.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * A ListView whose rows slide left to reveal a menu built by the SwipeMenuCreator. Positions given
 * to the listeners and to setEnableSwipePosition are positions in the adapter passed to
 * setAdapter, so header rows are not counted. Header and footer rows never swipe.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Told when a row starts and stops following a horizontal swipe.
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * index is the item's place in the menu, in the order the creator added it. Return true to
     * keep the menu open; false closes it.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;
    /**
     * The down closed another row's open menu; the rest of this gesture is used up.
     */
    private static final int TOUCH_STATE_CLOSING = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnSwipeListener mOnSwipeListener;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private Set<Integer> mSwipeDisabledPositions = new HashSet<Integer>();

    /**
     * The row the last gesture started on; it stays set while its menu is open.
     */
    private SwipeMenuLayout mTouchView;
    private int mTouchState = TOUCH_STATE_NONE;
    private float mDownX;
    private float mDownY;
    private int mTouchSlop;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * The adapter is wrapped so each row carries its menu; getItem and the data observers still go
     * to this adapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    OnMenuItemClickListener getOnMenuItemClickListener() {
        return mOnMenuItemClickListener;
    }

    /**
     * Allows or blocks swiping the row at this adapter position. Rows are swipeable unless blocked.
     */
    public void setEnableSwipePosition(int position, boolean enable) {
        if (enable) {
            mSwipeDisabledPositions.remove(position);
        } else {
            mSwipeDisabledPositions.add(position);
        }
    }

    public boolean isMenuOpen() {
        return mTouchView != null && mTouchView.isOpen();
    }

    /**
     * Whether the event, by its screen coordinates, falls on the menu of the open row. False when
     * no menu is open.
     */
    public boolean isTouchMenuItem(MotionEvent ev) {
        if (!isMenuOpen()) {
            return false;
        }
        View menuView = mTouchView.getMenuView();
        int[] location = new int[2];
        menuView.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= location[0] && x < location[0] + menuView.getWidth()
                && y >= location[1] && y < location[1] + menuView.getHeight();
    }

    /**
     * Slides the open row's menu shut.
     */
    public void smoothCloseMenu() {
        if (mTouchView != null && mTouchView.isOpen()) {
            mTouchView.smoothCloseMenu();
        }
    }

    /**
     * Forgets the touched row and the gesture state, so the next down starts afresh.
     */
    public void resetTouchView() {
        mTouchView = null;
        mTouchState = TOUCH_STATE_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onDown(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Taking the gesture from a clickable child once it turns horizontal.
                if (mTouchState == TOUCH_STATE_NONE) {
                    checkDirection(ev);
                }
                if (mTouchState == TOUCH_STATE_X) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without touchable children the down comes here too; it is handled only once.
                if (mTouchState == TOUCH_STATE_CLOSING) {
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_CLOSING) {
                    return true;
                }
                if (mTouchState == TOUCH_STATE_NONE && checkDirection(ev)) {
                    // The list drops its own press and scroll tracking for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mTouchState == TOUCH_STATE_X) {
                    mTouchView.onSwipe(ev);
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_CLOSING) {
                    mTouchState = TOUCH_STATE_NONE;
                    return true;
                }
                if (mTouchState == TOUCH_STATE_X) {
                    mTouchState = TOUCH_STATE_NONE;
                    if (mTouchView != null) {
                        mTouchView.onSwipe(ev);
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onSwipeEnd(mTouchView.getPosition());
                        }
                    }
                    return true;
                }
                mTouchState = TOUCH_STATE_NONE;
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Starts a gesture. Returns true when the down only closed another row's open menu.
     */
    private boolean onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_STATE_NONE;
        SwipeMenuLayout touched = null;
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position != INVALID_POSITION) {
            View child = getChildAt(position - getFirstVisiblePosition());
            if (child instanceof SwipeMenuLayout) {
                touched = (SwipeMenuLayout) child;
            }
        }
        if (mTouchView != null && mTouchView.isOpen() && touched != mTouchView) {
            mTouchView.smoothCloseMenu();
            mTouchView = null;
            mTouchState = TOUCH_STATE_CLOSING;
            return true;
        }
        mTouchView = touched;
        if (mTouchView != null) {
            mTouchView.onSwipe(ev);
        }
        return false;
    }

    /**
     * Decides the direction once the finger has moved past the touch slop. Returns true when the
     * gesture just became a row swipe.
     */
    private boolean checkDirection(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dy > mTouchSlop && dy >= dx) {
            mTouchState = TOUCH_STATE_Y;
        } else if (dx > mTouchSlop && canSwipe()) {
            mTouchState = TOUCH_STATE_X;
            getParent().requestDisallowInterceptTouchEvent(true);
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onSwipeStart(mTouchView.getPosition());
            }
            return true;
        }
        return false;
    }

    private boolean canSwipe() {
        return mTouchView != null && mTouchView.getMenuWidth() > 0
                && !mSwipeDisabledPositions.contains(mTouchView.getPosition());
    }
}
