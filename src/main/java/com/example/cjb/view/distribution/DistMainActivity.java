/*
 * Shows the user's distribution store: a header with store name, logo, product total and identity
 * status sits above a paged, pull-to-refresh list of products, and each row can be swiped to
 * reveal a delete button. Loading starts 250 ms after creation and again whenever the list view
 * asks for a page. Each page request gets its own Listener, which remembers its page index and
 * ignores replies for a page the list has moved away from. Delete results come back through the
 * activity's own callbacks, and on success they rerun afterCreate to register a fresh receiver and
 * refresh again.
 */
package com.example.cjb.view.distribution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.module.distribution.DistProductModel;
import com.example.cjb.data.module.distribution.DistStoreModel;
import com.example.cjb.net.distribution.request.DistDeleteRequest;
import com.example.cjb.net.distribution.request.DistListRequest;
import com.example.cjb.net.distribution.response.DistListResponse;
import com.example.cjb.view.common.ProductDetailsWebActivity;
import com.example.cjb.view.distribution.adapter.ProductListAdapter;
import com.example.cjb.view.user.WithdrawalsActivity;
import com.example.cjb.widget.ProgressDlg;
import com.example.cjb.widget.PtrLoadMoreSwipeListview;
import com.example.cjb.widget.swipelistview.SwipeMenu;
import com.example.cjb.widget.swipelistview.SwipeMenuCreator;
import com.example.cjb.widget.swipelistview.SwipeMenuItem;
import com.example.cjb.widget.swipelistview.SwipeMenuListView;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.common.phone.PhoneDisplay;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreBase;
import com.welravia.yqz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销商品列表
 */
