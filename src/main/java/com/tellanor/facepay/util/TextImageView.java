package com.tellanor.facepay.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The drawer's mode entry: a text with its icon, set from code.
 */
public class TextImageView extends TextView {
    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
