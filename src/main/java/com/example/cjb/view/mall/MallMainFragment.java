/*
 * Builds the mall home screen: a pull-to-refresh product list whose header holds an image carousel
 * and a paged menu. bindView creates the backing lists, adds the header and attaches the product
 * adapter. afterCreate starts a refresh after a short delay. refresh, the loading callback
 * registered with the list, sends one MallInfoRequest with this fragment as listener, and
 * onRequestSuccess fills the carousel, the menu pages and the products from that single response.
 * No paging happens, because both the success and the failure handler turn off the next page.
 */
package com.example.cjb.view.mall;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.cjb.base.CustomerFragment;
import com.example.cjb.data.module.product.VshopProductModel;
import com.example.cjb.data.module.vshop.VShopMenuModel;
import com.example.cjb.net.mall.request.MallInfoRequest;
import com.example.cjb.net.mall.response.MallInfoResponse;
import com.example.cjb.view.mall.adapter.MenuPagerAdapter;
import com.example.cjb.view.mall.adapter.PicPagerAdapter;
import com.example.cjb.view.mall.adapter.VshopMainAdapter;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreBase;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.ui.viewpager.CarouselViewPager;
import com.welravia.yqz.R;

import java.util.ArrayList;
import java.util.List;

public class MallMainFragment extends CustomerFragment implements
		PtrLoadMoreBase.LoadingListener, ResponseListener {

	public final static String TAG = MallMainFragment.class.getSimpleName();
	/**
	 * Backing list for the carousel adapter; setVpPic refills it in place on each successful load.
	 */
	private List<VShopMenuModel> mPicModelList;
	/**
	 * Shared by reference with mAdapter, so it is cleared and refilled rather than replaced.
	 */
	private List<VshopProductModel> mProductModelList;// 返回结果
	private VshopMainAdapter mAdapter;
	@ViewInject(R.id.pmlv_content)
	private PtrLoadMoreListView mPtrLoadMoreListView;
	private CarouselViewPager mVpPic;
	private ViewPager mVpMenu;
	private PicPagerAdapter mVpPicAdapter;
	private MenuPagerAdapter mMenuPicAdapter;
	private List<VShopMenuModel> mMenuModelList;
	/**
	 * Number of menu entries shown on one page of the menu pager; setVpMenu cuts the menu data
	 * into chunks of this size.
	 */
	private final int MENU_PAGE_SIZE = 8;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mall_main_fragment, null);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mPicModelList = new ArrayList<VShopMenuModel>();
		mProductModelList = new ArrayList<VshopProductModel>();
		// The fragment is both the list's loading listener and, through refresh, the request's
		// response listener.
		mPtrLoadMoreListView.registListener(this);
		mPtrLoadMoreListView.setLastUpdateKey(TAG);
		// The header is added before setAdapter, which older ListView versions require.
		mPtrLoadMoreListView.getRefreshView().addHeaderView(getHeaderView());
		mPtrLoadMoreListView.disableWhenHorizontalMove(true);
		mAdapter = new VshopMainAdapter(getActivity(), mProductModelList);
		mPtrLoadMoreListView.getRefreshView().setAdapter(mAdapter);
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		// 延迟进入刷新
		Handler h = new Handler();
		// The Handler is bound to the looper of the thread running afterCreate, so autoRefresh
		// runs there 250 ms later.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrLoadMoreListView.autoRefresh();
			}
		}, 250L);
	}

	/**
	 * 获取轮播表头
	 */
	private View getHeaderView() {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.mall_main_fg_list_header, null);
		mVpPic = (CarouselViewPager) v.findViewById(R.id.vp_pic);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// This value is in raw pixels, not dp.
		lp.bottomMargin = 20;
		mVpPic.setIndicatorLayoutParams(lp);
		mVpMenu = (ViewPager) v.findViewById(R.id.vp_menu);
		return v;
	}

	@Override
	public void refresh(int pageIndex, int pageSize) {
		// pageIndex and pageSize are ignored; each refresh fetches the whole mall page again.
		MallInfoRequest request = new MallInfoRequest(getActivity(), this);
		request.sendRequest();
	}

	@Override
	public void loadMore(int pageIndex, int pageSize) {
	}

	@Override
	public void onRequestSuccess(Object obj, int tag) {
		// Only the MallInfoRequest result is handled; other tags reaching this listener are
		// ignored.
		if (tag == MallInfoRequest.TAG) {
			MallInfoResponse res = (MallInfoResponse) obj;
			setVpPic(res.getSlide());
			setVpMenu(res.getSliderNav());
			mProductModelList.clear();
			mProductModelList.addAll(res.getProductList());
			mAdapter.notifyDataSetChanged();
			mPtrLoadMoreListView.loadSuccess();
			// The whole product list arrives in one response, so load-more is switched off after
			// every load.
			mPtrLoadMoreListView.setHasNext(false);
		}
	}

	private void setVpPic(List<VShopMenuModel> data) {
		mPicModelList.clear();
		mPicModelList.addAll(data);
		// A new adapter is built on every load, over the same list instance.
		mVpPicAdapter = new PicPagerAdapter(getActivity(), mPicModelList);
		mVpPic.setAdapter(mVpPicAdapter);
		mVpPic.setCurrentItem(0);
		mVpPic.startCarousel();
		mVpPicAdapter.setViewPagerScrollSpeed(mVpPic);	
	}

	/**
	 * Splits the menu data into pages of MENU_PAGE_SIZE. For example, 19 items give 19 % 8 = 3, so
	 * the page count is 19 / 8 + 1 = 3. The pages are then subList(0,8), subList(8,16) and
	 * subList(16,19). 16 items give exactly 2 pages, and an empty list gives 0 pages. The pages
	 * are subList views backed by data, not copies.
	 */
	private void setVpMenu(List<VShopMenuModel> data) {
		List<List<VShopMenuModel>> menuList = new ArrayList<List<VShopMenuModel>>();
		int pageCount = 0;
		if (data.size() % MENU_PAGE_SIZE == 0) {
			pageCount = data.size() / MENU_PAGE_SIZE;
		} else {
			pageCount = data.size() / MENU_PAGE_SIZE + 1;
		}
		for (int i = 0; i < pageCount; i++) {
			List<VShopMenuModel> models;
			// True only for the last page, whose end is clipped to data.size() so that subList
			// does not run past the list.
			if ((i+1) * MENU_PAGE_SIZE >= data.size()) {
				models = data.subList(i * MENU_PAGE_SIZE, data.size());
			} else {
				models = data.subList(i * MENU_PAGE_SIZE, (i+1) * MENU_PAGE_SIZE);
			}
			menuList.add(models);
		}
		mMenuPicAdapter = new MenuPagerAdapter(getActivity(), menuList);
		mVpMenu.setAdapter(mMenuPicAdapter);
	}

	@Override
	public void onRequestFailure(CustomerError error, int tag) {
		if (tag == MallInfoRequest.TAG) {
			// The list is ended in a failed state and paging is turned off, as on success; the
			// error message is shown as a toast.
			mPtrLoadMoreListView.loadFailure();
			mPtrLoadMoreListView.setHasNext(false);
			ToastHelper.toast(error.getErrorMsg());
		}
	}
}
