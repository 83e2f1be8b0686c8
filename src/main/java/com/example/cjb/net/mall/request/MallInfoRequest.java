/*
 * Fetches the wap_index data of the mall controller with no inputs. sendRequest goes straight to
 * execution, getAuth gives null, and the reply maps to MallInfoResponse.
 */
package com.example.cjb.net.mall.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.mall.response.MallInfoResponse;
import com.welravia.network.connect.volley.Listener.ResponseListener;

public class MallInfoRequest extends BaseRequest<MallInfoResponse> {
	public static final int TAG = OperationTags.Mall.GET_MALL_INFO;

	public MallInfoRequest(Context context, ResponseListener listener) {
		super(context, TAG, listener);
	}

	@Override
	public String getApiMethodNameA() {
		return "wap_index";
	}

	@Override
	public String getApiMethodNameC() {
		return "mall";
	}

	

	@Override
	public void sendRequest() {
		// Nothing is added to the request wrapper first, because this call takes no parameters.
		executeRequest();
	}

	@Override
	public String getAuth() {
		return null;
	}

	@Override
	public Class<MallInfoResponse> getResponseClass() {
		return MallInfoResponse.class;
	}

}
