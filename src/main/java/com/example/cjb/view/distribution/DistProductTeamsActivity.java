/*
 * Shows one distributed product: a header with its store, price, commission and up to three
 * commission levels sits above a paged list of the stores distributing it. The product is
 * identified by a push product-id extra or by a model passed under WD_PRODUCT, and afterCreate
 * skips loading when beforeCreate has finished the screen. Each page request carries its own
 * Listener. It drops replies for a page the list has left; otherwise it replaces the product and
 * store models from the reply, updates the distributor list and redraws the header.
 */
package com.example.cjb.view.distribution;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.module.distribution.DistProductModel;
import com.example.cjb.data.module.distribution.DistShopMemberModel;
import com.example.cjb.data.module.distribution.DistStoreModel;
import com.example.cjb.jpush.JPushReceiver;
import com.example.cjb.net.distribution.request.DistDetailsRequest;
import com.example.cjb.net.distribution.response.DistDetailsResponse;
import com.example.cjb.view.distribution.adapter.ProductTeamAdapter;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.annotation.helper.ViewUtils;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreBase;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.yqz.R;

import java.util.ArrayList;
import java.util.List;

public class DistProductTeamsActivity extends CustomerActivity implements
		PtrLoadMoreBase.LoadingListener {
	/**
	 * Intent extra key under which a Serializable DistProductModel is read in beforeCreate.
	 */
	public static final String WD_PRODUCT = "wd_product";
	/**
	 * The list view comes from the activity layout. The product and store views declared after it
	 * belong to the header layout and are bound in getHeaderView.
	 */
	@ViewInject(R.id.pmlv_content)
	private PtrLoadMoreListView mPtrLoadMoreListView;
	/*** 商品信息 *****/
	@ViewInject(R.id.tv_product_name)
	private TextView mTvProductName;
	@ViewInject(R.id.tv_price)
	private TextView mTvProductPrice;
	@ViewInject(R.id.iv_product_photo)
	private ImageView mIvProductPhoto;
	@ViewInject(R.id.tv_wd_price)
	private TextView mTvWdPrice;
	/**
	 * Three commission-level rows; setHeaderView shows one row per commission entry, at most
	 * three.
	 */
	@ViewInject(R.id.ll_dist1)
	private LinearLayout mLlDist1;
	@ViewInject(R.id.ll_dist2)
	private LinearLayout mLlDist2;
	@ViewInject(R.id.ll_dist3)
	private LinearLayout mLlDist3;
	@ViewInject(R.id.tv_dist1)
	private TextView mTvDist1;
	@ViewInject(R.id.tv_dist2)
	private TextView mTvDist2;
	@ViewInject(R.id.tv_dist3)
	private TextView mTvDist3;
	@ViewInject(R.id.tv_total_dister)
	private TextView mTvTotalDister;
	/*** 商家信息 *****/
	@ViewInject(R.id.iv_shop_photo)
	private ImageView mIvShopPhoto;
	@ViewInject(R.id.tv_shop_name)
	private TextView mTvShopName;
	@ViewInject(R.id.tv_total_num)
	private TextView mTvShopTotalNum;

	/**
	 * Distributor stores shown in the list; shared with the adapter and changed in place.
	 */
	private List<DistShopMemberModel> mMemberModelList;
	private ProductTeamAdapter mAdapter;

	/**
	 * Replaced by the reply's product info on every successful page.
	 */
	private DistProductModel mProductModel;

	/**
	 * Product id from a push; when it is non-empty, loadMore sends it instead of mProductModel's
	 * id.
	 */
	private String pid;
	
	private final String TAG = DistProductTeamsActivity.class.getSimpleName();

	/**
	 * Store info from the latest successful reply; null before the first one.
	 */
	private DistStoreModel mStoreModel;

	@Override
	protected void beforeCreate() {
		super.beforeCreate();
		// A push extra holding the product id takes precedence. In that case the model extra is
		// not read, and mProductModel stays null until the first page arrives. With neither the
		// screen closes without loading.
		Bundle b = getIntent().getExtras();
		if (null != b) {
			if (b.containsKey(JPushReceiver.PRODUCT_ID)) {
				pid = b.getString(JPushReceiver.PRODUCT_ID);
			} else {
				mProductModel = (DistProductModel) getIntent()
						.getSerializableExtra(WD_PRODUCT);
			}
		}
		if (TextUtils.isEmpty(pid) && mProductModel == null) {
			this.finish();
		}
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dist_product_teams_activity);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mLLHeaderLeft.setOnClickListener(this);
		mTvHeaderTitle.setText(getString(R.string.customer_product_details));
		mTvHeaderRight.setVisibility(View.GONE);

		mPtrLoadMoreListView.registListener(this);

		mPtrLoadMoreListView.getRefreshView().setVerticalScrollBarEnabled(false);
		mPtrLoadMoreListView.getRefreshView().addHeaderView(getHeaderView());

		mMemberModelList = new ArrayList<DistShopMemberModel>();
		mAdapter = new ProductTeamAdapter(this, mMemberModelList);
		mPtrLoadMoreListView.getRefreshView().setAdapter(mAdapter);

		mPtrLoadMoreListView.setPageSize(10);
		mPtrLoadMoreListView.setLastUpdateKey(TAG);
	}

	private View getHeaderView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dist_product_details_header, null);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Reads both mStoreModel and mProductModel, so it runs only from the Listener, after both have
	 * been set from a reply.
	 */
	private void setHeaderView() {
		CustomerImgLoader.getInstance().loaderImg(mStoreModel.getLogo(),
				mIvShopPhoto);
		CustomerImgLoader.getInstance().loaderImg(mProductModel.getImage(),
				mIvProductPhoto);
		/*** 商家信息 *****/
		mTvShopName.setText(mStoreModel.getStoreName());
		mTvShopTotalNum.setText(mStoreModel.getProductTotal());
		/*** 商品信息 *****/
		mTvProductName.setText(mProductModel.getName());
		mTvProductPrice.setText(mProductModel.getPrice());
		mTvWdPrice.setText(mProductModel.getCommision().getMoney());
		mTvTotalDister.setText(mProductModel.getTotalSaller());

		// All three rows are hidden first, then one row is shown per commission entry, and entries
		// past the third are ignored. Example: two entries show rows 1 and 2 and leave row 3
		// hidden.
		mLlDist1.setVisibility(View.GONE);
		mLlDist2.setVisibility(View.GONE);
		mLlDist3.setVisibility(View.GONE);

		for (int i = 0; i < mProductModel.getCommision().getComList().size(); i++) {
			if (i == 0) {
				mLlDist1.setVisibility(View.VISIBLE);
				mTvDist1.setText(mProductModel.getCommision().getComList()
						.get(i));
			} else if (i == 1) {
				mLlDist2.setVisibility(View.VISIBLE);
				mTvDist2.setText(mProductModel.getCommision().getComList()
						.get(i));
			} else if (i == 2) {
				mLlDist3.setVisibility(View.VISIBLE);
				mTvDist3.setText(mProductModel.getCommision().getComList()
						.get(i));
			}
		}

	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		// beforeCreate may already have called finish when no product was given; loading is then
		// skipped.
		if (isFinishing()) {
			return;
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrLoadMoreListView.autoRefresh();
			}
		}, 250);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Refresh and load-more send the same request; the page index decides whether the Listener
	 * clears the list first.
	 */
	@Override
	public void refresh(int pageIndex, int pageSize) {
		loadMore(pageIndex, pageSize);
	}

	@Override
	public void loadMore(int pageIndex, int pageSize) {
		Listener listener = new Listener(pageIndex);
		DistDetailsRequest request = new DistDetailsRequest(this, listener);
		// The request page is the zero-based index plus one; for example, index 0 sends "1".
		request.setPage((pageIndex + 1) + "");
		// The push id is checked first because mProductModel can still be null when pid is set.
		if(!TextUtils.isEmpty(pid)) {
			request.setProductId(pid);
		} else {
			request.setProductId(mProductModel.getProductId());
		}
		request.sendRequest();
	}

	class Listener implements ResponseListener {
		int pageIndex;

		public Listener(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public void onRequestSuccess(Object obj, int tag) {
			switch (tag) {
			case DistDetailsRequest.TAG:
				// A reply for a page index the list view has left is ignored.
				if (pageIndex != mPtrLoadMoreListView.getPageIndex()) {
					break;
				}
				DistDetailsResponse response = ((DistDetailsResponse) obj);
				
				// Each reply replaces the product and store models, and the reply's distributor
				// total is copied into the product as a string for the header.
				mProductModel = response.getData().getProductInfo();
				mProductModel.setTotalSaller(response.getData().getFxStoreTotal() + "");
				mStoreModel = response.getData().getStoreInfo();
				
				// Page 0 clears the list before appending; later pages only append.
				if (mPtrLoadMoreListView.getPageIndex() == 0) {
					mMemberModelList.clear();
				}
				// Compared against the list view's page size of 10, so a reply with 6 stores ends
				// paging.
				if (response.getData().getFxStore().size() < mPtrLoadMoreListView
						.getPageSize()) {
					mPtrLoadMoreListView.setHasNext(false);
				} else {
					mPtrLoadMoreListView.setHasNext(true);
				}
				mMemberModelList.addAll(response.getData().getFxStore());
				mPtrLoadMoreListView.loadSuccess();
				mAdapter.notifyDataSetChanged();

				// The header is redrawn on every successful page, not only the first.
				setHeaderView();
				break;
			default:
				break;
			}
		}

		/**
		 * For the current page, a failure shows the server's message and tells the list view that
		 * loading failed.
		 */
		@Override
		public void onRequestFailure(CustomerError error, int tag) {
			switch (tag) {
			case DistDetailsRequest.TAG:
				if (pageIndex != mPtrLoadMoreListView.getPageIndex()) {
					break;
				}
				ToastHelper.toast(error.getErrorMsg());
				mPtrLoadMoreListView.loadFailure();
				break;
			default:
				break;
			}
		}

	}

}
