/*
 * Produces NPC dialogue by replacing placeholder tokens with the current character's gendered
 * forms of address, name and class name. The filled text is then passed through
 * LibUtils.translate, so translation always sees the substituted text.
 */
package com.quadator.endlesstales.utils;

import android.content.Context;

import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.enums.EnumGender;

public final class LibNpc {

    /**
     * Translates a string, and replaces template keywords for player name, class and sex.
     * @param text The string to be modified
     * @return Returns a modified string
     */
    public static String Talk(String text, Context context){
        String result;
        String replacingSimpleCall;
        String replacingFormalCall;

        if (GameShell.Character != null){
            LibUtils.getEnum(GameShell.Character.Gender, context);
            // Any gender other than MALE gets the lady and madam strings.
            if (GameShell.Character.Gender == EnumGender.MALE) {
                replacingSimpleCall = LibUtils.getString("sir", context);
                replacingFormalCall = LibUtils.getString("gentleman", context);
            } else {
                replacingSimpleCall = LibUtils.getString("lady", context);
                replacingFormalCall = LibUtils.getString("madam", context);
            }

            // String.replace swaps every occurrence, so for a male character "Thank you,
            // [GENDER_SIMPLE_CALL]" becomes the "sir" string in place of each token.
            result = text.replace("[GENDER_SIMPLE_CALL]", replacingSimpleCall);
            result = result.replace("[GENDER_FORMAL_CALL]", replacingFormalCall);
            result = result.replace("[PLAYERNAME]", GameShell.Character.Name);
            result = result.replace("[PLAYERCLASS]", GameShell.Character.getCharClassName());
        } else {
            // With no character the tokens are left as they are, but the text is still translated.
            result = text;
        }

        return LibUtils.translate(result);
    }
}
