/*
 * Hosts two CommissionListFragment pages in a ViewPager: status 3 at index 0 and status 1 at index
 * 1. Two CheckedTextView tabs show which page is current. A tab click sets the pager item, and the
 * page-change listener updates the check states through selectVpItem. After creation,
 * resetByNotify reads the JPushReceiver.ACTION extra from the launching intent and shows the page
 * whose fragment status equals that action.
 */
package com.example.cjb.view.income;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.jpush.JPushReceiver;
import com.example.cjb.view.income.adapter.CommissionVpAdapter;
import com.welravia.common.annotation.ViewInject;
import com.welravia.yqz.R;

import java.util.ArrayList;

/**
 * 佣金记录
 */
public class UserCommissionListActivity extends CustomerActivity {
    @ViewInject(R.id.ctv_commission_complete)
    private CheckedTextView mCtvObtain;
    @ViewInject(R.id.ctv_commission_loading)
    private CheckedTextView mCtvLoading;

    @ViewInject(R.id.vp_commission_content)
    private ViewPager mVpContent;
    private CommissionListFragment loadingFragment;
    private CommissionListFragment obtainFragment;
    /**
     * Insertion order here defines the pager indices used by onClick, selectVpItem and
     * resetByNotify.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delGestureToCloseAct();
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_commission_list_activity);
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        resetByNotify();
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        mTvHeaderTitle.setText(getString(R.string.user_income));
        mLLHeaderLeft.setOnClickListener(this);
        mTvHeaderRight.setVisibility(View.GONE);
        // Index 0 holds status 3 and pairs with the mCtvObtain tab; index 1 holds status 1 and
        // pairs with mCtvLoading.
        obtainFragment = CommissionListFragment.newInstance(3);
        fragmentList.add(obtainFragment);

        loadingFragment = CommissionListFragment.newInstance(1);
        fragmentList.add(loadingFragment);

        mVpContent.setAdapter(new CommissionVpAdapter(getSupportFragmentManager(), fragmentList));
        mVpContent.addOnPageChangeListener(new PageChangeListener());
        mVpContent.setCurrentItem(0);
        // Tabs are checked directly, because selecting the page the pager already shows does not
        // report a page change to the listener.
        selectVpItem(0);

        mCtvObtain.setOnClickListener(this);
        mCtvLoading.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_header_left:
                finish();
                break;
            case R.id.ctv_commission_complete:
                mVpContent.setCurrentItem(0);
                break;
            case R.id.ctv_commission_loading:
                mVpContent.setCurrentItem(1);
                break;
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int vpItem) {
            // Keeps the tabs in step with swipes as well as tab clicks.
            selectVpItem(vpItem);
        }
    }

    /**
     * 选择Vp当前项
     */
    private void selectVpItem(int vpItem) {
        // Exactly one tab is checked for index 0 or 1; other indices change nothing.
        switch (vpItem) {
            case 0:
                mCtvLoading.setChecked(false);
                mCtvObtain.setChecked(true);
                break;
            case 1:
                mCtvLoading.setChecked(true);
                mCtvObtain.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * 根据通知选择对应的页面
     */
    private void resetByNotify() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(JPushReceiver.ACTION)) {
                String actionStr = bundle.getString(JPushReceiver.ACTION);
                // The action is sent as text. "1" opens page 1 (status 1) and "3" opens page 0
                // (status 3); any other number leaves page 0 shown.
                int action = Integer.parseInt(actionStr);
                switch (action) {
                    case 1:
                        setSelectItem(1);
                        break;
                    case 3:
                        setSelectItem(0);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 设置选择的item
     *
     * @param selectIndex 选择第几个
     */
    private void setSelectItem(int selectIndex) {
        mVpContent.setCurrentItem(selectIndex);
        // Checks the tab directly for the same reason as in bindView, since page 0 is already
        // current when the action is "3".
        selectVpItem(selectIndex);
    }

}
