/*
 * Shows the character's skills with vitality gauges and lets the player open a skill's details or
 * cast it outside battle. Each onResume calls updateScreen, which builds a new adapter from
 * GameShell.Character.Skills. Row taps open the info dialog, and cast taps go straight to
 * castSpellCommand. After a direct cast the gauges are redrawn; after a dialog cast they are
 * redrawn only if the dialog is still held.
 */
package com.quadator.endlesstales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.adapters.SkillsAdapter;
import com.quadator.endlesstales.classes.InfoDisplay;
import com.quadator.endlesstales.classes.Skill;
import com.quadator.endlesstales.classes.SkillModel;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.ui.DisplayerInfoContent;
import com.quadator.endlesstales.ui.VitalityGauges;

import java.util.ArrayList;

public class ViewSkills extends Fragment {

    public RecyclerView ListViewSkills;

    TextView TxtNoSkills;
    VitalityGauges VitalityGauges;

    /**
     * Info dialog currently shown; it is dismissed before a new one opens.
     */
    private DialogFragment Dialog;

    public static ViewSkills newInstance() {
        return new ViewSkills();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameShell.CurrentFragmentViewName = "Skills";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skills, container, false);
        ListViewSkills = view.findViewById(R.id.skills_list_view);
        TxtNoSkills = view.findViewById(R.id.skills_txt_noskills);
        VitalityGauges = view.findViewById(R.id.skills_vitality_gauges);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateScreen();
    }

    public void updateScreen() {
        GameEngine.updateTopToolbar(getView(), getString(R.string.skills), false, false);
        VitalityGauges.updateBars();
        ArrayList<SkillModel> skList = GameShell.Character.Skills;
        // With no skills, only the no-skills text is shown and the list's adapter is left
        // unchanged.
        if (skList.size() > 0) {
            TxtNoSkills.setVisibility(View.GONE);
            // A new adapter is built on every redraw, so the list reflects the current skill list.
            SkillsAdapter skAdp = new SkillsAdapter(getContext(), skList, new SkillsAdapter.TapListenerAdapter() {
                @Override
                public void onTapSkill(View v, SkillModel obj) {
                    onTapSkillListRow(obj);
                }

                @Override
                public void onTapCast(View v, SkillModel obj) {
                    onTapCastSkill(obj);
                }
            });
            ListViewSkills.setLayoutManager(new GridLayoutManager(getContext(), 1));
            ListViewSkills.setAdapter(skAdp);
        } else {
            TxtNoSkills.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the skill's full info. A cast button is added only when OutBattleUsage is set;
     * otherwise the one-element button array holds null.
     */
    public void onTapSkillListRow(SkillModel obj) {
        Skill sk = (Skill) obj;
        if (Dialog != null) {
            Dialog.dismiss();
            Dialog = null;
        }
        if (obj != null) {
            InfoDisplay infoDisplay = sk.GetCompleteInfoDisplay(getContext());
            Cnx_Button[] btns = new Cnx_Button[1];
            if (obj.OutBattleUsage) {
                Cnx_Button castBtn = new Cnx_Button(requireContext(), 190, 50, 0, getString(R.string.cast), R.drawable.icon_use_spell, 32);
                // Casting from the dialog closes it and then refreshes the gauges.
                castBtn.setClick(v -> {
                    castSpellCommand(sk);
                    if(Dialog != null) {
                        Dialog.dismiss();
                        Dialog = null;
                        if(VitalityGauges != null) {
                            VitalityGauges.updateBars();
                        }
                    }
                });
                btns[0] = castBtn;
            }
            DisplayerInfoContent infoContent = new DisplayerInfoContent(requireContext(), infoDisplay, btns);
            GameEngine.showDialog(Dialog = GameEngine.getContentDialogInstance(infoContent, true, ""));
        }
    }

    public void onTapCastSkill(SkillModel obj) {
        Skill sk = (Skill) obj;
        castSpellCommand(sk);
        if(VitalityGauges != null) {
            VitalityGauges.updateBars();
        }
    }

    /**
     * Both cast paths end here, where the skill acts on the current character and its attributes.
     */
    void castSpellCommand(Skill sk) {
        sk.OnMenuUse(GameShell.Character, GameShell.Character.Attributes, getContext());
    }
}
