/*
 * Shows the shop's income summary (name, approval state, balance, sales, logo) from cached shop
 * info in UserInfoCache and refreshes it from the server. afterCreate draws the cached values at
 * once, then sends VshopInfoRequest; a successful reply replaces the cached model and redraws.
 * onResume redraws from the cache again, so balance changes that other screens write into the
 * cache show up on return. The withdraw button opens the withdrawal screen only when the cached
 * approve value is "1" and otherwise opens WithdrawalsActivity, as the approval label does; the
 * details button opens the commission list.
 */
package com.example.cjb.view.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserShopModel;
import com.example.cjb.net.vshop.request.VshopInfoRequest;
import com.example.cjb.net.vshop.response.VshopInfoResponse;
import com.example.cjb.view.user.WithdrawalsActivity;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.yqz.R;

/**
 * 收益管理
 */
public class IncomeActivity extends CustomerActivity implements ResponseListener {
    private final String TAG = IncomeActivity.class.getSimpleName();
    @ViewInject(R.id.iv_photo)
    private ImageView mIvPhoto;
    @ViewInject(R.id.tv_shop_name)
    private TextView mTvShopName;
    @ViewInject(R.id.tv_approve)
    private TextView mTvApprove;
    @ViewInject(R.id.tv_applay_success)
    private TextView mTvApplySuccess;
    @ViewInject(R.id.tv_balance)
    private TextView mTvBalance;
    @ViewInject(R.id.tv_sales)
    private TextView mTvSales;
    @ViewInject(R.id.btn_income_details)
    private Button mBtnIncomeDetails;
    @ViewInject(R.id.btn_withdrawals)
    private Button mBtnWithDrawals;
    @ViewInject(R.id.tv_apply)
    private TextView mTvApply;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_income_activity);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        mTvHeaderTitle.setText(getString(R.string.user_income));
        mLLHeaderLeft.setOnClickListener(this);
        mTvHeaderRight.setVisibility(View.GONE);
        mBtnIncomeDetails.setOnClickListener(this);
        mBtnWithDrawals.setOnClickListener(this);
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        setShopInfo();
        //获取商店信息
        VshopInfoRequest request = new VshopInfoRequest(this, this);
        request.sendRequest();
    }

    /**
     * 设置商店信息
     */
    private void setShopInfo() {
        // Without cached shop info nothing is drawn, and the views keep their layout defaults.
        if (UserInfoCache.getInstance().getUserShopInfo() != null) {
            UserShopModel incomeModel = UserInfoCache.getInstance().getUserShopInfo();
            mTvShopName.setText(incomeModel.getName());
            // Only the exact text "1" counts as approved. Any other value, null included, shows
            // the not-authenticated text and makes the label clickable.
            if ("1".equals(incomeModel.getApprove())) {
                mTvApprove.setText(getString(R.string.user_identity_auth));
                // Removing the listener makes an approved label inert, so the tv_approve case in
                // onClick is reached only when not approved.
                mTvApprove.setOnClickListener(null);
            } else {
                //用来告知用户进行身份认证
                mTvApprove.setText(getString(R.string.user_no_identity_auth));
                mTvApprove.setOnClickListener(this);
            }
            // Balance and sales are shown as the cached text, with no formatting.
            mTvBalance.setText(incomeModel.getBalance());
            mTvSales.setText(incomeModel.getSales());
            CustomerImgLoader.getInstance().loaderImg(incomeModel.getLogo(), mIvPhoto);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_header_left:
                finish();
                break;
            // Reached only while the label has a listener, that is, when the shop is not approved.
            case R.id.tv_approve://去身份验证
                Intent auth = new Intent(this, WithdrawalsActivity.class);
                startActivity(auth);
                break;
            case R.id.btn_withdrawals://申请提现
                //选择申请提现，但是不是通过验证的身份处理
                // With no cached shop info the shop counts as not approved, as in setShopInfo.
                if(UserInfoCache.getInstance().getUserShopInfo() != null && "1".equals(UserInfoCache.getInstance().getUserShopInfo().getApprove())){//1为通过
                    Intent i = new Intent(this, UserWithDrawalsActivity.class);
                    startActivity(i);
                }else {
                    Intent auth1 = new Intent(this, WithdrawalsActivity.class);
                    startActivity(auth1);
                }
                break;
            case R.id.btn_income_details:
                // Opens the two-page commission list (settled and pending records).
                Intent intent = new Intent(this, UserCommissionListActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onRequestSuccess(Object obj, int tag) {
        switch (tag) {
            case VshopInfoRequest.TAG://收益管理
                // The reply is written to the cache first, because setShopInfo reads only from
                // UserInfoCache.
                VshopInfoResponse response = (VshopInfoResponse) obj;
                UserShopModel incomeModel = response.getIncomeModel();
                //更新缓存
                UserInfoCache.getInstance().putUserShopInfo(incomeModel);
                setShopInfo();
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestFailure(CustomerError error, int tag) {
        switch (tag) {
            case VshopInfoRequest.TAG://收益管理
                // On failure only a toast is shown; the views keep the cached values already
                // drawn.
                ToastHelper.toast(error.getErrorMsg());
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the cache on every return to this screen; for example,
        // UserWithDrawalsActivity stores the new balance in the cached shop info after each
        // balance reply.
        setShopInfo();
    }
}
