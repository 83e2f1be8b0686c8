/*
 * Holds one lazily created, process-wide manager that owns the Volley request queue and an image
 * loader backed by VolleyBitmapCache. init must run before addRequest, cancelAll or the getters,
 * because they all use the queue and context that init sets. addRequest checks connectivity first.
 * When the device is offline, it hands a NetworkError straight to the request instead of queueing
 * it.
 */
package com.welravia.network.connect.volley;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravia.network.connect.common.NetWorkStatus;
import com.welravia.network.connect.volley.image.VolleyCustomerImageLoader;

/**
 * <p>
 * Title: VolleyRequestManager
 * </p>
 * <p>
 * Description: http request instance
 * </p>
 */
public class RequestManager {

    private static RequestManager mRequestManager;

    private RequestQueue mRequestQueue;
    private VolleyCustomerImageLoader mImageLoader;
    private Context mContext;
    private VolleyBitmapCache mLruCache;

    /**
     * Synchronized so that two threads calling it first cannot each build a separate instance.
     */
    public static synchronized RequestManager getInstance() {
        if (mRequestManager == null) {
            mRequestManager = new RequestManager();
        }
        return mRequestManager;
    }

    private RequestManager() {
    }

    /**
     * Calling init again replaces the queue and the loader; requests already added are not moved
     * to the new queue.
     */
    public void init(Context context) {
        mContext = context;

        mRequestQueue = Volley.newRequestQueue(context);

        mLruCache = new VolleyBitmapCache();
        mImageLoader = new VolleyCustomerImageLoader(mRequestQueue, mLruCache);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    /**
     * 
     * @param request
     *            request
     * @param tag
     *            tag
     */
    public void addRequest(Request<?> request, Object tag) {

        // no network error
        if (!NetWorkStatus.isNetworkAvailable(mContext)) {

            // The no-network code -1 becomes the response status, so an error listener can read it
            // from the NetworkError's networkResponse; data and headers are null.
            NetworkResponse networkResponse = new NetworkResponse(CustomerError.Error.NO_NETWORK.getCode(),
                    null, null, false);
            // Runs the request's error listener at once on the calling thread, without queueing
            // the request.
            request.deliverError(new NetworkError(networkResponse));
        } else {
            // A null tag leaves any tag already set on the request unchanged.
            if (tag != null) {
                request.setTag(tag);
            }
            mRequestQueue.add(request);
        }
    }

    /**
     * cancel the all requests matche {@link #addRequest(Request<?> request, Object tag)} param tag
     * 
     * @param tag
     *            equal tag param of {@link #addRequest(Request<?> request, Object tag)}
     * 
     */
    public void cancelAll(Object tag) {
        // Cancels every queued request whose tag equals the given one.
        mRequestQueue.cancelAll(tag);
    }

    /**
     * get imageloader from volley
     * 
     * @return imageloader
     */
    public VolleyCustomerImageLoader getImageLoader() {
        if (mImageLoader != null) {
            return mImageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }
}
