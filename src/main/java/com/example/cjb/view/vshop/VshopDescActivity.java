/*
 * A screen for editing the shop description. It fills the field from UserInfoCache, sends the
 * trimmed text through UpdateVshopInfoRequest on confirm, and on success writes the returned intro
 * into the cached shop model before closing. CustomerActivity drives onBaseCreate, bindView and
 * afterCreate in that order. The ProgressDlg is shown before the request, hidden by either
 * response callback and dismissed in onDestroy.
 */
package com.example.cjb.view.vshop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserShopModel;
import com.example.cjb.net.vshop.request.UpdateVshopInfoRequest;
import com.example.cjb.net.vshop.response.UpdateVshopInfoResponse;
import com.example.cjb.widget.ProgressDlg;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.yqz.R;

/**
 * 分销商店铺描述
 *
 */
public class VshopDescActivity extends CustomerActivity implements ResponseListener {
	@ViewInject(R.id.et_shop_desc)
	private EditText mEtShopDesc;

	@ViewInject(R.id.btn_confirm)
	private Button mBtnConfirm;
	private ProgressDlg mProgressDlg;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.vshop_desc_activity);
		mProgressDlg = new ProgressDlg(this);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mLLHeaderLeft.setOnClickListener(this);
		mTvHeaderTitle.setText(getString(R.string.vshop_desc));
		mTvHeaderRight.setVisibility(View.GONE);
		mBtnConfirm.setOnClickListener(this);
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		if (!TextUtils.isEmpty(UserInfoCache.getInstance().getUserShopInfo().getIntro())) {
			mEtShopDesc.setText(UserInfoCache.getInstance().getUserShopInfo().getIntro());
			// The cursor goes after the last character; for a 12-character intro, setSelection(12)
			// places it at the end so the user can append.
			mEtShopDesc.setSelection(UserInfoCache.getInstance().getUserShopInfo().getIntro().length());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_header_left: {
				finish();
				break;
			}

			case R.id.btn_confirm: {
				// Empty or all-space input sends nothing and only shows the hint toast. Input "
				// abc " is sent as "abc".
				if (!TextUtils.isEmpty(mEtShopDesc.getText().toString().trim())) {
					mProgressDlg.show();
					UpdateVshopInfoRequest request = new UpdateVshopInfoRequest(this, this);
					request.setIntro(mEtShopDesc.getText().toString().trim());
					request.sendRequest();
				} else {
					ToastHelper.toast(getString(R.string.vshop_name_desc_hint));
				}
				break;
			}
		}
	}

	@Override
	public void onRequestSuccess(Object obj, int tag) {
		mProgressDlg.hide();
		// Only a response tagged as the shop update is processed. For any other tag the progress
		// dialog is hidden and nothing else happens.
		if (tag == UpdateVshopInfoRequest.TAG) {
			UpdateVshopInfoResponse response = (UpdateVshopInfoResponse) obj;
			UserShopModel updatedModel = response.getData();
			UserShopModel cachedModel = UserInfoCache.getInstance().getUserShopInfo();
			// Only the intro is copied from the response, so the cached name, logo and other
			// fields keep their values.
			cachedModel.setIntro(updatedModel.getIntro());
			UserInfoCache.getInstance().putUserShopInfo(cachedModel);
			// afterCreate reloads the field from the updated cache before finish closes the
			// screen. The info screen then shows the new intro in its onResume.
			afterCreate();
			ToastHelper.toast(getString(R.string.change_success));
			finish();
		}

	}

	@Override
	public void onRequestFailure(CustomerError error, int tag) {
		mProgressDlg.hide();
		if (tag == UpdateVshopInfoRequest.TAG) {
			ToastHelper.toast(error.getErrorMsg());
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
		}
	}
}
