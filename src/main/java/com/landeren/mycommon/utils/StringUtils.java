/*
 * Adds an InputFilter to an EditText that rejects any insert containing a surrogate char, meaning
 * any char outside the Basic Multilingual Plane, or a char of type OTHER_SYMBOL.
 */
package com.landeren.mycommon.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;

/**
 * 字符串工具类
 */
public class StringUtils {

    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    // Returning "" drops the whole inserted text, not only the offending char, so
                    // pasting "ok" followed by an emoji inserts nothing.
                    return "";
                }
            }
            // null accepts the insert unchanged.
            return null;
        }
    };

    /**
     * 禁止输入表情, 保留已有的过滤器
     */
    public static void setProhibitEmoji(EditText editText) {
        InputFilter[] old = editText.getFilters();
        // copyOf keeps the existing filters, such as a max length, and appends this one last.
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = EMOJI_FILTER;
        editText.setFilters(filters);
    }
}
