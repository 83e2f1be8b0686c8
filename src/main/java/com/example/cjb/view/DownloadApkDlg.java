package com.example.cjb.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.cjb.data.module.user.Upgrade;
import com.example.cjb.utils.Tools;
import com.welravia.common.base.ToastHelper;
import com.welravia.common.phone.packageut.PackageUtils;
import com.welravia.network.file.download.FileDownloader;
import com.welravia.network.file.download.FileDownloaderListener;
import com.welravia.ui.dialog.BaseDialog;
import com.welravia.yqz.R;

import java.io.File;

/**
 * 下载新版本apk的进度对话框。
 * The download starts when the dialog is created and goes on after "后台下载" closes the dialog;
 * a finished apk is handed to the installer either way.
 */
public class DownloadApkDlg extends BaseDialog implements View.OnClickListener {

	/**
	 * Static, so every instance shares one listener and the last registration wins.
	 */
	private static DlgListener mListener;

	private Upgrade mUpgrade;
	private String mUrl;
	private ProgressBar mPbProgress;
	private TextView mTvPercent;
	private Button mBtnBackground;

	public DownloadApkDlg(Context context, Upgrade upgrade) {
		super(context, com.welravia.ui.R.style.common_dlg);
		mUpgrade = upgrade;
		mUrl = upgrade == null ? "" : Tools.getNorUrl(upgrade.getDownload());
	}

	/**
	 * Without a download address only a failure toast is shown.
	 */
	@Override
	public void show() {
		if (TextUtils.isEmpty(mUrl)) {
			ToastHelper.toast(getContext().getString(R.string.download_apk_failure));
			return;
		}
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_apk_dlg);
		setCancelable(false);

		mPbProgress = (ProgressBar) findViewById(R.id.pb_progress);
		mTvPercent = (TextView) findViewById(R.id.tv_download_percent);
		mBtnBackground = (Button) findViewById(R.id.btn_backgd_download);

		mPbProgress.setMax(100);
		setPercent(0);
		mBtnBackground.setOnClickListener(this);

		startDownload();
	}

	/**
	 * 开始下载
	 */
	private void startDownload() {
		// Called on the UI thread, so the download callbacks below also run on it.
		FileDownloader.getInstance().addTask(mUrl, getApkDir(), getApkName(), new ApkDownloadListener());
		if (mListener != null) {
			mListener.download();
		}
	}

	/**
	 * 外部存储的应用下载目录，不可用时用内部缓存目录
	 */
	private String getApkDir() {
		Context context = getContext().getApplicationContext();
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 包名加版本名，例如 "com.a.b_1.2.apk"
	 */
	private String getApkName() {
		String version = mUpgrade.getLatestVersionName();
		if (TextUtils.isEmpty(version)) {
			version = mUpgrade.getLastestVersionCode();
		}
		String name = getContext().getPackageName() + (TextUtils.isEmpty(version) ? "" : "_" + version) + ".apk";
		return name.replaceAll("[\\\\/:*?\"<>|\\s]", "");
	}

	private void setPercent(int percent) {
		mPbProgress.setProgress(percent);
		mTvPercent.setText(percent + "%");
	}

	private void closeDlg() {
		try {
			if (isShowing()) {
				dismiss();
			}
		} catch (Exception e) {
			// The window may already be gone with its activity.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_backgd_download://后台下载
			closeDlg();
			break;
		}
	}

	class ApkDownloadListener implements FileDownloaderListener {

		@Override
		public void onFailure(String sourceUrl) {
			ToastHelper.toast(getContext().getString(R.string.download_apk_failure));
			closeDlg();
		}

		@Override
		public void onSuccess(String sourceUrl, String filePath, int downloadedSize, int fileSize) {
			setPercent(100);
			closeDlg();
			PackageUtils.installApk(new File(filePath));
		}

		@Override
		public void onStop(String sourceUrl) {
			closeDlg();
		}

		@Override
		public void onStart(String sourceUrl) {
			setPercent(0);
		}

		@Override
		public void onUpdate(String sourceUrl, String filePath, int downloadedSize, int fileSize) {
			// An unknown size (0 or -1) leaves the bar where it is.
			if (fileSize > 0) {
				setPercent((int) (downloadedSize * 100L / fileSize));
			}
		}
	}

	public static void registerListener(DlgListener listener) {
		mListener = listener;
	}

	public interface DlgListener {
		/** 开始下载 **/
		void download();
	}
}
