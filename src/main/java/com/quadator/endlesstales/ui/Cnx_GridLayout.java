package com.quadator.endlesstales.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;

/**
 * Grid of buttons that closes its gaps: after some children are hidden, arrangeElements places the
 * visible ones again, in their original order, one cell after another.
 */
public class Cnx_GridLayout extends GridLayout {
    private final ArrayList<View> SavedViews = new ArrayList<>();

    public Cnx_GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Cnx_GridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Remembers the children as inflated, so that arrangeElements can bring back the ones it
     * took out.
     */
    public void saveViews() {
        SavedViews.clear();
        for (int i = 0; i < getChildCount(); i++) SavedViews.add(getChildAt(i));
    }

    public void arrangeElements() {
        removeAllViews();
        int position = 0;
        for (View view : SavedViews) {
            if (view.getVisibility() != VISIBLE) continue;
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.rowSpec = spec(position / getColumnCount());
            params.columnSpec = spec(position % getColumnCount(), 1f);
            addView(view, params);
            position++;
        }
    }
}
