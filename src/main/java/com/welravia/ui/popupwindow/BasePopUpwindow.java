/*
 * Wraps a PopupWindow around a given content view and adds optional enter and exit animations for
 * a content view and a background view. The constructor builds and configures the window.
 * Subclasses implement show(), and animations are bound with bindAnimationView and
 * bindBkgAnimationView; showAnim plays the enter animations. dismiss(true) plays the bound exit
 * animations and closes the window once CONTENT_ANIMATION_TIME has passed. The window's own
 * dismiss listener forwards to the overridable onDismiss hook.
 */
package com.welravia.ui.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.PopupWindow;

public abstract class BasePopUpwindow extends CustomerPwAnimation implements
        OnClickListener {
    @SuppressWarnings("unused")
    private final String TAG = BasePopUpwindow.class.getSimpleName();

    protected PopupWindow mPopupWindow;

    protected View mContentView;
    // 弹出视图的父容器
    protected View mParentView;
    protected Activity mActivity;
    protected View mViewCanAnim;
    private Animation mContentStartAnimation;
    private Animation mContentEndAnimation;
    protected View mBkgViewCanAnim;
    private Animation mBkgStartAnimation;
    private Animation mBkgEndAnimation;

    /**
     * Set while an animated dismiss is pending, so repeated dismiss calls during the exit
     * animation neither restart it nor schedule a second window dismiss.
     */
    private boolean mIsDismissing;

    /**
     * 返回该弹出框是否已经显示
     *
     * @return true if isShowing
     */
    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    /**
     * 绑定需要动画的视图
     *
     * @param view
     * @param startAnim
     * @param endAnim
     */
    public void bindAnimationView(View view, Animation startAnim, Animation endAnim) {
        mViewCanAnim = view;
        mContentStartAnimation = startAnim;
        mContentEndAnimation = endAnim;
    }

    /**
     * 绑定需要动画的视图
     *
     * @param view
     * @param startAnim
     * @param endAnim
     */
    public void bindBkgAnimationView(View view, Animation startAnim, Animation endAnim) {
        mBkgViewCanAnim = view;
        mBkgStartAnimation = startAnim;
        mBkgEndAnimation = endAnim;
    }

    public View getContentView() {
        return mContentView;
    }

    public BasePopUpwindow(Activity context, final View contentView) {
        this(context, contentView, null);
    }

    /**
     * mParentView may be null, as the two-argument constructor passes it. mActivity must be set
     * before initPoupWindow, which reads its window manager.
     */
    public BasePopUpwindow(Activity context, final View contentView, View parent) {
        mActivity = context;
        mContentView = contentView;
        mParentView = parent;
        initPoupWindow();
    }

    /**
     * 初始化 poupWindow
     */
    private void initPoupWindow() {
        // The later calls win: the window ends with wrap-content width and height, no background
        // drawable, outside touches enabled and focus off.
        mPopupWindow = new PopupWindow(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setBackgroundDrawable(null);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // However the window is closed, including by an outside touch, this listener routes the
        // close to onDismiss so subclasses can react in one place.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BasePopUpwindow.this.onDismiss();
            }
        });
    }

    public abstract void show();

    public void showAnim() {
        if (mContentStartAnimation != null && mViewCanAnim != null) {
            mViewCanAnim.startAnimation(mContentStartAnimation);
        }
        // The background is hidden at once and shown with its start animation 100 ms later. The
        // Handler is created on the calling thread, so showAnim must run on a thread with a
        // Looper, such as the UI thread.
        if (mBkgStartAnimation != null && mBkgViewCanAnim != null) {
            mBkgViewCanAnim.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mBkgViewCanAnim.setVisibility(View.VISIBLE);
                    mBkgViewCanAnim.startAnimation(mBkgStartAnimation);
                }
            }, 100);

        }
    }

    /**
     * 关闭弹出框
     */
    public void dismiss(boolean animation) {
        if (isShow()) {
            // The animated path needs both a content end animation and its view. Otherwise, or
            // when animation is false, the window closes at once.
            if (animation && mContentEndAnimation != null && mViewCanAnim != null) {
                if (!mIsDismissing) {
                    mIsDismissing = true;
                    // With the constants, the background is hidden after 150 ms and the window
                    // closes after 200 ms, so the background is gone before the content finishes.
                    if (mBkgEndAnimation != null && mBkgViewCanAnim != null) {
                        mBkgViewCanAnim.startAnimation(mBkgEndAnimation);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mBkgViewCanAnim.setVisibility(View.GONE);
                            }
                        }, BKG_ANIMATION_TIME);
                    }
                    mViewCanAnim.startAnimation(mContentEndAnimation);

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mIsDismissing = false;
                            mPopupWindow.dismiss();
                        }
                    }, CONTENT_ANIMATION_TIME);
                }
            } else {
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * 关闭弹出框
     */
    public void dismiss() {
        // Defaults to the animated close, which falls back to an immediate close when no content
        // end animation is bound.
        dismiss(true);
    }

    /**
     * 关闭弹出框回调
     */
    public void onDismiss() {

    }

    @Override
    public void onClick(View v) {

    }


    public void setHeight(int height) {
        mPopupWindow.setHeight(height);
    }


    public void setWidth(int width) {
        mPopupWindow.setWidth(width);
    }


    /**
     * 获取 PopupWindow对象
     *
     * @return
     */
    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }
}
