/*
 * The shop profile screen. It shows the cached logo, name and intro, opens the name and
 * description editors, opens the store URL in a web page, copies it and shares it. It also lets
 * the user replace the logo. The logo path goes from the photo-choice dialog either to a camera
 * capture under request 128 and then a crop, or straight to a gallery crop under 127.
 * onActivityResult sends both to onPhotoCropped, which Base64-encodes the bitmap and uploads it
 * with UpdateVshopInfoRequest. On success the new logo URL goes into UserInfoCache. onResume
 * re-reads the cache, so edits made in the other screens show on return.
 */
package com.example.cjb.view.vshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserShopModel;
import com.example.cjb.net.vshop.request.UpdateVshopInfoRequest;
import com.example.cjb.net.vshop.response.UpdateVshopInfoResponse;
import com.example.cjb.utils.ImgHelper;
import com.example.cjb.utils.ShareHelper;
import com.example.cjb.utils.Tools;
import com.example.cjb.view.common.CommonWebActivity;
import com.example.cjb.widget.ProgressDlg;
import com.example.cjb.widget.imagecropper.CropHelper;
import com.example.cjb.widget.imagecropper.CropParams;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.yqz.R;

import java.io.File;

/**
 * 分销商店铺信息
 *
 */
public class VshopInfoActivity extends CustomerActivity implements ResponseListener {

    /**
     * The Bundle key under which the pending capture file path survives when the activity is
     * recreated.
     */
    private static final String PIC_PATH = "pic_path";

    @ViewInject(R.id.ll_vshop_logo)
    private LinearLayout mLlVshopLogo;

    @ViewInject(R.id.ll_vshop_name)
    private LinearLayout mLlVshopName;

    @ViewInject(R.id.ll_vshop_desc)
    private LinearLayout mLlVshopDesc;

    @ViewInject(R.id.tv_vshop_name)
    private TextView mTvVshopName;

    @ViewInject(R.id.tv_vshop_desc)
    private TextView mTvVshopDesc;
    @ViewInject(R.id.iv_photo)
    private ImageView mIvPhoto;

    @ViewInject(R.id.shop_ll_preview)
    private LinearLayout mLlPreview;

    @ViewInject(R.id.shop_ll_copy)
    private LinearLayout mLlCopy;

    @ViewInject(R.id.shop_ll_share)
    private LinearLayout mLlShare;

    /**
     * 当前Logo
     */
    private String mCurBmBase64;
    /**
     * The logo URL, read from the cache on each refresh and passed to the image loader.
     */
    private String mCurLogoUrl;
    private ProgressDlg mProgressDlg;

    /**
     * Crop settings shared by the capture, crop-from-uri and gallery intents. Its uri is both the
     * camera's output target and the file deleted after cropping.
     */
    private CropParams mCropParams = new CropParams();

