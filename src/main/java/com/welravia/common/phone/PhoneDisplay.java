package com.welravia.common.phone;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density, read once by CommApp.init.
 */
public class PhoneDisplay {

    // 屏幕宽度（像素）
    public static int SCREEN_WIDTH_PIXELS;
    // 屏幕高度（像素）
    public static int SCREEN_HEIGHT_PIXELS;

    private static float mDensity = 1.0f;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH_PIXELS = dm.widthPixels;
        SCREEN_HEIGHT_PIXELS = dm.heightPixels;
        mDensity = dm.density;
    }

    /**
     * Rounds to nearest, e.g. 15 dp at density 1.5 gives 23 px. Density 1 is used before init.
     */
    public static int dp2px(float dp) {
        return (int) (dp * mDensity + 0.5f);
    }
}
