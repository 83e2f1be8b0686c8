/*
 * Registers an account from a phone number, an SMS code and a password entered twice. onClick
 * either asks for a code with GetVerifyCodeRequest (type "reg") or validates the form with
 * checkRegister and sends a RegisterRequest. Responses return through onRequestSuccess and
 * onRequestFailure, matched by request TAG. A response with a token caches the account, password
 * and token, then opens MainActivity. startTimer runs a 60-second countdown on the code button,
 * and onDestroy stops it.
 */
package com.example.cjb.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserInfo;
import com.example.cjb.net.common.request.GetVerifyCodeRequest;
import com.example.cjb.net.user.request.RegisterRequest;
import com.example.cjb.net.user.response.RegisterResponse;
import com.example.cjb.view.main.MainActivity;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.yqz.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户注册
 */
public class RegisterActivity extends CustomerActivity implements ResponseListener {

    @ViewInject(R.id.et_phone)
    private EditText mEtPhone;//手机号码

    @ViewInject(R.id.et_check_code)
    private EditText mEtCheckCode;//验证码

    @ViewInject(R.id.et_user_password)
    private EditText mEtPwd;//密码

    @ViewInject(R.id.et_user_password_again)
    private EditText mEtPwdAgain;//确认密码

    @ViewInject(R.id.btn_get_verify_code)
    private Button mBtnGetVerifyCode;//获取验证码按钮

    @ViewInject(R.id.btn_register)
    private Button mBtnRegister;//注册按钮

    /**
     * Both values are captured when the request is sent, so the saved account and password match
     * what was submitted even if the fields change later.
     */
    private String mLoginName;
    private String mLoginPwd;

