/*
 * Dialog that shows a new version and its notes and passes the user's choice to one listener
 * shared by all instances through registerListener. Each button dismisses the dialog first and
 * then calls the listener. When no listener is registered, a click only closes the dialog.
 */
package com.example.cjb.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.cjb.data.module.user.Upgrade;
import com.welravia.ui.dialog.BaseDialog;
import com.welravia.yqz.R;

/**
 * 发现新版本对话框：显示新版本号和更新内容，升级或取消都交给监听器
 */
public class UpgradeDlg extends BaseDialog implements View.OnClickListener {

	/**
	 * Static, so every instance shares one listener and the last registration wins.
	 */
	private static DlgListener mListener;

	/**
	 * May be null, in which case getContentText leaves the content text empty.
	 */
	private Upgrade mUpgrade;
	private TextView mTvContent;
	private Button mBtnUpgrade;
	private Button mBtnCancel;

	public UpgradeDlg(Context context, Upgrade upgrade) {
		super(context, com.welravia.ui.R.style.common_dlg);
		mUpgrade = upgrade;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_dlg);
		// Only the two buttons close the dialog, so the listener always hears the choice.
		setCancelable(false);

		mTvContent = (TextView) findViewById(R.id.tv_content);
		mBtnUpgrade = (Button) findViewById(R.id.btn_upgrade);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);

		mTvContent.setText(getContentText());
		mBtnUpgrade.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	/**
	 * 版本号一行加更新内容，例如 "V1.2\n修复问题"；缺少的部分省略
	 */
	private String getContentText() {
		if (mUpgrade == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// The version line comes first; if the version name is missing, only the content is shown,
		// with no leading newline.
		if (!TextUtils.isEmpty(mUpgrade.getLatestVersionName())) {
			sb.append("V").append(mUpgrade.getLatestVersionName());
		}
		if (!TextUtils.isEmpty(mUpgrade.getContent())) {
			// A newline goes in only when a version line was written before it, so content alone
			// is not pushed down.
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(mUpgrade.getContent());
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upgrade://升级
			// The dialog is dismissed before the callback, so whatever the listener opens does not
			// appear under this dialog.
			dismiss();
			if (mListener != null) {
				mListener.upgrade();
			}
			break;
		case R.id.btn_cancel://取消
			dismiss();
			if (mListener != null) {
				mListener.cancel();
			}
			break;
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public static void registerListener(DlgListener listener) {
		mListener = listener;
	}

	public interface DlgListener {
		/** 升级 **/
		void upgrade();

		/** 取消 **/
		void cancel();
	}
}
