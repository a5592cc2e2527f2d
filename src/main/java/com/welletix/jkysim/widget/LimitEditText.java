/*
 * Limits an EditText to maxEditableLength characters. A TextWatcher trims any overflow after each
 * edit, including a paste. setMaxEditableLength trims the current text at once, because the
 * watcher only sees later edits. The default is Integer.MAX_VALUE, so nothing is trimmed until a
 * limit is set.
 */
package com.welletix.jkysim.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input that keeps at most maxEditableLength characters: longer text is cut back as it is
 * typed or pasted.
 */
public class LimitEditText extends AppCompatEditText {
    private int maxEditableLength = Integer.MAX_VALUE;

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting here fires the watcher again. The second pass finds the text within the
                // limit and stops. Example: with a limit of 5, pasting "abcdefgh" leaves "abcde".
                if (s.length() > maxEditableLength) {
                    s.delete(maxEditableLength, s.length());
                }
            }
        });
    }

    public void setMaxEditableLength(int maxEditableLength) {
        this.maxEditableLength = maxEditableLength;
        Editable text = getText();
        if (text != null && text.length() > maxEditableLength) {
            text.delete(maxEditableLength, text.length());
        }
    }
}
