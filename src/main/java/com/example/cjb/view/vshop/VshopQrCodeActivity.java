/*
 * Shows the current user's shop name, logo and a QR code built from the shop's store URL.
 * Long-pressing the QR code writes it as a PNG into a cache folder on a worker thread, then shows
 * the saved path in a toast. The share button passes a newly generated QR bitmap to ShareHelper.
 * mUserShopModel is set in bindView and read by afterCreate, the long-press thread and onClick, so
 * it must be assigned before any of them runs.
 */
package com.example.cjb.view.vshop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.base.CustomerApp;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserShopModel;
import com.example.cjb.utils.QrCodeHelper;
import com.example.cjb.utils.ShareHelper;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.file.FileUtils;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.yqz.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Description: 微店二维码页面
 */
public class VshopQrCodeActivity extends CustomerActivity{

	@ViewInject(R.id.iv_qr_code)
	private ImageView mIvQrCode;
	@ViewInject(R.id.iv_photo)
	private ImageView mIvPhoto;
	@ViewInject(R.id.tv_vshop_name)
	private TextView mTvVshopName;
	@ViewInject(R.id.btn_share)
	private Button mBtnShare;

	
	private UserShopModel mUserShopModel;
	private final String TAG = VshopQrCodeActivity.class.getSimpleName();
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.vshop_qrcode_activity);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		// The cached shop model must not be null here, because its name is read on the very next
		// statements.
		mUserShopModel = UserInfoCache.getInstance().getUserShopInfo();
		
		mTvHeaderTitle.setText(mUserShopModel.getName());
		mLLHeaderLeft.setOnClickListener(this);
		mTvHeaderRight.setVisibility(View.GONE);
		mTvVshopName.setText(mUserShopModel.getName());
		CustomerImgLoader.getInstance().loaderImg(mUserShopModel.getLogo(), mIvPhoto);
		mBtnShare.setOnClickListener(this);
		// Returning true consumes the long press, so it does not also count as a normal click.
		mIvQrCode.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new Thread(){
					public void run() {
						super.run();
						String filePath;
						// Uses the external cache folder when one exists and otherwise falls back
						// to the internal cache folder.
						if(CustomerApp.getApplication().getExternalCacheDir() != null){
							filePath = getExternalCacheDir().getAbsolutePath() + "/" + "qrcode";
						}else{
							filePath = CustomerApp.getApplication().getCacheDir().getAbsolutePath() + "/" + "qrcode";
						}
						// Spaces and slashes are stripped from the shop name, so "My/Shop 1"
						// becomes "MyShop1.png" and the name cannot add a directory level.
						filePath += "/" + mUserShopModel.getName().replaceAll(" ", "").replaceAll("/", "") + ".png";
						File file = new File(filePath);
						// The file name depends only on the shop name, so a file already present
						// for that name is reused unchanged.
						if(!file.exists()){//文件不存在时才保存, 已存在则不用再次保存
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// The bitmap is compressed into memory and then wrapped in a stream,
							// because FileUtils.saveFileByIn takes an InputStream; quality 100 has
							// no effect on lossless PNG.
							QrCodeHelper.getQrCodeBmByStr(mUserShopModel.getStoreUrl()).compress(Bitmap.CompressFormat.PNG, 100, baos);
							InputStream is = new ByteArrayInputStream(baos.toByteArray());
							FileUtils.saveFileByIn(is, filePath);
						}
						
						// The path is copied to a final local so the anonymous Runnable can
						// capture it.
						final String finalFilePath = filePath;
						// The toast is posted to the main looper because this code runs on the
						// worker thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(VshopQrCodeActivity.this, getString(R.string.save_qrcode_path) + finalFilePath, Toast.LENGTH_LONG).show();
							}
						});
					};
				}.start();
				return true;
			}
		});
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		QrCodeHelper.loaderQrCode(mUserShopModel.getStoreUrl(), mIvQrCode);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_header_left://标题栏返回
			finish();
			break;
		case R.id.btn_share://分享
			// The QR bitmap is generated again from the store URL for each share instead of being
			// taken from the image view.
			ShareHelper.share(VshopQrCodeActivity.this, mUserShopModel.getName(), QrCodeHelper.getQrCodeBmByStr(mUserShopModel.getStoreUrl()));
			break;
		default:
			break;
		}
	}
}
