/*
 * Builds a button block from a caption, an optional icon and a background picked from a type
 * string. The plain constructors take a width in dp, a caption or an icon, while the XML
 * constructors read the same values through getStyles. init then inflates the layout, sizes the
 * inner container, shows or hides the text and icon, and applies the enabled state and the type.
 * Clicks go to the inner Layout, so a listener must be attached with setClick. The Enabled field
 * takes effect only when setEnabled() runs, so after changing it that method must be called again.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.utils.LibUtils;

public class Cnx_BlockButton extends RelativeLayout {

  TextView TextEl;
  ImageView IconEl;
  RelativeLayout Layout;
  /**
   * Used only by the "custom" type.
   */
  int BgColor = 0;
  public boolean Enabled = true;
  String Caption, Type;
  Drawable Icon;
  /**
   * A value of -1 or any non-positive value keeps the layout's own width. Positive values are in
   * dp and are turned into pixels in init.
   */
  int Width = -1;


  public Cnx_BlockButton(Context context) {
    super(context);
    Type = "default";
    init();
  }

  public Cnx_BlockButton(Context context, int width, Drawable icon){
    super(context);
    Type = "default";
    Width = width;
    Icon = icon;
    init();
  }

  public Cnx_BlockButton(Context context, int width, String caption){
    super(context);
    Type = "default";
    Caption = caption;
    Width = width;
    init();
  }

  public Cnx_BlockButton(Context context, int width, String caption, int icon){
    super(context);
    Type = "default";
    Caption = caption;
    Width = width;
    Icon = LibUtils.getImageDrawable(icon, context);
    init();
  }

  public Cnx_BlockButton(Context context, AttributeSet attrs){
    super(context, attrs);
    Type = "default";
    getStyles(context, attrs, 0);
    init();
  }

  public Cnx_BlockButton(Context context, AttributeSet attrs, int defStyle){
    super(context, attrs, defStyle);
    Type = "default";
    getStyles(context, attrs, defStyle);
    init();
  }

  private void getStyles(Context context, AttributeSet attrs, int defStyle) {

    if (attrs != null) {
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CnxBase, defStyle, 0);

      Caption = a.getString(R.styleable.CnxBase_cbB_caption);
      Icon = a.getDrawable(R.styleable.CnxBase_cbC_icon);
      Enabled = a.getBoolean(R.styleable.CnxBase_cbD_enabled, true);
      // This can be null when the attribute is absent. init replaces null or empty with "default".
      Type = a.getString(R.styleable.CnxBase_cbA_type);

      a.recycle();

      a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Cnx_BlockButton, defStyle, 0);

      // The background colour comes from a second styleable and defaults to ButtonPrimary.
      BgColor = a.getColor(R.styleable.Cnx_BlockButton_bbA_bgColor, this.getResources().getColor(R.color.ButtonPrimary));

      a.recycle();
    } else {
      // Without attrs BgColor stays 0, so a "custom" background would be transparent.
      Caption = "";
      Icon = null;

    }
  }

  private void init() {

    inflate(getContext(), R.layout.cnx_block_button, this);

    TextEl = findViewById(R.id.cnx_blockbtn_text);
    IconEl = findViewById(R.id.cnx_blockbtn_icon);
    Layout = findViewById(R.id.cnx_blockbtn_container);

    if (Width > 0) {
      float scale = this.getContext().getResources().getDisplayMetrics().density;
      // This turns dp into pixels, rounded to the nearest pixel. For example, 33 dp at density 1.5
      // gives (int)(49.5 + 0.5) = 50.
      Width = (int) (Width * scale + 0.5f);

      // The height follows the content.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT);
      Layout.setLayoutParams(params);
      // The padding values are raw pixels, not dp.
      Layout.setPadding(5,2,5,2);
    }

    // A null or empty caption hides the text view completely.
    if (Caption != null && !Caption.equals("")) {
      TextEl.setVisibility(VISIBLE);
      setText(Caption);
    } else {
      TextEl.setVisibility(GONE);
    }

    // This is the no-argument overload, which reads Enabled and changes only the inner Layout, not
    // this outer view.
    setEnabled();

    if (Type == null || Type.equals("")) {
      Type = "default";
    }

    // type must be non-null, because setType lowercases it; the check just above guarantees that.
    setType(Type);

    if (Icon != null) {
      IconEl.setImageDrawable(Icon);
    } else {
      IconEl.setVisibility(GONE);
    }

  }

  /**
   * Set Button TEXT
   *
   * @param text - Text to display
   */
  public void setText(String text) {
    // The text is made visible even when the string passed in is empty.
    TextEl.setVisibility(VISIBLE);
    Caption = text;
    TextEl.setText(Caption);
  }

  /**
   * Set ClickListener method to button
   *
   * @param listener Button tapping event
   */
  public void setClick(View.OnClickListener listener) {
    // The listener sits on the inner container that fills the inflated content, and that container
    // is made clickable and focusable explicitly.
    Layout.setClickable(true);
    Layout.setFocusable(true);
    Layout.setOnClickListener(listener);
  }

  /**
   * Apply the current enabled state to the button
   */
  public void setEnabled() {
    if (!Enabled) {
      // case: disabled button
      Layout.setEnabled(false);
      // use transparency
      Layout.setAlpha(0.8f);
    } else {
      // case: enabled button
      Layout.setEnabled(true);
      // Disabled buttons use alpha 0.8 and enabled ones are fully opaque.
      Layout.setAlpha(1);
    }
  }

  /**
   * Set button background type of gradient
   *
   * @param type - Button type to rendering
   */
  public void setType(String type) {
    Type = type;

    // Matching ignores case, so "Success" chooses the success gradient. Any unknown value falls
    // into the default branch and gets the primary gradient.
    switch (type.toLowerCase()) {
      case "default":
      default:
        Layout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xml_gradient_primary_button));
        break;
      case "success":
        Layout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xml_gradient_success_button));
        break;
      case "danger":
        Layout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xml_gradient_danger_button));
        break;
      case "custom":
        Layout.setBackgroundColor(BgColor);
    }
  }

}
