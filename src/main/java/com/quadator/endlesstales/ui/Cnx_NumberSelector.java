/*
 * Lets the user choose a count between 1 and 999 with plus and minus buttons, then hands it over
 * with a confirm button. The constructors may set Caption, Width and the confirm callback; init
 * then inflates cnx_number_selector, shows or hides the caption, sizes the container and wires the
 * three buttons. The plus and minus buttons clamp Value to MinValue and MaxValue before redrawing.
 * Confirm passes the current Value to OnConfirmListener, if one is set.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.utils.LibUtils;

public class Cnx_NumberSelector extends RelativeLayout {
    LinearLayout PlusBtn;
    LinearLayout MinusBtn;
    LinearLayout Layout;
    TextView ValueDisplay;
    final int FontSize = 24;
    public final boolean Enabled = true;
    int Width = RelativeLayout.LayoutParams.MATCH_PARENT;
    /**
     * Starts at MinValue, so the first display is 1.
     */
    int Value = 1;
    String Caption;
    final public int MinValue = 1;
    /**
     * Public and not final, so callers may lower or raise the top bound; onIncrement reads it on
     * each press.
     */
    public int MaxValue = 999;
    OnConfirmListener ConfirmListener;


    public Cnx_NumberSelector(Context context) {
        super(context);
        init();
    }

    public Cnx_NumberSelector(Context context, int width, String caption) {
        super(context);

        Caption = caption;
        Width = width;
        init();
    }

    /**
     * The XML constructors read no attributes, so Caption stays null and the caption view is
     * hidden.
     */
    public Cnx_NumberSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Cnx_NumberSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public Cnx_NumberSelector(Context context, String caption, OnConfirmListener callback) {
        super(context);

        // Caption and the callback are set before init, which reads Caption to choose the caption
        // view's visibility.
        Caption = caption;
        ConfirmListener = callback;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.cnx_number_selector, this);
        PlusBtn = findViewById(R.id.cnx_nbrsel_btnPlus);
        MinusBtn = findViewById(R.id.cnx_nbrsel_btnMinus);
        Layout = findViewById(R.id.cnx_nbrsel_container);
        ValueDisplay = findViewById(R.id.cnx_nbrsel_display);

        Cnx_Button btnConfirm = findViewById(R.id.cnx_nbrsel_btn_confirm);
        // The lambda calls onTapConfirm on each tap, so a listener set later through
        // setOnConfirmlistener is still used.
        btnConfirm.setOnClickListener(view -> onTapConfirm());

        TextView txtCaption = this.findViewById(R.id.cnx_nbrsel_caption);
        if(LibUtils.isFilled(Caption)){
            txtCaption.setVisibility(View.VISIBLE);
            txtCaption.setText(String.valueOf(Caption));
        } else {
            txtCaption.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams p;
        // A positive Width is doubled in pixels, for example 120 gives 240px. Any other value
        // fills the parent.
        if (Width > 0) {
            p = new RelativeLayout.LayoutParams(Width * 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        p.setMargins(4, 4, 4, 4);
        Layout.setLayoutParams(p);
        ValueDisplay.setTextSize(FontSize);

        PlusBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onIncrement();
            }
        });

        MinusBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onDecrement();
            }
        });

        setValue(Value);
    }

    /**
     * Applies no bounds; only the plus and minus handlers clamp, so a caller can show and confirm
     * a value outside 1 to 999.
     */
    public void setValue(int value) {
        String txt = String.valueOf(value);

        ValueDisplay.setVisibility(View.VISIBLE);
        ValueDisplay.setTextSize(FontSize);
        Value = value;
        ValueDisplay.setText(txt);
    }

    public void setOnConfirmlistener(OnConfirmListener callback) {
        ConfirmListener = callback;
    }

    /**
     * Clamps after incrementing: at 999 a press leaves 999 and redraws the same number.
     */
    void onIncrement() {
        Value++;
        if (Value > MaxValue) {
            Value = MaxValue;
        }

        setValue(Value);
    }

    /**
     * At 1 a press computes 0, which is raised back to MinValue, so the display stays 1.
     */
    void onDecrement() {
        Value--;
        if (Value < MinValue) {
            Value = MinValue;
        }

        setValue(Value);
    }

    /**
     * Public, so code can confirm without a tap; without a listener nothing happens.
     */
    public void onTapConfirm() {
        if(ConfirmListener != null) {
            ConfirmListener.call(Value);
        }
    }

    /**
     * Overrides the clamping handler, so presses then follow only the supplied listener.
     */
    public void setPlusListener(View.OnClickListener onClick) {
        PlusBtn.setOnClickListener(onClick);
    }

    public void setMinusListener(View.OnClickListener onClick) {
        MinusBtn.setOnClickListener(onClick);
    }

    public interface OnConfirmListener {
        void call(int value);
    }
}
