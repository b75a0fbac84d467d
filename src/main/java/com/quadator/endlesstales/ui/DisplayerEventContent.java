/*
 * Renders one event card from an InfoDisplay: a translated title, an optional image and message,
 * text rows, and any supplied buttons. Both constructors set their fields before init, which
 * inflates the event template and fills it only when an InfoDisplay was given. The buttons must
 * already be in the array at that point to be shown.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.InfoDisplay;
import com.quadator.endlesstales.classes.TextLines;
import com.quadator.endlesstales.utils.LibUtils;

public class DisplayerEventContent extends LinearLayout {

  public final InfoDisplay Infos;
  public Cnx_Button[] Buttons;

  public DisplayerEventContent(Context context, InfoDisplay infDisplay) {
    super(context);
    this.Infos = infDisplay;
    this.init();
  }

  public DisplayerEventContent(Context context, InfoDisplay infDisplay, Cnx_Button[] buttons) {
    super(context);
    this.Infos = infDisplay;
    this.Buttons = buttons;
    this.init();
  }

  private void init() {
    this.setGravity(Gravity.CENTER);
    inflate(getContext(), R.layout.template_event_display, this);

    if (this.Infos != null) {
      this.updateInfos();
    }
  }

  public void updateInfos() {
    TextView EventTitle = findViewById(R.id.event_title);
    TextView EventMessage = findViewById(R.id.event_message);
    ImageView EventImage = findViewById(R.id.event_image);
    LinearLayout EventTextLinesBox = findViewById(R.id.event_textlines);
    LinearLayout EventButtonsBox = findViewById(R.id.event_buttons);

    EventTitle.setText(LibUtils.translate(this.Infos.Title));

    // Image is read as a drawable resource id; zero or less hides the image view.
    if (this.Infos.Image > 0) {
      EventImage.setImageResource(this.Infos.Image);
    } else {
      EventImage.setVisibility(View.GONE);
    }

    // The message view is switched on only for non-empty text; otherwise it keeps the visibility
    // the template gives it.
    if (this.Infos.ExtraText != null && this.Infos.ExtraText.length() > 0) {
      EventMessage.setText(this.Infos.ExtraText);
      EventMessage.setVisibility(View.VISIBLE);
    }

    if (this.Infos.TextLines != null && this.Infos.TextLines.size() > 0) {
      this.montarTextLines(EventTextLinesBox);
    }

    // Null slots in the array are skipped. Each button is attached here as a child, so a button
    // that already has a parent would make addView throw.
    if (this.Buttons != null && this.Buttons.length > 0) {
      for (Cnx_Button Button : this.Buttons) {
        if (Button != null) {
          EventButtonsBox.addView(Button);
        }
      }
    }
  }

  /**
   * Builds one horizontal row per entry, with 5 px top and bottom padding, and lets the entry fill
   * the row itself. Rows are appended, so a second updateInfos call adds them again.
   */
  private void montarTextLines(LinearLayout TextLinesBox) {
    for (TextLines line : this.Infos.TextLines) {
      LinearLayout TextLine = new LinearLayout(this.getContext());
      TextLine.setLayoutParams(new LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
      TextLine.setPadding(0, 5, 0, 5);
      TextLine.setOrientation(LinearLayout.HORIZONTAL);
      line.addTextDisplayTo(TextLine, false, this.getContext());

      TextLinesBox.addView(TextLine);
    }
  }
}
