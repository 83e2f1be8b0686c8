/*
 * Lets the user request a commission withdrawal. The balance label first shows the cached balance,
 * then the value from CommissionsAvaliableRequest, which is kept as text in MaxBalance. A
 * select-all checkbox and the amount field stay in step by comparing the field's exact text with
 * MaxBalance. Submitting checks the text and sends CommissionApplyRequest, and a successful reply
 * fetches the balance again. Both requests report to this activity, told apart by tag, and every
 * successful balance reply also writes the balance into cached shop info, which IncomeActivity
 * reads on resume.
 */
package com.example.cjb.view.income;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserShopModel;
import com.example.cjb.net.mall.request.CommissionApplyRequest;
import com.example.cjb.net.mall.request.CommissionsAvaliableRequest;
import com.example.cjb.net.mall.response.CommissionsApplyResponse;
import com.example.cjb.net.mall.response.CommissionsAvailableResponse;
import com.example.cjb.utils.Tools;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.ui.input.CommonInput;
import com.welravia.yqz.R;

/**
 * 申请提现
 */
public class UserWithDrawalsActivity extends CustomerActivity implements ResponseListener {
    private final String TAG = UserWithDrawalsActivity.class.getSimpleName();
    @ViewInject(R.id.do_withdrawal_input)
    private CommonInput mInput;
    @ViewInject(R.id.cb_all)
    private CheckBox mCheckAll;
    @ViewInject(R.id.do_withdrawal_balance)//可提现
    private TextView mBalanceTv;
    @ViewInject(R.id.do_withdrawal_btn)
    private Button mBtn;

    private Context mContext;
    /**
     * Decor view taken in bindView, used only to hide the keyboard after a request is sent.
     */
    private View view;

