/*
 * Builds a one-line input row from an inflated layout: an optional left icon, an optional left
 * label, a text field and a clear icon. The constructor reads the common_input styled attributes
 * once and applies them through four setup methods, which must run before the attribute array is
 * recycled. A text watcher on the field strips characters outside the allowed set, when one is
 * given, and shows the clear icon only while the field holds text; tapping that icon empties the
 * field. Getters hand out the child views.
 */
package com.welravia.ui.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravia.ui.R;

/**
 * Function:
 * 1、支持图片大小设置
 * 2、支持图片隐藏
 */
public class CommonInput extends LinearLayout implements View.OnClickListener {

    private final String TAG = CommonInput.class.getSimpleName();

    /**
     * Holds the styled attributes only during construction; it is recycled at the end of the
     * constructor, so the setup methods that read it cannot be called afterwards.
     */
    private TypedArray mTypedArray;

    /** 左侧图片资源id  **/
    private int mIvLeftBkgId;
    private float mIvLeftWidth;
    private float mIvLeftHeight;

    /** 中间文字 **/
    private String mTvLeftTxt;
    private int mTvLeftColor;
    /** unit SP(scaled pixel，用于Fonts) **/
    private float mTvLeftSize;
    private float mTvLeftMarginLeft;

    /** 文字输入框 **/
    private int mEtTxtColor;
    private float mEtTxtSize;
    private int mEtHintColor;
    private String mEtHint;
    private float mEtMarginLeft;
    private String mEtDigits;

    /** 清除 **/
    private int mIvClearBkgId;
    private float mIvClearWidth;
    private float mIvClearHeight;


    /** 左边图片 **/
    private ImageView mIvLeft;
    /** 左边文字 **/
    private TextView mTvLeft;
    /** 输入框 **/
    private EditText mEt;
    /** 清除图标 **/
    private ImageView mIvClear;

