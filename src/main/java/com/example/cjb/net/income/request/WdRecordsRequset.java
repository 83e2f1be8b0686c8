/*
 * Builds a paged request for the withdrawal_log action. The caller sets the page, then sendRequest
 * adds it as a parameter and starts execution. getAuth signs the token of the cached user together
 * with the page.
 */
package com.example.cjb.net.income.request;

import android.content.Context;
import android.text.TextUtils;

import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.income.response.WdRecordsResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

public class WdRecordsRequset extends BaseRequest<WdRecordsResponse> {

	public static final int TAG = OperationTags.Income.WD_RECORDS;
    private String page;//分页页码

	

	public String getPage() {
        // Turns null or an empty string into "", so the signed text never contains the word "null"
        // for the page.
        return TextUtils.isEmpty(page)?"":page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public WdRecordsRequset(Context context, ResponseListener listener) {
		super(context, TAG, listener);
	}

	@Override
	public String getApiMethodNameA() {
		return "withdrawal_log";
	}

	@Override
	public String getApiMethodNameC() {
		return "mall";
	}

	

	

	@Override
    public String getAuth() {
        // The token is read from the cached user info at call time, not from a field. Token "t"
        // with page "2" signs "t2"; with no page it signs just "t".
        return MD5.toMd5(UserInfoCache.getInstance().getUserInfo().getToken() + getPage()).toUpperCase();
    }

	@Override
	public Class<WdRecordsResponse> getResponseClass() {
		return WdRecordsResponse.class;
	}

	@Override
	public void sendRequest() {
		 mReqWrapper.addParam("page", page);
	    executeRequest();
	}

}
