/*
 * Shows the game's main menu: the current character's name, gold and experience, plus buttons that
 * each close the menu and open another screen of the hosting GameplayActivity. Character data
 * comes from the static GameShell.Character and is read once in onViewCreated, so the labels show
 * the values from the moment the menu opened. Buttons get handlers only when the host activity and
 * the character both exist, and some only when the related character data is present. Each handler
 * plays the click sound if one was loaded, calls Close, then calls the activity method.
 */
package com.quadator.endlesstales.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.GameplayActivity;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.enums.ExperienceTable;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.utils.LibUtils;

public class MainMenuDialog extends DialogFragment  {

    //region FIELDS AND INSTANCES
    public Context Context;

    public TextView TxtCharName,  TxtCharGold, TxtCharExp;

    public Cnx_Button BtnStats, BtnQuests, BtnMounts, BtnSkills,
            BtnBackpack, BtnEquips, BtnExit;

    /**
     * Set only by newInstance on the receiver; Close dismisses it when it is non-null.
     */
    public DialogFragment MenuDialog;
    /**
     * Sound id from LibUtils.getSound; a value of zero or below means no sound is played.
     */
    int BUTTON_CLICK;
    /**
     * Stores the context and a reference to the receiver itself in the receiver's fields, then
     * returns a separate new instance whose own Context and MenuDialog keep their defaults.
     */
    public MainMenuDialog newInstance(Context context) {
        this.Context = context;

        MenuDialog = this;

        return new MainMenuDialog();
    }
    //endregion FIELDS AND INSTANCES

    //region MAIN BUILDER - IMPLEMENTATIONS
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same window setup as the other dialogs: non-focusable with the activity's system UI
        // visibility until shown, then the flag is cleared and the layout is updated.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                window.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                );

                window.getDecorView().setSystemUiVisibility(
                        getActivity().getWindow().getDecorView().getSystemUiVisibility()
                );

                getDialog().setOnShowListener(dialogInterface -> {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                    WindowManager wm = (WindowManager) getActivity().getSystemService(android.content.Context.WINDOW_SERVICE);
                    wm.updateViewLayout(window.getDecorView(), window.getAttributes());
                });

            }
        }
        return inflater.inflate(R.layout.dialog_menu, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BUTTON_CLICK = LibUtils.getSound("BUTTON_CLICK", requireContext());

        TxtCharName = view.findViewById(R.id.menu_char_name);
        TxtCharGold = view.findViewById(R.id.menu_char_gold);
        TxtCharExp = view.findViewById(R.id.menu_char_exp);

        BtnBackpack = view.findViewById(R.id.menu_btn_backpack);
        BtnEquips = view.findViewById(R.id.menu_btn_equips);
        BtnQuests = view.findViewById(R.id.menu_btn_quests);
        BtnStats = view.findViewById(R.id.menu_btn_stats);
        BtnSkills = view.findViewById(R.id.menu_btn_skills);
        BtnExit = view.findViewById(R.id.menu_btn_exit);

        // Without a character, the labels keep the layout's text.
        if (GameShell.Character != null) {
            TxtCharName.setText(GameShell.Character.Name);
            TxtCharGold.setText(String.valueOf(GameShell.Character.Gold));
            // The label shows progress toward the next level. For example, Experience 120 at Level
            // 3 gives "120/" followed by ExperienceTable.Get(4).
            int max_exp = ExperienceTable.Get(GameShell.Character.Level + 1);
            String exp = GameShell.Character.Experience  + "/" + max_exp;

            TxtCharExp.setText(exp);
        }

        // Cast to GameplayActivity because each button calls one of its Open methods or SaveExit.
        GameplayActivity context  = ((GameplayActivity)getActivity());




        if (context != null && GameShell.Character != null) {
            // Backpack and quests get no handler when the matching character data is null, so
            // tapping them does nothing.
            if (GameShell.Character.Inventory != null) {
                BtnBackpack.setOnClickListener(v -> {
                    if (BUTTON_CLICK > 0) {
                        GameShell.playSound(BUTTON_CLICK, this.getContext());
                    }
                    Close();

                    context.OpenInventory();
                });
            }

            BtnEquips.setOnClickListener(v -> {
                if (BUTTON_CLICK > 0) {
                    GameShell.playSound(BUTTON_CLICK, this.getContext());
                }
                Close();

                context.OpenEquipments();
            });

            if (GameShell.Character.Quests != null)
                BtnQuests.setOnClickListener(v -> {
                    if (BUTTON_CLICK > 0) {
                        GameShell.playSound(BUTTON_CLICK, this.getContext());
                    }
                    Close();

                    context.OpenQuests();
                });

            BtnStats.setOnClickListener(v -> {
                if (BUTTON_CLICK > 0) {
                    GameShell.playSound(BUTTON_CLICK, this.getContext());
                }
                Close();

                context.OpenStats();
            });

            // The mounts button is looked up and made visible only when there is at least one
            // available mount; otherwise BtnMounts stays null and the layout's own visibility
            // applies.
            if (GameShell.Character.AvailableMounts != null && GameShell.Character.AvailableMounts.size() > 0) {

                BtnMounts = view.findViewById(R.id.menu_btn_mounts);
                BtnMounts.setVisibility(View.VISIBLE);

                BtnMounts.setOnClickListener(v -> {
                    if (BUTTON_CLICK > 0) {
                        GameShell.playSound(BUTTON_CLICK, this.getContext());
                    }
                    Close();

                    context.OpenHorseStats();
                });
            }

            BtnSkills.setOnClickListener(v -> {
                if (BUTTON_CLICK > 0) {
                    GameShell.playSound(BUTTON_CLICK, this.getContext());
                }
                Close();

                context.OpenSkills();
            });

            // As with every other button here, Close runs before the activity call, here SaveExit.
            BtnExit.setOnClickListener(v -> {
                if (BUTTON_CLICK > 0) {
                    GameShell.playSound(BUTTON_CLICK, this.getContext());
                }
                Close();

                context.SaveExit();
            });
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Clears the shared flag before the base class finishes the dismissal.
        GameShell.DialogOnScreen = false;
        super.onDismiss(dialog);
    }

    public void Close() {
        // MenuDialog is dismissed when it was set. The receiver itself is dismissed only while
        // visible, so Close on a hidden menu with no MenuDialog does nothing.
        if (this.MenuDialog != null)
            this.MenuDialog.dismissAllowingStateLoss();

        if (this.isVisible())
            this.dismissAllowingStateLoss();
    }
    //endregion MAIN BUILDER - IMPLEMENTATIONS
}
