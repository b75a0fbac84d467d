/*
 * Plain counters of battle results, completed quests and witnessed events.
 */
package com.quadator.endlesstales.classes;

public class Statistics {
    public int BattlesWon = 0;
    public int BattlesLost = 0;
    public int BattlesEscaped = 0;
    public int QuestsCompleted = 0;
    public int EventsWitnessed = 0;
}
