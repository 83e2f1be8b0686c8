/*
 * Collects a shop name and a new password and saves them with two independent requests sent in the
 * same click. UpdateVshopInfoRequest carries the name and ChangePwdRequset carries the password,
 * and neither waits on the other. Only the password reply decides navigation, opening MainActivity
 * when its code is "200". The header's skip action opens MainActivity without saving, and failures
 * of either request are shown as toasts.
 */
package com.example.cjb.view.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.net.user.request.ChangePwdRequset;
import com.example.cjb.net.user.response.ChangePwdResponse;
import com.example.cjb.net.vshop.request.UpdateVshopInfoRequest;
import com.example.cjb.view.main.MainActivity;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.yqz.R;

public class ImproveInfoActivity extends CustomerActivity implements
		ResponseListener {

	@ViewInject(R.id.improve_info_shopname)
	private EditText mEtShopName;
	@ViewInject(R.id.improve_info_input)
	private EditText mEtInput;
	@ViewInject(R.id.improve_info_confirm)
	private EditText mEtConfirm;
	@ViewInject(R.id.improve_info_save)
	private Button mBtnSave;

	private Context mContext;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.improve_info_activity);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mTvHeaderTitle.setText(getString(R.string.improve_info));
		mTvHeaderRight.setVisibility(View.VISIBLE);
		mTvHeaderRight.setText(getString(R.string.improve_info_skip));

		mTvHeaderRight.setOnClickListener(this);
		mLLHeaderLeft.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);

		mContext = this;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left:
			this.finish();
			break;
		case R.id.tv_header_right:
			// MainActivity is started without finishing this screen, so this screen stays on the
			// back stack.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.improve_info_save:
			if(checkInput()){
				updateShopName();
				updatePassword();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rules are checked in order and only the first failure is toasted. The order is: shop name
	 * non-blank, password non-blank, confirmation non-blank, password length 6 to 32 after
	 * trimming, then equality. For example, a 5-character password fails on length even when the
	 * confirmation matches it.
	 */
	private boolean checkInput(){
		boolean flag = true;
		
		String pwd = mEtInput.getText().toString().trim();
		String pwdAgain = mEtConfirm.getText().toString().trim();
		
		if(TextUtils.isEmpty(mEtShopName.getText().toString().trim())){
			flag = false;
			ToastHelper.toast(getString(R.string.improve_input_shop_name));
		}else if(TextUtils.isEmpty(pwd)){
			flag = false;
			ToastHelper.toast(getString(R.string.user_login_password_hint));
		}
		else if(TextUtils.isEmpty(pwdAgain)){
			flag = false;
			ToastHelper.toast(getString(R.string.user_register_confirm_pwd));
		}
		//验证密码长度
		else if(pwd.length()>32||pwd.length()<6){
			flag = false;
			ToastHelper.toast(getString(R.string.improve_input_pwd_error));
		}
		//验证密码是否相等
		else { 
			if(!pwd.equals(pwdAgain)){
				flag = false;
				ToastHelper.toast(getString(R.string.user_register_dif_pwd));
			}
		}
		
		return flag;
	}
	
	/**
	 * 更新店铺名称
	 */
	private void updateShopName(){
		UpdateVshopInfoRequest vshopInfoRequest = new UpdateVshopInfoRequest(mContext, this);
		vshopInfoRequest.setName(mEtShopName.getText().toString().trim());
		vshopInfoRequest.sendRequest();
	}
	
	/**
	 * 设置密码
	 */
	private void updatePassword(){
		ChangePwdRequset changePwdRequset = new ChangePwdRequset(mContext, this);
		// An empty old password is sent because this flow sets a password rather than changing a
		// known one; the token is read from the cached login.
		changePwdRequset.setOld_password("");
		changePwdRequset.setPassword(mEtInput.getText().toString().trim());
		changePwdRequset.setRepassword(mEtConfirm.getText().toString().trim());
		changePwdRequset.setToken(UserInfoCache.getInstance().getUserInfo().getToken());
		changePwdRequset.sendRequest();
	}
	
	@Override
	public void onRequestSuccess(Object response, int type) {
		if(type == ChangePwdRequset.TAG && response instanceof ChangePwdResponse){
			ChangePwdResponse changePwdResponse = (ChangePwdResponse) response;
			// Success here is judged by the response code string "200", not by a success flag;
			// with any other code nothing happens.
			if(changePwdResponse.getCode().equals("200")){
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onRequestFailure(CustomerError error, int type) {
		// The error of any request type is shown, so a failure of either the name or the password
		// request reaches the user.
		ToastHelper.toast(error.getErrorMsg());
	}

}
