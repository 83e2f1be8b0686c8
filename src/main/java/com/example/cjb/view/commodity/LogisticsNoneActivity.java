/*
 * Shows a placeholder page for an order with no tracking to list. It reads the order from the
 * intent's DATA extra in beforeCreate and uses it in bindView to load the product image and pick a
 * status message. Which message appears depends on whether the order's trimmed status text equals
 * the not_logistic string resource.
 */
package com.example.cjb.view.commodity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.module.commodity.CommodityModel;
import com.welravia.common.annotation.ViewInject;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.yqz.R;

public class LogisticsNoneActivity extends CustomerActivity {

	public static final String DATA = "data";
	private CommodityModel mCommodityModel;
	@ViewInject(R.id.tv_logistic_status)
	private TextView mTvStatus;
	@ViewInject(R.id.iv_photo)
	private ImageView mIvPhoto;

	@Override
	protected void beforeCreate() {
		super.beforeCreate();
		mCommodityModel = (CommodityModel) getIntent().getSerializableExtra(
				DATA);
	}

	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.commodity_logistics_none_activity);
	};

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mTvHeaderTitle.setText(getString(R.string.logistics_details));
		mTvHeaderRight.setVisibility(View.GONE);
		mLLHeaderLeft.setOnClickListener(this);
		// A status equal to not_logistic shows customer_not_logistic. Any other status, including
		// one that differs only in letter case, shows customer_no_logistic_info.
		if (mCommodityModel.getStatu().trim()
				.equals(getString(R.string.not_logistic))) {
			mTvStatus.setText(getString(R.string.customer_not_logistic));
		} else {
			mTvStatus.setText(getString(R.string.customer_no_logistic_info));
		}
		CustomerImgLoader.getInstance().loaderImg(mCommodityModel.getImg_url(),
				mIvPhoto);
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		}
	}
}
