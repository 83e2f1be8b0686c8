/*
 * Lets a logged-in user change their password. The confirm button checks that the old, new and
 * repeated passwords are non-empty, hides the keyboard and sends a ChangePwdRequset. That request
 * carries the three trimmed values plus the token read from UserInfoCache. The activity is the
 * request's listener, so the reply arrives in onRequestSuccess or onRequestFailure. Both match it
 * by the request TAG before toasting and, on success, clear the fields and close the screen.
 */
package com.example.cjb.view.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.net.user.request.ChangePwdRequset;
import com.example.cjb.net.user.response.ChangePwdResponse;
import com.example.cjb.utils.Tools;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.yqz.R;

public class ChangePwdActivity extends CustomerActivity implements
		ResponseListener {
	
	@ViewInject(R.id.change_old_pwd)
	private EditText etOldPwd;
	@ViewInject(R.id.change_new_pwd)
	private EditText etNewPwd;
	@ViewInject(R.id.change_pwd_again)
	private EditText etPwdAgain;
	@ViewInject(R.id.change_confirm)
	private Button btnConfirm;
	
	private Context mContext;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.user_info_changepwd);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mTvHeaderTitle.setText(getString(R.string.user_update_pwd));
		mTvHeaderRight.setVisibility(View.GONE);
		
		// Stored so the click handler has a Context to hand to Tools.hideKeyboard.
		mContext = this;
		
		mLLHeaderLeft.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left:
			this.finish();
			break;
		case R.id.change_confirm:
			if(checkChangePwd()){
				View v1 = getWindow().peekDecorView();
                Tools.hideKeyboard(v1, mContext);
				ChangePwdRequset changePwdRequset = new ChangePwdRequset(this, this);
				changePwdRequset.setOld_password(etOldPwd.getText().toString().trim());
				changePwdRequset.setPassword(etNewPwd.getText().toString().trim());
				changePwdRequset.setRepassword(etPwdAgain.getText().toString().trim());
				// The token comes from the cached user info that LoginActivity stores after a
				// successful login, so this line depends on that entry being present.
				changePwdRequset.setToken(UserInfoCache.getInstance().getUserInfo().getToken());
				changePwdRequset.sendRequest();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Fields are checked in the order old, new, confirm, and only the first blank one is reported.
	 * For example, a filled old password with a blank new one toasts the new-password hint and
	 * never reaches the confirm check. Values are trimmed first, so input made only of spaces
	 * counts as blank. Only emptiness is tested here, not whether the two new entries match.
	 */
	private boolean checkChangePwd() {

		boolean flag = true;

		if (TextUtils.isEmpty(etOldPwd.getText().toString().trim())) {
			flag = false;
			ToastHelper.toast(getString(R.string.user_change_pwd_old));
		} else if (TextUtils.isEmpty(etNewPwd.getText().toString().trim())) {
			flag = false;
			ToastHelper.toast(getString(R.string.user_change_pwd_new));
		}else if (TextUtils.isEmpty(etPwdAgain.getText().toString().trim())) {
			flag = false;
			ToastHelper.toast(getString(R.string.user_confirm_pwd));
		}
		return flag;
	}

	@Override
	public void onRequestSuccess(Object response, int type) {
		if(type == ChangePwdRequset.TAG && response instanceof ChangePwdResponse){
			ChangePwdResponse changePwdResponse = (ChangePwdResponse) response;
			// Only a success value of 1 clears the fields and closes the screen; any other value
			// leaves the screen open with no message.
			if(changePwdResponse.getSuccess().intValue() == 1){
				ToastHelper.toast(getString(R.string.change_success));
				clearText();
				this.finish();
			}
		}
	}

	@Override
	public void onRequestFailure(CustomerError error, int type) {
		// Failures of other request types reaching this listener are ignored.
		if(type == ChangePwdRequset.TAG){
			ToastHelper.toast(error.getErrorMsg());
		}
	}
	
	private void clearText(){
		etOldPwd.setText("");
		etNewPwd.setText("");
		etPwdAgain.setText("");
	}
}
