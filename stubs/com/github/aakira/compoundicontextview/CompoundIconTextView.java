package com.github.aakira.compoundicontextview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for the CompoundIconTextView library (not served by any registry this build can reach):
 * a text view; its icon comes from the layout's android:drawableStart.
 */
public class CompoundIconTextView extends AppCompatTextView {
    public CompoundIconTextView(Context context) {
        super(context);
    }

    public CompoundIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
