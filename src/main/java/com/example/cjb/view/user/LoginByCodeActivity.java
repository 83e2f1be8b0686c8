/*
 * Runs a login screen that signs in with a phone number and an SMS code. Clicks route through
 * onClick. The code button sends a GetVerifyCodeRequest, and the login button sends a
 * CodeLoginRequest. Both answers come back through onRequestSuccess or onRequestFailure, matched
 * by request TAG. A successful login caches the user info, sets a push alias and opens the next
 * screen. startTimer runs a 60-second countdown on the code button, and onDestroy stops it.
 */
package com.example.cjb.view.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserInfo;
import com.example.cjb.jpush.JPushSetting;
import com.example.cjb.net.common.request.GetVerifyCodeRequest;
import com.example.cjb.net.common.response.GetVerifyCodeResponse;
import com.example.cjb.net.user.request.CodeLoginRequest;
import com.example.cjb.net.user.response.CodeLoginResponse;
import com.example.cjb.utils.Tools;
import com.example.cjb.view.main.MainActivity;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.yqz.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户登录
 */
public class LoginByCodeActivity extends CustomerActivity implements ResponseListener {

    @ViewInject(R.id.code_get_verify_code)
    private Button mGetCode;//获取验证码按钮

    @ViewInject(R.id.et_login_name)
    private EditText mPhoneEt;

    @ViewInject(R.id.et_user_code)
    private EditText mLoginCodeEt;

    @ViewInject(R.id.tv_login_by_password)
    private TextView mLoginByPwd;

    @ViewInject(R.id.btn_identify_login)
    private Button mIdentifyLogin;

    /**
     * Phone number captured when the login request is sent. onRequestSuccess uses this value for
     * the cached account and the push alias, so edits to the field after sending do not change
     * what is saved.
     */
    private String mLoginName;

    /**
     * Countdown timer for the code button. Each startTimer call replaces it, and onDestroy cancels
     * it.
     */
    private Timer mTimer;

