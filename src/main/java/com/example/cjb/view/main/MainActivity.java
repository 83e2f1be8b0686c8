/*
 * Shows the shop owner's home screen. The header holds the shop name, approval state, balance,
 * sales and logo, and a set of tiles each open another screen. Shop data lives in the
 * UserInfoCache singleton. setShopInfo paints the header from that cache on creation and on every
 * resume, and again after VshopInfoRequest succeeds and stores a fresh UserShopModel there. A
 * single onClick refuses to navigate until the cache holds shop info, and back must be pressed
 * twice within two seconds to exit the app.
 */
package com.example.cjb.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.base.CustomerApp;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserShopModel;
import com.example.cjb.net.vshop.request.VshopInfoRequest;
import com.example.cjb.net.vshop.response.VshopInfoResponse;
import com.example.cjb.view.commodity.CommodityActivity;
import com.example.cjb.view.common.CommonWebActivity;
import com.example.cjb.view.distribution.DistMainActivity;
import com.example.cjb.view.income.IncomeActivity;
import com.example.cjb.view.mall.MallMainActivity;
import com.example.cjb.view.team.TeamVshopListActivity;
import com.example.cjb.view.user.UserInfoActivity;
import com.example.cjb.view.user.WithdrawalsActivity;
import com.example.cjb.view.vshop.VshopMainActivity;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.yqz.R;

/**
 * Implements ResponseListener so the VshopInfoRequest built in afterCreate reports back through
 * onRequestSuccess or onRequestFailure, matched by the request's TAG.
 */
