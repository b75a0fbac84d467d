/*
 * Lets the player build a new character by stepping through the classes in GameData.CLASSES and
 * toggling gender, then naming the character and starting gameplay. Each arrow handler changes
 * CurrentClassIndex or CurrentGender and then calls RefreshDisplay, which redraws the name,
 * portrait and starting stats from the shared class list. Portraits are loaded once in onCreate
 * into a map keyed by gender and class, so onCreate must run before RefreshDisplay looks them up.
 * The begin button asks for a name, and StartGame then builds the PlayerCharacter, hands it to
 * GameShell and opens GameplayActivity in place of the current activities.
 */
package com.quadator.endlesstales;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.quadator.endlesstales.classes.CharClass;
import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.enums.EnumGender;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.utils.LibUtils;

public class ViewNewGame extends Fragment {

    ImageView CharImage;
    Cnx_Button BeginBtn;
    TextView ClassName, GenderName, ClassDescription;
    TextView TxtSt, TxtMg, TxtCh, TxtAg, TxtHp, TxtMp;

    int CurrentClassIndex = 0;
    /**
     * The class count and first class are read when the fragment is constructed, so
     * GameData.CLASSES must already be filled and non-empty by then.
     */
    final int ClassesLen = GameData.CLASSES.size();

    CharClass CurrentClass = GameData.CLASSES.get(CurrentClassIndex);
    EnumGender CurrentGender = EnumGender.MALE;

    String CharName = "";

    /**
     * Portraits keyed "gender_class", matched by the key built in RefreshDisplay.
     */
    final ArrayMap<String, Drawable> imgResources = new ArrayMap<>();

