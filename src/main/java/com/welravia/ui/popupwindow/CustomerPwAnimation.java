/*
 * Supplies the shared timing constants and the factory methods for the popup slide and fade
 * animations. Each call returns a new Animation with its duration set.
 */
package com.welravia.ui.popupwindow;

import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

public class CustomerPwAnimation {

    public static final int CONTENT_ANIMATION_TIME = 200;
    /**
     * This is 150 ms, so background fades finish 50 ms before the 200 ms content slides.
     */
    public static final int BKG_ANIMATION_TIME = CONTENT_ANIMATION_TIME - 50;

    public static TranslateAnimation getTopStartAnimation() {
        // Y runs from -1 to 0 of the view's own height: the view starts one full height above its
        // place and slides down into it.
        TranslateAnimation topToBottom = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                -1f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        topToBottom.setDuration(CONTENT_ANIMATION_TIME);
        return topToBottom;
    }

    public static TranslateAnimation getTopEndAnimation() {
        // The reverse of the top start: Y goes from 0 to -1, so the view moves up by its own
        // height.
        TranslateAnimation topToTop = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f);
        topToTop.setDuration(CONTENT_ANIMATION_TIME);
        return topToTop;
    }

    public static TranslateAnimation getBottomStartAnimation() {
        // Y runs from 1 to 0: the view starts one own height below its place and slides up into
        // it.
        TranslateAnimation bottomToTop = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                1f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        bottomToTop.setDuration(CONTENT_ANIMATION_TIME);
        return bottomToTop;
    }

    public static TranslateAnimation getBottomEndAnimation() {
        TranslateAnimation bottomToBottom = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        bottomToBottom.setDuration(CONTENT_ANIMATION_TIME);
        return bottomToBottom;
    }

    public static AlphaAnimation getAlphaStartAnimation() {
        // Fades from transparent to opaque over BKG_ANIMATION_TIME, for the background behind the
        // content.
        AlphaAnimation alphaStart = new AlphaAnimation(0.0F, 1.0F);
        alphaStart.setDuration(BKG_ANIMATION_TIME);
        return alphaStart;
    }

    public static AlphaAnimation getAlphaEndAnimation() {
        AlphaAnimation alphaEnd = new AlphaAnimation(1.0F, 0.0F);
        alphaEnd.setDuration(BKG_ANIMATION_TIME);
        return alphaEnd;
    }
}
