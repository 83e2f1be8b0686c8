/*
 * Shows a QR code for a text, with a close icon. The text can be given before or after show().
 * setdialog stores it and draws it at once only when the views exist, and onCreate draws any
 * stored text after it finds the views.
 */
package com.example.cjb.view.share;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.cjb.utils.QrCodeHelper;
import com.welravia.ui.dialog.BaseDialog;
import com.welravia.yqz.R;

/**
 * 二维码对话框：显示setdialog传入文本的二维码，点关闭图标或对话框外关闭
 */
public class CodeDialog extends BaseDialog implements View.OnClickListener {

	private ImageView mIvCode;
	private ImageView mIvClose;
	/**
	 * Kept so a text set before show() is drawn once the views exist.
	 */
	private String mContent;

	public CodeDialog(Context context) {
		super(context, com.welravia.ui.R.style.common_dlg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_code);
		setCanceledOnTouchOutside(true);

		mIvCode = (ImageView) findViewById(R.id.img_dialog_code);
		mIvClose = (ImageView) findViewById(R.id.img_closedialog);
		mIvClose.setOnClickListener(this);
		if (mContent != null) {
			QrCodeHelper.loaderQrCode(mContent, mIvCode);
		}
	}

	/**
	 * 设置二维码内容
	 */
	public void setdialog(String content) {
		mContent = content;
		// mIvCode stays null until onCreate has run, so an earlier call only stores the text.
		if (mIvCode != null) {
			QrCodeHelper.loaderQrCode(content, mIvCode);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The close icon is the only view given this listener.
		case R.id.img_closedialog:
			dismiss();
			break;
		}
	}
}
