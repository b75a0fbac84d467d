/*
 * A text value with an optional icon resource and colour. addTextDisplayTo appends it to a
 * LinearLayout as an optional 64-pixel icon followed by a styled TextView. The two overloads
 * differ only in the left indent; Key is stored but not drawn.
 */
package com.quadator.endlesstales.classes;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.utils.LibUtils;

public class TextLines {
    public String Key = "";
    public String Value = "";
    /**
     * Icon and Color default to -1, and only positive values are used, so 0 or less means none.
     */
    public int Icon = -1;
    public int Color = -1;

    public TextLines(String key, String value) {
        this.Key = key;
        this.Value = value;
    }

    public TextLines(String key, String value, int icon) {
        this.Key = key;
        this.Value = value;
        this.Icon = icon;
    }

    public TextLines(String key, String value, int icon, int color) {
        this.Key = key;
        this.Value = value;
        this.Icon = icon;
        this.Color = color;
    }

    public void addTextDisplayTo(final LinearLayout layout, Context context) {
        addTextDisplayTo(layout, true, context);
    }

    public void addTextDisplayTo(final LinearLayout layout, boolean centralized, Context context) {
        int imgWidth = 64;
        // The text's left margin is 110 when centred, 10 otherwise, and 0 when an icon comes
        // before it, because the icon's own margins then provide the spacing.
        int margin = 110;
        if (!centralized) {
            margin = 10;
        }

        if (this.Icon > 0) {
            ImageView gameIcon = new ImageView(context);

            LinearLayout.LayoutParams gameIconlp = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            gameIconlp.setMargins(5, 0, 40, 0);
            gameIcon.setLayoutParams(gameIconlp);
            gameIcon.setImageResource(this.Icon);
            layout.addView(gameIcon);
            margin = 0;
        }

        TextView txtInfo = new TextView(context);
        LinearLayout.LayoutParams txtInfolp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtInfolp.setMargins(margin, 0, 0, 0);
        txtInfo.setLayoutParams(txtInfolp);
        txtInfo.setTextSize(19.0F);
        txtInfo.setText(this.Value);
        txtInfo.setTypeface(LibUtils.getFontFamily(R.font.vecna, context));
        // A positive Color goes to getColor; otherwise the colour named "MainFontColor" is used.
        if (this.Color > 0) {
            txtInfo.setTextColor(LibUtils.getColor(this.Color, context));
        } else {
            txtInfo.setTextColor(LibUtils.getColor("MainFontColor", context));
        }

        layout.addView(txtInfo);
    }
}
