/*
 * Lets the player spend skill points on six attributes (HP, MP, strength, magic, charisma and
 * agility) and then writes the result to the shared character. onCreateView copies the character's
 * points and attributes into working fields and keeps the starting values as floors. onResume
 * finds the character's class and prices the next point of each stat. Each incrementer reports to
 * its own change handler, which charges or refunds points through the class's getStatCost,
 * reprices that stat and redraws. Nothing touches the character until the confirm button runs
 * SaveStats, which saves the game and moves to the stats screen.
 */
package com.quadator.endlesstales;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.quadator.endlesstales.classes.CharClass;
import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.enums.EnumStat;
import com.quadator.endlesstales.ui.Cnx_NumberIncrementer;
import com.quadator.endlesstales.utils.LibUtils;

public class ViewLevelUp extends Fragment {
    //region <-- Properties -->
    public static ViewLevelUp newInstance() {
        return new ViewLevelUp();
    }

    TextView TxtLevel, TxtExp, TxtSkillPts, TxtCostHp, TxtCostMp, TxtCostStr, TxtCostMag, TxtCostCha, TxtCostAgi;
    Cnx_NumberIncrementer HpNbrInc, MpNbrInc, StrNbrInc, MagNbrInc, ChaNbrInc, AgiNbrInc;
    /**
     * Working copies of the character's skill points and six attributes. The Start values are the
     * attributes as first read and act as floors that decrements may not pass. Each Cost value is
     * the price of raising that stat by one from its working value.
     */
    int SkillPoints = 0, StartHp, StartMp, StartStrength, StartMagic, StartCharisma, StartAgility,
            Hp, Mp, Strength, Magic, Charisma, Agility,
            CostHp, CostMp, CostStrength, CostMagic, CostCharisma, CostAgility;
    /**
     * Stays null until onResume resolves the character's class; every change handler returns at
     * once while it is null, so the incrementers change nothing until then.
     */
    CharClass CharClass;

    /**
     * Makes onResume price the stats only the first time it finds a class; after that the change
     * handlers keep each cost current.
     */
    boolean CostsDefined = false;

    //endregion

