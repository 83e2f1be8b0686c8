/*
 * Recovers a forgotten password through phone verification, reusing the registration layout with
 * its submit button and password hints relabelled. The user first requests a code for the entered
 * phone, which disables that button until the reply and then starts a 60-second countdown on it.
 * The submit button then validates the form and sends the phone, code and both passwords in a
 * FindPwdRequest. Both requests report back to this activity, which tells them apart by TAG and
 * re-enables the matching button on either outcome. The countdown Timer is shared between
 * startTimer and onDestroy, which cancels it when the screen goes away.
 */
package com.example.cjb.view.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.net.common.request.GetVerifyCodeRequest;
import com.example.cjb.net.common.response.GetVerifyCodeResponse;
import com.example.cjb.net.user.request.FindPwdRequest;
import com.example.cjb.net.user.response.FindPwdResponse;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.yqz.R;

import java.util.Timer;
import java.util.TimerTask;

public class FindPwdActivity extends CustomerActivity implements
		ResponseListener {

	@ViewInject(R.id.et_phone)
	private EditText mEtPhone; // 手机号码
	@ViewInject(R.id.et_check_code)
	private EditText mEtCheckCode; // 校验码
	@ViewInject(R.id.et_user_password)
	private EditText mEtPwd; // 密码
	@ViewInject(R.id.et_user_password_again)
	private EditText mEtPwdAgain; // 确认密码
	
	@ViewInject(R.id.btn_get_verify_code)
	private Button mBtnGetVerifyCode;

	@ViewInject(R.id.btn_register)
	private Button mBtnRegister;
	
	private String mLoginName;
	private String mLoginPwd;

	/**
	 * Drives the resend countdown; it is replaced on each startTimer call and cancelled in
	 * onDestroy.
	 */
	private Timer mTimer;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.user_register_activity);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mLLHeaderLeft.setVisibility(View.VISIBLE);
		mTvHeaderTitle.setText(getString(R.string.user_find_pwd));
		mTvHeaderRight.setVisibility(View.GONE);
		mBtnRegister.setText(getString(R.string.user_change_commit));

		mBtnRegister.setOnClickListener(this);
		mBtnGetVerifyCode.setOnClickListener(this);
		mLLHeaderLeft.setOnClickListener(this);
		setHint();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left:
			this.finish();
			break;
		// 获取校验码
		case R.id.btn_get_verify_code:
			String phoneNum = mEtPhone.getText().toString().trim();
			if(!TextUtils.isEmpty(phoneNum)){
			// The button stays disabled while the code request is in flight, so it cannot be sent
			// twice; both response callbacks re-enable it.
			mBtnGetVerifyCode.setText(getString(R.string.user_get_verify_code_req));
			mBtnGetVerifyCode.setEnabled(false);
			
			GetVerifyCodeRequest verCodeRequest = new GetVerifyCodeRequest(this, this);
			verCodeRequest.setMobile(phoneNum);
			verCodeRequest.setType("findpwd");
			verCodeRequest.sendRequest();
			}
			else{
				ToastHelper.toast(getString(R.string.user_register_phone_hint));
			}
			break;
		// 提交新密码
		case R.id.btn_register:
			if(checkFindPwd()){
				mBtnRegister.setText(getString(R.string.user_change_commiting));
				mBtnRegister.setEnabled(false);
				
				mLoginName = mEtPhone.getText().toString().trim();
				mLoginPwd = mEtPwd.getText().toString().trim();
				
				FindPwdRequest pwdRequest = new FindPwdRequest(this, this);
				pwdRequest.setMobile(mLoginName);
				pwdRequest.setVercode(mEtCheckCode.getText().toString().trim());
				pwdRequest.setPassword(mLoginPwd);
				pwdRequest.setRepassword(mEtPwdAgain.getText().toString().trim());
				pwdRequest.sendRequest();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(Object response, int type) {
		if (type == GetVerifyCodeRequest.TAG
				&& response instanceof GetVerifyCodeResponse) {
			mBtnGetVerifyCode.setText(getString(R.string.user_get_vercode));
			mBtnGetVerifyCode.setEnabled(true);
			
			ToastHelper.toast(getString(R.string.user_get_verify_code_success));
			startTimer();
		} else if (type == FindPwdRequest.TAG
				&& response instanceof FindPwdResponse) {
			mBtnRegister.setEnabled(true);
			mBtnRegister.setText(getString(R.string.user_change_commit));
			
			FindPwdResponse pwdResponse = (FindPwdResponse) response;
			// Only a success value of 1 closes the screen; otherwise the submit button is already
			// re-enabled and nothing is shown.
			if(pwdResponse.getSuccess().intValue()==1){
				ToastHelper.toast(getString(R.string.change_success));
				this.finish();
			}
			
		}
	}

	@Override
	public void onRequestFailure(CustomerError error, int type) {
		if (type == GetVerifyCodeRequest.TAG) {
			mBtnGetVerifyCode.setText(getString(R.string.user_get_vercode));
			mBtnGetVerifyCode.setEnabled(true);
			ToastHelper.toast(error.getErrorMsg());

			// A failed code request also starts the countdown, so the button is locked for the
			// same 60 seconds either way. The first tick runs at delay 0, so it replaces the label
			// just set almost at once.
			startTimer();
		}else if(type == FindPwdRequest.TAG){
			mBtnRegister.setEnabled(true);
			mBtnRegister.setText(getString(R.string.user_change_commit));
			ToastHelper.toast(error.getErrorMsg());
		}
	}

	/**
	 * Any earlier timer is cancelled first so two countdowns never write to the button together,
	 * then a task runs every 1000 ms starting immediately. Each tick posts to the UI thread, and
	 * curSecond is read and decremented only there. Trace: the label shows 60 down to 1 over 60
	 * ticks. On the 61st tick curSecond is 0, so the normal label and enabled state return and the
	 * task cancels itself.
	 */
	private void startTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			int curSecond = 60;

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (curSecond <= 0) {
							mBtnGetVerifyCode.setText(getString(R.string.user_get_vercode));
							mBtnGetVerifyCode.setEnabled(true);
							// cancel() resolves to the enclosing TimerTask, since the Runnable has
							// no such method, so it stops further ticks of this task.
							cancel();
						} else {
							mBtnGetVerifyCode.setText(curSecond + getString(R.string.second_left));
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
		// Cancelling here stops ticks that would otherwise keep posting button updates after the
		// activity is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Phone, code and password are checked for blanks, then the two passwords for equality, and
	 * only the first failing rule is toasted. An empty confirmation with a filled password fails
	 * the equality test, so it needs no separate blank check.
	 */
	private boolean checkFindPwd() {
		boolean flag = true;

		if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
			flag = false;
			ToastHelper.toast(getString(R.string.user_register_phone_hint));
		} else if (TextUtils.isEmpty(mEtCheckCode.getText().toString().trim())) {
			flag = false;
			ToastHelper.toast(getString(R.string.user_register_check_code_hine));
		} else if (TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
			flag = false;
			ToastHelper.toast(getString(R.string.user_login_password_hint));
		} else if (!mEtPwd.getText().toString().trim().equals(mEtPwdAgain.getText().toString().trim())) {
			flag = false;
			ToastHelper.toast(getString(R.string.user_register_dif_pwd));
		}

		return flag;
	}
	
	private void setHint(){
		mEtPwd.setHint(getString(R.string.user_change_pwd_new));
		mEtPwdAgain.setHint(getString(R.string.user_confirm_new_pwd));
	}
}
