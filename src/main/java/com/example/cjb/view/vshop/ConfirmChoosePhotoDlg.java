/*
 * A bottom sheet that offers camera, gallery or cancel, and reports the choice to a listener set
 * through the static registerListener before the dialog is shown. onCreate inflates the layout and
 * calls initView, which sends clicks on all three rows to onClick. onClick calls the listener's
 * matching method and then dismisses; cancel only dismisses. onStop sets the shared listener back
 * to null, so each showing needs a fresh registration first.
 */
package com.example.cjb.view.vshop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welravia.ui.R;
import com.welravia.ui.dialog.BaseDialog;

public class ConfirmChoosePhotoDlg extends BaseDialog implements View.OnClickListener {
    public static final String TAG = ConfirmChoosePhotoDlg.class.getSimpleName();

    /**
     * This is static, so every instance shares one listener and the last registration wins. It is
     * cleared when a dialog is dismissed, so it does not keep the registering screen.
     */
    private static DlgListener mListener;

    private TextView mTvCamera;

    private TextView mTvGallery;

    private TextView mTvCancel;


    public ConfirmChoosePhotoDlg(Context context) {
        super(context, R.style.bottom_animation_dlg, true, Position.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welravia.yqz.R.layout.dlg_confirm_pick_photo);
        setCancelable(true);
        // initView must run after setContentView, because findViewById only finds the rows once
        // the layout is inflated.
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mListener = null;
    }


    public void initView() {
        mTvCamera = (TextView) findViewById(com.welravia.yqz.R.id.tv_camera);
        mTvGallery = (TextView) findViewById(com.welravia.yqz.R.id.tv_gallery);
        mTvCancel = (TextView) findViewById(com.welravia.yqz.R.id.tv_cancel);

        mTvCamera.setOnClickListener(this);
        mTvGallery.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.welravia.yqz.R.id.tv_camera: {
                // The listener is called before dismiss because dismissing runs onStop, which
                // clears mListener.
                mListener.camera();
                dismiss();
                break;
            }

            case com.welravia.yqz.R.id.tv_gallery: {
                mListener.gallery();
                dismiss();
                break;
            }

            case com.welravia.yqz.R.id.tv_cancel: {
                dismiss();
                break;
            }
        }
    }

    /**
     * 添加监听器
     */
    public static void registerListener(DlgListener listener) {
        // Any earlier listener is replaced. Call this before show, because a click reads mListener
        // at the moment it happens.
        mListener = listener;
    }


    public interface DlgListener {
        void camera();

        void gallery();
    }

}
