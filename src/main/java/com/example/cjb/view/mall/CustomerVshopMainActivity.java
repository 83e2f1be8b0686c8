/*
 * Displays a two-column product grid with an inflated header inside a pull-to-refresh control.
 * bindView sets up the header bar, grid layout, product list and adapter. The refresh callback
 * later appends generated sample products to that list, notifies the adapter and tells the control
 * that paging has ended.
 */
package com.example.cjb.view.mall;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.module.vshop.ProductModel;
import com.example.cjb.view.mall.adapter.VshopMainGvAdapter;
import com.welravia.common.annotation.ViewInject;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreBase;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreGridView;
import com.welravia.yqz.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerVshopMainActivity extends CustomerActivity
		implements PtrLoadMoreBase.LoadingListener {
	@ViewInject(R.id.pmgv_content)
	private PtrLoadMoreGridView mPtrLoadMoreGridView;
	
	private VshopMainGvAdapter mAdapter;
	
	private List<ProductModel> mProductModelList;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.customer_vshop_main_activity);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mLLHeaderLeft.setOnClickListener(this);
		mTvHeaderTitle.setText(getString(R.string.customer_vshop));
		mTvHeaderRight.setVisibility(View.GONE);
		
		// This activity becomes the grid's LoadingListener, so pull-to-refresh lands in refresh
		// below.
		mPtrLoadMoreGridView.registListener(this);
		mPtrLoadMoreGridView.getRefreshView().setGravity(Gravity.CENTER);
		mPtrLoadMoreGridView.getRefreshView().setNumColumns(2);
		mPtrLoadMoreGridView.getRefreshView().setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// refresh writes into this list object, which is created here before being handed to the
		// adapter.
		mProductModelList = new ArrayList<ProductModel>();
		mAdapter = new VshopMainGvAdapter(this, mProductModelList);
		View headerView = LayoutInflater.from(this).inflate(R.layout.customer_vshop_gv_header, null);
		mPtrLoadMoreGridView.getRefreshView().addHeaderView(headerView);
		mPtrLoadMoreGridView.getRefreshView().setAdapter(mAdapter);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(v.getId()){
			case R.id.ll_header_left:
				finish();
				break;
		}
	}

	@Override
	public void refresh(final int pageIndex, int pageSize) {
		
		// Fills the grid with placeholder products after a short delay
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Forty items are added per call and the list is never emptied first, so two
				// refreshes leave 80 entries. Item 5 gets name "product5" and money "50".
				for(int i = 0; i < 40; i++) {
					ProductModel model = new ProductModel();
					model.setProductName("product" + i);
					model.setMoney(i * 10 + "");
					
					mProductModelList.add(model);
				}
				
				mAdapter.notifyDataSetChanged();
				// The adapter is notified before the grid is told that loading succeeded and that
				// there is nothing more to load.
				mPtrLoadMoreGridView.loadSuccess();
				mPtrLoadMoreGridView.setHasNext(false);
			}
		}, 500);
	}

	@Override
	public void loadMore(int pageIndex, int pageSize) {
	}

}