    public static ViewNewGame newInstance() {
        return new ViewNewGame();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imgResources.put("male_warrior", LibUtils.getImageDrawable("warrior_1_m", true, requireContext()));
        imgResources.put("female_warrior", LibUtils.getImageDrawable("warrior_1_w", true, requireContext()));

        imgResources.put("male_wizard", LibUtils.getImageDrawable("wizard_1_m", true, requireContext()));
        imgResources.put("female_wizard", LibUtils.getImageDrawable("wizard_1_w", true, requireContext()));

        imgResources.put("male_archer", LibUtils.getImageDrawable("archer_1_m", true, requireContext()));
        imgResources.put("female_archer", LibUtils.getImageDrawable("archer_1_w", true, requireContext()));

        imgResources.put("male_druid", LibUtils.getImageDrawable("druid_1_m", true, requireContext()));
        imgResources.put("female_druid", LibUtils.getImageDrawable("druid_1_w", true, requireContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_newgame, container, false);

        ClassName = rootView.findViewById(R.id.class_name);
        GenderName = rootView.findViewById(R.id.gender_name);
        ClassDescription = rootView.findViewById(R.id.class_description);
        CharImage = rootView.findViewById(R.id.char_image);
        BeginBtn = rootView.findViewById(R.id.newg_btn_begin);

        TxtSt = rootView.findViewById(R.id.newg_txt_strength);
        TxtMg = rootView.findViewById(R.id.newg_txt_magic);
        TxtCh = rootView.findViewById(R.id.newg_txt_charisma);
        TxtAg = rootView.findViewById(R.id.newg_txt_agility);
        TxtHp = rootView.findViewById(R.id.newg_txt_health);
        TxtMp = rootView.findViewById(R.id.newg_txt_mana);

        BeginBtn.setOnClickListener(this::onTapBegin);

        rootView.findViewById(R.id.newg_btn_back).setOnClickListener((v)->{
            NavController navController = Navigation.findNavController(v);
            navController.navigate(R.id.newGameToMenu);
        });

        rootView.findViewById(R.id.newg_btn_leftCls).setOnClickListener(this::onTapLeftClass);
        rootView.findViewById(R.id.newg_btn_rightCls).setOnClickListener(this::onTapRightClass);

        // Both gender arrows share one handler because, with two genders, stepping either way
        // toggles.
        rootView.findViewById(R.id.newg_btn_leftGd).setOnClickListener(this::onTapGenderChange);
        rootView.findViewById(R.id.newg_btn_rightGd).setOnClickListener(this::onTapGenderChange);

        RefreshDisplay();

        return rootView;
    }


    /**
     * Wraps from the first class to the last; for example, with 4 classes, left from index 0 gives
     * 3.
     */
    public void onTapLeftClass(View v){
        if (CurrentClassIndex == 0){
            CurrentClassIndex = ClassesLen - 1;
        } else{
            CurrentClassIndex -= 1;
        }
        RefreshDisplay();
    }

    /**
     * Wraps from the last class back to index 0.
     */
    public void onTapRightClass(View v){
        if (CurrentClassIndex >= ClassesLen - 1){
            CurrentClassIndex = 0;
        } else{
            CurrentClassIndex += 1;
        }
        RefreshDisplay();
    }

    public void onTapGenderChange(View v){
        if (CurrentGender == EnumGender.MALE){
            CurrentGender = EnumGender.FEMALE;
        } else{
            CurrentGender = EnumGender.MALE;
        }
        RefreshDisplay();
    }

    public void RefreshDisplay(){
        CurrentClass = GameData.CLASSES.get(CurrentClassIndex);

        ClassName.setText(CurrentClass.Name);
        GenderName.setText(LibUtils.getEnum(CurrentGender,requireContext()));

        String genderName = CurrentGender.toString().toLowerCase();

        // Builds the lookup key from the lowercase gender, an underscore and the lowercase class
        // FileName, with spaces turned into underscores. A key missing from imgResources yields
        // null and clears the image.
        String charImageName = genderName + "_" + CurrentClass.FileName.toLowerCase();
        charImageName = charImageName.replace(" ", "_");
        Drawable img = imgResources.get(charImageName);

        CharImage.setImageDrawable(img);

        TxtHp.setText(String.valueOf(CurrentClass.StartHp));
        TxtMp.setText(String.valueOf(CurrentClass.StartMp));
        TxtSt.setText(String.valueOf(CurrentClass.StartStrength));
        TxtMg.setText(String.valueOf(CurrentClass.StartMagic));
        TxtCh.setText(String.valueOf(CurrentClass.StartCharisma));
        TxtAg.setText(String.valueOf(CurrentClass.StartAgility));

        // The description ends with a heading for the starting stats, which are shown in the
        // separate stat fields.
        String description = CurrentClass.getDescription(requireContext()) + "\n" +
                getString(R.string.Initialstats) + ":\n";
        ClassDescription.setText(description);
    }


    /**
     * Prompts for a name that must be longer than one character. The name is then capitalized,
     * stripped of line breaks and cut to 20 characters, so a 25-character name keeps its first 20.
     * If showing the prompt throws, the default name is used and the game starts at once.
     */
    public void onTapBegin(View v){
        try {

            LibUtils.showPromptDialog(requireContext(),
                    getString(R.string.Yourname),
                    (String charname) -> {
                        if (charname != null && charname.length() > 1) {
                            CharName = LibUtils.capitalizeString(charname);
                            CharName = CharName.replace("\n", "");
                            CharName = CharName.replace("\r", "");

                            if (CharName.length() > 20){
                                CharName = CharName.substring(0, 20);
                            }

                            StartGame();
                        } else{
                            LibUtils.showToast("Choose a valid name", requireContext());
                        }
                    }
            );

        } catch (Exception e) {
            CharName = "Adventurer";
            StartGame();
        }
    }

    /**
     * Builds a level 1 character from the selected class and gender, initializes it, then applies
     * the class's starting attributes.
     */
    public void StartGame() {

        PlayerCharacter plr = new PlayerCharacter();
        plr.Name = CharName;
        plr.Gender = CurrentGender;
        plr.IdClass = CurrentClass.IdClass;
        plr.ImgFile = CurrentClass.ImgFile;
        plr.Level = 1;
        plr.InitPlayer();
        plr.SetInitialAttributesByClass(requireContext());

        GameShell.setSelectedCharacter(plr);

        Intent myIntent = new Intent(getActivity(), GameplayActivity.class);
        startActivity(myIntent);
        try {
            // Finishes this activity and those below it with the same affinity, so back navigation
            // does not return to character creation; a failure here is only logged.
            requireActivity().finishAffinity();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
