/*
 * Shows a paged list of commission records for one status value, fetched with CommissionsRequest.
 * newInstance stores the status in the arguments, and bindView reads it back and ties the adapter
 * to a list this fragment owns. afterCreate asks the list view to auto-refresh after a short
 * delay. Both list callbacks ignore the page numbers they are given and request the fragment's own
 * page counter. The inner Listener appends rows or replaces them and advances that counter, and it
 * restarts from page 1 when the server's total differs from the first total seen.
 */
package com.example.cjb.view.income;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.cjb.base.CustomerFragment;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.income.IncomeDetailModel;
import com.example.cjb.net.mall.request.CommissionsRequest;
import com.example.cjb.net.mall.response.CommissionsResponse;
import com.example.cjb.view.income.adapter.IncomeAdapter;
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
 * Fragment 获取佣金记录列表
 */
public class CommissionListFragment extends CustomerFragment implements PtrLoadMoreBase.LoadingListener {

    private static final int PER_PAGE = 10;
    public static String KEY_DATA = "commission";
    /**
     * Overwritten from the arguments in bindView and sent as the request status;
     * UserCommissionListActivity creates pages with 3 and with 1.
     */
    private int status = 3;
    /**
     * Record count from the first non-empty reply; 0 means none seen yet. Later replies are
     * compared with it to detect that the server data changed.
     */
    private int total = 0;
    /**
     * Next page to request. It starts at 1, rises by one per accepted page and resets to 1 when
     * the total changes; refresh does not reset it.
     */
    private int page = 1;

    @ViewInject(R.id.pmlv_content_commission)
    private PtrLoadMoreListView mPtrLoadMoreListView;
    private List<IncomeDetailModel> mUserIncomeModelList;
    private IncomeAdapter mAdapter;

    /**
     * The status is stored under KEY_DATA so that bindView can read it after the fragment is
     * created.
     */
    public static CommissionListFragment newInstance(int status) {
        CommissionListFragment commissionListFragment = new CommissionListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_DATA, status);
        commissionListFragment.setArguments(bundle);
        return commissionListFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_commission_fragment, null);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        // Without arguments the status keeps its default of 3.
        if (getArguments() != null) {
            status = getArguments().getInt(KEY_DATA);
        }
        // Registers this fragment as the loading listener, so the list view's refresh and
        // load-more requests arrive in refresh and loadMore.
        mPtrLoadMoreListView.registListener(this);
        mUserIncomeModelList = new ArrayList<IncomeDetailModel>();
        // The adapter shares mUserIncomeModelList, so Listener edits that list in place and then
        // calls notifyDataSetChanged.
        mAdapter = new IncomeAdapter(getActivity(), mUserIncomeModelList);
        mPtrLoadMoreListView.getRefreshView().setAdapter(mAdapter);
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        Handler delayAction = new Handler();
        delayAction.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The page size must be set before loading, because Listener compares each reply's
                // row count with getPageSize() to decide hasNext.
                mPtrLoadMoreListView.setPageSize(PER_PAGE);
                mPtrLoadMoreListView.autoRefresh();
            }

        }, 250);
    }

    @Override
    public void refresh(int page, int perpage) {
        // Pull-to-refresh goes through the same path as load-more, so it also requests this.page
        // rather than page 1.
        loadMore(page, perpage);
    }

    @Override
    public void loadMore(int page, int perpage) {
        // 使用自身记录的页码加载
        getCommission(this.page);
    }

    /**
     * Handles CommissionsRequest replies; the page it is built with is stored in pageIndex.
     */
    class Listener implements ResponseListener {
        int pageIndex;

        public Listener(int page) {
            this.pageIndex = page;
        }

        @Override
        public void onRequestSuccess(Object obj, int tag) {
            switch (tag) {
                case CommissionsRequest.TAG://佣金记录
                    if (obj instanceof CommissionsResponse) {
                        mPtrLoadMoreListView.loadSuccess();
                        CommissionsResponse response = (CommissionsResponse) obj;

                        if (response.getCommissions() != null && response.getCommissions().size() > 0) {
                            // With PER_PAGE 10, a reply of 7 rows marks the last page and a reply
                            // of 10 rows allows another load.
                            if (response.getCommissions().size() < mPtrLoadMoreListView.getPageSize()) {
                                mPtrLoadMoreListView.setHasNext(false);
                            } else {
                                mPtrLoadMoreListView.setHasNext(true);
                            }
                            //如果总条目是空的，直接赋值
                            if (total == 0) {
                                // First data: for example, total "25" is stored, page becomes 2,
                                // and the list is replaced with these rows.
                                total = Integer.parseInt(response.getTotal());
                                page++;//累加页码
                                mUserIncomeModelList.clear();
                                mUserIncomeModelList.addAll(response.getCommissions());
                            } else if (total == Integer.parseInt(response.getTotal())) {// 数据没有更新
                                page++;//累加页码
                                mUserIncomeModelList.addAll(response.getCommissions());
                            } else {// 数据更新，回到第一页重新加载
                                ToastHelper.toast(getString(R.string.listview_has_update));//数据有更新
                                total = Integer.parseInt(response.getTotal());
                                page = 1;
                                mUserIncomeModelList.clear();
                                getCommission(page);
                            }
                            // Refreshes the adapter after either clearing or appending the shared
                            // list.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A null or empty page adds nothing; the empty view is shown only if
                            // no rows were ever loaded.
                            ToastHelper.toast(getString(R.string.listview_no_update));
                            if (mUserIncomeModelList.size() == 0) {
                                mPtrLoadMoreListView.showEmptyView();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestFailure(CustomerError error, int tag) {
            switch (tag) {
                case CommissionsRequest.TAG://佣金记录
                    ToastHelper.toast(error.getErrorMsg());
                    // page and total are left unchanged, so the next load retries the same page.
                    mPtrLoadMoreListView.loadFailure();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 获取佣金记录列表
     */
    private void getCommission(int page) {
        // Each request gets a new Listener; the token comes from the cached user info, and the
        // date is sent empty.
        ResponseListener listener = new Listener(page);
        CommissionsRequest request = new CommissionsRequest(getActivity(), listener);
        request.setToken(UserInfoCache.getInstance().getUserInfo().getToken());
        request.setPage(page);
        request.setPer_page(PER_PAGE);
        request.setDate("");
        request.setStatus(status);
        request.sendRequest();
    }

}
