/*
 * A keyed string value with an optional numeric Id and time settings. getCompoundKey combines Id
 * and Key into the identifier that Variable.setSwitchValue matches against.
 */
package com.quadator.endlesstales.classes;

public class Switch {
    public int Id;
    public String Key;
    public String Value;
    public int TimesTriggered;
    public boolean TimedSwitch;
    public int StartHour;
    public int StartDay;
    public int DurationHours;
    public int DurationDays;

    /**
     * This key-only constructor leaves Value null, not "0", because the last assignment overrides
     * the default.
     */
    public Switch(String key) {
        this.Id = 0;
        this.Key = null;
        this.Value = "0";
        this.TimesTriggered = 0;
        this.TimedSwitch = false;
        this.StartHour = 0;
        this.StartDay = 0;
        this.DurationHours = -1;
        this.DurationDays = -1;
        this.Key = key;
        this.Value = null;
    }

    public Switch(String key, String value) {
        this.Id = 0;
        this.Key = null;
        this.Value = "0";
        this.TimesTriggered = 0;
        this.TimedSwitch = false;
        this.StartHour = 0;
        this.StartDay = 0;
        this.DurationHours = -1;
        this.DurationDays = -1;
        this.Key = key;
        this.Value = value;
    }

    /**
     * Id is set last, after the shared defaults, so the given id wins.
     */
    public Switch(String key, String value, int id) {
        this.Id = 0;
        this.Key = null;
        this.Value = "0";
        this.TimesTriggered = 0;
        this.TimedSwitch = false;
        this.StartHour = 0;
        this.StartDay = 0;
        this.DurationHours = -1;
        this.DurationDays = -1;
        this.Key = key;
        this.Value = value;
        this.Id = id;
    }

    /**
     * Examples: Id 7 with Key "door" gives "7_door", and Id 0 gives "door". A null or empty Key
     * gives the Id alone, "7" or "0".
     */
    public String getCompoundKey() {
        //build a unique identifier
        return this.Key != null && !this.Key.equals("") ? (this.Id > 0 ? this.Id + "_" + this.Key : this.Key) : String.valueOf(this.Id);
    }
}