public class DistMainActivity extends CustomerActivity implements
        PtrLoadMoreBase.LoadingListener, ResponseListener {
    /**
     * The list wrapper; the swipe-menu list inside it is reached through getRefreshView() for all
     * adapter, header and swipe setup.
     */
    @ViewInject(R.id.pmlv_content)
    private PtrLoadMoreSwipeListview mPtrLoadMoreListView;
    @ViewInject(R.id.ll_add_product)
    private LinearLayout mLlAddProduct;
    /*** 门店信息 ****/
    private DistStoreModel mDistStoreModel;
    /**
     * Header views found in getHeaderView(); setHeaderView fills them from mDistStoreModel, which
     * is set only from a page-0 list reply.
     */
    private TextView mTvShopName;
    private TextView mTvIdentity;
    private ImageView mIvLShopLogo;
    private TextView mTvTotalDist;

    /**
     * Receiver for the local "add_produc_success" broadcast; it is replaced on every initReceiver
     * call and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps reading the same instance.
     */
    private List<DistProductModel> mProductModelList;
    private ProductListAdapter mAdapter;

    /**
     * Shown while a delete request is pending and hidden on its success or failure.
     */
    private ProgressDlg mProgressDlg;

    /**
     * Also used as the list view's last-update key.
     */
    private final String TAG = DistMainActivity.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delGestureToCloseAct();
    }

    @Override
    protected void onBaseCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.dist_product_list_activity);

        mProgressDlg = new ProgressDlg(this);
    }

    @Override
    protected void bindView(final Bundle savedInstanceState) {
        mLLHeaderLeft.setOnClickListener(this);
        mTvHeaderTitle.setText(getString(R.string.user_distribution));
        mTvHeaderRight.setVisibility(View.GONE);

        mLlAddProduct.setOnClickListener(this);

        // Makes this activity the loading listener, so the list view calls refresh and loadMore
        // with its page index.
        mPtrLoadMoreListView.registListener(this);
        mPtrLoadMoreListView.disableWhenHorizontalMove(true);
        mPtrLoadMoreListView.getRefreshView().setDivider(
                new ColorDrawable(getResources().getColor(R.color.content_bkg)));
        mPtrLoadMoreListView.getRefreshView().setDividerHeight(
                PhoneDisplay.dp2px(15));
        mPtrLoadMoreListView.getRefreshView().setVerticalScrollBarEnabled(
                false);
        // The header takes list position 0 and shifts every product row by one in item-click
        // positions.
        mPtrLoadMoreListView.getRefreshView().addHeaderView(getHeaderView());

        mProductModelList = new ArrayList<DistProductModel>();
        mAdapter = new ProductListAdapter(DistMainActivity.this,
                mProductModelList, mPtrLoadMoreListView.getRefreshView());
        mPtrLoadMoreListView.getRefreshView().setAdapter(mAdapter);
        mPtrLoadMoreListView.setLastUpdateKey(TAG);
        // Ten items per page; the Listener also treats a reply with fewer than ten products as the
        // last page.
        mPtrLoadMoreListView.setPageSize(10);

        initSwipeLv();
    }

    /**
     * Sets up the swipe behaviour: one delete button per row, pull-to-refresh paused while a row
     * is swiped, deletion on a menu click, and product details on a row tap.
     */
    private void initSwipeLv() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources()
                        .getColor(R.color.yellow_red_fefd47)));
                // set item width
                deleteItem.setWidth(PhoneDisplay.dp2px(90));
                // set item title
                deleteItem.setTitle(getString(R.string.delete));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mPtrLoadMoreListView.getRefreshView().setMenuCreator(creator);
        mPtrLoadMoreListView.getRefreshView().setOnSwipeListener(
                new SwipeMenuListView.OnSwipeListener() {
                    @Override
                    public void onSwipeStart(int position) {
                        // Pull-to-refresh is switched off while a row is being swiped, and
                        // onSwipeEnd switches it back on.
                        mPtrLoadMoreListView.setPtrFrameEnable(false);
                    }

                    @Override
                    public void onSwipeEnd(int position) {
                        mPtrLoadMoreListView.setPtrFrameEnable(true);
                    }
                });
        mPtrLoadMoreListView.getRefreshView().setOnMenuItemClickListener(
                new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        // The creator adds a single menu item, so index 0 is the delete button.
                        switch (index) {
                            case 0: // 删除分销商品
                                deleteDistProduct((DistProductModel) mAdapter.getItem(position));
                                break;
                        }
                        return false;
                    }
                });

        mPtrLoadMoreListView.getRefreshView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Position 0 is the header, and positions past the product count are not
                        // product rows; both are ignored. Example: with 3 products, position 1
                        // maps to item 0 and position 3 to item 2, while position 4 is rejected.
                        if (position <= 0
                                || position > mAdapter.getCount()) {
                            return;
                        }
                        DistProductModel distProductModel = (DistProductModel) mAdapter
                                .getItem(position - 1);
                        // The model is marked with is_fx "1" before it is handed on to the details
                        // screen.
                        distProductModel.setIs_fx("1");

                        // Status "0" only shows a toast. Any other status opens
                        // ProductDetailsWebActivity with the model in the "data" extra.
                        if(distProductModel.getStatus().equals("0")) {
                            ToastHelper
                                    .toast(getString(R.string.product_undercrg));
                        } else {
                            Intent intent = new Intent(DistMainActivity.this,
                                    ProductDetailsWebActivity.class);
                            intent.putExtra("data", distProductModel);
                            DistMainActivity.this.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Inflates the header layout without a parent and keeps references to its text and image views
     * for setHeaderView.
     */
    private View getHeaderView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dist_product_list_header, null);
        mTvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
        mTvIdentity = (TextView) view.findViewById(R.id.tv_identity);
        mIvLShopLogo = (ImageView) view.findViewById(R.id.iv_photo);
        mTvTotalDist = (TextView) view.findViewById(R.id.tv_total_num);
        return view;
    }

    /**
     * Reads mDistStoreModel, so it is called only from the page-0 branch of the Listener, after
     * that model has been set.
     */
    private void setHeaderView() {
        mTvShopName.setText(mDistStoreModel.getStoreName());
        mTvTotalDist.setText(mDistStoreModel.getProductTotal());
        // An approve value of "1" shows the verified label and removes its click handler. Any
        // other value makes the label clickable, so onClick opens WithdrawalsActivity.
        if (mDistStoreModel.getApprove().equals("1")) {
            mTvIdentity.setText(getString(R.string.user_identity_auth));
            mTvIdentity.setOnClickListener(null);
        } else {
            mTvIdentity.setText(getString(R.string.user_no_identity_auth));
            mTvIdentity.setOnClickListener(this);
        }
        CustomerImgLoader.getInstance().loaderImg(
                mDistStoreModel.getLogo(), mIvLShopLogo);

    }
    /**
     * Runs once after creation and again after each successful delete, each time replacing the
     * receiver and posting an auto-refresh on a new Handler with a 250 ms delay.
     */
    @Override
    protected void afterCreate() {
        super.afterCreate();
        initReceiver();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrLoadMoreListView.autoRefresh();
            }
        }, 250);
    }

    /**
     * The base class sees the click first. Then the back header closes the screen, the add row
     * opens DistAddProductActivity, and the identity label, clickable only while unverified, opens
     * WithdrawalsActivity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_header_left:
                this.finish();
                break;
            case R.id.ll_add_product:
                Intent intent = new Intent(this, DistAddProductActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_identity:
                intent = new Intent(this, WithdrawalsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * A refresh sends the same request as a later page; the Listener uses the list view's current
     * page index to decide whether to replace or append.
     */
    @Override
    public void refresh(int pageIndex, int pageSize) {
        loadMore(pageIndex, pageSize);
    }

    @Override
    public void loadMore(int pageIndex, int pageSize) {
        Listener listener = new Listener(pageIndex);
        DistListRequest request = new DistListRequest(this, listener);
        // The request page is the zero-based list index plus one: index 0 sends "1", and index 2
        // sends "3".
        request.setPage((pageIndex + 1) + "");
        request.sendRequest();
    }

    /**
     * Handles only delete replies, since list pages go to a per-request Listener. On success it
     * hides the dialog, shows a toast and calls afterCreate to refresh.
     */
    @Override
    public void onRequestSuccess(Object obj, int tag) {
        switch (tag) {
            case DistDeleteRequest.TAG:
                mProgressDlg.hide();
                ToastHelper.toast(getString(R.string.dist_delete_product_success));
                afterCreate();
                break;
            default:
                break;
        }
    }

    /**
     * A delete failure shows the server's message and hides the dialog; the list is left as it
     * was.
     */
    @Override
    public void onRequestFailure(CustomerError error, int tag) {
        switch (tag) {
            case DistDeleteRequest.TAG:
                ToastHelper.toast(error.getErrorMsg());
                mProgressDlg.hide();
                break;
            default:
                break;
        }
    }

    /**
     * Per-request callback holding the page index it was created for, so that stale replies can be
     * told apart.
     */
    class Listener implements ResponseListener {
        int pageIndex;

        Listener(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onRequestSuccess(Object obj, int tag) {
            switch (tag) {
                case DistListRequest.TAG:
                    // A reply for a page the list view is no longer on is dropped, so an older
                    // response cannot overwrite newer rows or report loading as finished.
                    if (mPtrLoadMoreListView.getPageIndex() != pageIndex) {
                        break;
                    }
                    DistListResponse response = (DistListResponse) obj;
                    // Fewer than ten products ends paging: a reply with 7 items sets hasNext to
                    // false, while exactly 10 allows another loadMore.
                    if (response.getData().getProductList().size() < 10) {
                        mPtrLoadMoreListView.setHasNext(false);
                    } else {
                        mPtrLoadMoreListView.setHasNext(true);
                    }
                    // Page 0 replaces the whole list and updates the store header; later pages
                    // only append.
                    if (mPtrLoadMoreListView.getPageIndex() == 0) {
                        mProductModelList.clear();
                        mProductModelList.addAll(response.getData()
                                .getProductList());
                        mDistStoreModel = response.getData().getStoreInfo();
                        setHeaderView();
                    } else {
                        mProductModelList.addAll(response.getData()
                                .getProductList());
                    }
                    mAdapter.notifyDataSetChanged();
                    mPtrLoadMoreListView.loadSuccess();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestFailure(CustomerError error, int tag) {
            switch (tag) {
                case DistListRequest.TAG:
                    if (mPtrLoadMoreListView.getPageIndex() != pageIndex) {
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

    /**
     * Sends a delete for the product's id with this activity as listener, so the result arrives
     * under DistDeleteRequest.TAG in onRequestSuccess or onRequestFailure.
     */
    public void deleteDistProduct(DistProductModel mDistProductModel) {
        mProgressDlg.show();
        DistDeleteRequest request = new DistDeleteRequest(this, this);
        request.setProductId(mDistProductModel.getProductId());
        request.sendRequest();
    }

    private void initReceiver() {
        // afterCreate runs again after a delete; drop the earlier receiver first
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    mReceiver);
        }
        // Each matching local broadcast triggers an auto-refresh of the list.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mPtrLoadMoreListView.autoRefresh();
            }
        };
        IntentFilter intentFilter = new IntentFilter(
                "add_produc_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                intentFilter);
    }

    /**
     * Dismisses the dialog and unregisters the current receiver; any earlier receiver was already
     * unregistered in initReceiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProgressDlg.dismiss();
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    mReceiver);
        }
    }
}
