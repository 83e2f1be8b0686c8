package com.welravia.network.connect.volley.image;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.welravia.network.NetWorkApp;
import com.welravia.network.imgdisplayer.ImgOptions;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Image loader on a Volley queue, like Volley's ImageLoader but with the cache keyed by the url
 * alone, so it shares its entries with CustomerImgLoader's memory cache. Images are decoded within
 * ImgOptions' max width and height. Requests for the same url are merged into one.
 * <p/>
 * Must be used from the main thread.
 */
public class VolleyCustomerImageLoader {

    private final RequestQueue mRequestQueue;

    private final ImageCache mCache;

    // url -> request in flight with every container waiting for it
    private final HashMap<String, BatchedImageRequest> mInFlightRequests = new HashMap<String, BatchedImageRequest>();

    public VolleyCustomerImageLoader(RequestQueue queue, ImageCache imageCache) {
        mRequestQueue = queue;
        mCache = imageCache;
    }

    /**
     * Memory cache used by the loader, keyed by url.
     */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * onResponse is called at once (isImmediate true) with the cached bitmap, or with a null
     * bitmap when it must be loaded; then once more with the loaded bitmap. A failure calls
     * onErrorResponse.
     */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /**
     * Loads the url, from the cache when there, otherwise through the queue.
     */
    public ImageContainer get(String requestUrl, ImageListener listener) {
        throwIfNotOnMainThread();

        Bitmap cachedBitmap = mCache.getBitmap(requestUrl);
        if (cachedBitmap != null) {
            ImageContainer container = new ImageContainer(cachedBitmap, requestUrl, null);
            listener.onResponse(container, true);
            return container;
        }

        ImageContainer imageContainer = new ImageContainer(null, requestUrl, listener);
        // lets the caller show a default image while loading
        listener.onResponse(imageContainer, true);

        BatchedImageRequest request = mInFlightRequests.get(requestUrl);
        if (request != null) {
            request.addContainer(imageContainer);
            return imageContainer;
        }

        Request<Bitmap> newRequest = makeImageRequest(requestUrl);
        mRequestQueue.add(newRequest);
        mInFlightRequests.put(requestUrl, new BatchedImageRequest(newRequest, imageContainer));
        return imageContainer;
    }

    private Request<Bitmap> makeImageRequest(final String requestUrl) {
        ImgOptions options = NetWorkApp.getOptions();
        int maxWidth = options == null ? 0 : Math.max(0, options.getMaxWidth());
        int maxHeight = options == null ? 0 : Math.max(0, options.getMaxHeight());
        Bitmap.Config config = options == null || options.getConfig() == null ? Bitmap.Config.ARGB_8888 : options.getConfig();
        return new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                onGetImageSuccess(requestUrl, response);
            }
        }, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE, config, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onGetImageError(requestUrl, error);
            }
        });
    }

    private void onGetImageSuccess(String url, Bitmap response) {
        mCache.putBitmap(url, response);
        BatchedImageRequest request = mInFlightRequests.remove(url);
        if (request != null) {
            for (ImageContainer container : request.mContainers) {
                container.mBitmap = response;
                if (container.mListener != null) {
                    container.mListener.onResponse(container, false);
                }
            }
        }
    }

    private void onGetImageError(String url, VolleyError error) {
        BatchedImageRequest request = mInFlightRequests.remove(url);
        if (request != null) {
            for (ImageContainer container : request.mContainers) {
                if (container.mListener != null) {
                    container.mListener.onErrorResponse(error);
                }
            }
        }
    }

    private void throwIfNotOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * One caller's request: its bitmap once loaded, and its listener.
     */
    public class ImageContainer {
        private Bitmap mBitmap;
        private final ImageListener mListener;
        private final String mRequestUrl;

        public ImageContainer(Bitmap bitmap, String requestUrl, ImageListener listener) {
            mBitmap = bitmap;
            mRequestUrl = requestUrl;
            mListener = listener;
        }

        /**
         * Stops this caller's callbacks; the network request is cancelled when no caller is left.
         */
        public void cancelRequest() {
            if (mListener == null) {
                return;
            }
            BatchedImageRequest request = mInFlightRequests.get(mRequestUrl);
            if (request != null && request.removeContainerAndCancelIfNecessary(this)) {
                mInFlightRequests.remove(mRequestUrl);
            }
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }
    }

    private class BatchedImageRequest {
        private final Request<?> mRequest;
        private final LinkedList<ImageContainer> mContainers = new LinkedList<ImageContainer>();

        BatchedImageRequest(Request<?> request, ImageContainer container) {
            mRequest = request;
            mContainers.add(container);
        }

        void addContainer(ImageContainer container) {
            mContainers.add(container);
        }

        /**
         * @return true when the request was cancelled because no container is left
         */
        boolean removeContainerAndCancelIfNecessary(ImageContainer container) {
            mContainers.remove(container);
            if (mContainers.isEmpty()) {
                mRequest.cancel();
                return true;
            }
            return false;
        }
    }
}
