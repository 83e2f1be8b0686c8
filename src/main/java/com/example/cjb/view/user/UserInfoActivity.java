/*
 * Shows the cached user profile (phone, nickname, bank card holder name) on a settings screen and
 * routes taps to other user screens, to a version check or to logout. The views are refilled from
 * UserInfoCache by setBindData in both bindView and onResume, so changes saved in screens opened
 * from here show on return. The upgrade tap sends an UpgradeRequest carrying the installed
 * versionCode with this activity as listener; both callbacks filter on UpgradeRequest.TAG, dismiss
 * the progress dialog, and then either open the upgrade dialog chain or show a toast.
 */
package com.example.cjb.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.base.CustomerApp;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserShopModel;
import com.example.cjb.jpush.JPushSetting;
import com.example.cjb.net.ApiConstant;
import com.example.cjb.net.common.request.UpgradeRequest;
import com.example.cjb.net.common.response.UpgradeResponse;
import com.example.cjb.view.DownloadApkDlg;
import com.example.cjb.view.UpgradeDlg;
import com.example.cjb.view.main.MainActivity;
import com.example.cjb.widget.ProgressDlg;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.common.phone.packageut.PackageUtils;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.yqz.R;

/**
 * 用户详细信息
 */
public class UserInfoActivity extends CustomerActivity implements ResponseListener {

	@ViewInject(R.id.ll_my_account)
	private LinearLayout mLlAccount;
	@ViewInject(R.id.ll_identity_auth)
	private LinearLayout mLlIdentityAuth;
	@ViewInject(R.id.ll_pwd_set)
	private LinearLayout mLlPwdSet;
	@ViewInject(R.id.ll_my_phone)
	private LinearLayout mLlPhone;
	@ViewInject(R.id.ll_withdrawals_account)
	private LinearLayout mLLWdAccount;
	@ViewInject(R.id.ll_upgrade)
	private LinearLayout mLlUpgrade;
	@ViewInject(R.id.btn_logout)
	private Button mBtnLogout;
	@ViewInject(R.id.tv_account)
	private TextView mTvPhoneNo;
	@ViewInject(R.id.tv_info_realname)
	private TextView mTvName;
	@ViewInject(R.id.user_info_anth_icon)
	private TextView mTvAuth;

