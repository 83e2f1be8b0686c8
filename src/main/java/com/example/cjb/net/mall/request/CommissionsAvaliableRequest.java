/*
 * Asks the withdrawal action for a token's data. The token is set first, then sendRequest adds it
 * as the only parameter and executes; no signature is computed.
 */
package com.example.cjb.net.mall.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.mall.response.CommissionsAvailableResponse;
import com.welravia.network.connect.volley.Listener.ResponseListener;

public class CommissionsAvaliableRequest extends BaseRequest<CommissionsAvailableResponse> {
	public static final int TAG = OperationTags.Mall.COMMISSION_AVALIABLE_TAG;
	private String token;
	

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public CommissionsAvaliableRequest(Context context, ResponseListener listener) {
		super(context, TAG, listener);
	}

	@Override
	public String getApiMethodNameA() {
		return "withdrawal";
	}

	@Override
	public String getApiMethodNameC() {
		return "mall";
	}

	@Override
	public void sendRequest() {
        // Nothing checks the value before it is added, so an unset token is passed as null.
        mReqWrapper.addParam("token", token);
		executeRequest();
	}

	@Override
	public String getAuth() {
		// Returns null instead of a digest, so no value is signed for this call.
		return null;
	}

	@Override
	public Class<CommissionsAvailableResponse> getResponseClass() {
		return CommissionsAvailableResponse.class;
	}

}
