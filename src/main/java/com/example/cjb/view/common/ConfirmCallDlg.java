/*
 * Confirmation dialog that shows a phone number with call and cancel buttons. Call invokes the
 * statically registered DlgListener, if any, then dismisses; cancel only dismisses. Since the
 * dialog is not cancelable, these buttons are the only way to close it.
 */
package com.example.cjb.view.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welravia.common.annotation.ViewInject;
import com.welravia.common.annotation.helper.ViewUtils;
import com.welravia.ui.dialog.BaseDialog;
import com.welravia.yqz.R;

/**
 * 带有内容的对话框
 * 利用构造方法将内容传进来
 *
 */
public class ConfirmCallDlg extends BaseDialog implements View.OnClickListener{
	@ViewInject(R.id.tv_content)
	private TextView mTvContent;
	@ViewInject(R.id.btn_cancel)
	private Button mBtnCancel;
	@ViewInject(R.id.btn_call)
	private Button mBtnCall;

	/** 内容 **/
	private String mPhoneNum;
	
	/**
	 * Static, so one listener serves every instance; registerListener replaces it, and it stays
	 * set after the dialog closes.
	 */
	private static DlgListener mListener;

	public ConfirmCallDlg(Context context, String phoneNum) {
		super(context, com.welravia.ui.R.style.common_dlg);
		this.mPhoneNum = phoneNum;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_call_dlg);

		// Injects the @ViewInject fields from the decor view, which exists only after
		// setContentView.
		ViewUtils.inject(this, getWindow().getDecorView());

		bindView();
		setCancelable(false);
		this.setOnKeyListener(null);
	}

	private void bindView() {
		mTvContent.setText(mPhoneNum);
		mBtnCancel.setOnClickListener(this);
		mBtnCall.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call://拨打
			// Without a registered listener, the call button only dismisses the dialog.
			if (mListener != null) {
				mListener.call();
			}
			dismiss();
			break;
		case R.id.btn_cancel://取消
			dismiss();
			break;
		}
	}
	
	public static void registerListener(DlgListener listener) {
		mListener = listener;
	}

	public interface DlgListener {
		/** 拨打 **/
		void call();
	}
}
