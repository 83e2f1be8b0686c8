/*
 * Loading dialog that is centered and is not closed by touches outside it. Its ImageView
 * background animation starts when the dialog is shown and stops when it is dismissed; setMessage
 * changes the text under it.
 */
package com.example.cjb.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.yqz.R;

/**
 * 自定义加载loading
 * 
 * 
 */
public class ProgressDlg extends Dialog {

	public ProgressDlg(Context context) {
		super(context, R.style.progressDlg);
		setContentView(R.layout.progress_dlg);
		// Changing the window attributes' gravity centers the dialog on screen.
		getWindow().getAttributes().gravity = Gravity.CENTER;
		setCanceledOnTouchOutside(false);
		setListener();
	}

	public void setMessage(String strMessage) {
		TextView tvMsg = (TextView) this.findViewById(R.id.id_tv_loadingmsg);
		// If the layout has no message view, the call is ignored.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
	}

	private void setListener() {
		this.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
				// The view's background must be an AnimationDrawable, or this cast throws when the
				// dialog is shown.
				AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
				animationDrawable.start();
			}
		});
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
				AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
				animationDrawable.stop();
			}
		});
	}
}