    /**
     * Text typed before select-all was checked; it is put back if the box is unchecked while the
     * field is empty. Submitting overwrites it.
     */
    private String inputNum = "";
    /**
     * Empty until the first successful balance reply, so checking select-all before then fills the
     * field with empty text.
     */
    private String MaxBalance = "";//记录最大可提现

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_commission_activity);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        mContext = this;
        view = this.getWindow().peekDecorView();
        mTvHeaderTitle.setText(getString(R.string.user_withdrawals));
        mLLHeaderLeft.setOnClickListener(this);
        mTvHeaderRight.setText(getString(R.string.user_withdrawals_records));
        mTvHeaderRight.setOnClickListener(this);
        mBtn.setOnClickListener(this);
        mInput.getmEt().setInputType(InputType.TYPE_CLASS_PHONE);

        //全选按钮点击监听
        mCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                //设置提现的值
                if (isCheck) {
                    //记录想要从现在开始提现的值
                    inputNum = mInput.getmEt().getText().toString().trim();
                    mInput.getmEt().setText(MaxBalance);
                    mInput.getmEt().setSelection(MaxBalance.length());
                } else {
                    if (TextUtils.isEmpty(mInput.getmEt().getText())) {
                        mInput.getmEt().setText(inputNum);
                        mInput.getmEt().setSelection(mInput.getmEt().getText().length());
                    }
                }
            }
        });

        //输入框编辑监听
        mInput.getmEt().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String change = s.toString();
                if (change.equals(MaxBalance)) {
                    // The match is on exact text, so "120" does not check the box when MaxBalance
                    // is "120.00". While MaxBalance is still empty, an empty field checks it.
                    // Setting the same check state again triggers no new callback, which stops the
                    // two listeners from looping.
                    mCheckAll.setChecked(true);
                } else {
                    mCheckAll.setChecked(false);
                }
            }
        });

        // Shows the cached balance until getMaxBalance's reply arrives.
        setMaxBalance();
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        getMaxBalance();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_header_left:
                finish();
                break;
            case R.id.tv_header_right:
                Intent i = new Intent(this, WdRecordsActivity.class);
                startActivity(i);
                break;
            case R.id.do_withdrawal_btn:
                inputNum = mInput.getmEt().getText().toString().trim();
                // An empty field or the exact text "0.00" is rejected before parsing. Text that
                // does not parse, and an amount of zero or less, is rejected below.
                if (TextUtils.isEmpty(inputNum) || inputNum.equals("0.00")) {
                    ToastHelper.toast(getString(R.string.user_income_input_sum));
                    break;
                }
                double amount;
                try {
                    amount = Double.parseDouble(inputNum);
                } catch (NumberFormatException e) {
                    ToastHelper.toast(getString(R.string.user_income_input_sum));
                    break;
                }
                if (amount <= 0) {
                    ToastHelper.toast(getString(R.string.user_income_input_sum));
                    break;
                }
                // Reached only for text that parses to a number above zero.
                sendWithdrawalApply(amount);
                Tools.hideKeyboard(view, mContext);
                break;
        }
    }

    @Override
    public void onRequestSuccess(Object obj, int tag) {
        switch (tag) {
            case CommissionApplyRequest.TAG://申请提现
                if (obj instanceof CommissionsApplyResponse) {
                    CommissionsApplyResponse response = (CommissionsApplyResponse) obj;
                    if (response.getSuccess() == 1) {//成功
                        // After a successful withdrawal the balance is fetched again; that reply
                        // also clears the field and updates the cache. Replies whose success is
                        // not 1 change nothing and show no message.
                        getMaxBalance();
                        // Forgets the withdrawn amount, so unchecking select-all leaves the field empty.
                        inputNum = "";
                        mInput.getmEt().setText("");
                        ToastHelper.toast(getString(R.string.user_income_complete));

                    }
                }
                break;
        }
        switch (tag) {
            case CommissionsAvaliableRequest.TAG://可提现
                if (obj instanceof CommissionsAvailableResponse) {
                    CommissionsAvailableResponse response1 = (CommissionsAvailableResponse) obj;
                    if (response1.getSuccess() == 1) {
                        // The balance is kept as the server's text. Clearing the field afterwards
                        // unchecks select-all through afterTextChanged unless the new balance is
                        // itself empty.
                        MaxBalance = response1.getBalance();
                        mBalanceTv.setText(MaxBalance);
                        mInput.getmEt().setText("");
                        // Copies the new balance into the cached shop info so that IncomeActivity
                        // shows it on resume.
                        setShopInfo();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(CustomerError error, int tag) {
        switch (tag) {
            case CommissionApplyRequest.TAG://申请提现
                ToastHelper.toast(error.getErrorMsg());
                break;
        }
        switch (tag) {
            case CommissionsAvaliableRequest.TAG://可提现
                ToastHelper.toast(error.getErrorMsg());
                break;
        }
    }

    /**
     * 申请提现
     */
    private void sendWithdrawalApply(double amount) {
        ResponseListener listener = this;
        CommissionApplyRequest request = new CommissionApplyRequest(this, listener);
        // Relies on cached user info being present; the token is read from it directly.
        request.setToken(UserInfoCache.getInstance().getUserInfo().getToken());
        request.setAmount(amount);
        request.sendRequest();
    }

    /**
     * 可提现
     */
    private void getMaxBalance() {
        ResponseListener listener = this;
        CommissionsAvaliableRequest request = new CommissionsAvaliableRequest(this, listener);
        request.setToken(UserInfoCache.getInstance().getUserInfo().getToken());
        request.sendRequest();
    }

    /**
     * 从缓存中初始化可提现金额
     */
    private void setMaxBalance() {
        UserShopModel userShopModel = UserInfoCache.getInstance().getUserShopInfo();
        // Assumes shop info is already cached, since it is dereferenced without a check; a blank
        // cached balance leaves the label as laid out.
        if (!TextUtils.isEmpty(userShopModel.getBalance())) {
            mBalanceTv.setText(userShopModel.getBalance());
        }
    }

    /**
     * 设置用户数据
     */
    private void setShopInfo() {
        UserShopModel userShopModel = UserInfoCache.getInstance().getUserShopInfo();
        // Replaces only the balance of the cached model and stores it back; this needs cached shop
        // info, as setMaxBalance does.
        userShopModel.setBalance(MaxBalance);
        //更新缓存
        UserInfoCache.getInstance().putUserShopInfo(userShopModel);
    }

}
