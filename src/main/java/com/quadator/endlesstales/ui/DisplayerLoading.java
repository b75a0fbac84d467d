/*
 * Shows a pulsing travel icon with a message and a travel time in minutes. Every value is read
 * once during construction, so later field changes do not update the view.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.utils.LibUtils;

public class DisplayerLoading extends LinearLayout {

  public String DisplayMessage;
  public int TravelTime;

  /**
   * Leaves DisplayMessage null and TravelTime 0, so the time line shows 0 minutes.
   */
  public DisplayerLoading(Context context) {
    super(context);
    this.init(context);
  }

  public DisplayerLoading(Context context, String DisplayMessage, int TravelTime) {
    super(context);
    this.DisplayMessage = DisplayMessage;
    this.TravelTime = TravelTime;
    this.init(context);
  }

  private void init(Context context) {
    this.setGravity(Gravity.CENTER);
    inflate(getContext(), R.layout.template_loading_display, this);

    TextView Message = findViewById(R.id.loading_display_message);
    // This local shadows the TravelTime field; the text below reads this.TravelTime, which is the
    // field.
    TextView TravelTime = findViewById(R.id.loading_display_traveltime);
    ImageView Image = findViewById(R.id.loading_display_icon);

    Message.setText(this.DisplayMessage);
    // With TravelTime 12 the line reads: the travelTime string, then ": 12 ", then the minutes
    // string.
    TravelTime.setText(LibUtils.getString("travelTime", this.getContext()) + ": " + this.TravelTime + " " + LibUtils.getString("minutes", this.getContext()));
    Image.setImageResource(LibUtils.getImage("icon_traveling", context));

    Animation pulseAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.pulse);
    Image.startAnimation(pulseAnimation);
  }

}
