/*
 * An AppCompatEditText that can drop every registered TextWatcher at once by clearing the listener
 * list, which it reaches through reflection; the add and remove overrides only delegate to the
 * superclass.
 */
package com.dordero.freezer.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CuEditTextView extends AppCompatEditText {
    public CuEditTextView(Context context) {
        super(context);
    }

    public CuEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CuEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The walk starts at getClass(), the runtime class, so it lands on TextView only for a plain
     * CuEditTextView. A missing field or denied access is printed and leaves the watchers in
     * place, and a null list is left as it is.
     */
    public void removeAllTextChangedListener(){
        Field declaredField;
        try {
            // mListeners is declared in TextView, three levels up
            declaredField = getClass().getSuperclass().getSuperclass().
                    getSuperclass().getDeclaredField("mListeners");
            declaredField.setAccessible(true);
            try {
                ArrayList<TextWatcher> listeners = (ArrayList<TextWatcher>) declaredField.get(this);
                if (listeners != null){
                    listeners.clear();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }
}
