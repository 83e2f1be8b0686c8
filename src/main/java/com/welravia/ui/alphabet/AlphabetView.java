/*
 * Draws a vertical strip of 27 index characters, A to Z then '#', and turns touches on it into
 * letter selections. A caller must supply a letter-to-position map with setmSortKey before any
 * touch is handled, and registers a listener that receives a position, a show flag and the letter.
 * The selected index and the background flag are shared between touch handling, which changes them
 * and requests redraws, and onDraw, which paints from them.
 */
package com.welravia.ui.alphabet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welravia.ui.R;

import java.util.Map;

/**
 * 字母排序View
 */
public class AlphabetView extends View {

    /*
    * 索引字母
    * */
    private final String alphabets = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    /*
    * 监听事件
    * */
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /*
    * 第几个被选中
    * */
    private int choose = -1;
    /**
     * One Paint is reused for every character; it is reset after each letter so the highlight
     * color and bold set for the selected one do not carry over to the next.
     */
    private Paint paint = new Paint();
    /**
     * Set on press and cleared on release or cancel; while true, onDraw fills the whole view with
     * a background color behind the letters.
     */
    private boolean showBkg = false;
    /**
     * Maps an index character to the position passed to the listener; while it is null,
     * dispatchTouchEvent refuses every touch.
     */
    private Map<String, Integer> sortKey;

    public AlphabetView(Context context) {
        super(context);
    }

    public AlphabetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphabetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmSortKey(Map<String, Integer> map) {
        this.sortKey = map;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBkg) {
            canvas.drawColor(Color.parseColor("#10000000"));
        }
        int height = getHeight();
        int width = getWidth();
        // Each character gets an equal slot of integer height; for a 540-pixel view that is 540 /
        // 27 = 20 pixels, and any remainder is left blank at the bottom.
        int singleHeight = height / alphabets.length();
        for (int i = 0; i < alphabets.length(); i++) {
            paint.setColor(Color.GRAY);
            paint.setTypeface(Typeface.SANS_SERIF);
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimension(R.dimen.h5));
            // Only the character whose index equals choose is highlighted; choose is -1 when
            // nothing is selected, so no letter matches.
            if (i == choose) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // Centers the glyph horizontally and puts its baseline at the bottom of its slot, so
            // with 20-pixel slots letter i sits at y = 20 * (i + 1).
            float xPos = width / 2 - paint.measureText(String.valueOf(alphabets.charAt(i))) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(String.valueOf(alphabets.charAt(i)), xPos, yPos, paint);
            paint.reset();
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without a map means the view consumes no touch events, so they go on to
        // other views.
        if (null == sortKey) {
            return false;
        }
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Maps the touch height to a slot index by truncation: y = 100 in a 540-pixel view gives
        // 100 / 540 * 27 = 5, the letter F. Indexes outside 0..26, from touches beyond the view's
        // bottom or well above its top, are ignored by the range checks below.
        final int c = (int) (y / getHeight() * alphabets.length());
        switch (action) {
            // Release and cancel both clear the selection and background and send pos -1, isShow
            // false and an empty letter, so the listener can hide whatever it shows.
            case MotionEvent.ACTION_UP:
                showBkg = false;
                choose = -1;
                if (null != listener) {
                    listener.onTouchingLetterChanged(-1, false, "");
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                showBkg = false;
                choose = -1;
                if (null != listener) {
                    listener.onTouchingLetterChanged(-1, false, "");
                }
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                showBkg = true;
                // Fires only when the touched slot differs from the current selection. A letter
                // missing from the map is reported with pos -1 and leaves choose unchanged, so
                // further events within that slot report it again.
                if (oldChoose != c && null != listener && c >= 0 && c < alphabets.length()) {
                    if (null != sortKey.get(String.valueOf(alphabets.charAt(c)))) {
                        listener.onTouchingLetterChanged(sortKey.get(String.valueOf(alphabets.charAt(c))), true, String.valueOf(alphabets.charAt(c)));
                        choose = c;
                        invalidate();
                    } else {
                        listener.onTouchingLetterChanged(-1, true, String.valueOf(alphabets.charAt(c)));
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && null != listener && c >= 0 && c < alphabets.length()) {
                    if (null != sortKey.get(String.valueOf(alphabets.charAt(c)))) {
                        listener.onTouchingLetterChanged(sortKey.get(String.valueOf(alphabets.charAt(c))), true, String.valueOf(alphabets.charAt(c)));
                        choose = c;
                        invalidate();
                    } else {
                        listener.onTouchingLetterChanged(-1, true, String.valueOf(alphabets.charAt(c)));
                    }
                }
                break;
            default:
                break;
        }
        // Every event is consumed once a map is set, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /*
    * 向外公开的方法
    * */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    //接口
    public interface OnTouchingLetterChangedListener {
        /**
         * pos is the mapped position or -1, isShow is true while a finger is down, and s is the
         * touched letter or empty on release.
         */
        void onTouchingLetterChanged(int pos, boolean isShow, String s);
    }

}
