package com.example.cjb.base;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravia.common.base.BaseFragmentActivity;
import com.welravia.yqz.R;

/**
 * Common base for this app's activities: binds the common_header views after setContentView
 * when the layout includes that header, and turns swipe-to-close on.
 */
public abstract class CustomerActivity extends BaseFragmentActivity {

    /**
     * 标题栏：左侧返回、标题、右侧按钮
     */
    protected LinearLayout mLLHeaderLeft;
    protected TextView mTvHeaderTitle;
    protected TextView mTvHeaderRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turned on before the subclass's onCreate runs, so a subclass can call
        // delGestureToCloseAct() after super.onCreate to turn it off.
        initGestureToCloseAct();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Left null when the layout has no common_header.
        mLLHeaderLeft = (LinearLayout) findViewById(R.id.ll_header_left);
        mTvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        mTvHeaderRight = (TextView) findViewById(R.id.tv_header_right);
    }
}
