/*
 * Shows an integer with plus and minus buttons, read from the cnx_number_incrementer layout. The
 * constructors set FontSize, Width, Caption or, for XML, Value, FontSize and Enabled, then init
 * inflates the layout, sizes the container, applies the disabled look and wires the buttons. Each
 * press changes Value by one with no bounds, redraws it through setValue and then tells the
 * OnChangeListener. Replacing a button's listener with setPlusListener or setMinusListener removes
 * that built-in step.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadator.endlesstales.R;

public class Cnx_NumberIncrementer  extends RelativeLayout
{
    LinearLayout PlusBtn;
    LinearLayout MinusBtn;
    LinearLayout Layout;
    TextView ValueDisplay;

    int FontSize = 24;
    boolean Enabled = true;
    /**
     * MATCH_PARENT is negative, so by default init takes the full-width branch.
     */
    int Width = RelativeLayout.LayoutParams.MATCH_PARENT;
    int Value = 0;
    String Caption;
    OnChangeListener ChangeListener;


    public Cnx_NumberIncrementer (Context context) {
        super(context);
        init();
    }

    /**
     * A fontSize of zero or less keeps the default of 24. The other arguments are stored without
     * checks.
     */
    public Cnx_NumberIncrementer (Context context, int width, int fontSize, String caption) {
        super(context);

        if (fontSize > 0) { FontSize = fontSize; }
        Caption = caption;
        Width = width;
        init();
    }

    /**
     * Passes 0 as the default style to getStyles.
     */
    public Cnx_NumberIncrementer (Context context, AttributeSet attrs) {
        super(context, attrs);
        getStyles(context, attrs, 0);
        init();
    }

    public Cnx_NumberIncrementer (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getStyles(context, attrs, defStyle);
        init();
    }

    private void getStyles(Context context, AttributeSet attrs, int defStyle) {
        if(attrs != null) {
            TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CnxNbrIncrementer, defStyle, 0);
            // Value defaults to 0 when the attribute is missing.
            Value = styledAttributes.getInteger(R.styleable.CnxNbrIncrementer_niD_value, 0);
            // The pixel size is turned back into sp, the unit setTextSize(float) takes.
            final float sp = getResources().getDisplayMetrics().scaledDensity;
            // Example: with scaledDensity 2 and an attribute of 48px, FontSize becomes 24. With no
            // attribute the default of 22 * sp divides back to 22.
            FontSize = Math.round(styledAttributes.getDimension(R.styleable.CnxNbrIncrementer_niB_fontSize, 22 * sp) / sp);
            Enabled = styledAttributes.getBoolean(R.styleable.CnxNbrIncrementer_niC_enabled, true);
            styledAttributes.recycle();
        }
    }

    private void init(){
        inflate(getContext(), R.layout.cnx_number_incrementer, this);
        PlusBtn = findViewById(R.id.cnx_nbrinc_btnPlus);
        MinusBtn = findViewById(R.id.cnx_nbrinc_btnMinus);
        Layout = findViewById(R.id.cnx_nbrinc_container);
        ValueDisplay = findViewById(R.id.cnx_nbrinc_display);

        RelativeLayout.LayoutParams p;
        // Any positive Width is doubled in pixels, so 150 gives a 300px-wide container. Zero,
        // MATCH_PARENT and WRAP_CONTENT all fill the parent.
        if(Width > 0) {
            p = new RelativeLayout.LayoutParams(Width * 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        p.setMargins(4, 4, 4, 4);
        Layout.setLayoutParams(p);
        ValueDisplay.setTextSize(FontSize);

        // Disabling dims the container, drops its own click listener and disables the plus and
        // minus buttons, so their listeners, attached afterwards, do not fire.
        if(!Enabled) {
            Layout.setEnabled(false);
            PlusBtn.setEnabled(false);
            MinusBtn.setEnabled(false);
            Layout.setOnClickListener(null);
            Layout.setAlpha(.8f);
        }

        PlusBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                onIncrement();
            }
        });

        MinusBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                onDecrement();
            }
        });

        // Shows the starting Value, which is 0 unless the XML attribute set it.
        setValue(Value);
    }

    /**
     * Stores and shows the value without firing ChangeListener, so only button presses notify it.
     */
    public void setValue(int value) {
        String txt = String.valueOf(value);

        ValueDisplay.setVisibility(View.VISIBLE);
        ValueDisplay.setTextSize(FontSize);
        Value = value;
        ValueDisplay.setText(txt);
    }

    public int getValue() { return Value; }

    /**
     * Holds a single listener; a later call replaces the earlier one, and null turns notification
     * off.
     */
    public void setOnChangeValueListener(OnChangeListener callback) {
        ChangeListener = callback;
    }

    /**
     * Value is incremented before setValue is called, so the field and the display agree, and the
     * listener receives the new value, for example 5 becomes 6 and onChange("increment", 6).
     */
    void onIncrement() {
        setValue(++Value);
        if(ChangeListener != null) {
            ChangeListener.onChange("increment", Value);
        }
    }

    /**
     * Same as onIncrement, with no floor, so a value of 0 goes to -1 and the listener receives
     * "decrement".
     */
    void onDecrement() {
        setValue(--Value);
        if(ChangeListener != null) {
            ChangeListener.onChange("decrement", Value);
        }
    }

    /**
     * Replaces the built-in handler, so presses then no longer change Value or reach
     * ChangeListener unless the new listener does it.
     */
    public void setPlusListener(View.OnClickListener onClick) {
        PlusBtn.setOnClickListener(onClick);
    }

    public void setMinusListener(View.OnClickListener onClick) {
        MinusBtn.setOnClickListener(onClick);
    }

    public interface OnChangeListener {
        void onChange(String action, int value);
    }
}
