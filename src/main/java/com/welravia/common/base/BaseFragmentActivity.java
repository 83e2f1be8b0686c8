/*
 * Base activity that registers itself with BaseApplication on create and unregisters on destroy.
 * onCreate runs the hooks in a fixed order: beforeCreate, onBaseCreate, bindView, afterCreate.
 * setContentView injects annotated views once the layout is set. An optional swipe gesture,
 * installed with initGestureToCloseAct and removed with delGestureToCloseAct, finishes the
 * activity when the swipe matches the chosen direction.
 */
package com.welravia.common.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.welravia.common.annotation.helper.ViewUtils;
import com.welravia.common.base.gesture.GestureSlideExt;
import com.welravia.common.log.L;

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * 识别滑动手势关闭activity
     */
    protected GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance is null unless the running Application is a BaseApplication whose onCreate
        // has run, in which case this line throws NullPointerException.
        BaseApplication.getInstance().registerActivity(this);
        beforeCreate();
        onBaseCreate(savedInstanceState);
        bindView(savedInstanceState);
        afterCreate();
    }

    protected void beforeCreate() {
    }

    protected void afterCreate() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after the layout is inflated, so the annotated views exist to be found.
        ViewUtils.inject(this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 删除直接关闭activity功能
     */
    public void delGestureToCloseAct() {
        mGestureDetector = null;
    }

    /**
     * 初始化直接关闭activity功能
     */
    public void initGestureToCloseAct() {
        // Defaults to a rightward swipe.
        initGestureToCloseAct(GestureSlideExt.GESTURE_RIGHT);
    }

    /**
     * 初始化 直接关闭activity功能
     *
     * @param curDirection 设定的滑动方向
     */
    public void initGestureToCloseAct(final int curDirection) {
        mGestureDetector = new GestureSlideExt(this, new GestureSlideExt.OnGestureResult() {
            @Override
            public void onGestureResult(int direction) {
                // Swipes in other directions are ignored; a matching swipe finishes the activity
                // once, skipping it if already finishing.
                if (curDirection == direction) {
                    L.d("BaseFragmentActivity", "direction:" + direction);
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }
        }).Buile();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null) {
            // The detector sees every touch, but its return value is ignored, so normal dispatch
            // always continues.
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().unRegisterActivity(this);
    }

    /**
     * 基础的初始化操作
     *
     * @param savedInstanceState
     */
    protected abstract void onBaseCreate(Bundle savedInstanceState);

    /**
     * 通过此函数 绑定view
     *
     * @param savedInstanceState
     */
    protected abstract void bindView(Bundle savedInstanceState);

}
