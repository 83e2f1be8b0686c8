/*
 * Builds a pull-to-refresh header and moves it through the frame's UI callbacks. Pulling shows an
 * arrow, refreshing shows a progress view, and completion shows a done message. When a key is set,
 * onUIRefreshComplete stores the finish time in shared preferences, and the next prepare or begin
 * reads it back to show how long ago that was. The arrow's two rotations are built once and
 * reused, and the view fields are filled by initViews before any callback reads them.
 */
package com.welravia.ui.listview.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.welravia.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 默认下拉刷新头：箭头/进度 + 状态文字 + 上次更新时间
 */
public class PtrDefHeader extends PtrHeaderBase {
    /**
     * Last update times are kept in this preferences file, one entry per key.
     */
    private static final String SHARED_PREFERENCE_NAME = "ptr_def_header_last_update";
    /**
     * Pattern of month, day, hour and minute, used only when the last update is a day or more old.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm");

    // 箭头旋转时间
    private int mRotateAniTime = 150;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;

    private View mRotateView;
    private View mProgressBar;
    private TextView mTvTitle;
    private TextView mTvLastUpdate;

    /**
     * Without a key the last update time is neither saved nor shown.
     */
    private String mLastUpdateTimeKey;

    /**
     * The views are inflated and hidden here, so later callbacks can use the view fields without
     * null checks.
     */
    public PtrDefHeader(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        buildAnimation();
        // Inflating into this view makes the layout's children this header's children, so the
        // findViewById calls below find them; resetView needs them and must come after.
        LayoutInflater.from(getContext()).inflate(R.layout.ptr_default_header, this);
        mRotateView = findViewById(R.id.ptr_classic_header_rotate_view);
        mProgressBar = findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
        mTvTitle = (TextView) findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        mTvLastUpdate = (TextView) findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        resetView();
    }

    /**
     * The arrow turns 180 degrees when the pull crosses the refresh line, and back when it
     * returns. fillAfter keeps it turned between the two.
     */
    private void buildAnimation() {
        // Both rotations turn the arrow about its own centre, pivot at half its width and height;
        // this one goes from 0 to -180 degrees.
        mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(mRotateAniTime);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(mRotateAniTime);
        mReverseFlipAnimation.setFillAfter(true);
    }

    @Override
    public String getLastUpdateTimeKey() {
        return mLastUpdateTimeKey;
    }

    @Override
    public void setLastUpdateTimeKey(String pKey) {
        // A null or empty key is ignored, so any key set earlier stays in use.
        if (TextUtils.isEmpty(pKey)) {
            return;
        }
        mLastUpdateTimeKey = pKey;
    }

    private void resetView() {
        hideRotateView();
        mProgressBar.setVisibility(INVISIBLE);
    }

    private void hideRotateView() {
        // Because fillAfter keeps the last rotation applied, clearing the animation removes that
        // turn, so the arrow next shows unturned.
        mRotateView.clearAnimation();
        mRotateView.setVisibility(INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // 开始下拉
        mProgressBar.setVisibility(INVISIBLE);
        mRotateView.setVisibility(VISIBLE);
        mTvTitle.setVisibility(VISIBLE);
        showPullDownText(frame);
        updateLastUpdateTime();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // 刷新中
        hideRotateView();
        mProgressBar.setVisibility(VISIBLE);
        mTvTitle.setVisibility(VISIBLE);
        mTvTitle.setText(R.string.cube_ptr_refreshing);
        updateLastUpdateTime();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // 刷新完成：记录本次更新时间
        hideRotateView();
        mProgressBar.setVisibility(INVISIBLE);
        mTvTitle.setVisibility(VISIBLE);
        mTvTitle.setText(R.string.cube_ptr_refresh_complete);
        // The time written here under the key is what getLastUpdateText reads on the next pull or
        // refresh.
        if (!TextUtils.isEmpty(mLastUpdateTimeKey)) {
            getContext().getSharedPreferences(SHARED_PREFERENCE_NAME, 0).edit()
                    .putLong(mLastUpdateTimeKey, System.currentTimeMillis()).commit();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
            PtrIndicator ptrIndicator) {
        // Only a finger crossing the refresh line while the pull is being prepared changes the
        // text and turns the arrow.
        final int offsetToRefresh = ptrIndicator.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();
        if (!isUnderTouch || status != PtrFrameLayout.PTR_STATUS_PREPARE) {
            return;
        }
        // A crossing is found by comparing the last and current positions. With offsetToRefresh
        // 120, a move from 130 to 110 takes this branch, and 110 to 130 takes the next. A move
        // that stops exactly at 120 triggers nothing until a later move leaves it.
        if (currentPos < offsetToRefresh && lastPos >= offsetToRefresh) {
            // 回到刷新线以上
            showPullDownText(frame);
            mRotateView.clearAnimation();
            mRotateView.startAnimation(mReverseFlipAnimation);
        } else if (currentPos > offsetToRefresh && lastPos <= offsetToRefresh) {
            // 超过刷新线：松手刷新（pull-to-refresh 模式下此时已开始刷新）
            if (!frame.isPullToRefresh()) {
                mTvTitle.setVisibility(VISIBLE);
                mTvTitle.setText(R.string.cube_ptr_release_to_refresh);
            }
            mRotateView.clearAnimation();
            mRotateView.startAnimation(mFlipAnimation);
        }
    }

    private void showPullDownText(PtrFrameLayout frame) {
        if (frame.isPullToRefresh()) {
            mTvTitle.setText(R.string.cube_ptr_pull_down_to_refresh);
        } else {
            mTvTitle.setText(R.string.cube_ptr_pull_down);
        }
    }

    /**
     * Shows "上次更新" with the time saved under the key, or hides the line when there is no key or
     * nothing saved yet.
     */
    private void updateLastUpdateTime() {
        String text = getLastUpdateText();
        if (TextUtils.isEmpty(text)) {
            mTvLastUpdate.setVisibility(GONE);
        } else {
            mTvLastUpdate.setVisibility(VISIBLE);
            mTvLastUpdate.setText(text);
        }
    }

    private String getLastUpdateText() {
        if (TextUtils.isEmpty(mLastUpdateTimeKey)) {
            return null;
        }
        SharedPreferences sp = getContext().getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
        long lastUpdateTime = sp.getLong(mLastUpdateTimeKey, -1);
        // -1 is the default returned when nothing has been saved under the key yet.
        if (lastUpdateTime == -1) {
            return null;
        }
        long diffTime = System.currentTimeMillis() - lastUpdateTime;
        int seconds = (int) (diffTime / 1000);
        // A negative difference (a saved time later than now) or less than one second hides the
        // line rather than showing zero or a negative age.
        if (diffTime < 0 || seconds <= 0) {
            return null;
        }
        // For example 90 seconds gives "1 分钟之前"; a day or more shows the date instead.
        StringBuilder sb = new StringBuilder(getContext().getString(R.string.last_update));
        if (seconds < 60) {
            sb.append(seconds).append(getContext().getString(R.string.cube_ptr_seconds_ago));
        } else if (seconds / 60 < 60) {
            sb.append(seconds / 60).append(getContext().getString(R.string.cube_ptr_minutes_ago));
        } else if (seconds / 3600 < 24) {
            sb.append(seconds / 3600).append(getContext().getString(R.string.cube_ptr_hours_ago));
        } else {
            sb.append(DATE_FORMAT.format(new Date(lastUpdateTime)));
        }
        return sb.toString();
    }
}
