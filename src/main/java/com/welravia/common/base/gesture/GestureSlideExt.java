package com.welravia.common.base.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 识别滑动手势：一次fling按主要方向报告上下左右
 * <p/>
 * Usage: new GestureSlideExt(context, result).Buile() gives a GestureDetector to feed touch events.
 */
public class GestureSlideExt {

    // 向左滑
    public static final int GESTURE_LEFT = 1;
    // 向右滑
    public static final int GESTURE_RIGHT = 2;
    // 向上滑
    public static final int GESTURE_UP = 3;
    // 向下滑
    public static final int GESTURE_DOWN = 4;

    /**
     * Shortest fling, in dp along its main direction, that is reported.
     */
    private static final int MIN_DISTANCE_DP = 50;

    private Context mContext;
    private OnGestureResult mOnGestureResult;

    public GestureSlideExt(Context context, OnGestureResult onGestureResult) {
        this.mContext = context;
        this.mOnGestureResult = onGestureResult;
    }

    /**
     * 生成手势识别器
     */
    public GestureDetector Buile() {
        final float minDistance = MIN_DISTANCE_DP * mContext.getResources().getDisplayMetrics().density;
        return new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the down event was not seen by this detector.
                if (e1 == null || e2 == null || mOnGestureResult == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The larger offset decides the direction; shorter moves are ignored.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < minDistance) {
                        return false;
                    }
                    mOnGestureResult.onGestureResult(dx > 0 ? GESTURE_RIGHT : GESTURE_LEFT);
                } else {
                    if (Math.abs(dy) < minDistance) {
                        return false;
                    }
                    mOnGestureResult.onGestureResult(dy > 0 ? GESTURE_DOWN : GESTURE_UP);
                }
                return true;
            }
        });
    }

    /**
     * 手势结果回调
     */
    public interface OnGestureResult {
        /**
         * @param direction GESTURE_LEFT, GESTURE_RIGHT, GESTURE_UP or GESTURE_DOWN
         */
        void onGestureResult(int direction);
    }
}
