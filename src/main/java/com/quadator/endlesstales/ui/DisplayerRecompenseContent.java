/*
 * Builds a centred reward panel by inflating the recompense template and filling its title, image,
 * gold and experience counts, text-line rows, extra text and buttons from an InfoDisplay. Both
 * constructors store their arguments before calling init, because init inflates the template and
 * then fills it only when the InfoDisplay is non-null. updateInfos looks up the child views by id
 * on each call and appends rows and buttons to the existing containers rather than replacing them.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.InfoDisplay;
import com.quadator.endlesstales.classes.InnerInfo;
import com.quadator.endlesstales.classes.TextLines;
import com.quadator.endlesstales.utils.LibUtils;

/***
 * This view displays an InfoDisplay Class, meant to show recompenses.
 */
public class DisplayerRecompenseContent extends LinearLayout {

    public final InfoDisplay Infos;
    /**
     * Stays null when the two-argument constructor is used, so no buttons are added in that case.
     */
    public Cnx_Button[] Buttons;

    public DisplayerRecompenseContent(Context context, InfoDisplay infos) {
        super(context);
        this.Infos = infos;
        init();
    }

    public DisplayerRecompenseContent(Context context, InfoDisplay infos, Cnx_Button[] buttons) {
        super(context);
        this.Infos = infos;
        this.Buttons = buttons;
        init();
    }

    private void init(){
        this.setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.template_recompense_display, this);

        if (Infos != null) updateInfos();
    }

    public void updateInfos(){

        TextView _Title = findViewById(R.id.recomp_title);
        TextView _Gold = findViewById(R.id.recomp_txt_gold);
        TextView _XP = findViewById(R.id.recomp_txt_xp);
        TextView _ExtraText = findViewById(R.id.recomp_extratext);
        ImageView _Image = findViewById(R.id.recomp_image);
        LinearLayout _TextLines = findViewById(R.id.recomp_textlines);
        LinearLayout _Buttons = findViewById(R.id.recomp_buttons);

        _Title.setText(LibUtils.translate(Infos.Title));

        // Image holds a drawable resource id; zero or a negative id hides the image view entirely
        // instead of leaving an empty slot.
        if (Infos.Image > 0){
            _Image.setImageResource(Infos.Image);
        } else {
            _Image.setVisibility(GONE);
        }

        if (Infos.PrimaryInfo.size() > 0){
            for (InnerInfo i: Infos.PrimaryInfo){
                // Keys are matched case-insensitively, so "Gold" and "GOLD" both fill the gold
                // view; other keys are ignored, and a later duplicate key overwrites the earlier
                // value.
                if (i.Key.toLowerCase().equals("gold")){
                    _Gold.setText(i.Value);
                } else if (i.Key.toLowerCase().equals("experience")){
                    _XP.setText(i.Value);
                }
            }
        }

        // Text Lines
        if (Infos.TextLines != null && Infos.TextLines.size() >0){
            montarTextLines(_TextLines);
        }

        if (Infos.ExtraText != null && Infos.ExtraText.length() > 0 ){
            _ExtraText.setText(Infos.ExtraText);
            // The view is shown only when there is text; otherwise it keeps whatever visibility
            // the layout gives it.
            _ExtraText.setVisibility(VISIBLE);
        }

        // Buttons (Callbacks)
        if (Buttons != null && Buttons.length > 0){
            for(Cnx_Button b: Buttons){
                // Each button is attached directly as a child, so it must not already have a
                // parent, since addView rejects a view that does.
                if (b != null) _Buttons.addView(b);
            }
        }
    }

    private void montarTextLines(LinearLayout container){
        for (TextLines txt: this.Infos.TextLines){
            LinearLayout _tr = new LinearLayout(getContext());
            // setPadding takes raw pixels, so each row gets 5 px above and below, not
            // density-scaled units.
            _tr.setPadding(0, 5, 0, 5);
            _tr.setOrientation(HORIZONTAL);

            txt.addTextDisplayTo(_tr, getContext());
            container.addView(_tr);
        }
    }
}
