/*
 * Passes all three standard view constructors straight to AppCompatAutoCompleteTextView and adds
 * no behaviour, so it works exactly like that widget wherever it is used.
 */
package com.cydetra.customfont;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class AutoCompleteTextViewFont extends AppCompatAutoCompleteTextView {

    public AutoCompleteTextViewFont(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the view is inflated from an XML layout.
     */
    public AutoCompleteTextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTextViewFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
