/*
 * A Volley string request whose form parameters, headers and raw body come from an attached
 * VolleyReqWrapper when it holds non-empty values, and from the StringRequest defaults otherwise.
 * Attach the wrapper with setmVolleyReqWrapper before the queue reads params, headers or body.
 * That setter also copies the wrapper's cache flag onto the request.
 */
package com.welravia.network.connect.volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class CustomerRequest extends StringRequest {
	private final String TAG = CustomerRequest.class.getSimpleName();
	private VolleyReqWrapper mVolleyReqWrapper;
	
	public CustomerRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		
		//设置请求超时时间
		setRetryPolicy(new DefaultRetryPolicy(15000,2,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}
	
	
	@Override
    protected Map<String, String> getParams() throws AuthFailureError {
		// An empty map is treated like null, so the wrapper's params are used only when the map
		// has at least one entry.
		return mVolleyReqWrapper != null && mVolleyReqWrapper.getParams() != null && 
				mVolleyReqWrapper.getParams().size() > 0 ?
				mVolleyReqWrapper.getParams() : super.getParams();
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mVolleyReqWrapper != null && mVolleyReqWrapper.getHeaders() != null && 
				mVolleyReqWrapper.getHeaders().size() > 0 ?
						mVolleyReqWrapper.getHeaders() : super.getHeaders();
	}
	
	@Override
    public byte[] getBody() throws AuthFailureError {
		byte[] body = null;
        try {
        	// A non-empty data string is encoded with the wrapper's charset and sent as the raw
        	// body in place of the params-based body.
        	body = mVolleyReqWrapper != null && !TextUtils.isEmpty(mVolleyReqWrapper.getData())?
        			mVolleyReqWrapper.getData().getBytes(mVolleyReqWrapper.getDataEncoding()) : super.getBody();
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
            		mVolleyReqWrapper.getData(), mVolleyReqWrapper.getDataEncoding());
        	
        	// Falling back keeps the request sendable, since the default body is built from
        	// getParams.
        	body = super.getBody();
        }
        return body;
	}

	
	
	
	public VolleyReqWrapper getmVolleyReqWrapper() {
		return mVolleyReqWrapper;
	}
	
	public void setmVolleyReqWrapper(VolleyReqWrapper mVolleyReqWrapper) {
		
		this.mVolleyReqWrapper = mVolleyReqWrapper;
		// The wrapper passed in must not be null, because its isShouldCache value is read at once.
		setShouldCache(mVolleyReqWrapper.isShouldCache());
	}
	
}