    public CommonInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true adds the layout's children directly to this view, which
        // is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_common_input, this, true);

        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mEt = (EditText) findViewById(R.id.et_input);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);

        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.common_input);

        mIvClear.setOnClickListener(this);
        // The clear icon starts hidden because the field starts empty; the text watcher shows it
        // once text appears.
        mIvClear.setVisibility(GONE);

        setIvLeft();

        setTvLeft();

        setEt();

        setIvClear();

        mTypedArray.recycle();
    }

    /**
     * 设置左侧图标
     */
    private void setIvLeft() {
        // A resource id of -1 means none was given, and the icon is hidden.
        mIvLeftBkgId = mTypedArray.getResourceId(R.styleable.common_input_iv_left_background, -1);
        // WRAP_CONTENT is passed as the default, so a missing width or height attribute leaves the
        // icon sized to its background.
        mIvLeftWidth = mTypedArray.getDimensionPixelSize(R.styleable.common_input_iv_left_width, LayoutParams.WRAP_CONTENT);
        mIvLeftHeight = mTypedArray.getDimensionPixelSize(R.styleable.common_input_iv_left_height, LayoutParams.WRAP_CONTENT);
        if (-1 != mIvLeftBkgId) {
            mIvLeft.setBackgroundResource(mIvLeftBkgId);

            LayoutParams params = (LayoutParams) mIvLeft.getLayoutParams();
            params.width = (int) mIvLeftWidth;
            params.height = (int) mIvLeftHeight;
            mIvLeft.setLayoutParams(params);
        } else {
            mIvLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 设置左侧文字
     */
    private void setTvLeft() {
        mTvLeftTxt = mTypedArray.getString(R.styleable.common_input_tv_left_txt);
        // The color defaults to 0, which is fully transparent, when the attribute is missing.
        mTvLeftColor = mTypedArray.getColor(R.styleable.common_input_tv_left_color, 0);
        // Read as a plain float and applied as SP below, with 20 when the attribute is absent.
        mTvLeftSize = mTypedArray.getFloat(R.styleable.common_input_tv_left_size, 20);
        mTvLeftMarginLeft = mTypedArray.getDimensionPixelSize(R.styleable.common_input_tv_left_marginleft,
                getResources().getDimensionPixelSize(R.dimen.common_input_margin_left));
        // The label is shown only when the attribute holds non-empty text; otherwise it is removed
        // from layout and its color, size and margin are never applied.
        if (!TextUtils.isEmpty(mTvLeftTxt)) {
            mTvLeft.setText(mTvLeftTxt);
            mTvLeft.setTextColor(mTvLeftColor);
            // The unit for attribute textSize is SP (scaled pixel which tied to Fonts),
            // the unit value for setTextSize is SP as well.
            mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTvLeftSize);

            LayoutParams params = (LayoutParams) mTvLeft.getLayoutParams();
            params.leftMargin = (int) mTvLeftMarginLeft;
            mTvLeft.setLayoutParams(params);
        } else {
            mTvLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 设置编辑
     */
    private void setEt() {

        // Text and hint colors default to 0 and the text size to 16 SP when their attributes are
        // absent.
        mEtTxtColor = mTypedArray.getColor(R.styleable.common_input_et_txt_color, 0);
        mEtTxtSize = mTypedArray.getFloat(R.styleable.common_input_et_txt_size, 16);
        mEtHintColor = mTypedArray.getColor(R.styleable.common_input_et_txt_hint_color, 0);
        mEtHint = mTypedArray.getString(R.styleable.common_input_et_txt_hint);
        mEtMarginLeft = mTypedArray.getDimensionPixelSize(R.styleable.common_input_et_txt_marginleft,
                getResources().getDimensionPixelSize(R.dimen.common_input_margin_left));
        mEtDigits = mTypedArray.getString(R.styleable.common_input_et_txt_digits);

        mEt.setTextColor(mEtTxtColor);
        mEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mEtTxtSize);
        mEt.setHintTextColor(mEtHintColor);
        mEt.setHint(mEtHint);
        // Password masking is applied only when the flag is set; otherwise the field keeps its
        // default transformation.
        boolean isPwd = mTypedArray.getBoolean(R.styleable.common_input_et_txt_pwd, false);
        if (isPwd) {
            mEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String et_content = editable.toString();
                // With an allowed-character set, each character is kept only if it appears in
                // mEtDigits; for digits 0123456789, typing 12a yields 12.
                if(!TextUtils.isEmpty(mEtDigits)) {
                    StringBuffer sbBuffer1 = new StringBuffer();
                    for(int i=0; i<et_content.length(); i++) {
                        // 检查字符是否存在于mEtDigits中
                        if(mEtDigits.indexOf(et_content.charAt(i))>=0) {
                            sbBuffer1.append(et_content.charAt(i));
                        }
                    }
                    // Text is replaced only when something was dropped. setText runs this watcher
                    // again with the filtered text, which then drops nothing, so the replacement
                    // stops after one extra pass.
                    if(sbBuffer1.length()<et_content.length()) {
                        // content中存在不符合mEtDigits规范的字符
                        mEt.setText(sbBuffer1.toString());
                        // 光标置末
                        mEt.setSelection(sbBuffer1.length());
                    }
                    // The clear icon follows the filtered length, so text made only of disallowed
                    // characters ends up empty and hides it.
                    onEditTextLengthChange(sbBuffer1.length());
                } else {
                    onEditTextLengthChange(et_content.length());
                }
            }
        });

        LayoutParams params =  (LayoutParams) mEt.getLayoutParams();
        params.leftMargin = (int) mEtMarginLeft;
    }

    /**
     * EditText内容长度变化
     * @param len
     */
    private void onEditTextLengthChange(final int len) {
        // Visibility is the only effect; GONE also removes the icon's space from the row.
        mIvClear.setVisibility(len>0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 清除按钮
     */
    private void setIvClear() {
        // As with the left icon, -1 means no background attribute was given, in which case the
        // icon's background and size from the layout are left unchanged.
        mIvClearBkgId = mTypedArray.getResourceId(R.styleable.common_input_iv_btn_clear_background, -1);
        mIvClearWidth = mTypedArray.getDimensionPixelSize(R.styleable.common_input_iv_btn_clear_width, LayoutParams.WRAP_CONTENT);
        mIvClearHeight = mTypedArray.getDimensionPixelSize(R.styleable.common_input_iv_btn_clear_height, LayoutParams.WRAP_CONTENT);
        if (-1 != mIvClearBkgId) {
            mIvClear.setBackgroundResource(mIvClearBkgId);

            LayoutParams params = (LayoutParams) mIvClear.getLayoutParams();
            params.width = (int) mIvClearWidth;
            params.height = (int) mIvClearHeight;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_clear) {
            // Emptying the field triggers the text watcher, which sees length 0 and hides the
            // clear icon.
            mEt.setText("");
        }
    }

    /**
     * The getters return the live child views, so changes made through them act on the row
     * directly.
     */
    public ImageView getmIvLeft() {
        return mIvLeft;
    }

    public TextView getmTvLeft() {
        return mTvLeft;
    }

    public EditText getmEt() {
        return mEt;
    }

    public ImageView getmIvClear() {
        return mIvClear;
    }
}
