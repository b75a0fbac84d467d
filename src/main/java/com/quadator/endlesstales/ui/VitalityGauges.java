/*
 * Shows HP and MP as two Cnx_BarGauge views from an inflated template and fills them from
 * GameShell.Character. Every constructor runs init, which inflates the template and calls
 * updateBars at once. When there is no character, updateBars falls back to the stored fields,
 * which start at HP 0 of 0 and MP 100 of 100.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.R;

public class VitalityGauges extends FrameLayout {

    protected Cnx_BarGauge BarHp;
    protected Cnx_BarGauge BarMp;

    protected int HpValue = 0;
    protected int HpMax = 0;

    protected int MpValue = 100;
    protected int MpMax = 100;

    public VitalityGauges(Context context) {
        super(context);
        init();
    }

    public VitalityGauges(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VitalityGauges(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    private void getStyles(Context context, AttributeSet attrs, int defStyle){
        if (attrs != null){
            TypedArray styles = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BarGauge, defStyle, 0);

            // The value attribute feeds both current values (default 0) and the max attribute both
            // maximums (default 100).
            HpValue = styles.getInteger(R.styleable.BarGauge_bgF_value, 0);
            MpValue = styles.getInteger(R.styleable.BarGauge_bgF_value, 0);

            HpMax = styles.getInteger(R.styleable.BarGauge_bgC_max, 100);
            MpMax = styles.getInteger(R.styleable.BarGauge_bgC_max, 100);

            // A TypedArray must be recycled after reading so the framework can reuse it.
            styles.recycle();
        }
    }

    private void init(){
        inflate(getContext(), R.layout.cnx_vitality_gauges, this);

        BarHp = findViewById(R.id.vitality_hp);
        BarMp = findViewById(R.id.vitality_mp);

        updateBars();
    }

    public void updateBars(){
        if (GameShell.Character != null){
            // Get values
            HpValue = GameShell.Character.Attributes.CurrentHp;
            MpValue = GameShell.Character.Attributes.CurrentMp;
            HpMax = GameShell.Character.Attributes.getMaxHp();
            MpMax = GameShell.Character.Attributes.getMaxMp();
        }

        // Guards against a template that lacks either bar id, which would leave a bar null after
        // findViewById.
        if (BarHp != null && BarMp != null){
            // Set max values
            BarHp.changeMax(HpMax);
            BarMp.changeMax(MpMax);

            // Set current values
            changeHp(HpValue);
            changeMp(MpValue);
        }
    }

    /**
     * Only the bar changes, not HpValue, so a later updateBars with no character puts the stored
     * HpValue back.
     */
    public void changeHp(int value){
        if (BarHp != null) BarHp.changeValue(value);
    }

    public void changeMp(int value){
        if (BarMp != null) BarMp.changeValue(value);
    }
}