    //region <-- Basic Methods -->
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameShell.CurrentFragmentViewName = "LevelUp";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_levelup, container, false);

        TxtLevel = view.findViewById(R.id.lvl_current_lvl);
        TxtExp = view.findViewById(R.id.lvl_current_xp);
        TxtSkillPts = view.findViewById(R.id.lvl_skill_pts);

        HpNbrInc = view.findViewById(R.id.lvl_inc_hp);
        MpNbrInc = view.findViewById(R.id.lvl_inc_mp);
        StrNbrInc = view.findViewById(R.id.lvl_inc_str);
        MagNbrInc = view.findViewById(R.id.lvl_inc_mag);
        ChaNbrInc = view.findViewById(R.id.lvl_inc_cha);
        AgiNbrInc = view.findViewById(R.id.lvl_inc_agi);

        TxtCostHp = view.findViewById(R.id.lvl_cost_hp);
        TxtCostMp = view.findViewById(R.id.lvl_cost_mp);
        TxtCostStr = view.findViewById(R.id.lvl_cost_str);
        TxtCostMag = view.findViewById(R.id.lvl_cost_mag);
        TxtCostCha = view.findViewById(R.id.lvl_cost_cha);
        TxtCostAgi = view.findViewById(R.id.lvl_cost_agi);

        PlayerCharacter character = GameShell.Character;
        // Without a character, onResume returns to the initial menu.
        if (character == null) return view;

        // Edits happen on these copies, so leaving without confirming leaves the character
        // unchanged.
        SkillPoints = character.SkillPoints;

        Hp = character.Attributes.Hp;
        Mp = character.Attributes.Mp;
        Strength = character.Attributes.Strength;
        Magic = character.Attributes.Magic;
        Charisma = character.Attributes.Charisma;
        Agility = character.Attributes.Agility;

        // Snapshots taken right after the copy; going below them is refused, so points spent
        // before this screen opened cannot be refunded here.
        StartHp = Hp;
        StartMp = Mp;
        StartStrength = Strength;
        StartMagic = Magic;
        StartCharisma = Charisma;
        StartAgility = Agility;

        // Listeners are attached only past the null check above, so with no character the controls
        // and confirm button stay inert.
        HpNbrInc.setOnChangeValueListener(this::onChangeHp);
        MpNbrInc.setOnChangeValueListener(this::onChangeMp);
        StrNbrInc.setOnChangeValueListener(this::onChangeStrength);
        MagNbrInc.setOnChangeValueListener(this::onChangeMagic);
        ChaNbrInc.setOnChangeValueListener(this::onChangeCharisma);
        AgiNbrInc.setOnChangeValueListener(this::onChangeAgility);
        view.findViewById(R.id.lvl_confirm_btn).setOnClickListener(v -> SaveStats());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (GameShell.Character != null) {
            // If the class id resolves to nothing, the method returns before updateScreen; costs
            // stay at zero and CostsDefined stays false, so the next resume tries again.
            CharClass = GameEngine.getClass(GameShell.Character.IdClass);
            if(CharClass == null)
                return;

            if(!CostsDefined) {
                CostsDefined = true;
                CostHp = CharClass.getStatCost(EnumStat.HP, Hp);
                CostMp = CharClass.getStatCost(EnumStat.MP, Mp);
                CostStrength = CharClass.getStatCost(EnumStat.STRENGTH, Strength);
                CostMagic = CharClass.getStatCost(EnumStat.MAGIC, Magic);
                CostCharisma = CharClass.getStatCost(EnumStat.CHARISMA, Charisma);
                CostAgility = CharClass.getStatCost(EnumStat.AGILITY, Agility);
            }
            updateScreen();
        } else {
            // With no character the host activity is replaced by the initial menu; any throwable
            // raised while doing so is caught and printed.
            try {
                startActivity(new Intent(getActivity(), InitialMenuActivity.class));
                getActivity().finish();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    //endregion

    public void updateScreen(){
        // Redraws from the working fields and reads level and experience from GameShell.Character,
        // so a character must exist. Pushing the working values back into the incrementers also
        // resets a control whose change was refused: with Hp at 10 and too few points, an
        // increment that reported 11 is shown as 10 again.
        GameEngine.updateTopToolbar(getView(), getString(R.string.leveling),
                false, false);
        TxtLevel.setText(String.valueOf(GameShell.Character.Level));
        TxtExp.setText(String.valueOf(GameShell.Character.Experience));
        TxtSkillPts.setText(SkillPoints + " " + getString(R.string.SkillPts));
        TxtCostHp.setText(String.valueOf(CostHp));
        TxtCostMp.setText(String.valueOf(CostMp));
        TxtCostStr.setText(String.valueOf(CostStrength));
        TxtCostMag.setText(String.valueOf(CostMagic));
        TxtCostCha.setText(String.valueOf(CostCharisma));
        TxtCostAgi.setText(String.valueOf(CostAgility));

        HpNbrInc.setValue(Hp);
        MpNbrInc.setValue(Mp);
        StrNbrInc.setValue(Strength);
        MagNbrInc.setValue(Magic);
        ChaNbrInc.setValue(Charisma);
        AgiNbrInc.setValue(Agility);
    }

    /**
     * Any action other than "increment" counts as a decrement, and valNuevo is the value the
     * control reports after its step. An increment is allowed when the cached CostHp fits in
     * SkillPoints, and it charges the price at the old Hp before adopting valNuevo: with 5 points,
     * Hp 10 and a cost of 3, the result is 2 points and Hp 11.
     */
    void onChangeHp(String action, int valNuevo){
        if(CharClass == null)
            return;

        if (action.equals("increment")) {
            if (CostHp <= SkillPoints) {
                SkillPoints -= CharClass.getStatCost(EnumStat.HP, Hp);
                Hp = valNuevo;
            } else {
                LibUtils.showToast(getString(R.string.NotEnoughSkillPts), Toast.LENGTH_SHORT, "error", requireContext());
            }
        } else {
            // A decrement is allowed only if the new value stays at or above StartHp. The refund
            // is the getStatCost overload with true, taken at the Hp being given up, and Hp drops
            // by one instead of taking valNuevo. With StartHp 10 and Hp 11, stepping to 10 is
            // refunded; stepping on to 9 shows the toast and leaves Hp at 10.
            if(StartHp <= valNuevo) {
                SkillPoints += CharClass.getStatCost(EnumStat.HP, Hp, true);
                Hp -= 1;
            } else
                LibUtils.showToast(getString(R.string.cantdowngradestat, getString(R.string.health)), Toast.LENGTH_SHORT, "error", requireContext());
        }
        // Repriced after either branch, refused ones included, so the next affordability check
        // uses the cost at the current Hp.
        CostHp = CharClass.getStatCost(EnumStat.HP, Hp);
        updateScreen();
    }

    /**
     * Same rules as onChangeHp, applied to MP with its own floor, cost and message.
     */
    void onChangeMp(String action, int valNuevo){
        if(CharClass == null)
            return;

        if (action.equals("increment")) {
            if (CostMp <= SkillPoints) {
                SkillPoints -= CharClass.getStatCost(EnumStat.MP, Mp);
                Mp = valNuevo;
            } else {
                LibUtils.showToast(getString(R.string.NotEnoughSkillPts), Toast.LENGTH_SHORT, "error", requireContext());
            }
        } else {
            if(StartMp <= valNuevo) {
                SkillPoints += CharClass.getStatCost(EnumStat.MP, Mp, true);
                Mp -= 1;
            } else
                LibUtils.showToast(getString(R.string.cantdowngradestat, getString(R.string.mana)), Toast.LENGTH_SHORT, "error", requireContext());
        }
        CostMp= CharClass.getStatCost(EnumStat.MP, Mp);
        updateScreen();
    }

    /**
     * Strength follows the HP pattern: charge at the old value, refund with the true flag, and
     * never drop below StartStrength.
     */
    void onChangeStrength(String action, int valNuevo){
        if(CharClass == null)
            return;

        if (action.equals("increment")) {
            if (CostStrength <= SkillPoints) {
                SkillPoints -= CharClass.getStatCost(EnumStat.STRENGTH, Strength);
                Strength = valNuevo;
            } else {
                LibUtils.showToast(getString(R.string.NotEnoughSkillPts), Toast.LENGTH_SHORT, "error", requireContext());
            }
        } else {
            if(StartStrength <= valNuevo) {
                SkillPoints += CharClass.getStatCost(EnumStat.STRENGTH, Strength, true);
                Strength -= 1;
            } else
                LibUtils.showToast(getString(R.string.cantdowngradestat, getString(R.string.strength)), Toast.LENGTH_SHORT, "error", requireContext());
        }
        CostStrength = CharClass.getStatCost(EnumStat.STRENGTH, Strength);
        updateScreen();
    }

    /**
     * Magic follows the HP pattern, with StartMagic as the floor.
     */
    void onChangeMagic(String action, int valNuevo){
        if(CharClass == null)
            return;

        if (action.equals("increment")) {
            if (CostMagic <= SkillPoints) {
                SkillPoints -= CharClass.getStatCost(EnumStat.MAGIC, Magic);
                Magic = valNuevo;
            } else {
                LibUtils.showToast(getString(R.string.NotEnoughSkillPts), Toast.LENGTH_SHORT, "error", requireContext());
            }
        } else {
            if(StartMagic <= valNuevo) {
                SkillPoints += CharClass.getStatCost(EnumStat.MAGIC, Magic, true);
                Magic -= 1;
            } else
                LibUtils.showToast(getString(R.string.cantdowngradestat, getString(R.string.magic)), Toast.LENGTH_SHORT, "error", requireContext());
        }
        CostMagic = CharClass.getStatCost(EnumStat.MAGIC, Magic);
        updateScreen();
    }

    /**
     * Charisma follows the HP pattern, with StartCharisma as the floor.
     */
    void onChangeCharisma(String action, int valNuevo){
        if(CharClass == null)
            return;

        if (action.equals("increment")) {
            if (CostCharisma <= SkillPoints) {
                SkillPoints -= CharClass.getStatCost(EnumStat.CHARISMA, Charisma);
                Charisma = valNuevo;
            } else {
                LibUtils.showToast(getString(R.string.NotEnoughSkillPts), Toast.LENGTH_SHORT, "error", requireContext());
            }
        } else {
            if(StartCharisma <= valNuevo) {
                SkillPoints += CharClass.getStatCost(EnumStat.CHARISMA, Charisma, true);
                Charisma -= 1;
            } else
                LibUtils.showToast(getString(R.string.cantdowngradestat, getString(R.string.charisma)), Toast.LENGTH_SHORT, "error", requireContext());
        }
        CostCharisma = CharClass.getStatCost(EnumStat.CHARISMA, Charisma);
        updateScreen();
    }

    /**
     * Agility follows the HP pattern, with StartAgility as the floor.
     */
    void onChangeAgility(String action, int valNuevo){
        if(CharClass == null)
            return;

        if (action.equals("increment")) {
            if (CostAgility <= SkillPoints) {
                SkillPoints -= CharClass.getStatCost(EnumStat.AGILITY, Agility);
                Agility = valNuevo;
            } else {
                LibUtils.showToast(getString(R.string.NotEnoughSkillPts), Toast.LENGTH_SHORT, "error", requireContext());
            }
        } else {
            if(StartAgility <= valNuevo) {
                SkillPoints += CharClass.getStatCost(EnumStat.AGILITY, Agility, true);
                Agility -= 1;
            } else
                LibUtils.showToast(getString(R.string.cantdowngradestat, getString(R.string.agility)), Toast.LENGTH_SHORT, "error", requireContext());
        }
        CostAgility = CharClass.getStatCost(EnumStat.AGILITY, Agility);
        updateScreen();
    }

    void SaveStats(){
        // Differences are taken before the attributes are overwritten; taken afterwards they would
        // all be zero.
        int diffHp = Hp - GameShell.Character.Attributes.Hp;
        int diffMp = Mp - GameShell.Character.Attributes.Mp;
        int diffStr = Strength - GameShell.Character.Attributes.Strength;
        int diffMag = Magic - GameShell.Character.Attributes.Magic;
        int diffCha = Charisma - GameShell.Character.Attributes.Charisma;
        int diffAgi = Agility - GameShell.Character.Attributes.Agility;

        GameShell.Character.Attributes.Hp = Hp;
        GameShell.Character.Attributes.Mp = Mp;
        GameShell.Character.Attributes.Strength = Strength;
        GameShell.Character.Attributes.Magic = Magic;
        GameShell.Character.Attributes.Charisma = Charisma;
        GameShell.Character.Attributes.Agility = Agility;

        // Current values move by the same amount as their maximums, so a character at 7 of 10 HP
        // who gained 2 ends at 9 of 12.
        GameShell.Character.Attributes.CurrentHp += diffHp;
        GameShell.Character.Attributes.CurrentMp += diffMp;
        GameShell.Character.Attributes.CurrentStrength += diffStr;
        GameShell.Character.Attributes.CurrentMagic += diffMag;
        GameShell.Character.Attributes.CurrentCharisma += diffCha;
        GameShell.Character.Attributes.CurrentAgility += diffAgi;

        // Leftover points are written back before the save so they carry over to the next visit.
        GameShell.Character.SkillPoints = SkillPoints;
        GameEngine.saveGame(requireContext());

        // Records this screen as the one just left before moving to the stats screen.
        GameShell.LastFragmentName = "LevelUp";
        if(getView() != null)
            Navigation.findNavController(getView()).navigate(R.id.action_viewLevelUp_to_viewStats);
        else {
            try {
                this.finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