    /**
     * Set when a camera shot starts and set to null when a result comes back cancelled. While it
     * is non-empty it is written to the saved state.
     */
    private String cameraPicPath;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.vshop_info_activity);
        mProgressDlg = new ProgressDlg(this);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        mTvHeaderTitle.setText(getResources().getString(R.string.customer_vshop));
        mTvHeaderRight.setVisibility(View.GONE);
        mTvHeaderRight.setText(getString(R.string.editable));
        mLLHeaderLeft.setOnClickListener(this);
        mTvHeaderRight.setOnClickListener(this);
        mLlVshopLogo.setOnClickListener(this);
        mLlVshopName.setOnClickListener(this);
        mLlVshopDesc.setOnClickListener(this);
        mLlPreview.setOnClickListener(this);
        mLlCopy.setOnClickListener(this);
        mLlShare.setOnClickListener(this);

        // After recreation, the pending capture's file is taken back, so the capture result
        // that follows crops that file.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(PIC_PATH))) {
            File imgFile = new File(savedInstanceState.getString(PIC_PATH));
            cameraPicPath = imgFile.getPath();
            mCropParams.uri = Uri.fromFile(imgFile);
        }
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        // Every value is read from the cache instead of from fields, so a refresh after any edit
        // shows the latest stored data.
        mCurLogoUrl = UserInfoCache.getInstance().getUserShopInfo().getLogo();
        mTvHeaderRight.setText(getString(R.string.editable));
        CustomerImgLoader.getInstance().loaderImg(mCurLogoUrl, mIvPhoto);
        mTvVshopName.setText(UserInfoCache.getInstance().getUserShopInfo().getName());
        mTvVshopDesc.setText(UserInfoCache.getInstance().getUserShopInfo().getIntro());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_header_left: {
                finish();
                break;
            }

            case R.id.ll_vshop_logo: {
                // A new listener is built on each click and captures this activity. The dialog
                // holds it statically until its onStop clears it.
                ConfirmChoosePhotoDlg.DlgListener dlgListener = new ConfirmChoosePhotoDlg.DlgListener() {
                    @Override
                    public void camera() {
                        // The capture path is recorded before the camera opens, so
                        // onSaveInstanceState can store it if the system destroys this activity
                        // while the camera app is in front.
                        cameraPicPath = mCropParams.uri.getPath();
                        Intent getImageByCamera = CropHelper.buildCaptureIntent(mCropParams.uri);
                        startActivityForResult(getImageByCamera, 128);
                    }

                    @Override
                    public void gallery() {
                        // A gallery pick goes straight to a crop intent under 127, so its result
                        // lands in the same branch as a cropped camera shot.
                        startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams),
                                127);
                    }
                };
                // Registration has to come before show, because the dialog reads the static
                // listener when a row is clicked.
                ConfirmChoosePhotoDlg.registerListener(dlgListener);
                ConfirmChoosePhotoDlg confirmDlg = new ConfirmChoosePhotoDlg(this);
                confirmDlg.show();
                break;
            }

            case R.id.ll_vshop_name: {
                Intent intent = new Intent(this, VshopNameActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.ll_vshop_desc: {
                Intent intent = new Intent(this, VshopDescActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.shop_ll_preview: {
                toShopPreview();
                break;
            }

            case R.id.shop_ll_copy: {
                Tools.copy(UserInfoCache.getInstance().getUserShopInfo().getStoreUrl());
                ToastHelper.toast(getString(R.string.copy_success));
                break;
            }

            case R.id.shop_ll_share: {
                ShareHelper.share(this,UserInfoCache.getInstance().getUserShopInfo().getStoreUrl(),
                                                        UserInfoCache.getInstance().getUserShopInfo().getName(),
                                                        UserInfoCache.getInstance().getUserShopInfo().getLogo(),
                                                        UserInfoCache.getInstance().getUserShopInfo().getIntro());
                break;
            }
        }
    }

    private void toShopPreview() {
        Intent intent = new Intent(this, CommonWebActivity.class);
        intent.putExtra("title", getString(R.string.vshop_preview));
        intent.putExtra("url", UserInfoCache.getInstance().getUserShopInfo().getStoreUrl());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture or crop drops the pending camera path so it is not saved later. Any
        // other result that is not OK is ignored silently.
        if (resultCode == RESULT_CANCELED) {
            cameraPicPath = null;
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 128) {
            // After a capture, the photo at mCropParams.uri goes into a crop. The crop's result
            // comes back under request code 127.
            Intent intent = CropHelper.buildCropFromUriIntent(mCropParams);
            startActivityForResult(intent, 127);
        } else if (requestCode == 127) {
            // The cropped image arrives as a Bitmap under the "data" extra. If that extra is
            // missing the bitmap is null, and onPhotoCropped shows the failure toast.
            Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
            onPhotoCropped(bitmap, mCropParams.uri);
        }
    }

    /**
     * When the bitmap is null this returns right after the failure toast, so the temporary file is
     * not deleted on that path.
     */
    public void onPhotoCropped(Bitmap bitmap, Uri path) {
        if (bitmap == null) {
            ToastHelper.toast(getString(R.string.crop_img_failure));
            return;
        }
        if (bitmap != null) {
            // The logo is sent as Base64 text of the bitmap inside the update request, not as a
            // separate file upload.
            mCurBmBase64 = ImgHelper.bmToBase64(bitmap);
            mTvHeaderRight.setText(getString(R.string.editable));
            mProgressDlg.show();
            mProgressDlg.setMessage(getString(R.string.uploading));
            UpdateVshopInfoRequest request = new UpdateVshopInfoRequest(this, this);
            request.setLogo(mCurBmBase64);
            request.sendRequest();
        } else {
            ToastHelper.toast(getString(R.string.crop_img_failure));
        }

        // The file at the crop uri is removed once its bitmap is in memory, before the upload's
        // result is known.
        File file = new File(path.getPath());
        if (file.exists()) {
            file.delete();
        }
    }


    @Override
    public void onRequestSuccess(Object obj, int tag) {
        mProgressDlg.hide();
        if (tag == UpdateVshopInfoRequest.TAG) {
            UpdateVshopInfoResponse response = (UpdateVshopInfoResponse) obj;
            UserShopModel updatedModel = response.getData();
            UserShopModel cachedModel = UserInfoCache.getInstance().getUserShopInfo();
            // Only the logo URL is copied from the response, so the other cached shop fields are
            // left as they were.
            cachedModel.setLogo(updatedModel.getLogo());
            UserInfoCache.getInstance().putUserShopInfo(cachedModel);
            // afterCreate reloads the image from the new URL. Unlike the name and description
            // screens, this screen stays open after success.
            afterCreate();
            ToastHelper.toast(getString(R.string.change_success));
        }
    }

    @Override
    public void onRequestFailure(CustomerError error, int tag) {
        mProgressDlg.hide();
        if (tag == UpdateVshopInfoRequest.TAG) {
            ToastHelper.toast(error.getErrorMsg());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the cache on every resume shows changes that VshopNameActivity and
        // VshopDescActivity stored before they finished.
        afterCreate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is stored only while a capture is pending, so bindView's restore step runs only
        // in that case.
        if (!TextUtils.isEmpty(cameraPicPath)) {
            outState.putString(PIC_PATH, cameraPicPath);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDlg != null) {
            // Dismissing here keeps the progress dialog from staying attached to the window of a
            // destroyed activity.
            mProgressDlg.dismiss();
        }
    }
}
