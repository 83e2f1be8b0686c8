/*
 * Logs a user in with name and password, and routes to registration, password recovery or code
 * login from the header and links. On submit it validates both fields, disables the login button,
 * sends a LoginRequest and hides the keyboard; the reply re-enables the button. A non-empty token
 * in the reply counts as success. The account, password and token are then saved to UserInfoCache
 * for later screens, a push alias is set, and MainActivity replaces this screen.
 */
package com.example.cjb.view.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserInfo;
import com.example.cjb.jpush.JPushSetting;
import com.example.cjb.net.user.request.LoginRequest;
import com.example.cjb.net.user.response.LoginResponse;
import com.example.cjb.utils.Tools;
import com.example.cjb.view.main.MainActivity;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.yqz.R;

public class LoginActivity extends CustomerActivity implements
		ResponseListener {

	@ViewInject(R.id.et_login_name)
	private EditText mEtLoginName; // 用户名（电话号码）
	@ViewInject(R.id.et_user_password)
	private EditText mEtPwd; // 密码
	@ViewInject(R.id.tv_login_by_code)
	private TextView mLoginByCode; // 验证码登录
	@ViewInject(R.id.tv_forget_pwd)
	private TextView mFindPwd; // 找回密码
	@ViewInject(R.id.ll_protocol)
	private LinearLayout mLlProtocol; // 用户协议
	@ViewInject(R.id.tv_protocol)
	private TextView mTvProtocol;
	@ViewInject(R.id.btn_login)
	private Button mBtnLogin;

	/**
	 * Both are captured when the request is sent, so the success handler stores the values
	 * actually submitted even if the fields change meanwhile.
	 */
	private String mLoginName;
	private String mLoginPwd;

	private Context mContext;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.user_login_activity);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {

		// There is no back arrow on this screen, and the header's right text is repurposed as the
		// register link.
		mLLHeaderLeft.setVisibility(View.GONE);
		mTvHeaderTitle.setText(getString(R.string.user_login));
		mTvHeaderRight.setVisibility(View.VISIBLE);
		mTvHeaderRight.setText(getResources().getString(R.string.user_register));

		mContext = this;

		mTvHeaderRight.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mFindPwd.setOnClickListener(this);
		mLoginByCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_header_right:
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_forget_pwd:
			intent = new Intent(this, FindPwdActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_login_by_code:
			intent = new Intent(this, LoginByCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			if(checkLogin()){
				mBtnLogin.setText(getString(R.string.user_logining));
				mBtnLogin.setEnabled(false);
				
				mLoginName = mEtLoginName.getText().toString().trim();
				mLoginPwd = mEtPwd.getText().toString().trim();
				
				LoginRequest loginRequest = new LoginRequest(this, this);
				loginRequest.setUsername(mLoginName);
				loginRequest.setPassword(mLoginPwd);
				loginRequest.sendRequest();
				
				View v1 = getWindow().peekDecorView();
                Tools.hideKeyboard(v1, mContext);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A blank name is reported first, then a blank password; whitespace-only input counts as blank
	 * because of trim.
	 */
	private boolean checkLogin() {

		boolean flag = true;

		if (TextUtils.isEmpty(mEtLoginName.getText().toString().trim())) {
			flag = false;
			ToastHelper.toast(getString(R.string.user_login_name_hint));
		} else if (TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
			flag = false;
			ToastHelper.toast(getString(R.string.user_login_password_hint));
		}
		return flag;
	}

	@Override
	public void onRequestSuccess(Object response, int type) {
		if (type == LoginRequest.TAG && response instanceof LoginResponse) {
			mBtnLogin.setText(getString(R.string.user_login));
			mBtnLogin.setEnabled(true);

			// A reply delivered as a success but carrying no token is treated as a failed login,
			// and its message is toasted.
			if (!TextUtils.isEmpty(((LoginResponse)response).getToken())) {
				if(!TextUtils.isEmpty(mLoginName)){
					// The push alias is the upper-cased MD5 string of the login name rather than
					// the name itself; it is skipped when the name is empty.
					String account = MD5.toMd5(mLoginName).toUpperCase();
					JPushSetting.getInstance().setAlias(account);
				}
				
				UserInfo userInfo = new UserInfo();
				userInfo.setAccount(mLoginName);
				userInfo.setPwd(mLoginPwd);
				userInfo.setToken(((LoginResponse)response).getToken());
				
				// Later screens such as ChangePwdActivity and ImproveInfoActivity read the token
				// from this cached entry.
				UserInfoCache.getInstance().putUserInfo(userInfo);
				
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				// Finishing removes login from the back stack, so pressing back from MainActivity
				// does not return here.
				this.finish();
			} else {
				ToastHelper.toast(((LoginResponse)response).getMessage());
			}
		}
	}

	@Override
	public void onRequestFailure(CustomerError error, int type) {
		// Only login failures restore the button; failures of other types are ignored.
		if (type == LoginRequest.TAG) {
			mBtnLogin.setText(getString(R.string.user_login));
			mBtnLogin.setEnabled(true);
			ToastHelper.toast(error.getErrorMsg());
		}
	}

}