    /**
     * Countdown timer for the code button. Each startTimer call replaces it, and onDestroy cancels
     * it.
     */
    private Timer mTimer;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_register_activity);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        mLLHeaderLeft.setVisibility(View.VISIBLE);
        mTvHeaderTitle.setText(getString(R.string.user_register));
        mTvHeaderRight.setVisibility(View.GONE);
        mBtnRegister.setOnClickListener(this);
        mBtnGetVerifyCode.setOnClickListener(this);
        mLLHeaderLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_header_left:
                finish();
                break;
            case R.id.btn_get_verify_code:
                // Only an empty trimmed phone is rejected here. The button stays disabled with a
                // requesting label until a response comes back.
                if (!TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                    mBtnGetVerifyCode.setText(getString(R.string.user_get_verify_code_req));
                    mBtnGetVerifyCode.setEnabled(false);

                    GetVerifyCodeRequest request = new GetVerifyCodeRequest(RegisterActivity.this,this);
                    request.setMobile(mEtPhone.getText().toString().trim());
                    request.setType("reg");
                    request.sendRequest();

                } else {
                    ToastHelper.toast(getString(R.string.user_register_phone_hint));
                }

                break;
            case R.id.btn_register:
                if(checkRegister()){
                    // The register button stays disabled while the request is out, which blocks
                    // duplicate submissions. Both the success and failure handlers enable it
                    // again.
                    mBtnRegister.setEnabled(false);
                    mBtnRegister.setText(getString(R.string.user_registing));
                    mLoginName = mEtPhone.getText().toString().trim();
                    mLoginPwd = mEtPwd.getText().toString().trim();
                    //发送注册请求
                    RegisterRequest request = new RegisterRequest(RegisterActivity.this, this);
                    request.setMobile(mLoginName);
                    request.setPassword(mLoginPwd);
                    // Both the password and its confirmation are sent, and checkRegister has
                    // already required them to be equal.
                    request.setRepassword(mEtPwdAgain.getText().toString().trim());
                    request.setVercode(mEtCheckCode.getText().toString().trim());
                    request.sendRequest();
                }
                break;

        }
    }

    /**
     * Checks run in order: phone, code, password, then confirmation. The first failure toasts its
     * own hint and stops. For example, a filled phone with an empty code shows only the code hint.
     * Both passwords are trimmed before comparing, so "abc " and "abc" count as equal.
     */
    private boolean checkRegister(){
        boolean flag = true;
        if(TextUtils.isEmpty(mEtPhone.getText().toString().trim())){
            flag = false;
            ToastHelper.toast(getString(R.string.user_register_phone_hint));
        }else if(TextUtils.isEmpty(mEtCheckCode.getText().toString().trim())){
            flag = false;
            ToastHelper.toast(getString(R.string.user_register_check_code_hine));
        }else if(TextUtils.isEmpty(mEtPwd.getText().toString().trim())){
            flag = false;
            ToastHelper.toast(getString(R.string.user_login_password_hint));
        }else if(!mEtPwd.getText().toString().trim().equals(mEtPwdAgain.getText().toString().trim())){
            flag = false;
            ToastHelper.toast(getString(R.string.user_register_dif_pwd));
        }

        return flag;
    }
    @Override
    public void onRequestSuccess(Object obj, int tag) {
        // Whether a token is present decides the outcome. With no token, a generic
        // registration-failure toast is shown.
        if(tag==RegisterRequest.TAG&&obj instanceof RegisterResponse){

            mBtnRegister.setEnabled(true);
            mBtnRegister.setText(getString(R.string.user_register));

            if(!TextUtils.isEmpty(((RegisterResponse) obj).getToken())){
                //保存用户信息
                UserInfo userInfo = new UserInfo();
                userInfo.setAccount(mLoginName);
                userInfo.setPwd(mLoginPwd);
                userInfo.setToken(((RegisterResponse) obj).getToken());
                // The user info is cached before MainActivity starts. This screen is not finished,
                // so it stays below MainActivity.
                UserInfoCache.getInstance().putUserInfo(userInfo);
                Intent intent = new Intent(RegisterActivity.this,MainActivity.class);
                startActivity(intent);
            }else{
                ToastHelper.toast(getString(R.string.user_register_failure));
            }
        }
        // Once the label is restored, startTimer's first tick runs immediately (delay 0), so the
        // button shows 60 and is disabled again.
        if(tag==GetVerifyCodeRequest.TAG){
            mBtnGetVerifyCode.setText(getString(R.string.user_get_vercode));
            mBtnGetVerifyCode.setEnabled(true);
            ToastHelper.toast(getString(R.string.user_get_verify_code_success));
            startTimer();
        }
    }

    @Override
    public void onRequestFailure(CustomerError error, int tag) {
        // Each failure branch restores only the button its own request had changed, then shows the
        // error text.
        if(tag==RegisterRequest.TAG){
            mBtnRegister.setEnabled(true);
            mBtnRegister.setText(getString(R.string.user_register));
            ToastHelper.toast(error.getErrorMsg());
        }else if(tag==GetVerifyCodeRequest.TAG){
            mBtnGetVerifyCode.setText(getString(R.string.user_get_vercode));
            mBtnGetVerifyCode.setEnabled(true);
            ToastHelper.toast(error.getErrorMsg());
            startTimer();
        }
    }

    /**
     * Uses the same countdown as the login screen, ticking every 1000 ms from the start. The label
     * runs from 60 down to 1, then at about 60 s the button is enabled again and the task stops.
     */
    private void startTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            private int curSecond = 60;
            @Override
            public void run() {
                // Ticks run on the Timer's background thread, so the view updates and the
                // curSecond changes are posted to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (curSecond <= 0) {
                            mBtnGetVerifyCode.setText(getString(R.string.user_get_vercode));
                            mBtnGetVerifyCode.setEnabled(true);
                            // This cancels only the TimerTask. mTimer itself is cancelled on the
                            // next startTimer or in onDestroy.
                            cancel();
                        } else {
                            //倒计时
                            mBtnGetVerifyCode.setText(curSecond+getString(R.string.second_left));
                            mBtnGetVerifyCode.setEnabled(false);
                            curSecond--;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps any pending tick from updating the button after the activity is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


}
