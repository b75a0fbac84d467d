/*
 * Draws a progress bar with an optional title, an optional "value | max" caption and an optional
 * icon. Each constructor first reads the XML attributes through getStyles and then calls init,
 * because init builds the children from those fields. init inflates the layout, decides which
 * children are shown and colours them, then passes Max and Value to the bar. After that,
 * changeMax, changeValue and changeMin update the fields and the bar, and adjustDisplayValue
 * redraws the caption.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.utils.LibUtils;

public class Cnx_BarGauge extends FrameLayout {

  protected TextView TitleEl, ValueEl;
  protected ProgressBar BarEl;
  protected ImageView IconEl;
  protected boolean ShowTitle = false, ShowValues = false;
  protected int Min, Max, Value, TextColor, BarColor;
  protected String Title;
  protected Drawable Icon;
  protected LinearLayout BarInfos;


  public Cnx_BarGauge(Context context) {
    super(context);
    // getStyles is skipped here, so the fields keep their Java defaults: Max 0, both colours 0 and
    // Title null.
    init();
  }

  public Cnx_BarGauge(Context context, AttributeSet attrs){
    super(context, attrs);
    getStyles(context, attrs, 0);
    init();
  }

  public Cnx_BarGauge(Context context, AttributeSet attrs, int defStyle){
    super(context, attrs, defStyle);
    getStyles(context, attrs, defStyle);
    init();
  }

  private void getStyles(Context context, AttributeSet attrs, int defStyle) {

    if (attrs != null) {
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BarGauge, defStyle, 0);

      // When an attribute is missing, the defaults are value 0, max 100, HealthColor for the bar
      // and MainFontColor for the text.
      Value = a.getInteger(R.styleable.BarGauge_bgF_value, 0);
      Max = a.getInteger(R.styleable.BarGauge_bgC_max, 100);
      Title = a.getString(R.styleable.BarGauge_bgE_title);
      Icon = a.getDrawable(R.styleable.BarGauge_bgB_icon);
      ShowTitle = a.getBoolean(R.styleable.BarGauge_bgG_showTitle, false);
      ShowValues = a.getBoolean(R.styleable.BarGauge_bgH_showValues, false);
      BarColor = a.getColor(R.styleable.BarGauge_bgA_barColor, this.getResources().getColor(R.color.HealthColor));
      TextColor = a.getColor(R.styleable.BarGauge_bgD_textColor, this.getResources().getColor(R.color.MainFontColor));

      // The TypedArray must be recycled once all values have been read from it.
      a.recycle();
    } else {
      Value = 0;
      Max = 100;
      Title = "";
      Icon = null;
      ShowTitle = false;
      ShowValues = false;
      // With no attrs, the bar colour is MainFontColor, not the HealthColor used as the XML
      // default.
      BarColor = this.getResources().getColor(R.color.MainFontColor);
      TextColor = this.getResources().getColor(R.color.MainFontColor);
    }
  }


  private void init() {
    inflate(getContext(), R.layout.cnx_bar_gauge, this);

    TitleEl = findViewById(R.id.progressBar_title);
    ValueEl = findViewById(R.id.progressBar_value);
    IconEl = findViewById(R.id.progressBar_icon);
    BarEl = findViewById(R.id.progressBar_bar);
    BarInfos = findViewById(R.id.progressBar_top);

    // The top row is kept whenever the title or the values are shown. A hidden title is made
    // INVISIBLE, so it still holds its space and the value text does not move.
    if (ShowTitle || ShowValues) {

      if (!ShowTitle) {
        TitleEl.setVisibility(INVISIBLE);
      } else {
        TitleEl.setTextColor(TextColor);
        TitleEl.setText(Title);
      }

      adjustDisplayValue();
    } else {
      BarInfos.setVisibility(GONE);
    }

    if (Icon != null) {
      IconEl.setImageDrawable(Icon);
    } else {
      // Without an icon the bar spans the full width, at a fixed height of 42 pixels (layout
      // params take pixels, not dp).
      IconEl.setVisibility(GONE);
      // remove margin
      final int barHeight = 42;
      LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight);
      BarEl.setLayoutParams(param);

      // A title shown without values is stretched across the row and centred.
      if (ShowTitle && !ShowValues) {
        TitleEl.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        TitleEl.setPadding(0, 0, 0, 0);
        TitleEl.setTextAlignment(TEXT_ALIGNMENT_CENTER);
      }
    }

    BarEl.setProgressTintList(ColorStateList.valueOf(BarColor));
    BarEl.setActivated(true);

    // The max is set before the progress, so the progress is clamped against the new max and not
    // the bar's previous one.
    changeMax(Max);
    changeValue(Value);
  }

  /**
   * Set the maximum value of the bar
   *
   * @param newMax - Max value
   */
  public void changeMax(int newMax) {
    // BarEl is null only before init has found the child, so a call made at that point is ignored.
    if (BarEl != null) {
      Max = newMax;
      BarEl.setMax(Max);
      adjustDisplayValue();
    }
  }

  /**
   * Set the progress bar value
   *
   * @param val - Value of the bar
   */
  public void changeValue(int val) {
    if (BarEl != null) {
      Value = val;
      BarEl.setProgress(Value);
      adjustDisplayValue();
    }
  }

  /**
   * Set VALUE text according to current value vs max ratio
   * */
  public void adjustDisplayValue() {
    if (!ShowValues) {
      ValueEl.setVisibility(INVISIBLE);
    } else {
      // For example, Value 30 and Max 100 display "30 | 100". Min is not shown.
      final String display = Value + " | " + Max;
      ValueEl.setTextColor(TextColor);
      ValueEl.setText(display);
    }
  }

  /**
   * Change Minimum value for the bar
   * */
  public void changeMin(int newMin) {

    if (BarEl != null) {
      Min = newMin;

      // From API 26 the bar supports a minimum directly. On older versions the bar is rescaled to
      // 0..100 and its value becomes LibUtils.getPercentInRange(Min, Max, Value), cut to an int.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        BarEl.setMin(newMin);
      } else {
        float percent = LibUtils.getPercentInRange(Min, Max, Value);
        // This overwrites the Max field as well, so later changeValue calls and the caption work
        // on the 0..100 scale.
        changeMax(100);
        changeValue((int)percent);
      }
    }

  }

  public void changeTitle(String title) {

    if (LibUtils.isFilled(title)) {
      ShowTitle = true;
      Title = title;
      TitleEl.setText(title);
      TitleEl.setVisibility(VISIBLE);
      BarInfos.setVisibility(VISIBLE);
    } else {
      ShowTitle = false;
      // This uses GONE, unlike the INVISIBLE in init, and leaves BarInfos in whatever state it was
      // in.
      TitleEl.setVisibility(GONE);
    }
  }

}
