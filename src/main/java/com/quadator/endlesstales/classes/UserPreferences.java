/*
 * Holds volume levels, a language string and a stored game version number.
 */
package com.quadator.endlesstales.classes;

public class UserPreferences {
    public int MusicVolume = 100;
    public int EffectsVolume = 100;
    public String Language = "";
    public int CurrentGameVersion = 0;
}
