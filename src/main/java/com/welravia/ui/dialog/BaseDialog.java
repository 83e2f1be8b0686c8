package com.welravia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框基类：决定对话框在屏幕上的位置，以及是否占满屏幕宽度
 * The theme carries the look and the window animation, e.g. common_dlg for a centred dialog and
 * bottom_animation_dlg for one sliding in at the bottom.
 */
public class BaseDialog extends Dialog {

    /**
     * 对话框位置
     */
    public enum Position {
        CENTER, BOTTOM
    }

    /** 是否占满屏幕宽度 **/
    private boolean mIsFullWidth;
    private Position mPosition;

    /**
     * Centred, wrapping its content.
     */
    public BaseDialog(Context context, int theme) {
        this(context, theme, false, Position.CENTER);
    }

    public BaseDialog(Context context, int theme, boolean isFullWidth, Position position) {
        super(context, theme);
        mIsFullWidth = isFullWidth;
        mPosition = position;
    }

    /**
     * Applied here rather than in the constructor: the first setContentView in a subclass's
     * onCreate resets a floating window to WRAP_CONTENT, and onStart runs after onCreate on
     * every show.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(mPosition == Position.BOTTOM ? Gravity.BOTTOM : Gravity.CENTER);
        if (mIsFullWidth) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
