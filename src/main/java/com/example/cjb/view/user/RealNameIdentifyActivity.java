/*
 * Lets the user edit a name and submit it. The field is pre-filled from the "realname" intent
 * extra. On confirm, the trimmed text is sent in a NameIdentifyRequest along with the cached login
 * token. When the server answers with success 1, the new name is written into the cached shop
 * model as its nickname, and the screen closes.
 */
package com.example.cjb.view.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserShopModel;
import com.example.cjb.net.user.request.NameIdentifyRequest;
import com.example.cjb.net.user.response.NameIdentifyResponse;
import com.example.cjb.utils.Tools;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.yqz.R;

/**
 * 修改昵称
 */
public class RealNameIdentifyActivity extends CustomerActivity implements ResponseListener {

    @ViewInject(R.id.real_name_confirm)
    private Button btnConfirm;

    @ViewInject(R.id.reanl_name_input)
    private EditText etInputName;

    private Context mContext;

    /**
     * Starts as the "realname" extra and is replaced by the trimmed input on confirm.
     * onRequestSuccess stores this value as the nickname.
     */
    private String nickName = "";

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_real_name_activity);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {

        mTvHeaderTitle.setText(getString(R.string.user_nick_name));
        mTvHeaderRight.setVisibility(View.GONE);

        btnConfirm.setOnClickListener(this);
        mLLHeaderLeft.setOnClickListener(this);
        // setInput must run before setCursorRight, so the cursor lands after the pre-filled text
        // rather than at the start.
        setInput();
        setCursorRight(etInputName);
        mContext = this;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_header_left:
                finish();
                break;

            case R.id.real_name_confirm:
                // Empty or whitespace-only input sends nothing and shows no message.
                if (checkRealName()) {
                    nickName = etInputName.getText().toString().trim();
                    //关闭键盘
                    View v1 = getWindow().peekDecorView();
                    Tools.hideKeyboard(v1,mContext);

                    NameIdentifyRequest request = new NameIdentifyRequest(this, this);
                    // The token is read from the cached user info at the moment of sending.
                    request.setToken(UserInfoCache.getInstance().getUserInfo().getToken());
                    request.setRealname(etInputName.getText().toString().trim());
                    request.sendRequest();
                }
                break;

        }
    }

    @Override
    public void onRequestSuccess(Object obj, int tag) {
        if(tag==NameIdentifyRequest.TAG){
            NameIdentifyResponse response = (NameIdentifyResponse)obj;

            // Only success 1 updates the cache and closes the screen. Other values leave the
            // screen open.
            if(response.getSuccess().intValue()==1){
                ToastHelper.toast(getString(R.string.change_success));
                // The cached shop model is read, given the new nickname and written back as a
                // whole.
                UserShopModel userShopModel = UserInfoCache.getInstance().getUserShopInfo();
                userShopModel.setNickname(nickName);
                UserInfoCache.getInstance().putUserShopInfo(userShopModel);
                finish();
            }
        }
        
    }

    @Override
    public void onRequestFailure(CustomerError error, int tag) {
        if(tag==NameIdentifyRequest.TAG){
            ToastHelper.toast(error.getErrorMsg());
        }
        
    }

    private boolean checkRealName(){
        boolean flag = true;
        if(TextUtils.isEmpty(etInputName.getText().toString().trim())){
            flag = false;
        }
        return flag;
    }

    private void setInput(){
        Intent nameIntent = getIntent();
        if (nameIntent != null) {
            Bundle extras = nameIntent.getExtras();
            if (extras != null) {
                // Bundle.getString gives null when the key is absent. TextUtils.isEmpty below
                // treats null like an empty string, so nothing is pre-filled in that case.
                nickName = extras.getString("realname");
            }
        }
        if (!TextUtils.isEmpty(nickName)) {
            etInputName.setText(nickName);
        }
    }

    private void setCursorRight(EditText editText) {
        // Setting the selection to the text length puts the cursor after the last character.
        editText.setSelection(editText.getText().length());
    }

}
