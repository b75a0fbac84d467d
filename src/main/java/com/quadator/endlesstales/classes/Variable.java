/*
 * A keyed variable with three switch lists. setSwitchValue updates entries in Switches matched by
 * compound key, while SwitchesNeed and SwitchesNot are only stored.
 */
package com.quadator.endlesstales.classes;

import java.util.ArrayList;

public class Variable {
    public String Key = null;
    public String Description = "";
    public ArrayList<Switch> Switches;
    public ArrayList<Switch> SwitchesNeed;
    public ArrayList<Switch> SwitchesNot;

    public Variable(String key) {
        this.Switches = new ArrayList<>();
        this.SwitchesNeed = new ArrayList<>();
        this.SwitchesNot = new ArrayList<>();
        this.Key = key;
    }

    public Variable(String key, ArrayList<Switch> switchesNeed) {
        this.Switches = new ArrayList<>();
        this.SwitchesNeed = new ArrayList<>();
        this.SwitchesNot = new ArrayList<>();
        this.Key = key;
        // The given list replaces the new empty one by reference, so changes made through either
        // are shared; a null argument leaves the field null.
        this.SwitchesNeed = switchesNeed;
    }

    public Variable(String key, ArrayList<Switch> switchesNot, boolean switchOnly) {
        this.Switches = new ArrayList<>();
        this.SwitchesNeed = new ArrayList<>();
        this.SwitchesNot = new ArrayList<>();
        this.Key = key;
        this.SwitchesNot = switchesNot;
    }

    /**
     * Every switch whose compound key equals key is updated, for example "7_door" matches Id 7
     * with Key "door". If none matches, nothing is added.
     */
    public void setSwitchValue(String key, String value) {
        for (Switch item : this.Switches) {
            //build a unique identifier
            String id = item.getCompoundKey();
            //if the switch exists, then update its value
            if (id.equals(key)) {
                item.Value = value;
            }
        }
    }
}
