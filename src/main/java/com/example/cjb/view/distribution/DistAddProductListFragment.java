/*
 * Shows one category page of the add-product pager: a pull-to-refresh, load-more list of that
 * category's products in pages of 10. The category comes from setCategoryModel or is restored from
 * saved state under MODEL_DATA. Refresh and load-more both send the same list request with a
 * 1-based page number. Each reply is tied to the page index it was sent for and is dropped if the
 * list view has since moved to another index. notifyView redraws the list after a product object
 * has been changed elsewhere.
 */
package com.example.cjb.view.distribution;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.cjb.base.CustomerFragment;
import com.example.cjb.data.module.distribution.DistProductCategoryModel;
import com.example.cjb.data.module.distribution.DistProductModel;
import com.example.cjb.net.distribution.request.DistAddPdctCtListRequest;
import com.example.cjb.net.distribution.response.DistAddPdctCtListResponse;
import com.example.cjb.view.distribution.adapter.AddProductAdapter;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreBase;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.yqz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销 添加商品
 */
public class DistAddProductListFragment extends CustomerFragment implements PtrLoadMoreBase.LoadingListener {
    private final String TAG = DistAddProductListFragment.class.getSimpleName();
    @ViewInject(R.id.pmlv_content)
    private PtrLoadMoreListView mPtrLoadMoreListView;

    private DistProductCategoryModel mCategoryModel;
    private List<DistProductModel> mProductModelList;
    private AddProductAdapter mAdapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dist_add_product_fragment, null);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        // loadMore reads mCategoryModel, so after the fragment is recreated the category must come
        // back from saved state here.
        if (savedInstanceState != null && savedInstanceState.containsKey(MODEL_DATA)) {
            mCategoryModel = (DistProductCategoryModel) savedInstanceState
                    .getSerializable(MODEL_DATA);
        }
        // The key is the class's simple name, so every page of this fragment uses the same key.
        mPtrLoadMoreListView.setLastUpdateKey(TAG);
        mPtrLoadMoreListView.getRefreshView().setVerticalScrollBarEnabled(false);
        mPtrLoadMoreListView.registListener(this);

        mProductModelList = new ArrayList<DistProductModel>();
        mAdapter = new AddProductAdapter(getActivity(), mProductModelList);
        mPtrLoadMoreListView.getRefreshView().setAdapter(mAdapter);
        // A reply with fewer products than this page size of 10 ends paging.
        mPtrLoadMoreListView.setPageSize(10);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * The 250 ms delayed refresh checks for null because the list view can be gone by the time the
     * runnable runs.
     */
    public void autoRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPtrLoadMoreListView != null) {
                    mPtrLoadMoreListView.autoRefresh();
                }
            }
        }, 250);
    }

    public void notifyView() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh(int pageIndex, int pageSize) {
        // Refresh sends the same request as load-more. Whether old items are dropped depends only
        // on the list view's page index when the reply arrives, where 0 clears the list.
        loadMore(pageIndex, pageSize);
    }

    @Override
    public void loadMore(int pageIndex, int pageSize) {
        Listener listener = new Listener(pageIndex);
        DistAddPdctCtListRequest request = new DistAddPdctCtListRequest(getActivity(), listener);
        // The list view counts pages from 0 while the request counts from 1, so index 0 is sent as
        // "1".
        request.setPage((pageIndex + 1) + "");
        request.setCat_id(mCategoryModel.getCatId());
        request.sendRequest();
    }

    public void setCategoryModel(DistProductCategoryModel mCategoryModel) {
        this.mCategoryModel = mCategoryModel;
    }

    private final String MODEL_DATA = "model_data";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(MODEL_DATA, mCategoryModel);
    }

    class Listener implements ResponseListener {
        int pageIndex;

        public Listener(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onRequestSuccess(Object obj, int tag) {
            if (tag == DistAddPdctCtListRequest.TAG) {
                // Drops late replies. For example, a reply sent for index 1 that arrives after the
                // list view has gone back to 0 is ignored.
                if (mPtrLoadMoreListView != null
                        && mPtrLoadMoreListView.getPageIndex() == pageIndex) {
                    DistAddPdctCtListResponse response = (DistAddPdctCtListResponse) obj;
                    if (mPtrLoadMoreListView.getPageIndex() == 0) {
                        mProductModelList.clear();
                    }

                    // With a page size of 10, a reply of 10 products keeps load-more on, and a
                    // reply of 7 turns it off.
                    if (response.getProducts().size() < mPtrLoadMoreListView.getPageSize()) {
                        mPtrLoadMoreListView.setHasNext(false);
                    } else {
                        mPtrLoadMoreListView.setHasNext(true);
                    }
                    // The load is marked done before the new products are appended and the adapter
                    // is notified.
                    mPtrLoadMoreListView.loadSuccess();

                    mProductModelList.addAll(response.getProducts());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onRequestFailure(CustomerError error, int tag) {
            if (tag == DistAddPdctCtListRequest.TAG) {
                if (mPtrLoadMoreListView != null
                        && mPtrLoadMoreListView.getPageIndex() == pageIndex) {
                    // An error message is shown only for the page the list view is currently
                    // waiting on.
                    ToastHelper.toast(error.getErrorMsg());
                    mPtrLoadMoreListView.loadFailure();
                }
            }
        }
    }
}
