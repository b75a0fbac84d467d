/*
 * Shows the player character's stats screen and keeps it current. onCreate records "Stats" as the
 * current view name in GameShell. onCreateView looks up every widget once and starts the shake
 * animation on the level-up button. onResume calls UpdateScreen, so each return to the fragment,
 * for example back from the level-up screen, redraws from GameShell.Character. UpdateScreen fills
 * the texts from the character's info map, colours the four main stats against their base values,
 * and wires two buttons: one navigates to level-up, the other saves and shows a statistics dialog.
 */
package com.quadator.endlesstales;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.quadator.endlesstales.classes.InfoDisplay;
import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.classes.Statistics;
import com.quadator.endlesstales.classes.TextLines;
import com.quadator.endlesstales.dialogs.ContentDialog;
import com.quadator.endlesstales.ui.Cnx_BarGauge;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.ui.DisplayerInfoContent;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class ViewStats extends Fragment {

    Cnx_BarGauge XpGauge;
    Cnx_Button ButtonLvlUp, ButtonStatistics;
    ImageView CharImg;
    /**
     * HpGauge, MpGauge and HungryGauge are plain TextViews that receive "current | max" text; only
     * XpGauge is a gauge widget.
     */
    TextView TxtName, TxtClass, TxtGender, TxtCurrentLvl, TxtExp, TxtNextLvl, TxtStrength, TxtMagic, TxtCharisma, TxtAgility, TxtDefense, HpGauge, MpGauge, HungryGauge;

    public static ViewStats newInstance() {
        return new ViewStats();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded once per fragment instance in onCreate, not again on each resume.
        GameShell.CurrentFragmentViewName = "Stats";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_stats, container, false);
        TxtName = v.findViewById(R.id.stats_txt_name);
        TxtClass = v.findViewById(R.id.stats_txt_class);
        TxtGender = v.findViewById(R.id.stats_txt_gender);
        TxtStrength = v.findViewById(R.id.stats_txt_strength);
        TxtMagic = v.findViewById(R.id.stats_txt_magic);
        TxtCharisma = v.findViewById(R.id.stats_txt_charisma);
        TxtAgility = v.findViewById(R.id.stats_txt_agility);
        TxtDefense = v.findViewById(R.id.stats_txt_defense);
        TxtCurrentLvl = v.findViewById(R.id.stats_txt_level);
        TxtExp = v.findViewById(R.id.stats_txt_xp);
        TxtNextLvl = v.findViewById(R.id.stats_txt_next_lvl);
        CharImg = v.findViewById(R.id.stats_img_char);
        XpGauge = v.findViewById(R.id.stats_xp_bar);
        HpGauge = v.findViewById(R.id.stats_hp_txt);
        MpGauge = v.findViewById(R.id.stats_mp_txt);
        HungryGauge = v.findViewById(R.id.stats_hungry_txt);
        ButtonLvlUp = v.findViewById(R.id.stats_btn_lvl_up);
        ButtonStatistics = v.findViewById(R.id.stats_btn_statistics);

        // The shake runs once when the view is created, even if UpdateScreen later hides the
        // button because no skill points are left.
        Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        ButtonLvlUp.startAnimation(animation1);

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreateView means changes made on other screens show
        // whenever the fragment comes back to the front.
        UpdateScreen();
    }

    public void UpdateScreen() {
        GameEngine.updateTopToolbar(getView(), getString(R.string.stats), false, false);

        PlayerCharacter Character = GameShell.Character;
        // Must run before GetCompleteInfoDisplay so the info map, including the C-prefixed stats,
        // reflects the current equipment.
        Character.CalculateAttributesEquips();
        ArrayMap<String, String> infos = Character.GetCompleteInfoDisplay();

        TxtName.setText(Character.Name);
        TxtClass.setText(infos.get("Class"));
        String genderStr = LibUtils.getEnum(Character.Gender, requireContext());
        TxtGender.setText(genderStr);
        // Any gender whose enum name is not "MALE" uses the "w" image; with ImgFile "rogue", a
        // male character loads "rogue_m".
        String gender = Character.Gender.name().equals("MALE") ? "m" : "w";
        Drawable imgDraw = LibUtils.getImageDrawable(Character.ImgFile + "_" + gender, true, requireContext());
        CharImg.setImageDrawable(imgDraw);
        TxtCurrentLvl.setText(String.valueOf(Character.Level));
        TxtExp.setText(String.valueOf(Character.Experience));
        TxtNextLvl.setText(infos.get("NextLevelXp"));
        // The XP bar's range runs from LevelBaseXp to NextLevelXp with Experience as the position,
        // and the cast drops any fraction before changeValue.
        int nextLvl = LibUtils.toInt(infos.get("NextLevelXp"));
        int percent = (int) LibUtils.getPercentInRange(LibUtils.toInt(infos.get("LevelBaseXp")), nextLvl, Character.Experience);
        XpGauge.changeValue(percent);
        // HP and MP are shown as "current | max", for example "35 | 50".
        String hpCol = Character.Attributes.CurrentHp + " | " + Character.Attributes.getMaxHp();
        HpGauge.setText(hpCol);
        String mpCol = Character.Attributes.CurrentMp + " | " + Character.Attributes.getMaxMp();
        MpGauge.setText(mpCol);
        // The hunger text is the starve timer measured against a 480-minute range and written over
        // a fixed 100.
        percent = (int) LibUtils.getPercentInRange(0, 480, (int) Character.MinutesUntilStarve); // 8 hours
        String hungryCol = percent + " | 100";
        HungryGauge.setText(hungryCol);

        int colorGreen = ContextCompat.getColor(requireContext(), R.color.successColor);
        int colorRed = ContextCompat.getColor(requireContext(), R.color.errorColor);
        // Each C-prefixed value is compared with its matching base value. A greater value gets
        // successColor, a smaller one gets errorColor, and an equal one leaves the text colour as
        // it was. With CStrength 12 and Strength 10, the strength text turns green.
        int cStrength = LibUtils.toInt(infos.get("CStrength"));
        int cMagic = LibUtils.toInt(infos.get("CMagic"));
        int cCharisma = LibUtils.toInt(infos.get("CCharisma"));
        int cAgility = LibUtils.toInt(infos.get("CAgility"));
        int strength = LibUtils.toInt(infos.get("Strength"));
        int magic = LibUtils.toInt(infos.get("Magic"));
        int charisma = LibUtils.toInt(infos.get("Charisma"));
        int agility = LibUtils.toInt(infos.get("Agility"));
        TxtStrength.setText(infos.get("CStrength"));
        if (cStrength > strength) { TxtStrength.setTextColor(colorGreen); }
        else if (cStrength < strength) { TxtStrength.setTextColor(colorRed); }
        TxtMagic.setText(infos.get("CMagic"));
        if (cMagic > magic) { TxtMagic.setTextColor(colorGreen); }
        else if (cMagic < magic) { TxtMagic.setTextColor(colorRed); }
        TxtCharisma.setText(infos.get("CCharisma"));
        if (cCharisma > charisma) { TxtCharisma.setTextColor(colorGreen); }
        else if (cCharisma < charisma) { TxtCharisma.setTextColor(colorRed); }
        TxtAgility.setText(infos.get("CAgility"));
        if (cAgility > agility) { TxtAgility.setTextColor(colorGreen); }
        else if (cAgility < agility) { TxtAgility.setTextColor(colorRed); }

        // The level-up button appears only when at least one skill point is unspent; GONE also
        // removes its space from the layout.
        if (LibUtils.toInt(infos.get("SkillPts")) > 0) ButtonLvlUp.setVisibility(View.VISIBLE);
        else ButtonLvlUp.setVisibility(View.GONE);
        // Defense is shown as given, without the colour comparison used for the other four stats.
        TxtDefense.setText(infos.get("Defense"));


        // Listeners are set again on each UpdateScreen. The fragment's root view is preferred for
        // finding the NavController, and the tapped button is used when getView() is null.
        ButtonLvlUp.setOnClickListener(v -> Navigation.findNavController((getView() != null) ? getView() : v).navigate(R.id.action_viewStats_to_viewLevelUp));

        ButtonStatistics.setOnClickListener(v -> {
            // Saving before displaying statistics
            GameEngine.saveGame(requireContext());

            // Read after the save, from GameShell.Character at tap time, so the dialog shows the
            // current counters.
            Statistics stats = GameShell.Character.Statistics;

            ArrayList<TextLines> text = new ArrayList<>();
            text.add(new TextLines("won", getString(R.string.BattlesWon) + ": " + stats.BattlesWon));
            text.add(new TextLines("lost", getString(R.string.BattlesLost) + ": " + stats.BattlesLost));
            text.add(new TextLines("escaped", getString(R.string.BattlesEscaped) + ": " + stats.BattlesEscaped));
            text.add(new TextLines("questsComp", getString(R.string.QuestsCompleted) + ": " + stats.QuestsCompleted));
            text.add(new TextLines("events", getString(R.string.EventsWitnessed) + ": " + stats.EventsWitnessed));

            // The five lines become a titled info display with an empty second text, shown through
            // GameEngine as a ContentDialog.
            InfoDisplay infoDisplay = new InfoDisplay(getString(R.string.Statistics), "", text);
            DisplayerInfoContent infoContent = new DisplayerInfoContent(requireContext(), infoDisplay);
            ContentDialog contentDialog = new ContentDialog().newInstance(infoContent, true);
            GameEngine.showDialog(contentDialog);
        });
    }

}
