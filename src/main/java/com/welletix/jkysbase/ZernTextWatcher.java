/*
 * Limits numeric text in the wrapped EditText by rewriting it from onTextChanged. Fraction digits
 * beyond the set count (2 by default) are cut off, a lone decimal point becomes "0.", and a
 * leading zero not followed by a point leaves only "0". Each rewrite calls setText and moves the
 * cursor, so when the watcher is registered on the same EditText, it runs again on the new text.
 */
package com.welletix.jkysbase;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ZernTextWatcher implements TextWatcher {

    private EditText editText;
    private int digits = 2;

    public ZernTextWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * 设置有效小数位
     */
    public ZernTextWatcher setDigits(int digits) {
        // Returns this so the call can be chained after the constructor.
        this.digits = digits;
        return this;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //如果有小数点
        if (s.toString().contains(".")) {
            //如果小数位数大于设置的有效位数，则取现有s的子串
            if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + digits + 1);
                editText.setText(s);
                editText.setSelection(s.length());
            }
        }

        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            editText.setText(s);
            // Puts the cursor after "0.", the length of the new text.
            editText.setSelection(2);
        }

        // "05" becomes "0", while "0.5" is kept.
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                editText.setText(s.subSequence(0, 1));
                editText.setSelection(1);
            }
        }
    }
}
