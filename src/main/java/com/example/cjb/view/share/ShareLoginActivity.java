/*
 * Collects a phone number and a code and opens ShareCommodityActivity once both are filled in.
 * bindView routes the header's left area and both buttons to onClick. The header closes the
 * screen, and the confirm button runs checkLogin before navigating.
 */
package com.example.cjb.view.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.cjb.base.CustomerActivity;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.yqz.R;

public class ShareLoginActivity extends CustomerActivity implements ResponseListener{

	@ViewInject(R.id.edt_share_phonenum)
	private EditText mEdtphone;
	@ViewInject(R.id.edt_share_code)
	private EditText mEdtcode;
	@ViewInject(R.id.btn_share_code)
	private Button mBtncode;
	@ViewInject(R.id.btn_share_confirm)
	private Button mBtnconfirm;
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.share_login_activity);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mLLHeaderLeft.setOnClickListener(this);
		mTvHeaderTitle.setText(getString(R.string.share_login_title));
		mTvHeaderRight.setVisibility(View.GONE);
		
		mBtncode.setOnClickListener(this);
		mBtnconfirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.btn_share_confirm:
			// finish() is not called, so this screen stays on the back stack under the commodity
			// screen.
			if(checkLogin()){
				Intent mIntent = new Intent(ShareLoginActivity.this, ShareCommodityActivity.class);
				startActivity(mIntent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both fields are trimmed, so text made only of spaces counts as empty. The phone is checked
	 * first and each tap shows at most one toast. For example, with both fields empty, only the
	 * phone tip appears.
	 */
	private boolean checkLogin(){
		if (TextUtils.isEmpty(mEdtphone.getText().toString().trim())) {
			ToastHelper.toast(getString(R.string.tip_phone));
			return false;
		} else if (TextUtils.isEmpty(mEdtcode.getText().toString().trim())) {
			ToastHelper.toast(getString(R.string.tip_code));
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onRequestSuccess(Object obj, int tag) {
		
	}

	@Override
	public void onRequestFailure(CustomerError error, int tag) {
		
	}
}