public class MainActivity extends CustomerActivity
	implements ResponseListener {
	@ViewInject(R.id.tv_shop_name)
	private TextView mTvShopName;
	
	@ViewInject(R.id.tv_approve)
	private TextView mTvApprove;
	
	@ViewInject(R.id.tv_balance)
	private TextView mTvBalance;
	
	@ViewInject(R.id.tv_sales)
	private TextView mTvSales;
	
	@ViewInject(R.id.iv_photo)
	private ImageView mIvPhoto;
	
	@ViewInject(R.id.ll_my_vshop)
	private LinearLayout mLlMyVshop;
	
	@ViewInject(R.id.ll_withdrawals)
	private LinearLayout mLLWithDrawals;
	
	@ViewInject(R.id.ll_order_form)
	private LinearLayout mOrderForm;
	
	@ViewInject(R.id.ll_income)
	private LinearLayout mLlIncome;
	
	@ViewInject(R.id.ll_group)
	private LinearLayout mLlGroup;
	
	@ViewInject(R.id.ll_user_info)
	private LinearLayout mLlUserInfo;
	
	@ViewInject(R.id.ll_buy)
	private LinearLayout mLlBuy;
	
	@ViewInject(R.id.ll_shop_main)
	private LinearLayout mShopMain;
	
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so a
	 * first press falls outside the interval and only shows the toast.
	 */
	private long mExitTime = 0;
	private static final long PRESS_BACK_INTERVAL = 2* 1000;
	
	 /**  
	   * Called when the activity is first created.  
	   *   
	   * @param savedInstanceState  
         * If the activity is being re-initialized after previously being shut down then this Bundle  
         * contains the data it most recently supplied in onSaveInstanceState(Bundle). Note: Otherwise  
         * it is null.  
         *   
         * This value may be null.  
         */  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delGestureToCloseAct();
	}
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main_activity);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		// All eight tiles share this activity as listener, and onClick tells them apart by view
		// id. tv_approve is not wired here because setShopInfo attaches or removes its listener
		// according to approval.
		mLlMyVshop.setOnClickListener(this);
		mLLWithDrawals.setOnClickListener(this);
		mOrderForm.setOnClickListener(this);
		mLlIncome.setOnClickListener(this);
		mLlGroup.setOnClickListener(this);
		mLlUserInfo.setOnClickListener(this);
		mShopMain.setOnClickListener(this);
		mLlBuy.setOnClickListener(this);
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		// Paints any already cached shop info so the header is filled before the network reply
		// arrives, then asks the server for fresh data.
		setShopInfo();
		VshopInfoRequest request = new VshopInfoRequest(this, this);
		request.sendRequest();
	}
	
	private void setShopInfo(){
		// While the cache is empty nothing is written, and the views keep their layout defaults.
		if(UserInfoCache.getInstance().getUserShopInfo() == null){
			return;
		}
		
		UserShopModel incomeModel = UserInfoCache.getInstance().getUserShopInfo();
		mTvShopName.setText(incomeModel.getName());
		// An approve value of "1" shows the authenticated label and drops the click listener. Any
		// other value, including null, shows the unauthenticated label and makes it clickable, and
		// onClick routes that click to WithdrawalsActivity.
		if("1".equals(incomeModel.getApprove())){
			mTvApprove.setText(getString(R.string.user_identity_auth));
			mTvApprove.setOnClickListener(null);
		}else {
			mTvApprove.setText(getString(R.string.user_no_identity_auth));
			mTvApprove.setOnClickListener(this);
		}
		mTvBalance.setText(incomeModel.getBalance());
		mTvSales.setText(incomeModel.getSales());
		CustomerImgLoader.getInstance().loaderImg(incomeModel.getLogo(), mIvPhoto);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// This guard runs after super.onClick for every clicked view. Without cached shop info the
		// user gets a refresh prompt and no screen opens.
		if(UserInfoCache.getInstance().getUserShopInfo() == null){
			ToastHelper.toast(getString(R.string.refresh_store_info));
			return;
		}
		
		Intent intent = null;
		switch(v.getId()){
			case R.id.ll_my_vshop:
				intent = new Intent(this, VshopMainActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_withdrawals:
				intent = new Intent(this, DistMainActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_approve:
				intent = new Intent(this, WithdrawalsActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_order_form:
				intent = new Intent(this, CommodityActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_income:
				intent = new Intent(this, IncomeActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_group:
				intent = new Intent(this, TeamVshopListActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_user_info:
				intent = new Intent(this, UserInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_buy:
				// The buy tile reuses the generic web screen, passing its title and page URL as
				// the "title" and "url" extras.
				intent = new Intent(this, CommonWebActivity.class);
				intent.putExtra("title", getString(R.string.customer_buy));
				intent.putExtra("url", getString(R.string.mall_pc_url));
				startActivity(intent);
				break;
			case R.id.ll_shop_main:
				intent = new Intent(this, MallMainActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onRequestSuccess(Object obj, int tag) {
		switch (tag) {
			case VshopInfoRequest.TAG:
				VshopInfoResponse response = (VshopInfoResponse) obj;
				UserShopModel incomeModel = response.getIncomeModel();
				// Caches the response before calling setShopInfo, because setShopInfo reads only
				// from the cache.
				UserInfoCache.getInstance().putUserShopInfo(incomeModel);
				setShopInfo();
				break;
		}
	}

	@Override
	public void onRequestFailure(CustomerError error, int tag) {
		switch (tag) {
			case VshopInfoRequest.TAG:
				// On failure, any cached data stays on screen and only the error message is shown.
				ToastHelper.toast(error.getErrorMsg());
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Repaints from the cache each time the screen returns, without a new request.
		setShopInfo();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Auto-repeat events go to super.onKeyDown. Example: a press at 10000 ms gives 10000 − 0 >
		// 2000, so mExitTime becomes 10000 and the toast shows. A press at 11500 then gives 1500,
		// so the app exits; a gap of exactly 2000 also exits.
		if ((keyCode == KeyEvent.KEYCODE_BACK)  
                && (event.getRepeatCount() == 0)) {  
            if ((System.currentTimeMillis() - mExitTime > PRESS_BACK_INTERVAL)) {  
                mExitTime = System.currentTimeMillis();  
                ToastHelper.toast(getString(R.string.confirm_exit));
            } else {
                CustomerApp.getApplication().exit();
            }
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
