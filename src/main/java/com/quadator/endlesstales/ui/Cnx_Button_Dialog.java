/*
 * Builds a dialog-style button from the cnx_button layout, with a caption, an optional icon, a
 * background picked by a type name and an enabled state. Each constructor fills Caption, IconName,
 * Type and Enabled, either from arguments or, in the XML path, from styled attributes via
 * getStyles. Each constructor then calls render, which inflates the layout, looks up the child
 * views and applies every field to them. The setters that follow work on the views render found,
 * so none may be called before render has run. Clicks go to the inner container, not to this view.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.content.res.ColorStateList;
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

/**
 * Stays at "default" unless a constructor or getStyles replaces it; render maps null or empty to
 * "default" again.
 */
public class Cnx_Button_Dialog extends RelativeLayout {
    protected TextView TextEl;
    protected ImageView IconEl;
    protected RelativeLayout Layout;
    protected final int BgColor = 0;
    protected String Caption;
    protected String Type = "default";
    public boolean Enabled = true;
    protected int IconSize = 32;
    protected int FontSize = 22;
    /**
     * Only the string constructors set this, so buttons inflated from XML always end up with the
     * icon hidden.
     */
    String IconName;

    public Cnx_Button_Dialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Cnx_Button_Dialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the attributes first, because render uses Caption, Enabled and Type straight away.
        getStyles(context, attrs, defStyle);
        render();
    }

    public Cnx_Button_Dialog(Context context, String caption, String iconName) {
        super(context);

        Caption = caption;
        IconName = iconName;
        render();
    }

    public Cnx_Button_Dialog(Context context, String caption, String iconName, String type) {
        super(context);

        Caption = caption;
        IconName = iconName;
        Type = type;
        render();
    }


    /**
     * The fields must be set before this runs. It inflates the layout into this view, so a second
     * call would add another copy of the children.
     */
    private void render()
    {
        inflate(getContext(), R.layout.cnx_button, this);
        // Overrides the field default of 22, so every button uses 20sp text, and setText later
        // applies the same size.
        FontSize = 20;
        TextEl = findViewById(R.id.cnx_button_text);
        IconEl = findViewById(R.id.cnx_button_icon);
        Layout = findViewById(R.id.cnx_button_container);

        // The container fills the parent's width and wraps its height, centred, with a 5px margin
        // on each side.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(5, 5, 5, 5);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);

        Layout.setLayoutParams(p);

        Layout.setPadding(5,2,5,2);
        TextEl.setTextSize(FontSize);
        // A null Caption is passed straight to the TextView, which then shows nothing.
        setText(Caption);
        setCurrentEnabled();

        if(Type == null || Type.equals("")) {
            Type = "default";
        }

        // Matching ignores case, so "Danger" picks the danger gradient. A name outside the four
        // cases keeps whatever background the inflated layout gives the container.
        switch(Type.toLowerCase()) {
            case "default":
                Layout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xml_gradient_primary_button));
                break;

            case "danger":
                Layout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xml_gradient_danger_button));
                break;

            case "success":
                Layout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.xml_gradient_success_button));
                break;

            case "custom":
                Layout.setBackground(null);
                Layout.setBackgroundTintList(ColorStateList.valueOf(android.graphics.Color.TRANSPARENT));
                break;
        }

        // Both the drawable and the content description are looked up by the same IconName through
        // LibUtils.
        if(IconName != null && !IconName.equals("")) {
            IconSize = 30;
            Drawable iconDrawable = LibUtils.getImageDrawable(IconName, getContext());
            String iconDescription = LibUtils.getString(IconName, getContext());

            // The description is set even when no drawable is found; the icon view then stays
            // visible with its inflated settings.
            IconEl.setContentDescription(iconDescription);
            if(iconDrawable != null) {
                IconEl.setImageDrawable(iconDrawable);
                // The icon becomes a 30x30 box, since IconSize is set to 30 just above, with 22px
                // on the left, 8px on the right, and is centred vertically.
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(IconSize, IconSize));
                iconParams.setMargins(22, 0, 8, 0);
                iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                IconEl.setLayoutParams(iconParams);
                // With an icon the vertical padding grows from 2px to 6px and the horizontal
                // padding shrinks from 5px to 2px.
                Layout.setPadding(2,6,2,6);
                Layout.setHorizontalGravity(RelativeLayout.CENTER_HORIZONTAL);
            }
        } else {
            IconEl.setVisibility(View.GONE);
        }
    }

    public void setText(String txt) {
        TextEl.setVisibility(View.VISIBLE);
        TextEl.setTextSize(FontSize);
        Caption = txt;
        TextEl.setText(txt);
    }

    /**
     * Marks the container clickable and focusable, then attaches the listener there; the outer
     * view gets no listener.
     */
    public void setClick(OnClickListener callback) {
        Layout.setClickable(true);
        Layout.setFocusable(true);
        Layout.setOnClickListener(callback);
    }

    /**
     * Records the new state in Enabled and applies it at once: disabled means alpha 0.6 on the
     * container and both views disabled.
     */
    public void setIsClickable(boolean isClickable) {
        if(isClickable) {
            Layout.setAlpha(1f);
            this.setEnabled(true);
            Layout.setEnabled(true);
            Enabled = true;
        } else {
            Layout.setAlpha(.6f);
            this.setEnabled(false);
            Layout.setEnabled(false);
            Enabled = false;
        }
    }

    /**
     * Applies the Enabled field as it stands, and render relies on this for the state read from
     * XML. Unlike setIsClickable, it changes nothing when Enabled is modified directly and this is
     * never called.
     */
    public void setCurrentEnabled() {
        if(!Enabled) {
            this.setEnabled(false);
            Layout.setEnabled(false);
            Layout.setAlpha(.6f);
        } else {
            this.setEnabled(true);
            Layout.setEnabled(true);
            Layout.setAlpha(1f);
        }
    }

    /**
     * Enabled defaults to true when the attribute is absent. Caption and Type may come back null,
     * and render turns a null Type into "default".
     */
    public void getStyles(Context context, AttributeSet attrs, int defStyleAttr) {
        if(attrs != null) {
            TypedArray styleBase = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CnxBase, defStyleAttr, 0);
            Caption = styleBase.getString(R.styleable.CnxBase_cbB_caption);
            Enabled = styleBase.getBoolean(R.styleable.CnxBase_cbD_enabled, true);
            Type = styleBase.getString(R.styleable.CnxBase_cbA_type);
            styleBase.recycle();

            TypedArray styleDialog = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CnxButton, defStyleAttr, 0);
            styleDialog.recycle();
        } else {
            // Only reached when the XML constructor gets null attrs; the caption then shows as
            // empty.
            Caption = "";
        }
    }
}