	/**
	 * Nickname passed as the "realname" extra to RealNameIdentifyActivity; it is set only when the
	 * cached nickname is non-empty, so otherwise it keeps its last value (null at first).
	 */
	private String mName;
	private String mPhoneNo;
	/**
	 * Created in onBaseCreate; it is shown on the upgrade tap and dismissed in both request
	 * callbacks.
	 */
	private ProgressDlg mProgressDlg;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_info_activity);
		mProgressDlg = new ProgressDlg(UserInfoActivity.this);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mTvHeaderRight.setVisibility(View.GONE);
		mTvHeaderTitle.setText(getString(R.string.user_info_details));
		mLLHeaderLeft.setOnClickListener(this);
		mLlAccount.setOnClickListener(this);
		mLlPwdSet.setOnClickListener(this);
		mLlPhone.setOnClickListener(this);
		mLLWdAccount.setOnClickListener(this);
		mLlIdentityAuth.setOnClickListener(this);
		mBtnLogout.setOnClickListener(this);
		mLlUpgrade.setOnClickListener(this);
		setBindData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading the cache on every resume picks up edits made in screens opened from here,
		// e.g. the holder name that WithdrawalsActivity writes to the cache after a successful
		// save.
		setBindData();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.ll_identity_auth: // 实名认证
			intent = new Intent(UserInfoActivity.this, RealNameIdentifyActivity.class);
			// 将本地存储的用户真实姓名传递给实名认证界面显示
			Bundle bundle = new Bundle();
			bundle.putString("realname", mName);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ll_pwd_set: // 密码设置
			intent = new Intent(UserInfoActivity.this, ChangePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_withdrawals_account: // 提现账户设置
			intent = new Intent(UserInfoActivity.this, WithdrawalsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_upgrade:
			mProgressDlg.show();
			// versionCode of the installed package, sent as a string: 12 becomes "12".
			int curVersion = PackageUtils.getPackageInfoByPkgName(CustomerApp.getApplication().getPackageName()).versionCode;
			// This activity is both context and listener, so the answer arrives in
			// onRequestSuccess or onRequestFailure with UpgradeRequest.TAG.
			UpgradeRequest request = new UpgradeRequest(this, this);
			request.setCurver(curVersion + "");
			request.sendRequest();
			break;
		case R.id.btn_logout:
			/**
			 * 清除缓存的用户数据
			 */
			UserInfoCache.getInstance().clear();
			// Cache and push state are cleared before the login screen starts; MainActivity is
			// then closed by class name, and this screen last.
			JPushSetting.getInstance().exit();
			intent = new Intent(UserInfoActivity.this, LoginActivity.class);
			startActivity(intent);

			CustomerApp.getApplication().finishActByActName(MainActivity.class.getName());
			finish();
			break;

		default:
			break;
		}
	}

	// 将内存中的用户信息加载到控件上
	private void setBindData() {
		UserShopModel userShopModel = UserInfoCache.getInstance().getUserShopInfo();
		// 判断缓存中的电话是否为空
		if (!TextUtils.isEmpty(mPhoneNo = userShopModel.getTel())) {
			mPhoneNo = userShopModel.getTel();
			mTvPhoneNo.setVisibility(View.VISIBLE);
			mTvPhoneNo.setText(mPhoneNo);
		} else {
			mTvPhoneNo.setVisibility(View.INVISIBLE);
		}
		// 判断缓存中的真实姓名是否为空
		if (!TextUtils.isEmpty(userShopModel.getNickname())) {
			mName = userShopModel.getNickname();
			mTvName.setVisibility(View.VISIBLE);
			mTvName.setText(mName);
		} else {
			mTvName.setVisibility(View.INVISIBLE);
		}
		// 判断缓存中的是否进行了实名认证
		if (!TextUtils.isEmpty(userShopModel.getBank_card_user())) {
			String anthName = userShopModel.getBank_card_user();
			mTvAuth.setVisibility(View.VISIBLE);
			mTvAuth.setText(anthName);
		} else {
			mTvAuth.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onRequestSuccess(Object obj, int tag) {
		if (tag == UpgradeRequest.TAG) {
			mProgressDlg.dismiss();
			final UpgradeResponse response = (UpgradeResponse) obj;

			// Confirming opens DownloadApkDlg with the same response data; cancel does nothing.
			// Each listener is registered on its dialog class before that dialog is built.
			UpgradeDlg.DlgListener dlgListener = new UpgradeDlg.DlgListener() {

				@Override
				public void upgrade() {
					DownloadApkDlg.DlgListener dlgListener = new DownloadApkDlg.DlgListener() {

						@Override
						public void download() {
						}
					};
					DownloadApkDlg.registerListener(dlgListener);
					DownloadApkDlg dlg = new DownloadApkDlg(UserInfoActivity.this, response.getData());
					dlg.show();
				}

				@Override
				public void cancel() {

				}
			};
			UpgradeDlg.registerListener(dlgListener);
			UpgradeDlg dlg = new UpgradeDlg(UserInfoActivity.this, response.getData());
			dlg.show();
		}
	}

	@Override
	public void onRequestFailure(CustomerError error, int tag) {
		if (tag == UpgradeRequest.TAG) {
			mProgressDlg.dismiss();
			// The server signals "already newest" through this error code; the toast then appends
			// "V" and the versionName, e.g. the message followed by "V1.2.0".
			if (error.getErrorCode().equals(ApiConstant.NEWEST_VERSION_CODE)) {
				ToastHelper.toast(error.getErrorMsg() + "V"
						+ PackageUtils.getPackageInfoByPkgName(CustomerApp.getApplication().getPackageName()).versionName);
			} else {
				ToastHelper.toast(error.getErrorMsg());
			}
		}
	}
}
