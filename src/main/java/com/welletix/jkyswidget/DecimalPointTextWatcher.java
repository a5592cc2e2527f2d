/*
 * Checks each new value in a fixed order for too many decimals, a lone dot, a leading zero and too
 * many integer digits. Each failed check writes a corrected string back into the field and moves
 * the cursor. Both limits default to 2, and the setters return this for chaining. If the watcher
 * is added to the same field, each setText here runs onTextChanged again on the corrected text.
 */
package com.welletix.jkyswidget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 数字输入工具类 主要针对不同的文本框控制不同的数字格式和长度
 * 目前实现的功能有：  1.控制输入框只能输入 dimal （默认2位）位小数
 *                  2.控制不能0开头
 *                  3.控制控制整数的长度
 */

public class DecimalPointTextWatcher implements TextWatcher {
    /**
     * 小数位
     */
    private int decimal = 2;
    /**
     * 整数位数
     */
    private int integer = 2;
    private EditText mEditText;

    public DecimalPointTextWatcher(EditText editText) {
        mEditText = editText;

    }

    public DecimalPointTextWatcher setDecimal(int decimal) {
        this.decimal = decimal;
        return this;
    }

    public DecimalPointTextWatcher setInteger(int integer) {
        this.integer = integer;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


        if (s.toString().contains(".")) {
            // Anything past decimal digits after the first dot is cut: with decimal 2, "1.234"
            // becomes "1.23".
            if (s.length() - 1 - s.toString().indexOf(".") > decimal) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 1 + decimal);
                mEditText.setText(s);
                mEditText.setSelection(s.length());
            }
        }
        // substring(0) is the whole trimmed text, so only a value that is exactly "." becomes
        // "0.", with the cursor placed after the dot.
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            mEditText.setText(s);
            mEditText.setSelection(2);
        }

        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            // A leading zero followed by anything but a dot keeps only the zero, so "05" becomes
            // "0" while "0.5" is left alone.
            if (!s.toString().substring(1, 2).equals(".")) {
                mEditText.setText(s.subSequence(0, 1));
                mEditText.setSelection(1);
            }
        }

        // Limits the digits before the dot; with integer 2, "123" becomes "12" and "123.4" becomes "12.4".
        if (s.toString().trim().length() > integer && !s.toString().trim().contains(".")) {
            mEditText.setText(s.subSequence(0, integer));
            mEditText.setSelection(integer);
        } else if (s.toString().contains(".") && s.toString().indexOf(".") > integer) {
            s = s.toString().substring(0, integer) + s.toString().substring(s.toString().indexOf("."));
            mEditText.setText(s);
            mEditText.setSelection(s.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
