/*
 * Fills the template_battle_results layout from an InfoDisplay: title, optional image, animated
 * gold and experience counts, optional text lines and extra text, an OK button and an optional
 * video button. The constructor stores the data and the video flag, and init inflates the template
 * and runs updateInfos only when Infos is non-null. updateRewardInfo can also be called on its own
 * to replay the counters, with an optional pulse. addButtonsListeners must come after updateInfos,
 * because only updateInfos looks up the OK button.
 */
package com.quadator.endlesstales.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.InfoDisplay;
import com.quadator.endlesstales.classes.InnerInfo;
import com.quadator.endlesstales.classes.TextLines;
import com.quadator.endlesstales.utils.LibUtils;

public class DisplayerBattleResults extends LinearLayout {
    private Cnx_Button ButtonOk;
    private Cnx_Button ButtonVideo;
    public ButtonsListener TapListeners;
    public InfoDisplay Infos;
    public Boolean ShowVideoButton = false;

    public DisplayerBattleResults(Context context, InfoDisplay infos, boolean showVideoBtn) {
        super(context);

        Infos = infos;
        ShowVideoButton = showVideoBtn;
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.template_battle_results, this);

        // When Infos is null the template stays unfilled and ButtonOk stays null.
        if(Infos != null) {
            updateInfos(context);
        }
    }

    public void updateInfos(Context context) {
        TextView txtTitle = findViewById(R.id.battle_recomp_title);
        TextView txtExtraText = findViewById(R.id.battle_recomp_extratext);
        ImageView imgRecomp = findViewById(R.id.battle_recomp_image);
        LinearLayout containerTextLines = findViewById(R.id.battle_recomp_textlines);

        ButtonOk = findViewById(R.id.battle_battle_recomp_btn_ok);
        ButtonVideo = findViewById(R.id.battle_battle_recomp_btn_video);

        // The title goes through LibUtils.translate; the extra text below is shown as given.
        txtTitle.setText(LibUtils.translate(Infos.Title));

        // A value of 0 or below is taken as no image and hides the view.
        if(Infos.Image > 0){
            imgRecomp.setImageResource(Infos.Image);
        } else {
            imgRecomp.setVisibility(GONE);
        }

        updateRewardInfo(false, context);

        // Rows are appended to what the container already holds, so calling this twice shows each
        // line twice.
        if (Infos.TextLines != null) {
            if (Infos.TextLines.size() > 0) {
                montarTextLines(containerTextLines);
            }
        }

        if(Infos.ExtraText != null) {
            if(Infos.ExtraText.length() > 0) {
                txtExtraText.setText(Infos.ExtraText);
                txtExtraText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs Infos and its PrimaryInfo to be non-null. Keys are matched ignoring case; only "gold"
     * and "experience" are shown, and each match restarts its counter from 0.
     */
    public void updateRewardInfo(boolean pulseAnimation, Context context) {
        ButtonVideo = findViewById(R.id.battle_battle_recomp_btn_video);
        TextView txtGold = findViewById(R.id.battle_recomp_txt_gold);
        TextView txtXp = findViewById(R.id.battle_recomp_txt_xp);

        if(Infos.PrimaryInfo.size() > 0){
            for (InnerInfo info: Infos.PrimaryInfo){
                if(info.Key.equalsIgnoreCase("gold")){
                    startCountAnimation(txtGold, LibUtils.toInt(info.Value));
                } else if(info.Key.equalsIgnoreCase("experience")) {
                    startCountAnimation(txtXp, LibUtils.toInt(info.Value));
                }
            }
        }

        // Both text views share one Animation instance, so they pulse in step.
        if(pulseAnimation) {
            Animation pulseAnim = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
            txtGold.startAnimation(pulseAnim);
            txtXp.startAnimation(pulseAnim);
        }

        // Hiding also clears the shake, so an earlier call with the button shown leaves no
        // animation running.
        if(ShowVideoButton) {
            if(GameShell.Is_Premium){
                ButtonVideo.setLeftIcon(LibUtils.getImage("icon_premium", context));
            }

            ButtonVideo.setVisibility(View.VISIBLE);

            Animation shakeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            ButtonVideo.startAnimation(shakeAnim);
        } else {
            ButtonVideo.clearAnimation();
            ButtonVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Counts from 0 to value over 1.3 seconds, writing each step as text; for example 250 shows 0
     * rising to 250.
     */
    private void startCountAnimation(TextView view, final int value) {
        ValueAnimator animator = ValueAnimator.ofInt(0, value);
        animator.setDuration(1300);
        animator.addUpdateListener(animation -> view.setText(animation.getAnimatedValue().toString()));
        animator.start();
    }

    /**
     * Each TextLines entry gets its own horizontal row with 5px top and bottom padding and fills
     * it itself through addTextDisplayTo.
     */
    private void montarTextLines(LinearLayout containerText){
        for (TextLines line: Infos.TextLines) {
            LinearLayout container = new LinearLayout(getContext());
            container.setPadding(0, 5, 0, 5);
            container.setOrientation(LinearLayout.HORIZONTAL);
            line.addTextDisplayTo(container, getContext());
            containerText.addView(container);
        }
    }

    /**
     * Each lambda reads the TapListeners field when clicked, so a later call with new listeners
     * redirects the buttons. Passing null attaches nothing and leaves any earlier click handlers
     * in place.
     */
    public void addButtonsListeners(ButtonsListener listeners) {
        TapListeners = listeners;

        if(TapListeners != null) {
            if(ButtonOk != null){
                ButtonOk.setOnClickListener(v -> TapListeners.onTapOk(v));
            }
            if(ButtonVideo != null){
                ButtonVideo.setOnClickListener(v -> TapListeners.onTapVideo(v));
            }
        }
    }

    public interface ButtonsListener {
        public void onTapOk(View view);
        public void onTapVideo(View view);
    }
}