    /**
     * Set in bindView and passed to Tools.hideKeyboard after each request.
     */
    private Context mContext;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_login_by_code_activity);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {

        mLLHeaderLeft.setVisibility(View.VISIBLE);
        mTvHeaderTitle.setText(getString(R.string.user_login));
        mTvHeaderRight.setVisibility(View.VISIBLE);
        mTvHeaderRight.setText(getResources().getString(R.string.user_register));

        mContext = this;
        // All five views share this activity as their listener, and onClick tells them apart by
        // view id.
        mLLHeaderLeft.setOnClickListener(this);
        mTvHeaderRight.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mLoginByPwd.setOnClickListener(this);
        mIdentifyLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_header_left:
                finish();
                break;
            // Opens registration on top of this screen without finishing it.
            case R.id.tv_header_right:
                Intent intent = new Intent(LoginByCodeActivity.this,RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.code_get_verify_code:
                String phone = mPhoneEt.getText().toString().trim();
                // Only the trimmed phone is checked, and only for emptiness. The button is
                // disabled with a requesting label until a response arrives, so the code cannot be
                // requested twice at once.
                if (!TextUtils.isEmpty(phone)) {
                    mGetCode.setText(getString(R.string.user_get_verify_code_req));
                    mGetCode.setEnabled(false);

                    GetVerifyCodeRequest request = new GetVerifyCodeRequest(LoginByCodeActivity.this,this);
                    request.setMobile(phone);
                    // Type "login" is sent here, while RegisterActivity sends "reg" through the
                    // same request class.
                    request.setType("login");
                    request.sendRequest();

                    //关闭键盘
                    View v1 = getWindow().peekDecorView();
                    Tools.hideKeyboard(v1,mContext);

                } else {
                    ToastHelper.toast(getString(R.string.user_register_phone_hint));
                }
                break;
            // Switching to password login just closes this screen, returning to whichever screen
            // started it.
            case R.id.tv_login_by_password:
                finish();
                break;

            case R.id.btn_identify_login:
                // checkLogin fails without any message, so an empty field simply means no request
                // is sent.
                if (checkLogin()) {
                    mLoginName = mPhoneEt.getText().toString().trim();
                    CodeLoginRequest request = new CodeLoginRequest(LoginByCodeActivity.this, this);
                    request.setUsername(mLoginName);
                    request.setVercode(mLoginCodeEt.getText().toString().trim());
                    request.sendRequest();

                    //关闭键盘
                    View v1 = getWindow().peekDecorView();
                    Tools.hideKeyboard(v1,mContext);
                }
                break;

        }
    }

    @Override
    public void onRequestSuccess(Object obj, int tag) {
        // Both the tag and the response type must match. After the label is restored, startTimer's
        // first tick runs at once (delay 0) and disables the button again, showing 60.
        if(tag == GetVerifyCodeRequest.TAG&&obj instanceof GetVerifyCodeResponse){
            mGetCode.setText(getString(R.string.user_get_vercode));
            mGetCode.setEnabled(true);
            ToastHelper.toast(getString(R.string.user_get_verify_code_success));
            startTimer();
        }
        if(tag == CodeLoginRequest.TAG&&obj instanceof CodeLoginResponse){
            CodeLoginResponse response = (CodeLoginResponse)obj;
            // Only success 1 with a non-empty token logs in. Other success values show the server
            // message, and success 1 with an empty token leaves the screen as it is.
            if(response.getSuccess().intValue()==1){
                if(!TextUtils.isEmpty(response.getToken())){
                    //保存用户信息
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAccount(mLoginName);
                    userInfo.setToken(response.getToken());
                    // The user info is cached before the next screen is started.
                    UserInfoCache.getInstance().putUserInfo(userInfo);
                    //设置极光推送别名
                    if (!TextUtils.isEmpty(mLoginName)) {
                        // The alias is the MD5 hex digest of the phone number, with its letters
                        // a-f turned into A-F.
                        String alias = MD5.toMd5(mLoginName).toUpperCase();
                        JPushSetting.getInstance().setAlias(alias);
                    }
                    // A value of "0" opens MainActivity. Any other value opens
                    // ImproveInfoActivity.
                    if(response.getApp_empty_password().equals("0")){
                        Intent intent = new Intent(this,MainActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(this,ImproveInfoActivity.class);
                        startActivity(intent);
                    }
                    // Finishing removes this screen, so Back from the next screen does not return
                    // to the login form.
                    finish();
                }
            }else{
                ToastHelper.toast(response.getMessage());
            }
        }
        
    }

    @Override
    public void onRequestFailure(CustomerError error, int tag) {
        if(tag==GetVerifyCodeRequest.TAG){
            mGetCode.setText(getString(R.string.user_get_vercode));
            mGetCode.setEnabled(true);
            ToastHelper.toast(error.getErrorMsg());
            startTimer();
        }
        // A failed login only shows the error text. No fields or buttons change.
        if(tag==CodeLoginRequest.TAG){
            ToastHelper.toast(error.getErrorMsg());
        }
        
    }

    private void startTimer() {
        // The old Timer is cancelled first, so asking for a new code never leaves two countdowns
        // writing to the button.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            // Ticks run every 1000 ms starting at once. The ticks at 0 to 59 s show 60 down to 1.
            // The tick at about 60 s sees 0, restores the label, enables the button and stops.
            private int curSecond = 60;
            @Override
            public void run() {
                // Timer ticks arrive on a background thread, so the view changes are posted to the
                // main thread. curSecond is therefore read and changed only there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (curSecond <= 0) {
                            mGetCode.setText(getString(R.string.user_get_vercode));
                            mGetCode.setEnabled(true);
                            // This cancel() belongs to the TimerTask and stops its further ticks.
                            // The Timer object remains until the next startTimer or onDestroy.
                            cancel();
                        } else {
                            //倒计时
                            mGetCode.setText(curSecond+getString(R.string.second_left));
                            mGetCode.setEnabled(false);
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
        // Stopping the timer here keeps later ticks from touching the views of a destroyed
        // activity.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Returns false if the trimmed phone or the trimmed code is empty, so whitespace-only input
     * counts as empty.
     */
    private boolean checkLogin(){
        boolean  flag = true;
        if(TextUtils.isEmpty(mPhoneEt.getText().toString().trim())){
            flag = false;
        }else if(TextUtils.isEmpty(mLoginCodeEt.getText().toString().trim())){
            flag = false;
        }
        return flag;
    }
}
