/*
 * Renders an information panel from an InfoDisplay: title, optional image and subtitle, primary
 * key/value rows, stat rows, text lines, extra text, and either ordinary or block buttons. Each
 * constructor sets its fields and then calls init, which inflates the info template and fills it
 * only if Infos is set. The context-only constructor leaves the template empty until Infos is
 * assigned and updateInfos is called. Every list section appends rows, so a second updateInfos
 * call adds them again.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.InfoDisplay;
import com.quadator.endlesstales.classes.InnerInfo;
import com.quadator.endlesstales.classes.TextLines;
import com.quadator.endlesstales.utils.LibUtils;

public class DisplayerInfoContent extends LinearLayout {

  public InfoDisplay Infos;
  public Cnx_Button[] Buttons;
  public Cnx_BlockButton[] BlockButtons;

  public DisplayerInfoContent(Context context) {
    super(context);
    this.init();
  }

  public DisplayerInfoContent(Context context, InfoDisplay infDisplay) {
    super(context);
    this.Infos = infDisplay;
    this.init();
  }

  public DisplayerInfoContent(Context context, InfoDisplay infDisplay, Cnx_Button[] buttons) {
    super(context);
    this.Infos = infDisplay;
    this.Buttons = buttons;
    this.init();
  }

  public DisplayerInfoContent(Context context, InfoDisplay infDisplay, Cnx_BlockButton[] buttons) {
    super(context);
    this.Infos = infDisplay;
    this.BlockButtons = buttons;
    this.init();
  }

  private void init() {
    this.setGravity(Gravity.CENTER);
    inflate(getContext(), R.layout.template_info_display, this);

    if (this.Infos != null) {
      this.updateInfos();
    }
  }

  public void updateInfos() {
    TextView Title = findViewById(R.id.infod_title);
    TextView SubTitle = findViewById(R.id.infod_subtitle);
    TextView ExtraText = findViewById(R.id.infod_extratext);
    ImageView Image = findViewById(R.id.infod_image);
    LinearLayout PrimaryInfosBox = findViewById(R.id.infod_box_primary_infos);
    LinearLayout StatsInfosBox = findViewById(R.id.infod_stats_primary_infos);
    LinearLayout TextLinesBox = findViewById(R.id.infod_textlines);
    LinearLayout ButtonsBox = findViewById(R.id.infod_buttons);

    // The title is set as given, with no translation step.
    Title.setText(this.Infos.Title);

    if (this.Infos.Image > 0) {
      Image.setImageResource(this.Infos.Image);
    } else {
      Image.setVisibility(View.GONE);
    }

    // The subtitle goes through the JSON-to-strings lookup only when LibUtils.isFilled accepts it;
    // otherwise its view is removed.
    if (LibUtils.isFilled(this.Infos.SubTitle)) {
      SubTitle.setText(LibUtils.translateFromJsonToStringsXml(this.Infos.SubTitle, this.getContext()));
    } else {
      SubTitle.setVisibility(View.GONE);
    }

    if (this.Infos.PrimaryInfo != null && this.Infos.PrimaryInfo.size() > 0) {
      this.montarPrimaryInfos(PrimaryInfosBox);
    }

    if (this.Infos.StatsInfo != null && this.Infos.StatsInfo.size() > 0) {
      this.montarStatsInfos(StatsInfosBox);
    }

    if (this.Infos.TextLines != null && this.Infos.TextLines.size() > 0) {
      this.montarTextLines(TextLinesBox);
    }

    // Extra text is assigned even when null or empty, with no visibility change.
    ExtraText.setText(this.Infos.ExtraText);

    // Ordinary buttons take precedence: block buttons are added only when Buttons is null or
    // empty, so if both fields are set only the ordinary ones appear. Null entries are skipped in
    // both loops.
    if (this.Buttons != null && this.Buttons.length > 0) {
      for (Cnx_Button Button : this.Buttons) {
        if (Button != null) {
          ButtonsBox.addView(Button);
        }
      }
    } else if (this.BlockButtons != null && this.BlockButtons.length > 0) {
      for (Cnx_BlockButton Button : this.BlockButtons) {
        if (Button != null) {
          ButtonsBox.addView(Button);
        }
      }
    }
  }

  private void montarPrimaryInfos(LinearLayout PrimaryInfosBox) {
    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    for (InnerInfo II : this.Infos.PrimaryInfo) {
      // Inflating with a null parent drops the layout attributes of the template root, which is
      // why width and height are set explicitly on each row right after.
      View InnerInfoLayout = inflater.inflate(R.layout.template_inner_info, null);
      InnerInfoLayout.setLayoutParams(new LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));

      ImageView InnerIcon = InnerInfoLayout.findViewById(R.id.inneri_icon);
      TextView InnerKey = InnerInfoLayout.findViewById(R.id.inneri_key);
      TextView InnerValue = InnerInfoLayout.findViewById(R.id.inneri_value);

      // An Icon of zero or less hides the icon; otherwise it is forced visible. Only a positive
      // Color, a color resource, is applied to the caption.
      if (II.Icon > 0) {
        InnerIcon.setImageResource(II.Icon);
        InnerIcon.setVisibility(View.VISIBLE);
      } else {
        InnerIcon.setVisibility(View.GONE);
      }

      InnerKey.setText(II.Caption);
      if (II.Color > 0) {
        InnerKey.setTextColor(LibUtils.getColor(II.Color, this.getContext()));
      }
      // String.valueOf turns any Value into text; a null object reference prints as "null".
      InnerValue.setText(String.valueOf(II.Value));

      PrimaryInfosBox.addView(InnerInfoLayout);
    }
  }

  /**
   * Uses the same row template as the primary infos, but each stat row wraps its width instead of
   * filling the parent, so a stat takes only the room its content needs.
   */
  private void montarStatsInfos(LinearLayout StatsInfosBox) {
    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    for(InnerInfo stat : this.Infos.StatsInfo) {
      View InnerInfoLayout = inflater.inflate(R.layout.template_inner_info, null);
      InnerInfoLayout.setLayoutParams(new LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));

      ImageView InnerIcon = InnerInfoLayout.findViewById(R.id.inneri_icon);
      TextView InnerKey = InnerInfoLayout.findViewById(R.id.inneri_key);
      TextView InnerValue = InnerInfoLayout.findViewById(R.id.inneri_value);

      // A positive icon is set, but its visibility is not forced, so the template's own setting
      // applies; zero or less hides it.
      if (stat.Icon > 0) {
        InnerIcon.setImageResource(stat.Icon);
      } else {
        InnerIcon.setVisibility(View.GONE);
      }

      InnerKey.setText(stat.Caption);
      if (stat.Color > 0) {
        InnerKey.setTextColor(LibUtils.getColor(stat.Color, this.getContext()));
      }
      InnerValue.setText(String.valueOf(stat.Value));

      StatsInfosBox.addView(InnerInfoLayout);
    }
  }

  /**
   * Each entry becomes a plain TextView in the vecna font at size 16, in sp, the TextView default
   * unit. An entry color above zero is used as a color resource; otherwise MainFontColor is used.
   */
  private void montarTextLines(LinearLayout TextLinesBox) {
    for (TextLines txt : this.Infos.TextLines) {
      TextView TextLine = new TextView(this.getContext());
      TextLine.setTypeface(LibUtils.getFontFamily(R.font.vecna, this.getContext()));
      TextLine.setTextSize(16);
      TextLine.setText(txt.Value);
      if (txt.Color > 0) {
        TextLine.setTextColor(LibUtils.getColor(txt.Color, this.getContext()));
      } else {
        TextLine.setTextColor(LibUtils.getColor(R.color.MainFontColor, this.getContext()));
      }

      TextLinesBox.addView(TextLine);
    }
  }
}
