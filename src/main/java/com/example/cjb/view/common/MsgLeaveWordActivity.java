/*
 * Lets the user leave a message about a product or an order. bindView reads the "product_id" and
 * "type" extras from the launching intent. The send button trims the input and, if it is not
 * empty, sends MsgAddRequest for type 1 or OrderMsgAddRequest for type 2, each carrying the cached
 * user's token. The activity is the listener for both requests. A "200" success clears the input
 * and toasts the server message; a failure clears the input and toasts the error text.
 */
package com.example.cjb.view.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.net.common.request.MsgAddRequest;
import com.example.cjb.net.common.request.OrderMsgAddRequest;
import com.example.cjb.net.common.response.MsgAddResponse;
import com.example.cjb.net.common.response.OrderMsgAddResponse;
import com.example.cjb.utils.Tools;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.yqz.R;

public class MsgLeaveWordActivity extends CustomerActivity implements
        ResponseListener {
    @ViewInject(R.id.msg_leave_content)
    private EditText mEtInput;
    @ViewInject(R.id.leave_word_btn)
    private Button mLeaveBtn;

    private Context mContext;
    /**
     * Holds the "product_id" extra. Type 1 sends it as the product id and type 2 sends it as the
     * order id. It stays null if the extra is absent.
     */
    private String productId;
    // 1 : 产品 ， 2：订单
    private int type;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.msg_leave_word_activity);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        mLLHeaderLeft.setOnClickListener(this);
        mTvHeaderRight.setOnClickListener(this);
        mTvHeaderRight.setVisibility(View.VISIBLE);
        mTvHeaderRight.setText(getString(R.string.msg_record));
        mTvHeaderTitle.setText(getString(R.string.msg_leave_and_feedback));
        // Set before any click can happen, because both request constructors and the keyboard
        // helper receive this context.
        mContext = this;
        // Fills productId and type before the send button is wired. If there is no "type" extra,
        // type stays 0 and a send dispatches nothing.
        getDataFromIntent();
        mLeaveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_header_left:
                finish();
                break;
            // The record button in the header also just closes this screen.
            case R.id.tv_header_right:
                finish();
                break;
            case R.id.leave_word_btn:
                String content = mEtInput.getText().toString().trim();
                // Whitespace-only input trims to "", so nothing is sent and the keyboard stays
                // open.
                if (!TextUtils.isEmpty(content)) {
                    // Any type other than 1 or 2 falls through without a request, but the keyboard
                    // is still hidden below.
                    switch (type) {
                        case 1:
                            leaveWord(content);
                            break;
                        case 2:
                            leaveWordOrder(content);
                            break;
                    }
                    View view = getWindow().peekDecorView();
                    Tools.hideKeyboard(view, mContext);
                }
                break;
        }
    }

    /**
     * Product message: the id, the content and the token are set before sendRequest, and the reply
     * arrives in onRequestSuccess or onRequestFailure under MsgAddRequest.TAG.
     */
    private void leaveWord(String content) {
        MsgAddRequest request = new MsgAddRequest(mContext, this);
        request.setProduct_id(productId);
        request.setContent(content);
        // Needs cached user info; if getUserInfo() returns null, getToken throws
        // NullPointerException.
        request.setToken(UserInfoCache.getInstance().getUserInfo().getToken());
        request.sendRequest();
    }

    private void leaveWordOrder(String content) {
        OrderMsgAddRequest request = new OrderMsgAddRequest(mContext, this);
        // Order messages reuse the same "product_id" extra as the order id.
        request.setOrder_id(productId);
        request.setContent(content);
        request.setToken(UserInfoCache.getInstance().getUserInfo().getToken());
        request.sendRequest();
    }

    @Override
    public void onRequestSuccess(Object obj, int tag) {
        // Both requests report to this one listener, so the tag tells them apart and instanceof
        // guards the cast.
        if (tag == MsgAddRequest.TAG) {
            if (obj instanceof MsgAddResponse) {
                MsgAddResponse response = (MsgAddResponse) obj;
                // The code is compared as the string "200". Any other code leaves the typed text
                // in place and shows nothing.
                if (response.getCode().equals("200")) {
                    mEtInput.setText("");
                    ToastHelper.toast(response.getMessage());
                }
            }
        }
        if (tag == OrderMsgAddRequest.TAG) {
            if (obj instanceof OrderMsgAddResponse) {
                OrderMsgAddResponse response = (OrderMsgAddResponse) obj;
                if (response.getCode().equals("200")) {
                    mEtInput.setText("");
                    ToastHelper.toast(response.getMessage());
                }
            }
        }
    }

    @Override
    public void onRequestFailure(CustomerError error, int tag) {
        // Unlike a non-200 success, a failure also clears the typed text.
        if (tag == MsgAddRequest.TAG || tag == OrderMsgAddRequest.TAG) {
            mEtInput.setText("");
            ToastHelper.toast(error.getErrorMsg());
        }
    }

    /**
     * Each extra is read only when present, so missing ones keep their defaults of null and 0.
     */
    private void getDataFromIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("product_id")) {
                    productId = bundle.getString("product_id");
                }
                if (bundle.containsKey("type")) {
                    type = bundle.getInt("type");
                }
            }
        }
    }
}
