/*
 * Loads images by URL into ImageViews through RequestManager's image loader, keeping only a weak
 * reference to each view. The URL is stored as the view's tag before loading. Each response is
 * applied only if its URL still matches that tag, so a view reused for another URL ignores older
 * results. RequestManager.init must have run first.
 */
package com.welravia.network.connect.volley;

import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.welravia.network.connect.volley.image.VolleyCustomerImageLoader;
import com.welravia.network.log.NetWorkL;

import java.lang.ref.WeakReference;

@Deprecated
public class VolleyImgLoader {

    private static final String TAG = VolleyImgLoader.class.getSimpleName();

    private static VolleyImgLoader mVolleyImgLoader;

    public static synchronized VolleyImgLoader getInstance() {
        if (mVolleyImgLoader == null) {
            mVolleyImgLoader = new VolleyImgLoader();
        }

        return mVolleyImgLoader;
    }

    private VolleyImgLoader() {
    }

    public void loaderImg(String url, ImageView imageView) {
        if (imageView == null || null == url || TextUtils.isEmpty(url)) {
            NetWorkL.d(TAG, "volley load img imageView or url null");
            return;
        }
        
        // -1 means no error image, so the view is left unchanged when no bitmap arrives.
        loaderImg(url, imageView, -1);
    }

    public void loaderImg(String url, ImageView imageView, int errorImgRes) {
        if (imageView == null || null == url || TextUtils.isEmpty(url)) {
            return;
        }
        // Marks the view with its latest URL; a later call on the same view overwrites the tag.
        imageView.setTag(url);
        VolleyCustomerImageLoader imageLoader = RequestManager.getInstance().getImageLoader();
        // The weak reference lets the view be collected while the request is in flight; if it is,
        // the callback does nothing.
        imageLoader.get(url, (responseListener(new WeakReference<ImageView>(imageView),
                errorImgRes)));
    }

    private VolleyCustomerImageLoader.ImageListener responseListener(final WeakReference<ImageView> wrImageView,
            final int errorImgRes) {
        return new VolleyCustomerImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; this path sets no error image.
                NetWorkL.d(TAG, "volley load img failure" + (error == null ? "" : error.getMessage()));
            }

            @Override
            public void onResponse(VolleyCustomerImageLoader.ImageContainer response, boolean arg1) {
                if (wrImageView.get() != null) {
                    // Compares the tag's string form with the response URL. For example, a tag of
                    // "b.png" and a response for "a.png" return without touching the view.
                    if (!String.valueOf(wrImageView.get().getTag()).equals(response.getRequestUrl())) {
                        return;
                    }
                    
                    // When the bitmap is null, the error image is shown only if one was given;
                    // with -1 the view stays as it is.
                    if (response.getBitmap() != null) {
                        wrImageView.get().setImageBitmap(response.getBitmap());
                    } else if (-1 != errorImgRes) {
                        // 设置错误图片(当加载错误或者urlpath指向的图片不存在才会被加载)
                        wrImageView.get().setImageResource(errorImgRes);
                    }
                }
            }
        };
    }
}
