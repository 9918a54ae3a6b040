/*
 * Provides a six-digit PIN field that draws itself as six outlined squares instead of text, with a
 * filled dot in each entered square. onSizeChanged places the squares centred in the view.
 * onTextChanged records how many digits there are, reports a complete entry and redraws, and
 * onDraw renders boxes and dots from that count. With a compare password set, a full entry is
 * reported as a match or mismatch; otherwise the entered password is reported as newly set.
 */
package com.pelnotia.gamebox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

import com.pelnotia.gamebox.base.util.UiUtils;

/**
 * 软键盘输入密码View
 */
public class PayPsdEditView extends AppCompatEditText {
    private int passwordLength;// 密码长度
    private int boxSize;// box的长度，默认是一个正方形
    private int boxSpacing;// box间距
    /**
     * Entries stay null until the first onSizeChanged computes them.
     */
    private Rect[] boxRects;// box数组，在onSizeChanged方法中计算各box的位置
    private Paint borderPaint;// 绘制边框的画笔
    private int inputLength;// 输入密码的长度
    private PasswordInputListener inputListener;// 监听输入密码的变化接口
    /**
     * A null or empty value means a full entry is reported through onPasswordSet instead of being
     * compared.
     */
    private String comparePassword = null; // 用于比较的原密码

    public interface PasswordInputListener {
        /**
         * 两次密码一致时回调
         */
        void onPasswordMatched(String pwd);

        /**
         * 两次密码不一致时回调
         */
        void onPasswordMismatch(String pwd1, String pwd2);

        /**
         * 密码输入完毕回调
         */
        void onPasswordSet(String pwd);
    }

    public PayPsdEditView(Context context) {
        super(context);
        initView();
    }

    public PayPsdEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PayPsdEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // This one value sets both the number of boxes and the LengthFilter cap, so the two always
        // agree.
        passwordLength = 6;// 密码长度
        boxSpacing = UiUtils.dp2px(15.0F);// 各个Box的间距
        boxRects = new Rect[passwordLength];
        boxSize = UiUtils.dp2px(40.0F);// 默认宽高

        int borderColor = Color.parseColor("#ff833b");// 边框颜色
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);// 默认Box边框大小
        borderPaint.setColor(borderColor);
        setCursorVisible(false);

        setBackgroundColor(Color.TRANSPARENT);
        // 设置密码长度的过滤器
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    }

    /**
     * 清除输入的密码
     */
    public void clearText() {
        setText("");
    }

    /**
     * 获取输入密码
     */
    public String getPasswordString() {
        return getText().toString().trim();
    }

    /**
     * super.onDraw is never called, so the EditText's own text and cursor are not drawn, only
     * boxes and dots.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 画密码外边框
        borderPaint.setStyle(Paint.Style.STROKE);
        for (Rect rect : boxRects) {
            canvas.drawRect(rect, borderPaint);
        }

        borderPaint.setStyle(Paint.Style.FILL);
        // 画实心圆点，即用户的密码
        for (int i = 0; i < inputLength; i++) {
            // The dot radius is a fixed 20 pixels, not scaled by density.
            canvas.drawCircle(boxRects[i].centerX(), boxRects[i].centerY(), 10 * 2, borderPaint);// 20是指实心点的半径
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 保持光标在输入密码的最后
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // At density 3 the box is 120px and the spacing 45px. The row is 6*120 + 5*45 = 945px, so
        // in a 1080px view startX = 67 and box i starts at 67 + i*165.
        int startX = (w - passwordLength * boxSize - (passwordLength - 1) * boxSpacing) / 2;// 使box整体水平居中
        int startY = (h - boxSize) / 2;
        for (int i = 0; i < passwordLength; i++) {
            Rect rect = new Rect();
            rect.left = startX + i * (boxSize + boxSpacing);
            rect.top = startY;
            rect.right = rect.left + boxSize;
            rect.bottom = rect.top + boxSize;

            boxRects[i] = rect;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 监听输入字符的变化回调
        inputLength = text.toString().length();
        // Callbacks fire only when the length reaches six; the LengthFilter keeps it from going
        // past six.
        if (inputLength == passwordLength) {
            if (inputListener != null) {
                if (TextUtils.isEmpty(comparePassword)) {
                    inputListener.onPasswordSet(getPasswordString());
                } else {
                    boolean same = TextUtils.equals(comparePassword, getPasswordString());
                    // TextUtils.equals compares the stored password with the trimmed text.
                    if (same)
                        inputListener.onPasswordMatched(getPasswordString());
                    else
                        inputListener.onPasswordMismatch(comparePassword, getPasswordString());
                }
            }
        }
        invalidate();
    }

    /**
     * 设置用于核对的密码
     *
     * @param pwd 要比较的密码
     */
    public void setComparePassword(String pwd) {
        // The next complete entry is compared against this value.
        comparePassword = pwd;
    }

    public void setInputListener(PasswordInputListener listener) {
        inputListener = listener;
    }

    /**
     * 设置间距
     */
    public void setSpace(int space) {
        // Only onSizeChanged recomputes boxRects, so the new spacing shows after the next size
        // change.
        boxSpacing = space;
        invalidate();
    }
}
