/*
 * Builds a button with a caption, an optional icon and a height, font size and icon size that can
 * all be set, plus a background chosen by a type string. The plain constructors take sizes in dp
 * (with the font in sp), while the XML constructors read them through getStyles. init then
 * converts Height and Width to pixels, sets up the container, shows the text, applies the enabled
 * state, picks the background by Type and places the icon. Two methods apply the Enabled state to
 * both this outer view and the inner Layout that holds the click listener: setIsClickable sets it,
 * and setCurrentEnabled reapplies the value already stored. setLeftIcon changes the icon after
 * construction by adding rules to the icon's existing layout params.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.utils.LibUtils;

public class Cnx_Button extends RelativeLayout {

  protected TextView TextEl;
  protected ImageView IconEl;
  protected RelativeLayout Layout;
  /**
   * IconSize is used directly as pixels in the icon's layout params, FontSize is in sp, and
   * BgColor is used only by the "custom" type.
   */
  protected int IconSize = 32, FontSize = 22, BgColor = 0;
  public boolean Enabled = true;
  /**
   * Height starts in dp and is turned into pixels in init, unless ShouldScaleHeight is false
   * because XML already gave it in pixels.
   */
  protected float Height = 60;
  /**
   * A value of -1 or any non-positive value makes the container match its parent's width. Positive
   * values are in dp.
   */
  protected int Width = -1;
  /**
   * This is forced to true in init when there is no caption, so an icon on its own is centred.
   */
  protected boolean CenterIcon = false;
  protected String Caption, Type = "default";
  protected boolean ShouldScaleHeight = true;
  protected Drawable Icon;


  public Cnx_Button(Context context) {
    super(context);
    init();
  }

  public Cnx_Button(Context context, int width, int height, int fontSize, String caption){
    super(context);
    Height = height;
    // A fontSize of 0 or less keeps the default of 22 sp.
    if (fontSize > 0) {
      FontSize = fontSize;
    }
    Caption = caption;
    Width = width;
    init();
  }

  public Cnx_Button(Context context, int width, int height, int fontSize, String caption, int icon, int iconSize){
    super(context);
    Height = height;
    if (fontSize > 0) {
      FontSize = fontSize;
    }
    Caption = caption;
    Width = width;
    Icon = LibUtils.getImageDrawable(icon, context);
    // The icon size is doubled and used as pixels, so iconSize 16 gives a 32-pixel icon.
    IconSize = iconSize * 2;
    init();
  }

  public Cnx_Button(Context context, int width, int height, int fontSize, String caption, Drawable icon, int iconSize){
    super(context);
    Height = height;
    // Unlike the other constructors, fontSize is used as given, even when it is 0 or negative, and
    // iconSize is not doubled.
    FontSize = fontSize;
    Caption = caption;
    Width = width;
    Icon = icon;
    IconSize = iconSize;
    init();
  }

  public Cnx_Button(Context context, AttributeSet attrs){
    super(context, attrs);
    getStyles(context, attrs, 0);
    init();
  }

  public Cnx_Button(Context context, AttributeSet attrs, int defStyle){
    super(context, attrs, defStyle);
    getStyles(context, attrs, defStyle);
    init();
  }

  public void getStyles(Context context, AttributeSet attrs, int defStyle) {

    if (attrs != null) {
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CnxBase, defStyle, 0);

      Caption = a.getString(R.styleable.CnxBase_cbB_caption);
      Icon = a.getDrawable(R.styleable.CnxBase_cbC_icon);
      Enabled = a.getBoolean(R.styleable.CnxBase_cbD_enabled, true);
      // Type can be null when the attribute is absent. init turns null or empty into "default".
      Type = a.getString(R.styleable.CnxBase_cbA_type);

      a.recycle();

      a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CnxButton, defStyle, 0);

      // Read as pixel sizes; FontSize goes to setTextSize(float), which takes sp, so it is turned back
      // into sp.
      IconSize = a.getDimensionPixelSize(R.styleable.CnxButton_btE_iconSize, 32);
      final float sp = getResources().getDisplayMetrics().scaledDensity;
      // Example: with scaledDensity 2, an attribute of 44 px gives 22 sp. When the attribute is
      // absent, 22 * sp / sp still gives 22.
      FontSize = Math.round(a.getDimension(R.styleable.CnxButton_btC_fontSize, 22 * sp) / sp);
      BgColor = a.getColor(R.styleable.CnxButton_btA_bgColor, this.getResources().getColor(R.color.ButtonPrimary));
      CenterIcon = a.getBoolean(R.styleable.CnxButton_btD_centerIcon, false);
      // -1 marks a missing attribute. A given height is already in pixels, so ShouldScaleHeight is
      // cleared and init does not scale it again.
      Height = a.getDimensionPixelSize(R.styleable.CnxButton_btB_height, -1);
      if (Height == -1) {
        Height = 60;
      } else {
        // case: user custom height by XML parameter
        ShouldScaleHeight = false;
      }

      a.recycle();


    } else {
      Caption = "";
      Icon = null;

    }

  }

  private void init() {

    inflate(getContext(), R.layout.cnx_button, this);

    TextEl = findViewById(R.id.cnx_button_text);
    IconEl = findViewById(R.id.cnx_button_icon);
    Layout = findViewById(R.id.cnx_button_container);

    float scale = this.getContext().getResources().getDisplayMetrics().density;

    // change dp to pixel (according to device density)
    if (ShouldScaleHeight) {
      // For example, 60 dp at density 2.0 becomes (int)(120 + 0.5) = 120 px.
      Height = (int) (Height * scale + 0.5f);
    }

    RelativeLayout.LayoutParams params;

    if (Width > 0) {
      // Width goes through the same dp-to-pixel rounding as Height.
      Width = (int) (Width * scale + 0.5f);
      params = new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT);
    } else {
      params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    // The margins are raw pixels, and the container is centred inside this view.
    params.setMargins(4,5,4,5);
    params.addRule(CENTER_IN_PARENT);

    Layout.setLayoutParams(params);
    Layout.setPadding(5,2,5,2);

    // A height of 0 or less, which only the programmatic constructors can pass, leaves the height
    // to the content.
    if (Height > 0) {
      Layout.setMinimumHeight((int) Height);
    }

    if (Caption != null && !Caption.equals("")) {
      TextEl.setVisibility(VISIBLE);
      TextEl.setTextSize(FontSize);
      setText(Caption);
    } else {
      TextEl.setVisibility(GONE);
      CenterIcon = true;
    }

    // This must run after the children are found, because it writes to Layout.
    setCurrentEnabled();

    if (Height > 0) {
      // getLayoutParams returns the params set above, so this replaces WRAP_CONTENT with a fixed
      // pixel height as well as the minimum height set earlier.
      Layout.getLayoutParams().height = (int) Height;
    }

    if (Type == null || Type.equals("")) {
      Type = "default";
    }

    // unknown types keep the layout's own background
    switch (Type.toLowerCase()) {
      case "default":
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
        break;
      default:
        break;
    }

    if (Icon != null) {
      IconEl.setImageDrawable(Icon);

      // The icon gets new square params of IconSize pixels, with raw pixel margins of 22 on the
      // left and 8 on the right. These replace whatever the inflated layout gave it.
      params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(IconSize, IconSize));
      params.setMargins(22, 0, 8 ,0);

      // A centred icon sits in the middle of the container. Otherwise only vertical centring is
      // added, which leaves the icon at the container's left side.
      if (CenterIcon) {
        params.addRule(CENTER_IN_PARENT);
      } else {
        params.addRule(CENTER_VERTICAL);
      }

      IconEl.setLayoutParams(params);

      if (Caption != null && !Caption.equals("")) {
        // When an icon and a caption are both shown, the container uses tighter side padding and
        // centres its content horizontally.
        Layout.setPadding(2,6,2,6);
        Layout.setHorizontalGravity(CENTER_HORIZONTAL);
      }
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
    TextEl.setVisibility(VISIBLE);
    TextEl.setTextSize(FontSize);
    Caption = text;
    TextEl.setText(Caption);
  }

  /**
   * Display icon on the left of this button
   * */
  public void setLeftIcon(String icon) {
    // addRule adds to the icon's current params, so rules that init set earlier stay in place.
    Icon = LibUtils.getImageDrawable(icon, getContext());

    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) IconEl.getLayoutParams();
    if (Caption != null && !Caption.equals("")) {
      params.addRule(ALIGN_PARENT_LEFT);
    } else {
      params.addRule(CENTER_IN_PARENT);
    }

    IconEl.setVisibility(VISIBLE);
    IconEl.setImageDrawable(Icon);
  }

  public void setLeftIcon(int icon){
    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) IconEl.getLayoutParams();
    if (Caption != null && !Caption.equals("")) {
      params.addRule(ALIGN_PARENT_LEFT);
    } else {
      params.addRule(CENTER_IN_PARENT);
    }

    IconEl.setVisibility(VISIBLE);
    // This overload shows the resource directly and does not update the Icon field.
    IconEl.setImageResource(icon);
  }

  /**
   * Set ClickListener method to button
   *
   * @param listener - Button tapping event
   */
  public void setClick(View.OnClickListener listener) {
    // The listener is attached to the inner container, not to this view.
    Layout.setClickable(true);
    Layout.setFocusable(true);
    Layout.setOnClickListener(listener);
  }

  /**
   * Enable or disable the button
   * */
  public void setIsClickable(boolean clickable){
    // setEnabled acts on this outer view and on Layout, which holds setClick's listener; the alpha
    // is applied to Layout and Enabled is kept in step with both.
    if (clickable) {
      Layout.setAlpha(1);
      setEnabled(true);
      Layout.setEnabled(true);
      Enabled = true;
    } else {
      Layout.setAlpha(0.6f);
      setEnabled(false);
      Layout.setEnabled(false);
      Enabled = false;
    }
  }

  /**
   * Set current state to button
   * */
  public void setCurrentEnabled() {
    // This reads the Enabled field, so it must be called again after Enabled is changed directly.
    // setEnabled here is the View method acting on this outer view.
    if (!Enabled) {
      // case: disabled button
      setEnabled(false);
      Layout.setEnabled(false);
      Layout.setAlpha(0.6f);
    } else {
      // case: enabled button
      setEnabled(true);
      Layout.setEnabled(true);
      Layout.setAlpha(1);
    }
  }

}
