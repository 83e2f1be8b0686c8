/*
 * Shows a product's QR code beside its photo and name, together with the user's shop logo and name
 * from UserInfoCache. The product arrives as a serializable DistProductModel under DATA. bindView
 * must store it before setViews and afterCreate use it, and afterCreate draws the QR code for the
 * product's goods URL. A long press on the QR code writes it as a PNG in the cache on a background
 * thread and toasts the path on the main thread; the share button and the product row are
 * dispatched through onClick.
 */
package com.example.cjb.view.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.base.CustomerApp;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.distribution.DistProductModel;
import com.example.cjb.utils.QrCodeHelper;
import com.example.cjb.utils.ShareHelper;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.common.file.FileUtils;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.yqz.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * <p/>
 * Description : 二维码页面
 */
public class CommonQrCodeActivity extends CustomerActivity {
    private final String TAG = CommonQrCodeActivity.class.getSimpleName();

    /**
     * Key used both for the product extra received here and for the one passed on to
     * ProductDetailsWebActivity.
     */
    public static final String DATA = "data";
    private DistProductModel mProductModel;

    @ViewInject(R.id.iv_qr_code)
    private ImageView mIvQrCode;
    @ViewInject(R.id.iv_product_photo)
    private ImageView mIvProductPhoto;
    @ViewInject(R.id.iv_photo)
    private ImageView mIvPhoto;
    @ViewInject(R.id.tv_product_name)
    private TextView mTvProductName;
    @ViewInject(R.id.tv_vshop_name)
    private TextView mTvVshopName;
    @ViewInject(R.id.btn_share)
    private Button mBtnShare;
    @ViewInject(R.id.ll_product)
    private LinearLayout mLlProduct;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.customer_qrcode_activity);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        mProductModel = (DistProductModel) getIntent().getSerializableExtra(DATA);

        setViews();
    }

    protected void setViews() {
        mTvHeaderTitle.setText(getString(R.string.user_product));

        mLLHeaderLeft.setOnClickListener(this);

        mTvHeaderRight.setVisibility(View.GONE);

        mTvProductName.setText(mProductModel.getName());

        mBtnShare.setOnClickListener(this);

        mLlProduct.setOnClickListener(this);

        CustomerImgLoader.getInstance().loaderImg(mProductModel.getImage(), mIvProductPhoto);
        // Logo and shop name come from cached shop info, which must already be loaded when this
        // screen opens.
        CustomerImgLoader.getInstance().loaderImg(UserInfoCache.getInstance().getUserShopInfo().getLogo(), mIvPhoto);
        mTvVshopName.setText(UserInfoCache.getInstance().getUserShopInfo().getName());

        mIvQrCode.setOnLongClickListener(new android.view.View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // QR generation, PNG compression and the file write run off the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        // Uses the external cache directory when the application has one, else the
                        // internal cache directory.
                        String cachePath = CustomerApp.getApplication().getExternalCacheDir() != null ?
                                CommonQrCodeActivity.this.getExternalCacheDir().getAbsolutePath() :
                                CustomerApp.getApplication().getCacheDir().getAbsolutePath();

                        // The file name is the product name with spaces and slashes removed, so a
                        // name cannot add subdirectories; "Red Cup/L" becomes qrcode/RedCupL.png
                        // under the cache path.
                        String filePath = cachePath + "/" + "qrcode";
                        filePath += "/" + mProductModel.getName().replaceAll(" ", "")
                                .replaceAll("/", "") + ".png";

                        File file = new File(filePath);
                        // An existing file is kept as is, so the QR code is generated once per
                        // file name, and two products whose stripped names match share one file.
                        if (!file.exists()) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            Bitmap bitmap = QrCodeHelper.getQrCodeBmByStr(mProductModel.getGoodUrl());
                            // PNG is lossless, so the quality value 100 does not change the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            InputStream is = new ByteArrayInputStream(baos.toByteArray());
                            FileUtils.saveFileByIn(is, filePath);
                        }

                        // Copied into a final local so the main-thread Runnable can capture it.
                        final String finalFilePath = filePath;

                        // Toasts must be shown from the main thread, so the message is posted to
                        // the main looper.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CommonQrCodeActivity.this, getString(R.string.save_qrcode_path) + finalFilePath, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();

                // Returning true consumes the long press.
                return true;
            }
        });
    }

    /**
     * 把Bitmap转InputStream
     * @param bm
     * @return
     */
    public InputStream bitmapToInputStream(Bitmap bm) {
        // Compresses the bitmap to PNG in memory and wraps the bytes in a stream; the long-press
        // handler performs the same steps inline.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();

        // Displays the QR code built from the same goods URL that the long-press save and the
        // share button use.
        QrCodeHelper.loaderQrCode(mProductModel.getGoodUrl(), mIvQrCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_header_left:
                finish();
                break;
            case R.id.ll_product:
                Intent intent = new Intent(this, ProductDetailsWebActivity.class);
                intent.putExtra(DATA, mProductModel);
                startActivity(intent);
                break;
            case R.id.btn_share:

                // Status "0" blocks sharing with a toast; any other status shares the product name
                // with a QR bitmap generated fresh from the goods URL.
                if (mProductModel.getStatus().equals("0")) {
                    ToastHelper.toast(getString(R.string.product_undercrg_no_share));
                } else {
                    ShareHelper.share(this, mProductModel.getName(), QrCodeHelper.getQrCodeBmByStr(mProductModel.getGoodUrl()));
                }
                break;
        }
    }
}
